/*
 * Flow layout that places children from left to right and moves to a new row when a child would
 * pass the right edge. onMeasure estimates the number of rows from the screen width and sets the
 * height to the tallest child times the number of rows. onLayout wraps against the container's own
 * bounds and offsets each row by the child's height.
 */
package com.sysazo.schedule.view;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.sysazo.schedule.util.ScreenUtil;

public class MyViewGroup extends ViewGroup {
	private static final String TAG = "MyViewGroup";

	private static final int VIEW_MARGIN = 0;

	public MyViewGroup(Context context) {
		super(context);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);

		int widthTotal = 0;
		int maxHeight = 0;
		int lineNum = 1;
		int count = getChildCount();
		for (int i = 0; i < count; i++) {
			View v = getChildAt(i);
			// Measuring with 0 specs (UNSPECIFIED) lets each child take its natural size.
			v.measure(VIEW_MARGIN, VIEW_MARGIN);
			if (v.getVisibility() != View.GONE) {

				widthTotal += v.getMeasuredWidth(); // 当前行需要的宽度
				maxHeight = Math.max(maxHeight, v.getMeasuredHeight()); // 获取最大的高度
				// 当前行宽度超过屏幕宽度的87%时换行
				ScreenUtil mScreenUtil = new ScreenUtil(getContext());
				// On a 1080px screen with 400px children, the third child brings the total to
				// 1200, which is more than 939.6, so a new row is counted and the total restarts
				// at 0.
				if (widthTotal > mScreenUtil.getScreenWidth() * 0.87) {
					lineNum++; // 行加1
					widthTotal = 0; // 第二行从0开始

				}

			}
		}

		// 获取容器大小及高度
		// 宽度加上左右顶部设定值
		widthTotal += getPaddingLeft() + getPaddingRight();
		maxHeight += getPaddingTop() + getPaddingBottom();

		widthTotal = Math.max(widthTotal, getSuggestedMinimumWidth());
		maxHeight = Math.max(maxHeight, getSuggestedMinimumHeight()) * lineNum; // 这里的最大高度需高度*行数

		int measureHeight = resolveSize(maxHeight, heightMeasureSpec);
		// The width is set to the incoming width spec value as given; only the height is resolved
		// against its spec.
		setMeasuredDimension(widthMeasureSpec, measureHeight);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int count = getChildCount();

		int lengthX = 0;
		int lineNum = 0;
		int lengthY = 0;
		for (int i = 0; i < count; i++) {
			View child = getChildAt(i);

			int width = child.getMeasuredWidth();
			int height = child.getMeasuredHeight();

			lengthX += width + VIEW_MARGIN;

			// 竖直方向按行摆放
			lengthY = height + VIEW_MARGIN + lineNum * (height + VIEW_MARGIN)
					+ VIEW_MARGIN;

			// 当长度和大于当前容器宽度时,换到下一行
			if (l + lengthX > r) {
				// A child that overflows starts the next row at x 0, so its right edge equals its
				// width.
				lengthX = width + VIEW_MARGIN + VIEW_MARGIN;
				lineNum++;

				lengthY = height + VIEW_MARGIN + lineNum
						* (height + VIEW_MARGIN) + VIEW_MARGIN;
			}

			// Coordinates are relative to this group. With 50px-tall children, a child in the
			// second row (lineNum 1) spans y 50 to 100.
			child.layout(lengthX - width, lengthY - height, lengthX, lengthY);
		}
	}
}

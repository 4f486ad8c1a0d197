/*
 * Places visible children in rows from left to right, starting a new row when the next child would
 * cross the right padding edge. onMeasure and onLayout apply the same wrap test, so the height
 * measured for the rows is the height the children are later placed in. GONE children take no
 * place in either pass.
 */
package com.sysazo.schedule.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * 子 View 从左到右排，一行放不下就换行。
 */
public class WordWrapView extends ViewGroup {

	private int spacingH;
	private int spacingV;

	public WordWrapView(Context context) {
		this(context, null);
	}

	public WordWrapView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public WordWrapView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		float density = context.getResources().getDisplayMetrics().density;
		// Gaps in pixels from 10dp and 5dp, rounded by the added 0.5; at density 2 they are 20 and
		// 10.
		spacingH = (int) (10 * density + 0.5f);
		spacingV = (int) (5 * density + 0.5f);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int widthMode = MeasureSpec.getMode(widthMeasureSpec);
		// With UNSPECIFIED width there is no limit, so every child stays on one row.
		int maxWidth = widthMode == MeasureSpec.UNSPECIFIED ? Integer.MAX_VALUE
				: MeasureSpec.getSize(widthMeasureSpec);
		int contentWidth = maxWidth - getPaddingLeft() - getPaddingRight();
		int x = 0;
		int rowHeight = 0;
		int height = 0;
		int widest = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child.getVisibility() == GONE) {
				continue;
			}
			measureChild(child, widthMeasureSpec, heightMeasureSpec);
			int cw = child.getMeasuredWidth();
			int ch = child.getMeasuredHeight();
			// The x > 0 guard puts a child wider than the content width alone on its row instead
			// of opening an empty row before it.
			if (x > 0 && x + cw > contentWidth) {
				// 换行
				height += rowHeight + spacingV;
				x = 0;
				rowHeight = 0;
			}
			x += cw + spacingH;
			widest = Math.max(widest, x - spacingH);
			rowHeight = Math.max(rowHeight, ch);
		}
		// The last row is added after the loop; with no visible children the height is only the
		// padding.
		height += rowHeight + getPaddingTop() + getPaddingBottom();
		int width = widthMode == MeasureSpec.EXACTLY ? maxWidth
				: Math.min(maxWidth, widest + getPaddingLeft() + getPaddingRight());
		setMeasuredDimension(width, resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int contentRight = r - l - getPaddingRight();
		int x = getPaddingLeft();
		int y = getPaddingTop();
		int rowHeight = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child.getVisibility() == GONE) {
				continue;
			}
			int cw = child.getMeasuredWidth();
			int ch = child.getMeasuredHeight();
			if (x > getPaddingLeft() && x + cw > contentRight) {
				x = getPaddingLeft();
				y += rowHeight + spacingV;
				rowHeight = 0;
			}
			child.layout(x, y, x + cw, y + ch);
			x += cw + spacingH;
			rowHeight = Math.max(rowHeight, ch);
		}
	}
}

package com.sysazo.bjcourt.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * 轮播图下方的圆点，当前页的点为白色
 */
public class DotIndicator extends View {

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final int radius;
	private final int gap;
	private int count = 0;
	private int current = 0;

	public DotIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		float density = context.getResources().getDisplayMetrics().density;
		radius = (int) (3 * density + 0.5f);
		gap = (int) (6 * density + 0.5f);
	}

	/** 显示 count 个点，第一个为当前 */
	public void show(int count) {
		this.count = count;
		current = 0;
		requestLayout();
		invalidate();
	}

	public void changDot(int position) {
		current = position;
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = count > 0 ? count * 2 * radius + (count - 1) * gap : 0;
		setMeasuredDimension(resolveSize(width + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
				resolveSize(2 * radius + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		for (int i = 0; i < count; i++) {
			paint.setColor(i == current ? Color.WHITE : Color.GRAY);
			canvas.drawCircle(getPaddingLeft() + radius + i * (2 * radius + gap), getPaddingTop() + radius, radius, paint);
		}
	}
}

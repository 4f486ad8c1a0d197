package com.sysazo.schedule.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

/**
 * 左滑露出菜单的行。两个子 View：第一个是内容，占满整行；第二个是菜单（如删除按钮所在的布局），
 * 排在内容右侧、平时看不见。左滑超过菜单宽度一半松手就停在展开处，close() 收起。
 */
public class SwipeLayout extends FrameLayout {

	private int touchSlop;
	private float firstX;
	private float firstY;
	private int startScroll;
	private boolean swiping;

	public SwipeLayout(Context context) {
		this(context, null);
	}

	public SwipeLayout(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public SwipeLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	/** 收起菜单 */
	public void close() {
		scrollTo(0, 0);
	}

	private int menuWidth() {
		return getChildCount() > 1 ? getChildAt(1).getMeasuredWidth() : 0;
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		if (getChildCount() > 1) {
			View menu = getChildAt(1);
			int x = right - left;
			menu.layout(x, menu.getTop(), x + menu.getMeasuredWidth(), menu.getBottom());
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			firstX = ev.getX();
			firstY = ev.getY();
			startScroll = getScrollX();
			swiping = false;
			break;
		case MotionEvent.ACTION_MOVE:
			float dx = Math.abs(ev.getX() - firstX);
			if (dx > touchSlop && dx > Math.abs(ev.getY() - firstY)) {
				swiping = true;
				// 横滑时不让外层列表拦截
				getParent().requestDisallowInterceptTouchEvent(true);
				return true;
			}
			break;
		}
		return super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_MOVE:
			if (!swiping && Math.abs(ev.getX() - firstX) > touchSlop) {
				swiping = true;
				getParent().requestDisallowInterceptTouchEvent(true);
			}
			if (swiping) {
				int x = startScroll + (int) (firstX - ev.getX());
				scrollTo(Math.max(0, Math.min(menuWidth(), x)), 0);
			}
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (!swiping) {
				break;
			}
			swiping = false;
			scrollTo(getScrollX() > menuWidth() / 2 ? menuWidth() : 0, 0);
			return true;
		}
		return super.onTouchEvent(ev);
	}
}

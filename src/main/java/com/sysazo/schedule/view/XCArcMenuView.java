/*
 * Keeps its first child as a toggle in the bottom-right corner and spreads the other children on a
 * quarter circle around it. onFinishInflate wires the toggle and hides the items.
 * setOnMenuItemClickListener sets handlers only on the children present when it is called, so it
 * must run after they are added. Closed items are INVISIBLE rather than GONE, so they are still
 * measured and laid out.
 */
package com.sysazo.schedule.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * 弧形菜单，放在右下角。第一个子 View 是主按钮，点它展开或收起；其余子 View 是菜单项，
 * 展开时沿四分之一圆弧排开（从正上方到正左方）。点菜单项先收起，再回调
 * OnMenuItemClickListener.onClick(菜单项, 序号)，序号从 1 起。
 */
public class XCArcMenuView extends ViewGroup {

	public interface OnMenuItemClickListener {
		void onClick(View view, int pos);
	}

	private int radius;
	private boolean open = false;
	private OnMenuItemClickListener onMenuItemClickListener;

	public XCArcMenuView(Context context) {
		this(context, null);
	}

	public XCArcMenuView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public XCArcMenuView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		radius = (int) (100 * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		if (getChildCount() > 0) {
			getChildAt(0).setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					setOpen(!open);
				}
			});
		}
		setOpen(false);
	}

	public void setOnMenuItemClickListener(OnMenuItemClickListener listener) {
		this.onMenuItemClickListener = listener;
		// Each item's number is its child index, so the first item after the button gets 1.
		for (int i = 1; i < getChildCount(); i++) {
			final int pos = i;
			getChildAt(i).setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					setOpen(false);
					if (onMenuItemClickListener != null) {
						onMenuItemClickListener.onClick(v, pos);
					}
				}
			});
		}
	}

	/** 收起菜单 */
	public void resert() {
		setOpen(false);
	}

	private void setOpen(boolean open) {
		this.open = open;
		for (int i = 1; i < getChildCount(); i++) {
			getChildAt(i).setVisibility(open ? VISIBLE : INVISIBLE);
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int maxChild = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			measureChild(child, widthMeasureSpec, heightMeasureSpec);
			maxChild = Math.max(maxChild, Math.max(child.getMeasuredWidth(), child.getMeasuredHeight()));
		}
		// An item's centre sits radius from the button's centre, and neither reaches more than
		// half of maxChild beyond that, so radius plus maxChild leaves room on each axis.
		int w = radius + maxChild + getPaddingLeft() + getPaddingRight();
		int h = radius + maxChild + getPaddingTop() + getPaddingBottom();
		setMeasuredDimension(resolveSize(w, widthMeasureSpec), resolveSize(h, heightMeasureSpec));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		if (getChildCount() == 0) {
			return;
		}
		View button = getChildAt(0);
		int bw = button.getMeasuredWidth();
		int bh = button.getMeasuredHeight();
		int cx = r - l - getPaddingRight() - bw / 2;
		int cy = b - t - getPaddingBottom() - bh / 2;
		// Adding bw % 2 keeps an odd width whole: for bw 45 the button spans cx − 22 to cx + 23.
		button.layout(cx - bw / 2, cy - bh / 2, cx + bw / 2 + bw % 2, cy + bh / 2 + bh % 2);
		int items = getChildCount() - 1;
		for (int i = 0; i < items; i++) {
			View child = getChildAt(i + 1);
			// Angles step evenly from 0 to π/2: three items get 0, π/4 and π/2, and a single item
			// sits at π/4.
			double angle = items == 1 ? Math.PI / 4 : Math.PI / 2 * i / (items - 1);
			// sin moves left and cos moves up, so angle 0 is straight above the button; at π/4
			// with radius 200 both offsets are 141.
			int x = cx - (int) (radius * Math.sin(angle));
			int y = cy - (int) (radius * Math.cos(angle));
			int w = child.getMeasuredWidth();
			int h = child.getMeasuredHeight();
			child.layout(x - w / 2, y - h / 2, x - w / 2 + w, y - h / 2 + h);
		}
	}
}

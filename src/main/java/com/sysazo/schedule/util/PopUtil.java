/*
 * Shows a full-width popup at the bottom of a parent view and fades the activity window to half
 * opacity while it is open, then back to full when it closes. Both fades take 300 ms.
 */
package com.sysazo.schedule.util;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;

import com.sysazo.bjcourt1.R;

/**
 * 底部弹出窗口，弹出时窗口变暗，关闭时恢复。
 */
public class PopUtil {

	public static PopupWindow showBottom(final Activity activity, View content, View parent) {
		// The true argument makes the popup focusable, so it receives key events such as back.
		PopupWindow pw = new PopupWindow(content, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, true);
		// 有背景才能点外部关闭
		pw.setBackgroundDrawable(new ColorDrawable(0));
		pw.setOutsideTouchable(true);
		pw.setAnimationStyle(R.style.mypopwindow_anim_style);
		// The listener is set before showing, so any way of closing the popup restores full
		// opacity.
		pw.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				changeWindowAlpha(activity, 0.5f, 1.0f);
			}
		});
		changeWindowAlpha(activity, 1.0f, 0.5f);
		pw.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
		return pw;
	}

	/** 窗口透明度从 from 渐变到 to */
	public static void changeWindowAlpha(final Activity activity, float from, float to) {
		ValueAnimator animator = ValueAnimator.ofFloat(from, to);
		animator.setDuration(300);
		animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
				// Window alpha is applied on each animation frame by rewriting the window's layout
				// attributes.
				lp.alpha = (Float) animation.getAnimatedValue();
				activity.getWindow().setAttributes(lp);
			}
		});
		animator.start();
	}
}

/*
 * Builds the dialog's views in code rather than from a layout. builder() creates every view and
 * the Dialog, so it must run before any setter or show(). The setters fill in or reveal parts and
 * return this for chaining, and show() adds the chosen buttons to the button row and displays the
 * dialog.
 */
package com.sysazo.schedule.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sysazo.bjcourt1.R;

/**
 * 仿 iOS 的提示框：new AlertDialog(ctx).builder().setTitle(..).setMsg(..)
 * .setNegativeButton(..).setPositiveButton(..).show()。点按钮先执行监听再关闭。
 */
public class AlertDialog {

	private Context context;
	private Dialog dialog;
	private TextView titleView;
	private TextView msgView;
	private LinearLayout buttons;
	private TextView negButton;
	private TextView posButton;

	public AlertDialog(Context context) {
		this.context = context;
	}

	public AlertDialog builder() {
		LinearLayout root = new LinearLayout(context);
		root.setOrientation(LinearLayout.VERTICAL);
		GradientDrawable bg = new GradientDrawable();
		bg.setColor(Color.WHITE);
		bg.setCornerRadius(dp(8));
		root.setBackgroundDrawable(bg);
		// At least 80% of the screen width, for example 864 px on a 1080 px screen.
		root.setMinimumWidth((int) (context.getResources().getDisplayMetrics().widthPixels * 0.8));

		titleView = text(18, Color.BLACK);
		titleView.setPadding(dp(15), dp(15), dp(15), 0);
		// Title and message stay hidden unless setTitle or setMsg is called.
		titleView.setVisibility(View.GONE);
		root.addView(titleView);

		msgView = text(16, Color.DKGRAY);
		msgView.setPadding(dp(15), dp(10), dp(15), dp(15));
		msgView.setVisibility(View.GONE);
		root.addView(msgView);

		View line = new View(context);
		line.setBackgroundColor(Color.LTGRAY);
		// A 1 px grey divider between the text and the button row.
		root.addView(line, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));

		buttons = new LinearLayout(context);
		buttons.setOrientation(LinearLayout.HORIZONTAL);
		root.addView(buttons, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(44)));

		dialog = new Dialog(context, R.style.AlertDialogStyle);
		dialog.setContentView(root);
		return this;
	}

	public AlertDialog setTitle(String title) {
		titleView.setText(title);
		titleView.setVisibility(View.VISIBLE);
		return this;
	}

	public AlertDialog setMsg(String msg) {
		msgView.setText(msg);
		msgView.setVisibility(View.VISIBLE);
		return this;
	}

	public AlertDialog setCancelable(boolean cancel) {
		dialog.setCancelable(cancel);
		return this;
	}

	public AlertDialog setNegativeButton(String text, View.OnClickListener listener) {
		// Calling a button setter twice replaces the stored button; show() adds only the last one.
		negButton = button(text, Color.DKGRAY, listener);
		return this;
	}

	public AlertDialog setPositiveButton(String text, View.OnClickListener listener) {
		posButton = button(text, Color.rgb(0x1E, 0x88, 0xE5), listener);
		return this;
	}

	public void show() {
		// 取消在左，确定在右
		if (negButton != null) {
			// Width 0 with weight 1 splits the row equally, so a lone button fills it.
			buttons.addView(negButton, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));
		}
		if (posButton != null) {
			buttons.addView(posButton, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));
		}
		dialog.show();
	}

	private TextView button(String text, int color, final View.OnClickListener listener) {
		TextView button = text(16, color);
		button.setText(text);
		button.setClickable(true);
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A null listener is allowed; the dialog is dismissed either way, after the
				// listener runs.
				if (listener != null) {
					listener.onClick(v);
				}
				dialog.dismiss();
			}
		});
		return button;
	}

	private TextView text(float sp, int color) {
		TextView tv = new TextView(context);
		tv.setGravity(Gravity.CENTER);
		tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
		tv.setTextColor(color);
		return tv;
	}

	private int dp(float dp) {
		// Rounds half up: 15 dp at density 2.75 gives 41.75, so 41.
		return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
	}
}

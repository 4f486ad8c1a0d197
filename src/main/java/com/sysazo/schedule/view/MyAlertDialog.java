/*
 * Confirmation dialog that places one message, inflated from my_alert_txt, inside the shared
 * datetime_dialog frame. OK calls the callback and then closes; Cancel only closes.
 */
package com.sysazo.schedule.view;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sysazo.bjcourt1.R;

public class MyAlertDialog extends AlertDialog implements View.OnClickListener {

	private Context mContext;
	private String mTitle;
	private View mContentView;
	private ClickCallback callback;
	private TextView tv;
	private String msg;

	public interface ClickCallback {
		public void onOkCallBack();
	}

	/**
	 * The message is only stored here and is applied in onCreate, once the text view exists.
	 */
	public MyAlertDialog(Context context, String title, String msg,
			ClickCallback clickCallback) {
		super(context);
		mContext = context;
		mTitle = title;
		mContentView = LayoutInflater.from(mContext).inflate(
				R.layout.my_alert_txt, null);// 解析布局
		callback = clickCallback;
		this.msg = msg;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.datetime_dialog);
		TextView tv_title = (TextView) findViewById(R.id.d_tv_title);
		tv_title.setText(mTitle);
		LinearLayout ll = (LinearLayout) findViewById(R.id.d_ll_center);
		ll.addView(mContentView);
		findViewById(R.id.d_tv_ok).setOnClickListener(this);
		findViewById(R.id.d_tv_cancel).setOnClickListener(this);

		tv = (TextView) mContentView.findViewById(R.id.al_tv_txt);
		tv.setTextColor(getContext().getResources().getColor(
				R.color.font_color));
		tv.setText(msg);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.d_tv_ok:
			// The callback is called without a null check, so OK needs a callback to have been
			// supplied.
			callback.onOkCallBack();
			MyAlertDialog.this.cancel();
			break;
		case R.id.d_tv_cancel:
			MyAlertDialog.this.cancel();
			break;
		}

	}
}

/*
 * Dialog with a title and three tappable rows, each with a check image, and one row marked.
 * Tapping a row moves the mark, OK passes the marked row's number to ClickCallback and then
 * closes, and Cancel only closes. The content view is inflated in the constructor and added to the
 * shared datetime_dialog frame in onCreate, so the row views only exist after onCreate has run.
 */
package com.sysazo.schedule.view;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sysazo.bjcourt1.R;

public class DeleteAlertDialog extends AlertDialog implements
		View.OnClickListener {

	private Context mContext;
	private String mTitle;
	private View mContentView;
	private ClickCallback callback;
	private ImageView iv1, iv2, iv3;
	/**
	 * Marked row, counted from 1; taps only ever assign 1, 2 or 3.
	 */
	private int checkIndex;

	public interface ClickCallback {
		public void onOkCallBack(int index);
	}

	private String[] texts;

	/**
	 * index is the row marked at first. A value outside 1 to 3 leaves every box unchecked, and OK
	 * still reports that value until a row is tapped.
	 */
	public DeleteAlertDialog(Context context, String title, String[] texts,
			int index, ClickCallback clickCallback) {
		super(context);
		mContext = context;
		mTitle = title;
		mContentView = LayoutInflater.from(mContext).inflate(
				R.layout.delete_dialong_view, null);
		callback = clickCallback;
		this.checkIndex = index;
		this.texts = texts;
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
		mContentView.findViewById(R.id.dd_ll1).setOnClickListener(this);
		mContentView.findViewById(R.id.dd_ll2).setOnClickListener(this);
		mContentView.findViewById(R.id.dd_ll3).setOnClickListener(this);
		iv1 = (ImageView) mContentView.findViewById(R.id.dd_iv_check1);
		iv2 = (ImageView) mContentView.findViewById(R.id.dd_iv_check2);
		iv3 = (ImageView) mContentView.findViewById(R.id.dd_iv_check3);

		// Row labels are set only when exactly three texts are given; otherwise the text views
		// stay as they were inflated.
		if (texts.length == 3) {
			TextView textView1 = (TextView) mContentView
					.findViewById(R.id.dd_tv_txt1);
			textView1.setText(texts[0]);
			TextView textView2 = (TextView) mContentView
					.findViewById(R.id.dd_tv_txt2);
			textView2.setText(texts[1]);
			TextView textView3 = (TextView) mContentView
					.findViewById(R.id.dd_tv_txt3);
			textView3.setText(texts[2]);

			textView1.setTextColor(getContext().getResources().getColor(
					R.color.font_color));
			textView2.setTextColor(getContext().getResources().getColor(
					R.color.font_color));
			textView3.setTextColor(getContext().getResources().getColor(
					R.color.font_color));
		}

		setCheckBoxSelect(checkIndex);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.d_tv_ok:
			// The callback is called without a null check and gets the last marked row.
			callback.onOkCallBack(checkIndex);
			DeleteAlertDialog.this.cancel();
			break;
		case R.id.d_tv_cancel:
			DeleteAlertDialog.this.cancel();
			break;
		case R.id.dd_ll1:
			setCheckBoxSelect(1);
			break;
		case R.id.dd_ll2:
			setCheckBoxSelect(2);
			break;
		case R.id.dd_ll3:
			setCheckBoxSelect(3);
			break;
		}

	}

	/**
	 * All three marks are cleared before one is set, so at most one box shows as selected.
	 */
	private void setCheckBoxSelect(int index) {
		iv1.setImageResource(R.drawable.checkbox_no_select);
		iv2.setImageResource(R.drawable.checkbox_no_select);
		iv3.setImageResource(R.drawable.checkbox_no_select);
		switch (index) {
		case 1:
			checkIndex = 1;
			iv1.setImageResource(R.drawable.checkbox_select);
			break;
		case 2:

			checkIndex = 2;
			iv2.setImageResource(R.drawable.checkbox_select);
			break;
		case 3:
			checkIndex = 3;
			iv3.setImageResource(R.drawable.checkbox_select);
			break;

		}
	}
}

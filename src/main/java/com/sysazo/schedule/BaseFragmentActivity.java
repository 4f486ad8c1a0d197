/*
 * FragmentActivity version of BaseActivity, with the same cache, Gson instance, abstract hooks,
 * header setup, back handling and class-based navigation, but with no stored context field.
 */
package com.sysazo.schedule;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.sysazo.bjcourt1.R;
import com.sysazo.schedule.cache.SharePreferencesCache;

public abstract class BaseFragmentActivity extends FragmentActivity implements
		View.OnClickListener {

	protected String empty = "";
	protected String startDate = null;
	protected String endDate = null;
	protected final SharePreferencesCache cache = new SharePreferencesCache();
	protected final Gson gson = new Gson();

	// 初始化界面
	protected abstract void initView();

	// 初始化数据
	protected abstract void initData();

	// 请求网络数据
	protected abstract void requesHttp();

	/**
	 * 初始化头
	 */
	protected void initHeader(String leftMark, String titleMark, String rightMark) {

		// Unlike the optional views below, these two lookups are used without a null check, so the
		// layout must contain both left_tview and save_tview.
		findViewById(R.id.left_tview).setOnClickListener(this);
		// onClick here has no case for this id, so pressing it does nothing unless onClick is
		// overridden.
		findViewById(R.id.save_tview).setOnClickListener(this);

		TextView leftTview = (TextView) findViewById(R.id.cancel_btn);
		TextView titleTview = (TextView) findViewById(R.id.nav_title);
		TextView rightTview = (TextView) findViewById(R.id.save_btn);

		if (leftTview != null) {
			leftTview.setText(leftMark);
			leftTview.setOnClickListener(this);
		}

		if (titleTview != null) {
			titleTview.setText(titleMark);
			titleTview.setOnClickListener(this);
		}

		if (rightTview != null) {
			rightTview.setText(rightMark);
			// An empty rightMark hides the right button but keeps its space; rightMark must not be
			// null, since isEmpty is called on it.
			rightTview.setVisibility(rightMark.isEmpty() ? View.INVISIBLE
					: View.VISIBLE);
			rightTview.setOnClickListener(this);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_tview:
		case R.id.cancel_btn:
			finish();
			break;
		}
	}

	/**
	 * 界面跳转方法
	 */
	protected void executeIntent(Class cls) {

		Intent intent = new Intent();
		intent.setClass(this, cls);
		startActivity(intent);
	}
}

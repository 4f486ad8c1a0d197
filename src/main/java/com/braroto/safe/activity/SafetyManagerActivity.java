/*
 * Shows whether a gesture password is set and launches the create and compare screens that
 * GesturePswdUtils supplies. Labels, button text and the modify button's visibility are recomputed
 * from the saved state on every onResume and after every successful result. Both turning the
 * password off and changing it first run a compare step. Only a RESULT_OK reply triggers the next
 * step: clearing the pattern, or launching a create request.
 */
package com.braroto.safe.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.braroto.safe.activity.gesture.util.AlpSettings;
import com.sysazo.bjcourt1.R;
import com.sysazo.schedule.BaseActivity;
import com.sysazo.schedule.util.GesturePswdUtils;
import com.sysazo.schedule.util.ToastUtils;

/**
 * 手势密码管理：开启（设置）、修改、关闭。修改和关闭前先验证原手势密码。
 */
public class SafetyManagerActivity extends BaseActivity {

	private TextView stateTview;
	private TextView switchBtn;
	private View modifyBtn;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_safety_manager);
		initHeader("", "手势密码", "");
		initView();
	}

	@Override
	protected void initView() {
		stateTview = (TextView) findViewById(R.id.gesture_state_tview);
		switchBtn = (TextView) findViewById(R.id.gesture_switch_btn);
		modifyBtn = findViewById(R.id.gesture_modify_btn);
		switchBtn.setOnClickListener(this);
		modifyBtn.setOnClickListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		initData();
	}

	@Override
	protected void initData() {
		// Refreshing in onResume, not only onCreate, picks up changes made while this screen was
		// in the background.
		boolean setted = GesturePswdUtils.isSettedGesturePswd();
		stateTview.setText(setted ? "手势密码：已开启" : "手势密码：未开启");
		switchBtn.setText(setted ? "关闭手势密码" : "开启手势密码");
		modifyBtn.setVisibility(setted ? View.VISIBLE : View.GONE);
	}

	@Override
	protected void requesHttp() {
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.gesture_switch_btn:
			if (GesturePswdUtils.isSettedGesturePswd()) {
				// The request code decides the follow-up step. A passed check under
				// REQ_COMPARE_PATTERN clears the pattern, while the modify button sends the same
				// compare intent under REQ_MODIFY_PATTERN.
				startActivityForResult(GesturePswdUtils.getComparePatternIntent(), GesturePswdUtils.REQ_COMPARE_PATTERN);
			} else {
				startActivityForResult(GesturePswdUtils.getCreatePatternIntent(), GesturePswdUtils.REQ_CREATE_PATTERN);
			}
			break;
		case R.id.gesture_modify_btn:
			startActivityForResult(GesturePswdUtils.getComparePatternIntent(), GesturePswdUtils.REQ_MODIFY_PATTERN);
			break;
		default:
			super.onClick(v);
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled or failed check changes nothing here. onResume still refreshes the view when
		// this screen comes back.
		if (resultCode != RESULT_OK) {
			return;
		}
		switch (requestCode) {
		case GesturePswdUtils.REQ_CREATE_PATTERN:
			ToastUtils.show(this, "手势密码设置成功");
			break;
		case GesturePswdUtils.REQ_MODIFY_PATTERN:
			// 原手势密码验证通过，绘制新的手势密码
			startActivityForResult(GesturePswdUtils.getCreatePatternIntent(), GesturePswdUtils.REQ_CREATE_PATTERN);
			break;
		case GesturePswdUtils.REQ_COMPARE_PATTERN:
			// Passing null removes the pattern stored under the current phone number, which is
			// what makes isSettedGesturePswd report off.
			AlpSettings.Security.setPattern(this, AlpSettings.Security.PHONE_NUMBER, null);
			ToastUtils.show(this, "手势密码已关闭");
			break;
		}
		// Runs after every successful result. In the modify case it runs while the new create
		// screen is opening, so the view still shows the old state until that result returns.
		initData();
	}
}

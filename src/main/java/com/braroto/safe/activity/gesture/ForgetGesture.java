/*
 * Lets a user who forgot the gesture password clear it by logging in again. The button opens
 * LoginActivity for a result. Only a result code of 2 under REQ_LOGIN clears the pattern saved for
 * the current phone number, shows a toast and closes this screen.
 */
package com.braroto.safe.activity.gesture;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.braroto.safe.activity.gesture.util.AlpSettings;
import com.sysazo.bjcourt.act.LoginActivity;
import com.sysazo.bjcourt1.R;
import com.sysazo.schedule.BaseActivity;
import com.sysazo.schedule.util.ToastUtils;

/**
 * 忘记手势密码：用户重新登录验证身份后，清除当前手机号的手势密码。
 */
public class ForgetGesture extends BaseActivity {

	private static final int REQ_LOGIN = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_forget_gesture);
		initHeader("", "忘记手势密码", "");
		initView();
	}

	@Override
	protected void initView() {
		findViewById(R.id.forget_login_btn).setOnClickListener(this);
	}

	@Override
	protected void initData() {
	}

	@Override
	protected void requesHttp() {
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.forget_login_btn) {
			// flags 1：LoginActivity 只重新登录，成功后返回 2
			Intent intent = new Intent(this, LoginActivity.class);
			// setFlags replaces any flags already on the intent with exactly the value 1 rather
			// than adding to them.
			intent.setFlags(1);
			startActivityForResult(intent, REQ_LOGIN);
		} else {
			super.onClick(v);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any other result, such as a cancelled login, leaves the pattern in place and keeps this
		// screen open.
		if (requestCode == REQ_LOGIN && resultCode == 2) {
			AlpSettings.Security.setPattern(this, AlpSettings.Security.PHONE_NUMBER, null);
			ToastUtils.show(this, "手势密码已清除，请重新设置");
			finish();
		}
	}
}

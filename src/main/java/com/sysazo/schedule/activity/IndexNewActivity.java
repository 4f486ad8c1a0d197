package com.sysazo.schedule.activity;

import android.content.Intent;
import android.os.Bundle;

import com.sysazo.bjcourt.act.LoginActivity;

/**
 * 日程主页（登录后的首页）；未登录（loginFlag 为 0）时转到登录
 */
public class IndexNewActivity extends ScheduleMainActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		if ("0".equals(cache.getLogin(this))) {
			startActivity(new Intent(this, LoginActivity.class));
			finish();
		}
		super.onCreate(savedInstanceState);
	}
}

package com.sysazo.schedule.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.sysazo.bjcourt.act.LoginActivity;
import com.sysazo.bjcourt1.R;
import com.sysazo.schedule.cache.SharePreferencesCache;

/**
 * 日程主页（登录后的首页）；未登录（loginFlag 为 0）时转到登录
 */
public class IndexNewActivity extends FragmentActivity {

	protected final SharePreferencesCache cache = new SharePreferencesCache();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if ("0".equals(cache.getLogin(this))) {
			startActivity(new Intent(this, LoginActivity.class));
			finish();
			return;
		}
		setContentView(R.layout.schedule_index);
	}
}

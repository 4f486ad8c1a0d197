/*
 * Shows the signed-in user's profile details and the app version on one screen, with a back
 * control in the header that closes it. onCreate does all setup: each field's value comes from
 * static UserInfoUtils getters and is formatted into a string resource, with most null values
 * replaced by an empty string. It also connects to the SSO state provider and keeps the last
 * non-null state the service reports, and onDestroy releases that provider.
 */
package com.sysazo.bjcourt.act;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.sysazo.bjcourt.util.ScreenUtil;
import com.sysazo.bjcourt.util.UpdateCheck;
import com.sysazo.bjcourt.util.UserInfoUtils;
import com.sysazo.bjcourt1.R;
import com.zennotec.android.sso.SSOServiceConnectionCallback;
import com.zennotec.android.sso.SSOState;
import com.zennotec.android.sso.SSOStateProvider;

public class UserCenterActivity extends com.sysazo.schedule.BaseActivity implements
		android.view.View.OnClickListener {
	private Button logoutButton;
	private TextView versionTextView, userNameTv, userFy, userZw, userDepart,
			userWp, userEmail, userPhone, birthday, outer;
	private SSOStateProvider ssoProvider;
	private SSOState ssoState;

	/**
	 * These three base-class hooks are left empty; all view and data setup happens in onCreate.
	 */
	@Override
	protected void initView() {

	}

	@Override
	protected void initData() {

	}

	@Override
	protected void requesHttp() {

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_center);

		// Used here only to read the version number shown in versionTextView.
		final UpdateCheck updateCheck = new UpdateCheck();
		initHeader("", "个人信息", "");
		// The shared header's save control is hidden; this screen edits nothing.
		findViewById(R.id.save_tview).setVisibility(View.GONE);
		findViewById(R.id.left_tview).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						UserCenterActivity.this.finish();
					}
				});
		new ScreenUtil(this);

		userNameTv = (TextView) findViewById(R.id.user_name);
		userFy = (TextView) findViewById(R.id.user_fy);
		userZw = (TextView) findViewById(R.id.user_zw);
		userDepart = (TextView) findViewById(R.id.depart);
		userWp = (TextView) findViewById(R.id.user_workphone);
		userEmail = (TextView) findViewById(R.id.user_email);
		userPhone = (TextView) findViewById(R.id.user_phone);
		birthday = (TextView) findViewById(R.id.birthday);
		outer = (TextView) findViewById(R.id.outer);

		versionTextView = (TextView) findViewById(R.id.version);
		userNameTv.setText(getString(R.string.uc_name, UserInfoUtils.getUserName()));
		userFy.setText(getString(R.string.uc_fy,UserInfoUtils.getCourtTv()));
		userZw.setText(getString(R.string.uc_zw,UserInfoUtils.getZw() == null ? "" : UserInfoUtils
				.getZw()));
		userDepart.setText(getString(R.string.uc_depart,UserInfoUtils.getDeptid() == null ? ""
				: UserInfoUtils.getDeptid()));
		userWp.setText(getString(R.string.uc_wphone,UserInfoUtils.getGzdh() == null ? "" : UserInfoUtils.getGzdh()));
		String email = UserInfoUtils.getYjdz();
		userEmail.setText(getString(R.string.uc_email,UserInfoUtils.getYjdz() == null ? "" : email.replaceAll(
				"/\n", "")));
		userPhone.setText(getString(R.string.uc_phone,UserInfoUtils.getYddh() == null ? "" : UserInfoUtils
				.getYddh()));
		birthday.setText(getString(R.string.uc_birthday,UserInfoUtils.getBirthday() == null ? ""
				: UserInfoUtils.getBirthday()));
		outer.setText(getString(R.string.uc_outer,UserInfoUtils.getOuter() == null ? ""
				: UserInfoUtils.getOuter()));
		// Appending "" turns whatever getVersion returns into text for the format argument.
		versionTextView.setText(getString(R.string.uc_Version,updateCheck.getVersion()+""));
		logoutButton = (Button) findViewById(R.id.logout_button);
		logoutButton.setOnClickListener(this);
		// Built on the application context; the callback may arrive later, so ssoState stays null
		// until the service connects.
		ssoProvider = new SSOStateProvider(getApplicationContext(),
				new SSOServiceConnectionCallback() {

					@Override
					public void onSSOServiceDisconnected(SSOState state) {
					}

					@Override
					public void onSSOServiceConnected(SSOState state) {
						// A null state is ignored, so ssoState keeps its earlier value.
						if (state != null) {
							ssoState = state;
						}
					}
				});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The null check covers a teardown where onCreate stopped before the provider was created.
		if (ssoProvider != null) {
			ssoProvider.onDestroy();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		default:
			break;
		}
	}

	/**
	 * Static entry point that opens this screen from the given context with an explicit Intent and
	 * no extras.
	 */
	public static void openUserCenterActivity(Context context) {
		Intent intent = new Intent();
		intent.setClass(context, UserCenterActivity.class);
		context.startActivity(intent);
	}
}

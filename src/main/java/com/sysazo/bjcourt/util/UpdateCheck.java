package com.sysazo.bjcourt.util;

import android.content.pm.PackageManager;

import com.sysazo.bjcourt.UserApplication;

public class UpdateCheck {

	/** 本应用的版本名 */
	public String getVersion() {
		UserApplication app = UserApplication.getInstance();
		try {
			return app.getPackageManager().getPackageInfo(app.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			return "";
		}
	}
}

/*
 * Keeps the running Application in a static field for getInstance and starts UnReadService as soon
 * as the process creates the application.
 */
package com.sysazo.bjcourt;

import android.app.Application;
import android.content.Intent;

import com.sysazo.bjcourt.service.UnReadService;

public class UserApplication extends Application {

	private static UserApplication appContext;

	public static UserApplication getInstance() {
		return appContext;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		appContext = this;
		Intent intent = new Intent(UserApplication.this, UnReadService.class);
		startService(intent);
	}

}

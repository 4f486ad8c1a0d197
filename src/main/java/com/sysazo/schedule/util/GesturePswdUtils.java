/*
 * Builds the intents that open LockPatternActivity to record a new gesture pattern or to check
 * one, and reads back the current user's stored pattern. Before each intent is built, the shared
 * AlpSettings.Security.PHONE_NUMBER is set to the mobile number saved under "mobile", so patterns
 * are kept per login on one device. The last intent built is kept in a static field, and getIntent
 * returns it.
 */
package com.sysazo.schedule.util;

import android.app.PendingIntent;
import android.content.Intent;
import android.text.TextUtils;

import com.braroto.safe.activity.gesture.ForgetGesture;
import com.braroto.safe.activity.gesture.LockPatternActivity;
import com.braroto.safe.activity.gesture.util.AlpSettings;
import com.sysazo.bjcourt.UserApplication;

public class GesturePswdUtils {

	/**
	 * Of these request codes, only REQ_FORGOT_PATTERN is used in this class, as the request code
	 * of the forgot-pattern PendingIntent.
	 */
	public static final int REQ_CREATE_PATTERN = 100;
	public static final int REQ_COMPARE_PATTERN = 200;
	public static final int REQ_FORGOT_PATTERN = 300;
	public static final int REQ_MODIFY_PATTERN = 400;

	public static final int MAX_RETRIES = Integer.MAX_VALUE;

	/**
	 * Overwritten by each get*PatternIntent call, and null until one of them has run.
	 */
	private static Intent mIntent;
	private static PendingIntent piForgotPattern;

	// 获取无条件设置用户手势密码的intent
	public static Intent getCreatePatternIntent() {
		// Unlike the compare path, this path sets no retry limit before creating.
		AlpSettings.Security.setAutoSavePattern(UserApplication.getInstance(),
				true);

		AlpSettings.Security.PHONE_NUMBER = (String) SPUtils.get(UserApplication.getInstance(), "mobile", "");

		mIntent = new Intent(LockPatternActivity.ACTION_CREATE_PATTERN, null,
				UserApplication.getInstance(), LockPatternActivity.class);
		return mIntent;
	}

	// 获取判断手势密码是否正确的intent
	public static Intent getComparePatternIntent() {
		// 无条件设置手势密码错误的次数
		AlpSettings.Display.setMaxRetries(UserApplication.getInstance(), MAX_RETRIES);
		// 自动保存用户的手势密码
		AlpSettings.Security.setAutoSavePattern(UserApplication.getInstance(),
				true);
		// 设置用户手机号（同一台手机，每个登陆用户的手势密码可能不同，所以应该分别保存）
		AlpSettings.Security.PHONE_NUMBER = (String) SPUtils.get(UserApplication.getInstance(), "mobile", "");

		// 用户手势密码输错次数达到最大次数后，发送出去的intent（忘记手势密码）
		piForgotPattern = PendingIntent.getActivity(UserApplication.getInstance(),
				REQ_FORGOT_PATTERN, new Intent(UserApplication.getInstance(),
						ForgetGesture.class),
				PendingIntent.FLAG_UPDATE_CURRENT);

		mIntent = new Intent(LockPatternActivity.ACTION_COMPARE_PATTERN, null,
				UserApplication.getInstance(), LockPatternActivity.class);

		mIntent.putExtra(LockPatternActivity.EXTRA_PENDING_INTENT_FORGOT_PATTERN,
				piForgotPattern);

		return mIntent;
	}

	public static String getGesturePswd() {
		// The lookup key is the saved mobile number, which matches the PHONE_NUMBER set by the
		// intent builders, and a null pattern becomes an empty string.
		char[] gesturePas = AlpSettings.Security.getPattern(
				UserApplication.getInstance(), (String) SPUtils.get(UserApplication.getInstance(), "mobile", ""));
		if (gesturePas == null) {
			return "";
		} else {
			return String.valueOf(gesturePas);
		}

	}
	
	// 判断是否已经设置手势密码
	public static boolean isSettedGesturePswd(){
		
		return !TextUtils.isEmpty(getGesturePswd());
	}

	public static Intent getIntent() {
		return mIntent;
	}
	

}

/*
 * Logs error and debug lines only in debug builds; String.valueOf turns a null message into
 * "null".
 */
package com.sysazo.schedule.util;

import android.util.Log;

import com.sysazo.bjcourt1.BuildConfig;

public class Loger {

	public static void e(String tag, String msg) {
		if (BuildConfig.DEBUG) {
			Log.e(tag, String.valueOf(msg));
		}
	}

	public static void d(String tag, String msg) {
		if (BuildConfig.DEBUG) {
			Log.d(tag, String.valueOf(msg));
		}
	}
}

/*
 * Toast overloads: plain text goes to ToastUtil's short toast, a resource id is turned into text
 * first, and a duration is passed straight through.
 */
package com.sysazo.schedule.util;

import android.content.Context;
import android.widget.Toast;

public class ToastUtils {

	public static void show(Context context, String msg) {
		ToastUtil.showShort(context, msg);
	}

	public static void show(Context context, String msg, int duration) {
		Toast.makeText(context, msg, duration).show();
	}

	public static void show(Context context, int resId) {
		show(context, context.getString(resId));
	}
}

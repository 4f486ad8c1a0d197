package com.sysazo.schedule.util;

import android.content.Context;

public class ToastUtils {

	public static void show(Context context, String msg) {
		ToastUtil.showShort(context, msg);
	}

	public static void show(Context context, int resId) {
		show(context, context.getString(resId));
	}
}

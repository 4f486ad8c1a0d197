package com.sysazo.bjcourt.util;

import android.content.Context;

public class ScreenUtil {

	private float density;

	public ScreenUtil(Context context) {
		density = context.getResources().getDisplayMetrics().density;
	}

	public int dpTopx(float dp) {
		return (int) (dp * density + 0.5f);
	}
}

/*
 * Converts dp to pixels with the system density, rounding half up (10 dp at density 3 gives 30.5,
 * so 30), and reports the screen width through the stored Context.
 */
package com.sysazo.schedule.util;

import android.content.Context;
import android.content.res.Resources;

/**
 * 屏幕尺寸工具。dpTopx 是静态的，调用处没有 Context，按系统的屏幕密度换算。
 */
public class ScreenUtil {

	private Context context;

	public ScreenUtil(Context context) {
		this.context = context;
	}

	public static int dpTopx(float dp) {
		return (int) (dp * Resources.getSystem().getDisplayMetrics().density + 0.5f);
	}

	/** 屏幕宽度（像素） */
	public int getScreenWidth() {
		return context.getResources().getDisplayMetrics().widthPixels;
	}
}

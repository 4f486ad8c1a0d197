package com.sysazo.schedule.view;

import android.content.Context;

import com.sysazo.schedule.util.ScreenUtil;

/**
 * 与 com.sysazo.schedule.util.ScreenUtil 同一件事的静态写法。
 */
public class ScreenUtils {

	/** 屏幕宽度（像素） */
	public static int getScreenWidth(Context context) {
		return new ScreenUtil(context).getScreenWidth();
	}
}

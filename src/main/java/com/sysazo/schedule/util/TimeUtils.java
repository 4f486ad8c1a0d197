/*
 * Formats the current time with a fresh SimpleDateFormat in the default time zone and locale.
 */
package com.sysazo.schedule.util;

import java.text.SimpleDateFormat;
import java.util.Date;

public class TimeUtils {

	/** 按给定格式返回当前时间，如 "yyyy-MM-dd" */
	public static String getCurrentTime(String pattern) {
		return new SimpleDateFormat(pattern).format(new Date());
	}
}

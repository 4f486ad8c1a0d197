/*
 * Formats and parses dates through one static SimpleDateFormat shared by every instance. Each
 * method first applies its pattern, so a pattern stays set only until the next call. parseDate
 * returns the current time instead of throwing when parsing fails.
 */
package com.sysazo.schedule.util;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 日期格式化工具
 */
public class DateFormatUtil {

	public static final String yyyyMMdd = "yyyyMMdd";
	public static final String yyyyMMddHHmmss = "yyyyMMdd HH:mm:ss";
	private static final SimpleDateFormat dateFormat = new SimpleDateFormat();

	public String getDate(Date date, String type) {
		dateFormat.applyLocalizedPattern(type);
		return dateFormat.format(date);
	}

	public Date parseDate(String type, String date) {
		Date Date;
		try {
			dateFormat.applyLocalizedPattern(type);
			Date = dateFormat.parse(date);
		} catch (Exception e) {
			Date = new Date();

		}
		return Date;
	}

	/**
	 * Formats the current time with the fixed yyyyMMdd pattern.
	 */
	public String getDate(String type) {
		dateFormat.applyLocalizedPattern(yyyyMMdd);
		return dateFormat.format(new Date());
	}

	public String getDateTime(String type) {

		dateFormat.applyLocalizedPattern(yyyyMMddHHmmss);
		return dateFormat.format(new Date());
	}

	public String getDateTime(Date date, String format) {
		dateFormat.applyLocalizedPattern(format);
		return dateFormat.format(date);
	}
}

/*
 * Turns dates into Chinese week and lunar labels. An instance holds one Gregorian date and renders
 * its lunar day for a calendar cell. The static helpers build week names, stem-branch years and
 * lunar month and day names, and parse those names back. Lunar values come from
 * LunarCalendar.toLunar as {year, month, day, leap flag}.
 */
package com.sysazo.schedule.util;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

/**
 * 星期与农历的文字。农历换算见 LunarCalendar。
 */
public class CalendarUtil {

	private static final String[] WEEK = { "日", "一", "二", "三", "四", "五", "六" };
	private static final String[] MONTH = { "正", "二", "三", "四", "五", "六", "七", "八", "九", "十", "冬", "腊" };
	private static final String[] NUM = { "一", "二", "三", "四", "五", "六", "七", "八", "九", "十" };
	private static final String[] GAN = { "甲", "乙", "丙", "丁", "戊", "己", "庚", "辛", "壬", "癸" };
	private static final String[] ZHI = { "子", "丑", "寅", "卯", "辰", "巳", "午", "未", "申", "酉", "戌", "亥" };

	private final int year;
	private final int month;
	private final int day;

	public CalendarUtil(Calendar calendar) {
		year = calendar.get(Calendar.YEAR);
		// Calendar.MONTH counts from 0, so 1 is added to match toLunar's 1-based month.
		month = calendar.get(Calendar.MONTH) + 1;
		day = calendar.get(Calendar.DAY_OF_MONTH);
	}

	/** 日历格子里的农历：初一显示月名（如 "三月"），其余显示日（如 "初五"） */
	@Override
	public String toString() {
		int[] lunar = LunarCalendar.toLunar(year, month, day);
		if (lunar[2] == 1) {
			return (lunar[3] == 1 ? "闰" : "") + ConvertToMonth(lunar[1]);
		}
		return getChinaDayString(lunar[2]);
	}

	/** 农历日期文字，如 "农历三月初五" */
	public static String getLunarDate(Calendar calendar) {
		int[] lunar = LunarCalendar.toLunar(calendar.get(Calendar.YEAR),
				calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.DAY_OF_MONTH));
		return "农历" + (lunar[3] == 1 ? "闰" : "") + ConvertToMonth(lunar[1])
				+ getChinaDayString(lunar[2]);
	}

	/** 周一开头的星期表头 */
	public static List<String> getListDate() {
		// Copied into an ArrayList because Arrays.asList is fixed-size, so the list can now grow
		// or shrink.
		return new ArrayList<String>(Arrays.asList("一", "二", "三", "四", "五", "六", "日"));
	}

	/** Calendar.DAY_OF_WEEK（1 为周日）转 "日"、"一" … "六" */
	public static String ConvertToWeek(int dayOfWeek) {
		// Expects 1..7: Sunday is 1 and maps to WEEK[0], Saturday is 7 and maps to WEEK[6].
		return WEEK[(dayOfWeek - 1) % 7];
	}

	/** 如 getWeek("周", c) 得 "周三" */
	public static String getWeek(String prefix, Calendar calendar) {
		return prefix + ConvertToWeek(calendar.get(Calendar.DAY_OF_WEEK));
	}

	/** 如 "星期三" */
	public static String getWeek(Calendar calendar) {
		return getWeek("星期", calendar);
	}

	/** 农历年的干支，如 2024 得 "甲辰年" */
	public static String cyclicalm(int lunarYear) {
		// For 2024: (2020 % 60 + 60) % 60 = 40, so the stem is 40 % 10 = 0 and the branch is 40 %
		// 12 = 4. Adding 60 keeps n non-negative for years below 4.
		int n = ((lunarYear - 4) % 60 + 60) % 60;
		return GAN[n % 10] + ZHI[n % 12] + "年";
	}

	/** 农历月名，如 1 得 "正月"、12 得 "腊月" */
	public static String ConvertToMonth(int month) {
		return MONTH[month - 1] + "月";
	}

	/** 农历日名，如 5 得 "初五"、15 得 "十五"、23 得 "廿三" */
	public static String getChinaDayString(int day) {
		// Valid for 1..30. Day 10 takes NUM[9], day 11 takes NUM[0] after the ten, and 30 or more
		// falls through to thirty.
		if (day <= 10) {
			return "初" + NUM[day - 1];
		} else if (day < 20) {
			return "十" + NUM[day - 11];
		} else if (day == 20) {
			return "二十";
		} else if (day < 30) {
			return "廿" + NUM[day - 21];
		}
		return "三十";
	}

	/** ConvertToMonth 的反向，参数不带 "月"，如 "腊" 得 12 */
	public static int monthToNum(String month) {
		for (int i = 0; i < MONTH.length; i++) {
			if (MONTH[i].equals(month.trim())) {
				return i + 1;
			}
		}
		throw new IllegalArgumentException("month: " + month);
	}

	/** getChinaDayString 的反向，如 "廿三" 得 23 */
	public static int dayToNum(String day) {
		// Renders each day 1..30 and compares, so only exact outputs of getChinaDayString parse;
		// any other text throws.
		for (int i = 1; i <= 30; i++) {
			if (getChinaDayString(i).equals(day.trim())) {
				return i;
			}
		}
		throw new IllegalArgumentException("day: " + day);
	}
}

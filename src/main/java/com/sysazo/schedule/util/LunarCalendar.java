/*
 * Converts between Gregorian and Chinese lunar dates by counting days from lunar 1900-01-01.
 * toLunar steps forward through whole lunar years, then months, placing each leap month after its
 * namesake; toSolar adds up the same lengths to reach the target. Lengths come from one packed int
 * per year, and day counts use UTC midnights so no time zone shifts them.
 */
package com.sysazo.schedule.util;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.TimeZone;

/**
 * 公历与农历互换，范围为农历 1900 年正月初一（公历 1900-01-31）到农历 2100 年年底。
 */
public class LunarCalendar {

	/**
	 * 每年一项：低 4 位为闰月月份（0 为无闰月）；第 4~15 位从高到低为正月到十二月，1 为大月（30 天）、
	 * 0 为小月（29 天）；第 16 位为闰月是否大月。
	 */
	private static final int[] LUNAR_INFO = {
			0x04bd8, 0x04ae0, 0x0a570, 0x054d5, 0x0d260, 0x0d950, 0x16554, 0x056a0, 0x09ad0, 0x055d2,
			0x04ae0, 0x0a5b6, 0x0a4d0, 0x0d250, 0x1d255, 0x0b540, 0x0d6a0, 0x18da3, 0x095b0, 0x14977,
			0x04970, 0x0a4b0, 0x1b0b6, 0x06a50, 0x06d40, 0x1ab54, 0x02b60, 0x09570, 0x052f2, 0x04970,
			0x06566, 0x0d4a0, 0x0ea50, 0x16a95, 0x05ad0, 0x02b60, 0x186e3, 0x092e0, 0x1c8d7, 0x0c950,
			0x0d4a0, 0x1d8a6, 0x0b550, 0x056a0, 0x1a5b4, 0x025d0, 0x092d0, 0x0d2b2, 0x0a950, 0x0b557,
			0x06ca0, 0x0b550, 0x15355, 0x04db0, 0x025b0, 0x18573, 0x052b0, 0x0a9a8, 0x0e950, 0x06aa0,
			0x0aea6, 0x0ab50, 0x04b60, 0x0aae4, 0x0a570, 0x05260, 0x0f263, 0x0d950, 0x05b57, 0x056a0,
			0x096d0, 0x04dd5, 0x04ad0, 0x0a4d0, 0x0d4d4, 0x0d250, 0x0d558, 0x0b540, 0x0b6a0, 0x195a6,
			0x095b0, 0x049b0, 0x0a974, 0x0a4b0, 0x0b27a, 0x06a50, 0x06d40, 0x1ad47, 0x0ab60, 0x09570,
			0x04af5, 0x04970, 0x064b0, 0x074a3, 0x0ea50, 0x06b58, 0x05ac0, 0x0ab60, 0x096e5, 0x092e0,
			0x0c960, 0x0d954, 0x0d4a0, 0x0da50, 0x07552, 0x056a0, 0x0abb7, 0x025d0, 0x092d0, 0x0cab5,
			0x0a950, 0x0b4a0, 0x0bca4, 0x0ad50, 0x055d9, 0x04ba0, 0x0a5b0, 0x15176, 0x05270, 0x0a930,
			0x07954, 0x06aa0, 0x0ad50, 0x05b52, 0x04b60, 0x0a6e6, 0x0a4f0, 0x05260, 0x0ea65, 0x0d520,
			0x0daa0, 0x076a3, 0x096d0, 0x04afb, 0x04ad0, 0x0a4d0, 0x1d0b6, 0x0d250, 0x0d520, 0x0dd45,
			0x0b5a0, 0x056d0, 0x055b2, 0x049b0, 0x0a577, 0x0a4b0, 0x0aa50, 0x1b255, 0x06d20, 0x0ada0,
			0x14b63, 0x09370, 0x049f8, 0x04970, 0x064b0, 0x168a6, 0x0ea50, 0x06b20, 0x1a6c4, 0x0aae0,
			0x092e0, 0x0d2e3, 0x0c960, 0x0d557, 0x0d4a0, 0x0da50, 0x05d55, 0x056a0, 0x0a6d0, 0x055d4,
			0x092d0, 0x0a9b8, 0x0a950, 0x0b4a0, 0x0b6a6, 0x0ad50, 0x055a0, 0x0aba4, 0x0a5b0, 0x052b0,
			0x0b273, 0x06930, 0x07337, 0x06aa0, 0x0ad50, 0x14b55, 0x04b60, 0x0a570, 0x054e4, 0x0d160,
			0x0e968, 0x0d520, 0x0daa0, 0x16aa6, 0x056d0, 0x04ae0, 0x0a9d4, 0x0a2d0, 0x0d150, 0x0f252,
			0x0d520
	};

	/**
	 * LUNAR_INFO is indexed by year - MIN_YEAR; its 201 entries cover 1900 through 2100.
	 */
	private static final int MIN_YEAR = 1900;
	private static final int MAX_YEAR = 2100;
	private static final long DAY_MILLIS = 24L * 60 * 60 * 1000;
	/**
	 * Declared before BASE_DAY, because that field calls dayNumber during class initialisation and
	 * dayNumber reads UTC.
	 */
	private static final TimeZone UTC = TimeZone.getTimeZone("UTC");
	/** 农历 1900 年正月初一 */
	private static final long BASE_DAY = dayNumber(1900, 1, 31);

	/**
	 * 公历 "yyyy-MM-dd" 转农历，返回 "年-月-日"（数字，如 "2024-1-1"），不带闰月标记
	 */
	public static String getLunarDate(String solar) {
		String[] parts = solar.trim().split("-");
		// number() keeps only the leading digits, so a time after the day, as in "2024-03-05
		// 10:00", is ignored.
		int[] lunar = toLunar(number(parts[0]), number(parts[1]), number(parts[2]));
		return lunar[0] + "-" + lunar[1] + "-" + lunar[2];
	}

	/**
	 * 农历 "年-月-日"（如 "2024-01-5"，按非闰月）转公历，返回 "yyyy-MM-dd"
	 */
	public static String getSolarString(String lunar) {
		String[] parts = lunar.trim().split("-");
		Calendar c = toSolar(number(parts[0]), number(parts[1]), number(parts[2]), false);
		// The fields are read from the same UTC calendar that toSolar built, so the date cannot
		// shift by a day.
		return String.format("%04d-%02d-%02d", c.get(Calendar.YEAR),
				c.get(Calendar.MONTH) + 1, c.get(Calendar.DAY_OF_MONTH));
	}

	/**
	 * 公历年月日（月从 1 起）转农历，返回 {农历年, 月, 日, 闰月为 1 否则 0}
	 */
	static int[] toLunar(int year, int month, int day) {
		long offset = dayNumber(year, month, day) - BASE_DAY;
		if (offset < 0) {
			throw new IllegalArgumentException("out of range: " + year + "-" + month + "-" + day);
		}
		int y = MIN_YEAR;
		// Example: 1900-01-31 gives offset 0, so no year or month is skipped and the result is
		// {1900, 1, 1, 0}.
		while (offset >= yearDays(y)) {
			offset -= yearDays(y);
			if (++y > MAX_YEAR) {
				throw new IllegalArgumentException("out of range: " + year + "-" + month + "-" + day);
			}
		}
		int leap = leapMonth(y);
		int m = 1;
		int isLeap = 0;
		while (true) {
			int days = monthDays(y, m);
			if (offset < days) {
				break;
			}
			offset -= days;
			// After the regular month that carries the leap number is used up, an offset that
			// lands inside the leap month sets the flag; otherwise the leap month's days are
			// skipped as well.
			if (m == leap) {
				// 闰月紧跟在同名月之后
				if (offset < leapDays(y)) {
					isLeap = 1;
					break;
				}
				offset -= leapDays(y);
			}
			m++;
		}
		return new int[] { y, m, (int) offset + 1, isLeap };
	}

	/**
	 * 农历年月日转公历（UTC 日历，只取年月日）
	 */
	static Calendar toSolar(int year, int month, int day, boolean isLeapMonth) {
		// A leap flag for a month that is not this year's leap month has no effect.
		if (year < MIN_YEAR || year > MAX_YEAR || month < 1 || month > 12) {
			throw new IllegalArgumentException("out of range: " + year + "-" + month + "-" + day);
		}
		long offset = 0;
		for (int y = MIN_YEAR; y < year; y++) {
			offset += yearDays(y);
		}
		int leap = leapMonth(year);
		for (int m = 1; m < month; m++) {
			offset += monthDays(year, m);
			if (m == leap) {
				offset += leapDays(year);
			}
		}
		// The leap month follows the regular one, so its days start after the regular month's
		// length.
		if (isLeapMonth && month == leap) {
			offset += monthDays(year, month);
		}
		offset += day - 1;
		Calendar c = new GregorianCalendar(UTC);
		// The day number times the milliseconds per day gives that date's UTC midnight.
		c.setTimeInMillis((BASE_DAY + offset) * DAY_MILLIS);
		return c;
	}

	private static int leapMonth(int y) {
		return LUNAR_INFO[y - MIN_YEAR] & 0xf;
	}

	private static int leapDays(int y) {
		if (leapMonth(y) == 0) {
			return 0;
		}
		return (LUNAR_INFO[y - MIN_YEAR] & 0x10000) != 0 ? 30 : 29;
	}

	private static int monthDays(int y, int m) {
		// Month 1 tests bit 15 (0x8000) and month 12 tests bit 4 (0x10).
		return (LUNAR_INFO[y - MIN_YEAR] & (0x10000 >> m)) != 0 ? 30 : 29;
	}

	private static int yearDays(int y) {
		int sum = 0;
		for (int m = 1; m <= 12; m++) {
			sum += monthDays(y, m);
		}
		// Twelve regular months plus the leap month's length, which is 0 in years without one.
		return sum + leapDays(y);
	}

	/** 1970-01-01 起的天数 */
	private static long dayNumber(int year, int month, int day) {
		Calendar c = new GregorianCalendar(UTC);
		c.clear();
		c.set(year, month - 1, day);
		// Clearing the fields first leaves the time at UTC midnight, so the division is exact even
		// before 1970.
		return c.getTimeInMillis() / DAY_MILLIS;
	}

	/** 取开头的数字，如 "05 10:00" 取 5 */
	private static int number(String s) {
		s = s.trim();
		int end = 0;
		while (end < s.length() && Character.isDigit(s.charAt(end))) {
			end++;
		}
		// A part with no leading digit makes parseInt throw NumberFormatException.
		return Integer.parseInt(s.substring(0, end));
	}
}

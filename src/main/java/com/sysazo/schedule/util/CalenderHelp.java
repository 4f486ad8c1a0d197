/*
 * Builds lists of CalenderBean cells from a Calendar the caller passes in: a month grid padded to
 * whole Monday-first weeks, seven consecutive days, or a bare month. Each method steps the shared
 * calendar forward one day at a time. Afterwards the calendar points past the last day produced,
 * and a further call continues from there. The public startDate and endDate hold the first and
 * last dates of the latest result.
 */
package com.sysazo.schedule.util;

import com.sysazo.schedule.bean.CalenderBean;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class CalenderHelp {
	
	private Calendar calendar = null;
	private CalendarUtil calendarUtil = null;
	private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
	public String startDate = null;
	public String endDate = null;

	@SuppressWarnings("static-access")
	public CalenderHelp(Calendar calendar) {
		super();
		this.calendar = calendar;
	}

	/**
	 * 获取整月的日历数据，月初和月末用空白补齐整周
	 */
	public List<CalenderBean> getDays() {
		startDate = "";
		endDate = "";

		// This setting leaves DAY_OF_WEEK numbering as it is (Sunday 1, Monday 2), so the
		// Monday-first layout comes from the arithmetic below.
		calendar.setFirstDayOfWeek(Calendar.MONDAY);

		final List<CalenderBean> beans = new ArrayList<CalenderBean>();
		calendar.set(Calendar.DAY_OF_MONTH, 1);
		final int month = calendar.get(Calendar.MONTH);
		final int week = calendar.get(Calendar.DAY_OF_WEEK);

		// Header row: week-2 blanks, then the month label (day -1) in the column of the 1st, then
		// six fillers (day -2), so the 1st falls just below its label. A Wednesday 1st (week 4)
		// gives two blanks, and the first day lands at index 9.
		int ite = week - 1;
		if (ite > 0) {
			while (--ite > 0) {
				beans.add(new CalenderBean("", 0, "", 0));
			}
			beans.add(new CalenderBean(month + 1 + "月", -1, dateFormat.format(calendar.getTime()),0));
			ite = 7 - ite;
			while (--ite > 0) {
				beans.add(new CalenderBean("", -2, "", 0));
			}
		} else {
			// A Sunday 1st sits in the seventh column: six blanks, a label without a date, then
			// six fillers.
			ite = 7;
			while (--ite > 0) {
				beans.add(new CalenderBean("", 0, "", 0));
			}

			beans.add(new CalenderBean(month + 1 + "月", -1, "", 0));
			ite = 7;
			while (--ite > 0) {
				beans.add(new CalenderBean("", -2, "", 0));
			}
		}

		// The loop ends with the calendar on the 1st of the next month.
		while (month == calendar.get(Calendar.MONTH)) {
			if (startDate.isEmpty()) {
				startDate = dateFormat.format(calendar.getTime());
			}
			calendarUtil = new CalendarUtil(calendar);
			beans.add(new CalenderBean(dateFormat.format(calendar.getTime()),
					calendar.get(Calendar.DAY_OF_MONTH), calendarUtil.toString(), 0));
			calendar.add(Calendar.DAY_OF_MONTH, 1);
		}
		endDate = beans.get(beans.size() - 1).solarDate;

		calendar.setFirstDayOfWeek(Calendar.MONDAY);

		// Pads the last week using the next month's first weekday: a Wednesday start (4) adds five
		// blanks, a Monday start none, a Sunday start one.
		final int j = calendar.get(Calendar.DAY_OF_WEEK);
		final int j2 = j - 2;
		if (j2 > 0) {
			int j3 = 7 - j2;
			while (j3-- > 0) {
				beans.add(new CalenderBean("", 0, "", 0));
			}
		} else if (j2 == 0) {
		} else {
			beans.add(new CalenderBean("", 0, "", 0));
		}
		return beans;
	}

	/**
	 * Records the entry date as startDate and six days later as endDate, with one bean for each of
	 * those seven days; the calendar is left on the day after them.
	 */
	public List<CalenderBean> getWeekDays() {

		final List<CalenderBean> beans = new ArrayList<CalenderBean>();
		final int weekDay = calendar.get(Calendar.DAY_OF_WEEK);

		for (int i = 0; i < 7; i++) {
			if (i == 0) {
				startDate = dateFormat.format(calendar.getTime());

			}  else if (i == 6) {
				endDate = dateFormat.format(calendar.getTime());

			}
			calendarUtil = new CalendarUtil(calendar);
			beans.add(new CalenderBean(dateFormat.format(calendar.getTime()),
					calendar.get(Calendar.DAY_OF_MONTH), calendarUtil.toString(), 0));
			calendar.add(Calendar.DAY_OF_MONTH, 1);
		}

		return beans;

	}

	/**
	 * Runs the same day walk as getDays, without label or padding cells.
	 */
	public List<CalenderBean> getMonth() {
		startDate = "";
		endDate = "";

		calendar.setFirstDayOfWeek(Calendar.MONDAY);

		final List<CalenderBean> beans = new ArrayList<CalenderBean>();
		calendar.set(Calendar.DAY_OF_MONTH, 1);
		final int month = calendar.get(Calendar.MONTH);
		final int week = calendar.get(Calendar.DAY_OF_WEEK);

		while (month == calendar.get(Calendar.MONTH)) {
			if (startDate.isEmpty()) {
				startDate = dateFormat.format(calendar.getTime());
			}
			calendarUtil = new CalendarUtil(calendar);
			beans.add(new CalenderBean(dateFormat.format(calendar.getTime()),
					calendar.get(Calendar.DAY_OF_MONTH), calendarUtil.toString(), 0));
			calendar.add(Calendar.DAY_OF_MONTH, 1);
		}
		endDate = beans.get(beans.size() - 1).solarDate;

		calendar.setFirstDayOfWeek(Calendar.MONDAY);
		return beans;
	}
}

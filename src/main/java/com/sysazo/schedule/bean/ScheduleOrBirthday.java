/*
 * Holds a schedule row `s` and a birthday item `b` for `ScheduleDayBean.sOrbs`.
 */
package com.sysazo.schedule.bean;

public class ScheduleOrBirthday {
	public ScheduleDayBean.Schedule s;
	public ScheduleListBean.BirthdayItem b;
}

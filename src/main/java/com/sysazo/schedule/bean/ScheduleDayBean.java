/*
 * One day's schedule display data: a date, per-type counters and the rows to show.
 * `ScheduleListBean.getScheduleList` fills the counters.
 */
package com.sysazo.schedule.bean;

import java.io.Serializable;
import java.util.List;

public class ScheduleDayBean implements Serializable {
	public String date;
	/**
	 * `brithdayCount` is the number of birthdays; `workCourt` counts type 1, `meetingCount` counts
	 * type 3, and `taskCount` counts types 4 and 5.
	 */
	public int brithdayCount;
	public int workCourt;
	public int meetingCount;
	public int taskCount;
	
	public List<Schedule> schedules;
	
	public List<ScheduleOrBirthday> sOrbs;
	
	public int isSchedule = 0;

	public class Schedule implements Serializable{
		public String title;
		public int id;
		public int delStatus;
		public int scheduleType;
		/**
		 * Only the birthday row gets this list; schedule rows leave it null.
		 */
		public List<ScheduleListBean.BirthdayItem> brithday;
		public String scheduleSubType;
		public String site;
		public int editStatus;
		public String iniviteNames;
		public String sourceName;
		public String isWholeDay;
		public String startTime;
		public String endTime;
		public String isCycled;
		public int isSchedule = 0;  // 0是生日,1是日程
		public int icon;
	}
	
	
}

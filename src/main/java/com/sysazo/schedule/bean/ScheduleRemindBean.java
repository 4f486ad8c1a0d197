/*
 * Reminder results: a list of schedules with id, title, type, start and end times, and a
 * `remindCode`.
 */
package com.sysazo.schedule.bean;

import java.io.Serializable;
import java.util.List;

public class ScheduleRemindBean implements Serializable {
	public class RemindBean  implements Serializable{
		public int id;
		public String title;
		public int type;// 类型
		public String startTime;
		public String endTime;
		public int remindCode;
	}

	public List<RemindBean> schedule;
}

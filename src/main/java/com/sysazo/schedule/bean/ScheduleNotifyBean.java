/*
 * One page of schedule notifications, with `currentPage` and a `hasMore` flag for loading further
 * pages.
 */
package com.sysazo.schedule.bean;

import java.io.Serializable;
import java.util.List;

public class ScheduleNotifyBean implements Serializable {
	public class ScheduleNotify  {
		public int id;
		public String notifyContent;
		public String notifyTitle;
		public int scheduleId;
		public int isRead;
		public int isDeleted ;
		public String notifytypeName;
		public String sourceUname;
		public String updateTime;
	}

	public int hasMore;
	public int currentPage;
	public List<ScheduleNotify> notify;
}

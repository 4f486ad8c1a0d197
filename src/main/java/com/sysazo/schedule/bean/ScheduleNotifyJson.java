/*
 * Old and new views of one schedule, together with the integer `iSCHANGE`. Wrapper fields stay
 * null when absent.
 */
package com.sysazo.schedule.bean;

import java.io.Serializable;

public class ScheduleNotifyJson implements Serializable {
	public class JsonScheduleView  implements Serializable{
		public String title;
		public String site;
		public String startTime;
		public String endTime;
		public Integer iscycled;
		public String cycleType;
		public Integer alertBeforeStart;
		public Integer level;
		public String cycleStartTime;
		public String cycleEndTime;
		public Integer isWholeDay;
		public String content;
	}

	public JsonScheduleView oldSchedule;
	public JsonScheduleView newSchedule;

	public Integer iSCHANGE;
}

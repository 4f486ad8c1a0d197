/*
 * Another user's schedule list grouped by date, carrying that list's `uid` and `uname`. Its
 * `getScheduleList` flattens each date into a `ScheduleDayBean`, all-day items first and then
 * timed ones, and skips dates without rows. Unlike `ScheduleListBean`, it has no birthdays and
 * fills no invitee names, site, edit status, recurrence or per-type counters. Blank titles become
 * "-1".
 */
package com.sysazo.schedule.bean;

import com.sysazo.bjcourt1.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ScheduleOthersListBean implements Serializable {
	/**
	 * Declares no `equals` or `hashCode`, so items compare by identity, unlike
	 * `ScheduleListBean.ScheduleItem`.
	 */
	public class ScheduleItem {
		public int id;
		public String title;
		public int delStatus;
		public int scheduleType;
		public String startTime;
		public String endTime;
		public String scheduleSubType;
		public String sourceName;
		public String isWholeDay;
		public String isCycled;
		public int icon;

		/**
		 * Same mapping as `ScheduleListBean.ScheduleItem.getIcon`: types 1 to 5 each get a
		 * drawable, and any other value gets the type 1 icon.
		 */
		public int getIcon() {
			int icon = R.drawable.geren;
			switch (this.scheduleType) {
			case 1:
				icon = R.drawable.geren;
				break;
			case 2:
				icon = R.drawable.schedule_birthday;
				break;
			case 3:
				icon = R.drawable.huiyipeixun;
				break;
			case 4:
				icon = R.drawable.yewu;
				break;
			case 5:
				icon = R.drawable.shenpi;
				break;

			default:
				break;
			}
			return icon;

		}
	}

	public class ScheduleList {
		public String date;
		public List<ScheduleItem> schedule;
		public List<ScheduleItem> isWholeDaySchedule;
	}

	public class Message {
		public String count;
		public String type;
	}

	public int result;
	public Message msg;
	public String url;

	public List<ScheduleList> scheudleList;
	public String uid;
	public String uname;

	/**
	 * Returns an empty list rather than null when `scheudleList` is null or empty. Counters on
	 * each day bean stay at 0 because this method never updates them.
	 */
	public List<ScheduleDayBean> getScheduleList() {
		List<ScheduleDayBean> sDsList = new ArrayList<ScheduleDayBean>();
		if (scheudleList != null && scheudleList.size() > 0) {
			for (ScheduleList sl : scheudleList) {
				ScheduleDayBean sdb = new ScheduleDayBean();
				sdb.date = sl.date;
				sdb.schedules = new ArrayList<ScheduleDayBean.Schedule>();
				if (sl.isWholeDaySchedule != null
						&& sl.isWholeDaySchedule.size() > 0) {
					for (ScheduleItem si : sl.isWholeDaySchedule) {
						ScheduleDayBean.Schedule s = sdb.new Schedule();
						s.isSchedule = 1;
						s.id = si.id;
						// A null or empty title is replaced by "-1". A title of only spaces is
						// kept as is, because nothing trims it.
						if (si.title != null && !si.title.equals("")) {
							s.title = si.title;
						} else {
							s.title = "-1";
						}
						// Site, edit status, invitee names and `isCycled` are not copied, so those
						// row fields keep their null or 0 defaults.
						s.sourceName = si.sourceName;
						s.scheduleType = si.scheduleType;
						s.scheduleSubType = si.scheduleSubType;
						s.delStatus = si.delStatus;
						s.isWholeDay = si.isWholeDay;
						s.startTime = si.startTime;
						s.endTime = si.endTime;
						s.icon = si.getIcon();
						sdb.schedules.add(s);
					}
				}

				if (sl.schedule != null && sl.schedule.size() > 0) {
					for (ScheduleItem si : sl.schedule) {
						ScheduleDayBean.Schedule s = sdb.new Schedule();
						s.isSchedule = 1;
						s.id = si.id;
						if (si.title != null && !si.title.equals("")) {
							s.title = si.title;
						} else {
							s.title = "-1";
						}
						s.sourceName = si.sourceName;
						s.scheduleType = si.scheduleType;
						s.scheduleSubType = si.scheduleSubType;
						s.delStatus = si.delStatus;
						s.isWholeDay = si.isWholeDay;
						s.startTime = si.startTime;
						s.endTime = si.endTime;
						s.icon = si.getIcon();
						sdb.schedules.add(s);
					}
				}

				// Days whose two lists are both null or empty are dropped from the result.
				if (sdb.schedules.size() > 0) {
					sDsList.add(sdb);
				}
			}
			return sDsList;
		}
		return sDsList;
	}

}

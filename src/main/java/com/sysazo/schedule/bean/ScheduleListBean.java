/*
 * Parsed schedule list response grouped by date, with birthdays, timed schedules and all-day
 * schedules per date. `getScheduleList` flattens each date into a `ScheduleDayBean` whose rows run
 * birthday row, then all-day, then timed, counting schedule types along the way and dropping dates
 * with no rows. `getNames` supplies the joined invitee names for each row. Items compare and hash
 * by `id`.
 */
package com.sysazo.schedule.bean;

import com.sysazo.bjcourt1.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ScheduleListBean implements Serializable {
	public class ScheduleItem implements Serializable {
		public int id;
		public String title;
		public int delStatus;
		public int scheduleType;
		public String startTime;
		public String endTime;
		public List<PersonBean> inviteList;
		public String scheduleSubType;
		public String site;
		public int editStatus;
		public String sourceName;
		public String isWholeDay;
		public int taskCount;
		public int meetingCount;
		public int workCourt;
		public String isCycled;
		/**
		 * `getIcon` works from `scheduleType` and never reads or sets this field.
		 */
		public int icon;

		/**
		 * Equality by `id` only, with `hashCode` returning `id`, so two items with the same id
		 * count as one in sets and lookups.
		 */
		@Override
		public boolean equals(Object obj) {
			if (obj == null || !(obj instanceof ScheduleItem)) {
				return false;
			}
			if (this == obj)
				return true;

			ScheduleItem sc = (ScheduleItem) obj;
			if (sc.id == id) {
				return true;
			}

			return false;
		}

		@Override
		public int hashCode() {
			return id;
		}

		/**
		 * Types 1 to 5 each map to a drawable, and any other type falls back to the type 1 icon;
		 * for example 3 gives `huiyipeixun`.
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

	public class BirthdayItem implements Serializable {
		public String birthday;
		public String birthdayPhotoPath;
		public String birthdayName;
		public String startTime;
		public int id;
		public String birthdayId;

		/**
		 * Birthdays compare by `id` only, matching `hashCode` below.
		 */
		@Override
		public boolean equals(Object obj) {
			if (obj == null || !(obj instanceof BirthdayItem)) {
				return false;
			}
			if (this == obj)
				return true;

			BirthdayItem b = (BirthdayItem) obj;
			if (b.id == id) {
				return true;
			}

			return false;
		}

		@Override
		public int hashCode() {
			return id;
		}
	}

	/**
	 * One date's data: birthdays, timed schedules and all-day schedules, each list possibly null
	 * or empty.
	 */
	public class ScheduleList {
		public String date;
		public List<BirthdayItem> brithday;
		public List<ScheduleItem> schedule;
		public List<ScheduleItem> isWholeDaySchedule;
	}

	public class PersonBean implements Serializable {
		public String uid;
		public String uname;
	}

	public class Message {
		public String count;
		public String type;
	}

	public int result;
	public Message msg;
	public String url;

	public List<ScheduleList> scheudleList;

	/**
	 * Never returns null: when `scheudleList` is null or empty the result is an empty list. The
	 * output can hold fewer days than the input, because days without rows are skipped.
	 */
	public List<ScheduleDayBean> getScheduleList() {
		List<ScheduleDayBean> sDsList = new ArrayList<ScheduleDayBean>();
		if (scheudleList != null && scheudleList.size() > 0) {
			for (ScheduleList sl : scheudleList) {
				ScheduleDayBean sdb = new ScheduleDayBean();
				sdb.date = sl.date;
				sdb.schedules = new ArrayList<ScheduleDayBean.Schedule>();
				// All birthdays of a date share one row placed first, and the count is their
				// number: 3 birthdays give one row and `brithdayCount` 3.
				if (sl.brithday != null && sl.brithday.size() > 0) {
					ScheduleDayBean.Schedule s = sdb.new Schedule();
					s.brithday = sl.brithday;
					sdb.schedules.add(s);
					sdb.brithdayCount = sl.brithday.size();
					s.isSchedule = 0;
				}
				
				// Like the timed loop below, this loop copies isCycled to each all-day row.
				if (sl.isWholeDaySchedule != null && sl.isWholeDaySchedule.size() > 0) {
					for (ScheduleItem si : sl.isWholeDaySchedule) {
						// `Schedule` is an inner class of `ScheduleDayBean`, so each row is
						// created through the day bean `sdb`.
						ScheduleDayBean.Schedule s = sdb.new Schedule();
						s.isSchedule = 1;
						s.id = si.id;
						s.title = si.title;
						s.site = si.site;
						s.editStatus = si.editStatus;
						s.iniviteNames = getNames(si.inviteList);
						s.sourceName = si.sourceName;
						s.scheduleType = si.scheduleType;
						s.scheduleSubType = si.scheduleSubType;
						s.delStatus = si.delStatus;
						s.isWholeDay = si.isWholeDay;
						s.startTime = si.startTime;
						s.endTime = si.endTime;
						s.icon = si.getIcon(); 
						s.isCycled = si.isCycled;
						// A type 2 item or an unlisted type changes no counter. Items of types 1,
						// 3, 4 and 5 give workCourt 1, meetingCount 1 and taskCount 2.
						if(s.scheduleType == 1 ){
							sdb.workCourt ++;
						}
						if(s.scheduleType == 3 ){
							sdb.meetingCount ++;
						}
						if(s.scheduleType == 4 || s.scheduleType == 5){
							sdb.taskCount ++;
						}
						sdb.schedules.add(s);
					}
				}

				// Timed items follow the all-day items, and both feed the same counters.
				if (sl.schedule != null && sl.schedule.size() > 0) {
					for (ScheduleItem si : sl.schedule) {
						ScheduleDayBean.Schedule s = sdb.new Schedule();
						s.isSchedule = 1;
						s.id = si.id;
						s.title = si.title;
						s.site = si.site;
						s.editStatus = si.editStatus;
						s.iniviteNames = getNames(si.inviteList);
						s.sourceName = si.sourceName;
						s.scheduleType = si.scheduleType;
						s.scheduleSubType = si.scheduleSubType;
						s.delStatus = si.delStatus;
						s.isWholeDay = si.isWholeDay;
						s.startTime = si.startTime;
						s.endTime = si.endTime;
						s.isCycled = si.isCycled;
						s.icon = si.getIcon();
						if(s.scheduleType == 1 ){
							sdb.workCourt ++;
						}
						if(s.scheduleType == 3 ){
							sdb.meetingCount ++;
						}
						if(s.scheduleType == 4 || s.scheduleType == 5){
							sdb.taskCount ++;
						}
						
						sdb.schedules.add(s);
					}
				}
				
				// A date with no birthdays and no schedules produces no day bean at all.
				if (sdb.schedules.size() > 0) {
					sDsList.add(sdb);
				}
			}
			return sDsList;
		}
		return sDsList;
	}

	/**
	 * Joins each `uname` with "、" and drops the final separator, so ["A","B"] gives "A、B". A null
	 * or empty list gives "", and a null uname is written as "null".
	 */
	public String getNames(List<PersonBean> inviteList) {
		String iniviteNames = "";
		if (inviteList != null && inviteList.size() > 0) {
			for (PersonBean pb : inviteList) {
				iniviteNames += pb.uname + "、";
			}
		}
		// Only the one trailing separator added by the loop is removed.
		if (iniviteNames.endsWith("、")) {
			iniviteNames = iniviteNames.substring(0,
					iniviteNames.lastIndexOf("、"));
		}
		return iniviteNames;
	}
}

/*
 * Mirrors the birthday list response shape field for field: a status message and state, and
 * content with hasMore and dated groups of birthdays. Its nested types are its own inner classes,
 * so they are distinct types from the matching ones in BirthdayList, and values must be copied to
 * move between the two.
 */
package com.sysazo.schedule.bean;

import java.io.Serializable;
import java.util.List;

public class BirthdayListbg {

	/**
	 * status : { msg : "", state : "2001" }
	 */
	public BirStutas status;
	/**
	 * Both public fields start null; getContent hands back the stored reference as is.
	 */
	public BirthdayContent content;

	public BirthdayContent getContent() {
		return content;
	}

	public void setContent(BirthdayContent content) {
		this.content = content;
	}

	public class BirStutas {
		/**
		 * msg : state : 2001
		 */

		public String msg;
		/**
		 * The state code is text here as well, so it is compared as a string.
		 */
		public String state;
	}

	public class BirthdayContent {

		/**
		 * Left at 0 when nothing sets it, because the field is a primitive int.
		 */
		int hasMore;
		List<ScheudleBirList> scheudleList;

		public List<ScheudleBirList> getScheudleList() {
			return scheudleList;
		}

		public void setScheudleList(List<ScheudleBirList> scheudleList) {
			this.scheudleList = scheudleList;
		}

		public int getHasMore() {
			return hasMore;
		}

		public void setHasMore(int hasMore) {
			this.hasMore = hasMore;
		}
	}

	public class ScheudleBirList {

		/**
		 * The field name brithday differs from the Birthday accessor names, so name-based access
		 * through the field and through the methods uses different keys.
		 */
		List<Birthday> brithday;
		String date;

		public List<Birthday> getBirthday() {
			return brithday;
		}

		public void setBirthday(List<Birthday> birthday) {
			this.brithday = birthday;
		}

		public String getDate() {
			return date;
		}

		public void setDate(String date) {
			this.date = date;
		}

	}

	/**
	 * All ten fields are Strings, so day counts and week values are kept as text and must be
	 * parsed where numbers are needed.
	 */
	public class Birthday implements Serializable{

		String birthday;
		String birthdayLunar;
		String birthdayLunarText;
		String birthdayName;
		String id;
		String remindCode;
		String startTime;
		String dayNum;
		String week;
		String weekText;

		public String getBirthday() {
			return birthday;
		}

		public void setBirthday(String birthday) {
			this.birthday = birthday;
		}

		public String getBirthdayLunar() {
			return birthdayLunar;
		}

		public void setBirthdayLunar(String birthdayLunar) {
			this.birthdayLunar = birthdayLunar;
		}

		public String getBirthdayName() {
			return birthdayName;
		}

		public void setBirthdayName(String birthdayName) {
			this.birthdayName = birthdayName;
		}

		public String getId() {
			return id;
		}

		public void setId(String id) {
			this.id = id;
		}

		public String getRemindCode() {
			return remindCode;
		}

		public void setRemindCode(String remindCode) {
			this.remindCode = remindCode;
		}

		public String getStartTime() {
			return startTime;
		}

		public void setStartTime(String startTime) {
			this.startTime = startTime;
		}

		public String getBirthdayLunarText() {
			return birthdayLunarText;
		}

		public void setBirthdayLunarText(String birthdayLunarText) {
			this.birthdayLunarText = birthdayLunarText;
		}
		public String getDayNum() {
			return dayNum;
		}

		public void setDayNum(String dayNum) {
			this.dayNum = dayNum;
		}

		public String getWeek() {
			return week;
		}

		public void setWeek(String week) {
			this.week = week;
		}

		public String getWeekText() {
			return weekText;
		}

		public void setWeekText(String weekText) {
			this.weekText = weekText;
		}
	}

}

/*
 * Maps a birthday list response made of a status with message and state, and content holding a
 * hasMore value plus a list of dated groups, each with its own list of birthdays. The nested types
 * are inner, non-static classes, so any instance of them needs an enclosing BirthdayList. Among
 * them only Birthday declares Serializable, and BirthdayList itself does not.
 */
package com.sysazo.schedule.bean;

import java.io.Serializable;
import java.util.List;

public class BirthdayList {

	/**
	 * status : { msg : "", state : "2001" }
	 */
	public BirStutas status;
	/**
	 * content and status are public and stay null until filled; getContent returns the reference
	 * without any check.
	 */
	public BirthdayContent content;

	public BirthdayContent getContent() {
		return content;
	}

	public void setContent(BirthdayContent content) {
		this.content = content;
	}

	/**
	 * state is held as a String, so comparisons against status codes must use string equality.
	 */
	public class BirStutas {
		/**
		 * msg : state : 2001
		 */

		public String msg;
		public String state;
	}

	public class BirthdayContent {

		/**
		 * hasMore is a plain int, so it reads 0 when no value was assigned.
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
		 * The field is named brithday while its getter and setter say Birthday, so field-based and
		 * accessor-based mapping see different names.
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
	 * Every field is a String, including dayNum and week, so numeric values arrive and leave as
	 * text.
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

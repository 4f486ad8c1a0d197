/*
 * Holds one item of a day's list, combining birthday fields with schedule fields such as title,
 * site, start and end times, and edit and delete status. Every field is private behind a getter
 * and setter. Nearly all values are text, and setters store what they receive without checks, so
 * unset text fields read null.
 */
package com.sysazo.schedule.bean;

public class NoteListItemBean {

	private String birthday;
	private String birthdayLunar;
	private String birthdayLunarText;
	private String birthdayName;
	/**
	 * delStatus and editStatus are text, so checks against them must compare strings, not numbers.
	 */
	private String delStatus;
	private String editStatus;
	private String endTime;
	private String id;
	/**
	 * isCycled and isWholeDay are also text rather than booleans, so any test on them compares
	 * strings.
	 */
	private String isCycled;
	private String isWholeDay;
	/**
	 * rank is text as well, so ordering by it is lexical unless it is converted first.
	 */
	private String rank;
	/**
	 * remindCode and twoRemindCode are separate text fields; setting one leaves the other as it
	 * was.
	 */
	private String remindCode;
	private String scheduleSubType;
	private String scheduleType;
	private String site;
	private String sourceName;
	private String startTime;
	/**
	 * tempScheduleTime is kept apart from startTime and endTime, and the setter for each touches
	 * only its own field.
	 */
	private String tempScheduleTime;
	private String title;
	private String twoRemindCode;
	/**
	 * uid and uname are both text; uid is not parsed into a number here.
	 */
	private String uid;
	private String uname;
	/**
	 * The only int field; it defaults to 0, while the text fields default to null.
	 */
	private int sign;

	public int getSign() {
		return sign;
	}

	public void setSign(int sign) {
		this.sign = sign;
	}

	public String getBirthdayLunarText() {
		return birthdayLunarText;
	}

	public void setBirthdayLunarText(String birthdayLunarText) {
		this.birthdayLunarText = birthdayLunarText;
	}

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

	public String getDelStatus() {
		return delStatus;
	}

	public void setDelStatus(String delStatus) {
		this.delStatus = delStatus;
	}

	public String getEditStatus() {
		return editStatus;
	}

	public void setEditStatus(String editStatus) {
		this.editStatus = editStatus;
	}

	public String getEndTime() {
		return endTime;
	}

	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}

	public String getIsCycled() {
		return isCycled;
	}

	public void setIsCycled(String isCycled) {
		this.isCycled = isCycled;
	}

	public String getIsWholeDay() {
		return isWholeDay;
	}

	public void setIsWholeDay(String isWholeDay) {
		this.isWholeDay = isWholeDay;
	}

	public String getRank() {
		return rank;
	}

	public void setRank(String rank) {
		this.rank = rank;
	}

	public String getScheduleSubType() {
		return scheduleSubType;
	}

	public void setScheduleSubType(String scheduleSubType) {
		this.scheduleSubType = scheduleSubType;
	}

	public String getScheduleType() {
		return scheduleType;
	}

	public void setScheduleType(String scheduleType) {
		this.scheduleType = scheduleType;
	}

	public String getSite() {
		return site;
	}

	public void setSite(String site) {
		this.site = site;
	}

	public String getSourceName() {
		return sourceName;
	}

	public void setSourceName(String sourceName) {
		this.sourceName = sourceName;
	}


	public String getTempScheduleTime() {
		return tempScheduleTime;
	}

	public void setTempScheduleTime(String tempScheduleTime) {
		this.tempScheduleTime = tempScheduleTime;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}


	public String getTwoRemindCode() {
		return twoRemindCode;
	}

	public void setTwoRemindCode(String twoRemindCode) {
		this.twoRemindCode = twoRemindCode;
	}

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getUname() {
		return uname;
	}

	public void setUname(String uname) {
		this.uname = uname;
	}

}

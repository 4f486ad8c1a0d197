/*
 * Carries one birthday event's fields as public values; level starts at 1 and alertBeforeStart at
 * "0" until they are overwritten.
 */
package com.sysazo.schedule.bean;

import java.io.Serializable;

public class BirthdayBean implements Serializable {
	/**
	 * 生日事件的ID
	 */
	public String id;
	/**
	 * 生日日程所有者名字
	 */
	public String ownerName;
	/**
	 * 日程所有者UID
	 */
	public String ownerUid;
	/**
	 * 日程创建者Uid
	 */
	public String creatorUid;
	public int level = 1;
	/**
	 * 农历日期描述
	 */
	public String birthdayText;
	/**
	 * 是否重复生日
	 */
	public String isEvent;
	public int source;
	/**
	 * 日程定义日期
	 */
	public String startTimeText;
	/**
	 * remindcode 标识
	 */
	public String alertBeforeStart = "0";
	/**
	 * 0 公历 1:农历
	 */
	public int isLunar;
	public String birthdayLunarText;
	/**
	 * Unlike alertBeforeStart, this field has no default and stays null until assigned.
	 */
	public String twoAlertBeforeStart;
}

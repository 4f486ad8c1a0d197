/*
 * Holds one birthday's detail fields as plain public values, with the ScheduleDictBean reference
 * starting as null.
 */
package com.sysazo.schedule.bean;

import java.io.Serializable;

public class BirthdayDetailBean implements Serializable {

	public String birthday;
	public String birthdayId;
	public String birthdayLunar;
	public String birthdayName;
	public String id;
	public int isEvent;
	public int isLunar;
	public int level;
	public String remindCode;
	public String remindTime;
	public String startTime;
	public ScheduleDictBean scheduleDictBean = null;

}

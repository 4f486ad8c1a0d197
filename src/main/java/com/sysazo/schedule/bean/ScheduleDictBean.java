/*
 * Option lists that fill the choices of a schedule form, one list per setting, plus text for
 * birthday time and whole-day display.
 */
package com.sysazo.schedule.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 日程的各个类型List
 * 
 */
public class ScheduleDictBean implements Serializable {
	// 重要程度
	public List<ScheduleDictItem> dwTypeList;
	// 日程类型
	public List<ScheduleDictItem> msTypeList;
	// 提前提醒
	public List<ScheduleDictItem> remindTypeList;
	// 重复类型
	public List<ScheduleDictItem> repeatTypeList;
	// 可见范围
	public ArrayList<ScheduleDictItem> rangTypeList;
	// 生日提醒时间
	public String brithdayStartTime;
	// 全天提醒文本
	public String wholeTime;

	/**
	 * One option: numeric `id`, display `value`, a `mark` and an integer `isSelect`.
	 */
	public class ScheduleDictItem implements Serializable {
		public int id;
		public String value;
		public String mark;
		public int isSelect;
	}
}

/*
 * Holds one calendar cell: day number, solar and lunar date text, schedule count, and a selection
 * flag that starts false.
 */
package com.sysazo.schedule.bean;

/**
 * 日历Bean
 * 
 */
public class CalenderBean {
	public int day;
	public String solarDate;
	/**
	 * 农历
	 */
	public String lunarDate;
	/**
	 * 当天的日程个数
	 */
	public int count;
	/**
	 * 选中状态
	 */
	public boolean isChecked = false;
	public CalenderBean(String solarDate, int day,String lunarDateint,int count) {
		this.day = day;
		this.solarDate = solarDate;
		this.lunarDate = lunarDateint;
		this.count = count;
	}


}

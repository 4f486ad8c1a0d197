/*
 * Wraps a public list of DateWeek entries under the name contents.
 */
package com.dalmevio.bean;

import java.util.List;

/**
 * 空闲日期  封装类
 *
 */
public class DateWeekBean {
	
	public List<DateWeek> contents;
	
}

/*
 * Holds one static person item list shared across the app, null until assigned.
 */
package com.sysazo.schedule.bean;

import java.util.List;

/**
 * 非持久化数据
 * 
 */
public class PersionItemsBean {

	public static List<ScheduleBean.PersonItem> personItems = null;

}

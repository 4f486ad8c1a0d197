/*
 * Stores the results as a plain list of strings, null until assigned.
 */
package com.sysazo.schedule.bean;

import java.util.List;

/**
 * 历史地址列表结果属性
 * 
 */
public class HistoryAddressBean {
	public List<String> list;
}

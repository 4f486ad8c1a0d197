/*
 * Holds a flag and a list of order entries, readable only through getters.
 */
package com.dalmevio.bean;

import java.util.List;

/**
 * 我的订单 / 历史订单  返回的封装类
 *
 */
public class MyOrder {

	private String flag;
	private List<MyOrder_content> contents;

	public String getFlag() {
		return flag;
	}

	public List<MyOrder_content> getContents() {
		return contents;
	}
}

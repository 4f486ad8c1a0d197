package com.sysazo.schedule.request;

import java.util.ArrayList;

/**
 * newList.action 返回内容 {"list":[整数…]}，由 Gson 解析。
 */
public class ResModel {

	private ArrayList<Integer> list;

	public ArrayList<Integer> getList() {
		return list;
	}
}

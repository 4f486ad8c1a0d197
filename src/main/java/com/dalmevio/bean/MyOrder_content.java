/*
 * Holds one order: id, date, sum and enable strings plus its item lines. It is Serializable, so it
 * can be written out together with those lines.
 */
package com.dalmevio.bean;

import java.io.Serializable;
import java.util.List;

public class MyOrder_content implements Serializable{

	private String oid;
	private String odate;
	private String osum;
	private String enable;
	private List<MyOrder_content_list> lists;
	
	public String getEnable() {
		return enable;
	}

	public void setEnable(String enable) {
		this.enable = enable;
	}

	public String getOid() {
		return oid;
	}

	public void setOid(String oid) {
		this.oid = oid;
	}

	public String getOdate() {
		return odate;
	}

	public void setOdate(String odate) {
		this.odate = odate;
	}

	public String getOsum() {
		return osum;
	}

	public void setOsum(String osum) {
		this.osum = osum;
	}

	/**
	 * These accessors are named getList and setList, but the field is lists. Gson reads fields by
	 * name, so parsed JSON fills this from a lists key.
	 */
	public List<MyOrder_content_list> getList() {
		return lists;
	}

	public void setList(List<MyOrder_content_list> list) {
		this.lists = list;
	}

	/**
	 * Leaves out enable.
	 */
	@Override
	public String toString() {
		return "MyOrder_content [oid=" + oid + ", odate=" + odate + ", osum="
				+ osum + ", list=" + lists + "]";
	}
	
}

/*
 * Holds request fields as plain strings with getters and setters. Its bs, rydm, perpage and
 * percount match the keys that MyOrderFragment.getData puts into its JSON, although that method
 * builds a JSONObject directly and sends perpage as a number.
 */
package com.dalmevio.bean;

/**
 * 确认预定  传的实体类
 *
 */
public class Parameter {
	
	private String rydm;
	private String sum;
	private String ydate;
	private String bs;
	private String perpage;
	private String percount;
	private String oid;
	public String getBs() {
		return bs;
	}
	public void setBs(String bs) {
		this.bs = bs;
	}
	
	public String getRydm() {
		return rydm;
	}
	public void setRydm(String rydm) {
		this.rydm = rydm;
	}
	public String getSum() {
		return sum;
	}
	public void setSum(String sum) {
		this.sum = sum;
	}
	public String getYdate() {
		return ydate;
	}
	public void setYdate(String ydate) {
		this.ydate = ydate;
	}
	public String getPerpage() {
		return perpage;
	}
	public void setPerpage(String perpage) {
		this.perpage = perpage;
	}
	public String getPercount() {
		return percount;
	}
	public void setPercount(String percount) {
		this.percount = percount;
	}
	public String getOid() {
		return oid;
	}
	public void setOid(String oid) {
		this.oid = oid;
	}

	
}

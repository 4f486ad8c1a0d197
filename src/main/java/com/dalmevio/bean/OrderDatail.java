/*
 * Holds one ordered item as id, count and sum strings. It is Serializable because PassData carries
 * a list of these and must serialize them with it.
 */
package com.dalmevio.bean;

import java.io.Serializable;

public class OrderDatail implements Serializable{

	private String cid;
	private String ccount;
	private String csum;
	public String getCid() {
		return cid;
	}
	public void setCid(String cid) {
		this.cid = cid;
	}
	public String getCcount() {
		return ccount;
	}
	public void setCcount(String ccount) {
		this.ccount = ccount;
	}
	public String getCsum() {
		return csum;
	}
	public void setCsum(String csum) {
		this.csum = csum;
	}
	@Override
	public String toString() {
		return "OrderDatail [cid=" + cid + ", ccount=" + ccount + ", csum="
				+ csum + "]";
	}
	
	
}

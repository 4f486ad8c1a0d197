/*
 * Holds an order payload: bs, rydm and sum strings, a list of date strings and a list of
 * OrderDatail lines. It is Serializable, so both lists must hold serializable elements when it is
 * written out.
 */
package com.dalmevio.bean;

import java.io.Serializable;
import java.util.List;

public class PassData implements Serializable{

	private String bs;
	private String rydm;
	private String sum;
	/**
	 * This is a list here, where Parameter keeps a single ydate string.
	 */
	private List<String> ydate;
	private List<OrderDatail> content;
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
	public List<String> getYdate() {
		return ydate;
	}
	public void setYdate(List<String> ydate) {
		this.ydate = ydate;
	}
	public List<OrderDatail> getContent() {
		return content;
	}
	public void setContent(List<OrderDatail> content) {
		this.content = content;
	}
	@Override
	public String toString() {
		return "PassData [bs=" + bs + ", rydm=" + rydm + ", sum=" + sum
				+ ", ydate=" + ydate + ", content=" + content + "]";
	}
	
}

/*
 * Holds a flag and the cs, sum and uye strings, each with a plain getter and setter. No value is
 * converted or checked.
 */
package com.dalmevio.bean;

/**
 * 确认预定  传的实体类
 *
 */
public class OrderYesInfo {
	
	private String flag;
	private String cs, sum, uye;
	public String getFlag() {
		return flag;
	}
	public void setFlag(String flag) {
		this.flag = flag;
	}
	public String getCs() {
		return cs;
	}
	public void setCs(String cs) {
		this.cs = cs;
	}
	public String getSum() {
		return sum;
	}
	public void setSum(String sum) {
		this.sum = sum;
	}
	public String getUye() {
		return uye;
	}
	public void setUye(String uye) {
		this.uye = uye;
	}

	
}

/*
 * Holds the flag and cs strings read back from an unsubscribe reply; there are no setters.
 */
package com.dalmevio.bean;

/**
 * 退订  返回的封装类
 *
 */
public class Info {

	private String flag;
	private String cs;

	public String getFlag() {
		return flag;
	}

	public String getCs() {
		return cs;
	}
}

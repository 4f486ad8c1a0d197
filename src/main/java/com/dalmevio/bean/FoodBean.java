/*
 * Wraps a list of Food items with flag and cs strings that have getters but no setters.
 */
package com.dalmevio.bean;

import java.util.List;

/**
 * 餐馆封装
 *
 */
public class FoodBean {
	private String flag;
	private String cs;
	public List<Food> content;

	public String getFlag() {
		return flag;
	}

	public String getCs() {
		return cs;
	}
	
}

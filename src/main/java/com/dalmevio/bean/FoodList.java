package com.dalmevio.bean;

import java.util.List;

/**
 * 餐馆封装
 *
 */
public class FoodList {
	/**
	 * Public and never initialised, so null until assigned; check before iterating.
	 */
	public List<Food> content;
	
}

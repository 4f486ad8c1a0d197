package com.dalmevio.http;

/**
 * 网址
 */
public class HttpUrl {

	public static String FOOD_URL = "http://dcapp.orders.example/services/serviceOrder";

	//获取余额 getYue
	public static String GETYUE = "getYue";
	//登录 checkUser
	public static String CHECK_USER = "checkUser";
	//获取预定日期  getOrderDates
	public static String GET_ORDER_DATES = "getOrderDates";
	//获取预订时间 getOrderLists
	public static String GET_ORDER_LISTS = "getOrderLists";
	//预订  toAddOrder
	public static String TO_ADD_ORDER = "toAddOrder";
	//历史记录 getHisOrderList
	public static String GET_HISORDER_LIST = "getHisOrderList";
	//未开封已开封 getMyOrderList
	public static String GET_MYORDER_LIST = "getMyOrderList";
	//删除未开封 delMyOrder
	public static String DEL_MYORDER = "delMyOrder";
	
}

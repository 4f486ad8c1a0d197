/*
 * Defines int codes for contact handling. FORM_INVITE shares the value 1 with RESET_ORGANIZATION,
 * so the value alone cannot tell those two apart.
 */
package com.sysazo.schedule.bean;

public class ContactHandlerType {
	/**
	 * 重置通讯录
	 */
	public static final int RESET_CONTACT = 0;
	
	/** 重置组织架构*/
	public static final int RESET_ORGANIZATION = 1;
	
	/** 设置通讯录*/
	public static final int SET_CANTACT = 2;
	
	/** 设置组织架构*/
	public static final int SET_ORGANIZATION = 3;
	
	/** 公文*/
	public static final int FORM_INVITE = 1;
	/** 没有公文*/
	public static final int NO_FORM_INVITE = 0;
}

/*
 * Plain holder for one chosen member: uid, name and url strings.
 */
package com.sysazo.schedule.bean;

/**
 * 新建/编辑分组时选中的成员
 */
public class AddGroupBean {

	public static class Person {
		public String uid;
		public String name;
		public String url;
	}
}

/*
 * Holds a page of groups with a text hasMore flag defaulting to "0" and a groups list that starts
 * null.
 */
package com.sysazo.schedule.bean;

import java.io.Serializable;
import java.util.List;

public class GroupListBean implements Serializable {

	public String hasMore = "0";

	public List<GroupBean> groups = null;

	public static class GroupBean implements Serializable {
		public int id;
		public int isCommon;
		public String groupName;
		public int isChecked;
	}

}

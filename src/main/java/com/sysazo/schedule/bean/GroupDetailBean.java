/*
 * Holds a group's id, name, member list and common-group flag, where members compare equal by uid
 * alone.
 */
package com.sysazo.schedule.bean;

import java.io.Serializable;
import java.util.List;

public class GroupDetailBean implements Serializable {

	public String groupID;
	public String groupName;
	public List<Users> users;
	/**
	 * 是否常用组
	 */
	public int isCommongroup;
	public class Users implements Serializable{
		public String uid;
		public String uname;
		public String url;


		public Users() {
		}
		public Users(String uid, String uname,String url) {
			this.uid = uid;
			this.uname = uname;
			this.url = url;
		}

		@Override
		public boolean equals(Object o) {
			if (o == null)
				return false;

			if (this == o)
				return true;
			if (o instanceof Users) {
				Users item = (Users) o;
				// Two users are equal when both uids are null or the uids match. uname and url
				// play no part, so a renamed user still counts as the same member.
				if (item.uid == null ? this.uid == null : item.uid.equals(this.uid)) {
					return true;
				}
			}
			return false;
		}

		/**
		 * 重写hashCode方法
		 */
		@Override
		public int hashCode() {
			// uid may be null or any string; equal uids give
			// equal hashes.
			return this.uid == null ? 0 : this.uid.hashCode();
		}
	}
}

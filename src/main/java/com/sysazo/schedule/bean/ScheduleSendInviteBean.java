/*
 * One page of invitations sent, with counts of replies per state.
 */
package com.sysazo.schedule.bean;

import java.io.Serializable;
import java.util.List;

public class ScheduleSendInviteBean implements Serializable {
	public class ScheduleSendInvite {
		public int id;
		public String title;
		public int agreeCount; // 同意数量
		public int replayCount; // 待回复数量
		public int refuseCount; // 拒绝数量
		public int isRead;
		public String updateTime; // 修改时间
		public int totalCount;// 总人数

		/**
		 * Prefixes and suffixes the total count, so a `totalCount` of 5 gives "共5人".
		 */
		public String getCount() {
			return "共" + totalCount + "人";
		}

		/**
		 * Pending, refused and agreed counts in that order; 2, 1 and 2 give "待回复(2) 拒绝(1) 同意(2)".
		 */
		public String getStatu() {
			return "待回复(" + replayCount + ") " + "拒绝(" + refuseCount
					+ ") 同意(" + agreeCount + ")";
		}
	}

	public int currentPage;
	public int hasMore;
	public List<ScheduleSendInvite> schedules;
}

/*
 * One page of invitations received, with `currentPage` and `hasMore`. Each entry carries the
 * schedule's id, title, site, inviter id, flags and reply reason.
 */
package com.sysazo.schedule.bean;

import java.io.Serializable;
import java.util.List;

public class ScheduleReceiveInviteBean implements Serializable {
	public class ScheduleInviteReceive {
		public int id;
		public String title;
		public String site;
		public int inviteId;// 邀请者id
		public int isDeleted; // 是否删除
		public int status; // 状态
		public String reason;
		public int isRead;
		public String sourceName;
		public String updateTime;

		@Override
		public String toString() {
			return "ScheduleInviteReceive [id=" + id + ", title=" + title
					+ ", site=" + site + ", inviteId=" + inviteId
					+ ", isDeleted=" + isDeleted + ", status=" + status
					+ ", reason=" + reason + ", isRead=" + isRead
					+ ", sourceName=" + sourceName + ", updateTime="
					+ updateTime + "]";
		}
	}

	public int currentPage;
	public int hasMore;
	public List<ScheduleInviteReceive> schedules;
}

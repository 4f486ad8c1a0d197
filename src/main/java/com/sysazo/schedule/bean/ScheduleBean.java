/*
 * Serializable schedule record whose public fields carry defaults for a new schedule created on
 * the device, with `toString` rendering the whole object as JSON through one shared Gson instance.
 * Nested types describe leader schedules and invited people. `PersonItem` compares and hashes by
 * `uid` alone, so collections treat two entries with the same uid as one person.
 */
package com.sysazo.schedule.bean;

import com.google.gson.Gson;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ScheduleBean implements Serializable {
	/**
	 * Static, so it is shared by all instances and is neither written by Java serialization nor
	 * emitted by Gson, which skips static fields by default.
	 */
	private static final Gson gson = new Gson();
	public String title = null;
	public String dwTag = "0";
	public String zbfTag = "0";
	public String site = null;
	public String content = null;
	public int rank = 0;
	public String startTime = null;
	public String endTime = null;
	public String courtId = null;
	public String iscycled = null;
	public String cycleType = "0";
	public String alertBeforeStart = "0";
	public String twoAlertBeforeStart = "0";
	public int level = 1;
	public String creatorUid = null;
	public String creatorName = null;
	/**
	 * Defaults to 2, paired with the matching default `sourceName` below.
	 */
	public int source = 2;
	public String sourceName = "来自安卓";
	public List<String> deptIDS = null;
	public int vrangeType = 1;
	public List<String> groupIDS = null;
	public String cycleStartTime = null;
	public String cycleEndTime = null;
	public int isWholeDay = 0;
	public String ownerUid = null;
	public String sourceUid = null;

	/**
	 * Wrapper types, unlike the `int` fields, can stay null to mean "not set", and Gson leaves
	 * null fields out of its output by default.
	 */
	public Integer isDeleted;
	public Integer scheduleSubtype;
	public Integer state;
	public Integer scheduleType = 1;
	public String uid = null;
	public List<String> invitees = null;
	public List<String> leaders = null;
	public List<LeaderSchedule> leaderSchedule;
	public ScheduleDictBean scheduleDictBean = null;
	public List<PersonItem> invites = null;
	public String ownerName = null;
	public int isLeaderSchedule;
	public int isEvent = 0;
	/**
	 * The only list that starts as an empty `ArrayList`, so labels can be added without a null
	 * check, while the other lists start as null.
	 */
	public List<Integer> scheduleLabels = new ArrayList<Integer>();

	public List<NoteBean.LinkBean> scheduleLinks;

	public String reason;
	public String dressing;
	public String isOverdue; // 是否已过期

	public List<String> vrangeUIDS = null;

	public Integer getIsDeleted() {
		return isDeleted;
	}

	public void setIsDeleted(Integer isDeleted) {
		this.isDeleted = isDeleted;
	}

	public Integer getState() {
		return state;
	}

	public void setState(Integer state) {
		this.state = state;
	}

	public String getReason() {
		return reason;
	}

	public void setReason(String reason) {
		this.reason = reason;
	}

	@Override
	public String toString() {
		// Serializes every non-static field, including nested lists and beans, so printing a bean
		// yields its full JSON form.
		return gson.toJson(this);
	}

	/**
	 * Non-static inner class, so creating one in code needs an enclosing `ScheduleBean` instance.
	 */
	public class LeaderSchedule implements Serializable {
		public String id;
		public int ownerUid;
		public String ownerName;
	}

	/**
	 * 查询邀请日程到此日程下的所有人
	 *
	 */
	public class PersonItem implements Serializable {
		public int uid;
		public String name;
		public String url;
		public int state; // 回复状态
		public String reason;
		public String updateTimeString;

		@Override
		public String toString() {
			return "PersonItem [uid=" + uid + ", name=" + name + ", url=" + url + ", state=" + state + ", reason="
					+ reason + ", updateTimeString=" + updateTimeString + "]";
		}

		/**
		 * The no-argument constructor leaves `state` at 0 and the strings null.
		 */
		public PersonItem() {
		}

		public PersonItem(int uid, String name, String url) {
			this.uid = uid;
			this.name = name;
			this.url = url;
		}

		public PersonItem(int uid, String name, String url, int state) {
			this.uid = uid;
			this.name = name;
			this.url = url;
			this.state = state;
		}

		/**
		 * Equality depends only on `uid`: two items with uid 7 but different `name` or `state` are
		 * equal, so `contains` or `remove` matches the first item with that uid.
		 */
		@Override
		public boolean equals(Object obj) {
			if (obj == null || !(obj instanceof PersonItem)) {
				return false;
			}
			if (this == obj) {
				return true;
			}

			PersonItem i = (PersonItem) obj;
			if (i.uid == uid) {
				return true;
			}

			return false;
		}

		@Override
		public int hashCode() {
			// Returning `uid` keeps the hash consistent with `equals`, which also compares only
			// `uid`.
			return uid;
		}
	}

}

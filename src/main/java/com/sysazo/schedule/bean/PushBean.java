/*
 * Push payload with a `red` part (num and id) and a `message` part holding text, type and related
 * ids.
 */
package com.sysazo.schedule.bean;

public class PushBean {
	public class Red {
		public int num;
		public int id;
	}

	public class Message {
		public String title;
		public String content;
		public int type;
		public int courtId;

		public int uid;
		public int inviteId;
		public int scheduleId;
	}

	public Red red;
	public Message message;
}

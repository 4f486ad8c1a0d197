/*
 * Holds two public int counts, invite_num and notify_num, each also reachable through its own
 * getter and setter.
 */
package com.sysazo.schedule.activity;

public class Open_num {
	public int invite_num;
	public int notify_num;
	public int getInvite_num() {
		return invite_num;
	}
	public void setInvite_num(int invite_num) {
		this.invite_num = invite_num;
	}
	public int getNotify_num() {
		return notify_num;
	}
	public void setNotify_num(int notify_num) {
		this.notify_num = notify_num;
	}

}

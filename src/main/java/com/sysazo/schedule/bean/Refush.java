/*
 * One process-wide static flag, false at start, shared by every reader and writer.
 */
package com.sysazo.schedule.bean;

public class Refush {
	public static boolean isRefush = false;
}

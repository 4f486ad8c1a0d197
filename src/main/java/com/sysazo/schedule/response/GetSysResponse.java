package com.sysazo.schedule.response;

import java.util.List;

/**
 * 意见反馈可选的系统列表：code 为 200 时 data 有效
 */
public class GetSysResponse {

	public int code;
	public List<SysInfo> data;

	public static class SysInfo {
		public String Id;
		public String SystemName;
	}
}

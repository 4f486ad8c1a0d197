/*
 * GETs scheduleNum.action for a time range given by the startTime and endTime strings, plus the
 * user, court, token and a whole-day flag. The caller fills the fields, and this class only maps
 * them onto params with the same names.
 */
package com.sysazo.schedule.request;

import android.content.Context;

import com.loopj.android.http.RequestParams;
import com.sysazo.schedule.BaseRequest;

/**
 * 获取某段时间的日程的数量
 * 
 */
public class GetDateFieldScheduleListRequest extends BaseRequest {
	
	public String uid;
	public String courtId;
	public String startTime;
	public String endTime;
	/**
	 * Starts as "0" so the flag has a value even when the caller does not set it; the other fields
	 * start null.
	 */
	public String isWholeDay = "0";
	public String token;

	public GetDateFieldScheduleListRequest(Context context) {
		super(context);
	}

	@Override
	protected String requestAbsoluteUrl() {
		return super.requestAbsoluteUrl() + "scheduleNum.action";
	}

	@Override
	protected String requestMethod() {
		return "GET";
	}

	@Override
	protected RequestParams requestParams() {
		RequestParams params = new RequestParams();
		params.put("uid", uid);
		params.put("courtId", courtId);
		params.put("startTime", startTime);
		params.put("endTime", endTime);
		params.put("isWholeDay", isWholeDay);
		params.put("token", token);
		return params;
	}
}

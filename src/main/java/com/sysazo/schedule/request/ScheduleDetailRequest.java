/*
 * Sends a GET to scheduleDetail.action naming one schedule by scheduleId, with tempScheduleTime
 * and type passed as text, and courtId, uid and token for the caller.
 */
package com.sysazo.schedule.request;

import android.content.Context;

import com.loopj.android.http.RequestParams;
import com.sysazo.schedule.BaseRequest;

public class ScheduleDetailRequest extends BaseRequest {

	public ScheduleDetailRequest(Context context) {
		super(context);
	}

	public String courtId = null;
	public String uid = null;
	public String scheduleId = null;
	public String tempScheduleTime = null;
	public String type = null;
	public String token = null;
	@Override
	public String requestMethod() {
		return "GET";
	}

	@Override
	public String requestAbsoluteUrl() {
		return super.requestAbsoluteUrl() + "scheduleDetail.action";
	}

	@Override
	public RequestParams requestParams() {
		// All six fields are Strings and are put unchanged under their own names, so the caller
		// must format the time value beforehand.
		RequestParams params = new RequestParams();
		params.put("courtId", courtId);
		params.put("uid", uid);
		params.put("scheduleId", scheduleId);
		params.put("tempScheduleTime", tempScheduleTime);
		params.put("type", type);
		params.put("token", token);
		return params;
	}
}

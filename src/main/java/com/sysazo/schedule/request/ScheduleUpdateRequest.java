/*
 * POSTs to updateSchedule.action the schedule as JSON text in json, along with token and uid;
 * apart from the endpoint it matches ScheduleAddRequest.
 */
package com.sysazo.schedule.request;

import android.content.Context;

import com.loopj.android.http.RequestParams;
import com.sysazo.schedule.BaseRequest;

public class ScheduleUpdateRequest extends BaseRequest {

	public ScheduleUpdateRequest(Context context) {
		super(context);
	}

	public String uid = null;
	public String token = null;
	public String json = null;

	@Override
	public String requestMethod() {
		return "POST";
	}

	@Override
	public String requestAbsoluteUrl() {
		return super.requestAbsoluteUrl() + "updateSchedule.action";
	}

	@Override
	public RequestParams requestParams() {
		// json is sent as given, so the caller supplies text that is already serialized.
		RequestParams params = new RequestParams();
		params.put("token", token);
		params.put("uid", uid);

		params.put("json", json);
		return params;
	}
}

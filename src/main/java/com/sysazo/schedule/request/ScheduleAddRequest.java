/*
 * POSTs to addSchedule.action the schedule given as text in json, alongside token and uid.
 */
package com.sysazo.schedule.request;

import android.content.Context;

import com.loopj.android.http.RequestParams;
import com.sysazo.schedule.BaseRequest;

public class ScheduleAddRequest extends BaseRequest {
	public ScheduleAddRequest(Context context) {
		super(context);
	}
	public String uid = null;
	public String token = null;
	/**
	 * Holds text that is already serialized; nothing here builds or checks it, so the caller must
	 * supply the finished JSON.
	 */
	public String json = null;

	@Override
	public String requestMethod() {
		return "POST";
	}

	@Override
	public String requestAbsoluteUrl() {
		return super.requestAbsoluteUrl() + "addSchedule.action";
	}

	@Override
	public RequestParams requestParams() {
		RequestParams params = new RequestParams();
        params.put("token", token);
        params.put("uid", uid);
        params.put("json", json);
		return params;
	}
}

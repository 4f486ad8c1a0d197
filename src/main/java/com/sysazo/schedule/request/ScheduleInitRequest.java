/*
 * Sends a GET to getAddInit.action carrying only the inherited uid, courtId and token; the class
 * declares no fields of its own.
 */
package com.sysazo.schedule.request;

import android.content.Context;

import com.loopj.android.http.RequestParams;
import com.sysazo.schedule.BaseRequest;

/**
 * 请求日志标签列表，日程类型，重复方式等信息的请求
 */
public class ScheduleInitRequest extends BaseRequest {
	public ScheduleInitRequest(Context context) {
		super(context);
	}

	@Override
	public String requestAbsoluteUrl() {
		return super.requestAbsoluteUrl() + "getAddInit.action";
	}

	@Override
	public String requestMethod() {
		return "GET";
	}

	@Override
	public RequestParams requestParams() {
		// These three values come from the base class, so they must be set on the instance before
		// this runs.
		RequestParams params = new RequestParams();
		params.put("uid", uid);
		params.put("courtId", courtId);
		params.put("token", token);
		return params;
	}
}

/*
 * Sends a GET to getAlertSchedule.action carrying only the inherited uid, courtId and token.
 */
package com.sysazo.schedule.request;

import android.content.Context;

import com.loopj.android.http.RequestParams;
import com.sysazo.schedule.BaseRequest;

/**
 * 主页日程提醒 用到的request
 */
public class ScheduleRemindRequest extends BaseRequest {
	public ScheduleRemindRequest(Context context) {
		super(context);
	}

	@Override
	protected String requestAbsoluteUrl() {
		return super.requestAbsoluteUrl() + "getAlertSchedule.action";
	}

	@Override
	protected String requestMethod() {
		return "GET";
	}

	@Override
	protected RequestParams requestParams() {
		// All three values are base-class fields, so they must be filled before the parameters are
		// built.
		RequestParams params = new RequestParams();
		params.put("uid", uid);
		params.put("courtId", courtId);
		params.put("token", token);
		return params;
	}
}

/*
 * Sends a GET to lastRefuseReason.action with uid, token and systemLevel taken from the fields
 * declared here.
 */
package com.sysazo.schedule.request;

import android.content.Context;

import com.loopj.android.http.RequestParams;
import com.sysazo.schedule.BaseRequest;

public class ScheduleRefuseReasonRequest extends BaseRequest {

	public ScheduleRefuseReasonRequest(Context context) {
		super(context);
	}

	public String courtId = null;
	public String uid = null;
	public String scheduleId = null;
	public String tempScheduleTime = null;
	public String type = null;
	public String token = null;
	public String systemLevel = null;

	@Override
	public String requestMethod() {
		return "GET";
	}

	@Override
	public String requestAbsoluteUrl() {
		return super.requestAbsoluteUrl() + "lastRefuseReason.action";
	}

	@Override
	public RequestParams requestParams() {
		RequestParams params = new RequestParams();
		// The parameters are sent under the same names as their fields, and a field left unset
		// stays null.
		params.put("uid", uid);

		params.put("token", token);
		params.put("systemLevel", systemLevel);
		return params;
	}
}

/*
 * POSTs phoneId, userUid, courtId, deptId and loginWay to a login endpoint; no token is part of
 * these parameters.
 */
package com.sysazo.schedule.request;

import android.content.Context;

import com.loopj.android.http.RequestParams;
import com.sysazo.schedule.BaseRequest;

public class ScheduleLoginRequest extends BaseRequest {
	public ScheduleLoginRequest(Context context) {
		super(context);
	}

	public String phoneId = null;

	public String userUid = null;
	public String courtId = null;
	public String deptId = null;
	public String loginWay = null;

	@Override
	public String requestMethod() {
		return "POST";
	}

	@Override
	public String requestAbsoluteUrl() {
		// This URL is fixed in full and does not start from super.requestAbsoluteUrl(), so
		// changing the base address does not move it.
		return "http://login.example:8080/MQService/app/loginConnection";
	}

	@Override
	public RequestParams requestParams() {
		RequestParams params = new RequestParams();
		params.put("phoneId", phoneId);
		params.put("userUid", userUid);
		params.put("courtId", courtId);
		params.put("deptId", deptId);
		params.put("loginWay", loginWay);

		return params;
	}
}

/*
 * GETs getGroupScheduleList.action for one group over a date range. All seven string fields are
 * copied into params with the same names, so the caller sets each one before BaseRequest sends the
 * call.
 */
package com.sysazo.schedule.request;

import android.content.Context;

import com.loopj.android.http.RequestParams;
import com.sysazo.schedule.BaseRequest;

public class GetGroupScheduleRequest extends BaseRequest {

	public String courtId = null;
	public String uid = null;
	public String deptId = null;
	public String groupId = null;
	public String token = null;
	/**
	 * startDate and endDate are plain strings passed as given; this class does not parse them or
	 * check their order.
	 */
	public String startDate = null;
	public String endDate = null;

	public GetGroupScheduleRequest(Context context) {
		super(context);
	}

	@Override
	public String requestMethod() {
		return "GET";
	}

	@Override
	public String requestAbsoluteUrl() {
		return super.requestAbsoluteUrl() + "getGroupScheduleList.action";
	}

	@Override
	public RequestParams requestParams() {
		RequestParams params = new RequestParams();
		params.put("courtId", courtId);
		params.put("deptId", deptId);
		params.put("groupId", groupId);
		params.put("uid", uid);
		params.put("token", token);
		params.put("startDate", startDate);
		params.put("endDate", endDate);
		return params;
	}

}

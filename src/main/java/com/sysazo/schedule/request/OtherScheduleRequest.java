/*
 * Sends a GET to getOtherScheduleList.action with two user ids, uid and otherUid, plus courtId,
 * deptId, a startDate to endDate range and token.
 */
package com.sysazo.schedule.request;

import android.content.Context;

import com.loopj.android.http.RequestParams;
import com.sysazo.schedule.BaseRequest;

public class OtherScheduleRequest extends BaseRequest {

	public String courtId = null;
	public String deptId = null;
	public String uid = null;
	/**
	 * Kept separate from uid so that both ids reach the server under their own parameter names.
	 */
	public String otherUid = null;
	public String token = null;
	public String startDate = null;
	public String endDate = null;

	public OtherScheduleRequest(Context context) {
		super(context);
	}

	@Override
	public String requestMethod() {
		return "GET";
	}

	@Override
	public String requestAbsoluteUrl() {
		return super.requestAbsoluteUrl() + "getOtherScheduleList.action";
	}

	@Override
	public RequestParams requestParams() {
		// Every value is a String and is put unchanged, so the dates must already be in the text
		// form the server expects.
		RequestParams params = new RequestParams();
		params.put("courtId", courtId);
		params.put("deptId", deptId);
		params.put("uid", uid);
		params.put("startDate", startDate);
		params.put("endDate", endDate);
		params.put("otherUid", otherUid);
		params.put("token", token);
		return params;
	}
}

/*
 * Sends a GET to UnReadNum.action carrying only the uid, token and courtId set on the instance.
 */
package com.sysazo.schedule.request;

import android.content.Context;

import com.loopj.android.http.RequestParams;
import com.sysazo.schedule.BaseRequest;

/**
 * 个人消息未读数量信息
 */
public class MyMessageNumRequest extends BaseRequest {
	public String uid = null;
	public String token = null;
	public String courtId = null;

	public MyMessageNumRequest(Context context) {
		super(context);
	}
	@Override
	protected String requestMethod() {
		return "GET";
	}

	@Override
	protected String requestAbsoluteUrl() {
		return super.requestAbsoluteUrl() + "UnReadNum.action";
	}

	@Override
	protected RequestParams requestParams() {
		// The parameter names match the field names, so renaming a field here does not change what
		// the server receives.
		RequestParams params = new RequestParams();
		params.put("token", token);
		params.put("uid",uid);
		params.put("courtId", courtId);
		return params;
	}
}

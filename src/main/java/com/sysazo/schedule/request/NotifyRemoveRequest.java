/*
 * Sends a GET to readNotify.action carrying notifyId together with the caller's token, uid and
 * courtId, all of which stay null until the caller assigns them.
 */
package com.sysazo.schedule.request;

import android.content.Context;

import com.loopj.android.http.RequestParams;
import com.sysazo.schedule.BaseRequest;

/**
 * 通知去除Request
 */
public class NotifyRemoveRequest extends BaseRequest {
	public String uid = null;
	public String token = null;
	public String courtId = null;
	public String notifyId = null;

	public NotifyRemoveRequest(Context context) {
		super(context);
	}
	@Override
	protected String requestMethod() {
		return "GET";
	}

	@Override
	protected String requestAbsoluteUrl() {
		return super.requestAbsoluteUrl() + "readNotify.action";
	}

	@Override
	protected RequestParams requestParams() {
		// Each call builds fresh parameters from the four fields, each under the same name as its
		// field.
		RequestParams params = new RequestParams();
		params.put("token", token);
		params.put("uid",uid);
		params.put("courtId", courtId);
		params.put("notifyId", notifyId);
		return params;
	}
}

/*
 * Sends a GET to myNotify.action for the page numbered currentPage, with the inherited uid,
 * courtId and token.
 */
package com.sysazo.schedule.request;

import android.content.Context;

import com.loopj.android.http.RequestParams;
import com.sysazo.schedule.BaseRequest;

/**
 * 分页通知请求Request
 */
public class ScheduleNotifyRequest extends BaseRequest {
	public int currentPage;

	public ScheduleNotifyRequest(Context context) {
		super(context);
	}

	@Override
	protected String requestAbsoluteUrl() {
		return super.requestAbsoluteUrl() + "myNotify.action";
	}

	@Override
	protected String requestMethod() {
		return "GET";
	}

	@Override
	protected RequestParams requestParams() {
		RequestParams params = new RequestParams();
		params.put("uid", uid);
		params.put("courtId", courtId);
		// The int page is sent as text, so a fresh instance sends "0".
		params.put("currentPage", currentPage + "");
		params.put("token", token);
		return params;
	}
}

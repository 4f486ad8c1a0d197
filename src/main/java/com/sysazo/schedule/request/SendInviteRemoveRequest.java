/*
 * Sends a GET to readSendMessage.action naming a schedule by scheduleId, together with token, uid
 * and courtId.
 */
package com.sysazo.schedule.request;

import android.content.Context;

import com.loopj.android.http.RequestParams;
import com.sysazo.schedule.BaseRequest;

/**
 * 发出邀请消息去除
 */
public class SendInviteRemoveRequest extends BaseRequest {
	public String uid = null;
	public String token = null;
	public String courtId = null;
	public String scheduleId = null;

	public SendInviteRemoveRequest(Context context) {
		super(context);
	}

	@Override
	protected String requestMethod() {
		return "GET";
	}

	@Override
	protected String requestAbsoluteUrl() {
		return super.requestAbsoluteUrl() + "readSendMessage.action";
	}

	@Override
	protected RequestParams requestParams() {
		// All four fields start as null and are put unchanged under their own names, so the caller
		// must assign each one before the call.
		RequestParams params = new RequestParams();
		params.put("token", token);
		params.put("uid", uid);
		params.put("courtId", courtId);
		params.put("scheduleId", scheduleId);
		return params;
	}
}

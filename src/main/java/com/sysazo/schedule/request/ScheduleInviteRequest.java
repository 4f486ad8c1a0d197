/*
 * Sends a GET to messageList.action for one page, chosen by type and currentPage, with the
 * inherited uid, courtId and token.
 */
package com.sysazo.schedule.request;

import android.content.Context;

import com.loopj.android.http.RequestParams;
import com.sysazo.schedule.BaseRequest;

public class ScheduleInviteRequest extends BaseRequest {
	public int type;
	public int currentPage;

	public ScheduleInviteRequest(Context context) {
		super(context);
	}

	@Override
	protected String requestAbsoluteUrl() {
		return super.requestAbsoluteUrl() + "messageList.action";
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
		// Both ints are turned into text by concatenation, so if they are left unset, type and
		// currentPage are sent as "0".
		params.put("type", type + "");
		params.put("currentPage", currentPage + "");
		params.put("token", token);
		return params;
	}
}

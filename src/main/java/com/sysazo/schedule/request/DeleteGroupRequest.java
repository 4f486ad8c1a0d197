/*
 * Sends a GET to groupDelete.action that names the group by groupId, with the user ID and token.
 * The fields start null, and the caller fills them before BaseRequest issues the call.
 */
package com.sysazo.schedule.request;

import android.content.Context;

import com.loopj.android.http.RequestParams;
import com.sysazo.schedule.BaseRequest;

public class DeleteGroupRequest extends BaseRequest {
	public String uid = null;
	public String groupId = null;
	public String token = null;

	public DeleteGroupRequest(Context context) {
		super(context);
	}

	@Override
	protected String requestMethod() {
		return "GET";
	}

	@Override
	protected String requestAbsoluteUrl() {
		return super.requestAbsoluteUrl() + "groupDelete.action";
	}

	@Override
	protected RequestParams requestParams() {
		RequestParams params = new RequestParams();
		params.put("uid", uid);
		params.put("groupId", groupId);
		params.put("token", token);
		return params;
	}
}

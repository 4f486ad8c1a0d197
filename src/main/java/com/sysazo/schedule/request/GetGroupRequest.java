/*
 * GETs groupDetail.action for one group. It sends groupId, the user ID and the token straight from
 * the public fields, which stay null until the caller sets them.
 */
package com.sysazo.schedule.request;

import android.content.Context;

import com.loopj.android.http.RequestParams;
import com.sysazo.schedule.BaseRequest;

public class GetGroupRequest extends BaseRequest {
	public String uid = null;
	public String groupId = null;
	public String token = null;

	public GetGroupRequest(Context context) {
		super(context);
	}

	@Override
	protected String requestMethod() {
		return "GET";
	}

	@Override
	protected String requestAbsoluteUrl() {
		return super.requestAbsoluteUrl() + "groupDetail.action";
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

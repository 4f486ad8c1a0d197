/*
 * POSTs group data to addOrUpdateGroup.action. The five public string fields map one to one onto
 * params of the same names, and BaseRequest combines them with the method and URL below.
 */
package com.sysazo.schedule.request;

import android.content.Context;

import com.loopj.android.http.RequestParams;
import com.sysazo.schedule.BaseRequest;

public class AddGroupRequest extends BaseRequest {
	/**
	 * These fields start as empty strings, not null, so any field left unset still goes out as an
	 * empty value.
	 */
	public String uid = "";
	public String groupId = "";
	public String groupName = "";
	/**
	 * Passed as one string; any joining of several user IDs is up to the caller.
	 */
	public String groupUserIds = "";
	public String token = "";

	public AddGroupRequest(Context context) {
		super(context);
	}

	@Override
	protected String requestMethod() {
		return "POST";
	}

	@Override
	protected String requestAbsoluteUrl() {
		return super.requestAbsoluteUrl() + "addOrUpdateGroup.action";
	}

	@Override
	protected RequestParams requestParams() {
		RequestParams params = new RequestParams();
		params.put("uid", uid);
		params.put("groupId", groupId);
		params.put("groupName", groupName);
		params.put("groupUserIds", groupUserIds);
		params.put("token", token);
		return params;
	}
}

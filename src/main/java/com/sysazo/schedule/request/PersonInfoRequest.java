/*
 * Sends a GET to personInfo.action with employeeId and the inherited uid, courtId and token.
 */
package com.sysazo.schedule.request;

import android.content.Context;

import com.loopj.android.http.RequestParams;
import com.sysazo.schedule.BaseRequest;

/**
 * 个人信息
 */
public class PersonInfoRequest extends BaseRequest {
	public String employeeId;
	
	public PersonInfoRequest(Context context) {
		super(context);
	}

	@Override
	protected String requestMethod() {
		return "GET";
	}

	@Override
	protected String requestAbsoluteUrl() {
		return super.requestAbsoluteUrl() + "personInfo.action";
	}

	@Override
	protected RequestParams requestParams() {
		RequestParams params = new RequestParams();
		params.put("uid", uid);
		params.put("courtId", courtId);
		// Concatenating with "" means a null employeeId is sent as the text "null" rather than
		// left out.
		params.put("employeeId", employeeId + "");
		params.put("token", token);
		return params;
	}
}

/*
 * Describes a GET request to a fixed login URL that asks for an auth code, sending the userName
 * and scope fields as parameters. Both fields default to empty strings, so they must be assigned
 * before requestParams builds the parameters.
 */
package com.sysazo.schedule.bean;

import android.content.Context;

import com.loopj.android.http.RequestParams;
import com.sysazo.schedule.BaseRequest;

public class GetAuthCodeBean extends BaseRequest {

	public GetAuthCodeBean(Context mContext) {
		super(mContext);
	}

	@Override
	public String requestMethod() {
		return "GET";
	}

	@Override
	public String requestAbsoluteUrl() {
		return "http://m.mobile-office.example:8082/ydbg/login.do?action=getAuthCode";
	}

	public String userName = "";
	public String scope = "";

	@Override
	public RequestParams requestParams() {
		RequestParams params = new RequestParams();
		params.put("userName", userName);
		params.put("scope", scope);
		return params;
	}
}

/*
 * Builds a GET to authorization.action that carries court, department and user IDs but no token.
 * Its URL is derived from the shared base rather than appended to it directly.
 */
package com.sysazo.schedule.request;

import android.content.Context;

import com.loopj.android.http.RequestParams;
import com.sysazo.schedule.BaseRequest;

/**
 *	获取接口权限
 */

public class AuthorizationRequest extends BaseRequest {
	public String  courtId= null;
	public String deptid= null;
	public String uid = null;			//个人信息-用户ID

	public AuthorizationRequest(Context context) {
		super(context);
	}
	
	@Override
	protected String requestMethod() {
		return "GET";
	}
	
	@Override
	protected String requestAbsoluteUrl() {
		// String.replace drops every "/api" in the base URL, so a base of the form X/api/ becomes
		// X/ before the action name is appended.
		String url = super.requestAbsoluteUrl().replace("/api", "") + "authorization.action";
		return url;
	}
	
	@Override
	protected RequestParams requestParams() {
		RequestParams params = new RequestParams();
		params.put("courtId", courtId);
		params.put("deptid", deptid);
		params.put("uid", uid);
		return params;
	}	

}

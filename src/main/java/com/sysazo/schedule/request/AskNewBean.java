/*
 * Sends a GET to schedule/newList.action with the user ID and a type string. Unlike most requests
 * here it sends no token, and its overrides are public.
 */
package com.sysazo.schedule.request;

import android.content.Context;

import com.loopj.android.http.RequestParams;
import com.sysazo.schedule.BaseRequest;

public class AskNewBean  extends BaseRequest {
	
	public String uid = null;
	/**
	 * Defaults to "0", which is what the params carry unless the caller sets another type.
	 */
	public String newType = "0";
	
	public AskNewBean(Context context) {
		super(context);
	}

	@Override
	public String requestMethod() {
		return "GET";
	}

	@Override
	public String requestAbsoluteUrl() {
		return super.requestAbsoluteUrl() + "schedule/newList.action";
	}
	
	@Override
	public RequestParams requestParams() {
		RequestParams params = new RequestParams();
		params.put("uid", uid);
		params.put("newType",newType);
		return params;
	}

}

/*
 * GETs lastLocation.action with just the user ID and token. The caller sets both public fields
 * before BaseRequest sends the call.
 */
package com.sysazo.schedule.request;

import android.content.Context;

import com.loopj.android.http.RequestParams;
import com.sysazo.schedule.BaseRequest;

/**
 *	历史位置
 */
public class HistoryAddressRequest extends BaseRequest {
	

	public String uid = null;			//个人信息-用户ID
	public String token = null;		//拿token

	public HistoryAddressRequest(Context context) {
		super(context);
	}
	
	@Override
	protected String requestMethod() {
		return "GET";
	}
	
	@Override
	protected String requestAbsoluteUrl() {
		return super.requestAbsoluteUrl() + "lastLocation.action";
	}
	
	@Override
	protected RequestParams requestParams() {
		RequestParams params = new RequestParams();
		params.put("token", token);
		params.put("uid", uid);
		return params;
	}
}

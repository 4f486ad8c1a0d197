/*
 * GETs one birthday record from birthdayDetail.action by its id, together with the court, user and
 * token. Callers set the string fields before BaseRequest runs the call.
 */
package com.sysazo.schedule.request;

import android.content.Context;

import com.loopj.android.http.RequestParams;
import com.sysazo.schedule.BaseRequest;

public class BirthdayDetailRequest extends BaseRequest {

	public String courtId = null;			
	public String uid = null;			
	public String token = null;				
	public String id = null;	
	public String twoAlertBeforeStart = null;
	public String isEvent;

	public BirthdayDetailRequest(Context context) {
		super(context);
	}

	@Override
	public String requestMethod() {
		return "GET";
	}

	@Override
	public String requestAbsoluteUrl() {
		return super.requestAbsoluteUrl() + "birthdayDetail.action";
	}

	@Override
	public RequestParams requestParams() {
		RequestParams params = new RequestParams();
		params.put("courtId", courtId);
		params.put("uid", uid);
		params.put("token", token);
		// id is a string here, so it is sent exactly as the caller formatted it.
		params.put("id", id);
		return params;
	}
}

/*
 * GETs the contact list from getcontacts.action. It declares no fields of its own and sends the
 * uid, courtId and token it inherits from BaseRequest, so the caller sets those on the instance
 * before running it.
 */
package com.sysazo.schedule.request;

import android.content.Context;

import com.loopj.android.http.RequestParams;
import com.sysazo.schedule.BaseRequest;

public class ContactRequest extends BaseRequest {

	public ContactRequest(Context context) {
		super(context);
	}

	@Override
	protected String requestMethod() {
		return "GET";
	}

	@Override
	protected String requestAbsoluteUrl() {
		return super.requestAbsoluteUrl() + "getcontacts.action";
	} 

	@Override
	protected RequestParams requestParams() {
		RequestParams params = new RequestParams();
		params.put("uid", uid);
		params.put("courtId", courtId);
		params.put("token", token);
		return params;
	}
	
}

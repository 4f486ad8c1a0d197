/*
 * POSTs to addOrUpdateBirthday.action with the court, user and token plus a json field. The caller
 * fills json before BaseRequest builds the request from these overrides.
 */
package com.sysazo.schedule.request;

import android.content.Context;

import com.loopj.android.http.RequestParams;
import com.sysazo.schedule.BaseRequest;

public class AddBirthdayRequest extends BaseRequest {
	public String courtId = null;
	public String uid = null;
	public String token = null;
	/**
	 * Sent unchanged as the single "json" param; this class does no encoding, so the caller must
	 * pass an already serialized string.
	 */
	public String json = null;

	public AddBirthdayRequest(Context context) {
		super(context);
	}

	@Override
	protected String requestMethod() {
		return "POST";
	}

	@Override
	protected String requestAbsoluteUrl() {
		return super.requestAbsoluteUrl() + "addOrUpdateBirthday.action";
	}

	@Override
	protected RequestParams requestParams() {
		RequestParams params = new RequestParams();
		params.put("courtId", courtId);
		params.put("token", token);
		params.put("uid", uid);
		params.put("json", json);
		return params;
	}
}

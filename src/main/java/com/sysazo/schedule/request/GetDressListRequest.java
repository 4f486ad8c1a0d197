/*
 * Sends a GET for lastDressing.action with only the user ID and token. Both are strings the caller
 * sets before BaseRequest builds the call.
 */
package com.sysazo.schedule.request;

import android.content.Context;

import com.loopj.android.http.RequestParams;
import com.sysazo.schedule.BaseRequest;

public class GetDressListRequest extends BaseRequest {

	public String uid;
	public String token;

	public GetDressListRequest(Context context) {
		super(context);
	}

	@Override
	protected String requestAbsoluteUrl() {
		return super.requestAbsoluteUrl() + "/lastDressing.action";
	}

	@Override
	protected String requestMethod() {
		return "GET";
	}

	@Override
	protected RequestParams requestParams() {
		RequestParams params = new RequestParams();
		params.put("uid", uid);
		params.put("token", token);
		return params;
	}
}

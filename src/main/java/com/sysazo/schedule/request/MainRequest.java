/*
 * Builds the GET request for index.action: the caller fills courtId, uid, token and the startDate
 * to endDate range, and requestParams copies each field into the query under its own name.
 */
package com.sysazo.schedule.request;

import android.content.Context;

import com.loopj.android.http.RequestParams;
import com.sysazo.schedule.BaseRequest;

public class MainRequest extends BaseRequest {

	public MainRequest(Context context) {
		super(context);
	}

	public String courtId = null;
	public String uid = null;
	public String token = null;
	public String startDate = null;
	public String endDate = null;
	
	@Override
	public String requestMethod() {
		return "GET";
	}

	@Override
	public String requestAbsoluteUrl() {
		return super.requestAbsoluteUrl() + "index.action";
	}

	@Override
	public RequestParams requestParams() {
		// A new RequestParams is built on every call, so the parameters always show the fields'
		// values at the time of the call.
		RequestParams params = new RequestParams();
		params.put("courtId", courtId);
		params.put("uid", uid);
		params.put("token",token );
		params.put("startDate", startDate);
		params.put("endDate", endDate);
		return params;
	}
}

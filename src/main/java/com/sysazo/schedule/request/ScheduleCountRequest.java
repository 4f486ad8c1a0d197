/*
 * POSTs moduleName with uid to addModuleName.action; only these two fields are sent, and no token
 * is included.
 */
package com.sysazo.schedule.request;

import android.content.Context;

import com.loopj.android.http.RequestParams;
import com.sysazo.schedule.BaseRequest;

public class ScheduleCountRequest extends BaseRequest {

	public ScheduleCountRequest(Context context) {
		super(context);
	}

	public String uid = null;
	public String moduleName = null;

	@Override
	public String requestMethod() {
		return "POST";
	}

	@Override
	public String requestAbsoluteUrl() {
		return super.requestAbsoluteUrl() + "addModuleName.action";
	}

	@Override
	public RequestParams requestParams() {
		// Both values are put exactly as set, so a field left unset keeps its initial null.
		RequestParams params = new RequestParams();
		params.put("uid", uid);
		params.put("moduleName", moduleName);
		return params;
	}
}

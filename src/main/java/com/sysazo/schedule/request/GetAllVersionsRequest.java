/*
 * GETs schedule/versionAll.action with no fields for the caller to set, so every instance sends
 * the same two fixed params.
 */
package com.sysazo.schedule.request;

import android.content.Context;

import com.loopj.android.http.RequestParams;
import com.sysazo.schedule.BaseRequest;

/**
 * 获取所有版本更新方式
 * 
 */

public class GetAllVersionsRequest extends BaseRequest {
	
	public GetAllVersionsRequest(Context mContext) {
		super(mContext);
	}

	@Override
	public String requestMethod() {
		return "GET";
	}

	@Override
	public String requestAbsoluteUrl() {
		return super.requestAbsoluteUrl()+"schedule/versionAll.action";
	}

	@Override
	public RequestParams requestParams() {
		RequestParams params = new RequestParams();
		// The platform value and the appPower flag are literals, so changing them here changes
		// every version query.
		params.put("type","android");
		params.put("appPower","1");
		return params;
	}
}

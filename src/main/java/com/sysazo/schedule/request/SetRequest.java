/*
 * Sends a GET to getSetList.action carrying only uid and token, both inherited, so they must be
 * set on the instance first.
 */
package com.sysazo.schedule.request;

import android.content.Context;

import com.loopj.android.http.RequestParams;
import com.sysazo.schedule.BaseRequest;

/**
 * 个人设置分类请求
 */
public class SetRequest extends BaseRequest {
	public SetRequest(Context context) {
		super(context);
	}

	@Override
	protected String requestAbsoluteUrl() {
		return super.requestAbsoluteUrl() + "getSetList.action";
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

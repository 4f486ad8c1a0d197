/*
 * Sends a GET to visibleList.action with the inherited uid, pid and token.
 */
package com.sysazo.schedule.request;

import android.content.Context;

import com.loopj.android.http.RequestParams;
import com.sysazo.schedule.BaseRequest;

/**
 * 个人设置请求
 */
public class SetItemRequest extends BaseRequest {
	public SetItemRequest(Context context) {
		super(context);
	}

	@Override
	protected String requestAbsoluteUrl() {
		return super.requestAbsoluteUrl() + "visibleList.action";
	}

	@Override
	protected String requestMethod() {
		return "GET";
	}

	@Override
	protected RequestParams requestParams() {
		RequestParams params = new RequestParams();
		params.put("uid", uid);
		// pid is inherited; this class declares no fields and sets none of the three values
		// itself.
		params.put("pid", pid);
		params.put("token", token);
		return params;
	}
}

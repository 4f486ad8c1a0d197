/*
 * Sends uid, token, a type number and a scheduleShowId to updateSubscribe.action to change one
 * subscription.
 */
package com.sysazo.schedule.request;

import android.content.Context;

import com.loopj.android.http.RequestParams;
import com.sysazo.schedule.BaseRequest;

/**
 * 订阅或取消订阅一个日程类型
 */
public class UpdateSubscribeRequest extends BaseRequest {

	/**
	 * These fields hide the same-named fields from BaseRequest, so requestParams sends these
	 * values and the caller must set them.
	 */
	public String uid = null;
	public String token = null;
	public int type;
	public int scheduleShowId;

	public UpdateSubscribeRequest(Context context) {
		super(context);
	}

	@Override
	protected String requestAbsoluteUrl() {
		return super.requestAbsoluteUrl() + "updateSubscribe.action";
	}

	@Override
	protected RequestParams requestParams() {
		RequestParams params = new RequestParams();
		params.put("uid", uid);
		params.put("type", type + "");
		params.put("scheduleShowId", scheduleShowId + "");
		params.put("token", token);
		return params;
	}
}

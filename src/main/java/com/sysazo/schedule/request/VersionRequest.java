/*
 * Asks schedule/version.action for version info with a GET that carries only type and appType.
 */
package com.sysazo.schedule.request;

import android.content.Context;

import com.loopj.android.http.RequestParams;
import com.sysazo.schedule.BaseRequest;

/**
 * 检查版本更新
 */
public class VersionRequest extends BaseRequest {

	public String type = null;
	public String appType = null;

	public VersionRequest(Context context) {
		super(context);
	}

	@Override
	protected String requestMethod() {
		return GET;
	}

	@Override
	protected String requestAbsoluteUrl() {
		return super.requestAbsoluteUrl() + "schedule/version.action";
	}

	/**
	 * Unlike the other requests here, no uid or token is sent; both values stay null unless the
	 * caller sets them.
	 */
	@Override
	protected RequestParams requestParams() {
		RequestParams params = new RequestParams();
		params.put("type", type);
		params.put("appType", appType);
		return params;
	}
}

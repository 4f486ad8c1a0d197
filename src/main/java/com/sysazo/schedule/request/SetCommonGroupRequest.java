/*
 * POSTs to addOrCancleCommonGroup.action a commonGroupId and an isCommon flag, with uid and token;
 * the same endpoint both sets and clears the flag.
 */
package com.sysazo.schedule.request;

import android.content.Context;

import com.loopj.android.http.RequestParams;
import com.sysazo.schedule.BaseRequest;

/***
 * 设置通讯录常用联系人
 */
public class SetCommonGroupRequest extends BaseRequest{

	/**
	 * The fields start as empty strings rather than null, so a field that is never set is still
	 * sent, with an empty value.
	 */
	public String uid ="";
	public String commonGroupId = "";
	public String isCommon = ""; // 是否常用,1常用;0取消
	public String token ="";

    public SetCommonGroupRequest(Context context) {
		super(context);
	}

	@Override
	protected String requestMethod() {
		return "POST";
	}

	@Override
	protected String requestAbsoluteUrl() {
		return super.requestAbsoluteUrl()+ "addOrCancleCommonGroup.action";
	}

	@Override
	protected com.loopj.android.http.RequestParams requestParams() {
		RequestParams params = new RequestParams();
		params.put("uid",uid);
		params.put("commonGroupId",commonGroupId);
		params.put("isCommon",isCommon);
		params.put("token",token);
		return params;
	}
}

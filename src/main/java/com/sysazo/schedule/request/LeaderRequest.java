/*
 * GETs getLeaderUserList.action with the token, user, court and a type string. All four start null
 * and are passed through as given, so the caller chooses the list type by setting type.
 */
package com.sysazo.schedule.request;

import android.content.Context;

import com.loopj.android.http.RequestParams;
import com.sysazo.schedule.BaseRequest;

/**
 *	领导列表
 */
public class LeaderRequest extends BaseRequest {
	public String uid = null;			//个人信息-用户ID
	public String token = null;		//拿token
	public String courtId = null;
	public String type = null;

	public LeaderRequest(Context context) {
		super(context);
	}
	
	@Override
	protected String requestMethod() {
		return "GET";
	}
	
	@Override
	protected String requestAbsoluteUrl() {
		return super.requestAbsoluteUrl() + "getLeaderUserList.action";
	}
	
	@Override
	protected RequestParams requestParams() {
		RequestParams params = new RequestParams();
		params.put("token", token);
		params.put("uid", uid);
		params.put("courtId", courtId);
		params.put("type", type);
		return params;
	}
}

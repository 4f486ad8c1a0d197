/*
 * Builds a GET call to readReceiveMessage.action that carries the user, token, court and invite
 * IDs. Callers set the public fields first. BaseRequest then reads the method, URL and params from
 * the three overrides below.
 */
package com.sysazo.schedule.request;

import android.content.Context;

import com.loopj.android.http.RequestParams;
import com.sysazo.schedule.BaseRequest;

public class AcceptInviteRemoveRequest extends BaseRequest {
	
	public String uid = null;			//个人信息-用户ID
	public String token = null;		//拿token
	public String courtId = null;
	public String inviteId = null;		//邀请id
	
	public AcceptInviteRemoveRequest(Context context) {
		super(context);
	}
	
	@Override
	protected String requestMethod() {
		return "GET";
	}
	
	@Override
	protected String requestAbsoluteUrl() {
		return super.requestAbsoluteUrl() + "readReceiveMessage.action";
	}
	
	@Override
	protected RequestParams requestParams() {
		// Each field goes under a key of the same name, with no conversion or checks, so the
		// caller decides every value sent.
		RequestParams params = new RequestParams();
		params.put("token", token);
		params.put("uid", uid);
		params.put("courtId", courtId);
		params.put("inviteId", inviteId);
		return params;
	}

}

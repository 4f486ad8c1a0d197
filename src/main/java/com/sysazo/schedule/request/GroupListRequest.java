/*
 * GETs groupList.action. It sends its own groupId and keyWord alongside the uid, token and courtId
 * it inherits from BaseRequest, so the caller sets all five on the instance.
 */
package com.sysazo.schedule.request;

import android.content.Context;

import com.loopj.android.http.RequestParams;
import com.sysazo.schedule.BaseRequest;

public class GroupListRequest extends BaseRequest {

	public String groupId;
	public String keyWord;

	public GroupListRequest(Context context) {
		super(context);
	}

	@Override
	public String requestAbsoluteUrl() {
		return super.requestAbsoluteUrl() + "groupList.action";
	}

	@Override
	public String requestMethod() {
		return "GET";
	}
 

	@Override
	public RequestParams requestParams() {
		RequestParams params = new RequestParams();
		params.put("uid", uid);
		params.put("groupId", groupId);
		params.put("keyWord", keyWord);
		params.put("token", token);
		params.put("courtId", courtId);
		return params;
	}
 
}

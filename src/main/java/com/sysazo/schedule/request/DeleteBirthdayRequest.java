/*
 * Sends a GET to deleteBirthday.action that identifies the record by id, together with the court,
 * user and token.
 */
package com.sysazo.schedule.request;

import android.content.Context;

import com.loopj.android.http.RequestParams;
import com.sysazo.schedule.BaseRequest;

/**
 *  删除生日
 *
 */
public class DeleteBirthdayRequest extends BaseRequest {
	public String courtId = null;			
	public String uid = null;	
	public String token = null;			
	/**
	 * An int, so it has no unset state: if it is never assigned it is 0, and the params carry "0".
	 */
	public int id;
	public DeleteBirthdayRequest(Context context) {
		super(context);
	}

	@Override
	public String requestMethod() {
		return "GET";
	}

	@Override
	public String requestAbsoluteUrl() {
		return super.requestAbsoluteUrl() + "deleteBirthday.action";
	}

	@Override
	public RequestParams requestParams() {
		RequestParams params = new RequestParams();
		params.put("courtId", courtId);
		params.put("token", token);
		params.put("uid",uid);
		// Concatenation renders the id as decimal text, e.g. 305 becomes "305".
		params.put("id",id+"");
		return params;
	}
}

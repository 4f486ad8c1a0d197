/*
 * GETs personPhotosList.action with the user ID, court ID and token.
 */
package com.sysazo.schedule.request;

import android.content.Context;

import com.loopj.android.http.RequestParams;
import com.sysazo.schedule.BaseRequest;

public class GetPictureRequest extends BaseRequest{

	/**
	 * These start as empty strings rather than null, so each key still carries an empty value if
	 * the caller leaves it unset.
	 */
	public String uid = "";
	public String courtId = "";
	public String token = "";

	public GetPictureRequest(Context context) {
		super(context);
	}

	@Override
	protected String requestMethod() {
		return "GET";
	}

	@Override
	protected String requestAbsoluteUrl() {
		return super.requestAbsoluteUrl() + "personPhotosList.action";
	}

	@Override
	protected RequestParams requestParams() {
		RequestParams params = new RequestParams();
		params.put("uid", uid);
		params.put("courtId", courtId);
		params.put("token", token);
		return params;
	}

}

/*
 * Sends the chosen photo id, with uid and token, to setPersonPhoto.action under the base URL.
 */
package com.sysazo.schedule.request;

import android.content.Context;

import com.loopj.android.http.RequestParams;
import com.sysazo.schedule.BaseRequest;

/**
 * 设置头像（从个人照片中选一张）
 */
public class UpdatePictureRequest extends BaseRequest {

	public String employeePhotoId = null;

	public UpdatePictureRequest(Context context) {
		super(context);
	}

	@Override
	protected String requestAbsoluteUrl() {
		return super.requestAbsoluteUrl() + "setPersonPhoto.action";
	}

	@Override
	protected RequestParams requestParams() {
		RequestParams params = new RequestParams();
		params.put("uid", uid);
		// employeePhotoId stays null unless the caller sets it before the request runs; uid and
		// token are inherited.
		params.put("employeePhotoId", employeePhotoId);
		params.put("token", token);
		return params;
	}
}

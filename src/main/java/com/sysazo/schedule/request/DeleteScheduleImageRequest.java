/*
 * Sends a GET to delScheduleImage.action that names one schedule image by its string ID, with the
 * court, user and token. All values are taken from public fields the caller sets.
 */
package com.sysazo.schedule.request;

import android.content.Context;

import com.loopj.android.http.RequestParams;
import com.sysazo.schedule.BaseRequest;

/**
 *  删除图片
 *
 */
public class DeleteScheduleImageRequest extends BaseRequest {
	public String courtId = null;			
	public String uid = null;	
	public String token = null;			
	/**
	 * Kept as a string, so the caller's formatting is passed through unchanged.
	 */
	public String scheduleImageId = null;
	public DeleteScheduleImageRequest(Context context) {
		super(context);
	}

	@Override
	public String requestMethod() {
		return "GET";
	}

	@Override
	public String requestAbsoluteUrl() {
		return super.requestAbsoluteUrl() + "delScheduleImage.action";
	}

	@Override
	public RequestParams requestParams() {
		RequestParams params = new RequestParams();
		params.put("courtId", courtId);
		params.put("token", token);
		params.put("uid",uid);
		params.put("scheduleImageId",scheduleImageId);
		return params;
	}
}

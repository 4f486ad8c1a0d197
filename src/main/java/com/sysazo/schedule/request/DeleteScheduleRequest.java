/*
 * Sends a GET to deleteSchedule.action. Besides the court, user and token it carries the schedule
 * ID, a tempScheduleTime string, a delete type and a notify flag, all filled by the caller before
 * BaseRequest runs the request.
 */
package com.sysazo.schedule.request;

import android.content.Context;

import com.loopj.android.http.RequestParams;
import com.sysazo.schedule.BaseRequest;

/**
 *  删除日程
 *
 */
public class DeleteScheduleRequest extends BaseRequest {
	public String courtId = null;			
	public String uid = null;	
	public String token = null;			
	public int scheduleId;
	public String tempScheduleTime = null;
	public int deletetype;
	/**
	 * Set to 0, which is what the params carry unless the caller changes it; deletetype and
	 * scheduleId, as ints, also default to 0.
	 */
	public int isnotify = 0;

	public DeleteScheduleRequest(Context context) {
		super(context);
	}

	@Override
	public String requestMethod() {
		return "GET";
	}

	@Override
	public String requestAbsoluteUrl() {
		return super.requestAbsoluteUrl() + "deleteSchedule.action";
	}

	@Override
	public RequestParams requestParams() {
		RequestParams params = new RequestParams();
		params.put("courtId", courtId);
		params.put("token", token);
		params.put("uid",uid);
		// Ints become decimal text by concatenation, e.g. scheduleId 88 becomes "88".
		params.put("scheduleId",scheduleId+"");
		params.put("tempScheduleTime",tempScheduleTime);
		params.put("deletetype",deletetype+"");
		params.put("isnotify",isnotify+"");
		return params;
	}
}

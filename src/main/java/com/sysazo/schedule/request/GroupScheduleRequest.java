/*
 * GETs getGroupScheduleList.action for a group and a date range. The court, department, user,
 * dates and group come from fields declared here, while token is the inherited BaseRequest field,
 * so the caller must set it on the instance as well.
 */
package com.sysazo.schedule.request;

import android.content.Context;

import com.loopj.android.http.RequestParams;
import com.sysazo.schedule.BaseRequest;

public class GroupScheduleRequest extends BaseRequest {

	public String courtId = null;
	public String deptId = null;
	public String uid = null;
	public String startDate = null;
	public String endDate = null; 
	public String groupId = null;

	public GroupScheduleRequest(Context context) {
		super(context);
	}

	@Override
	public String requestMethod() {
		return "GET";
	}

	@Override
	public String requestAbsoluteUrl() {
		return super.requestAbsoluteUrl() + "getGroupScheduleList.action";
	} 

	@Override
	public RequestParams requestParams() {
		RequestParams params = new RequestParams();
		params.put("courtId", courtId);
		params.put("deptId", deptId);
		params.put("uid", uid);
		params.put("startDate", startDate);
		params.put("endDate", endDate);
		params.put("groupId",groupId);
		params.put("token",token);
		return params;
	}

}

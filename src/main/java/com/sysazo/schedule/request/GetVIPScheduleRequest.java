/*
 * GETs getHistoryAlertSchedule.action with the court, user and token plus rank, year and day
 * params.
 */
package com.sysazo.schedule.request;

import android.content.Context;

import com.loopj.android.http.RequestParams;
import com.sysazo.schedule.BaseRequest;

public class GetVIPScheduleRequest extends BaseRequest {
	public String uid = null;
	public String courtId = null;
	public String rank = null;
	public String year = null;
	public String day = null;
	public String token = null;

	public GetVIPScheduleRequest(Context context) {
		super(context);
	}

	@Override
	public String requestMethod() {
		return "GET";
	}

	@Override
	public String requestAbsoluteUrl() {
		return super.requestAbsoluteUrl() + "getHistoryAlertSchedule.action";
	}

	@Override
	public RequestParams requestParams() {
		RequestParams params = new RequestParams();
		params.put("courtId", courtId);
		params.put("uid", uid);
		// rank, year and day are sent as the literal strings "3", "1" and "0" on every call, so
		// changing what goes out means editing these lines.
		params.put("rank", "3");
		params.put("year", "1");
		params.put("day", "0");
		params.put("token", token);
		return params;
	}

}

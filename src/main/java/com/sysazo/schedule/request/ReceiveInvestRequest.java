/*
 * POSTs to receiveInvest.action a status for the schedule numbered scheduleId, with refuse as a
 * further text field, along with uid and token.
 */
package com.sysazo.schedule.request;

import android.content.Context;

import com.loopj.android.http.RequestParams;
import com.sysazo.schedule.BaseRequest;

public class ReceiveInvestRequest extends BaseRequest {
	public ReceiveInvestRequest(Context context) {
		super(context);
	}
	public String status = null;
	public String uid = null;
	public String token = null;
	public int scheduleId ;
	public String refuse = null;

	@Override
	public String requestMethod() {
		return "POST";
	}

	@Override
	public String requestAbsoluteUrl() {
		return super.requestAbsoluteUrl() + "receiveInvest.action";
	}

	@Override
	public RequestParams requestParams() {
		RequestParams params = new RequestParams();
        params.put("token", token);
        params.put("uid", uid);
        // scheduleId is an int, so it is turned into text here; if it is never set it is sent as
        // "0".
        params.put("scheduleId", scheduleId+"");
        params.put("status",status );
        params.put("refuse", refuse);
		return params;
	}
}

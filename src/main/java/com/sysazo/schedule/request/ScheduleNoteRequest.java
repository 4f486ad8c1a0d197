/*
 * Extends BaseRequests, not BaseRequest, and POSTs a filtered query to
 * getIsEventScheduleList.action: type, keyWord and the checkDateStr and lastDateStr strings, plus
 * the inherited uid, courtId and token.
 */
package com.sysazo.schedule.request;

import android.content.Context;

import com.loopj.android.http.RequestParams;
import com.sysazo.schedule.BaseRequests;

/*
 * 有提醒事项备注的事项列表
 */
public class ScheduleNoteRequest extends BaseRequests {
	public int type;
	public String keyWord;
	public String checkDateStr;
	public String lastDateStr;

	public ScheduleNoteRequest(Context context) {
		super(context);
	}

	@Override
	protected String requestAbsoluteUrl() {
		return super.requestAbsoluteUrl() + "getIsEventScheduleList.action";
	}

	@Override
	protected String requestMethod() {
		return "POST";
	}

	@Override
	protected RequestParams requestParams() {
		RequestParams param = new RequestParams();
		param.put("uid", uid);
		param.put("courtId", courtId);
		// type is an int sent as text, so if it is unset it becomes "0"; the date strings are sent
		// exactly as given.
		param.put("type", type + "");
		param.put("keyWord", keyWord);
		param.put("checkDateStr", checkDateStr);
		param.put("lastDateStr", lastDateStr);
		param.put("token", token);
		return param;
	}
}

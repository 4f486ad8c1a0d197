/*
 * Writes one personal setting to updateVisible.action: the pid given to the constructor, plus
 * typeId, isSelected and timeStr, which the caller sets.
 */
package com.sysazo.schedule.request;

import android.content.Context;

import com.loopj.android.http.RequestParams;
import com.sysazo.schedule.BaseRequest;

/**
 * 修改一项个人设置（可见性开关或默认提醒时间），visibleList.action 的写操作
 */
public class UpdateVisibleRequest extends BaseRequest {

	public String typeId = null;
	public String isSelected = null;
	public String timeStr = null;

	public UpdateVisibleRequest(Context context, int pid) {
		super(context);
		// pid is an inherited String field, so the int is turned into text here; for example 3
		// becomes "3".
		this.pid = pid + "";
	}

	@Override
	protected String requestAbsoluteUrl() {
		return super.requestAbsoluteUrl() + "updateVisible.action";
	}

	@Override
	protected RequestParams requestParams() {
		RequestParams params = new RequestParams();
		params.put("uid", uid);
		params.put("pid", pid);
		params.put("typeId", typeId);
		params.put("isSelected", isSelected);
		params.put("timeStr", timeStr);
		params.put("token", token);
		return params;
	}
}

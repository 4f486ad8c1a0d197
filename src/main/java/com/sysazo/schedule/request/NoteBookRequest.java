/*
 * POSTs a paged query to getIsNotebookList.action: keyWord and currentPage are declared here,
 * while uid, courtId and token are inherited fields that must be set before requestParams runs.
 */
package com.sysazo.schedule.request;

import android.content.Context;

import com.loopj.android.http.RequestParams;
import com.sysazo.schedule.BaseRequest;

/*
 * 当前事项关联的记事本
 */
public class NoteBookRequest extends BaseRequest {
	public String keyWord;
	public int currentPage;

	public NoteBookRequest(Context context) {
		super(context);
	}

	@Override
	protected String requestAbsoluteUrl() {
		return super.requestAbsoluteUrl() + "getIsNotebookList.action";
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
		
		param.put("token", token);
		param.put("keyWord", keyWord);
		// The int page is turned into text by concatenation, so the default 0 is sent as "0".
		param.put("currentPage", currentPage + "");
		return param;
	}
}

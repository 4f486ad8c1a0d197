/*
 * Sends a GET to service/sendMessage.action with uid, id and url, added on top of whatever
 * parameters BaseRequest.requestParams already supplies.
 */
package com.sysazo.schedule.request;

import android.content.Context;

import com.loopj.android.http.RequestParams;
import com.sysazo.schedule.BaseRequest;

import org.apache.http.Header;
import org.json.JSONObject;

public class RemindRequest extends BaseRequest {
	public RemindRequest(Context context) {
		super(context);
	}

	public String uid;
	public String id;
	public String url;

	@Override
	public String requestAbsoluteUrl() {
		return super.requestAbsoluteUrl()+ "service/sendMessage.action";
	}

	@Override
	public String requestMethod() {
		return "GET";
	}

	@Override
	public RequestParams requestParams() {
		// Starting from super.requestParams keeps the base parameters, and add appends values
		// instead of replacing them.
		RequestParams params = super.requestParams();
		params.add("uid", uid);
		params.add("id", id);
		params.add("url", url);
		return params;
	}

	@Override
	protected void insideParserData(Header[] header, JSONObject data) {

		super.insideParserData(header, data);
	}
}

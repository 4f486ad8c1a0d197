/*
 * POSTs to addOrUpdateCommonPersons.action with a contact's uid and a common flag. The two int
 * fields here are turned into text, while uid and token come from BaseRequest, since this class
 * does not declare them.
 */
package com.sysazo.schedule.request;

import android.content.Context;

import com.loopj.android.http.RequestParams;
import com.sysazo.schedule.BaseRequest;

public class AddOrUpdateCommonPersonRequest  extends BaseRequest {
	// 通讯录中人的uid
	public int contactsUid;
	// 是否为常用联系人
	public int isAddCommon;

	public AddOrUpdateCommonPersonRequest(Context context) {
		super(context);
	}

	@Override
	protected String requestMethod() {
		return "POST";
	}

	@Override
	protected String requestAbsoluteUrl() {
		return super.requestAbsoluteUrl() + "addOrUpdateCommonPersons.action";
	}

	@Override
	protected RequestParams requestParams() {
		RequestParams params = new RequestParams();
		params.put("uid", uid);
		// Concatenating with "" turns the ints into decimal text, e.g. contactsUid 57 becomes
		// "57"; a field never assigned goes out as "0".
		params.put("contactsUid",contactsUid+"");
		params.put("isAddCommon",isAddCommon+"");
		params.put("token",token);
		return params;
	}

}

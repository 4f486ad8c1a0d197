/*
 * POSTs a birthday list query to getIsBirthdayList.action. The caller picks the kind of query by
 * filling only the fields that mode needs, and this class copies all seven into params.
 */
package com.sysazo.schedule.request;

import android.content.Context;

import com.loopj.android.http.RequestParams;
import com.sysazo.schedule.BaseRequest;

public class BirthdayRequest extends BaseRequest {

	/**
	 * 请求生日列表：params
	 * uid	用户ID
	 * token	权限令牌
	 * courtId	单位ID
	 * keyWord	生日人员关键字（搜索时添加）
	 * checkDateStr	查询时间（非搜索时添加 new ）
	 * lastDateStr	查询时间(下拉刷新时添加)
	 * type	列表类型
	 */
	//请求的参数
	public int uid;
	public int courtId;
	public String keyWord;
	public String checkDateStr;
	public String lastDateStr;
	public String token;
	public int type;

	public BirthdayRequest(Context mContext) {
		super(mContext);
	}

	@Override
	public String requestMethod() {
		return "POST";
	}

	@Override
	public String requestAbsoluteUrl() {
		return super.requestAbsoluteUrl() + "getIsBirthdayList.action";
	}

	@Override
	public RequestParams requestParams() {
		RequestParams params = new RequestParams();
		// uid, courtId and type are ints turned into text by concatenation, so uid 1024 becomes
		// "1024". An int that was never assigned goes out as "0" rather than being left out.
		params.put("uid", uid +"");
		params.put("courtId", courtId+"");
		params.put("keyWord", keyWord);
		params.put("checkDateStr", checkDateStr);
		params.put("lastDateStr", lastDateStr);
		params.put("type", type+"");
		params.put("token", token);
		return params;
	}

}

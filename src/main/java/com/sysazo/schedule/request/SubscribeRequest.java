/*
 * Adds nothing to SubscribeListRequest beyond passing the context to its constructor.
 */
package com.sysazo.schedule.request;

import android.content.Context;

/**
 * 日程订阅字典（类型标签）请求，与订阅列表是同一接口
 */
public class SubscribeRequest extends SubscribeListRequest {

	public SubscribeRequest(Context context) {
		super(context);
	}
}

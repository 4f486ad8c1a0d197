package com.sysazo.bjcourt.http;

public interface HttpCallback {

	/** 请求开始，tag 为请求标记（未设时为 url） */
	void onStart(String tag);

	/** 请求结束，失败时 response 为 null */
	void onFinish(String response, String tag);
}

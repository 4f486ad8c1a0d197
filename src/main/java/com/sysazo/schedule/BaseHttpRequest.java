/*
 * Sends BaseRequest and BaseRequests objects through one shared AsyncHttpClient. getInstance
 * creates the single instance on first use, under a lock. parserRequest and parserRequests read
 * the URL, parameters, method and response handler from the request object. They log the URL and
 * parameters, then pass everything to the private get or post wrapper. The request's own handler
 * receives the result asynchronously.
 */
package com.sysazo.schedule;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.sysazo.schedule.util.Loger;

public class BaseHttpRequest {
	private static final String TAG = BaseHttpRequest.class.getSimpleName();
	/**
	 * Lock for the lazy creation in getInstance, so that concurrent first calls build only one
	 * instance.
	 */
	private static final Object mInstanceSync = new Object();
	private static BaseHttpRequest baseHttpRequest = null;
	private AsyncHttpClient asyncHttpClient = null;

	private BaseHttpRequest() {
		asyncHttpClient = new AsyncHttpClient();
		Loger.e("maxconnectcount",""+asyncHttpClient.getMaxConnections());
	}

	public static BaseHttpRequest getInstance() {
		// The null check and the creation both happen inside the lock, so every call returns the
		// same object and the same client.
		synchronized (mInstanceSync) {
			if (baseHttpRequest == null)
				baseHttpRequest = new BaseHttpRequest();
		}
		return baseHttpRequest;
	}

	/**
	 * 使用get方式请求数据
	 * 
	 * @param url
	 *            String型参数，请求路径
	 * @param params
	 *            RequestParams型参请求参数，封装了请求类型、请求动作和文件信息等
	 * @param responseHandler
	 *            AsyncHttpResponseHandler型参数，封装了请求成功和请求失败时执行的方法
	 */
	private void get(String url, RequestParams params, AsyncHttpResponseHandler responseHandler) {
		asyncHttpClient.get(url, params, responseHandler);
	}

	/**
	 * 使用post方法请求数据
	 * 
	 * @param url
	 *            String型参数，请求路径
	 * @param params
	 *            RequestParams型参请求参数，封装了请求类型、请求动作和文件信息等
	 * @param responseHandler
	 *            AsyncHttpResponseHandler型参数，封装了请求成功和请求失败时执行的方法
	 */
	private void post(String url, RequestParams params, AsyncHttpResponseHandler responseHandler) {
		asyncHttpClient.post(url, params, responseHandler);
	}

	/**
	 * 解析请求,请求类型(get或post)，请求路径和请求参数等
	 * 
	 * @param baseRequest
	 *            BaseRequest类型，封装请求类型、请求参数等
	 * 
	 * */
	public void parserRequest(BaseRequest baseRequest) {
		Loger.e("requestAbsoluteUrl", baseRequest.requestAbsoluteUrl());
		Loger.e("requestParams", baseRequest.requestParams().toString());
		
		// Only a case-insensitive match with GET sends a GET; any other method, e.g. "POST" or
		// "PUT", is sent as POST.
		if (baseRequest.requestMethod().equalsIgnoreCase(BaseRequest.GET))
			get(baseRequest.requestAbsoluteUrl(), baseRequest.requestParams(), baseRequest.getAsyncHttpResponseHandler());
		else {
			post(baseRequest.requestAbsoluteUrl(), baseRequest.requestParams(), baseRequest.getAsyncHttpResponseHandler());
		}
	}
	
	/**
	 * 解析请求,接口为 BaseRequests
	 * */
	public void parserRequests(BaseRequests baseRequest) {
		Loger.e("requestAbsoluteUrl", baseRequest.requestAbsoluteUrl());
		Loger.e("requestParams", baseRequest.requestParams().toString());
		
		if (baseRequest.requestMethod().equalsIgnoreCase(BaseRequest.GET))
			get(baseRequest.requestAbsoluteUrl(), baseRequest.requestParams(), baseRequest.getAsyncHttpResponseHandler());
		else {
			post(baseRequest.requestAbsoluteUrl(), baseRequest.requestParams(), baseRequest.getAsyncHttpResponseHandler());
		}
	}
	
	/**
	 * Returns the one client that every request uses, so a setting changed on it applies to all
	 * later requests.
	 */
	public AsyncHttpClient getClient()
	{
	   return asyncHttpClient;	
	}
}

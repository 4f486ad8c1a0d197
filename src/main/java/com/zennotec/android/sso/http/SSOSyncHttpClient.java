/*
 * Sends GET and POST requests for an SSO action through one shared loopj SyncHttpClient, which
 * runs each request on the calling thread; the client is created on first use from the configured
 * URL.
 */
package com.zennotec.android.sso.http;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.SyncHttpClient;

public class SSOSyncHttpClient extends SSOHttpClient{
	private static SyncHttpClient client;
	
	public static void get(String action, RequestParams params, AsyncHttpResponseHandler responseHandler){
		getSyncHttpClient().get(getActionUrl(action), params, responseHandler);
	}
	
	public static void post(String action, RequestParams params, AsyncHttpResponseHandler responseHandler){
		getSyncHttpClient().post(getActionUrl(action), params, responseHandler);
	}
	
	/**
	 * Scheme and port are read once, when the client is first built.
	 */
	private static SyncHttpClient getSyncHttpClient(){
		if(client == null){
			if(isHttps()){
				// keep server certificate verification enabled
				client = new SyncHttpClient(false, DEFAULT_HTTP_PORT, getPort());
			}else{
				client = new SyncHttpClient();
			}
		}
		return client;
	}
	
}

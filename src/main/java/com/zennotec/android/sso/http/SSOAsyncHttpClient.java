/*
 * Sends GET and POST requests for an SSO action through one shared loopj AsyncHttpClient, built
 * lazily on first use from the configured server URL.
 */
package com.zennotec.android.sso.http;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

public class SSOAsyncHttpClient extends SSOHttpClient {
	private static AsyncHttpClient client;
	
	public static void get(String action, RequestParams params, AsyncHttpResponseHandler responseHandler){
		makeSureAsynchronousMode(responseHandler);
		getAsyncHttpClient().get(getActionUrl(action), params, responseHandler);
	}
	
	public static void post(String action, RequestParams params, AsyncHttpResponseHandler responseHandler){
		makeSureAsynchronousMode(responseHandler);
		getAsyncHttpClient().post(getActionUrl(action), params, responseHandler);
	}
	
	/**
	 * Turns off synchronous mode so callbacks are posted back instead of run on the worker thread;
	 * a null handler is skipped.
	 */
	private static void makeSureAsynchronousMode(AsyncHttpResponseHandler responseHandler){
		if(responseHandler != null){
			responseHandler.setUseSynchronousMode(false);
		}
	}
	
	/**
	 * Built once, so whether it is set up for HTTPS ports is fixed by the server URL set before
	 * the first request.
	 */
	private static AsyncHttpClient getAsyncHttpClient(){
		if(client == null){
			if(isHttps()){
				// keep server certificate verification enabled
				client = new AsyncHttpClient(false, DEFAULT_HTTP_PORT, getPort());
			}else{
				client = new AsyncHttpClient();
			}
		}
		return client;
	}
}

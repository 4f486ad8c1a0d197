/*
 * Builds request parameters for each SSO action and sends them through the client classes. Device
 * id and package name go out as "deviceId" and "appKey" only when not blank; login runs on the
 * synchronous client, while logout, user info and auth-code requests go through the asynchronous
 * one.
 */
package com.zennotec.android.sso.http;

import android.util.Log;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.zennotec.android.sso.LoginParams;
import com.zennotec.android.sso.StringUtils;

import java.io.UnsupportedEncodingException;

import org.apache.http.Header;

public class SSOHttpUtils {
	
	private static final String TAG = SSOHttpUtils.class.getSimpleName();
	
	public static void login(LoginParams loginParams, String deviceId, String packageName, AsyncHttpResponseHandler handler){
		RequestParams params = initRequestParams(deviceId, packageName);
		// With login parameters present, all four credential fields are sent, null values as empty
		// strings; without them only device id and app key are sent.
		if(loginParams != null){
			String userName = StringUtils.nullToEmpty(loginParams.getUserName());
			String password = StringUtils.nullToEmpty(loginParams.getPassword());
			String scope = StringUtils.nullToEmpty(loginParams.getScope());
			String authcode = StringUtils.nullToEmpty(loginParams.getAuthcode());
			
			params.put("userName", userName);
			params.put("password", password);
			params.put("scope", scope);
			params.put("authcode", authcode);
		}
		// Runs on the calling thread, so the handler's callbacks have fired by the time this
		// returns.
		SSOSyncHttpClient.get("login", params, handler);
	}
	
	public static void logout(String deviceId, String packageName, AsyncHttpResponseHandler handler){
		RequestParams params = initRequestParams(deviceId, packageName);
		SSOAsyncHttpClient.get("logout", params, handler);
	}
	
	public static void getLoginUserInfo(String deviceId, String packageName, AsyncHttpResponseHandler handler){
		RequestParams params = initRequestParams(deviceId, packageName);
		SSOAsyncHttpClient.get("getLoginUserInfo", params, handler);
	}
	
	public static void requestAuthCode(String username, String scope, String packageName, AsyncHttpResponseHandler handler){
		AsyncHttpResponseHandler responseHandler =  handler;
		// A missing handler is replaced by one that ignores the response, so the request still
		// goes out.
		if(handler == null){
			responseHandler = new AsyncHttpResponseHandler(){
				@Override
				public void onSuccess(int statusCode, Header[] headers,
						byte[] responseBody) {
				}
				@Override
				public void onFailure(int statusCode, Header[] headers,
						byte[] responseBody, Throwable error) {
				}
			};
		}
		// Sends no device id; the package name still goes as "appKey".
		RequestParams params = new RequestParams();
		putParamIfIsNotBlank(params, "username", username);
		putParamIfIsNotBlank(params, "scope", scope);
		putParamIfIsNotBlank(params, "appKey", packageName);
		SSOAsyncHttpClient.get("requestAuthCode", params, responseHandler);
	}
	
	public static RequestParams initRequestParams(String deviceId, String packageName){
		RequestParams params = new RequestParams();
		putParamIfIsNotBlank(params, "deviceId", deviceId);
		putParamIfIsNotBlank(params, "appKey", packageName);
		return params;
	}
	
	/**
	 * Skips the put when params is null or key or value is blank, leaving the field out of the
	 * request entirely.
	 */
	public static void putParamIfIsNotBlank(RequestParams params, String key, String value){
		if(params != null && !StringUtils.isBlank(key) && !StringUtils.isBlank(value)){
			params.put(key, value);
		}
	}
	
	/**
	 * Gives null for a null or empty body, or when the charset name is not supported.
	 */
	public static String getResponseString(byte[] responseBody, String charset){
		String responseStr = null;
		if(responseBody != null && responseBody.length > 0){
			try {
				responseStr = new String(responseBody, charset);
			} catch (UnsupportedEncodingException e) {
				Log.e(TAG, "UnsupportedEncodingException", e);
			}
		}
		return responseStr;
	}
}

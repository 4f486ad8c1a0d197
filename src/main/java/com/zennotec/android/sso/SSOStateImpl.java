/*
 * Binder-side SSO session state. On construction it asks the server for the user currently logged
 * in for this device and app, then stores the uid and all user fields for clients to read. Login,
 * logout and lookups arrive as binder calls, while server answers land in async HTTP callbacks
 * that overwrite the shared fields. isInited reports only that the first lookup has answered,
 * whether or not it succeeded.
 */
package com.zennotec.android.sso;

import android.content.Intent;
import android.os.RemoteException;
import android.util.Log;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.zennotec.android.sso.http.ResultUtils;
import com.zennotec.android.sso.http.SSOHttpUtils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

class SSOStateImpl extends SSOState.Stub {

    private final static String TAG = SSOStateImpl.class.getSimpleName();

    /**
     * Volatile because response callbacks write these fields while binder calls read them,
     * possibly on other threads.
     */
    private volatile String userId;
    private volatile Map<String, String> userInfo;
    private String deviceId;
    private String packageName;
    private volatile String loginResult;
    volatile boolean inited = false;

    /**
     * deviceId and appKey are read from the binding intent first, because the lookup started by
     * init sends them to the server.
     */
    SSOStateImpl(Intent intent) {
		deviceId = intent.getStringExtra("deviceId");
		packageName  = intent.getStringExtra("appKey");
		init();
	}

    /**
     * 第一次使用后台Service时调用，获取已经登录账号信息
     */
	private void init(){
		// 第一次使用，获取当前登录用户信息
		if(StringUtils.isBlank(userId)){
			SSOHttpUtils.getLoginUserInfo(deviceId, packageName, new AsyncHttpResponseHandler() {
				@Override
				public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
					inited = true;
					String resultJsonString = SSOHttpUtils.getResponseString(responseBody, getCharset());
					setLoginUserInfo(resultJsonString);
				}

				@Override
				public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
					// Failure also marks init as done, so polling clients stop waiting even though
					// no user was loaded.
					inited = true;
					String errorMsg = SSOHttpUtils.getResponseString(responseBody, getCharset());
					Log.e(TAG, errorMsg, error);
				}
			});
		}
		else {
			inited = true;
		}
	}

	/**
     * 检查是否初始化，用于终端应用的检测
     * @return 初始化是否完成
     */
	@Override
	public boolean isInited() throws RemoteException {
		return inited;
	}

	/**
	 * 设置登陆用户信息
	 * @param resultJsonString 来自于SSO服务器返回的Result格式Json信息
	 */
	private void setLoginUserInfo(String resultJsonString){
		// Nothing changes unless the response parses and reports success with a data object; an
		// error response only logs its message.
		JSONObject resultJson = ResultUtils.toJSONOObject(resultJsonString);
		if(resultJson != null){
			if(ResultUtils.isSuccess(resultJson)) {
				JSONObject userInfoJson = ResultUtils.getDatas(resultJson);
				if(userInfoJson != null){
					userId = ResultUtils.getString(userInfoJson, "uid");
					// The map is filled locally and published in one assignment, so readers see
					// either the old map or the complete new one. Every field, uid included,
					// becomes a string entry.
					Map<String, String> info = new HashMap<String, String>(userInfoJson.length());
					for(Iterator<?> keyIte = userInfoJson.keys(); keyIte.hasNext(); ){
						String key = keyIte.next().toString();
						String value = ResultUtils.getString(userInfoJson, key);
						info.put(key, value);
					}
					userInfo = info;
				}
			}
			else {
				// 显示错误信息
				String message = ResultUtils.getMessage(resultJson);
				if(StringUtils.isNotBlank(message)){
					Log.e(TAG, message);
				}
			}
		}
	}

    /**
     * 获取登录的用户的用户ID
     * @return 用户ID
     */
	@Override
	public String getLoginUserId() throws RemoteException {
		return userId;
	}

	/**
     * 登出
     */
	@Override
	public void logout() throws RemoteException {
		// 清空变量
		userId = null;
		// Both fields are cleared before the server call, so the session is already empty even if
		// the server logout later fails, which is only logged.
		userInfo = null;
		// 在SSO服务器端进行登出操作
		SSOHttpUtils.logout(deviceId,packageName,new AsyncHttpResponseHandler() {

				@Override
				public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				}

				@Override
				public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
					String errorMsg = SSOHttpUtils.getResponseString(responseBody, getCharset());
					Log.e(TAG, errorMsg, error);
				}
			});
	}

	/**
	 * 登录
	 * @param userName 用户名
	 * @param password 密码
	 * @param scope 应用域
	 * @param authcode 认证码
	 * @return 登录结果的Json
	 */
	@Override
	public String login(String userName, String password, String scope, String authcode) throws RemoteException {
		LoginParams loginParams = new LoginParams(userName, password, scope, authcode);
		SSOHttpUtils.login(loginParams,deviceId,packageName,new AsyncHttpResponseHandler() {

				@Override
				public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
					// 登录成功
					loginResult = SSOHttpUtils.getResponseString(responseBody, getCharset());
					// 存入该用户信息
					setLoginUserInfo(loginResult);
				}

				@Override
				public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
					String errorMsg = SSOHttpUtils.getResponseString(responseBody, getCharset());
					try {
						// A failure is turned into a result-style JSON with code "-1" and the
						// response text as message, for example {"code":"-1","message":"<response
						// text>"}.
						JSONObject obj = new JSONObject();
						obj.put("code", "-1");
						obj.put("message", errorMsg);
						loginResult = obj.toString();
					} catch (JSONException e) {
						Log.e(TAG,e.getMessage(),e);
					}
					Log.e(TAG, errorMsg, error);
				}
			});
		return loginResult;
	}

	/**
	 * 获取某个key的value数据
	 * @param key 键值
	 * @return 对应的value值
	 */
	@Override
	public String getLoginUserInfo(String key) throws RemoteException {
		// A null key or no loaded user gives null, as does a key absent from the map.
		return (this.userInfo != null && key != null) ? this.userInfo.get(key) : null;
	}
}

package com.zennotec.android.sso;

import android.content.Context;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.zennotec.android.sso.http.SSOHttpClient;
import com.zennotec.android.sso.http.SSOHttpUtils;

public class SSOUtils {

	/**
	 * 请求认证码
	 * @param context 上下文信息
	 * @param username 用户名
	 * @param scope 应用域
	 * @param packageName 应用包名
	 * @param handler 请求结果处理实例
	 */
	public static void requestAuthCode(Context context,String username,String scope,String packageName, final AsyncHttpResponseHandler handler){
		String ssoUrl = SSOUrlProvider.getZennotecSsoUrl(context);
		if(ssoUrl != null && !ssoUrl.isEmpty()){
			SSOHttpClient.setSsoUrl(ssoUrl);
		}
		SSOHttpUtils.requestAuthCode(username, scope, packageName, handler);
	}
	
}

/*
 * Reads the SSO server address from a properties file in the app's assets and caches it in a
 * static field. A null or empty cache causes another read on the next call.
 */
package com.zennotec.android.sso;

import android.content.Context;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * SSO服务器地址提供适配器
 */
class SSOUrlProvider {

	//SSO服务器地址变量名称
	private static final String KEY_SSO_URL = "zennotec.sso.url";
	//配置文件名称
	private static final String PROP_FILE_NAME = "config.properties";
	private static final String TAG = SSOUrlProvider.class.getSimpleName();

	/**
	 * 获取sso服务器地址
	 * @param context 系统上下文
	 * @return sso服务器地址
	 */
	public static String getZennotecSsoUrl(Context context) {
		if(ssoUrl == null || ssoUrl.isEmpty()){
			Properties props = getProperties(context);
			
			// getProperties never returns null, so a missing or unreadable file ends here as a
			// missing key. That case is logged and returns the current cached value.
			if(props != null && props.containsKey(KEY_SSO_URL)){
				ssoUrl = props.getProperty(KEY_SSO_URL);
			}
			else {
				String errorMsg = "【/assets/" + PROP_FILE_NAME + "】中未找到【" + KEY_SSO_URL + "】配置项";
				Log.e(TAG, errorMsg);
			}
		}
		return ssoUrl;
	}

	/**
	 * 获取配置文件信息
	 * @param context 系统上下文
	 * @return 配置文件的Properties实例
	 */
	private static Properties getProperties(Context context) {
		Properties propterties = new Properties();
		InputStream input = null;
		try {
			input = context.getAssets().open(PROP_FILE_NAME);//加载properties文件到输入流  
			propterties.load(input);  
		} catch (IOException e) {
			Log.e(TAG,"读取【/assets/" + PROP_FILE_NAME + "】出现错误",e);
		} finally {
			if (input != null) {
				try {
					input.close();
				} catch (IOException e) {
				}
			}
		}
		// On a read error the properties stay empty rather than null.
		return propterties;
	}
	
	/** Sso服务器地址 */
	private static String ssoUrl = null;
}

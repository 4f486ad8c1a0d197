/*
 * Keeps the SSO server base URL and derives request URLs, scheme and port from it for the client
 * subclasses; setSsoUrl must run before any request.
 */
package com.zennotec.android.sso.http;

import android.util.Log;

import com.zennotec.android.sso.StringUtils;

import java.net.MalformedURLException;
import java.net.URL;

public class SSOHttpClient {
	
	private static final String TAG = SSOHttpClient.class.getSimpleName();
	
	protected static final String SSO_RELATIVE_PATH = "/sso.do";
	
	protected static final int DEFAULT_HTTP_PORT = 80;
	protected static final int DEFAULT_HTTPS_PORT = 443;
	
	private static String SSO_SERVER_URL;
	
	/**
	 * For action "login" this yields the base URL followed by "/sso.do?action=login".
	 */
	protected static String getActionUrl(String action){
		return getAbsoluteUrl() + "?action=" + action;
	}
	
	protected static String getAbsoluteUrl(){
		return SSO_SERVER_URL + SSO_RELATIVE_PATH;
	}
	
	public static void setSsoUrl(String ssoUrl){
		SSO_SERVER_URL = ssoUrl;
	}
	
	protected static  boolean isHttps(){
		boolean isHttps = false;
		if(StringUtils.isNotBlank(SSO_SERVER_URL)){
			isHttps = SSO_SERVER_URL.startsWith("https");
		}
		return isHttps;
	}
	
	/**
	 * Falls back to 80 when the URL is blank or malformed; for a URL with no explicit port,
	 * getPort returns -1 and 443 or 80 is then chosen by scheme.
	 */
	protected static int getPort(){
		int port = DEFAULT_HTTP_PORT;
		if(StringUtils.isNotBlank(SSO_SERVER_URL)){
			try {
				URL url = new URL(SSO_SERVER_URL);
				port = url.getPort();
				if(port < 0){
					if(isHttps()){
						port = DEFAULT_HTTPS_PORT;
					}else{
						port = DEFAULT_HTTP_PORT;
					}
				}
			} catch (MalformedURLException e) {
				Log.e(TAG, e.getMessage(), e);
			}
		}
		return port;
	}
}

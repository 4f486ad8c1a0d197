/*
 * Bound service that sets the SSO server address on the shared HTTP client when created and hands
 * every binding the same SSOStateImpl binder.
 */
package com.zennotec.android.sso;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.zennotec.android.sso.http.SSOHttpClient;

/**
 * SSO后台服务，实现统一用户登录的作用，提供认证过的用户的用户ID
 */
public class SSOService extends Service {

	private SSOStateImpl ssoState;
	
    @Override
    public void onCreate() {
    	super.onCreate();
        //获取SSO服务器的地址
		String ssoUrl = SSOUrlProvider.getZennotecSsoUrl(getApplicationContext());
		SSOHttpClient.setSsoUrl(ssoUrl);
    }

    @Override
    public IBinder onBind(Intent intent) {
    	// Built once from the first binding intent, so later clients share that intent's deviceId
    	// and appKey.
    	if(ssoState == null){
    		ssoState = new SSOStateImpl(intent);
    	}
        return ssoState;
    }
}

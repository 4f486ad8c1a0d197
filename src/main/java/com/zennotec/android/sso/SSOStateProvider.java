/*
 * Client-side helper that binds an app to SSOService, passing a device id and the app's package
 * name in the binding intent. When the binder arrives, it polls isInited on a background task
 * every 500 ms for up to 5 s. It then reports the state to the callback on the thread that
 * received the connection. onDestroy must be called to unbind, and it also drops the stored state.
 */
package com.zennotec.android.sso;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.RemoteException;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;

public class SSOStateProvider {
	
    private final static String TAG = SSOStateProvider.class.getSimpleName();

	private Context context;
	private SSOState ssoState;
	private SSOServiceConnection con;

	/**
	 * 构造函数
	 * @param context 系统上下文
	 * @param ssoCallback 回调接口实例
	 */
	public SSOStateProvider(Context context, final SSOServiceConnectionCallback ssoCallback, boolean isStartSSO) {
		this.context = context;
		init(ssoCallback,isStartSSO);
	}

	/**
	 * 构造函数
	 * @param context 系统上下文
	 * @param ssoCallback 回调接口实例
	 */
	public SSOStateProvider(Context context, final SSOServiceConnectionCallback ssoCallback) {
		this.context = context;
		init(ssoCallback,true);
	}
	/**
	 * @param ssoCallback 回调接口实例
	 * @param isStartSSO 是否先启动Service
	 */
	private void init(final SSOServiceConnectionCallback ssoCallback, boolean isStartSSO){
		// 获取在AndroidManifest文件中配置的SSOService
		Intent intent = getSSOIntent();
		con = new SSOServiceConnection(ssoCallback);
		// 开启Service
		if(isStartSSO){
			// When isStartSSO is true, starting as well as binding keeps the service running after
			// this client unbinds.
			context.startService(intent);
		}
		context.bindService(intent, con, Context.BIND_AUTO_CREATE);
	}
	
	private Intent getSSOIntent(){
		final Intent i = new Intent (context , SSOService.class);
		setDeviceId(i);
		setPackageName(i);
		return i;
	}
	
	private void setDeviceId(Intent intent){
		String deviceId = null;
		try {
			TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			// This call can throw, for example without the phone-state permission; the catch then
			// leaves deviceId null, so the Android ID below is used instead.
			deviceId = tm.getDeviceId();
		} catch (Exception e) {
			Log.e(TAG, e.getMessage(), e);
		}
		
		if(StringUtils.isBlank(deviceId)){
			deviceId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		}
		intent.putExtra("deviceId", deviceId);
	}
	
	private void setPackageName(Intent intent){
		String packageName = context.getPackageName();
		intent.putExtra("appKey", packageName);
	}

	private class SSOServiceConnection implements ServiceConnection{

		SSOServiceConnectionCallback callback;
		
		private SSOServiceConnection(SSOServiceConnectionCallback callback){
			this.callback = callback;
		}
		
		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			ssoState = SSOState.Stub.asInterface(service);
			
			if(callback != null){
				// A null binder is reported at once, without waiting for init.
				if(ssoState == null){
					callback.onSSOServiceConnected(ssoState);
				}
				else {
					final int totalWaitTime = 5000;
					final int waitTimePerTime = 500;
					
					// Created here so the callback runs on this thread's looper rather than on the
					// background task.
					final Handler handler = new Handler(){
		    			@Override
		    			public void handleMessage(Message msg) {
		    				switch(msg.what){
		    				case 1:
		    					callback.onSSOServiceConnected(ssoState);
								break;
							default:
								break;
		    				}
		    			}
		    		};
					
					AsyncTask<Void, Void, Void> asyncTask = new AsyncTask<Void, Void, Void>() {

						@Override
						protected Void doInBackground(Void... params) {
							int waitTime = 0;
							try {
								SSOState state;
								// Copying ssoState into a local stops the loop once a disconnect
								// clears the field. Trace: if init finishes at 1.2 s, the checks
								// run at 0, 500, 1000 and 1500 ms and the loop exits at 1500. If
								// init never finishes, the loop sleeps ten times and exits at
								// 5000.
								while((state = ssoState) != null && !state.isInited() && waitTime < totalWaitTime){
									Thread.sleep(waitTimePerTime);
									waitTime += waitTimePerTime;
								}
							} catch (RemoteException e) {
								Log.e(TAG, "remote call of login failed", e);
							} catch (InterruptedException e) {
								Log.e(TAG, "remote call of login failed", e);
							}
							// Sent alike after a finished init, a timeout or a caught error.
							handler.sendEmptyMessage(1);
							return null;
						}
						
					};
					asyncTask.execute();
				}
			}
			Log.d(TAG, "onServiceConnected");
		}

		@Override
		public void onServiceDisconnected(ComponentName name) {
			if(callback != null){
				// The callback receives the state before it is cleared below.
				callback.onSSOServiceDisconnected(ssoState);
			}
			
			if(ssoState != null){
				ssoState = null;
			}
			Log.d(TAG, "onServiceDisconnected");
		}
	}
	
	/**
	 * 此方法必须调用，应用在onDestroy时调用此方法，用来取消Service绑定
	 */
	public void onDestroy(){
		// Guarded so that a second onDestroy does not unbind twice.
		if(con != null){
			context.unbindService(con);
			con = null;
		}
		ssoState = null;
	}

}

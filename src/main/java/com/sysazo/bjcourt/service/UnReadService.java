package com.sysazo.bjcourt.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * 未读消息服务，由 UserApplication 启动
 */
public class UnReadService extends Service {

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}

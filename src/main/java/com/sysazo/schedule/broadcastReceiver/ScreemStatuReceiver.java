/*
 * Routes the three screen broadcasts to one public listener. Every broadcast is dropped while that
 * listener is null, and any other action is ignored.
 */
package com.sysazo.schedule.broadcastReceiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * 屏幕状态广播：亮屏、灭屏、解锁，转给 onScreemStatuListener。
 */
public class ScreemStatuReceiver extends BroadcastReceiver {

	public OnScreemStatuListener onScreemStatuListener;

	public interface OnScreemStatuListener {
		void onUserPresent();

		void onScreenOn();

		void onScreenOff();
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if (onScreemStatuListener == null) {
			return;
		}
		// Screen on and screen off are delivered only to receivers registered at runtime, so this
		// receiver must be registered in code to get them.
		String action = intent.getAction();
		if (Intent.ACTION_SCREEN_ON.equals(action)) {
			onScreemStatuListener.onScreenOn();
		} else if (Intent.ACTION_SCREEN_OFF.equals(action)) {
			onScreemStatuListener.onScreenOff();
		} else if (Intent.ACTION_USER_PRESENT.equals(action)) {
			onScreemStatuListener.onUserPresent();
		}
	}
}

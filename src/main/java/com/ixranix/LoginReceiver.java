/*
 * Answers a broadcast login query. When the cached court, department and user ids are all present,
 * it rebroadcasts them under a permission. Otherwise it opens the login screen and sends no reply.
 */
package com.ixranix;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.sysazo.bjcourt.act.LoginActivity;
import com.sysazo.schedule.cache.SharePreferencesCache;

public class LoginReceiver extends BroadcastReceiver {
	private SharePreferencesCache cache = new SharePreferencesCache();
	@Override
	public void onReceive(final Context context, Intent intent) {
		String action = intent.getAction();
		if ("com.iboyaa.login.get".equals(action)) {
			String corpno = cache.getCourtId(context);
			String deptid = cache.getDeptId(context);
			String userid = cache.getUid(context);
			// One empty id is enough to skip the reply, so the asker gets no data broadcast at
			// all.
			if(TextUtils.isEmpty(corpno) || TextUtils.isEmpty(deptid) || TextUtils.isEmpty(userid)){
				Intent intentLogin = new Intent(context,LoginActivity.class);
				// A receiver context is not an activity, so starting an activity from here needs a
				// new task.
				intentLogin.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(intentLogin);
				return;
			}
			Intent i = new Intent("com.iboyaa.login.data");
			i.putExtra("corpno",corpno);
			i.putExtra("deptid",deptid);
			i.putExtra("userid",userid);
			// Only apps holding the signature permission may receive the ids.
			context.sendBroadcast(i, "com.sysazo.bjcourt1.permission.LOGIN_DATA");
		}

	}
}

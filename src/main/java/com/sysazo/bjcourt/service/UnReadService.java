package com.sysazo.bjcourt.service;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.text.TextUtils;

import com.sysazo.schedule.BaseRequest;
import com.sysazo.schedule.cache.SharePreferencesCache;
import com.sysazo.schedule.request.MyMessageNumRequest;

import me.leolin.shortcutbadger.ShortcutBadger;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 未读消息服务，由 UserApplication 启动：登录后每分钟取一次未读数量，存入缓存并显示在桌面图标角标上
 */
public class UnReadService extends Service {

	private static final long PERIOD = 60 * 1000;
	private SharePreferencesCache cache = new SharePreferencesCache();
	private Handler handler = new Handler();
	private Runnable poll = new Runnable() {
		@Override
		public void run() {
			requestUnRead();
			handler.postDelayed(this, PERIOD);
		}
	};

	@Override
	public void onCreate() {
		super.onCreate();
		handler.post(poll);
	}

	@Override
	public void onDestroy() {
		handler.removeCallbacks(poll);
		super.onDestroy();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	private void requestUnRead() {
		if (TextUtils.isEmpty(cache.getUid(this)) || TextUtils.isEmpty(cache.getToken(this))) {
			return;
		}
		MyMessageNumRequest request = new MyMessageNumRequest(this);
		request.uid = cache.getUid(this);
		request.token = cache.getToken(this);
		request.courtId = cache.getCourtId(this);
		request.setHttpCmdBack(new BaseRequest.HttpCmdBack() {
			@Override
			public void onSuccess(Header[] headers, JSONObject json) {
				int count = 0;
				JSONArray list = json.optJSONArray("list");
				for (int i = 0; list != null && i < list.length(); i++) {
					count += list.optJSONObject(i).optInt("count", 0);
				}
				cache.setUnread_schedule(getApplicationContext(), String.valueOf(count));
				cache.setUnread_all(getApplicationContext(), String.valueOf(count));
				ShortcutBadger.applyCount(getApplicationContext(), count);
			}

			@Override
			public void onFailure(Header[] headers, byte[] responseBody, Throwable error) {
			}
		});
		request.startRequestWithoutAnimation();
	}
}

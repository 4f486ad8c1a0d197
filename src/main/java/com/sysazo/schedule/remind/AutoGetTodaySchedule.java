package com.sysazo.schedule.remind;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;

import com.google.gson.Gson;
import com.sysazo.schedule.BaseRequest;
import com.sysazo.schedule.bean.ScheduleRemindBean;
import com.sysazo.schedule.cache.SharePreferencesCache;
import com.sysazo.schedule.request.ScheduleRemindRequest;
import com.sysazo.schedule.util.UpdataApkHelper;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.apache.http.Header;
import org.json.JSONObject;

public class AutoGetTodaySchedule extends Service {

	/*===========================常量集合================================*/

	public final long TIMESPAN = 1000 * 60 * 60 * 2;   //每2小时检查一次

	/*===========================变量集合================================*/

	public final static Handler handler = new Handler();
	public static Context context = null;

	private static final SharePreferencesCache cache = new SharePreferencesCache();
	private static final Gson gson = new Gson();

	public static Runnable runnable = null;
	
	/**
	 * Posts the current runnable again after five seconds, in place of its pending post. runnable
	 * stays null until onStartCommand has run, so this only schedules work after the service has
	 * started.
	 */
	public static void setIsStart(boolean isStart){
		if(isStart){
			handler.removeCallbacks(runnable);
			handler.postDelayed(runnable,1000*5);
		}
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// Each start command creates and posts a new loop. The earlier runnable is removed first,
		// so only one two-hour cycle runs on the shared handler.
		handler.removeCallbacks(runnable);
		runnable = new Runnable() {
			@Override
			public void run() {
				setHttpRequest();
				new UpdataApkHelper().start();
				// Re-posting itself is what makes this repeat. It runs on the thread that owns the
				// static handler.
				handler.postDelayed(this, TIMESPAN);
			}
		};
		handler.postDelayed(runnable, 1000 * 5);
		return super.onStartCommand(intent, flags, startId);
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// onCreate runs before onStartCommand, so the static context is set before setHttpRequest
		// can read it.
		context = getApplicationContext();
	}

	@Override
	public void onDestroy() {
		handler.removeCallbacks(runnable);
		super.onDestroy();
	}

	static void setHttpRequest(){

		Calendar cal = Calendar.getInstance();
		Date date = cal.getTime();
		SimpleDateFormat sft = new SimpleDateFormat("yyyy-MM-dd");

		ScheduleRemindRequest scheduleRemindRequest = new ScheduleRemindRequest(context);
		scheduleRemindRequest.courtId = cache.getCourtId(context);
		scheduleRemindRequest.uid = cache.getUid(context);
		scheduleRemindRequest.token = cache.getToken(context);
		scheduleRemindRequest.setHttpCmdBack(new BaseRequest.HttpCmdBack() {
			@Override
			public void onSuccess(Header[] headers, JSONObject response) {
				new RemindCommon(context).setRemind(gson.fromJson(response.toString(), ScheduleRemindBean.class).schedule);
			}

			@Override
			public void onFailure(Header[] headers, byte[] responseBody, Throwable error) {

			}
		});
		scheduleRemindRequest.startRequestWithoutAnimation();
	}
}

/*
 * Receives alarm broadcasts and posts a notification that shows the title and content extras. When
 * scheduleType is "birthday", a tap opens the birthday detail screen with birthdayTime. Any other
 * or missing scheduleType opens the work detail screen with today's date. Alarms set by
 * RemindCommon carry no scheduleType, so they always take the work-detail branch. The schedule id
 * is both the notification id and the tap request code, so a later broadcast for the same id
 * replaces the notification that is showing.
 */
package com.sysazo.schedule.remind;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Vibrator;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.sysazo.bjcourt1.R;
import com.sysazo.schedule.activity.ScheduleBirthdayDetailActivity;
import com.sysazo.schedule.activity.ScheduleWorkDetailActivity;
import com.sysazo.schedule.cache.SharePreferencesCache;

import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * @ClassName: RemindReceive
 * @Description: 工作提醒或者生日提醒
 */
public class RemindReceive extends BroadcastReceiver {

	private final int timespan = 10000; // 震动频率
	private Vibrator validator = null;
	private String msg = "";
    private String schedule_type;
    private String birthdayTime;

	private static final SharePreferencesCache cache = new SharePreferencesCache();

	private final static Gson gson = new Gson();

    private Context context;

	@Override
	public void onReceive(Context context, Intent intent) {

		String title = intent.getStringExtra("title");
		String content = intent.getStringExtra("content");
		// A missing id falls back to 0, so all such broadcasts share one notification slot and one
		// tap intent.
		int id = intent.getIntExtra("id", 0);
        // onReceive stores these two extras in fields, and showNotification reads them, so they
        // must be set before it is called.
        schedule_type = intent.getStringExtra("scheduleType");
        birthdayTime = intent.getStringExtra("birthdayTime");
		showNotification(context, id, title, content);
	}

	private void showNotification(Context ctx, int id, String title, String content) {
		NotificationManager nm = (NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(ctx);
		Intent notificationIntent = new Intent();

        // The comparison is exact and case-sensitive. An empty or null scheduleType takes the work
        // branch.
        if (!TextUtils.isEmpty(schedule_type) && schedule_type.equals("birthday")){
            notificationIntent.setClass(ctx,
                    ScheduleBirthdayDetailActivity.class);
            notificationIntent.putExtra("id", id);
            notificationIntent.putExtra("isNotifyClicked",true);
            notificationIntent.putExtra("birthdayTime", birthdayTime);

        }else {
            notificationIntent.putExtra("type", 1);
            notificationIntent.setClass(ctx, ScheduleWorkDetailActivity.class);
            notificationIntent.putExtra("id", id);
            notificationIntent.putExtra("is_from_index", true);
            notificationIntent.putExtra("title", title);
            notificationIntent.putExtra("isNotifyClicked",true);
            // tempScheduleTime is the device-local date when the alarm fires, not the date of the
            // schedule.
            notificationIntent.putExtra("tempScheduleTime", new SimpleDateFormat("yyyy-MM-dd").format(Calendar.getInstance().getTime()));
        }

        // FLAG_UPDATE_CURRENT puts the new extras into any tap intent that already exists for this
        // id.
        PendingIntent contentIntent = PendingIntent.getActivity(ctx, id, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        // FLAG_NO_CLEAR keeps the notification through a clear-all, while FLAG_AUTO_CANCEL removes
        // it when it is tapped. DEFAULT_ALL adds the default sound, vibration and lights.
        Notification notification  =  builder.setContentTitle(title).
                setContentText(content).
                setSmallIcon(R.drawable.notification_new).
                setDefaults(Notification.DEFAULT_ALL).
                setWhen(System.currentTimeMillis()).
                setContentIntent(contentIntent).
                build();
        // 自己维护通知的消失
        notification.flags |= Notification.FLAG_NO_CLEAR;
		// 用户点击时自动消失
		notification.flags |= Notification.FLAG_AUTO_CANCEL;
		nm.notify(id, notification);
	}
}

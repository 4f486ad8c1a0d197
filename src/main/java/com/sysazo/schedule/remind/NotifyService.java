/*
 * Posts a notification for one schedule each time the service is started with an intent, and can
 * send a reminder request to the server. onStartCommand reads the id, title, type and start and
 * end times from the intent, stores them in fields, and calls setNotification. setNotification
 * uses the type to pick which detail screen a tap opens. The schedule id is both the PendingIntent
 * request code and the notification id, so a second notification for the same id replaces the
 * first. SetRemind is called separately and does not depend on the notification fields.
 */
package com.sysazo.schedule.remind;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.util.Log;

import com.google.gson.Gson;
import com.sysazo.bjcourt1.R;
import com.sysazo.schedule.BaseRequest;
import com.sysazo.schedule.activity.ScheduleAddBirthdayActivity;
import com.sysazo.schedule.activity.ScheduleNotesDetailActivity;
import com.sysazo.schedule.activity.ScheduleWorkDetailActivity;
import com.sysazo.schedule.request.RemindRequest;
import com.sysazo.schedule.util.Loger;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * @ClassName: NotifyService
 * @Description: 主页提示用服务
 */
public class NotifyService extends Service {
    private static String uid = null;//个人uid
    /**
     * Static, so every instance of the service shares the id from the most recent start command.
     */
    private static int id = 0;//传递的日程ID
    private static String url = null;//超时服务器端的返回接口
    private String flag = "";//判断用
    private Context context = null;//NotifyService全局用的context
    private HashMap<String, List<String>> notifyIDList = null;//存储保管消息通知的ID
    private Gson gson = new Gson();
    private SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
    /**
     * Today's date as yyyy-MM-dd, refreshed on each start command; setNotification sends it as
     * tempScheduleTime.
     */
    private String date = null;

    private String title = null;

    //传递日程数据类型
    private String startTime = "";
    private String endTime = "";
    private int type = -1;

    @Override
    public IBinder onBind(Intent arg0) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        // setNotification reads context for the work and notes cases, so it has to be set before
        // setNotification is called.
        context = getApplicationContext();
        Calendar cal = Calendar.getInstance();
        Date date1 = cal.getTime();
        date = simpleDateFormat.format(date1);

        // Android passes a null intent when it restarts a sticky service; in that case there is no
        // schedule data, so no notification is posted.
        if (intent == null)
            return super.onStartCommand(intent, flags, startId);
        // A missing id falls back to 0. A missing type falls back to -1, which matches none of the
        // cases in setNotification.
        id = intent.getIntExtra("id", 0);//接收主页传递过来的ID
        title = intent.getStringExtra("title");
        type = intent.getIntExtra("type", -1);
        startTime = intent.getStringExtra("startTime");
        endTime = intent.getStringExtra("endTime");

        String startTimeData = startTime.trim();
        String endTimeData = endTime.trim();
        // Builds the time range, for example "09:00" and "10:30" become "09:00至10:30".
        String timeAt = startTimeData + "至" + endTimeData;
        //设置推送通知
        setNotification(id, title, timeAt, type);
        Handler handler = new Handler();

        //按日程类型拼接详情页路径
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                String data = "";
                switch (type) {
                    case 101:
                    case 102:
                    case 103:
                        data = "com.sysazo.schedule.activity.ScheduleDetailActivity?id=" + id + "&type=1&tempScheduleTime=" + date;
                        break;
                    case 104:
                        data = "com.sysazo.schedule.activity.ScheduleNotesDetailActivity?id=" + id + "&type=1&tempScheduleTime=" + date;
                        break;
                    case 106:
                        data = "com.sysazo.schedule.activity.ScheduleAddBirthdayActivity?id=" + id + "&birthdayTime=";
                        break;
                    default:
                        break;
                }
            }
        };

        //1秒后执行
        handler.postDelayed(runnable, 1000);
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * 方法描述：设置推送
     */
    private void setNotification(int id, String title, String timeAt, int type) {
        // 创建一个NotificationManager的引用
        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = new Notification(R.drawable.notification, "日程", System.currentTimeMillis());
        Intent notificationIntent = new Intent();
        // Every tap intent gets type 1, whatever the schedule type.
        notificationIntent.putExtra("type", 1);
        // 设置intent
        try {
            // Types 101 to 103 open the work detail screen, 104 opens the notes detail screen, and
            // 106 opens the birthday screen with an empty birthdayTime. Any other type leaves the
            // intent with no target class.
            switch (type) {
                case 101:
                case 102:
                case 103:
                    notificationIntent.setClass(context, ScheduleWorkDetailActivity.class);
                    notificationIntent.putExtra("id", id);
                    notificationIntent.putExtra("title", title);
                    notificationIntent.putExtra("tempScheduleTime", date);
                    break;
                case 104:
                    notificationIntent.setClass(context, ScheduleNotesDetailActivity.class);
                    notificationIntent.putExtra("id", id);
                    notificationIntent.putExtra("title", title);
                    notificationIntent.putExtra("tempScheduleTime", date);
                    break;
                case 106:
                    notificationIntent.setClass(this, ScheduleAddBirthdayActivity.class);
                    notificationIntent.putExtra("id", id);
                    notificationIntent.putExtra("birthdayTime", "");
                    break;
            }
            // Using the schedule id as the request code keeps each schedule's tap intent separate.
            // FLAG_UPDATE_CURRENT puts the new extras into any PendingIntent that already exists
            // for that id.
            PendingIntent contentIntent = PendingIntent.getActivity(this, id, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);

            Notification.Builder myNoti = new Notification.Builder(context);
            myNoti.setContentTitle(title);
            myNoti.setContentText("日程");
            myNoti.setSmallIcon(R.drawable.notification);
            myNoti.setContentIntent(contentIntent);
            notification = myNoti.getNotification();
            // 用户点击时自动消失
            notification.flags |= Notification.FLAG_AUTO_CANCEL;

            // 通知显示!
            notificationManager.notify(id, notification);
            Log.e("notifyCode", String.valueOf(id));
        } catch (Exception e) {
            // Any exception while building or posting the notification is logged here, and no
            // notification is shown.
            Loger.e("bug", e.getMessage());
        }
    }

    /**
     * 方法描述：(超时的话启动服务器端接口)
     */
    public void SetRemind(String uid, String id, String url) {
        // Sends uid, id and url as RemindRequest fields without the loading animation. Both
        // callbacks are empty, so neither success nor failure changes anything here.
        RemindRequest request = new RemindRequest(getApplicationContext());
        request.uid = uid;
        request.id = id;
        request.url = url;
        Log.e("SetRemindResult", uid + " " + id + " " + url);
        request.setHttpCmdBack(new BaseRequest.HttpCmdBack() {
            @Override
            public void onSuccess(Header[] headers, JSONObject response) {
            }

            @Override
            public void onFailure(Header[] headers, byte[] responseBody, Throwable error) {

            }
        });
        request.startRequestWithoutAnimation();
    }

    /**
     * 方法描述：(清空之前提示用数据)
     */
    public void clearNotifyIds() {

    }

    /**
     * 方法描述：(检查此消息是否已经被提醒过还是这仅仅是添加日程？)
     */
    public boolean IsNotifyed(String id, String type) {
        return false;
    }
}

/*
 * Turns a list of schedule reminders into one-shot AlarmManager alarms that broadcast to
 * RemindReceive. For each reminder it parses the start time in GMT+8 and skips reminders that have
 * already started. It then builds a content string for the time range and sets a wake-up alarm
 * remindCode minutes before the start. Reminders with the same id share one PendingIntent, so the
 * later one replaces the earlier alarm. A time that cannot be parsed is logged, and only that
 * reminder is skipped.
 */
package com.sysazo.schedule.remind;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.sysazo.schedule.bean.ScheduleRemindBean;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

/**
 * @ClassName: RemindCommon
 * @Description: 消息通知类
 */
public class RemindCommon {

    public RemindCommon(Context context) {
        this.context = context;
        // These display formats use the device's default time zone, while setRemind parses times
        // in GMT+8.
        sdfTime = new SimpleDateFormat("HH:mm");
        sdfMonthDayTime = new SimpleDateFormat("MM月dd日 HH:mm");
        sdfAll = new SimpleDateFormat("yyyy年MM月dd日 HH:mm");
    }

    private Context context;
    private SimpleDateFormat sdfTime;
    private SimpleDateFormat sdfMonthDayTime;
    private SimpleDateFormat sdfAll;
    private String Tag = "RemindCommon";


    /**
     * 开始设置消息提醒通知
     */
    public void setRemind(List<ScheduleRemindBean.RemindBean> remindBeanList) {
        // A null list schedules nothing. An empty list just runs the loop zero times.
        if (remindBeanList == null) {
            return;
        }
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        formatter.setTimeZone(TimeZone.getTimeZone("GMT+8"));

        //遍历RemindBean
        for (ScheduleRemindBean.RemindBean remindBean : remindBeanList) {
            try {
                Date endTime;
                // For type 2 the times carry no seconds, so ":00" is added to fit the yyyy-MM-dd
                // HH:mm:ss pattern. For example, "… 09:30" becomes "… 09:30:00".
                if (remindBean.type == 2) {
                    endTime = formatter.parse(remindBean.startTime + ":00");
                } else {
                    endTime = formatter.parse(remindBean.startTime);
                }
                // A start equal to the current time is still scheduled. Because the alarm fires
                // remindCode minutes before the start, its time may already be past, and
                // AlarmManager then delivers it right away.
                if (endTime.getTime() >= System.currentTimeMillis()) {
                    // The action keeps schedule alarms apart from birthday alarms, whose request codes may match.
                    Intent intent = new Intent(context, RemindReceive.class).setAction("schedule");
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.putExtra("id", remindBean.id);
                    intent.putExtra("type", remindBean.type);
                    intent.putExtra("title", remindBean.title);

                    Calendar c = Calendar.getInstance();
                    int curYear = c.get(Calendar.YEAR);
                    Date startDate = endTime;
                    // The end time is parsed with the same type 2 rule. If it fails to parse, the
                    // whole reminder is skipped, even though its start time was valid.
                    Date endDate = formatter.parse(remindBean.type == 2 ? remindBean.endTime + ":00" : remindBean.endTime);
                    c.setTime(startDate);
                    int start1 = c.get(Calendar.YEAR);
                    int startMonth = c.get(Calendar.MONTH);
                    int startDay = c.get(Calendar.DAY_OF_MONTH);
                    c.setTime(endDate);
                    int end1 = c.get(Calendar.YEAR);
                    int endMonth = c.get(Calendar.MONTH);
                    int endDay = c.get(Calendar.DAY_OF_MONTH);
                    // If the start falls in the current year and ends on the same month and day,
                    // content reads "MM月dd日 HH:mm-HH:mm". If it ends on another day, both sides
                    // show the month and day. A start in any other year shows the full year on
                    // both sides. The same-day check compares only month and day, not year.
                    if (curYear == start1) {
                        if (startMonth == endMonth && startDay == endDay) {
                            intent.putExtra("content", sdfMonthDayTime.format(startDate) + "-" + sdfTime.format(endDate));
                        } else {
                            intent.putExtra("content", sdfMonthDayTime.format(startDate) + "-" + sdfMonthDayTime.format(endDate));
                        }
                    } else {
                        intent.putExtra("content", sdfAll.format(startDate) + "-" + sdfAll.format(endDate));
                    }
                    // 生成pending intent,请求码为日程id
                    int id = remindBean.id;

                    AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
                    // AlarmManager treats PendingIntents with the same action, target and request
                    // code as one alarm. Setting it again replaces the earlier alarm for that
                    // schedule id.
                    PendingIntent pi = PendingIntent.getBroadcast(context, id, intent, PendingIntent.FLAG_UPDATE_CURRENT);

                    Calendar calendar = Calendar.getInstance();
                    calendar.setTimeInMillis(endTime.getTime());
                    // For example, a remindCode of 15 fires 15 minutes before the start, and 0
                    // fires at the start.
                    calendar.add(Calendar.MINUTE, 0 - remindBean.remindCode);
                    am.set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), pi);
                    Log.e(Tag,"完成时间绑定  "+formatter.format(calendar.getTime()));
                }
            } catch (ParseException e) {
                Log.e(Tag,"错误的时间格式："+e.getMessage());
            }
        }
    }
}

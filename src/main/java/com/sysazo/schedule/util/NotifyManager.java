/*
 * Posts and removes status-bar notifications through the system NotificationManager, which every
 * method fetches from the given context and stores in a shared static field before use. The three
 * showNotify overloads differ only in how the tap intent is made and which string becomes the
 * title. Each builds the notification the same way, marks it auto-cancel and posts it with index
 * as its id. Posting again with the same index replaces the earlier notification, and cancelNotify
 * takes that same id.
 */
package com.sysazo.schedule.util;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;

/**
 * 通知管理类.
 * 
 */
public final class NotifyManager {
    /**
     * Copies of the platform Notification flag values for callers; the methods here only ever add
     * FLAG_AUTO_CANCEL themselves.
     */
    public static final int FLAG_SHOW_LIGHTS = Notification.FLAG_SHOW_LIGHTS;

    public static final int FLAG_ONGOING_EVENT = Notification.FLAG_ONGOING_EVENT;

    public static final int FLAG_INSISTENT = Notification.FLAG_INSISTENT;

    public static final int FLAG_ONLY_ALERT_ONCE = Notification.FLAG_ONLY_ALERT_ONCE;

    public static final int FLAG_AUTO_CANCEL = Notification.FLAG_AUTO_CANCEL;

    public static final int FLAG_NO_CLEAR = Notification.FLAG_NO_CLEAR;

    /**
     * Reassigned at the start of every method before it is used.
     */
    private static NotificationManager notifiManager = null;

    /**
     * Private, so the class is used only through its static methods.
     */
    private NotifyManager() {

    }

    /**
     * 发出通知.
     * @param context
     *            上下文
     * @param intentClass
     *            点击通知，跳转页面
     * @param mode
     *            通知类型（未使用）
     * @param icon
     *            图标
     * @param index
     *            序号
     * @param ticker
     *            显示内容（未使用）
     * @param title
     *            通知标题
     * @param content
     *            通知内容
     */
    public static void showNotify(Context context, Class<?> intentClass,
            int mode, int icon, int index, String ticker, String title,
            String content) {
        notifiManager = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);
        Intent intent = new Intent();
        // A null intentClass leaves the intent with no target component.
        if (intentClass != null) {
            intent.setClass(context, intentClass);
        }
        // NEW_TASK lets the activity start from a non-activity context. When the target already
        // runs in the task, CLEAR_TOP closes the activities above it.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // All overloads share request code 0, so equal intents map to one PendingIntent, and
        // FLAG_UPDATE_CURRENT replaces its extras with the latest ones.
        PendingIntent contentIntent = PendingIntent.getActivity(context, 0,
                intent, PendingIntent.FLAG_UPDATE_CURRENT);
        Notification.Builder myNoti = new Notification.Builder(context);
        myNoti.setContentTitle(title);
        myNoti.setContentText(content);
        myNoti.setSmallIcon(icon);
        myNoti.setContentIntent(contentIntent);
        Notification notification = myNoti.getNotification();
        // Auto-cancel removes the notification when the user taps it.
        notification.flags |= Notification.FLAG_AUTO_CANCEL;
        // The index is the notification id, so a second call with the same index replaces this
        // notification.
        notifiManager.notify(index, notification);
    }

    /**
     * 发出通知.
     * @param context
     *            上下文
     * @param intent
     *            点击通知，跳转页面
     * @param mode
     *            通知类型（未使用）
     * @param icon
     *            图标
     * @param index
     *            序号
     * @param ticker
     *            通知标题
     * @param title
     *            未使用
     * @param content
     *            通知内容
     */
    public static void showNotify(Context context, Intent intent, int mode,
            int icon, int index, String ticker, String title, String content) {
        notifiManager = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);
        // The caller's intent is wrapped unchanged; unlike the class-based overloads, this one
        // adds no activity flags.
        PendingIntent contentIntent = PendingIntent.getActivity(context, 0,
                intent, PendingIntent.FLAG_UPDATE_CURRENT);
        Notification.Builder myNoti = new Notification.Builder(context);
        // The ticker argument is shown as the title, and title is not read.
        myNoti.setContentTitle(ticker);
        myNoti.setContentText(content);
        myNoti.setSmallIcon(icon);
        myNoti.setContentIntent(contentIntent);
        Notification notification = myNoti.getNotification();
        notification.flags |= Notification.FLAG_AUTO_CANCEL;
        notifiManager.notify(index, notification);
    }

    /**
     * 发出自定义通知.
     * @param context
     *            上下文
     * @param remoteView
     *            自定义试图（未使用）
     * @param intentClass
     *            点击通知，跳转页面
     * @param mode
     *            通知类型（未使用）
     * @param icon
     *            图标
     * @param index
     *            序号
     * @param ticker
     *            通知标题
     * @param content
     *            通知内容
     */
    public static void showNotify(Context context, RemoteViews remoteView,
            Class<?> intentClass, int mode, int icon, int index, String ticker,
            String content) {
        // The remoteView is not read; apart from taking its title from ticker, this behaves like
        // the first overload.
        notifiManager = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);
        Intent intent = new Intent();
        if (intentClass != null) {
            intent.setClass(context, intentClass);
        }
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        PendingIntent contentIntent = PendingIntent.getActivity(context, 0,
                intent, PendingIntent.FLAG_UPDATE_CURRENT);
        Notification.Builder myNoti = new Notification.Builder(context);
        myNoti.setContentTitle(ticker);
        myNoti.setContentText(content);
        myNoti.setSmallIcon(icon);
        myNoti.setContentIntent(contentIntent);
        Notification notification = myNoti.getNotification();
        notification.flags |= Notification.FLAG_AUTO_CANCEL;
        notifiManager.notify(index, notification);
    }

    /**
     * 取消制定通知通知.
     * @param context
     *            上下文
     * @param id
     *            通知序号
     */
    public static void cancelNotify(Context context, int id) {
        notifiManager = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);
        // The id must match the index passed to showNotify.
        notifiManager.cancel(id);
    }

    /**
     * 取消所有通知.
     * @param context
     *            上下文
     */
    public static void cancelAllNotify(Context context) {
        notifiManager = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);
        // Removes every notification this app has posted, not only those posted through this
        // class.
        notifiManager.cancelAll();
    }

}

/*
 * Checks the reminder path end to end: a schedule with a 15-minute alert is added to the stub
 * server's list, the app logs in and syncs, and the test expects one alarm at start minus 15
 * minutes. Sending that alarm must post a notification under the schedule's id, with its title and
 * time range, whose tap opens the detail activity on that schedule. The second test starts
 * NotifyService directly with the extras it reads and checks the same title and target activity.
 */
package com.sysazo.schedule.remind;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Looper;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.sysazo.schedule.Session;
import com.sysazo.schedule.activity.ScheduleWorkDetailActivity;

import java.time.Duration;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import stub.AppHost;
import stub.StubServer;

/** Reminders: the sync after login sets an alarm; it posts a notification that opens the schedule. */
@RunWith(RobolectricTestRunner.class)
public class RemindReceiveTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private JsonArray schedules;

    @Before
    public void save() throws Exception {
        // The server's schedule list is kept so each test can add records before the app's sync
        // reads them.
        schedules = StubServer.start().scheduleApi.schedules;
    }

    @Test
    public void syncedReminderFiresAndItsNotificationOpensTheSchedule() throws Exception {
        // the device's own zone: the phone is in Beijing
        LocalDateTime start = LocalDateTime.now().plusHours(2).withSecond(0).withNano(0);
        // A deep copy keeps the other fields of an existing record without changing the record
        // itself.
        JsonObject s = Session.schedule("2").deepCopy();
        // Id 200 is also the notification id looked up below.
        s.addProperty("id", 200);
        s.addProperty("title", "合议庭评议");
        // Seconds and nanos are zeroed above, so the text sent to the app and the expected values
        // built from start match to the minute.
        s.addProperty("startTime", start.format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")));
        s.addProperty("endTime", start.plusHours(1).format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")));
        // Trigger is start minus 15 minutes: a start of 14:00 local expects 13:45, which is turned
        // into epoch milliseconds through the system default zone.
        s.addProperty("alertBeforeStart", 15);
        schedules.add(s);
        AppHost host = Session.home("1", "11", "1001");
        // Advancing the main looper six seconds lets delayed work queued during login and sync run
        // before the alarm is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        host.settle();

        ShadowAlarmManager alarms = shadowOf(app.getSystemService(AlarmManager.class));
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
        assertEquals(start.minusMinutes(15).atZone(ZoneId.systemDefault()).toInstant().toEpochMilli(), alarm.getTriggerAtMs());
        // Sending the alarm's PendingIntent does what AlarmManager would do at trigger time, and
        // idle runs the resulting work.
        alarm.operation.send();
        shadowOf(Looper.getMainLooper()).idle();

        Notification notice = shadowOf(app.getSystemService(NotificationManager.class)).getNotification(200);
        assertEquals("合议庭评议", shadowOf(notice).getContentTitle());
        // For a start of 03-05 14:00 the expected text is "03月05日 14:00-15:00": the date and time,
        // then only the end's time.
        assertEquals(start.format(DateTimeFormatter.ofPattern("MM月dd日 HH:mm")) + "-" + start.plusHours(1).format(DateTimeFormatter.ofPattern("HH:mm")),
                shadowOf(notice).getContentText());
        // The saved intent is read without sending, to check the target component first.
        Intent open = shadowOf(notice.contentIntent).getSavedIntent();
        assertEquals(ScheduleWorkDetailActivity.class.getName(), open.getComponent().getClassName());
        notice.contentIntent.send();
        host.settle();
        assertTrue(host.current() instanceof ScheduleWorkDetailActivity);
        assertTrue(host.screen().contains("合议庭评议"));
    }

    @Test
    public void notifyServicePostsItsNotification() {
        Intent start = new Intent(app, NotifyService.class).putExtra("id", 1).putExtra("title", "审委会会议").putExtra("type", 103)
                .putExtra("startTime", "09:00").putExtra("endTime", "10:30");
        // create and startCommand run the service's callbacks at once, so the notification under
        // the extra id 1 already exists.
        Robolectric.buildService(NotifyService.class, start).create().startCommand(0, 1);
        Notification notice = shadowOf(app.getSystemService(NotificationManager.class)).getNotification(1);
        assertEquals("审委会会议", shadowOf(notice).getContentTitle());
        assertEquals(ScheduleWorkDetailActivity.class.getName(), shadowOf(notice.contentIntent).getSavedIntent().getComponent().getClassName());
    }
}

/*
 * Checks that the schedule home, opened with a saved court, department and user, sends badge
 * broadcasts that follow the stub server's unread count. A launcher receiver is first registered
 * for the badge action. The main looper is then advanced a minute at a time so delayed work can
 * run. After the stub's second schedule gains an invite for the user, the count from the latest
 * badge broadcast rises from 1 to 2.
 */
package com.sysazo.bjcourt.service;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.sysazo.schedule.cache.SharePreferencesCache;

import java.time.Duration;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stub.AppHost;
import stub.StubServer;

/** The launcher's badge follows the server's unread count once a user is authorized. */
@RunWith(RobolectricTestRunner.class)
public class UnReadServiceTest {

    private static final String BADGE = "android.intent.action.BADGE_COUNT_UPDATE";
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void badgeFollowsTheServersUnreadCount() throws Exception {
        ComponentName launcher = new ComponentName("com.example.launcher", "com.example.launcher.BadgeReceiver");
        // Registers a receiver and filter for the badge action, so the package manager can resolve
        // one.
        shadowOf(app.getPackageManager()).addReceiverIfNotPresent(launcher);
        shadowOf(app.getPackageManager()).addIntentFilterForReceiver(launcher, new IntentFilter(BADGE));
        SharePreferencesCache cache = new SharePreferencesCache();
        cache.setCourtId(app, "1");
        cache.setDeptId(app, "12");
        cache.setUid(app, "1002");
        AppHost host = AppHost.open(new Intent(app, com.sysazo.schedule.activity.MainActivity.class)).settle();
        // Advancing the main looper by a minute lets delayed or repeating work posted to it run
        // before the count is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(1));
        host.settle();
        assertEquals(1, badge());

        // another user invites lisi to a schedule
        JsonObject invite = new JsonObject();
        invite.addProperty("uid", "1002");
        invite.addProperty("uname", "李四");
        invite.addProperty("status", "1");
        // Replaces any existing inviteList with an empty one, so the schedule ends up with just
        // this invite.
        StubServer.start().scheduleApi.schedules.get(1).getAsJsonObject().add("inviteList", new JsonArray());
        StubServer.start().scheduleApi.schedules.get(1).getAsJsonObject().getAsJsonArray("inviteList").add(invite);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(1));
        host.settle();
        assertEquals(2, badge());
    }

    private int badge() {
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        // Scans from the newest broadcast back, so the most recent badge count wins; -1 means no
        // badge broadcast was sent.
        for (int i = sent.size() - 1; i >= 0; i--) {
            if (BADGE.equals(sent.get(i).getAction())) {
                return sent.get(i).getIntExtra("badge_count", -1);
            }
        }
        return -1;
    }
}

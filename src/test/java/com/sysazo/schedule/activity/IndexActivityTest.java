/*
 * Robolectric test that loads a login into saved preferences, opens the home through MainActivity,
 * then starts IndexActivity and checks where each module menu row leads. The package manager
 * shadow is given the approval app's activity and a browser that accepts http view intents. With
 * activity checking switched on, only those two outside components resolve, so the row for an app
 * that is not registered has to fall back to a download link. Each click is paired with one
 * getNextStartedActivity call, so every assertion reads the start caused by the click just before
 * it.
 */
package com.sysazo.schedule.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;

import com.sysazo.bjcourt1.R;
import com.sysazo.schedule.cache.SharePreferencesCache;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import stub.AppHost;

/** The old home with the module menu, opened by the Intent ScheduleAddBirthdayActivity sends, for zhangsan. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1400dp")
public class IndexActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void moduleMenuOpensScreensAndOutsideAppsOrTheirDownload() throws Exception {
        // The cache is written before MainActivity opens because the authorization step that
        // reaches the home reads court, department and uid from it.
        SharePreferencesCache cache = new SharePreferencesCache();
        cache.setCourtId(app, "1");
        cache.setDeptId(app, "11");
        cache.setUid(app, "1001");
        cache.setUserID(app, "zhangsan");
        cache.setPassWord(app, "123456");
        AppHost host = AppHost.open(new Intent(app, MainActivity.class)).settle();
        // a phone with a browser and the approval app, where starting an app that is not installed fails
        shadowOf(app).checkActivities(true);
        ComponentName approve = new ComponentName("com.sysazo.approve", "com.sysazo.approve.activity.MainActivity");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(approve);
        ComponentName browser = new ComponentName("com.android.browser", "com.android.browser.BrowserActivity");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(browser);
        IntentFilter web = new IntentFilter(Intent.ACTION_VIEW);
        web.addCategory(Intent.CATEGORY_DEFAULT);
        web.addDataScheme("http");
        // Without this http VIEW filter the download intent would not resolve either and would
        // fail under activity checking.
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(browser, web);
        host.current().startActivity(new Intent(host.current(), IndexActivity.class)); // as after a birthday is deleted
        host.settle();
        // idleFor runs main-looper tasks posted within the next 300 ms, so delayed list loading
        // has finished before the screen text is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertTrue(host.screen(), host.screen().contains("审委会会议")); // one's own day list (its sentinel is -1)

        host.current().findViewById(R.id.cocall_layout).performClick(); // CoCall is not installed: its download
        // getNextStartedActivity removes and returns the oldest recorded start, so the queue must
        // hold only this click's intent at this point.
        Intent download = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, download.getAction());
        assertEquals("http://203.0.113.10:8183/update/app/CoCall.apk", download.getDataString());
        host.current().findViewById(R.id.approve_layout).performClick();
        Intent work = shadowOf(app).getNextStartedActivity();
        assertEquals(approve, work.getComponent());
        // Both extras come from the cache filled at the start: the uid "1001" and the user ID
        // value.
        assertEquals("1001", work.getStringExtra("uid"));
        assertEquals("zhangsan", work.getStringExtra("name"));
        host.current().findViewById(R.id.court_info_layout).performClick();
        assertEquals("com.sysazo.bjcourt.act.AdvisoryActivity", shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        host.current().findViewById(R.id.menu_header_layout).performClick();
        assertEquals(ScheduleCenterActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        host.current().findViewById(R.id.setting_layout).performClick();
        assertEquals(SetActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }
}

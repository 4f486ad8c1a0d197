/*
 * Robolectric tests of the centre tab: the profile screen and logout, the QR code screen, the
 * update list measured against installed package versions together with its install intent, how
 * often leaving the list stops it, and the background version check. Each test builds its own host
 * through SignedIn, which signs a user in and opens the home or the centre, and SignedIn.click
 * presses entries by their label text. Installed versions are set through the shadow
 * PackageManager before the screen reads them.
 */
package com.sysazo.schedule.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.sysazo.bjcourt.act.LoginActivity;
import com.sysazo.bjcourt.act.UserCenterActivity;
import com.sysazo.bjcourt.util.UserInfoUtils;
import com.sysazo.bjcourt1.R;
import com.sysazo.schedule.cache.SharePreferencesCache;

import java.io.File;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stub.AppHost;

/** The 个人中心 screen (home's bottom tab): profile, logout, QR code, the sister apps' updates. */
@RunWith(RobolectricTestRunner.class)
public class ScheduleNewCenterActivityTest {

    /**
     * Set at the start of each test through SignedIn.
     */
    private AppHost host;

    @Test
    public void profileWithVersionThenLogout() throws Exception {
        host = SignedIn.centre("zhangsan");
        SignedIn.click(host, "个人信息");
        assertTrue(host.current() instanceof UserCenterActivity);
        // The screen text is passed as the failure message, so a failed match prints what was
        // actually shown.
        assertTrue(host.screen(), host.screen().contains("姓名：张三\n法院：北京市高级人民法院\n"));
        assertTrue(host.screen().contains("部门：办公室\n") && host.screen().contains("手机：13800000001\n") && host.screen().contains("版本：1.0"));
        // left_tview goes back from the profile to the centre, where the logout entry is.
        host.current().findViewById(R.id.left_tview).performClick();
        host.settle();
        SignedIn.click(host, "退出登录");
        assertEquals("账户成功登出", ShadowToast.getTextOfLatestToast());
        assertTrue(host.current() instanceof LoginActivity);
        // Logging out leaves the stored uid as the empty string.
        assertEquals("", new SharePreferencesCache().getUid(RuntimeEnvironment.getApplication()));
    }

    @Test
    public void qrCodeForTheNamedAdministrators() throws Exception {
        host = SignedIn.home("zhangsan");
        // The user id is saved after sign-in and before the QR screen opens; the test expects the
        // QR image to have a drawable.
        UserInfoUtils.saveUserID("9000013");
        host.current().findViewById(R.id.tab_center).performClick();
        host.settle();
        SignedIn.click(host, "二维码");
        assertTrue(host.current() instanceof ErweimaActivity);
        assertNotNull(((ImageView) host.current().findViewById(R.id.iv)).getDrawable());
    }

    @Test
    public void updateListMarksNewerAppsAndInstallsOne() throws Exception {
        install("com.sysazo.decision", 5);           // server: 6
        install("com.seeyongf.mobile.android", 12);  // server: 12
        host = SignedIn.centre("zhangsan");
        // Because one installed package is older than the server's version, the centre shows NEW
        // next to its update entry.
        assertEquals("NEW", ((android.widget.TextView) host.current().findViewById(R.id.update_statu_tview)).getText().toString());
        SignedIn.click(host, "版本更新");
        assertTrue(host.current() instanceof UpdateManagerActivity);
        ListView list = (ListView) host.current().findViewById(R.id.listview);
        assertEquals(5, list.getCount()); // 悦车 only for court 3
        // Each row is expected as its title plus " +" when the update icon is visible and " -"
        // when it is not.
        String[] marked = {"移动办公 -", "工作审批 -", "移动数图 +", "人事服务 +", "信息查询 +"};
        for (int i = 0; i < marked.length; i++) {
            View row = list.getAdapter().getView(i, null, list);
            String shown = ((android.widget.TextView) row.findViewById(R.id.title_tview)).getText()
                    + (row.findViewById(R.id.update_imgview).getVisibility() == View.VISIBLE ? " +" : " -");
            assertEquals(marked[i], shown);
        }
        // Clicking the third row's update icon downloads the package in the background. The loop
        // below polls up to 200 times at 50 ms each, about 10 s, and idles the main looper each
        // time until an activity start is queued.
        list.getAdapter().getView(2, null, list).findViewById(R.id.update_imgview).performClick();
        Intent install = null;
        for (int i = 0; i < 200 && install == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
            install = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
        }
        // The queued start is a VIEW intent of the APK MIME type for a non-empty file named
        // leadership.apk.
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertTrue(new File(install.getData().getPath()).getName().equals("leadership.apk") && new File(install.getData().getPath()).length() > 0);
    }

    @Test
    public void leavingTheUpdateListStopsItOnce() throws Exception {
        final java.util.List<String> stops = new java.util.ArrayList<String>();
        // Records the simple class name of every activity that stops, so the test can count how
        // often the update list stops.
        RuntimeEnvironment.getApplication().registerActivityLifecycleCallbacks(new android.app.Application.ActivityLifecycleCallbacks() {
            public void onActivityStopped(android.app.Activity activity) {
                stops.add(activity.getClass().getSimpleName());
            }
            public void onActivityCreated(android.app.Activity activity, android.os.Bundle state) {}
            public void onActivityStarted(android.app.Activity activity) {}
            public void onActivityResumed(android.app.Activity activity) {}
            public void onActivityPaused(android.app.Activity activity) {}
            public void onActivitySaveInstanceState(android.app.Activity activity, android.os.Bundle state) {}
            public void onActivityDestroyed(android.app.Activity activity) {}
        });
        host = SignedIn.centre("zhangsan");
        SignedIn.click(host, "版本更新");
        host.current().findViewById(R.id.left_tview).performClick();
        host.settle();
        // Going back from the update list must stop it exactly once.
        assertEquals(1, java.util.Collections.frequency(stops, "UpdateManagerActivity"));
    }

    /** AutoGetTodaySchedule (started after authorization) runs UpdataApkHelper 5 s later: every URL is checked. */
    @Test
    public void backgroundCheckReadsEveryAppsVersion() throws Exception {
        host = SignedIn.home("zhangsan");
        // Runs the main-looper work delayed by up to 5 seconds, which includes the delayed version
        // check.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        host.settle();
        // The check stores its result in preferences as JSON whose beans array holds one entry per
        // app.
        JsonArray beans = JsonParser.parseString(new SharePreferencesCache().getVersionData(RuntimeEnvironment.getApplication()))
                .getAsJsonObject().getAsJsonArray("beans");
        StringBuilder versions = new StringBuilder();
        for (JsonElement bean : beans) {
            // Each versionCode is followed by "+ " when isUpdate is true and " " when it is false,
            // so "1.0 3.2+ " means no update for the first app and an update for the second.
            versions.append(bean.getAsJsonObject().get("versionCode").getAsString()).append(bean.getAsJsonObject().get("isUpdate").getAsBoolean() ? "+ " : " ");
        }
        assertEquals("1.0 3.2+ 2.1+ 1.5+ 1.28+ ", versions.toString());
    }

    /**
     * Registers a minimal package with the shadow PackageManager so the app reads this versionCode
     * as the installed one. The versionName is fixed, and the ApplicationInfo carries the same
     * package name.
     */
    private static void install(String packageName, int versionCode) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.versionCode = versionCode;
        info.versionName = "1";
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }
}

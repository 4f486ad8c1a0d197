/*
 * Opens the older tile home directly by its Intent, with a saved court and user. It checks the
 * notice and news ids the home stores, then where two tiles lead. One tile starts another app's
 * activity with the uid. The other, for an app that is not installed, opens a download address by
 * ACTION_VIEW.
 */
package com.sysazo.bjcourt.act;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.sysazo.bjcourt.util.UserInfoUtils;
import com.sysazo.bjcourt1.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stub.AppHost;

/** The old tile home, opened by its Intent, against stubs/server. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void tilesLaunchOutsideAppsOrTheirDownloadAndLanIsLoaded() throws Exception {
        UserInfoUtils.saveCourtID("1");
        UserInfoUtils.saveUserID("1001");
        AppHost host = AppHost.open(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)).settle();
        // Read after settle, these ids show that opening the home stored court 1's notice and news
        // ids.
        assertEquals("gy01", UserInfoUtils.getOwnCourtNotifyId());
        assertEquals("gy02", UserInfoUtils.getOwnCourtNewsId());

        host.current().findViewById(R.id.approve_layout).performClick();
        // getNextStartedActivity removes the start it returns, so the call below sees only the
        // leadership tile's intent.
        Intent approve = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("com.sysazo.approve.activity.MainActivity", approve.getComponent().getClassName());
        assertEquals("1001", approve.getStringExtra("uid"));

        host.current().findViewById(R.id.leadership_layout).performClick(); // not installed: its download
        Intent download = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, download.getAction());
        assertEquals("http://m.portal.example:8071/schedule/apk/leadership.apk", download.getDataString());
    }
}

/*
 * Checks how the app answers the com.iboyaa.login.get broadcast. With court, department and uid
 * cached, exactly one com.iboyaa.login.data broadcast carries them back as corpno, deptid and
 * userid. With nothing cached, the login screen opens instead.
 */
package com.ixranix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.sysazo.bjcourt.act.LoginActivity;
import com.sysazo.schedule.cache.SharePreferencesCache;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stub.AppHost;

/** Another app asks for the logged-in user by broadcast. */
@RunWith(RobolectricTestRunner.class)
public class LoginReceiverTest {

    private final Context app = RuntimeEnvironment.getApplication();

    @Test
    public void loggedInUserIsBroadcastBack() throws Exception {
        SharePreferencesCache cache = new SharePreferencesCache();
        cache.setCourtId(app, "1");
        cache.setDeptId(app, "11");
        cache.setUid(app, "1001");
        AppHost host = AppHost.boot();
        org.robolectric.Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("com.sysazo.bjcourt1.permission.LOGIN_DATA"); // as an app signed alike holds it
        // Collects every reply, so the test can check that exactly one arrived.
        final List<Intent> replies = new ArrayList<Intent>();
        app.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                replies.add(intent);
            }
        }, new IntentFilter("com.iboyaa.login.data"), Context.RECEIVER_EXPORTED);
        app.sendBroadcast(new Intent("com.iboyaa.login.get"));
        // Settling delivers the request and then the reply.
        host.settle();
        assertEquals(1, replies.size());
        assertEquals("1", replies.get(0).getStringExtra("corpno"));
        assertEquals("11", replies.get(0).getStringExtra("deptid"));
        assertEquals("1001", replies.get(0).getStringExtra("userid"));
    }

    @Test
    public void loggedOutOpensTheLoginScreen() throws Exception {
        // No values are cached here, so the request leads to the login screen.
        AppHost host = AppHost.boot();
        app.sendBroadcast(new Intent("com.iboyaa.login.get"));
        host.settle();
        assertTrue(host.current() instanceof LoginActivity);
    }
}

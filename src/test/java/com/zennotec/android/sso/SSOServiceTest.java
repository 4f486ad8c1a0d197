/*
 * Binds SSOService by explicit package and class name with deviceId and appKey extras, as an
 * outside app would, and drives it through its AIDL interface. The service must report inited with
 * no user, accept a login whose JSON reply has code "1", then expose the user's id and name, and
 * clear the user after logout.
 */
package com.zennotec.android.sso;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stub.AppHost;

/** Another app binds SSOService by class name and logs a user in through the SSO server. */
@RunWith(RobolectricTestRunner.class)
public class SSOServiceTest {

    /**
     * Set only in onServiceConnected, so it stays null until the bind has been delivered.
     */
    private SSOState state;

    @Test
    public void otherAppBindsAndLogsIn() throws Exception {
        AppHost host = AppHost.boot();
        Intent bind = new Intent().setClassName("com.sysazo.bjcourt1", "com.zennotec.android.sso.SSOService")
                .putExtra("deviceId", "phone-1").putExtra("appKey", "com.example.other");
        RuntimeEnvironment.getApplication().bindService(bind, new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                state = SSOState.Stub.asInterface(service);
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
            }
        }, Context.BIND_AUTO_CREATE);
        // Without settling, the connection callback has not run and state is still null.
        host.settle();
        assertTrue(state.isInited());
        assertNull(state.getLoginUserId());
        assertEquals("1", new JSONObject(state.login("zhangsan", "123456", "1", "")).getString("code"));
        assertEquals("1001", state.getLoginUserId());
        assertEquals("张三", state.getLoginUserInfo("name"));
        state.logout();
        // Queued work started by logout gets a chance to run before the user id is checked.
        host.settle();
        assertNull(state.getLoginUserId());
    }
}

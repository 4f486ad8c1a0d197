/*
 * Acts as another app that starts LoginInfoActivity by class name and checks what the activity
 * hands back. With a saved court, department and user, it finishes at once with those ids. With
 * none saved, it leads to the login screen. After a login through the court popup and the login
 * button, it finishes with the logged-in user's ids. assertResult checks the first activity
 * through its Robolectric shadow, which is why each test keeps that activity before settling.
 */
package com.sysazo.bjcourt1;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.sysazo.bjcourt.act.LoginActivity;
import com.sysazo.schedule.cache.SharePreferencesCache;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stub.AppHost;

/** Another app starts LoginInfoActivity for result, by its class name. */
@RunWith(RobolectricTestRunner.class)
public class LoginInfoActivityTest {

    private final Context app = RuntimeEnvironment.getApplication();
    /**
     * Built from package and class name strings only, as a caller outside the app would build it.
     */
    private final Intent fromOtherApp = new Intent().setClassName("com.sysazo.bjcourt1", "com.sysazo.bjcourt1.LoginInfoActivity");

    @Test
    public void loggedInUserComesBackAtOnce() throws Exception {
        SharePreferencesCache cache = new SharePreferencesCache();
        cache.setCourtId(app, "2");
        cache.setDeptId(app, "21");
        cache.setUid(app, "2001");
        AppHost host = AppHost.open(fromOtherApp);
        // Kept before settle, because afterwards current() can be another screen, such as the
        // login screen.
        Activity info = host.current();
        host.settle();
        assertResult(info, "2", "21", "2001");
    }

    @Test
    public void loggedOutUserLogsInThenComesBack() throws Exception {
        AppHost host = AppHost.open(fromOtherApp);
        Activity info = host.current();
        host.settle();
        assertTrue(host.current() instanceof LoginActivity);
        host.current().findViewById(R.id.ll_court_name).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        ListView courts = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        courts.performItemClick(courts, 0, 0);
        ((EditText) host.current().findViewById(R.id.user_edit_text)).setText("zhangsan");
        ((EditText) host.current().findViewById(R.id.pass_edit_text)).setText("123456");
        ArrayList<View> login = new ArrayList<View>();
        host.current().getWindow().getDecorView().findViewsWithText(login, "登录", View.FIND_VIEWS_WITH_TEXT);
        login.get(0).performClick();
        host.settle();
        // No cache values are set in this test, so court 1, department 11 and user 1001 come from
        // the stub's reply to this login.
        assertResult(info, "1", "11", "1001");
    }

    private static void assertResult(Activity info, String corpno, String deptid, String userid) {
        assertTrue(info.isFinishing());
        // 200 is the result code the activity sets, not Activity.RESULT_OK.
        assertEquals(200, shadowOf(info).getResultCode());
        Intent data = shadowOf(info).getResultIntent();
        assertEquals(corpno, data.getStringExtra("corpno"));
        assertEquals(deptid, data.getStringExtra("deptid"));
        assertEquals(userid, data.getStringExtra("userid"));
    }
}

/*
 * Drives the login screen under Robolectric and checks each outcome against the stub server,
 * SharePreferencesCache and the latest toast. launch starts a fresh AppHost before every test, and
 * the helpers chain together. login picks a court through openCourts' popup list and fills the
 * user and password fields. clickLogin then clicks the first view holding the login text and
 * settles, so each assertion sees the state after the click has played out.
 */
package com.sysazo.bjcourt.act;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.sysazo.bjcourt1.R;
import com.sysazo.schedule.activity.IndexNewActivity;
import com.sysazo.schedule.cache.SharePreferencesCache;

import java.util.ArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stub.AppHost;
import stub.StubServer;

/** From the launcher to a logged-in home screen, against stubs/server. */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    /**
     * Replaced by launch before every test, so no test sees a session or screen left by another.
     */
    private AppHost host;

    @Before
    public void launch() throws Exception {
        host = AppHost.launch().settle();
    }

    @Test
    public void launchWithoutSessionRoutesToLogin() {
        assertTrue(host.current() instanceof LoginActivity);
    }

    @Test
    public void courtFieldShowsTheServersCourts() {
        ListView courts = openCourts();
        // The stub offers three courts; item 1 is the second row, the one login(1, ...) picks
        // below.
        assertEquals(3, courts.getAdapter().getCount());
        assertEquals("北京市第一中级人民法院", courts.getAdapter().getItem(1));
    }

    @Test
    public void goodLoginReachesHomeWithToken() throws Exception {
        login(0, "zhangsan", "123456");
        assertTrue(host.current() instanceof IndexNewActivity);
        SharePreferencesCache cache = new SharePreferencesCache();
        // The cached token must equal the one the stub server gives for uid 1001, so the reply was
        // stored and not only shown.
        assertEquals(StubServer.start().token("1001"), cache.getToken(RuntimeEnvironment.getApplication()));
        assertEquals("1001", cache.getUid(RuntimeEnvironment.getApplication()));
    }

    @Test
    public void loginIsSentWithTheChosenCourt() throws Exception {
        login(1, "wangwu", "111111");
        assertTrue(host.current() instanceof IndexNewActivity);
        // Choosing list row 1 must leave court id "2" in the cache, tying the stored id to the row
        // picked.
        assertEquals("2", new SharePreferencesCache().getCourtId(RuntimeEnvironment.getApplication()));
    }

    @Test
    public void wrongPasswordShowsServersMessage() throws Exception {
        login(0, "zhangsan", "wrong");
        assertTrue(host.current() instanceof LoginActivity);
        assertEquals("用户名或密码错误", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void missingFieldsAreRefusedBeforeSending() throws Exception {
        // With every field empty, the court check fires first; once a court is picked, the
        // username check fires next.
        clickLogin();
        assertEquals("请选择所属法院", ShadowToast.getTextOfLatestToast());
        pickCourt(0);
        clickLogin();
        assertEquals("用户名不能为空", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void smsCodeRowAppearsAndTheSentCodeLogsIn() throws Exception {
        // For this account the login ends on the SMS code row rather than on the home screen.
        login(0, "lisi", "654321");
        View codeRow = host.current().findViewById(R.id.vcode_layout);
        assertEquals(View.VISIBLE, codeRow.getVisibility());
        host.current().findViewById(R.id.get_vcode_tv).performClick();
        host.settle();
        // Reads the code the stub recorded for this user after the send click, so the test needs
        // no fixed code.
        String code = StubServer.start().smsCode("lisi");
        ((EditText) host.current().findViewById(R.id.vcode_editv)).setText(code);
        clickLogin();
        assertTrue(host.current() instanceof IndexNewActivity);
    }

    private ListView openCourts() {
        View court = host.current().findViewById(R.id.ll_court_name);
        // The field is opened by a raw ACTION_DOWN touch, and the list is then taken from the
        // latest popup window Robolectric recorded.
        court.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        return (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
    }

    private void pickCourt(int position) {
        ListView courts = openCourts();
        // The id argument is set equal to the position.
        courts.performItemClick(courts, position, position);
    }

    private void login(int court, String user, String password) throws Exception {
        pickCourt(court);
        ((EditText) host.current().findViewById(R.id.user_edit_text)).setText(user);
        ((EditText) host.current().findViewById(R.id.pass_edit_text)).setText(password);
        clickLogin();
    }

    private void clickLogin() throws Exception {
        ArrayList<View> found = new ArrayList<View>();
        // Finds views whose text contains the login label. If none match, get(0) throws
        // IndexOutOfBoundsException.
        host.current().getWindow().getDecorView().findViewsWithText(found, "登录", View.FIND_VIEWS_WITH_TEXT);
        found.get(0).performClick();
        // Settles so callers assert on the state left by the click's effects.
        host.settle();
    }
}

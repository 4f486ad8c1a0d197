/*
 * Puts a chosen test user into the app's preference cache, SPUtils and UserInfoUtils the way a
 * finished login would, then opens MainActivity through AppHost so that tests begin on the
 * signed-in home. centre builds on home by tapping the bottom tab. click finds the first view in
 * the front window that shows a given text and clicks it, or its nearest clickable ancestor. Every
 * step acts on the same AppHost and calls settle afterwards, so the next step reads host.current()
 * only once the UI has caught up.
 */
package com.sysazo.schedule.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.sysazo.bjcourt.util.UserInfoUtils;
import com.sysazo.bjcourt1.R;
import com.sysazo.schedule.cache.SharePreferencesCache;
import com.sysazo.schedule.util.SPUtils;

import java.util.ArrayList;

import org.robolectric.RuntimeEnvironment;

import stub.AppHost;

/** A seeded user as login leaves him in the cache, then the authorization step that opens the home. */
public class SignedIn {

    /** login name, password, court, dept, uid, name, dept name, phone, jhzt */
    private static final String[][] USERS = {
            {"zhangsan", "123456", "1", "11", "1001", "张三", "办公室", "13800000001", "1"},
            {"lisi", "654321", "1", "12", "1002", "李四", "立案庭", "13800000002", "0"},
            {"wangwu", "111111", "2", "21", "2001", "王五", "民一庭", "13800000003", "1"}};

    /**
     * Picks the USERS row whose login name equals user. When no row matches it keeps the first
     * row, and when two rows match the later one wins.
     */
    public static AppHost home(String user) throws Exception {
        String[] u = USERS[0];
        for (String[] row : USERS) {
            u = row[0].equals(user) ? row : u;
        }
        // Every value below is written against the Robolectric application context, which is the
        // same context the opened activities read back.
        Context c = RuntimeEnvironment.getApplication();
        SharePreferencesCache cache = new SharePreferencesCache();
        cache.setUserID(c, u[0]);
        cache.setPassWord(c, u[1]);
        cache.setCourtId(c, u[2]);
        cache.setDeptId(c, u[3]);
        cache.setUid(c, u[4]);
        cache.setUname(c, u[5]);
        cache.setPhoneNumber(c, u[7]);
        cache.setJhzt(c, u[8]);
        cache.setLogin(c, 1);
        cache.setUSERNAME(c, u[0]);
        // Court "1" gets the first court name and any other court id gets the second one.
        cache.setCOURTNAME(c, "1".equals(u[2]) ? "北京市高级人民法院" : "北京市第一中级人民法院");
        SPUtils.put(c, "mobile", u[7]);
        UserInfoUtils.saveLoginName(u[0]);
        UserInfoUtils.saveCourtID(u[2]);
        UserInfoUtils.saveUserID(u[4]);
        UserInfoUtils.saveUserName(u[5]);
        UserInfoUtils.saveDeptid(u[6]);
        UserInfoUtils.saveYddh(u[7]);
        // Reads the court name back from the cache, so it must come after setCOURTNAME above.
        UserInfoUtils.saveCourtTv(cache.getCOURTNAME(c));
        // settle lets MainActivity finish its start-up and any screen it opens, so the returned
        // host's current() is the home that tests act on.
        return AppHost.open(new Intent(c, MainActivity.class)).settle();
    }

    /** the 个人中心 screen, from the home's bottom tab */
    public static AppHost centre(String user) throws Exception {
        AppHost host = home(user);
        // The tab is looked up in whichever activity home left in front.
        host.current().findViewById(R.id.tab_center).performClick();
        return host.settle();
    }

    /** clicks the view in front showing this text */
    public static void click(AppHost host, String text) throws Exception {
        ArrayList<View> found = new ArrayList<View>();
        // Searches the whole decor view of the front activity, so a text that also appears in a
        // hidden view can still be found first.
        host.current().getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        // With no match, get(0) throws IndexOutOfBoundsException.
        View v = found.get(0);
        // Climbs from the text view to the first ancestor that is clickable. If none is clickable,
        // the climb ends at the root, and that root is clicked instead.
        while (!v.isClickable() && v.getParent() instanceof View) {
            v = (View) v.getParent();
        }
        v.performClick();
        host.settle();
    }
}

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

    /** zhangsan (1001, dept 11, phone bound) or lisi (1002, dept 12, phone not bound) */
    public static AppHost home(String user) throws Exception {
        boolean zhang = "zhangsan".equals(user);
        Context c = RuntimeEnvironment.getApplication();
        SharePreferencesCache cache = new SharePreferencesCache();
        cache.setCourtId(c, "1");
        cache.setDeptId(c, zhang ? "11" : "12");
        cache.setUid(c, zhang ? "1001" : "1002");
        cache.setUserID(c, user);
        cache.setPassWord(c, zhang ? "123456" : "654321");
        cache.setUname(c, zhang ? "张三" : "李四");
        cache.setPhoneNumber(c, zhang ? "13800000001" : "13800000002");
        cache.setJhzt(c, zhang ? "1" : "0");
        cache.setLogin(c, 1);
        SPUtils.put(c, "mobile", zhang ? "13800000001" : "13800000002");
        UserInfoUtils.saveLoginName(user);
        UserInfoUtils.saveUserName(zhang ? "张三" : "李四");
        UserInfoUtils.saveUserID(zhang ? "1001" : "1002");
        UserInfoUtils.saveCourtID("1");
        UserInfoUtils.saveCourtTv("北京市高级人民法院");
        UserInfoUtils.saveDeptid(zhang ? "办公室" : "立案庭");
        UserInfoUtils.saveYddh(zhang ? "13800000001" : "13800000002");
        return AppHost.open(new Intent(c, MainActivity.class)).settle();
    }

    /** the 个人中心 screen, from the home's bottom tab */
    public static AppHost centre(String user) throws Exception {
        AppHost host = home(user);
        host.current().findViewById(R.id.tab_center).performClick();
        return host.settle();
    }

    /** clicks the view in front showing this text */
    public static void click(AppHost host, String text) throws Exception {
        ArrayList<View> found = new ArrayList<View>();
        host.current().getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        View v = found.get(0);
        while (!v.isClickable() && v.getParent() instanceof View) {
            v = (View) v.getParent();
        }
        v.performClick();
        host.settle();
    }
}

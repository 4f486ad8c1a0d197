package com.sysazo.schedule.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sysazo.bjcourt1.R;
import com.sysazo.schedule.bean.ScheduleListBean;
import com.sysazo.schedule.cache.SharePreferencesCache;

import java.time.LocalDate;
import java.util.ArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import stub.AppHost;
import stub.StubServer;

/** Birthdays and anniversaries (issue 7), from the logged-in home of zhangsan, against stubs/server. */
@RunWith(RobolectricTestRunner.class)
public class BirthdaysTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private AppHost host;

    @Before
    public void home() throws Exception {
        SharePreferencesCache cache = new SharePreferencesCache();
        cache.setCourtId(app, "1");
        cache.setDeptId(app, "11");
        cache.setUid(app, "1001");
        cache.setUname(app, "张三");
        host = AppHost.open(new Intent(app, MainActivity.class)).settle();
    }

    /** Today's birthday (王五, seeded) as the home's day list holds it, parsed from index.action. */
    private static ScheduleListBean.BirthdayItem todaysBirthday() {
        return new Gson().fromJson("{'id':1,'birthdayName':'王五','birthday':'" + LocalDate.now() + "'}",
                ScheduleListBean.BirthdayItem.class);
    }

    /** The server's entry of that name, or null. */
    static JsonObject stored(String name) throws Exception {
        for (JsonElement e : StubServer.start().scheduleApi.birthdays) {
            if (e.getAsJsonObject().get("birthdayName").getAsString().equals(name)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    @Test
    public void aDaysBirthdaysOpenTheDetailAndADeletedOneLeavesTheList() throws Exception {
        ArrayList<ScheduleListBean.BirthdayItem> day = new ArrayList<ScheduleListBean.BirthdayItem>();
        day.add(todaysBirthday());
        Bundle bundle = new Bundle(); // as the home's day list sends it
        bundle.putSerializable("birthdaySchedule", day);
        host.current().startActivity(new Intent(app, ScheduleBirthdayActivity.class).putExtras(bundle));
        host.settle();
        ListView list = (ListView) host.current().findViewById(R.id.birthListView);
        assertTrue(host.screen().contains("王五"));

        host.current().findViewById(R.id.save_btn).performClick();
        assertEquals(ScheduleSubscribeActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        shadowOf(host.current()).getNextStartedActivityForResult();

        shadowOf(list).performItemClick(0);
        host.settle();
        assertTrue(host.current() instanceof ScheduleBirthdayDetailActivity);
        assertTrue(host.screen(), host.screen().contains("王五"));
        host.current().findViewById(R.id.delete_iview).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.d_tv_ok).performClick();
        host.settle();
        assertTrue(host.current() instanceof ScheduleBirthdayActivity);
        assertEquals(0, list.getAdapter().getCount());
        assertNull(stored("王五"));
    }
}

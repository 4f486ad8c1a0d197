package com.sysazo.schedule.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.EditText;

import com.byl.datepicker.wheelview.WheelView;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sysazo.bjcourt1.R;
import com.sysazo.schedule.activity.MainActivity;
import com.sysazo.schedule.cache.SharePreferencesCache;

import java.time.LocalDate;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stub.AppHost;
import stub.StubServer;

/**
 * The 纪念日 tab of ScheduleNewAddActivity. Its tabs come from scheduleSubscribe.action (the add
 * screen's issue), so here the fragment sits in a plain host and save() is called as the add
 * screen's save button does.
 */
@RunWith(RobolectricTestRunner.class)
public class ScheduleAddBirthdayFragmentTest {

    @Test
    public void anAnniversaryIsSavedWithItsDateAndMarkAndGetsAnAlarm() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        SharePreferencesCache cache = new SharePreferencesCache();
        cache.setCourtId(app, "1");
        cache.setDeptId(app, "11");
        cache.setUid(app, "1001");
        AppHost host = AppHost.open(new Intent(app, MainActivity.class)).settle();
        FragmentActivity add = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        ScheduleAddBirthdayFragment tab = new ScheduleAddBirthdayFragment();
        add.getSupportFragmentManager().beginTransaction().add(android.R.id.content, tab).commitNow();
        host.settle();
        assertTrue(host.screen(), ((android.widget.TextView) tab.getView().findViewById(R.id.remind_tview)).getText().toString().equals("准时提醒"));

        ((EditText) tab.getView().findViewById(R.id.title_eview)).setText("入职纪念日");
        tab.getView().findViewById(R.id.date_eview).performClick();
        View popup = shadowOf(app).getLatestPopupWindow().getContentView();
        WheelView date = (WheelView) popup.findViewById(R.id.date);
        date.setCurrentItem(date.getCurrentItem() + 120);
        popup.findViewById(R.id.tv_submit).performClick();
        tab.getView().findViewById(R.id.event_btn).performClick();
        tab.save();
        host.settle();

        assertTrue(add.isFinishing());
        JsonObject saved = null;
        for (JsonElement e : StubServer.start().scheduleApi.birthdays) {
            if (e.getAsJsonObject().get("birthdayName").getAsString().equals("入职纪念日")) {
                saved = e.getAsJsonObject();
            }
        }
        assertEquals(LocalDate.now().plusDays(120).toString(), saved.get("birthday").getAsString());
        assertEquals(1, saved.get("isEvent").getAsInt());
        assertEquals("08:00", saved.get("startTime").getAsString());
        Intent alarm = shadowOf(shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE))
                .getNextScheduledAlarm().operation).getSavedIntent();
        assertEquals("入职纪念日", alarm.getStringExtra("title"));
        assertEquals(saved.get("id").getAsInt(), alarm.getIntExtra("id", 0));
    }
}

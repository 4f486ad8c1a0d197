package com.sysazo.schedule.activity;

import static com.sysazo.schedule.activity.ScheduleGroupListActivityTest.click;
import static com.sysazo.schedule.activity.ScheduleGroupListActivityTest.go;
import static com.sysazo.schedule.activity.ScheduleGroupListActivityTest.home;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sysazo.bjcourt1.R;
import com.sysazo.schedule.bean.SubscirbeBean;

import java.time.Duration;
import java.time.LocalDate;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stub.AppHost;
import stub.StubServer;

/** The quick new schedule from a calendar's long press; the subscription settings. */
@RunWith(RobolectricTestRunner.class)
public class ScheduleSubscribeActivityTest {

    @Test
    public void quickScheduleTakesThePressedDay() throws Exception {
        String day = LocalDate.now().plusDays(3).toString();
        AppHost host = go(home(), ScheduleSubscribeActivity.class, new Intent().putExtra("date", day)); // as the week view sends it
        ((EditText) host.current().findViewById(R.id.tv_name)).setText("快速日程");
        click(host, R.id.save_btn);
        assertEquals("请设置日程时间!", ShadowToast.getTextOfLatestToast());
        click(host, R.id.ll_time);
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.tv_submit).performClick();
        click(host, R.id.save_btn);
        assertTrue(host.current() instanceof IndexNewActivity);
        JsonObject saved = null;
        for (JsonElement s : StubServer.start().scheduleApi.schedules) {
            saved = "快速日程".equals(s.getAsJsonObject().get("title").getAsString()) ? s.getAsJsonObject() : saved;
        }
        assertEquals(day, saved.get("startTime").getAsString().substring(0, 10));
        assertEquals("1001", saved.get("ownerUid").getAsString());
        assertEquals("0", saved.get("isCycled").getAsString()); // 不重复, the choice it starts on
        assertFalse(saved.has("cycleDates"));
    }

    @Test
    public void forALeaderOpensTheLeaderForm() throws Exception {
        AppHost host = go(home(), ScheduleSubscribe1Activity.class, new Intent().putExtra("date", LocalDate.now().toString()));
        GridView schedules = (GridView) host.current().findViewById(R.id.scheduleGridView);
        assertEquals("为领导添加", ((SubscirbeBean.ScheduleTypeBean) schedules.getAdapter().getItem(3)).itemName);
        schedules.performItemClick(null, 3, 3);
        host.settle();
        assertTrue(host.current() instanceof ScheduleAddForLeaderActivity);
    }

    @Test
    public void longPressOnTheHomesCalendarOpensTheQuickSchedule() throws Exception {
        AppHost host = home();
        View calendar = host.current().findViewById(R.id.calendar);
        long t = SystemClock.uptimeMillis();
        calendar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, calendar.getWidth() / 2f, 5, 0)); // on the month's title
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getTapTimeout() + ViewConfiguration.getLongPressTimeout()));
        calendar.dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, calendar.getWidth() / 2f, 5, 0));
        host.settle();
        assertTrue(host.current() instanceof ScheduleSubscribeActivity);
    }

    @Test
    public void toggledSubscriptionIsWhatTheServerListsNext() throws Exception {
        AppHost host = go(home(), ScheduleSubscribe1Activity.class, new Intent()); // declared, opened by its Intent
        click(host, R.id.save_btn); // 设置
        ExpandableListView list = (ExpandableListView) host.current().findViewById(R.id.expListView);
        TextView state = (TextView) list.getExpandableListAdapter().getChildView(0, 2, false, null, list).findViewById(R.id.statueTview); // 会议
        assertEquals("添加", state.getText().toString());
        state.performClick();
        host.settle();
        assertEquals(1, ((SubscirbeBean.ScheduleTypeBean) list.getExpandableListAdapter().getChild(0, 2)).isSelected);

        host.current().finish();
        host.settle();
        click(host, R.id.save_btn); // the list again, from the server
        ExpandableListAdapter again = ((ExpandableListView) host.current().findViewById(R.id.expListView)).getExpandableListAdapter();
        assertEquals(1, ((SubscirbeBean.ScheduleTypeBean) again.getChild(0, 2)).isSelected);
        state = (TextView) again.getChildView(0, 2, false, null, null).findViewById(R.id.statueTview);
        assertEquals("已添加", state.getText().toString());
        state.performClick(); // and off again
        host.settle();
        assertEquals(0, ((SubscirbeBean.ScheduleTypeBean) again.getChild(0, 2)).isSelected);
    }
}

/*
 * Tests the quick new-schedule screen, which is started with a "date" extra, and the service and
 * subscription screen ScheduleSubscribe1Activity. The form tests fill in a title, confirm the time
 * popup without changing it and save. They then find the stored record in the stub server's
 * schedules or through ScheduleNewAddActivityTest.last(). withTwoInvitees builds the unsaved form
 * that both invitee tests start from. The subscription test turns one item on, leaves the settings
 * list, reopens it to reload it from the server, and turns the item back off.
 */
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
import android.widget.ListView;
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
        // The day is three days ahead, so a saved start date equal to it shows that the passed
        // date was used rather than today.
        String day = LocalDate.now().plusDays(3).toString();
        AppHost host = go(home(), ScheduleSubscribeActivity.class, new Intent().putExtra("date", day)); // as the week view sends it
        ((EditText) host.current().findViewById(R.id.tv_name)).setText("快速日程");
        click(host, R.id.save_btn);
        // A save before any time is set must be refused with this toast, so only the second save
        // stores a schedule.
        assertEquals("请设置日程时间!", ShadowToast.getTextOfLatestToast());
        click(host, R.id.ll_time);
        // Submitting the time popup without turning any wheel accepts the time it opened with, on
        // the passed day.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.tv_submit).performClick();
        click(host, R.id.save_btn);
        assertTrue(host.current() instanceof IndexNewActivity);
        JsonObject saved = null;
        // The loop keeps the last match, so with duplicate titles the one latest in the array is
        // checked. With no match, saved stays null and the next line throws.
        for (JsonElement s : StubServer.start().scheduleApi.schedules) {
            saved = "快速日程".equals(s.getAsJsonObject().get("title").getAsString()) ? s.getAsJsonObject() : saved;
        }
        // substring(0, 10) keeps the date part of a value such as day + " 09:00:00".
        assertEquals(day, saved.get("startTime").getAsString().substring(0, 10));
        assertEquals("1001", saved.get("ownerUid").getAsString());
        assertEquals("0", saved.get("isCycled").getAsString()); // 不重复, the choice it starts on
        // No repeat end was chosen, so the record must not carry cycleDates at all.
        assertFalse(saved.has("cycleDates"));
    }

    @Test
    public void repeatChosenBeforeSwitchingTheTypeIsSaved() throws Exception {
        AppHost host = go(home(), ScheduleSubscribeActivity.class, new Intent().putExtra("date", LocalDate.now().plusDays(3).toString()));
        // tv_more shows the repeat options, and child 1 of rg_repeat is the choice that the
        // comment names.
        click(host, R.id.tv_more);
        ((android.view.ViewGroup) host.current().findViewById(R.id.rg_repeat)).getChildAt(1).performClick(); // 每天重复
        click(host, R.id.tv_choose_repeat_time);
        View repeatEnd = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        // The date wheel of the repeat-end popup is turned by 10 before submit, so the repeat has
        // an end.
        ScheduleNewAddActivityTest.turn((com.byl.datepicker.wheelview.WheelView) repeatEnd.findViewById(R.id.date), 10);
        repeatEnd.findViewById(R.id.tv_submit).performClick();
        ((android.view.ViewGroup) host.current().findViewById(R.id.ll_title_main)).getChildAt(1).performClick();
        ((EditText) host.current().findViewById(R.id.tv_name)).setText("每日晨练");
        click(host, R.id.ll_time);
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.tv_submit).performClick();
        click(host, R.id.save_btn);
        // The title check makes sure that last() returned this schedule and not an earlier one.
        JsonObject saved = ScheduleNewAddActivityTest.last();
        assertEquals("每日晨练", saved.get("title").getAsString());
        // isCycled "1" shows that the repeat picked before switching the type through
        // ll_title_main survived the switch.
        assertEquals("1", saved.get("isCycled").getAsString());
    }

    @Test
    public void inviteesPickedFromTheOrganisationAreNamedInTheDetail() throws Exception {
        String day = LocalDate.now().plusDays(3).toString();
        AppHost host = withTwoInvitees("邀请日程", day);
        click(host, R.id.save_btn);
        // The id is found by title, keeping the last match. If there is none it stays null and
        // parseInt throws.
        String id = null;
        for (JsonElement s : StubServer.start().scheduleApi.schedules) {
            id = "邀请日程".equals(s.getAsJsonObject().get("title").getAsString()) ? s.getAsJsonObject().get("id").getAsString() : id;
        }
        // The detail is opened directly with type 1 and the day, the same extras
        // ScheduleWorkDetailActivityTest uses for an owner's schedule.
        host = go(host, ScheduleWorkDetailActivity.class, new Intent().putExtra("id", Integer.parseInt(id)).putExtra("type", 1)
                .putExtra("tempScheduleTime", day));
        // The screen text is the failure message, so a miss prints everything that was shown.
        assertTrue(host.screen(), host.screen().contains("周九") && host.screen().contains("李四"));
    }

    @Test
    public void inviteeDeletedFromTheGridIsNotInvited() throws Exception {
        AppHost host = withTwoInvitees("少一人日程", LocalDate.now().plusDays(3).toString());
        GridView grid = (GridView) host.current().findViewById(R.id.gv_persion);
        // getView with a null convertView builds an unattached row. Its delete button still acts
        // on the adapter's item at position 0.
        View first = grid.getAdapter().getView(0, null, grid);
        // The name at position 1 is read before the delete, because positions shift once position
        // 0 is removed.
        String kept = ((TextView) grid.getAdapter().getView(1, null, grid).findViewById(R.id.tv_name)).getText().toString();
        first.findViewById(R.id.iv_delete).performClick();
        click(host, R.id.save_btn);
        JsonObject saved = ScheduleNewAddActivityTest.last();
        assertEquals("少一人日程", saved.get("title").getAsString());
        // Exactly one invitee must remain, and it must be the one that was read from position 1.
        assertEquals(1, saved.getAsJsonArray("inviteList").size());
        assertEquals(kept, saved.getAsJsonArray("inviteList").get(0).getAsJsonObject().get("uname").getAsString());
    }

    /** A quick schedule on that day, its time confirmed, with two people picked to invite; not yet saved. */
    private static AppHost withTwoInvitees(String title, String day) throws Exception {
        AppHost host = go(home(), ScheduleSubscribeActivity.class, new Intent().putExtra("date", day));
        ((EditText) host.current().findViewById(R.id.tv_name)).setText(title);
        click(host, R.id.ll_time);
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.tv_submit).performClick();
        click(host, R.id.ll_invite);
        ((ListView) host.current().findViewById(R.id.fav_listview)).performItemClick(null, 0, 0); // 李四, a common contact
        ((ExpandableListView) host.current().findViewById(R.id.exp_listview)).performItemClick(null, 1, 0); // 周九, of my department
        // After iv_title_right the picks are on the form, since the invitee tests find gv_persion
        // on the current screen.
        click(host, R.id.iv_title_right);
        return host;
    }

    @Test
    public void theServiceGridsApprovalOpensTheApprovalApp() throws Exception {
        AppHost host = go(home(), ScheduleSubscribe1Activity.class, new Intent().putExtra("date", LocalDate.now().toString()));
        ((GridView) host.current().findViewById(R.id.serviceGridView)).performItemClick(null, 0, 0); // 审批
        // The approval screen belongs to another package, so its Intent is taken from the
        // application's record of started activities.
        Intent approve = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("com.sysazo.approve.activity.MainActivity", approve.getComponent().getClassName());
        // The four extras are joined with "/" so that one assertion checks uid, courtid, name and
        // deptid together.
        assertEquals("1001/1/张三/11", approve.getStringExtra("uid") + "/" + approve.getStringExtra("courtid") + "/"
                + approve.getStringExtra("name") + "/" + approve.getStringExtra("deptid"));
    }

    @Test
    public void forALeaderOpensTheLeaderForm() throws Exception {
        AppHost host = go(home(), ScheduleSubscribe1Activity.class, new Intent().putExtra("date", LocalDate.now().toString()));
        GridView schedules = (GridView) host.current().findViewById(R.id.scheduleGridView);
        // Position 3 is checked by its itemName first, so a reordered grid fails here instead of
        // opening some other screen.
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
        // The press lands at mid-width, 5 pixels from the top. idleFor then moves the main looper
        // past the tap and long-press timeouts, so the long-press callback runs before the
        // release.
        calendar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, calendar.getWidth() / 2f, 5, 0)); // on the month's title
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getTapTimeout() + ViewConfiguration.getLongPressTimeout()));
        // The release reuses down time t, so the two events form one gesture.
        calendar.dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, calendar.getWidth() / 2f, 5, 0));
        host.settle();
        assertTrue(host.current() instanceof ScheduleSubscribeActivity);
    }

    @Test
    public void toggledSubscriptionIsWhatTheServerListsNext() throws Exception {
        AppHost host = go(home(), ScheduleSubscribe1Activity.class, new Intent()); // declared, opened by its Intent
        click(host, R.id.save_btn); // 设置
        ExpandableListView list = (ExpandableListView) host.current().findViewById(R.id.expListView);
        // getChildView with null views builds the row for group 0, child 2, and the click acts on
        // that child's bean.
        TextView state = (TextView) list.getExpandableListAdapter().getChildView(0, 2, false, null, list).findViewById(R.id.statueTview); // 会议
        assertEquals("添加", state.getText().toString());
        state.performClick();
        host.settle();
        // The adapter's bean must read 1 once the click's request has settled.
        assertEquals(1, ((SubscirbeBean.ScheduleTypeBean) list.getExpandableListAdapter().getChild(0, 2)).isSelected);

        // Finishing the settings list returns to the subscription screen. Its save_btn opens a new
        // list that is loaded from the server again.
        host.current().finish();
        host.settle();
        click(host, R.id.save_btn); // the list again, from the server
        ExpandableListAdapter again = ((ExpandableListView) host.current().findViewById(R.id.expListView)).getExpandableListAdapter();
        assertEquals(1, ((SubscirbeBean.ScheduleTypeBean) again.getChild(0, 2)).isSelected);
        // The reloaded row must show 已添加, which confirms the stored state rather than the earlier
        // adapter's.
        state = (TextView) again.getChildView(0, 2, false, null, null).findViewById(R.id.statueTview);
        assertEquals("已添加", state.getText().toString());
        state.performClick(); // and off again
        host.settle();
        // The click on the reloaded row turns the item off again, and the same adapter's bean
        // returns to 0.
        assertEquals(0, ((SubscirbeBean.ScheduleTypeBean) again.getChild(0, 2)).isSelected);
    }
}

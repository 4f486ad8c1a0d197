/*
 * Robolectric tests that drive the add-schedule form from the home's add tab with simulated
 * clicks, wheel drags and list picks, then check toasts, the current screen and what the stub
 * server stored. Each test starts on the home that openHome opens. The helpers act on whatever
 * activity host.current() returns, and each one calls host.settle() after acting so that pending
 * work finishes before the next lookup or assertion. Saved schedules and anniversaries are read
 * back from the schedules and birthdays arrays of StubServer.start().scheduleApi, where the newest
 * entry is the last one.
 */
package com.sysazo.schedule.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.byl.datepicker.wheelview.WheelView;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sysazo.bjcourt1.R;
import com.sysazo.schedule.cache.SharePreferencesCache;

import java.time.LocalDate;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stub.AppHost;
import stub.StubServer;

/** Adding a schedule from the home's 新建 tab, against stubs/server. */
@RunWith(RobolectricTestRunner.class)
public class ScheduleNewAddActivityTest {

    /**
     * The Robolectric application, used for the shared preferences and, through its shadow, to
     * find the latest popup window that a picker opened.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Replaced by rangeConfirmedWhenItsGroupListFailedReturnsTheGroupsItWasGiven when it opens
     * another screen on top.
     */
    private AppHost host;

    @Before
    public void openHome() throws Exception {
        host = home(app);
    }

    /**
     * Later lookups by id rely on host.current() being the form, so a failed tab click stops here
     * instead of failing at a missing view.
     */
    private void openAdd() throws Exception {
        click(R.id.tab_add);
        assertTrue(host.current() instanceof ScheduleNewAddActivity);
    }

    /** zhangsan's home, through the authorization step. */
    static AppHost home(Application app) throws Exception {
        // The user name goes into preferences before the home is built.
        new SharePreferencesCache().setUname(app, "张三");
        // The uid 1001 passed here is the one whose token the index query asks the stub server
        // for.
        return com.sysazo.schedule.Session.home("1", "11", "1001");
    }

    @Test
    public void addedScheduleIsStoredAndShownOnTheHome() throws Exception {
        openAdd();
        // Leaves the date wheel at its row and sets 20:00, so the start is today at 20:00; the
        // expected text swaps LocalDate's dashes for slashes to match the field.
        pickTime(R.id.start_time_layout, 0, 20, 0);
        assertEquals(LocalDate.now().toString().replace('-', '/') + " 20:00", text(R.id.start_time_tview));
        ((EditText) host.current().findViewById(R.id.title_eview)).setText("合议庭评议");
        ((EditText) host.current().findViewById(R.id.site_eview)).setText("第三法庭");
        click(R.id.save_tview);
        assertEquals("添加成功", ShadowToast.getTextOfLatestToast());
        assertTrue(host.current() instanceof IndexNewActivity);
        JsonObject stored = last();
        assertEquals("第三法庭", stored.get("site").getAsString());
        // Only the start was picked, yet the stored end is 21:00:00, one hour after 20:00, so the
        // form fills the end in from the start.
        assertEquals(LocalDate.now() + " 21:00:00", stored.get("endTime").getAsString());
        // Asks the stub's api/index for today's range with uid 1001 and its token, which proves
        // the server returns the new schedule and not only that it was stored.
        assertTrue(SchduleEditActivityTest.call("api/index", "uid=1001&token=" + StubServer.start().token("1001") + "&startDate=" + LocalDate.now()
                + "&endDate=" + LocalDate.now()).toString().contains("合议庭评议"));
        assertTrue(dayList(host).contains("合议庭评议")); // the home reloads as it comes back
    }

    @Test
    public void emptyTitleAndEndBeforeStartAreRefusedUnsent() throws Exception {
        openAdd();
        // Schedule count before any save, so the last assertion can prove that neither refused
        // save sent anything.
        int before = StubServer.start().scheduleApi.schedules.size();
        // Start today at 22:00; the end wheel is then turned one row back, which puts the end a
        // day before the start.
        pickTime(R.id.start_time_layout, 0, 22, 0);
        pickTime(R.id.end_time_layout, -1, 22, 0);
        click(R.id.save_tview);
        assertEquals("结束时间小于开始时间！", ShadowToast.getTextOfLatestToast());
        // Turns the end date forward again so that the next save no longer fails on the times and
        // reaches the title check.
        pickTime(R.id.end_time_layout, 1, 23, 0);
        View title = host.current().findViewById(R.id.title_eview);
        title.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0)); // clears the default title
        click(R.id.save_tview);
        assertEquals("日程标题不能为空!", ShadowToast.getTextOfLatestToast());
        // Both refusals keep the form open.
        assertTrue(host.current() instanceof ScheduleNewAddActivity);
        assertEquals(before, StubServer.start().scheduleApi.schedules.size());
    }

    @Test
    public void conflictDialogListsTheOverlapAndSavesOnOk() throws Exception {
        openAdd();
        // A 9:30 start today overlaps the stub's 审委会会议, so the save shows a conflict dialog
        // instead of saving.
        pickTime(R.id.start_time_layout, 0, 9, 30);
        ((EditText) host.current().findViewById(R.id.title_eview)).setText("阅卷");
        click(R.id.save_tview);
        android.app.Dialog conflict = ShadowDialog.getLatestDialog();
        assertTrue(conflict.isShowing());
        android.widget.ListView list = (android.widget.ListView) conflict.findViewById(R.id.schedule_listView);
        // The dialog's list adapter holds ScheduleFieldBean.FieldBean rows, and its first row is
        // the overlapping schedule.
        assertEquals("审委会会议", ((com.sysazo.schedule.bean.ScheduleFieldBean.FieldBean) list.getAdapter().getItem(0)).title);
        // Confirming the dialog saves anyway, and settle lets that request finish.
        conflict.findViewById(R.id.conflict_ok).performClick();
        host.settle();
        assertEquals("阅卷", last().get("title").getAsString());
        assertTrue(host.current() instanceof IndexNewActivity);
    }

    @Test
    public void pickersResultsAreReadBackAndSent() throws Exception {
        openAdd();
        pickTime(R.id.start_time_layout, 0, 21, 0);
        click(R.id.repeat_layput);
        if (!(host.current() instanceof ScheduleRepeatActivity)) {
            // the anniversary tab, built after the dictionary came, emptied the shared one: 网络延迟, reloaded
            click(R.id.repeat_layput);
        }
        pick(R.id.lv_remind_main, 1); // 每天重复
        // Opens the popup for the end of the repetition; turning its date wheel 3 rows gives the
        // cycleEndTime of today plus 3 and the 4 daily cycleDates, today through today plus 3,
        // checked below.
        click(R.id.ll_repeat_choose_time);
        View popup = shadowOf(app).getLatestPopupWindow().getContentView();
        turn((WheelView) popup.findViewById(R.id.date), 3);
        popup.findViewById(R.id.tv_submit).performClick();
        // iv_title_right confirms the choice and returns to the form, where the field shows the
        // result.
        click(R.id.iv_title_right);
        assertEquals("天重复", text(R.id.repeat_tview));
        click(R.id.remind_layout);
        pick(R.id.lv_remind_main, 2); // 提前15分钟
        click(R.id.iv_title_right);
        assertEquals("提前15分钟", text(R.id.remind_tview));
        click(R.id.range_layout);
        pick(R.id.lv_main, 1); // 所有人可见
        click(R.id.iv_title_right);
        assertEquals("所有人可见", text(R.id.range_eview));
        click(R.id.wear_layout);
        pick(R.id.lv_remind_main, 1); // 制服, from lastDressing
        click(R.id.iv_title_right);
        assertEquals("制服", text(R.id.wears_eview));
        click(R.id.sign_layout);
        pick(R.id.level_list, 1); // 会议, besides the preset 工作
        click(R.id.save_btn);
        // Each label name is followed by a comma, the trailing one included.
        assertEquals("工作,会议,", text(R.id.sign_tview));
        ((EditText) host.current().findViewById(R.id.title_eview)).setText("晚间学习");
        click(R.id.save_tview);
        // The assertions that follow check that each picker's choice reaches the request, with the
        // labels sent as an id array.
        JsonObject s = last();
        assertEquals("晚间学习", s.get("title").getAsString());
        assertEquals("1", s.get("cycleType").getAsString());
        assertEquals(LocalDate.now().plusDays(3).toString(), s.get("cycleEndTime").getAsString());
        assertEquals(4, s.getAsJsonArray("cycleDates").size());
        assertEquals("15", s.get("alertBeforeStart").getAsString());
        assertEquals(2, s.get("vrangeType").getAsInt());
        assertEquals("制服", s.get("dressing").getAsString());
        assertEquals("[\"102\",\"103\"]", s.get("scheduleLabels").toString());
    }

    /**
     * Clicks the row at that position with an id equal to the position. getChildAt counts visible
     * children only, so the position must be among the rows already laid out.
     */
    private void pick(int list, int position) throws Exception {
        android.widget.ListView view = (android.widget.ListView) host.current().findViewById(list);
        view.performItemClick(view.getChildAt(position), position, position);
        host.settle();
    }

    @Test
    public void withThreeTabsTheThirdSavesAnAnniversary() throws Exception {
        // A type dictionary of three sub types whose third, scheduleSubType 0 named 纪念日, makes the
        // form build a third page.
        new SharePreferencesCache().setScheduleType(app, "{\"dicSubsSchedules\":[{\"scheduleSubType\":102,\"itemName\":\"工作日程\",\"dicSubsSchedule\":[]},"
                + "{\"scheduleSubType\":101,\"itemName\":\"个人日程\",\"dicSubsSchedule\":[]},{\"scheduleSubType\":0,\"itemName\":\"纪念日\"}]}");
        openAdd();
        View tab = tab(2);
        tab.findViewById(R.id.date_eview).performClick();
        // Confirming the date popup without turning it makes the anniversary date today, as
        // asserted below.
        shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.tv_submit).performClick();
        ((EditText) tab.findViewById(R.id.title_eview)).setText("结婚纪念日");
        tab.findViewById(R.id.remind_layout).performClick();
        host.settle();
        pick(R.id.lv_remind_main, 2); // 提前15分钟
        click(R.id.iv_title_right);
        assertEquals("提前15分钟", ((TextView) tab.findViewById(R.id.remind_tview)).getText().toString());
        click(R.id.save_tview);
        // Anniversaries are stored in the birthdays array, not among the schedules.
        com.google.gson.JsonArray birthdays = StubServer.start().scheduleApi.birthdays;
        JsonObject b = birthdays.get(birthdays.size() - 1).getAsJsonObject();
        assertEquals("结婚纪念日", b.get("birthdayName").getAsString());
        assertEquals(LocalDate.now().toString(), b.get("birthday").getAsString());
        assertEquals("15", b.get("remindCode").getAsString());
    }

    @Test
    public void rangeConfirmedWhenItsGroupListFailedReturnsTheGroupsItWasGiven() throws Exception {
        new SharePreferencesCache().setToken(app, "expired"); // the group list is refused
        java.util.ArrayList<String> groups = new java.util.ArrayList<String>(java.util.Arrays.asList("7"));
        host = ScheduleGroupListActivityTest.go(host, ScheduleWhoSeeActivity.class, new Intent().putExtra("vrangeType", 3).putExtra("groupIDS", groups)); // as a form with a group range opens it
        android.app.Activity whoSee = host.current();
        // Confirms while the group list is unloaded; the screen must still finish and hand back
        // the groupIDS it was opened with.
        click(R.id.iv_title_right);
        assertTrue(whoSee.isFinishing());
        assertEquals(groups, shadowOf(whoSee).getResultIntent().getSerializableExtra("groupIDS"));
    }

    /** The titles on the home's day list. */
    static java.util.List<String> dayList(AppHost host) {
        // Walks every child of every group of the home's expandable day list. Each child is a
        // ScheduleOrBirthday, and its title comes from the schedule s when that is set, otherwise
        // from the birthday b.
        java.util.List<String> titles = new java.util.ArrayList<String>();
        android.widget.ExpandableListAdapter days = ((android.widget.ExpandableListView) host.current().findViewById(R.id.daySchedule_listview)).getExpandableListAdapter();
        for (int g = 0; g < days.getGroupCount(); g++) {
            for (int c = 0; c < days.getChildrenCount(g); c++) {
                com.sysazo.schedule.bean.ScheduleOrBirthday item = (com.sysazo.schedule.bean.ScheduleOrBirthday) days.getChild(g, c);
                titles.add(item.s != null ? item.s.title : item.b.birthdayName);
            }
        }
        return titles;
    }

    /**
     * The newest schedule the stub received; with none stored, the get at index -1 throws.
     */
    static JsonObject last() throws Exception {
        com.google.gson.JsonArray all = StubServer.start().scheduleApi.schedules;
        return all.get(all.size() - 1).getAsJsonObject();
    }

    @Test
    public void personalEndPickerConfirmedUnturnedKeepsTheShownEnd() throws Exception {
        openAdd();
        View tab = tab(1);
        // On the second page the start is set to tomorrow at 21:00, and the end field then reads
        // tomorrow at 22:00.
        pickTime(tab.findViewById(R.id.start_time_layout), 1, 21, 0);
        String end = LocalDate.now().plusDays(1).toString().replace('-', '/') + " 22:00";
        TextView endView = (TextView) tab.findViewById(R.id.end_time_tview);
        assertEquals(end, endView.getText().toString());
        tab.findViewById(R.id.end_time_layout).performClick();
        // Confirms the end popup with no wheel turned; the shown end must stay as it was.
        shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.tv_submit).performClick();
        assertEquals(end, endView.getText().toString());
    }

    @Test
    public void leaderTabSendsThePickedUnitAndWorkMode() throws Exception {
        openAdd();
        View tab = tab(2);
        // The leader page's start is set two days ahead at 21:00.
        pickTime(tab.findViewById(R.id.start_time_layout), 2, 21, 0);
        ((EditText) tab.findViewById(R.id.title_eview)).setText("领导调研");
        tab.findViewById(R.id.invite_layout).performClick();
        host.settle();
        pick(R.id.fav_listview, 0); // 周九
        click(R.id.save_tview);
        // Each of the two fields opens a popup with a wheel_mode wheel: unit is turned 2 rows and
        // work 1. The assertions below expect this to show 外单位 and 现场办公 and to send dwTag 2 and
        // zbfTag 1.
        for (int picker : new int[] {R.id.tv_unit, R.id.tv_work}) {
            tab.findViewById(picker).performClick();
            host.settle();
            View popup = shadowOf(app).getLatestPopupWindow().getContentView();
            turn((WheelView) popup.findViewById(R.id.wheel_mode), picker == R.id.tv_unit ? 2 : 1);
            popup.findViewById(R.id.tv_submit).performClick();
        }
        assertEquals("外单位/现场办公", ((TextView) tab.findViewById(R.id.tv_unit)).getText() + "/" + ((TextView) tab.findViewById(R.id.tv_work)).getText());
        click(R.id.save_tview);
        JsonObject s = last();
        assertEquals("领导调研", s.get("title").getAsString());
        assertEquals("2/1", s.get("dwTag").getAsString() + "/" + s.get("zbfTag").getAsString());
    }

    /** Shows that page of the form and returns its view. */
    private View tab(int index) {
        // Moves the pager to the page, then takes the view of the fragment that the adapter's
        // getItem gives for that index.
        android.support.v4.view.ViewPager pager = (android.support.v4.view.ViewPager) host.current().findViewById(R.id.viewpager);
        pager.setCurrentItem(index);
        return ((com.sysazo.schedule.adapter.ScheduleTypeFragmentAdapter) pager.getAdapter()).getItem(index).getView();
    }

    private void pickTime(int field, int days, int hour, int minute) throws Exception {
        // Looks the field up on the current activity, then hands it to the view overload.
        pickTime(host.current().findViewById(field), days, hour, minute);
    }

    /** Opens the start or end popup, turns the date, hour and minute wheels, and confirms. */
    private void pickTime(View field, int days, int hour, int minute) throws Exception {
        field.performClick();
        host.settle();
        PopupWindow popup = shadowOf(app).getLatestPopupWindow();
        View content = popup.getContentView();
        // The date wheel turns by days relative to its current row, so 0 keeps the date the popup
        // opened with.
        turn((WheelView) content.findViewById(R.id.date), days);
        // The wheel with id min takes the hour. Turning it by the wanted hour minus its current
        // row makes the result absolute: a wheel on row 14 asked for 20 turns 6 rows up.
        turn((WheelView) content.findViewById(R.id.min), hour - ((WheelView) content.findViewById(R.id.min)).getCurrentItem());
        // The wheel with id sec takes the minute and is turned the same way, by its difference
        // from the current row.
        turn((WheelView) content.findViewById(R.id.sec), minute - ((WheelView) content.findViewById(R.id.sec)).getCurrentItem());
        content.findViewById(R.id.tv_submit).performClick();
        host.settle();
    }

    /** A finger dragging the wheel up by rows (down for negative). */
    static void turn(WheelView wheel, int rows) {
        // Row height comes from the first child. The touch goes down at the vertical middle, and
        // each move shifts it one row height, up for positive rows. With 3 rows, h 40 and y 100
        // the moves reach 60, 20 and -20, and the touch lifts at -20.
        int h = wheel.getChildAt(0).getHeight();
        float y = wheel.getHeight() / 2f;
        wheel.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, y, 0));
        for (int i = 1; i <= Math.abs(rows); i++) {
            wheel.dispatchTouchEvent(MotionEvent.obtain(0, i, MotionEvent.ACTION_MOVE, 10, y - Integer.signum(rows) * i * h, 0));
        }
        // For 0 rows there are no moves, and the touch lifts where it went down.
        wheel.dispatchTouchEvent(MotionEvent.obtain(0, rows + 1, MotionEvent.ACTION_UP, 10, y - rows * h, 0));
    }

    private String text(int id) {
        return ((TextView) host.current().findViewById(id)).getText().toString();
    }

    private void click(int id) throws Exception {
        // Clicks on the current activity, then settles so that any screen the click opened becomes
        // host.current().
        host.current().findViewById(id).performClick();
        host.settle();
    }
}

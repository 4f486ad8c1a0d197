/*
 * Robolectric tests of the home screen, opened through MainActivity with a cached signed-in uid
 * and served by StubServer's schedule data. Each test starts a fresh server, clears the fragment's
 * static lock and calls open(uid). It then drives the UI through the helpers: click by text, row,
 * clickRow and swipe on the day list, tapEvent on the WeekView, and toggleWeek through the arc
 * menu. Results are read from the screen text, the extras of the next started activity, and the
 * server's schedules JSON, which tests also change before opening the home. The default screen is
 * 360x800dp, and TALL is used where every row of today must be laid out, because row() only sees
 * list children that are attached.
 */
package com.sysazo.schedule.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.example.calendar.CollapseCalendarView;
import com.fourmob.datetimepicker.date.DatePickerDialog;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sysazo.bjcourt1.R;
import com.sysazo.schedule.activity.MainActivity;
import com.sysazo.schedule.activity.ScheduleMainActivity;
import com.sysazo.schedule.bean.ScheduleDayBean;
import com.sysazo.schedule.cache.SharePreferencesCache;
import com.sysazo.schedule.view.SwipeExpandListView;
import com.sysazo.schedule.view.WeekView;
import com.sysazo.schedule.view.WeekViewEvent;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.joda.time.LocalDate;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stub.AppHost;
import stub.ScheduleApi;
import stub.StubServer;

/** The home (IndexNewActivity with ScheduleIndexFragment) as the authorization step opens it after login, against seed.json. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h800dp")
public class ScheduleIndexFragmentTest {

    /** tall enough for all of today's rows */
    private static final String TALL = "w360dp-h1400dp";
    /**
     * Context for the login cache, and the source of started activities through
     * shadowOf(app).getNextStartedActivity().
     */
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Joda's yyyy-MM-dd form, compared against intent extras and ScheduleDayBean.date.
     */
    private final String today = LocalDate.now().toString();
    private AppHost host;
    private ScheduleApi api;

    @Before
    public void seed() throws Exception {
        // A new server per test, so changes one test makes to api.schedules do not reach the next.
        api = StubServer.start().scheduleApi;
        // isLock is static, so it is set back to false before every test instead of keeping
        // whatever value an earlier test left.
        ScheduleIndexFragment.isLock = false;
    }

    @Test
    public void dayViewShowsTheMonthsDaysAndATappedDaySelectsItsGroup() throws Exception {
        LocalDate first = LocalDate.now().withDayOfMonth(1);
        // Gives the month's first day a schedule of its own, so that day has a group at the top of
        // the list.
        api.schedules.add(JsonParser.parseString("{id:90,ownerUid:'1001',title:'调研',site:'',startTime:'" + first
                + " 10:00:00',endTime:'" + first + " 11:00:00',isWholeDay:'0',scheduleType:1,scheduleSubType:'102',isCycled:'0',sourceName:'张三'}"));
        open("1001");
        assertEquals(first.toString(), selectedDay()); // a month opens at its first day
        // A day cell's text is the day number, a newline and a bullet; on the 15th, for example,
        // the search is for "15\n•".
        click(LocalDate.now().getDayOfMonth() + "\n•");
        host.settle();
        assertEquals(today, selectedDay());
        String screen = host.screen();
        // Tapping today scrolls the list to today's group, whose summary line and first row are
        // then on screen.
        assertTrue(screen, screen.contains("今天您有2项工作、1个会议、1个纪念日\n1.\n王五"));
    }

    @Test
    public void arcMenuSwitchesToTheWeekAndBack() throws Exception {
        open("1001");
        toggleWeek();
        // Waits out the 300ms flip to the week page before reading the flipper.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        ViewFlipper flipper = (ViewFlipper) host.current().findViewById(R.id.viewPage);
        assertEquals(1, flipper.getDisplayedChild());
        WeekView week = (WeekView) host.current().findViewById(R.id.weekView);
        // Joda's withDayOfWeek(1) is Monday, so the week view should start on this week's Monday.
        assertEquals(LocalDate.now().withDayOfWeek(1).toDate(), week.getFirstVisibleDay().getTime());
        assertEquals(LocalDate.now().toString("yyyy年M月"), text(R.id.titleTbx));
        // dayIndex counts from Monday as 0 (getDayOfWeek gives 1 to 7), and 9.75 is 09:45, inside
        // the 09:00-10:30 meeting.
        tapEvent(week, LocalDate.now().getDayOfWeek() - 1, 9.75f); // 审委会会议 09:00-10:30
        Intent detail = shadowOf(app).getNextStartedActivity();
        assertEquals(1, detail.getIntExtra("id", -1));
        // Type 1 marks an event that belongs to the signed-in user.
        assertEquals(1, detail.getIntExtra("type", -1));
        toggleWeek();
        assertEquals(0, flipper.getDisplayedChild());
    }

    @Test
    public void weekHoldsEachItemOnceInBothModes() throws Exception {
        open("1001");
        toggleWeek();
        WeekView week = (WeekView) host.current().findViewById(R.id.weekView);
        // Checks that switching to the week adds the day's items once, not once per switch.
        assertEquals(1, boxes(week, "审委会会议"));
        toggleWeek(); // the day again
        click("团队");
        host.settle();
        // The group chooser is a dialog, so the search runs in that dialog's window, not in the
        // activity.
        click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "办公室小组");
        toggleWeek();
        // After switching to the group, the week shows that group's item exactly once.
        assertEquals(1, boxes(week, "立案庭例会"));
    }

    @Test
    public void weekScreenShowsTheWeeksSchedules() throws Exception {
        open("1001");
        // ScheduleWeekActivity2 is started directly, because nothing on the home is used to reach
        // it.
        host.current().startActivity(new Intent(app, com.sysazo.schedule.activity.ScheduleWeekActivity2.class));
        host.settle();
        assertTrue(boxes((WeekView) host.current().findViewById(R.id.weekView), "审委会会议") > 0);
    }

    /** 菜单 → 周/日. */
    private void toggleWeek() throws Exception {
        // id_button opens the arc menu, and zhou_iview, one of its items, flips between the day
        // and week pages.
        host.current().findViewById(R.id.id_button).performClick();
        host.current().findViewById(R.id.zhou_iview).performClick();
        host.settle();
    }

    /** How many of the week's events bear that name. */
    public static int boxes(WeekView week, String name) throws Exception {
        // events is a private field read by reflection, so renaming it makes this throw
        // NoSuchFieldException.
        Field events = WeekView.class.getDeclaredField("events");
        events.setAccessible(true);
        int count = 0;
        for (Object event : (List<?>) events.get(week)) {
            count += name.equals(((WeekViewEvent) event).getName()) ? 1 : 0;
        }
        return count;
    }

    @Test
    public void titleDatePickerMovesBothViews() throws Exception {
        open("1001");
        host.current().findViewById(R.id.titleTbx).performClick();
        host.settle();
        // The title click shows the picker as a support fragment tagged "datePickerDialog".
        DatePickerDialog picker = (DatePickerDialog) ((FragmentActivity) host.current()).getSupportFragmentManager()
                .findFragmentByTag("datePickerDialog");
        LocalDate day = LocalDate.now().plusDays(1);
        // The picker takes a zero-based month, so for 5 March the call is (year, 2, 5).
        picker.onDayOfMonthSelected(day.getYear(), day.getMonthOfYear() - 1, day.getDayOfMonth());
        picker.getDialog().findViewById(com.fourmob.datetimepicker.R.id.done).performClick();
        host.settle();
        assertEquals(day.toString("yyyy年M月"), text(R.id.titleTbx));
        assertEquals(day, ((CollapseCalendarView) host.current().findViewById(R.id.calendar)).getSelectedDate());
        WeekView week = (WeekView) host.current().findViewById(R.id.weekView);
        // The week view jumps to the Monday of the picked day's week.
        assertEquals(day.withDayOfWeek(1).toDate(), week.getFirstVisibleDay().getTime());
    }

    @Test
    @Config(qualifiers = TALL)
    public void teamShowsTheGroupsScheduleAndMineReturns() throws Exception {
        open("1001");
        click("团队");
        host.settle();
        Dialog groups = ShadowDialog.getLatestDialog();
        click(groups.getWindow().getDecorView(), "办公室小组");
        host.settle();
        // groupName shows the team now being listed in place of the user's own schedule.
        assertEquals("办公室小组", text(R.id.groupName));
        assertTrue(host.screen().contains("立案庭例会"));
        // a group's row opens as someone else's (type 0)
        clickRow("立案庭例会");
        Intent detail = shadowOf(app).getNextStartedActivity();
        // Schedule 5 is the group's meeting.
        assertEquals(5, detail.getIntExtra("id", -1));
        assertEquals(0, detail.getIntExtra("type", -1));
        click("我的");
        host.settle();
        assertFalse(host.screen().contains("立案庭例会"));
        assertTrue(host.screen().contains("审委会会议"));
    }

    @Test
    public void teamWithoutGroupsOffersToAddOne() throws Exception {
        // uid 1002 has no groups, so the chooser offers only to add one.
        open("1002");
        click("团队");
        host.settle();
        click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "添加");
        assertEquals("com.sysazo.schedule.activity.ScheduleGroupAddActivity", shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    @Config(qualifiers = TALL)
    public void rowsOpenTheirDetailScreens() throws Exception {
        open("1001");
        // A day row lays out title, time range, source, place and participants as consecutive
        // lines.
        assertTrue(host.screen().contains("审委会会议\n09:00-10:30\n来源：张三\n地点：第一会议室\n参与人：李四"));
        clickRow("审委会会议");
        Intent work = shadowOf(app).getNextStartedActivity();
        assertEquals("com.sysazo.schedule.activity.ScheduleWorkDetailActivity", work.getComponent().getClassName());
        assertEquals(1, work.getIntExtra("id", -1));
        assertEquals(1, work.getIntExtra("type", -1));
        // is_from_index and tempScheduleTime tell the detail screen that it was opened from this
        // day list, on this day.
        assertTrue(work.getBooleanExtra("is_from_index", false));
        assertEquals(today, work.getStringExtra("tempScheduleTime"));
        clickRow("读书笔记");
        Intent note = shadowOf(app).getNextStartedActivity();
        assertEquals("com.sysazo.schedule.activity.ScheduleNotesDetailActivity", note.getComponent().getClassName());
        assertEquals(4, note.getIntExtra("id", -1));
        clickRow("王五");
        Intent birthday = shadowOf(app).getNextStartedActivity();
        assertEquals("com.sysazo.schedule.activity.ScheduleBirthdayDetailActivity", birthday.getComponent().getClassName());
        assertEquals(1, birthday.getIntExtra("id", -1));
        // A birthday row passes the day of the list it was tapped in.
        assertEquals(today, birthday.getStringExtra("birthdayTime"));
    }

    @Test
    @Config(qualifiers = TALL)
    public void swipeEditOpensTheRowsOwnSchedule() throws Exception {
        // with two birthdays today the rows and the day's schedule list no longer line up
        api.birthdays.add(JsonParser.parseString("{id:91,uid:'1001',birthdayName:'赵六',birthday:'" + today + "',startTime:'09:00'}"));
        // Even with the extra birthday shifting the rows, the edit button must resolve to schedule
        // 1.
        open("1001");
        swipe("审委会会议").findViewById(R.id.right_swipe_layout).performClick();
        Intent edit = shadowOf(app).getNextStartedActivity();
        assertEquals("com.sysazo.schedule.activity.ScheduleWorkDetailActivity", edit.getComponent().getClassName());
        assertEquals(1, edit.getIntExtra("id", -1));
    }

    @Test
    @Config(qualifiers = TALL)
    public void swipeDeleteAsksTheScopeOfARepeatingSchedule() throws Exception {
        open("1001");
        click("今天"); // reloads the day list; its rows still swipe
        host.settle();
        swipe("晨会").findViewById(R.id.left_swipe_layout).performClick();
        // dd_ll1 picks deleting only this occurrence, and d_tv_ok confirms it.
        ShadowDialog.getLatestDialog().findViewById(R.id.dd_ll1).performClick(); // 该条日程
        ShadowDialog.getLatestDialog().findViewById(R.id.d_tv_ok).performClick();
        host.settle();
        assertEquals("日程删除成功！", ShadowToast.getTextOfLatestToast());
        assertTrue(host.screen().contains("今天您有1项工作、1个会议、1个纪念日"));
        // Only today's occurrence is removed, so schedule 3 stays on the server with tomorrow and
        // the day after as its remaining cycle dates.
        assertEquals("[\"" + LocalDate.now().plusDays(1) + "\",\"" + LocalDate.now().plusDays(2) + "\"]",
                find(3).get("cycleDates").toString());

        swipe("读书笔记").findViewById(R.id.left_swipe_layout).performClick(); // once only: a plain confirmation
        ShadowDialog.getLatestDialog().findViewById(R.id.d_tv_ok).performClick();
        host.settle();
        assertTrue(host.screen().contains("今天您有1个会议、1个纪念日"));
        // A schedule that occurs once is removed from the server completely.
        assertEquals(null, find(4));
    }

    @Test
    public void homeEntriesOpenAddCanteenAndCentre() throws Exception {
        open("1001");
        click("新建");
        Intent add = shadowOf(app).getNextStartedActivity();
        assertEquals("com.sysazo.schedule.activity.ScheduleNewAddActivity", add.getComponent().getClassName());
        // New opens the add screen preset to the day that is shown.
        assertEquals(today, add.getStringExtra("startDate"));
        click("订餐");
        assertEquals("com.dalmevio.OrderMainActivity", shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        click("个人中心");
        assertEquals("com.sysazo.schedule.activity.ScheduleNewCenterActivity", shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void unreadInvitationsShowOnTheBadge() throws Exception {
        int unread = 0;
        for (JsonElement s : api.schedules) {
            // Schedules without an inviteList contribute nothing, through the empty array.
            for (JsonElement i : s.getAsJsonObject().has("inviteList") ? s.getAsJsonObject().getAsJsonArray("inviteList") : new JsonArray()) {
                // The badge is expected to count every invitation addressed to uid 1002 in the
                // seeded data.
                unread += i.getAsJsonObject().get("uid").getAsString().equals("1002") ? 1 : 0;
            }
        }
        open("1002");
        assertEquals(View.VISIBLE, host.current().findViewById(R.id.invite_num).getVisibility());
        assertEquals("" + unread, text(R.id.invite_num));
    }

    private void open(String uid) throws Exception {
        SharePreferencesCache cache = new SharePreferencesCache();
        cache.setCourtId(app, "1");
        // uid 1001 goes in dept 11 and any other uid in dept 12; court is always 1.
        cache.setDeptId(app, uid.equals("1001") ? "11" : "12");
        cache.setUid(app, uid);
        cache.setUname(app, uid.equals("1001") ? "张三" : "李四");
        cache.setLogin(app, 1);
        // Writing login = 1 before opening is what makes MainActivity carry on to the home instead
        // of the login screen.
        host = AppHost.open(new Intent(app, MainActivity.class)).settle();
        // Lets the home's 300ms start-up work run before a test reads the views.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        View c = host.current().findViewById(R.id.calendar);
    }

    private SwipeExpandListView list() {
        return (SwipeExpandListView) host.current().findViewById(R.id.daySchedule_listview);
    }

    /** The day of the list's first visible group. */
    private String selectedDay() throws Exception {
        // Waits for the list's scroll to land before reading the first visible position.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        // The flat position also counts child rows, so it is turned into a packed position and
        // then into its group index.
        long packed = list().getExpandableListPosition(list().getFirstVisiblePosition());
        return ((ScheduleDayBean) list().getExpandableListAdapter().getGroup(ExpandableListView.getPackedPositionGroup(packed))).date;
    }

    /**
     * Searches only the rows attached to the list, so an off-screen row fails here. That is why
     * TALL is used, and the failure message dumps the screen to show what was visible.
     */
    private View row(String title) {
        for (int i = 0; i < list().getChildCount(); i++) {
            TextView t = (TextView) list().getChildAt(i).findViewById(R.id.titleTview);
            if (t != null && t.getText().toString().equals(title)) {
                return list().getChildAt(i);
            }
        }
        throw new AssertionError(title + " not in\n" + host.screen());
    }

    private void clickRow(String title) {
        View row = row(title);
        int position = list().getPositionForView(row);
        // Goes through the list's own item click path with the row's flat position and id, as a
        // tap would.
        list().performItemClick(row, position, list().getItemIdAtPosition(position));
    }

    /** Drags the row to the left until its buttons show. */
    private View swipe(String title) throws Exception {
        View row = row(title);
        // Aims at the row's vertical middle in list coordinates.
        float y = row.getTop() + row.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        list().dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 300, y, 0));
        // Moves left from 280 to 60 in 20px steps, twelve moves in all, all stamped with the same
        // time t.
        for (int x = 280; x >= 60; x -= 20) {
            list().dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, x, y, 0));
        }
        list().dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 60, y, 0));
        // The row counts as swiped only when it has scrolled by exactly the width of the list's
        // right-hand buttons.
        assertEquals(list().getRightViewWidth(), row.getScrollX());
        return row;
    }

    /** Drags the hours to the top, then taps the right side of the day's column at that hour. */
    private void tapEvent(WeekView week, int dayIndex, float hour) {
        float density = app.getResources().getDisplayMetrics().density;
        // Assumes a 44dp hour axis on the left and seven equal columns, and the 0.9 aims near a
        // column's right edge. At density 1 and 360px wide, columns are about 45.1px, so dayIndex
        // 2 taps x ≈ 44 + 2.9 × 45.1 ≈ 174.9.
        float x = 44 * density + (dayIndex + 0.9f) * (week.getWidth() - 44 * density) / 7;
        long t = SystemClock.uptimeMillis();
        week.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 200, 0));
        // A long downward drag scrolls the view back to its earliest hour, so the y computed below
        // starts from a known offset.
        week.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, x, 2200, 0));
        week.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, x, 2200, 0));
        // Assumes a 40dp header and 50dp per hour; at density 1, hour 9.75 gives 40 + 487.5 =
        // 527.5.
        float y = 40 * density + hour * 50 * density;
        // Starts at t + 200 as a separate, short gesture, so the view reads it as a tap and not as
        // part of the drag.
        week.dispatchTouchEvent(MotionEvent.obtain(t + 200, t + 200, MotionEvent.ACTION_DOWN, x, y, 0));
        week.dispatchTouchEvent(MotionEvent.obtain(t + 200, t + 250, MotionEvent.ACTION_UP, x, y, 0));
    }

    private String text(int id) {
        return ((TextView) host.current().findViewById(id)).getText().toString();
    }

    private void click(String text) throws Exception {
        // Searches the front activity's whole window.
        click(host.current().getWindow().getDecorView(), text);
    }

    private static void click(View root, String text) {
        ArrayList<View> found = new ArrayList<View>();
        root.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        // Walks up from the first match to the first view that has a click listener. Unlike
        // SignedIn.click, it fails when no such view exists, and an absent text throws
        // IndexOutOfBoundsException from get(0).
        for (View v = found.get(0); v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
            if (v.hasOnClickListeners()) {
                v.performClick();
                return;
            }
        }
        throw new AssertionError(text + " is not clickable");
    }

    /**
     * Linear search of the server's schedules by id, and null means the schedule has been deleted.
     */
    private JsonObject find(int id) {
        for (JsonElement s : api.schedules) {
            if (s.getAsJsonObject().get("id").getAsInt() == id) {
                return s.getAsJsonObject();
            }
        }
        return null;
    }
}

/*
 * Opens each older add form with a hand-built ScheduleTypeBean and a date six days ahead, fills in
 * title, site and optional content, picks the third repeat option, saves, and answers the
 * follow-up dialogs by their button text. stored() confirms a schedule with that title appears in
 * the server's index reply for the form's day, then returns the raw server entry. The copy test
 * stores a schedule, opens its detail, uses the more-menu popup's copy button, and expects the add
 * form to come up prefilled.
 */
package com.sysazo.schedule.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.sysazo.bjcourt1.R;
import com.sysazo.schedule.bean.SubscirbeBean.ScheduleTypeBean;

import java.time.LocalDate;
import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import stub.AppHost;
import stub.StubServer;

/** The older add forms, opened as ScheduleSubscribe1Activity and the detail screens' 复制 open them. */
@RunWith(RobolectricTestRunner.class)
public class ScheduleAddFormsTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Computed once per test instance, so the form's date and the index query range always agree.
     */
    private final String day = LocalDate.now().plusDays(6).toString();

    @Test
    public void eachFormSavesASchedule() throws Exception {
        ScheduleNewAddActivityTest.home(app);
        // Subtype 102 with schedule type 1, the same subtype the edit tests store.
        save(ScheduleAddActivity.class, type(102, 1, "工作日程"), "旧表单工作", null, null);
        assertEquals("2", stored("旧表单工作").get("cycleType").getAsString()); // 每周重复: the grid's item id is iscycled
        assertEquals("1", stored("旧表单工作").get("isCycled").getAsString());
        save(ScheduleAddMeetingActivity.class, type(103, 3, "会议"), "旧表单会议", "议程", null);
        // For the leader form "是" is the answer given to the extra dialog that appears after
        // saving.
        save(ScheduleAddForLeaderActivity.class, type(0, 1, "为领导添加"), "旧表单领导", null, "是");
    }

    @Test
    public void copyFromTheDetailPrefillsTheForm() throws Exception {
        AppHost host = ScheduleNewAddActivityTest.home(app);
        save(ScheduleAddActivity.class, type(101, 1, "个人日程"), "复制来源", null, null);
        JsonObject s = stored("复制来源");
        // The detail is opened by the stored schedule's server id.
        host = AppHost.open(new Intent(app, ScheduleDetailNewActivity.class).putExtra("id", s.get("id").getAsInt())).settle();
        host.current().findViewById(R.id.more_btn).performClick();
        // more_btn shows a popup window, and the copy button is looked up in the latest popup's
        // content view.
        shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.copy_btn).performClick();
        host.settle();
        assertTrue(host.current() instanceof ScheduleAddActivity);
        assertEquals("复制来源", ((TextView) host.current().findViewById(R.id.titleTview)).getText().toString());
        assertEquals("第二法庭", ((TextView) host.current().findViewById(R.id.siteTview)).getText().toString());
    }

    private void save(Class<?> form, ScheduleTypeBean type, String title, String content, String own) throws Exception {
        AppHost host = AppHost.open(new Intent(app, form).putExtra("scheduleTypeBean", type).putExtra("date", day)).settle();
        ((TextView) host.current().findViewById(R.id.titleTview)).setText(title);
        ((TextView) host.current().findViewById(R.id.siteTview)).setText("第二法庭");
        if (content != null) {
            ((TextView) host.current().findViewById(R.id.contentTview)).setText(content);
        }
        android.widget.GridView repeat = (android.widget.GridView) host.current().findViewById(R.id.repeatGridView);
        // Position 2 of the repeat grid is the option whose stored cycleType is "2", as the first
        // test checks.
        repeat.performItemClick(repeat.getChildAt(2), 2, 2);
        host.current().findViewById(R.id.save_btn).performClick();
        host.settle();
        if (own != null) {
            // The optional answer dialog comes before the exit prompt, so it is tapped and settled
            // first.
            tap(own);
            host.settle();
        }
        tap("退出");
        host.settle();
        // After exiting, no activity is left in front of the host, so the form has closed.
        assertEquals(null, host.current());
        // The first 10 characters of startTime give the date part, which must equal the date
        // passed to the form.
        assertEquals(day, stored(title).get("startTime").getAsString().substring(0, 10));
    }

    /** the schedule of this title in index.action's reply for the form's day */
    private JsonObject stored(String title) throws Exception {
        // The index call proves the server reports the schedule for that day before the raw entry
        // is read.
        JsonObject content = SchduleEditActivityTest.call("api/index", "uid=1001&token=" + StubServer.start().token("1001") + "&startDate=" + day + "&endDate=" + day);
        assertTrue(content.toString(), content.toString().contains(title));
        for (com.google.gson.JsonElement s : StubServer.start().scheduleApi.schedules) {
            // The first entry with an equal title is returned, so titles must not repeat across
            // the saves in one test.
            if (title.equals(((JsonObject) s).get("title").getAsString())) {
                return (JsonObject) s;
            }
        }
        return null;
    }

    private static ScheduleTypeBean type(int subType, int scheduleType, String name) {
        ScheduleTypeBean t = new ScheduleTypeBean();
        t.scheduleSubType = subType;
        t.scheduleType = scheduleType;
        t.itemName = name;
        return t;
    }

    private static void tap(String text) {
        Dialog d = ShadowDialog.getLatestDialog();
        ArrayList<View> found = new ArrayList<View>();
        // findViewsWithText can also return views that only contain the text, so the
        // exact-equality check below filters them; every exact match is clicked.
        d.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        for (View v : found) {
            if (text.equals(((TextView) v).getText().toString())) {
                v.performClick();
            }
        }
    }
}

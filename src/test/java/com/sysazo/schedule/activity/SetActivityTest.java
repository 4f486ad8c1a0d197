/*
 * Opens SetActivity with no extras from a home signed in as zhangsan. It clicks rows with
 * performItemClick and checks both the screen text and the stub SettingsApi records. One test
 * flips a display option's isSelected. Another sets the default reminder through RemindActivity's
 * result, sent back by hand, and the birthday time through a TimePickerDialog fragment, which must
 * also reach SharePreferencesCache. The last checks the Intent of the organisation row.
 */
package com.sysazo.schedule.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.sleepbot.datetimepicker.time.RadialPickerLayout;
import com.sleepbot.datetimepicker.time.TimePickerDialog;
import com.sysazo.bjcourt1.R;
import com.sysazo.schedule.cache.SharePreferencesCache;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stub.AppHost;
import stub.SettingsApi;

/** Personal settings, opened as the schedule centre's 设置 opens them (no extras), for zhangsan. */
@RunWith(RobolectricTestRunner.class)
public class SetActivityTest {

    private AppHost host;

    @Before
    public void open() throws Exception {
        // Each test starts from a new signed-in home with the settings screen settled on top.
        host = SignedIn.home("zhangsan");
        host.current().startActivity(new Intent(host.current(), SetActivity.class));
        host.settle();
    }

    @Test
    public void toggleARowAndSeeItStored() throws Exception {
        // The four top rows must appear in this order, one per line of the screen text.
        assertTrue(host.screen(), host.screen().contains("日程显示\n日程可见范围\n默认提醒时间\n关联组织"));
        row(0);
        assertEquals("日程显示", ((TextView) host.current().findViewById(R.id.nav_title)).getText().toString());
        // The starting value is read first, so the toggle is checked as a flip whichever way the
        // fixture stores it.
        int before = SettingsApi.item("1001", "1", "3").get("isSelected").getAsInt();
        // getChildAt counts laid-out children, so row 2 has to be on screen in the sub-list.
        View mark = list().getChildAt(2).findViewById(R.id.setItemIview);
        assertEquals(before == 1, mark.getVisibility() == View.VISIBLE);
        row(2); // 显示生日
        assertEquals("设置成功！", ShadowToast.getTextOfLatestToast());
        // 1 - before flips 0 to 1 and 1 to 0.
        assertEquals(1 - before, SettingsApi.item("1001", "1", "3").get("isSelected").getAsInt());
        assertEquals(before == 0, list().getChildAt(2).findViewById(R.id.setItemIview).getVisibility() == View.VISIBLE);
    }

    @Test
    public void defaultReminderAndBirthdayTime() throws Exception {
        // Row 2 of the top list is 默认提醒时间. Its screen shows the birthday time starting at 08:00.
        row(2);
        assertTrue(host.screen().contains("生日提醒时间\n08:00"));
        row(0); // 日程提醒 → the reminder types screen
        assertTrue(host.current() instanceof RemindActivity);
        assertEquals("提醒时间", host.current().getIntent().getStringExtra("name"));
        // (its list comes from getAddInit, the add screen's action) the chosen value goes back as RemindActivity sends it
        host.current().setResult(3, new Intent().putExtra("data", "30"));
        host.current().finish();
        host.settle();
        // The reminder item of group "3" stores "30", and the row shows it as 提前30分钟.
        assertEquals("30", SettingsApi.item("1001", "3", "1").get("timeStr").getAsString());
        assertTrue(host.screen().contains("日程提醒\n提前30分钟"));

        row(1); // 生日提醒时间 → the time picker
        // The picker is a support fragment, so it is found in the fragment manager by its tag.
        TimePickerDialog picker = (TimePickerDialog) ((FragmentActivity) host.current()).getSupportFragmentManager().findFragmentByTag("timePickerDialog");
        ((RadialPickerLayout) picker.getDialog().findViewById(R.id.time_picker)).setTime(9, 5);
        picker.getDialog().findViewById(R.id.done_button).performClick();
        host.settle();
        assertEquals("09:05", SettingsApi.item("1001", "3", "2").get("timeStr").getAsString());
        assertEquals("09:05", new SharePreferencesCache().getBirthdayTime(RuntimeEnvironment.getApplication()));
        assertTrue(host.screen().contains("生日提醒时间\n09:05"));
    }

    @Test
    public void organizationRowOpensTheLeadersOrganization() throws Exception {
        // The click is not settled, so the Intent is only peeked and no screen is started. Row 3
        // must send id 4 and its own label.
        list().performItemClick(list().getChildAt(3), 3, 3);
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
        assertEquals(ScheduleLeaderOrganizationActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(4, next.getIntExtra("id", 0));
        assertEquals("关联组织", next.getStringExtra("name"));
    }

    private ListView list() {
        return (ListView) host.current().findViewById(R.id.setListView);
    }

    private void row(int position) throws Exception {
        // The position is also passed as the row id, and settle lets any screen the row starts
        // come up.
        list().performItemClick(list().getChildAt(position), position, position);
        host.settle();
    }
}

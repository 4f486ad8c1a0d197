/*
 * Exercises the birthday and anniversary screens, starting each test from the schedule home opened
 * with a saved court, department, user and name. Results are checked on screen, in the stub
 * server's stored birthdays and in the alarm manager. Each screen is started with the extras the
 * app's own lists send, and AppHost.settle runs after each step before the next screen is read.
 * stored looks an entry up by name, aBirthday builds a list item as the home holds it, and
 * clickInDialog clicks inside the latest dialog.
 */
package com.sysazo.schedule.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.widget.EditText;
import android.content.Context;
import android.app.AlarmManager;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.sysazo.bjcourt1.R;
import com.sysazo.schedule.bean.ContactBean;
import com.sysazo.schedule.util.LunarCalendar;
import java.time.format.DateTimeFormatter;
import com.sysazo.schedule.remind.RemindReceive;
import com.byl.datepicker.wheelview.WheelView;
import com.sysazo.schedule.bean.ScheduleListBean;
import com.sysazo.schedule.cache.SharePreferencesCache;

import java.time.LocalDate;
import java.util.ArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;

import stub.AppHost;
import stub.StubServer;

/** Birthdays and anniversaries, from the logged-in home of zhangsan, against stubs/server. */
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

    /** A birthday (赵六, seeded) as the home's day list holds it, parsed from index.action. */
    private static ScheduleListBean.BirthdayItem aBirthday() {
        // Gson's fromJson reads leniently, so single-quoted JSON parses; the date 100 days ahead
        // matches the seeded entry with id 2.
        return new Gson().fromJson("{'id':2,'birthdayName':'赵六','birthday':'" + LocalDate.now().plusDays(100) + "'}",
                ScheduleListBean.BirthdayItem.class);
    }

    /** The server's entry of that name, or null. */
    static JsonObject stored(String name) throws Exception {
        // Walks the stub's live list, so every save and delete made through the screens shows
        // here; the first entry with that name wins.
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
        day.add(aBirthday());
        Bundle bundle = new Bundle(); // as the home's day list sends it
        // Passed as a Serializable ArrayList under the key the home's day list uses.
        bundle.putSerializable("birthdaySchedule", day);
        host.current().startActivity(new Intent(app, ScheduleBirthdayActivity.class).putExtras(bundle));
        host.settle();
        ListView list = (ListView) host.current().findViewById(R.id.birthListView);
        assertTrue(host.screen().contains("赵六"));

        host.current().findViewById(R.id.save_btn).performClick();
        // The save button on this screen opens the subscribe screen; getNextStartedActivity
        // removes that start from the application's record.
        assertEquals(ScheduleSubscribeActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        // Clears the activity's pending for-result start as well, so it does not linger into later
        // steps.
        shadowOf(host.current()).getNextStartedActivityForResult();

        // Row 0 is the only birthday, so tapping it opens that birthday's detail.
        shadowOf(list).performItemClick(0);
        host.settle();
        assertTrue(host.current() instanceof ScheduleBirthdayDetailActivity);
        assertTrue(host.screen(), host.screen().contains("赵六"));
        host.current().findViewById(R.id.delete_iview).performClick();
        // Confirms the delete in the dialog.
        ShadowDialog.getLatestDialog().findViewById(R.id.d_tv_ok).performClick();
        host.settle();
        assertTrue(host.current() instanceof ScheduleBirthdayActivity);
        // The list taken before leaving belongs to the resumed screen, so an empty adapter shows
        // the row was removed there too.
        assertEquals(0, list.getAdapter().getCount());
        assertNull(stored("赵六"));
    }

    @Test
    public void theDetailOpensTheEditorWhichSavesTitleDateAndReminderAndSetsTheAlarm() throws Exception {
        host.current().startActivity(new Intent(app, ScheduleBirthdayDetailActivity.class).putExtra("id", 3)
                .putExtra("birthdayTime", LocalDate.now().plusDays(150).toString())); // as the day list sends it
        host.settle();
        // The detail shows the anniversary title, its month and day, and the on-time reminder,
        // each on its own line of host.screen().
        assertTrue(host.screen(), host.screen().contains("[结婚纪念日]\n" + LocalDate.now().plusDays(150).format(DateTimeFormatter.ofPattern("MM月dd日")) + "\n准时提醒"));

        host.current().findViewById(R.id.right_iview).performClick();
        host.settle();
        assertTrue(host.current() instanceof ScheduleEditBirthdayActivity);
        ((EditText) host.current().findViewById(R.id.title_eview)).setText("银婚纪念日");
        host.current().findViewById(R.id.date_eview).performClick();
        // The date picker is a popup: its wheel is moved directly, and tv_submit applies the
        // choice.
        View popup = shadowOf(app).getLatestPopupWindow().getContentView();
        WheelView date = (WheelView) popup.findViewById(R.id.date);
        date.setCurrentItem(date.getCurrentItem() + 200);
        popup.findViewById(R.id.tv_submit).performClick();

        host.current().findViewById(R.id.remind_tview).performClick();
        host.settle();
        ListView reminders = (ListView) host.current().findViewById(R.id.lv_remind_main);
        // Row 2 is the 15-minute reminder, stored below as remindCode "15".
        shadowOf(reminders).performItemClick(2); // 提前15分钟
        host.current().findViewById(R.id.iv_title_right).performClick();
        host.settle();
        assertEquals("提前15分钟", ((TextView) host.current().findViewById(R.id.remind_tview)).getText().toString());

        host.current().findViewById(R.id.save_tview).performClick();
        host.settle();
        assertTrue(host.current() instanceof ScheduleBirthdayDetailActivity); // (AppHost resumes it without onStart's reload)
        JsonObject saved = stored("银婚纪念日");
        assertEquals(LocalDate.now().plusDays(200).toString(), saved.get("birthday").getAsString());
        // remindCode holds the lead time in minutes: 15 here, and 1440 (24 × 60) for one day in a
        // later test.
        assertEquals("15", saved.get("remindCode").getAsString());
        assertEquals(1, saved.get("isEvent").getAsInt());
        // The shadow of the alarm's PendingIntent gives back the intent it wraps, which must
        // target RemindReceive with the birthday type and the new title.
        Intent alarm = shadowOf(shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE))
                .getNextScheduledAlarm().operation).getSavedIntent();
        assertEquals(RemindReceive.class.getName(), alarm.getComponent().getClassName());
        assertEquals("birthday", alarm.getStringExtra("scheduleType"));
        assertEquals("银婚纪念日", alarm.getStringExtra("title"));
    }

    @Test
    public void aNameOnlyEditKeepsTheShownDate() throws Exception {
        host.current().startActivity(new Intent(app, ScheduleBirthdayDetailActivity.class).putExtra("id", 2)
                .putExtra("birthdayTime", LocalDate.now().plusDays(100).toString())); // 赵六, at 08:00 of a day to come
        host.settle();
        host.current().findViewById(R.id.right_iview).performClick();
        host.settle();
        ((EditText) host.current().findViewById(R.id.title_eview)).setText("赵六（改名）");
        host.current().findViewById(R.id.save_tview).performClick();
        host.settle();
        assertTrue(host.current() instanceof ScheduleBirthdayDetailActivity);
        // Only the name changed, so the stored date must still be the shown one, 100 days ahead.
        assertEquals(LocalDate.now().plusDays(100).toString(), stored("赵六（改名）").get("birthday").getAsString());
    }

    /** Finds the shown view with that text in the front dialog and clicks it. */
    private static void clickInDialog(String text) {
        ArrayList<View> found = new ArrayList<View>();
        // If no view in the dialog has the text, found.size() - 1 is -1 and get throws.
        ShadowDialog.getLatestDialog().getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        found.get(found.size() - 1).performClick(); // the button, after a message holding the same words
    }

    @Test
    public void aPersonsBirthdayIsAddedAsLunarWithItsReminderThenLoadedEditedAndDeleted() throws Exception {
        host.current().startActivity(new Intent(app, ScheduleAddBirthdayActivity.class).putExtra("date", LocalDate.now().toString()));
        host.settle();
        // imgview opens the contact picker. The test then acts as that picker by setting its
        // result and finishing it.
        host.current().findViewById(R.id.imgview).performClick();
        host.settle();
        Intent pick = host.current().getIntent();
        assertEquals(ScheduleOrganizationActivity.class.getName(), pick.getComponent().getClassName());
        assertEquals(1, pick.getIntExtra("checkType", 0));
        // Moves the day 100 days ahead into 1990, giving a past birth year that the lunar view
        // shows as "(1990)".
        String born = LocalDate.now().plusDays(100).withYear(1990).toString();
        // Result code 1 with a personBean extra is what the add screen takes back from the picker.
        host.current().setResult(1, new Intent().putExtra("personBean", new Gson().fromJson( // the picker's single pick
                "{'uid':1002,'uname':'李四','birthday':'" + born + "'}", ContactBean.ContactItem.PersonBean.class)));
        host.current().finish();
        host.settle();
        assertEquals("李四", ((TextView) host.current().findViewById(R.id.nameTview)).getText().toString());

        host.current().findViewById(R.id.solarOrLunarBtn).performClick();
        assertTrue(host.screen(), host.screen().contains("(1990)"));
        ((GridView) host.current().findViewById(R.id.remindGridView)).performItemClick(null, 4, 4); // 提前1天
        host.current().findViewById(R.id.save_btn).performClick();
        host.settle();
        // The prompt after saving offers exit or continue; exit leaves the add screen.
        clickInDialog("退出");
        host.settle();
        assertFalse(host.current() instanceof ScheduleAddBirthdayActivity);
        JsonObject saved = stored("李四");
        assertEquals(born, saved.get("birthday").getAsString());
        // The expected lunar text comes from the same LunarCalendar helper, so no lunar date is
        // hard-coded.
        assertEquals(LunarCalendar.getLunarDate(born), saved.get("birthdayLunar").getAsString());
        assertEquals(1, saved.get("isLunar").getAsInt());
        assertEquals("1440", saved.get("remindCode").getAsString());
        // birthdayId carries the picked person's uid, 1002; a typed name leaves it empty, as a
        // later test checks.
        assertEquals("1002", saved.get("birthdayId").getAsString());

        host.current().startActivity(new Intent(app, ScheduleAddBirthdayActivity.class) // as the week view sends it
                .putExtra("id", saved.get("id").getAsInt()).putExtra("birthdayTime", born));
        host.settle();
        assertEquals("李四", ((TextView) host.current().findViewById(R.id.nameTview)).getText().toString());
        host.current().findViewById(R.id.save_btn).performClick();
        host.settle();
        // Continuing clears the form for a new entry, while the saved one keeps isLunar 1.
        clickInDialog("继续添加");
        assertEquals("", ((TextView) host.current().findViewById(R.id.nameTview)).getText().toString());
        assertEquals(1, stored("李四").get("isLunar").getAsInt());

        // Deleting from the editor, confirmed in the dialog, removes the entry and lands on
        // IndexActivity.
        host.current().findViewById(R.id.delimageButton).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.d_tv_ok).performClick();
        host.settle();
        assertNull(stored("李四"));
        assertTrue(host.current() instanceof IndexActivity);
    }

    @Test
    public void continuingAfterSavingAnOpenedBirthdayAddsANewOneAndLeavesTheFirst() throws Exception {
        host.current().startActivity(new Intent(app, ScheduleAddBirthdayActivity.class) // as the week view sends it
                .putExtra("id", 1).putExtra("birthdayTime", LocalDate.now().toString()));
        host.settle();
        host.current().findViewById(R.id.save_btn).performClick();
        host.settle();
        // deepCopy takes a snapshot, so any later change to the stored object in place shows up as
        // a difference.
        JsonObject first = stored("王五").deepCopy();
        clickInDialog("继续添加");
        ((EditText) host.current().findViewById(R.id.nameTview)).setText("王小二");
        host.current().findViewById(R.id.save_btn).performClick();
        host.settle();
        assertEquals(first, stored("王五"));
        // A new id shows that the second save created an entry instead of overwriting the one
        // opened first.
        assertFalse(stored("王小二").get("id").equals(first.get("id")));
        // A typed name with no picked person leaves birthdayId empty.
        assertEquals("", stored("王小二").get("birthdayId").getAsString());
    }

    @Test
    public void anEditWithNoReminderSetsNoAlarm() throws Exception {
        host.current().startActivity(new Intent(app, ScheduleBirthdayDetailActivity.class).putExtra("id", 3)
                .putExtra("birthdayTime", LocalDate.now().plusDays(150).toString()));
        host.settle();
        host.current().findViewById(R.id.right_iview).performClick();
        host.settle();
        host.current().findViewById(R.id.remind_tview).performClick();
        host.settle();
        // Row 0 means no reminder, which the save below stores as remindCode "-1".
        shadowOf((ListView) host.current().findViewById(R.id.lv_remind_main)).performItemClick(0); // 不提醒
        host.current().findViewById(R.id.iv_title_right).performClick();
        host.settle();
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        // Choosing no reminder schedules no alarm, even before saving.
        assertTrue(alarms.getScheduledAlarms().isEmpty());
        host.current().findViewById(R.id.save_tview).performClick();
        host.settle();
        assertEquals("-1", stored("结婚纪念日").get("remindCode").getAsString());
        assertNull(alarms.getNextScheduledAlarm());
    }

    @Test
    public void theListAndTheSearchPerKeystrokeOpenTheTappedBirthday() throws Exception {
        host.current().startActivity(new Intent(app, BirthdayListActivity.class)); // declared; nothing starts it
        host.settle();
        // Today's lunar text, from the same helper, to match the row and the detail.
        String lunar = LunarCalendar.getLunarDate(LocalDate.now().toString());
        // The entry due today shows its name, "0 days to go", the date, the lunar date and the
        // weekday on separate lines.
        assertTrue(host.screen(), host.screen().contains("王五\n0天后过生日\n" + LocalDate.now() + "\n" + lunar + "\n"
                + WEEK[LocalDate.now().getDayOfWeek().getValue() - 1]));
        shadowOf((ListView) host.current().findViewById(R.id.birthday_list)).performItemClick(0);
        host.settle();
        assertTrue(host.current() instanceof BirthdayDetail);
        assertTrue(host.screen(), host.screen().contains("王五的生日\n王五\n" + LocalDate.now() + "\n农历：" + lunar));
        host.current().finish();
        host.settle();

        host.current().findViewById(R.id.seach_text).performClick();
        host.settle();
        EditText keyWord = (EditText) host.current().findViewById(R.id.et_birkeyWord);
        keyWord.setText("王"); // two keystrokes, the first reply not yet in
        keyWord.setText("王五");
        host.settle();
        ListView found = ((PullToRefreshListView) host.current().findViewById(R.id.birthdayListView)).getRefreshableView();
        // Counts only data rows: the pull-to-refresh list's header and footer views are taken off,
        // so exactly one match must remain after both keystrokes.
        assertEquals(1, found.getAdapter().getCount() - found.getHeaderViewsCount() - found.getFooterViewsCount());
        // The position equal to the header count is the first data row.
        shadowOf(found).performItemClick(found.getHeaderViewsCount());
        host.settle();
        assertTrue(host.screen(), host.screen().contains("王五的生日\n王五\n" + LocalDate.now()));

        // The expected screen text is built only from the extras passed here.
        host.current().startActivity(new Intent(app, BirthdayDetailbg.class).putExtra("birthdayName", "王五") // as the notepad sends it
                .putExtra("birthday", "1990-03-05").putExtra("birthdayLunarText", "二月初九").putExtra("startTime", "08:00"));
        host.settle();
        assertTrue(host.screen(), host.screen().contains("王五的生日\n王五\n1990-03-05\n农历：二月初九"));
    }

    /**
     * Weekday names from Monday to Sunday, indexed by getDayOfWeek().getValue() - 1; Sunday gives
     * 7 - 1 = 6, the last entry.
     */
    private static final String[] WEEK = {"星期一", "星期二", "星期三", "星期四", "星期五", "星期六", "星期日"};
}

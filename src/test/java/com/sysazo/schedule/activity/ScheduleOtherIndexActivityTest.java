/*
 * Drives the schedule centre from a signed-in home and checks what it shows and sends. The first
 * test goes from the common contacts to another person's schedule page. From there it checks one
 * item's detail Intent, the week view and two statistics screens. The second test reads the
 * invitation badge, adds an unread invite to a stored schedule, then reads the badge again. The
 * third feeds an avatar back as the image picker's result and then picks a stored photo. The
 * helpers read the JSON held by StubServer.start().scheduleApi, so some assertions check the stub
 * server's records and not only the screen.
 */
package com.sysazo.schedule.activity;

import static com.sysazo.schedule.activity.ScheduleGroupListActivityTest.click;
import static com.sysazo.schedule.activity.ScheduleGroupListActivityTest.go;
import static com.sysazo.schedule.activity.ScheduleGroupListActivityTest.home;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sysazo.bjcourt1.R;
import com.sysazo.schedule.bean.ApproveAttachFileBean;
import com.sysazo.schedule.bean.ContactBean;
import com.sysazo.schedule.bean.ScheduleDayBean;
import com.sysazo.schedule.fragment.ScheduleIndexFragmentTest;
import com.sysazo.schedule.view.WeekView;

import java.io.File;
import java.nio.file.Files;
import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stub.AppHost;
import stub.StubServer;

/** The personal centre: badges, a contact's schedule and statistics, the archive's avatar. */
@RunWith(RobolectricTestRunner.class)
public class ScheduleOtherIndexActivityTest {

    @Test
    public void aContactsScheduleOfTheMonthOpensItsDetailAndStatistics() throws Exception {
        AppHost host = go(home(), ScheduleCenterActivity.class, new Intent()); // IndexActivity's menu
        click(host, R.id.contactTview);
        ListView commons = (ListView) host.current().findViewById(R.id.fav_listview);
        // Every row is scanned for the name instead of using a fixed position, so the order of
        // common contacts does not matter. If no row matches, nothing is clicked and the nav_title
        // assertion fails.
        for (int i = 0; i < commons.getAdapter().getCount(); i++) {
            if ("李四".equals(((ContactBean.ContactItem.PersonBean) commons.getAdapter().getItem(i)).uname)) {
                commons.performItemClick(null, i, 0);
            }
        }
        // settle runs before current() is read, so the screen that the row click started is the
        // one checked.
        host.settle();
        Activity other = host.current();
        assertEquals("李四", ((TextView) other.findViewById(R.id.nav_title)).getText().toString());
        ExpandableListView days = (ExpandableListView) other.findViewById(R.id.daySchedule_listview);
        ExpandableListAdapter rows = days.getExpandableListAdapter();
        // flat stays -1 unless a child with that title is found. The loops do not stop on a match,
        // so if the title appears more than once, the last match's position is used.
        int flat = -1;
        for (int g = 0; g < rows.getGroupCount(); g++) {
            for (int c = 0; c < rows.getChildrenCount(g); c++) {
                // Each match also checks its group's date, so the meeting has to be listed under
                // today's group.
                if ("立案庭例会".equals(((ScheduleDayBean.Schedule) rows.getChild(g, c)).title)) { // 李四's, today
                    assertEquals(java.time.LocalDate.now().toString(), ((ScheduleDayBean) rows.getGroup(g)).date);
                    // The packed position becomes a flat position that counts group headers, which
                    // is what performItemClick expects. For example, child 0 of an expanded group
                    // 0 is flat 1, because the header is flat 0. A child of a collapsed group
                    // gives -1.
                    flat = days.getFlatListPosition(ExpandableListView.getPackedPositionForChild(g, c));
                }
            }
        }
        days.performItemClick(null, flat, 0);
        // getNextStartedActivity takes the recorded Intent off the queue, so the id extra is read
        // without the detail screen running.
        Intent detail = shadowOf(other).getNextStartedActivity();
        assertEquals(ScheduleWorkDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(5, detail.getIntExtra("id", 0));
        other.findViewById(R.id.id_button).performClick();
        click(host, R.id.zhou_iview); // the week: the month's item once
        // WeekView is cast from the other person's page after the switch to the week layout. The
        // count comes from ScheduleIndexFragmentTest.boxes for the meeting's title.
        assertEquals(1, ScheduleIndexFragmentTest.boxes((WeekView) other.findViewById(R.id.weekView), "立案庭例会"));

        click(host, R.id.other_statistics);
        assertTrue(host.current() instanceof MyStatisticsActivity);
        ListView periods = (ListView) host.current().findViewById(R.id.my_statistics_listview);
        // getView with a null convertView builds a fresh row, so its text can be read without
        // laying out the list.
        assertEquals("本周", ((TextView) periods.getAdapter().getView(0, null, periods).findViewById(R.id.row1)).getText().toString());
        assertEquals(3, periods.getAdapter().getCount());

        host = go(host, OtherStatisticsActivity.class, new Intent().putExtra("groupId", "1").putExtra("groupName", "办公室小组")); // opened by its Intent
        ListView members = (ListView) host.current().findViewById(R.id.other_statistics_listview);
        // Row 1, not row 0, must hold the contact, so this depends on the order of members that
        // the server returns.
        assertEquals("李四", ((TextView) members.getAdapter().getView(1, null, members).findViewById(R.id.row1)).getText().toString());
    }

    @Test
    public void centreBadgeCountsUnreadInvitations() throws Exception {
        AppHost host = go(home(), ScheduleCenterActivity.class, new Intent()); // IndexActivity's menu
        assertEquals("张三", ((TextView) host.current().findViewById(R.id.nameTview)).getText().toString());
        // The starting count is read first, so the test asserts a change of one whatever unread
        // invites the fixture already holds.
        int unread = badge(host);
        // The centre is finished, so the second go opens a new centre instead of reading the one
        // already on screen.
        host.current().finish();
        JsonObject invite = new JsonObject();
        invite.addProperty("uid", "1001");
        // ScheduleWorkDetailActivityTest shows status "1" as 未回复, so this invite should count as
        // unread.
        invite.addProperty("status", "1");
        // schedule() returns the stub's own JsonObject, so changes made here are what the server
        // serves next. If no schedule has this title it returns null, and the has call throws
        // NullPointerException.
        JsonObject meeting = schedule("立案庭例会"); // 李四's
        // inviteList is created only when it is missing, so existing invitees are kept and the new
        // one is appended.
        if (!meeting.has("inviteList")) {
            meeting.add("inviteList", new JsonArray());
        }
        meeting.getAsJsonArray("inviteList").add(invite);
        // settle runs on the old host first, so the finish has taken effect before the new centre
        // is started.
        host = go(host.settle(), ScheduleCenterActivity.class, new Intent());
        assertEquals(unread + 1, badge(host));
    }

    /**
     * A GONE badge counts as 0. Otherwise its text is parsed, so a visible badge with text that is
     * not a number throws NumberFormatException.
     */
    private static int badge(AppHost host) {
        TextView badge = (TextView) host.current().findViewById(R.id.invite_num);
        return badge.getVisibility() == View.GONE ? 0 : Integer.parseInt(badge.getText().toString());
    }

    @Test
    public void archiveUploadsAnAvatarThenChoosesAnother() throws Exception {
        AppHost host = go(home(), ScheduleCenterActivity.class, new Intent());
        click(host, R.id.personLayout);
        Activity archive = host.current();
        assertEquals("北京市高级人民法院办公室", ((TextView) archive.findViewById(R.id.deptTview)).getText().toString());
        assertEquals(2, ((ListView) archive.findViewById(R.id.cvListview)).getAdapter().getCount());

        click(host, R.id.person_imgview);
        // Position 0 starts the image picker. That start is only recorded, so its result is
        // delivered by hand further down.
        photos().performItemClick(null, 0, 0); // the picker
        Intent picker = shadowOf(archive).getNextStartedActivity();
        assertEquals(ScheduleImageSelectActivity.class.getName(), picker.getComponent().getClassName());
        // A three-byte file is written to the app's cache directory so the upload has a real path.
        // The size 3L given to the bean matches its length.
        File photo = File.createTempFile("avatar", ".jpg", RuntimeEnvironment.getApplication().getCacheDir());
        Files.write(photo.toPath(), new byte[] {1, 2, 3});
        // The picker's answer is one ApproveAttachFileBean in a Gson JSON list under the "files"
        // extra.
        String files = new Gson().toJson(Collections.singletonList(new ApproveAttachFileBean(1, photo.getName(), 3L, photo.getPath(), false, false)));
        // receiveResult delivers the data for the recorded picker Intent with result code 1.
        shadowOf(archive).receiveResult(picker, 1, new Intent().putExtra("files", files));
        host.settle();
        assertEquals("头像设置成功！", ShadowToast.getTextOfLatestToast());
        // Success is checked on the stub's photo record as well as by the toast. The selected
        // photo's path has to end with the temp file's name.
        assertTrue(selectedPhoto().get("photoPath").getAsString().endsWith(photo.getName()));

        click(host, R.id.person_imgview);
        photos().performItemClick(null, 1, 0); // the first photo again
        host.settle();
        assertEquals("1", selectedPhoto().get("id").getAsString());
    }

    /**
     * The grid sits in a PopupWindow rather than in the activity's layout, so it is found through
     * the application's latest popup.
     */
    private static GridView photos() {
        return (GridView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.popupLayout_gv);
    }

    /**
     * Returns the first photo of user 1001 whose isSelected is 1, or null if there is none. The
     * callers then throw NullPointerException on get.
     */
    private static JsonObject selectedPhoto() throws Exception {
        for (JsonElement p : StubServer.start().scheduleApi.photos.getAsJsonArray("1001")) {
            if (p.getAsJsonObject().get("isSelected").getAsInt() == 1) {
                return p.getAsJsonObject();
            }
        }
        return null;
    }

    /**
     * Returns the first schedule with exactly this title, or null. Any element without a title
     * makes getAsString throw.
     */
    private static JsonObject schedule(String title) throws Exception {
        for (JsonElement s : StubServer.start().scheduleApi.schedules) {
            if (title.equals(s.getAsJsonObject().get("title").getAsString())) {
                return s.getAsJsonObject();
            }
        }
        return null;
    }
}

/*
 * Tests the invitations tab of the home. Each test signs in through Session.home, opens the tab,
 * and reads or clicks rows of the pull-to-refresh list. Schedule 1's first invite, read back with
 * lisisInvite, shows the read flag, status and reason that the app sent to the server. Tests
 * adjust schedule times, invite states or extra schedules before the home opens, and then check
 * both the screens and the server data.
 */
package com.sysazo.schedule.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.sysazo.bjcourt1.R;
import com.sysazo.schedule.Session;
import com.sysazo.schedule.activity.ReplyDetailActivity;
import com.sysazo.schedule.activity.ScheduleWorkDetailActivity;
import com.sysazo.schedule.bean.ScheduleReceiveInviteBean;

import java.time.LocalDate;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import stub.AppHost;
import stub.StubServer;

/** My invitations in the home: answer one, page, mark read, and the owner's reply details. */
@RunWith(RobolectricTestRunner.class)
public class ScheduleInviteFragmentTest {

    private JsonArray schedules;
    private AppHost host;

    @Before
    public void save() throws Exception {
        // Kept so that a test can append its own schedules to the server's list.
        schedules = StubServer.start().scheduleApi.schedules;
    }

    private ListView invitations(String court, String dept, String uid) throws Exception {
        host = Session.home(court, dept, uid);
        // Opens the invitations tab from the home's bottom bar before the list is fetched.
        host.current().findViewById(R.id.tab_invite).performClick();
        host.settle();
        // Returns the inner ListView, whose positions include the pull-to-refresh header.
        return ((PullToRefreshListView) host.current().findViewById(R.id.inviteListView)).getRefreshableView();
    }

    private JsonObject lisisInvite() throws Exception {
        // The first entry of schedule 1's inviteList, the invite whose state the tests check.
        return Session.schedule("1").getAsJsonArray("inviteList").get(0).getAsJsonObject();
    }

    @Test
    public void agreeDespiteAConflictThenChangeToRefuseWithALastReason() throws Exception {
        String day = LocalDate.now().plusDays(1).toString(); // a meeting not over yet, whatever the hour
        Session.schedule("1").addProperty("startTime", day + " 09:00:00");
        Session.schedule("1").addProperty("endTime", day + " 10:30:00");
        // Schedule 5 runs 09:30-17:00 on the same day and overlaps schedule 1's 09:00-10:30, so
        // agreeing brings up the conflict dialog.
        Session.schedule("5").addProperty("startTime", day + " 09:30:00");
        Session.schedule("5").addProperty("endTime", day + " 17:00:00");
        ListView list = invitations("1", "12", "1002");
        int row = row(list, "审委会会议");
        // Opening the invitation shows the schedule's detail and marks the invite read ("1").
        list.performItemClick(list.getChildAt(row), row, 0);
        host.settle();
        assertTrue(host.current() instanceof ScheduleWorkDetailActivity);
        assertEquals("1", lisisInvite().get("read").getAsString());
        host.current().findViewById(R.id.agree_but1).performClick();
        host.settle();
        View conflict = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertTrue(host.screen().contains("您在 " + day + " 09:00 - " + day + " 10:30"));
        assertTrue(host.screen().contains("立案庭例会"));
        // Agreeing in spite of the conflict sets status "2".
        conflict.findViewById(R.id.conflict_ok).performClick();
        host.settle();
        assertEquals("2", lisisInvite().get("status").getAsString());

        // Fetched again from the activity now in front rather than reused from the earlier
        // reference.
        list = ((PullToRefreshListView) host.current().findViewById(R.id.inviteListView)).getRefreshableView();
        list.performItemClick(list.getChildAt(row), row, 0);
        host.settle();
        // Opens the refusal dialog, which offers the reason that is picked below.
        Session.click(host.current().getWindow().getDecorView(), "更改为拒绝");
        host.settle();
        View refuse = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertTrue(host.screen().contains("外出开庭"));
        refuse.findViewById(R.id.refuse_ok).performClick();
        host.settle();
        // Refusing sets status "3" and stores the chosen reason.
        assertEquals("3", lisisInvite().get("status").getAsString());
        assertEquals("外出开庭", lisisInvite().get("reason").getAsString());
    }

    private static int row(ListView list, String title) {
        // Starts at position 1, past the list's header. The loop has no stop of its own, so a
        // missing title runs it beyond the end of the list.
        int row = 1;
        while (!title.equals(((ScheduleReceiveInviteBean.ScheduleInviteReceive) list.getItemAtPosition(row)).title)) {
            row++;
        }
        return row;
    }

    @Test
    public void receivedInvitationsPageAndAllAreMarkedRead() throws Exception {
        // Adds eleven copies of schedule 1, ids 100 to 110, each inviting only uid 1002 with
        // status "1", so the invitations run past one page.
        for (int i = 0; i < 11; i++) {
            JsonObject s = Session.schedule("1").deepCopy();
            s.addProperty("id", 100 + i);
            s.add("inviteList", JsonParser.parseString("[{\"uid\":\"1002\",\"uname\":\"李四\",\"status\":\"1\"}]"));
            schedules.add(s);
        }
        // The refreshable ListView sits two levels inside the PullToRefreshListView.
        PullToRefreshListView pull = (PullToRefreshListView) invitations("1", "12", "1002").getParent().getParent();
        // A page holds ten invitations, and the adapter count includes a header and a footer row,
        // hence the minus 2.
        assertEquals(10, pull.getRefreshableView().getAdapter().getCount() - 2);
        // the list calls this when the user pulls up past its end
        ((ScheduleInviteFragment) ((android.support.v4.app.FragmentActivity) host.current()).getSupportFragmentManager()
                .findFragmentById(R.id.main_content)).onPullUpToRefresh(pull);
        host.settle();
        int received = 0;
        for (JsonElement s : schedules) {
            // Counts every schedule whose JSON mentions uid 1002, which after the second page
            // should equal the rows shown.
            received += s.getAsJsonObject().toString().contains("\"uid\":\"1002\"") ? 1 : 0;
        }
        assertEquals(received, pull.getRefreshableView().getAdapter().getCount() - 2);
        assertEquals(View.VISIBLE, host.current().findViewById(R.id.invite_num).getVisibility());
        Session.click(host.current().getWindow().getDecorView(), "全部已读");
        host.settle();
        // Marking all read hides the unread badge.
        assertEquals(View.GONE, host.current().findViewById(R.id.invite_num).getVisibility());
    }

    @Test
    public void sentInvitationOpensItsReplyDetails() throws Exception {
        // Schedule 1's invite is refused before the owner's view opens, so the summary shows one
        // refusal.
        lisisInvite().addProperty("status", "3");
        lisisInvite().addProperty("reason", "外出开庭");
        invitations("1", "11", "1001");
        // sendTview switches the list to the invitations the signed-in user has sent.
        host.current().findViewById(R.id.sendTview).performClick();
        host.settle();
        assertTrue(host.screen(), host.screen().contains("待回复(0) 拒绝(1) 同意(0)"));
        // Clicking the reply summary opens the per-reply breakdown for that schedule.
        Session.click(host.current().getWindow().getDecorView(), "待回复(0) 拒绝(1) 同意(0)");
        host.settle();
        assertTrue(host.current() instanceof ReplyDetailActivity);
        assertTrue(host.screen(), host.screen().contains("已拒绝(1)"));
        assertTrue(host.screen().contains("李四"));
    }
}

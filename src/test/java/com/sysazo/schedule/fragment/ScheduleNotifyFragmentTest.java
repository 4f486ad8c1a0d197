/*
 * Tests the notices tab of the home against the server's notice list from DetailApi. Tests add or
 * change notices first, sign in through Session.home, and open the tab. They then page the list,
 * mark everything read, or open a notice and follow its dialog. Results are read from the adapter
 * counts, the screen text and the isRead flags left in the server's notices.
 */
package com.sysazo.schedule.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.FragmentActivity;
import android.widget.ListView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.sysazo.bjcourt1.R;
import com.sysazo.schedule.Session;
import com.sysazo.schedule.activity.ScheduleWorkDetailActivity;

import java.time.LocalDate;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import stub.AppHost;
import stub.DetailApi;
import stub.StubServer;

/** My notices in the home: paging, mark all read, and a change notice leading to the schedule. */
@RunWith(RobolectricTestRunner.class)
public class ScheduleNotifyFragmentTest {

    private JsonArray notices;

    @Before
    public void save() throws Exception {
        // Kept so tests can add or edit notices before the home opens and check isRead afterwards.
        notices = DetailApi.of(StubServer.start().scheduleApi).notices;
    }

    @Test
    public void noticesPageAndAllAreMarkedRead() throws Exception {
        // Ten copies of the third notice, ids 100 to 109, so that user 1001's notices run past one
        // page.
        for (int i = 0; i < 10; i++) {
            JsonObject n = notices.get(2).getAsJsonObject().deepCopy();
            n.addProperty("id", 100 + i);
            notices.add(n);
        }
        AppHost host = Session.home("1", "11", "1001");
        host.current().findViewById(R.id.tab_notify).performClick();
        host.settle();
        PullToRefreshListView pull = (PullToRefreshListView) host.current().findViewById(R.id.notifyListView);
        // The first page shows ten notices, and the adapter's header and footer rows are taken
        // off.
        assertEquals(10, pull.getRefreshableView().getAdapter().getCount() - 2);
        // the list calls this when the user pulls up past its end
        ((ScheduleNotifyFragment) ((FragmentActivity) host.current()).getSupportFragmentManager().findFragmentById(R.id.main_content))
                .onPullUpToRefresh(pull);
        host.settle();
        // After the second page, user 1001 has twelve notices.
        assertEquals(12, pull.getRefreshableView().getAdapter().getCount() - 2);
        Session.click(host.current().getWindow().getDecorView(), "全部已读");
        host.settle();
        // Every notice on the server is expected to be read after 全部已读.
        for (com.google.gson.JsonElement n : notices) {
            assertEquals(1, n.getAsJsonObject().get("isRead").getAsInt());
        }
    }

    @Test
    public void changeNoticeIsMarkedReadAndLeadsToTheSchedule() throws Exception {
        // Starts the first notice as unread so that opening it has something to change.
        notices.get(0).getAsJsonObject().addProperty("isRead", 0);
        AppHost host = Session.home("1", "12", "1002");
        host.current().findViewById(R.id.tab_notify).performClick();
        host.settle();
        ListView list = ((PullToRefreshListView) host.current().findViewById(R.id.notifyListView)).getRefreshableView();
        // Position 1 is the first notice, below the header.
        list.performItemClick(list.getChildAt(1), 1, 0);
        host.settle();
        // Opening the notice marks it read on the server before the dialog appears.
        assertEquals(1, notices.get(0).getAsJsonObject().get("isRead").getAsInt());
        assertTrue(host.screen(), host.screen().contains("日程发起人已修改日程，变更如下：\n修改了" + LocalDate.now() + "的日程\n\n地点变更为：第一会议室"));
        ShadowDialog.getLatestDialog().findViewById(R.id.d_tv_ok).performClick();
        host.settle();
        // Confirming the change dialog opens the changed schedule's detail.
        assertTrue(host.current() instanceof ScheduleWorkDetailActivity);
        assertTrue(host.screen().contains("审委会会议"));
    }

    @Test
    public void shortSystemNoticeOpensInItsDialog() throws Exception {
        // A copy with a new id and a short text, so it shows as a separate notice.
        JsonObject n = notices.get(2).getAsJsonObject().deepCopy(); // 系统通知 for 1001
        n.addProperty("id", 4);
        n.addProperty("notifyContent", "系统维护");
        notices.add(n);
        AppHost host = Session.home("1", "11", "1001");
        host.current().findViewById(R.id.tab_notify).performClick();
        host.settle();
        ListView list = ((PullToRefreshListView) host.current().findViewById(R.id.notifyListView)).getRefreshableView();
        list.performItemClick(list.getChildAt(1), 1, 0);
        host.settle();
        // A short system notice shows in a dialog with a title, the content and a close button.
        assertTrue(host.screen(), host.screen().contains("-- dialog --\n系统通知\n系统维护\n关闭"));
    }
}

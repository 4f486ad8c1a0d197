/*
 * Robolectric tests of the person pickers: the organization picker in multi and single mode, the
 * leader list, and the leader tree that grants another user the right to add schedules. The go,
 * home and click helpers of ScheduleGroupListActivityTest open each screen with its intent and
 * settle after each action. Results are read from the shadow activity's result code and intent,
 * and side effects from the groupsApi of the stub server.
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
import android.widget.ExpandableListView;
import android.widget.ListView;

import com.sysazo.bjcourt1.R;
import com.sysazo.schedule.bean.ContactBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stub.AppHost;
import stub.StubServer;

/** Picking people from common contacts and the department tree; leaders; who may add schedules for me. */
@RunWith(RobolectricTestRunner.class)
public class ScheduleOrganizationActivityTest {

    @Test
    public void membersStayCheckedByWholeUidAndAStarMakesACommonContact() throws Exception {
        // The preselected uids come as a comma-separated string with a trailing comma.
        AppHost host = go(home(), ScheduleOrganizationActivity.class,
                new Intent().putExtra("persenUidList", "1001,1002,").putExtra("checkType", 2)); // as the group editor sends
        Activity picker = host.current();
        click(host, R.id.contact_layout);
        ExpandableListView tree = (ExpandableListView) picker.findViewById(R.id.exp_listview);
        // Every department group is expanded so that the child rows exist before one is built
        // below.
        for (int g = 0; g < tree.getExpandableListAdapter().getGroupCount(); g++) {
            tree.expandGroup(g);
        }
        host.settle();
        // 钱七 (刑一庭) is starred as a common contact
        tree.getExpandableListAdapter().getChildView(2, 0, false, null, tree).findViewById(R.id.icon_img).performClick();
        host.settle();
        // The stub records the star among the common contacts of uid 1001.
        assertTrue(StubServer.start().scheduleApi.groupsApi.commons("1001").contains("1004"));

        click(host, R.id.iv_title_right);
        assertEquals(1, shadowOf(picker).getResultCode());
        // "100" occurs inside "1001,1002,", so a substring match would wrongly check uid 100; the
        // result lists only 1002.
        assertEquals("[\"1002\"]", shadowOf(picker).getResultIntent().getStringExtra("uids")); // not 周九 (uid 100)
        assertTrue(shadowOf(picker).getResultIntent().getStringExtra("persons").contains("\"name\":\"李四\""));
    }

    @Test
    public void singlePickReturnsThePersonAtOnce() throws Exception {
        AppHost host = go(home(), ScheduleOrganizationActivity.class, new Intent().putExtra("checkType", 1));
        Activity picker = host.current();
        ((ListView) picker.findViewById(R.id.fav_listview)).performItemClick(null, 0, 0);
        host.settle();
        // In single mode the picker finishes right after one click and returns the chosen person
        // as personBean.
        assertTrue(picker.isFinishing());
        assertEquals("李四", ((ContactBean.ContactItem.PersonBean) shadowOf(picker).getResultIntent().getSerializableExtra("personBean")).uname);
    }

    @Test
    public void leadersToPickAndWhoMayAddForMe() throws Exception {
        AppHost host = go(home(), ScheduleSelectLeaderActivity.class, new Intent());
        Activity leaders = host.current();
        ListView list = (ListView) leaders.findViewById(R.id.fav_listview);
        assertEquals(1, list.getAdapter().getCount()); // 周九 lets me add schedules for him
        list.performItemClick(null, 0, 0);
        click(host, R.id.save_tview);
        // The picked leaders come back as a JSON array string of uids.
        assertEquals("[\"100\"]", shadowOf(leaders).getResultIntent().getStringExtra("uids"));

        host = go(host, ScheduleLeaderOrganizationActivity.class, new Intent().putExtra("id", 4).putExtra("name", "代录日程"));
        ExpandableListView tree = (ExpandableListView) host.current().findViewById(R.id.exp_listview);
        tree.expandGroup(1);
        // performItemClick takes a flat list position, so it is computed from the packed position
        // of group 1, child 0.
        tree.performItemClick(null, tree.getFlatListPosition(ExpandableListView.getPackedPositionForChild(1, 0)), 0); // 李四
        host.settle();
        // The stub then lists 1002 among the users that 1001 has granted this right.
        assertTrue(StubServer.start().scheduleApi.groupsApi.rights("1001").contains("1002"));
    }
}

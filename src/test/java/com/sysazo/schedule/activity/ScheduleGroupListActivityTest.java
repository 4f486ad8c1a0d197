/*
 * Tests for the group screens against the stub server's group list: making a group with members
 * from the organisation picker, renaming it, making one from the visibility picker, starring
 * groups and deleting one. home() logs in and reaches the home, go() starts a screen for a result
 * from the one in front, and rows() and row() read the list adapter. group() and addGroup() read
 * and seed the server's groups directly. Each step is followed by settle, so assertions see the
 * screen in front after every start and finish.
 */
package com.sysazo.schedule.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.Adapter;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.sysazo.bjcourt1.R;
import com.sysazo.schedule.cache.SharePreferencesCache;
import com.sysazo.schedule.util.SPUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stub.AppHost;
import stub.StubServer;

/** Groups: create one with members from the organisation picker, rename it, star and delete groups. */
@RunWith(RobolectricTestRunner.class)
public class ScheduleGroupListActivityTest {

    /** zhangsan's saved login, then the app's authorization step up to the home. */
    static AppHost home() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        SharePreferencesCache cache = new SharePreferencesCache();
        cache.setCourtId(app, "1");
        cache.setDeptId(app, "11");
        cache.setUid(app, "1001");
        // The user ID is set to the uid value, and the display name is stored as well.
        cache.setUserID(app, "1001");
        cache.setUname(app, "张三");
        return AppHost.open(new Intent(app, MainActivity.class)).settle();
    }

    /** Starts a screen from the one in front, as the app's own links do. */
    static AppHost go(AppHost host, Class<?> screen, Intent extras) throws Exception {
        // A request code of 0 makes screens that set a result return it to the caller; setClass
        // turns the given extras intent into the start intent.
        host.current().startActivityForResult(extras.setClass(host.current(), screen), 0);
        return host.settle();
    }

    static void click(AppHost host, int id) throws Exception {
        host.current().findViewById(id).performClick();
        host.settle();
    }

    static Adapter rows(AppHost host) {
        Adapter rows = ((PullToRefreshListView) host.current().findViewById(R.id.listView)).getRefreshableView().getAdapter();
        // Unwrapping HeaderViewListAdapter drops the pull-to-refresh header rows, so index 0 is
        // the first group.
        return rows instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) rows).getWrappedAdapter() : rows;
    }

    /** The list's row that shows that group name. */
    static View row(AppHost host, String name) {
        Adapter rows = rows(host);
        for (int i = 0; i < rows.getCount(); i++) {
            // Each row is built fresh with getView, so clicks on it run the adapter's listeners
            // even though the view is not attached.
            View row = rows.getView(i, null, null);
            if (name.equals(((TextView) row.findViewById(R.id.nameTview)).getText().toString())) {
                return row;
            }
        }
        // Returns null when no row shows the name, which is what the delete test asserts.
        return null;
    }

    static JsonObject group(String name) throws Exception {
        for (JsonElement g : StubServer.start().scheduleApi.groups) {
            if (g.getAsJsonObject().get("groupName").getAsString().equals(name)) {
                return g.getAsJsonObject();
            }
        }
        return null;
    }

    static void addGroup(String name, int isCommon) throws Exception {
        // Every seeded group is owned by uid 1001 and has two members.
        JsonObject g = com.google.gson.JsonParser.parseString("{\"ownerUid\":\"1001\",\"members\":[\"1001\",\"1003\"]}").getAsJsonObject();
        // The id is 100 plus the number of groups already stored, for example 101 when one group
        // is already present.
        g.addProperty("id", 100 + StubServer.start().scheduleApi.groups.size());
        g.addProperty("groupName", name);
        g.addProperty("isCommon", isCommon);
        StubServer.start().scheduleApi.groups.add(g);
    }

    @Test
    public void createWithPickedMembersThenRename() throws Exception {
        AppHost host = go(home(), ScheduleGroupListActivity.class, new Intent());
        assertNotNull(row(host, "办公室小组"));

        click(host, R.id.save_btn);
        ((EditText) host.current().findViewById(R.id.newgroupEview)).setText("审判小组");
        ((GridView) host.current().findViewById(R.id.groupGridView)).performItemClick(null, 0, 0);
        host.settle();
        assertTrue(host.current() instanceof ScheduleOrganizationActivity);
        ((ListView) host.current().findViewById(R.id.fav_listview)).performItemClick(null, 0, 0); // 李四, a common contact
        click(host, R.id.contact_layout);
        ExpandableListView tree = (ExpandableListView) host.current().findViewById(R.id.exp_listview);
        tree.performItemClick(null, 1, 0); // 周九, first of my own department (opened; myself left out)
        click(host, R.id.iv_title_right);
        // The grid holds the two picked members plus two other cells.
        assertEquals(2 + 2, ((GridView) host.current().findViewById(R.id.groupGridView)).getAdapter().getCount());
        click(host, R.id.save_tview);

        assertTrue(host.current() instanceof ScheduleGroupListActivity);
        assertEquals("审判小组", ((TextView) rows(host).getView(0, null, null).findViewById(R.id.nameTview)).getText().toString());
        JsonObject created = group("审判小组");
        // Three members are stored, one of them with id "100".
        assertEquals(3, created.getAsJsonArray("members").size());
        assertTrue(created.getAsJsonArray("members").toString().contains("\"100\""));

        row(host, "审判小组").findViewById(R.id.item_linear).performClick();
        host.settle();
        EditText name = (EditText) host.current().findViewById(R.id.nameTview);
        assertEquals("审判小组", name.getText().toString());
        name.setText("合议小组");
        click(host, R.id.save_tview);
        assertNotNull(row(host, "合议小组"));
        // The group found under the new name equals the one created.
        assertEquals(created, group("合议小组"));
        assertEquals(ScheduleGroupListActivity.CODE_EDIT_GROUP, shadowOf(host.current()).getResultCode());
        // The list screen sets CODE_EDIT_GROUP as its result, with the edited group's id in the
        // groupId extra.
        assertEquals(created.get("id").getAsInt(), shadowOf(host.current()).getResultIntent().getIntExtra("groupId", 0));
    }

    @Test
    public void groupCreatedFromTheVisibilityPickerIsListedOnReturn() throws Exception {
        // The cast to Serializable selects that putExtra overload for the null scheduleBean.
        AppHost host = go(home(), ScheduleSelectGroup3Activity.class, new Intent().putExtra("scheduleBean", (java.io.Serializable) null)); // 可见范围 → 部分人可见
        ((PullToRefreshListView) host.current().findViewById(R.id.listView)).getRefreshableView().performItemClick(null, 1, 1); // 新建小组
        host.settle();
        ((EditText) host.current().findViewById(R.id.newgroupEview)).setText("审判小组");
        ((GridView) host.current().findViewById(R.id.groupGridView)).performItemClick(null, 0, 0);
        host.settle();
        ((ListView) host.current().findViewById(R.id.fav_listview)).performItemClick(null, 0, 0); // 李四
        click(host, R.id.iv_title_right);
        click(host, R.id.save_tview);
        assertTrue(host.current() instanceof ScheduleSelectGroup3Activity);
        boolean listed = false;
        for (com.sysazo.schedule.bean.GroupListBean.GroupBean g : ((ScheduleSelectGroup3Activity) host.current()).groups) {
            // Every group in the screen's list is checked; listed ends up true if any has the new
            // name.
            listed |= "审判小组".equals(g.groupName);
        }
        assertTrue(listed);
    }

    @Test
    public void starAtMostTwoAndSwipeDelete() throws Exception {
        AppHost host = home();
        addGroup("甲组", 1);
        addGroup("乙组", 0);
        host = go(host, ScheduleGroupListActivity.class, new Intent());

        row(host, "乙组").findViewById(R.id.favoriteStar).performClick();
        host.settle();
        // Starring the non-common group is refused with a limit toast, and its isCommon stays 0 on
        // the server.
        assertEquals("常用组最多设置2个!", ShadowToast.getTextOfLatestToast());
        assertEquals(0, group("乙组").get("isCommon").getAsInt());
        row(host, "甲组").findViewById(R.id.favoriteStar).performClick();
        host.settle();
        // Tapping the star of a group that is already common sets isCommon to 0.
        assertEquals(0, group("甲组").get("isCommon").getAsInt());

        SPUtils.put(host.current(), "groupId", group("乙组").get("id").getAsInt()); // the home shows 乙组's schedules
        row(host, "甲组").findViewById(R.id.delete_button).performClick();
        host.settle();
        assertNull(row(host, "甲组"));
        assertNull(group("甲组"));
        assertNotNull(row(host, "乙组"));
        // Deleting another group leaves the stored groupId as the surviving group's id; -100 is
        // only the fallback if the key is missing.
        assertEquals(group("乙组").get("id").getAsInt(), SPUtils.get(host.current(), "groupId", -100));
    }
}

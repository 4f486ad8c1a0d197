package com.sysazo.schedule.activity;

import static com.sysazo.schedule.activity.ScheduleGroupListActivityTest.addGroup;
import static com.sysazo.schedule.activity.ScheduleGroupListActivityTest.click;
import static com.sysazo.schedule.activity.ScheduleGroupListActivityTest.go;
import static com.sysazo.schedule.activity.ScheduleGroupListActivityTest.group;
import static com.sysazo.schedule.activity.ScheduleGroupListActivityTest.home;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import com.google.gson.JsonElement;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.sysazo.bjcourt1.R;
import com.sysazo.schedule.bean.GroupListBean;
import com.sysazo.schedule.bean.ScheduleBean;
import com.sysazo.schedule.bean.SelectPeopleBean;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stub.AppHost;
import stub.StubServer;

/** Picking groups (page by page) and people for a schedule. */
@RunWith(RobolectricTestRunner.class)
public class ScheduleSelectGroup3ActivityTest {

    /** The list's end pulled up and let go: what PullToRefreshBase does on release past the footer. */
    @SuppressWarnings("unchecked")
    static void pullUp(PullToRefreshListView list) throws Exception {
        java.lang.reflect.Field f = PullToRefreshBase.class.getDeclaredField("mOnRefreshListener2");
        f.setAccessible(true);
        ((PullToRefreshBase.OnRefreshListener2<ListView>) f.get(list)).onPullUpToRefresh(list);
    }

    @Test
    public void pickGroupsOverTwoPagesAndPeople() throws Exception {
        AppHost host = home();
        for (int i = 0; i < 11; i++) {
            addGroup("第" + i + "组", 0);
        }
        int owned = 0;
        for (JsonElement g : StubServer.start().scheduleApi.groups) {
            owned += g.getAsJsonObject().get("ownerUid").getAsString().equals("1001") ? 1 : 0;
        }
        host = go(host, ScheduleSelectGroup3Activity.class, new Intent().putExtra("scheduleBean", (ScheduleBean) null));
        ScheduleSelectGroup3Activity screen = (ScheduleSelectGroup3Activity) host.current();
        PullToRefreshListView list = (PullToRefreshListView) screen.findViewById(R.id.listView);
        assertEquals(1 + 10, screen.groups.size());
        pullUp(list);
        host.settle();
        HashSet<Integer> ids = new HashSet<Integer>();
        for (GroupListBean.GroupBean g : screen.groups) {
            ids.add(g.id);
        }
        assertEquals(1 + owned, ids.size()); // the "new group" row, then each group once
        assertEquals(1 + owned, screen.groups.size());

        ListView rows = list.getRefreshableView();
        rows.performItemClick(null, 2, 0); // the newest group
        click(host, R.id.select_person_layout);
        ((ListView) host.current().findViewById(R.id.fav_listview)).performItemClick(null, 0, 0); // 李四
        click(host, R.id.iv_title_right);
        click(host, R.id.save_btn);

        Intent result = shadowOf(screen).getResultIntent();
        assertEquals(1, shadowOf(screen).getResultCode());
        assertEquals("[\"" + group("第10组").get("id").getAsString() + "\"]", result.getStringExtra("groups"));
        assertEquals("[\"第10组\"]", result.getStringExtra("groups_names"));
        List<SelectPeopleBean.SelectPeople> people = ((SelectPeopleBean) result.getSerializableExtra("select_people")).list;
        assertEquals("1002 李四", people.get(0).uid + " " + people.get(0).uname);
        assertEquals(1, people.size());
    }
}

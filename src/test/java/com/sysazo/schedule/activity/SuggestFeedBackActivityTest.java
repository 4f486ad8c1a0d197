/*
 * Drives the feedback screen end to end as the first seeded user. It opens the screen from the
 * home with actionStart, fills in the text fields and picks a system from the popup list, then
 * submits. The test checks the submit button's enabled state before and after the pick. It then
 * checks that the screen closes and that exactly one new entry, carrying the entered values,
 * reaches the server's feedback list.
 */
package com.sysazo.schedule.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.sysazo.bjcourt1.R;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stub.AppHost;
import stub.SettingsApi;

/** Feedback: nothing in the app starts it, so it is opened through its actionStart. */
@RunWith(RobolectricTestRunner.class)
public class SuggestFeedBackActivityTest {

    @Test
    public void submitFeedbackAndFindItOnTheServer() throws Exception {
        AppHost host = SignedIn.home("zhangsan");
        // actionStart is given the home activity as its context, and settle brings the feedback
        // activity to the front.
        SuggestFeedBackActivity.actionStart(host.current());
        host.settle();
        View submit = host.current().findViewById(R.id.btn_submit);
        ((EditText) host.current().findViewById(R.id.et_suggest)).setText("日程提醒的声音太小");
        ((EditText) host.current().findViewById(R.id.et_phone)).setText("13800000001");
        // Filling both text fields is not enough to enable submit while no system has been picked.
        assertFalse(submit.isEnabled()); // no system chosen yet

        SignedIn.click(host, "请选择系统");
        // The system list lives in a popup window, not in the activity, so it is read from
        // Robolectric's latest popup.
        View systems = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        ListView list = (ListView) systems.findViewById(R.id.lv_sys);
        assertEquals(3, list.getCount());
        // Builds the row for the second of the three systems (position 1) and clicks it directly,
        // without laying out the popup.
        list.getAdapter().getView(1, null, list).performClick();
        systems.findViewById(R.id.tv_ok).performClick();
        // The chosen name shows on the screen only after tv_ok confirms the pick.
        assertEquals("工作审批", ((TextView) host.current().findViewById(R.id.tv_sel_sys)).getText().toString());
        assertTrue(submit.isEnabled());

        // Counting first keeps the check independent of how many entries the server already holds.
        int before = SettingsApi.feedback().size();
        submit.performClick();
        host.settle();
        // Advances the main looper clock by a second so the delayed close runs, and the second
        // settle then lets the home come back to the front.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // the "ok" stays a second
        host.settle();
        assertFalse(host.current() instanceof SuggestFeedBackActivity);
        JsonArray received = SettingsApi.feedback();
        assertEquals(before + 1, received.size());
        // The new entry is appended, so it sits at index before.
        JsonObject data = received.get(before).getAsJsonObject();
        // Joins the five sent fields into one string. The system at list position 1 is expected as
        // SystemId 2, and images is 0 because no picture was attached.
        assertEquals("2 张三 13800000001 日程提醒的声音太小 0", data.get("SystemId").getAsString() + " " + data.get("Author").getAsString() + " "
                + data.get("Phone").getAsString() + " " + data.get("FeedbackText").getAsString() + " " + data.get("images").getAsInt());
    }
}

/*
 * Stores a schedule through the stub server's addSchedule endpoint over HTTP, turns the server's
 * copy into a ScheduleDetailBean, opens the editor with it, saves, and checks the newest stored
 * schedule. stored() first calls authorization for a token and puts court, uid and token in
 * preferences, so the editor's own calls are accepted. ScheduleNewAddActivityTest.last() supplies
 * both the schedule the editor starts from and the one written by the save. For a repeating
 * schedule the test answers the scope dialog and checks both the original's cycle dates and the
 * separate schedule stored for the edited day.
 */
package com.sysazo.schedule.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.widget.EditText;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.sysazo.bjcourt1.R;
import com.sysazo.schedule.bean.ScheduleDetailBean;
import com.sysazo.schedule.cache.SharePreferencesCache;

import java.time.LocalDate;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stub.AppHost;
import stub.StubServer;

/** Editing a schedule as its detail screen opens the editor (extras scheduleBean and id). */
@RunWith(RobolectricTestRunner.class)
public class SchduleEditActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void editedTitleAndSiteAreStored() throws Exception {
        AppHost host = edit(stored("{\"title\":\"庭前会议\",\"site\":\"二楼\",\"startTime\":\"" + LocalDate.now().plusDays(5)
                + " 10:00:00\",\"endTime\":\"" + LocalDate.now().plusDays(5) + " 11:00:00\"}"));
        ((EditText) host.current().findViewById(R.id.title_eview)).setText("庭前会议（改期）");
        ((EditText) host.current().findViewById(R.id.site_eview)).setText("第五法庭");
        // delete_iview is the button that saves here, as the save-success toast that follows
        // shows.
        host.current().findViewById(R.id.delete_iview).performClick();
        host.settle();
        assertEquals(app.getString(R.string.save_success), ShadowToast.getTextOfLatestToast());
        JsonObject s = ScheduleNewAddActivityTest.last();
        assertEquals("庭前会议（改期）", s.get("title").getAsString());
        assertEquals("第五法庭", s.get("site").getAsString());
    }

    @Test
    public void repeatingScheduleAsksTheScopeAndChangesThatDayOnly() throws Exception {
        String day = LocalDate.now().plusDays(1).toString();
        JsonObject s = stored("{\"title\":\"早读\",\"site\":\"\",\"startTime\":\"" + LocalDate.now() + " 07:00:00\",\"endTime\":\"" + LocalDate.now()
                + " 07:30:00\",\"iscycled\":\"1\",\"cycleType\":\"1\",\"cycleEndTime\":\"" + LocalDate.now().plusDays(3) + "\",\"tempScheduleTime\":\"" + day + "\"}");
        AppHost host = edit(s);
        ((EditText) host.current().findViewById(R.id.title_eview)).setText("早读（调整）");
        host.current().findViewById(R.id.delete_iview).performClick();
        host.settle();
        android.app.Dialog scope = ShadowDialog.getLatestDialog();
        scope.findViewById(R.id.d_tv_ok).performClick(); // 该条日程, checked first
        host.settle();
        // The original keeps 3 entries in cycleDates and no longer lists the edited day, while
        // that day is stored as a schedule of its own.
        assertEquals(3, s.getAsJsonArray("cycleDates").size());
        assertTrue(!s.getAsJsonArray("cycleDates").toString().contains(day));
        JsonObject thatDay = ScheduleNewAddActivityTest.last();
        assertEquals("早读（调整）", thatDay.get("title").getAsString());
        // The separate schedule takes the day from tempScheduleTime and keeps the original's 07:00
        // start time.
        assertEquals(day + " 07:00:00", thatDay.get("startTime").getAsString());
    }

    /** A schedule of zhangsan's stored by the server's addSchedule, as the detail screen reads it. */
    private JsonObject stored(String json) throws Exception {
        StubServer.start();
        // The token comes from the authorization reply's content and must be in preferences and in
        // the query of the add call.
        String token = call("authorization", "uid=1001&deptid=11&courtId=1").get("token").getAsString();
        SharePreferencesCache cache = new SharePreferencesCache();
        cache.setCourtId(app, "1");
        cache.setUid(app, "1001");
        cache.setToken(app, token);
        JsonObject bean = com.google.gson.JsonParser.parseString(json).getAsJsonObject();
        // Every stored schedule gets subtype 102 and a 15 alert; edit() later passes the subtype
        // as the "id" extra.
        bean.addProperty("scheduleSubtype", 102);
        bean.addProperty("alertBeforeStart", "15");
        // The JSON is URL-encoded because it holds quotes, spaces and non-ASCII text that a raw
        // query string could not carry.
        call("api/addSchedule", "uid=1001&token=" + token + "&json=" + java.net.URLEncoder.encode(bean.toString(), "UTF-8"));
        JsonObject s = ScheduleNewAddActivityTest.last();
        // tempScheduleTime is set on the returned object after the add call, so the editor
        // receives the day being edited.
        if (bean.has("tempScheduleTime")) {
            s.add("tempScheduleTime", bean.get("tempScheduleTime"));
        }
        return s;
    }

    /** The reply's content of a schedule server call. */
    static JsonObject call(String action, String query) throws Exception {
        // The action becomes the path before ".action" and the query is appended as given, so
        // callers must encode its values.
        java.net.URL url = new java.net.URL("http://m.court.example:8071/schedule/" + action + ".action?" + query);
        try (java.io.InputStream in = url.openStream()) {
            // Only the reply's "content" member is returned; the stream is closed by
            // try-with-resources even if parsing fails.
            return com.google.gson.JsonParser.parseReader(new java.io.InputStreamReader(in, "UTF-8")).getAsJsonObject().getAsJsonObject("content");
        }
    }

    private AppHost edit(JsonObject s) throws Exception {
        ScheduleDetailBean bean = new Gson().fromJson(s, ScheduleDetailBean.class);
        Intent intent = new Intent(app, SchduleEditActivity.class);
        intent.putExtra("scheduleBean", bean);
        // The "id" extra carries the subtype, not the schedule's own id.
        intent.putExtra("id", bean.scheduleSubtype);
        return AppHost.open(intent).settle();
    }
}

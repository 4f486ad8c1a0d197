package com.sysazo.schedule;

import android.app.Application;
import android.content.Intent;
import android.view.View;

import com.sysazo.schedule.activity.MainActivity;
import com.sysazo.schedule.cache.SharePreferencesCache;

import java.util.ArrayList;

import org.robolectric.RuntimeEnvironment;

import stub.AppHost;

/** For the schedule tests: a logged-in start, clicks by text, and putting server data back. */
public final class Session {

    private Session() {
    }

    /** The cache as login leaves it, then the authorization step, which opens the home. */
    public static AppHost home(String courtId, String deptId, String uid) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        SharePreferencesCache cache = new SharePreferencesCache();
        cache.setCourtId(app, courtId);
        cache.setDeptId(app, deptId);
        cache.setUid(app, uid);
        return AppHost.open(new Intent(app, MainActivity.class)).settle();
    }

    /** Clicks the last view showing exactly that text, in the given root. */
    public static void click(View root, String text) {
        ArrayList<View> found = new ArrayList<View>();
        root.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        for (int i = found.size() - 1; i >= 0; i--) {
            if (text.contentEquals(((android.widget.TextView) found.get(i)).getText())) {
                found.get(i).performClick();
                return;
            }
        }
        throw new AssertionError("no view shows " + text);
    }

    /** The stored schedule with that id, or null. */
    public static com.google.gson.JsonObject schedule(String id) throws Exception {
        for (com.google.gson.JsonElement e : stub.StubServer.start().scheduleApi.schedules) {
            if (e.getAsJsonObject().get("id").getAsString().equals(id)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }
}

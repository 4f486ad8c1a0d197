package stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for the settings and account side of the schedule server: personal settings
 * (getSetList, visibleList, updateVisible), the "NEW" marks of the safety screens (newList), the
 * sister apps' versions (versionAll, version by package) and the feedback service (getSys, submit).
 * Seeded from seed.json's "schedule" keys settings, appVersions and feedbackSystems; per-user
 * settings and marks, and the feedback received, are kept in memory.
 */
public class SettingsApi {

    /** each user's copy of the setting items, by uid then pid */
    private static final Map<String, JsonObject> settings = new HashMap<String, JsonObject>();
    /** the safety entries each user has opened (newList types 1 and 2) */
    private static final Map<String, JsonArray> seen = new HashMap<String, JsonArray>();
    /** feedback received, in order */
    private static final JsonArray feedback = new JsonArray();

    private static JsonObject seed() {
        try {
            return StubServer.start().seed.getAsJsonObject("schedule");
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
    }

    // ---- personal settings ----

    static String setList() {
        JsonObject content = new JsonObject();
        content.add("list", seed().getAsJsonObject("settings").get("categories"));
        return ScheduleApi.ok(content);
    }

    static synchronized String visibleList(String uid, String pid) {
        JsonObject content = new JsonObject();
        JsonElement items = items(uid).get(pid);
        content.add("list", items == null ? new JsonArray() : items);
        return ScheduleApi.ok(content);
    }

    /** pid 3 stores timeStr (the default reminder times), any other pid the isSelected switch */
    static synchronized String updateVisible(Map<String, String> p) {
        JsonObject item = item(p.get("uid"), p.get("pid"), p.get("typeId"));
        if (item == null) {
            return StubServer.status(0, "没有该设置", new JsonObject());
        }
        if ("3".equals(p.get("pid"))) {
            item.addProperty("timeStr", p.get("timeStr"));
        } else {
            item.addProperty("isSelected", Integer.parseInt(p.get("isSelected")));
        }
        return ScheduleApi.ok(new JsonObject());
    }

    /** one setting row of a user as stored now, or null */
    public static synchronized JsonObject item(String uid, String pid, String typeId) {
        JsonElement items = items(uid).get(pid);
        for (JsonElement e : items == null ? new JsonArray() : items.getAsJsonArray()) {
            if (e.getAsJsonObject().get("id").getAsString().equals(typeId)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    private static JsonObject items(String uid) {
        JsonObject mine = settings.get(uid);
        if (mine == null) {
            mine = seed().getAsJsonObject("settings").getAsJsonObject("items").deepCopy();
            settings.put(uid, mine);
        }
        return mine;
    }

    // ---- "NEW" marks: newType 0 asks, 1 and 2 record that the user opened that entry ----

    static synchronized String newList(Map<String, String> p) {
        String uid = p.get("uid");
        if (StubServer.empty(uid)) {
            return StubServer.status(0, "缺少用户", new JsonObject());
        }
        JsonArray list = seen.get(uid);
        if (list == null) {
            list = new JsonArray();
            seen.put(uid, list);
        }
        String type = p.get("newType");
        if (("1".equals(type) || "2".equals(type)) && !list.contains(new JsonPrimitive(Integer.parseInt(type)))) {
            list.add(Integer.parseInt(type));
        }
        JsonObject content = new JsonObject();
        content.add("list", list.deepCopy());
        return ScheduleApi.ok(content);
    }

    // ---- sister apps ----

    static String versionAll() {
        JsonObject content = new JsonObject();
        content.add("versions", seed().get("appVersions"));
        return ScheduleApi.ok(content);
    }

    /** version.action for one sister app, in the reply shape of this app's own version check */
    static String version(String packageName) {
        for (JsonElement e : seed().getAsJsonArray("appVersions")) {
            JsonObject app = e.getAsJsonObject();
            if (app.get("packageName").getAsString().equals(packageName)) {
                JsonObject version = new JsonObject();
                version.add("version", app.get("versionName"));
                version.add("url", app.get("downloadUrl"));
                JsonObject content = new JsonObject();
                content.add("version", version);
                content.add("desc", app.get("desList"));
                return StubServer.content(content, "result", "1");
            }
        }
        return StubServer.status(0, "没有该应用", new JsonObject());
    }

    // ---- feedback service: {"code":200,...} replies ----

    static String feedbackSystems() {
        JsonObject reply = new JsonObject();
        reply.addProperty("code", 200);
        reply.add("data", seed().get("feedbackSystems"));
        return reply.toString();
    }

    /** the multipart form: "data" (JSON with Data{SystemId, Author, Phone, FeedbackText}), audiostream, imgcount, imgstreamN */
    static synchronized String submitFeedback(String body) {
        int end = body.indexOf("\r\n");
        if (!body.startsWith("--") || end < 0) {
            return null;
        }
        String boundary = body.substring(0, end);
        JsonObject received = null;
        int images = 0;
        boolean voice = false;
        Pattern name = Pattern.compile("name=\"([^\"]*)\"");
        for (String part : body.split(Pattern.quote(boundary))) {
            int split = part.indexOf("\r\n\r\n");
            Matcher m = name.matcher(split < 0 ? "" : part.substring(0, split));
            if (!m.find()) {
                continue;
            }
            String value = part.substring(split + 4, Math.max(split + 4, part.length() - 2));
            if ("data".equals(m.group(1))) {
                received = com.google.gson.JsonParser.parseString(value).getAsJsonObject().getAsJsonObject("Data");
            } else if (m.group(1).startsWith("imgstream")) {
                images++;
            } else if ("audiostream".equals(m.group(1))) {
                voice = true;
            }
        }
        if (received == null) {
            return null;
        }
        received.addProperty("images", images);
        received.addProperty("voice", voice);
        feedback.add(received);
        JsonObject reply = new JsonObject();
        reply.addProperty("code", 200);
        return reply.toString();
    }

    /** the feedback received so far */
    public static synchronized JsonArray feedback() {
        return feedback.deepCopy();
    }
}

package stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The schedule API's add and edit calls (stand-in): the add form's dictionaries and subscription
 * tabs, address and dress history, adding and updating schedules (kept in
 * ScheduleApi.schedules, so the home lists them) and schedule pictures. A stored schedule holds what the app sent (ScheduleBean's fields) plus the keys the
 * home list and the detail read.
 */
final class AddEditApi {

    private AddEditApi() {
    }

    /** getAddInit: the dictionaries of seed.json's "addInit". */
    static JsonObject addInit(ScheduleApi api) {
        return api.seed.getAsJsonObject("addInit").deepCopy();
    }

    /** scheduleSubscribe: the add screen's tabs (dicSubsSchedules) and the subscription list. */
    static JsonObject subscribe(ScheduleApi api) {
        return api.seed.getAsJsonObject("subscribe").deepCopy();
    }

    /** lastLocation: the sites of the user's schedules, latest first. */
    static JsonObject lastLocation(ScheduleApi api, String uid) {
        return recent(api, uid, "site", new JsonArray());
    }

    /** lastDressing: the user's dress entries, latest first, then the court's usual ones. */
    static JsonObject lastDressing(ScheduleApi api, String uid) {
        return recent(api, uid, "dressing", api.seed.getAsJsonArray("dressings"));
    }

    private static JsonObject recent(ScheduleApi api, String uid, String key, JsonArray more) {
        Set<String> seen = new LinkedHashSet<String>();
        for (int i = api.schedules.size() - 1; i >= 0; i--) {
            JsonObject s = api.schedules.get(i).getAsJsonObject();
            String v = ScheduleApi.str(s, key);
            if (uid.equals(ScheduleApi.str(s, "ownerUid")) && v != null && !v.trim().isEmpty()) {
                seen.add(v);
            }
        }
        for (JsonElement e : more) {
            seen.add(e.getAsString());
        }
        JsonArray list = new JsonArray();
        for (String v : seen) {
            list.add(v);
        }
        JsonObject content = new JsonObject();
        content.add("list", list);
        return content;
    }

    /** addSchedule: one schedule for the user, or one for each leader it is added for. */
    static JsonObject add(ScheduleApi api, String uid, String json) {
        JsonObject sent = JsonParser.parseString(json).getAsJsonObject();
        List<String> owners = new ArrayList<String>();
        JsonArray leaderSchedule = new JsonArray();
        if (sent.has("leaders") && sent.get("leaders").isJsonArray() && sent.getAsJsonArray("leaders").size() > 0) {
            for (JsonElement l : sent.getAsJsonArray("leaders")) {
                String owner = uidOf(l);
                owners.add(owner);
                JsonObject leader = new JsonObject();
                leader.addProperty("id", api.nextId.get() + owners.size());
                leader.addProperty("ownerUid", Integer.parseInt(owner));
                leader.addProperty("ownerName", name(api, owner));
                leaderSchedule.add(leader);
            }
        } else {
            owners.add(uid);
        }
        String firstId = null;
        for (String owner : owners) {
            JsonObject s = sent.deepCopy();
            int id = api.nextId.incrementAndGet();
            s.addProperty("id", id);
            s.addProperty("ownerUid", owner);
            if (leaderSchedule.size() > 0) {
                s.addProperty("isLeaderSchedule", 1);
                s.add("leaderSchedule", leaderSchedule);
            }
            s.add("scheduleImages", new JsonArray());
            store(api, s);
            api.schedules.add(s);
            firstId = firstId == null ? id + "" : firstId;
        }
        JsonObject content = new JsonObject();
        content.addProperty("scheduleId", firstId);
        return content;
    }

    /**
     * updateSchedule: updatetype 3 (a single schedule, or all days of a repeating one) changes the
     * schedule; for a repeating one 1 takes that day (tempScheduleTime) out as a schedule of its
     * own and 2 that day and the later ones (the scope dialog's 该条/该条及以后/全部).
     */
    static String update(ScheduleApi api, String uid, String json) {
        JsonObject sent = JsonParser.parseString(json).getAsJsonObject();
        JsonObject old = api.find(api.schedules, ScheduleApi.str(sent, "id"));
        if (old == null || !uid.equals(ScheduleApi.str(old, "ownerUid"))) {
            return status0("没有找到");
        }
        String type = ScheduleApi.str(sent, "updatetype");
        String day = ScheduleApi.str(sent, "tempScheduleTime");
        JsonObject target = old;
        if (old.has("cycleDates") && ("1".equals(type) || "2".equals(type)) && day != null) {
            day = day.substring(0, 10);
            JsonArray kept = new JsonArray();
            JsonArray moved = new JsonArray();
            for (JsonElement d : old.getAsJsonArray("cycleDates")) {
                int c = d.getAsString().compareTo(day);
                (("1".equals(type) ? c != 0 : c < 0) ? kept : moved).add(d);
            }
            old.add("cycleDates", kept);
            target = old.deepCopy();
            target.addProperty("id", api.nextId.incrementAndGet());
            target.add("cycleDates", moved);
            api.schedules.add(target);
        }
        for (Map.Entry<String, JsonElement> e : sent.entrySet()) {
            // the pictures change by their own calls (uploadScheduleImg, delScheduleImage)
            if (!e.getKey().equals("id") && !e.getKey().equals("ownerUid") && !e.getKey().equals("scheduleImages") && !e.getValue().isJsonNull()) {
                target.add(e.getKey(), e.getValue());
            }
        }
        if (target != old && "1".equals(type)) {
            target.remove("cycleDates");
            target.addProperty("iscycled", "0");
            target.addProperty("startTime", day + target.get("startTime").getAsString().substring(10));
            target.addProperty("endTime", day + target.get("endTime").getAsString().substring(10));
        } else if (target == old) {
            target.remove("cycleDates");
        }
        store(api, target);
        JsonObject content = new JsonObject();
        content.addProperty("scheduleId", target.get("id").getAsString());
        return ScheduleApi.ok(content);
    }

    /** The keys the home list, the detail and the edit form read, from what the app sent. */
    private static void store(ScheduleApi api, JsonObject s) {
        for (String key : new String[] {"startTime", "endTime"}) {
            String t = s.get(key).getAsString();
            s.addProperty(key, t.length() == 16 ? t + ":00" : t);
        }
        s.addProperty("isWholeDay", "1".equals(ScheduleApi.str(s, "isWholeDay")) ? "1" : "0");
        if (s.has("scheduleSubtype")) {
            s.addProperty("scheduleSubType", ScheduleApi.str(s, "scheduleSubtype"));
        }
        s.addProperty("isCycled", "1".equals(ScheduleApi.str(s, "iscycled")) ? "1" : "0");
        s.addProperty("delStatus", 0);
        s.addProperty("remindTime", s.has("alertBeforeStart") ? Integer.parseInt(ScheduleApi.str(s, "alertBeforeStart")) : -1);
        JsonArray invites = new JsonArray();
        JsonArray inviteList = new JsonArray();
        if (s.has("invitees") && s.get("invitees").isJsonArray()) {
            for (JsonElement i : s.getAsJsonArray("invitees")) {
                String who = uidOf(i);
                // one still invited keeps the answer given; a new one has yet to answer
                JsonObject invite = DetailApi.invite(s, who);
                if (invite == null) {
                    invite = new JsonObject();
                    invite.addProperty("uid", who);
                    invite.addProperty("uname", name(api, who));
                    invite.addProperty("status", "1");
                }
                inviteList.add(invite);
                JsonObject person = new JsonObject();
                person.addProperty("uid", Integer.parseInt(who));
                person.addProperty("name", name(api, who));
                invites.add(person);
            }
        }
        s.add("inviteList", inviteList);
        s.add("invites", invites);
        labels(api, s);
        if (s.has("iscycled") && "1".equals(ScheduleApi.str(s, "iscycled")) && !s.has("cycleDates")) {
            s.add("cycleDates", cycleDates(s));
        }
        JsonObject dict = api.seed.getAsJsonObject("addInit").deepCopy();
        select(dict.getAsJsonArray("remindTypeList"), "value", ScheduleApi.str(s, "alertBeforeStart"));
        select(dict.getAsJsonArray("repeatTypeList"), "value", "1".equals(ScheduleApi.str(s, "iscycled")) ? ScheduleApi.str(s, "cycleType") : "");
        select(dict.getAsJsonArray("rangTypeList"), "value", ScheduleApi.str(s, "vrangeType"));
        s.add("scheduleDictBean", dict);
    }

    /** scheduleLabelsList (the detail's and the edit form's labels) from the label ids "scheduleLabels"; seeded schedules get it too. */
    static void labels(ScheduleApi api, JsonObject s) {
        JsonArray labels = new JsonArray();
        if (s.has("scheduleLabels") && s.get("scheduleLabels").isJsonArray()) {
            for (JsonElement l : s.getAsJsonArray("scheduleLabels")) {
                JsonObject label = new JsonObject();
                label.addProperty("labelId", l.getAsInt());
                label.addProperty("labelName", labelName(api, l.getAsInt()));
                label.addProperty("scheduleId", s.get("id").getAsString());
                labels.add(label);
            }
        }
        s.add("scheduleLabelsList", labels);
    }

    /** The days of a repeating schedule: every day/week/month/year (cycleType 1..4) up to cycleEndTime. */
    private static JsonArray cycleDates(JsonObject s) {
        LocalDate day = LocalDate.parse(s.get("startTime").getAsString().substring(0, 10));
        String endText = ScheduleApi.str(s, "cycleEndTime");
        LocalDate end = endText == null || endText.length() < 10 ? day.plusYears(1) : LocalDate.parse(endText.substring(0, 10));
        String type = ScheduleApi.str(s, "cycleType");
        JsonArray dates = new JsonArray();
        for (int i = 0; !day.isAfter(end) && i < 1000; i++) {
            dates.add(day.toString());
            day = "2".equals(type) ? day.plusWeeks(1) : "3".equals(type) ? day.plusMonths(1) : "4".equals(type) ? day.plusYears(1) : day.plusDays(1);
        }
        return dates;
    }

    private static void select(JsonArray items, String key, String value) {
        boolean any = false;
        for (JsonElement e : items) {
            boolean on = !any && e.getAsJsonObject().get(key).getAsString().equals(value);
            e.getAsJsonObject().addProperty("isSelect", on ? 1 : 0);
            any |= on;
        }
    }

    private static String labelName(ScheduleApi api, int subType) {
        for (JsonElement tab : api.seed.getAsJsonObject("subscribe").getAsJsonArray("dicSubsSchedules")) {
            for (JsonElement t : tab.getAsJsonObject().getAsJsonArray("dicSubsSchedule")) {
                if (t.getAsJsonObject().get("scheduleSubType").getAsInt() == subType) {
                    return t.getAsJsonObject().get("itemName").getAsString();
                }
            }
        }
        return "";
    }

    /** A uid sent as "1002", 1002 or 1002.0 (Gson's number in an untyped list). */
    private static String uidOf(JsonElement e) {
        return new java.math.BigDecimal(e.getAsString()).toBigInteger().toString();
    }

    /** The uid's name among the organisation's people (those picked as invitees), else the uid. */
    static String name(ScheduleApi api, String uid) {
        String name = api.groupsApi.name(uid);
        return name.isEmpty() ? uid : name;
    }

    /** uploadScheduleImg: the multipart "uploadFile" becomes one of the schedule's pictures. */
    static String uploadImage(ScheduleApi api, String uid, Map<String, String> p) {
        JsonObject s = api.find(api.schedules, p.get("scheduleId"));
        if (s == null || !p.containsKey("uploadFile")) {
            return status0("没有找到");
        }
        JsonArray images = s.has("scheduleImages") ? s.getAsJsonArray("scheduleImages") : new JsonArray();
        JsonObject image = new JsonObject();
        image.addProperty("id", api.nextId.incrementAndGet());
        image.addProperty("imagePath", "http://m.court.example:8071/schedule/upload/" + p.get("uploadFile"));
        image.addProperty("orderSort", images.size());
        images.add(image);
        s.add("scheduleImages", images);
        return ScheduleApi.ok(image);
    }

    /** delScheduleImage: removes that picture from the user's schedule. */
    static String deleteImage(ScheduleApi api, String uid, String imageId) {
        for (JsonElement e : api.schedules) {
            JsonObject s = e.getAsJsonObject();
            if (s.has("scheduleImages") && uid.equals(ScheduleApi.str(s, "ownerUid"))) {
                JsonArray images = s.getAsJsonArray("scheduleImages");
                for (int i = 0; i < images.size(); i++) {
                    if (images.get(i).getAsJsonObject().get("id").getAsString().equals(imageId)) {
                        images.remove(i);
                        return ScheduleApi.ok(new JsonObject());
                    }
                }
            }
        }
        return status0("没有找到");
    }

    private static String status0(String msg) {
        return StubServer.status(0, msg, new JsonObject());
    }

    /**
     * A multipart body (loopj sends one when a file goes with the form): its text fields go into
     * p, a file field as its file name.
     */
    static void formData(Map<String, String> p) {
        String body = p.get(StubServer.BODY);
        if (body == null || !body.startsWith("--")) {
            return;
        }
        String boundary = body.substring(0, body.indexOf("\r\n"));
        for (String part : body.split(java.util.regex.Pattern.quote(boundary))) {
            int head = part.indexOf("\r\n\r\n");
            java.util.regex.Matcher name = java.util.regex.Pattern.compile("name=\"([^\"]*)\"(; filename=\"([^\"]*)\")?").matcher(part);
            if (head > 0 && name.find()) {
                String value = part.substring(head + 4, Math.max(head + 4, part.length() - 2));
                p.put(name.group(1), name.group(3) != null ? name.group(3) : value);
            }
        }
    }
}

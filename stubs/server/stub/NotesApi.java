package stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.time.LocalDate;
import java.time.MonthDay;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

/**
 * The schedule API's notes and files calls: the notebook (note schedules, subtype 104), the big
 * events (schedules and birthdays with isEvent 1, from a day on), one schedule's detail and its
 * update, and a schedule's images ("scheduleImages" of the stored schedule: multipart upload,
 * delete). Data lives in ScheduleApi's schedules and birthdays.
 */
class NotesApi {

    static final int PAGE = 10;
    static final String UPLOADS = "http://m.court.example:8071/schedule/upload/";

    /** An upload's body is multipart/form-data: its text parts become the call's params, the file part its name. */
    static void multipart(Map<String, String> p) {
        String body = p.get(StubServer.BODY);
        if (body == null || !body.startsWith("--")) {
            return;
        }
        String boundary = body.substring(0, body.indexOf("\r\n"));
        for (String part : body.split(java.util.regex.Pattern.quote(boundary))) {
            int head = part.indexOf("\r\n\r\n");
            java.util.regex.Matcher name = java.util.regex.Pattern.compile("name=\"([^\"]*)\"(; filename=\"([^\"]*)\")?").matcher(part);
            if (head < 0 || !name.find()) {
                continue;
            }
            String value = part.substring(head + 4, part.length() - 2);
            p.put(name.group(1), name.group(3) != null ? name.group(3) : value);
            if (name.group(3) != null) {
                p.put(name.group(1) + ".size", value.length() + "");
            }
        }
    }

    /** notify[]: uid's notes whose title or content holds keyWord, newest first, PAGE a page; currentPage is the next page. */
    static String notebook(ScheduleApi api, String uid, String keyWord, String page) {
        List<JsonObject> notes = new ArrayList<JsonObject>();
        for (JsonElement e : api.schedules) {
            JsonObject s = e.getAsJsonObject();
            if ("104".equals(ScheduleApi.str(s, "scheduleSubType")) && uid.equals(ScheduleApi.str(s, "ownerUid"))
                    && (keyWord == null || (ScheduleApi.str(s, "title") + ScheduleApi.str(s, "content")).contains(keyWord))) {
                notes.add(s);
            }
        }
        notes.sort((a, b) -> ScheduleApi.str(b, "startTime").compareTo(ScheduleApi.str(a, "startTime")));
        int current = Math.max(1, page == null ? 1 : Integer.parseInt(page));
        JsonArray notify = new JsonArray();
        for (int i = (current - 1) * PAGE; i < Math.min(notes.size(), current * PAGE); i++) {
            JsonObject n = new JsonObject();
            for (String key : new String[] {"id", "title", "content"}) {
                n.add(key, notes.get(i).get(key));
            }
            n.add("tempScheduleTime", notes.get(i).get("startTime"));
            notify.add(n);
        }
        JsonObject content = new JsonObject();
        content.addProperty("currentPage", current + 1);
        content.addProperty("hasMore", notes.size() > current * PAGE ? 1 : 0);
        content.add("notify", notify);
        return ScheduleApi.ok(content);
    }

    /** scheudleList: per day from `from` on, uid's big-event schedules and birthdays whose title or name holds keyWord. */
    static String events(ScheduleApi api, String uid, String keyWord, String from) {
        String first = from == null || from.isEmpty() ? LocalDate.now().toString() : from;
        Map<String, JsonObject> days = new TreeMap<String, JsonObject>();
        for (JsonElement e : api.schedules) {
            JsonObject s = e.getAsJsonObject();
            String title = ScheduleApi.str(s, "title");
            if ("1".equals(ScheduleApi.str(s, "isEvent")) && uid.equals(ScheduleApi.str(s, "ownerUid")) && matches(title, keyWord)) {
                String day = firstDay(s, first);
                if (day != null) {
                    JsonObject item = new JsonObject();
                    for (String key : new String[] {"id", "title", "site", "startTime", "endTime", "isCycled", "isWholeDay", "rank", "remindCode",
                            "twoRemindCode", "scheduleType", "scheduleSubType", "sourceName"}) {
                        item.addProperty(key, s.has(key) ? s.get(key).getAsString() : "");
                    }
                    item.addProperty("tempScheduleTime", day);
                    item.addProperty("editStatus", "1");
                    item.addProperty("delStatus", "1");
                    item.addProperty("uid", uid);
                    day(days, day).getAsJsonArray("schedule").add(item);
                }
            }
        }
        for (JsonElement e : api.birthdays) {
            JsonObject b = e.getAsJsonObject();
            if ("1".equals(ScheduleApi.str(b, "isEvent")) && uid.equals(ScheduleApi.str(b, "uid")) && matches(ScheduleApi.str(b, "birthdayName"), keyWord)) {
                LocalDate start = LocalDate.parse(first);
                LocalDate next = MonthDay.parse("--" + ScheduleApi.str(b, "birthday").substring(5, 10)).atYear(start.getYear());
                next = next.isBefore(start) ? next.plusYears(1) : next;
                JsonObject item = new JsonObject();
                for (String key : new String[] {"id", "birthdayLunar", "birthdayLunarText", "birthdayName", "remindCode", "startTime"}) {
                    item.addProperty(key, b.has(key) ? b.get(key).getAsString() : "");
                }
                item.addProperty("birthday", next.toString());
                day(days, next.toString()).getAsJsonArray("brithday").add(item);
            }
        }
        JsonArray list = new JsonArray();
        for (JsonObject d : days.values()) {
            list.add(d);
        }
        JsonObject content = new JsonObject();
        content.addProperty("hasMore", 0);
        content.add("scheudleList", list);
        return ScheduleApi.ok(content);
    }

    private static boolean matches(String text, String keyWord) {
        return keyWord == null || (text != null && text.contains(keyWord));
    }

    /** The first day on or after `from` that the schedule stands on, or null. */
    private static String firstDay(JsonObject s, String from) {
        if (s.has("cycleDates")) {
            for (JsonElement d : s.getAsJsonArray("cycleDates")) {
                if (d.getAsString().compareTo(from) >= 0) {
                    return d.getAsString();
                }
            }
            return null;
        }
        String start = s.get("startTime").getAsString().substring(0, 10);
        return s.get("endTime").getAsString().substring(0, 10).compareTo(from) < 0 ? null : start.compareTo(from) >= 0 ? start : from;
    }

    private static JsonObject day(Map<String, JsonObject> days, String date) {
        JsonObject d = days.get(date);
        if (d == null) {
            d = new JsonObject();
            d.addProperty("data", date);
            d.add("schedule", new JsonArray());
            d.add("brithday", new JsonArray());
            d.add("isWholeDaySchedule", new JsonArray());
            days.put(date, d);
        }
        return d;
    }

    /** content.schedule: the stored schedule as ScheduleDetailBean reads it, for its owner or an invitee. */
    static String detail(ScheduleApi api, String uid, String id, String day) {
        JsonObject s = api.find(api.schedules, id);
        if (s == null || !(uid.equals(ScheduleApi.str(s, "ownerUid")) || invited(s, uid))) {
            return StubServer.status(0, "日程不存在", new JsonObject());
        }
        boolean owner = uid.equals(ScheduleApi.str(s, "ownerUid"));
        JsonObject d = s.deepCopy();
        d.remove("inviteList");
        d.remove("cycleDates");
        String date = day == null || day.isEmpty() ? s.get("startTime").getAsString().substring(0, 10) : day;
        String startDay = s.has("cycleDates") ? date : s.get("startTime").getAsString().substring(0, 10);
        d.addProperty("startTime", startDay + s.get("startTime").getAsString().substring(10, 16));
        d.addProperty("endTime", (s.has("cycleDates") ? date : s.get("endTime").getAsString().substring(0, 10)) + s.get("endTime").getAsString().substring(10, 16));
        d.addProperty("tempScheduleTime", date);
        d.addProperty("editStatus", owner ? 1 : 0);
        d.addProperty("delStatus", owner ? 1 : 0);
        if (s.has("scheduleSubType")) {
            d.addProperty("scheduleSubtype", Integer.parseInt(ScheduleApi.str(s, "scheduleSubType")));
        }
        d.addProperty("remindTime", s.has("alertBeforeStart") ? Integer.parseInt(s.get("alertBeforeStart").getAsString()) : 0);
        if (!d.has("scheduleImages")) {
            d.add("scheduleImages", new JsonArray());
        }
        int range = s.has("vrangeType") ? s.get("vrangeType").getAsInt() : 1;
        JsonArray ranges = api.rangTypes.deepCopy();
        for (JsonElement r : ranges) {
            int rid = r.getAsJsonObject().get("id").getAsInt();
            r.getAsJsonObject().addProperty("isSelect", rid == range || (rid == -1 && range == 3) ? 1 : 0);
        }
        JsonObject dict = new JsonObject();
        dict.add("rangTypeList", ranges);
        d.add("scheduleDictBean", dict);
        JsonArray contacts = new JsonArray();
        if (range == 3 && s.has("groupIDS")) {
            for (JsonElement g : s.getAsJsonArray("groupIDS")) {
                JsonObject group = api.group(g.getAsString());
                if (group != null) {
                    JsonObject c = new JsonObject();
                    c.add("id", group.get("id"));
                    c.add("groupName", group.get("groupName"));
                    contacts.add(c);
                }
            }
            d.remove("groupIDS");
        }
        d.add("groupContacts", contacts);
        JsonObject content = new JsonObject();
        content.add("schedule", d);
        return ScheduleApi.ok(content);
    }

    private static boolean invited(JsonObject s, String uid) {
        if (s.has("inviteList")) {
            for (JsonElement i : s.getAsJsonArray("inviteList")) {
                if (uid.equals(ScheduleApi.str(i.getAsJsonObject(), "uid"))) {
                    return true;
                }
            }
        }
        return false;
    }

    /** what the detail adds for the screen, not stored back */
    private static final Set<String> SHOWN = new HashSet<String>(Arrays.asList("id", "ownerUid", "editStatus", "delStatus", "tempScheduleTime",
            "isnotify", "updatetype", "addUidString", "delScheduleIdString", "scheduleImages", "scheduleDictBean", "groupContacts",
            "vrangeUIDList", "remindTime", "scheduleSubtype"));

    /** Stores the fields of json (a ScheduleDetailBean) in the schedule with its id, if uid owns it. */
    static String update(ScheduleApi api, String uid, String json) {
        JsonObject in = JsonParser.parseString(json).getAsJsonObject();
        JsonObject s = api.find(api.schedules, in.get("id").getAsString());
        if (s == null || !uid.equals(ScheduleApi.str(s, "ownerUid"))) {
            return StubServer.status(0, "没有修改权限", new JsonObject());
        }
        for (Map.Entry<String, JsonElement> e : in.entrySet()) {
            if (!SHOWN.contains(e.getKey())) {
                s.add(e.getKey(), e.getValue());
            }
        }
        if (in.has("scheduleSubtype")) {
            s.addProperty("scheduleSubType", in.get("scheduleSubtype").getAsString());
        }
        JsonObject content = new JsonObject();
        content.addProperty("scheduleId", s.get("id").getAsString());
        return ScheduleApi.ok(content);
    }

    /** Adds the uploaded file to the schedule's images (its URL under UPLOADS). */
    static String upload(ScheduleApi api, String uid, Map<String, String> p) {
        JsonObject s = api.find(api.schedules, p.get("scheduleId"));
        if (s == null || !uid.equals(ScheduleApi.str(s, "ownerUid")) || StubServer.empty(p.get("uploadFile"))) {
            return StubServer.status(0, "上传失败", new JsonObject());
        }
        if (!s.has("scheduleImages")) {
            s.add("scheduleImages", new JsonArray());
        }
        int id = api.nextId.incrementAndGet();
        JsonObject image = new JsonObject();
        image.addProperty("id", id);
        image.addProperty("imagePath", UPLOADS + id + "/" + p.get("uploadFile"));
        image.addProperty("orderSort", s.getAsJsonArray("scheduleImages").size() + 1);
        s.getAsJsonArray("scheduleImages").add(image);
        return ScheduleApi.ok(new JsonObject());
    }

    /** Removes one image of a schedule that uid owns. */
    static String deleteImage(ScheduleApi api, String uid, String imageId) {
        for (JsonElement e : api.schedules) {
            JsonObject s = e.getAsJsonObject();
            if (uid.equals(ScheduleApi.str(s, "ownerUid")) && s.has("scheduleImages")) {
                JsonArray images = s.getAsJsonArray("scheduleImages");
                for (int i = 0; i < images.size(); i++) {
                    if (images.get(i).getAsJsonObject().get("id").getAsString().equals(imageId)) {
                        images.remove(i);
                        return ScheduleApi.ok(new JsonObject());
                    }
                }
            }
        }
        return StubServer.status(0, "没有找到", new JsonObject());
    }
}

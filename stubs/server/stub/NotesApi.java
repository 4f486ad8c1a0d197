package stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.MonthDay;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * The schedule API's notes and files calls: the notebook (note schedules, subtype 104), the big
 * events (schedules and birthdays with isEvent 1, from a day on). A note's detail, update and
 * images are the detail's and the edit's calls. Data lives in ScheduleApi's schedules and birthdays.
 */
class NotesApi {

    static final int PAGE = 10;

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
                for (String key : new String[] {"id", "birthdayLunar", "birthdayName", "remindCode", "startTime"}) {
                    item.addProperty(key, b.has(key) ? b.get(key).getAsString() : "");
                }
                item.addProperty("birthdayLunarText", BirthdaysApi.lunar(ScheduleApi.str(b, "birthday")));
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
}

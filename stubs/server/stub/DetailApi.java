package stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the schedule API's detail, invitation, notice and reminder actions. Invitations are
 * the entries of each schedule's "inviteList" ({uid, uname, status "1" pending / "2" agreed /
 * "3" refused, reason, read, inviteId}); the owner's "sent" list is read when the schedule's
 * "sentRead" is "1". Notices and each user's last refusal reasons live in seed.json's
 * schedule.notices and schedule.refuseReasons. Pages hold PAGE items; a reply's currentPage is the
 * page to ask for next.
 */
public class DetailApi {

    static final int PAGE = 10;
    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

    private static DetailApi instance;
    private final ScheduleApi api;
    public final JsonArray notices;
    private final JsonObject refuseReasons;
    private final JsonObject dict;

    /** The one for this schedule API, seeded from seed.json's "schedule" on first use. */
    public static synchronized DetailApi of(ScheduleApi api) {
        if (instance == null || instance.api != api) {
            try {
                instance = new DetailApi(api, StubServer.start().seed.getAsJsonObject("schedule"));
            } catch (java.io.IOException e) {
                throw new IllegalStateException(e);
            }
        }
        return instance;
    }

    private DetailApi(ScheduleApi api, JsonObject seed) {
        this.api = api;
        seed = com.google.gson.JsonParser.parseString(ScheduleApi.relativeDates(seed.toString())).getAsJsonObject();
        notices = seed.getAsJsonArray("notices");
        refuseReasons = seed.getAsJsonObject("refuseReasons");
        dict = seed.getAsJsonObject("addInit");
    }

    /** scheduleDetail: the stored schedule with what the detail screens read, for uid. */
    String detail(String uid, String id, String day) {
        JsonObject s = api.find(api.schedules, id);
        if (s == null) {
            return StubServer.status(0, "日程不存在", new JsonObject());
        }
        JsonObject d = s.deepCopy();
        boolean owner = s.get("ownerUid").getAsString().equals(uid);
        d.addProperty("editStatus", owner ? 1 : 0);
        d.addProperty("delStatus", owner ? 1 : 0);
        d.addProperty("remindTime", s.has("alertBeforeStart") ? s.get("alertBeforeStart").getAsInt() : -1);
        // the detail's readers take the times as "yyyy-MM-dd HH:mm" (the note's detail appends ":00")
        d.addProperty("startTime", s.get("startTime").getAsString().substring(0, 16));
        d.addProperty("endTime", s.get("endTime").getAsString().substring(0, 16));
        d.addProperty("scheduleSubtype", ScheduleApi.str(s, "scheduleSubType"));
        d.addProperty("iscycled", ScheduleApi.str(s, "isCycled"));
        d.addProperty("tempScheduleTime", day != null && day.length() >= 10 ? day.substring(0, 10) : null);
        d.addProperty("isOverdue", s.get("endTime").getAsString().compareTo(now()) < 0 ? "1" : "0");
        d.addProperty("isDeleted", 0);
        if (!d.has("systemLevel")) {
            d.addProperty("systemLevel", "1");
        }
        JsonArray invites = new JsonArray();
        for (JsonObject invite : invites(s)) {
            JsonObject i = new JsonObject();
            i.add("uid", invite.get("uid"));
            i.add("name", invite.get("uname"));
            i.addProperty("state", ScheduleApi.str(invite, "status"));
            i.addProperty("reason", ScheduleApi.str(invite, "reason"));
            i.addProperty("updateTimeString", ScheduleApi.str(invite, "updateTime"));
            invites.add(i);
            if (invite.get("uid").getAsString().equals(uid)) {
                d.addProperty("state", ScheduleApi.str(invite, "status"));
                d.addProperty("reason", ScheduleApi.str(invite, "reason"));
            }
        }
        d.add("invites", invites);
        JsonObject dictionary = dict.deepCopy();
        String cycleType = ScheduleApi.str(s, "cycleType");
        select(dictionary.getAsJsonArray("repeatTypeList"), "1".equals(ScheduleApi.str(s, "isCycled")) ? (cycleType == null ? "1" : cycleType) : "");
        select(dictionary.getAsJsonArray("rangTypeList"), s.has("vrangeType") ? s.get("vrangeType").getAsString() : "1");
        select(dictionary.getAsJsonArray("remindTypeList"), d.get("remindTime").getAsString());
        d.add("scheduleDictBean", dictionary);
        if (!d.has("scheduleImages")) {
            d.add("scheduleImages", new JsonArray());
        }
        // 部分人可见: the groups it is shown to
        JsonArray contacts = new JsonArray();
        if ("3".equals(ScheduleApi.str(s, "vrangeType")) && s.has("groupIDS")) {
            for (JsonElement g : s.getAsJsonArray("groupIDS")) {
                JsonObject group = api.group(g.getAsString());
                if (group != null) {
                    JsonObject c = new JsonObject();
                    c.add("id", group.get("id"));
                    c.add("groupName", group.get("groupName"));
                    contacts.add(c);
                }
            }
        }
        d.add("groupContacts", contacts);
        JsonObject content = new JsonObject();
        content.add("schedule", d);
        return ScheduleApi.ok(content);
    }

    private static void select(JsonArray items, String value) {
        for (JsonElement e : items) {
            e.getAsJsonObject().addProperty("isSelect", e.getAsJsonObject().get("value").getAsString().equals(value) ? 1 : 0);
        }
    }

    /** receiveInvest: uid answers (2 agree / 3 refuse with a reason); the owner's sent list turns unread. */
    String receive(String uid, String id, String status, String refuse) {
        JsonObject s = api.find(api.schedules, id);
        JsonObject invite = s == null ? null : invite(s, uid);
        if (invite == null) {
            return StubServer.status(0, "没有该邀请", new JsonObject());
        }
        invite.addProperty("status", status);
        invite.addProperty("reason", "3".equals(status) ? refuse : null);
        invite.addProperty("updateTime", now());
        s.addProperty("sentRead", "0");
        if ("3".equals(status) && refuse != null && !refuse.isEmpty()) {
            JsonArray last = new JsonArray();
            last.add(refuse);
            if (refuseReasons.has(uid)) {
                for (JsonElement r : refuseReasons.getAsJsonArray(uid)) {
                    if (!r.getAsString().equals(refuse) && last.size() < 5) {
                        last.add(r);
                    }
                }
            }
            refuseReasons.add(uid, last);
        }
        return ScheduleApi.ok(new JsonObject());
    }

    /** lastRefuseReason: the reasons uid gave lately, newest first. */
    String lastReasons(String uid) {
        JsonObject content = new JsonObject();
        content.add("list", refuseReasons.has(uid) ? refuseReasons.get(uid) : new JsonArray());
        return ScheduleApi.ok(content);
    }

    /** scheduleNum: uid's own and agreed schedules that overlap [start, end]. */
    String overlapping(String uid, String start, String end) {
        JsonArray found = new JsonArray();
        for (JsonElement e : api.schedules) {
            JsonObject s = e.getAsJsonObject();
            JsonObject invite = invite(s, uid);
            if (!s.get("ownerUid").getAsString().equals(uid) && (invite == null || !"2".equals(ScheduleApi.str(invite, "status")))) {
                continue;
            }
            List<String> days = new ArrayList<String>();
            if (s.has("cycleDates")) {
                for (JsonElement day : s.getAsJsonArray("cycleDates")) {
                    days.add(day.getAsString());
                }
            } else {
                days.add(null);
            }
            for (String day : days) {
                String from = minute(day == null ? s.get("startTime").getAsString() : day + s.get("startTime").getAsString().substring(10));
                String to = minute(day == null ? s.get("endTime").getAsString() : day + s.get("endTime").getAsString().substring(10));
                if (from.compareTo(minute(end)) < 0 && to.compareTo(minute(start)) > 0) {
                    JsonObject item = new JsonObject();
                    for (String key : new String[] { "id", "title", "site", "content", "sourceName" }) {
                        item.add(key, s.get(key));
                    }
                    found.add(item);
                    break;
                }
            }
        }
        JsonObject content = new JsonObject();
        content.addProperty("num", found.size());
        content.add("schedules", found);
        return ScheduleApi.ok(content);
    }

    private static String minute(String time) {
        return time.length() > 16 ? time.substring(0, 16) : time;
    }

    /** messageList: type 1 the invitations uid received, type 2 the schedules uid invited others to. */
    String messages(String uid, String type, String currentPage) {
        JsonArray all = new JsonArray();
        for (int n = api.schedules.size() - 1; n >= 0; n--) {
            JsonObject s = api.schedules.get(n).getAsJsonObject();
            if ("1".equals(type)) {
                JsonObject invite = invite(s, uid);
                if (invite != null) {
                    JsonObject item = new JsonObject();
                    item.add("id", s.get("id"));
                    item.add("title", s.get("title"));
                    item.add("site", s.get("site"));
                    item.addProperty("inviteId", inviteId(invite));
                    item.addProperty("isDeleted", 0);
                    item.addProperty("status", ScheduleApi.str(invite, "status"));
                    item.addProperty("reason", ScheduleApi.str(invite, "reason"));
                    item.addProperty("isRead", "1".equals(ScheduleApi.str(invite, "read")) ? 1 : 0);
                    item.add("sourceName", s.get("sourceName"));
                    item.addProperty("updateTime", s.get("startTime").getAsString().substring(0, 16));
                    all.add(item);
                }
            } else if (s.get("ownerUid").getAsString().equals(uid) && !invites(s).isEmpty()) {
                int[] counts = new int[4];
                for (JsonObject invite : invites(s)) {
                    counts[Integer.parseInt(ScheduleApi.str(invite, "status"))]++;
                }
                JsonObject item = new JsonObject();
                item.add("id", s.get("id"));
                item.add("title", s.get("title"));
                item.addProperty("replayCount", counts[1]);
                item.addProperty("agreeCount", counts[2]);
                item.addProperty("refuseCount", counts[3]);
                item.addProperty("totalCount", counts[1] + counts[2] + counts[3]);
                item.addProperty("isRead", "0".equals(ScheduleApi.str(s, "sentRead")) ? 0 : 1);
                item.addProperty("updateTime", s.get("startTime").getAsString().substring(0, 16));
                all.add(item);
            }
        }
        return ScheduleApi.ok(page(all, "schedules", currentPage));
    }

    /** One page of items; pages count from 1 (0 asks for the first too). */
    private static JsonObject page(JsonArray all, String key, String currentPage) {
        int page = Math.max(1, Integer.parseInt(currentPage));
        JsonArray items = new JsonArray();
        for (int i = (page - 1) * PAGE; i < Math.min(all.size(), page * PAGE); i++) {
            items.add(all.get(i));
        }
        JsonObject content = new JsonObject();
        content.add(key, items);
        content.addProperty("currentPage", page + 1);
        content.addProperty("hasMore", all.size() > page * PAGE ? 1 : 0);
        return content;
    }

    /** readReceiveMessage / readAllReceiveMessage: inviteId null marks all of uid's invitations read. */
    String readReceived(String uid, String inviteId) {
        for (JsonElement e : api.schedules) {
            JsonObject invite = invite(e.getAsJsonObject(), uid);
            if (invite != null && (inviteId == null || inviteId.equals(inviteId(invite) + ""))) {
                invite.addProperty("read", "1");
            }
        }
        return ScheduleApi.ok(new JsonObject());
    }

    /** readSendMessage / readAllSendMessage: scheduleId null marks all of uid's sent invitations read. */
    String readSent(String uid, String scheduleId) {
        for (JsonElement e : api.schedules) {
            JsonObject s = e.getAsJsonObject();
            if (s.get("ownerUid").getAsString().equals(uid) && (scheduleId == null || scheduleId.equals(s.get("id").getAsString()))) {
                s.addProperty("sentRead", "1");
            }
        }
        return ScheduleApi.ok(new JsonObject());
    }

    /** myNotify: uid's notices, newest first. */
    String myNotices(String uid, String currentPage) {
        JsonArray all = new JsonArray();
        for (int n = notices.size() - 1; n >= 0; n--) {
            if (notices.get(n).getAsJsonObject().get("uid").getAsString().equals(uid)) {
                all.add(notices.get(n));
            }
        }
        return ScheduleApi.ok(page(all, "notify", currentPage));
    }

    /** readNotify / readAllNotify: notifyId null marks all of uid's notices read. */
    String readNotices(String uid, String notifyId) {
        for (JsonElement e : notices) {
            JsonObject n = e.getAsJsonObject();
            if (n.get("uid").getAsString().equals(uid) && (notifyId == null || notifyId.equals(n.get("id").getAsString()))) {
                n.addProperty("isRead", 1);
            }
        }
        return ScheduleApi.ok(new JsonObject());
    }

    int unreadNotices(String uid) {
        int count = 0;
        for (JsonElement e : notices) {
            JsonObject n = e.getAsJsonObject();
            count += n.get("uid").getAsString().equals(uid) && n.get("isRead").getAsInt() == 0 ? 1 : 0;
        }
        return count;
    }

    /** getAlertSchedule: uid's coming schedules that have a reminder, each at its next start. */
    String alerts(String uid) {
        JsonArray list = new JsonArray();
        String today = LocalDate.now().toString();
        for (JsonElement e : api.schedules) {
            JsonObject s = e.getAsJsonObject();
            JsonObject invite = invite(s, uid);
            if (!s.has("alertBeforeStart") || s.get("alertBeforeStart").getAsInt() < 0
                    || !s.get("ownerUid").getAsString().equals(uid) && (invite == null || "3".equals(ScheduleApi.str(invite, "status")))) {
                continue;
            }
            String day = s.get("startTime").getAsString().substring(0, 10);
            if (s.has("cycleDates")) {
                day = null;
                for (JsonElement d : s.getAsJsonArray("cycleDates")) {
                    if (d.getAsString().compareTo(today) >= 0 && (day == null || d.getAsString().compareTo(day) < 0)) {
                        day = d.getAsString();
                    }
                }
            }
            if (day == null || day.compareTo(today) < 0) {
                continue;
            }
            JsonObject item = new JsonObject();
            item.add("id", s.get("id"));
            item.add("title", s.get("title"));
            item.add("type", s.get("scheduleType"));
            item.addProperty("startTime", day + s.get("startTime").getAsString().substring(10));
            item.addProperty("endTime", day + s.get("endTime").getAsString().substring(10));
            item.add("remindCode", s.get("alertBeforeStart"));
            list.add(item);
        }
        JsonObject content = new JsonObject();
        content.add("schedule", list);
        return ScheduleApi.ok(content);
    }

    // ---- helpers ----

    private static List<JsonObject> invites(JsonObject s) {
        List<JsonObject> list = new ArrayList<JsonObject>();
        if (s.has("inviteList")) {
            for (JsonElement i : s.getAsJsonArray("inviteList")) {
                list.add(i.getAsJsonObject());
            }
        }
        return list;
    }

    static JsonObject invite(JsonObject s, String uid) {
        for (JsonObject invite : invites(s)) {
            if (invite.get("uid").getAsString().equals(uid)) {
                return invite;
            }
        }
        return null;
    }

    /** An invitation's id, given on first sight and kept. */
    private int inviteId(JsonObject invite) {
        if (!invite.has("inviteId")) {
            invite.addProperty("inviteId", api.nextId.incrementAndGet());
        }
        return invite.get("inviteId").getAsInt();
    }

    private static String now() {
        return LocalDateTime.now().format(TIME);
    }
}

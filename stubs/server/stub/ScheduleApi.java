package stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Stand-in for the schedule API (http://m.court.example:8071/schedule/api/*.action): schedules,
 * birthdays, groups, photos and unread counts kept in memory, seeded from seed.json's "schedule".
 * Every call needs the token that authorization.action gave its uid. Replies are
 * {"status":{"state","msg"},"content":{...}} as BaseRequest reads them.
 */
public class ScheduleApi {

    final StubServer server;
    final JsonObject seed;
    public final JsonArray schedules;
    public final JsonArray birthdays;
    public final JsonArray groups;
    public final JsonObject photos;
    final AtomicInteger nextId = new AtomicInteger(1000);
    public final GroupsApi groupsApi;

    ScheduleApi(StubServer server, JsonObject seed) {
        this.server = server;
        seed = com.google.gson.JsonParser.parseString(relativeDates(seed.toString())).getAsJsonObject();
        this.seed = seed;
        schedules = seed.getAsJsonArray("schedules");
        birthdays = seed.getAsJsonArray("birthdays");
        groups = seed.getAsJsonArray("groups");
        photos = seed.getAsJsonObject("photos");
        groupsApi = new GroupsApi(this, seed);
        for (JsonElement e : schedules) {
            AddEditApi.labels(this, e.getAsJsonObject());
        }
    }

    String call(String action, Map<String, String> p) {
        AddEditApi.formData(p);
        String uid = p.get("uid");
        if (uid == null || !p.containsKey("token") || !p.get("token").equals(server.token(uid))) {
            return StubServer.status(0, "token失效", new JsonObject());
        }
        switch (action) {
            // home
            case "index":
                return ok(days(uid, null, p.get("startDate"), p.get("endDate")));
            case "getGroupScheduleList": // a group that is not there has no members
                return ok(days(uid, group(p.get("groupId")) != null ? group(p.get("groupId")) : new JsonObject(), p.get("startDate"), p.get("endDate")));
            case "groupList":
                return ok(groupList(uid, p.get("keyWord"), p.get("groupId")));
            case "personPhotosList":
                return ok(photoList(uid));
            case "UnReadNum":
                return ok(unread(uid));
            case "deleteSchedule":
                return deleteSchedule(uid, p.get("scheduleId"), p.get("tempScheduleTime"), p.get("deletetype"));
            case "deleteBirthday":
                return delete(birthdays, uid, "uid", p.get("id"));

            // add and edit
            case "getAddInit":
                return ok(AddEditApi.addInit(this));
            case "scheduleSubscribe":
                return ok(AddEditApi.subscribe(this));
            case "lastLocation":
                return ok(AddEditApi.lastLocation(this, uid));
            case "lastDressing":
            case "/lastDressing": // GetDressListRequest's URL has "api//lastDressing.action"
                return ok(AddEditApi.lastDressing(this, uid));
            case "addSchedule":
                return ok(AddEditApi.add(this, uid, p.get("json")));
            case "updateSchedule":
                return AddEditApi.update(this, uid, p.get("json"));
            case "uploadScheduleImg":
                return AddEditApi.uploadImage(this, uid, p);
            case "delScheduleImage":
                return AddEditApi.deleteImage(this, uid, p.get("scheduleImageId"));

            // detail, invitations, notices, reminders
            case "scheduleDetail":
                return DetailApi.of(this).detail(uid, p.get("scheduleId"), p.get("tempScheduleTime"));
            case "receiveInvest":
                return DetailApi.of(this).receive(uid, p.get("scheduleId"), p.get("status"), p.get("refuse"));
            case "lastRefuseReason":
                return DetailApi.of(this).lastReasons(uid);
            case "scheduleNum":
                return DetailApi.of(this).overlapping(uid, p.get("startTime"), p.get("endTime"));
            case "messageList":
                return DetailApi.of(this).messages(uid, p.get("type"), p.get("currentPage"));
            case "readReceiveMessage":
                return DetailApi.of(this).readReceived(uid, p.get("inviteId"));
            case "readAllReceiveMessage":
                return DetailApi.of(this).readReceived(uid, null);
            case "readSendMessage":
                return DetailApi.of(this).readSent(uid, p.get("scheduleId"));
            case "readAllSendMessage":
                return DetailApi.of(this).readSent(uid, null);
            case "myNotify":
                return DetailApi.of(this).myNotices(uid, p.get("currentPage"));
            case "readNotify":
                return DetailApi.of(this).readNotices(uid, p.get("notifyId"));
            case "readAllNotify":
                return DetailApi.of(this).readNotices(uid, null);
            case "getAlertSchedule":
                return DetailApi.of(this).alerts(uid);

            // notes and files
            case "getIsNotebookList":
                return NotesApi.notebook(this, uid, p.get("keyWord"), p.get("currentPage"));
            case "getIsEventScheduleList":
                return NotesApi.events(this, uid, p.get("keyWord"), p.get("checkDateStr"));

            // birthdays
            case "birthdayDetail":
                return BirthdaysApi.detail(this, uid, p.get("id"));
            case "addOrUpdateBirthday":
                return BirthdaysApi.save(this, uid, p.get("json"));
            case "getIsBirthdayList":
                return BirthdaysApi.list(this, uid, p.get("keyWord"), p.get("checkDateStr"));

            // groups and people
            case "getcontacts":
                return groupsApi.contacts(uid, p.get("courtId"));
            case "addOrUpdateCommonPersons":
                return groupsApi.commonPerson(uid, p.get("contactsUid"), p.get("isAddCommon"));
            case "getLeaderUserList":
                return groupsApi.leaders(uid, p.get("courtId"), p.get("type"));
            case "addRightOfAddSchedule":
                return groupsApi.toggleRight(uid, p.get("Ruid"));
            case "groupDetail":
                return groupsApi.groupDetail(uid, p.get("groupId"));
            case "addOrUpdateGroup":
                return groupsApi.saveGroup(uid, p.get("groupId"), p.get("groupName"), p.get("groupUserIds"));
            case "groupDelete":
                return groupsApi.deleteGroup(uid, p.get("groupId"));
            case "addOrCancleCommonGroup":
                return groupsApi.commonGroup(uid, p.get("commonGroupId"), p.get("isCommon"));
            case "getOtherScheduleList":
                return PeopleApi.otherSchedule(this, uid, p.get("otherUid"), p.get("startDate"), p.get("endDate"));
            case "getOneselfStatistics":
                return PeopleApi.statistics(this, uid, p.get("otherUid"));
            case "getGroupStatistics":
                return PeopleApi.groupStatistics(this, uid, p.get("groupId"));
            case "personInfo":
                return PeopleApi.personInfo(this, p.get("employeeId"));
            case "updatePersonPhoto": // SavePictureRequest: upload, multipart
                return PeopleApi.uploadPhoto(this, uid, p);
            case "setPersonPhoto": // UpdatePictureRequest: choose one of the photos
                return PeopleApi.choosePhoto(this, uid, p.get("employeePhotoId"));
            case "updateSubscribe":
                return PeopleApi.toggleSubscription(this, p.get("type"), p.get("scheduleShowId"));

            // settings and account
            case "getSetList":
                return SettingsApi.setList();
            case "visibleList":
                return SettingsApi.visibleList(uid, p.get("pid"));
            case "updateVisible":
                return SettingsApi.updateVisible(p);

            default:
                return null;
        }
    }

    // ---- home ----

    /** scheudleList: one entry per day of [start, end] that holds anything, for uid or a group's members. */
    JsonObject days(String uid, JsonObject group, String start, String end) {
        JsonArray days = new JsonArray();
        for (LocalDate day = LocalDate.parse(start); !day.isAfter(LocalDate.parse(end)); day = day.plusDays(1)) {
            JsonArray brithday = new JsonArray();
            JsonArray timed = new JsonArray();
            JsonArray wholeDay = new JsonArray();
            String date = day.toString();
            for (JsonElement e : schedules) {
                JsonObject s = e.getAsJsonObject();
                if (visible(s, uid, group) && on(s, date)) {
                    JsonObject item = s.deepCopy();
                    if (s.has("cycleDates")) {
                        item.remove("cycleDates");
                        item.addProperty("startTime", date + s.get("startTime").getAsString().substring(10));
                        item.addProperty("endTime", date + s.get("endTime").getAsString().substring(10));
                    }
                    item.addProperty("editStatus", s.get("ownerUid").getAsString().equals(uid) ? 1 : 0);
                    ("1".equals(str(s, "isWholeDay")) ? wholeDay : timed).add(item);
                }
            }
            for (JsonElement e : birthdays) {
                JsonObject b = e.getAsJsonObject();
                if (member(b.get("uid").getAsString(), uid, group) && b.get("birthday").getAsString().substring(5).equals(date.substring(5))) {
                    JsonObject item = b.deepCopy();
                    item.addProperty("birthday", date);
                    brithday.add(item);
                }
            }
            if (brithday.size() + timed.size() + wholeDay.size() > 0) {
                JsonObject d = new JsonObject();
                d.addProperty("date", date);
                d.add("brithday", brithday);
                d.add("schedule", timed);
                d.add("isWholeDaySchedule", wholeDay);
                days.add(d);
            }
        }
        JsonObject content = new JsonObject();
        content.add("scheudleList", days);
        return content;
    }

    /** A repeating schedule stands on each of its cycleDates, another on each day from start to end. */
    private static boolean on(JsonObject s, String date) {
        if (s.has("cycleDates")) {
            return s.getAsJsonArray("cycleDates").contains(new com.google.gson.JsonPrimitive(date));
        }
        return s.get("startTime").getAsString().substring(0, 10).compareTo(date) <= 0
                && s.get("endTime").getAsString().substring(0, 10).compareTo(date) >= 0;
    }

    /** Owned, or an invitation not refused; with a group, any member's. */
    private boolean visible(JsonObject s, String uid, JsonObject group) {
        if (member(s.get("ownerUid").getAsString(), uid, group)) {
            return true;
        }
        if (s.has("inviteList")) {
            for (JsonElement i : s.getAsJsonArray("inviteList")) {
                JsonObject invite = i.getAsJsonObject();
                if (member(invite.get("uid").getAsString(), uid, group) && !"3".equals(str(invite, "status"))) {
                    return true;
                }
            }
        }
        return false;
    }

    private static boolean member(String who, String uid, JsonObject group) {
        if (group == null) {
            return who.equals(uid);
        }
        for (JsonElement m : group.has("members") ? group.getAsJsonArray("members") : new JsonArray()) {
            if (m.getAsString().equals(who)) {
                return true;
            }
        }
        return false;
    }

    JsonObject group(String id) {
        for (JsonElement e : groups) {
            if (e.getAsJsonObject().get("id").getAsString().equals(id)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    /** The owner's groups, newest first, 10 a page; groupId (the last page's smallest id) asks for the next page. */
    private JsonObject groupList(String uid, String keyWord, String before) {
        JsonArray list = new JsonArray();
        int more = 0;
        for (int i = groups.size() - 1; i >= 0; i--) {
            JsonObject g = groups.get(i).getAsJsonObject();
            if (g.get("ownerUid").getAsString().equals(uid) && (keyWord == null || g.get("groupName").getAsString().contains(keyWord))
                    && (before == null || before.isEmpty() || g.get("id").getAsInt() < Integer.parseInt(before))) {
                if (list.size() == 10) {
                    more = 1;
                    break;
                }
                JsonObject item = new JsonObject();
                item.add("id", g.get("id"));
                item.add("groupName", g.get("groupName"));
                item.add("isCommon", g.get("isCommon"));
                item.addProperty("isChecked", 0);
                list.add(item);
            }
        }
        JsonObject content = new JsonObject();
        content.add("groups", list);
        content.addProperty("hasMore", more + "");
        return content;
    }

    private JsonObject photoList(String uid) {
        JsonObject content = new JsonObject();
        content.add("list", photos.has(uid) ? photos.get(uid) : new JsonArray());
        return content;
    }

    /** Unread invitations (type "invite") and notices (type null). */
    private JsonObject unread(String uid) {
        int invites = 0;
        for (JsonElement e : schedules) {
            JsonObject s = e.getAsJsonObject();
            if (s.has("inviteList")) {
                for (JsonElement i : s.getAsJsonArray("inviteList")) {
                    JsonObject invite = i.getAsJsonObject();
                    if (invite.get("uid").getAsString().equals(uid) && "1".equals(str(invite, "status")) && !"1".equals(str(invite, "read"))) {
                        invites++;
                    }
                }
            }
        }
        JsonArray list = new JsonArray();
        list.add(count(invites, "invite"));
        list.add(count(DetailApi.of(this).unreadNotices(uid), null));
        JsonObject content = new JsonObject();
        content.add("list", list);
        return content;
    }

    private static JsonObject count(int n, String type) {
        JsonObject o = new JsonObject();
        o.addProperty("count", n + "");
        o.addProperty("type", type);
        return o;
    }

    /** A repeating schedule loses that day (deletetype 1) or that day and the later ones (2); else it goes. */
    private String deleteSchedule(String uid, String id, String day, String deletetype) {
        JsonObject s = find(schedules, id);
        if (s != null && s.has("cycleDates") && ("1".equals(deletetype) || "2".equals(deletetype)) && s.get("ownerUid").getAsString().equals(uid)) {
            JsonArray left = new JsonArray();
            for (JsonElement d : s.getAsJsonArray("cycleDates")) {
                int c = d.getAsString().compareTo(day);
                if ("1".equals(deletetype) ? c != 0 : c < 0) {
                    left.add(d);
                }
            }
            s.add("cycleDates", left);
            return ok(new JsonObject());
        }
        return delete(schedules, uid, "ownerUid", id);
    }

    /** Removes the item with that id if uid owns it. */
    private String delete(JsonArray items, String uid, String ownerKey, String id) {
        for (int i = 0; i < items.size(); i++) {
            JsonObject item = items.get(i).getAsJsonObject();
            if (item.get("id").getAsString().equals(id) && item.get(ownerKey).getAsString().equals(uid)) {
                items.remove(i);
                return ok(new JsonObject());
            }
        }
        return StubServer.status(0, "没有找到", new JsonObject());
    }

    // ---- helpers ----

    /** Seed dates are written from today: "today", "today+2", "today-16000" (then a time if any). */
    static String relativeDates(String json) {
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("today([+-]\\d+)?").matcher(json);
        StringBuffer out = new StringBuffer();
        while (m.find()) {
            m.appendReplacement(out, LocalDate.now().plusDays(m.group(1) == null ? 0 : Long.parseLong(m.group(1))).toString());
        }
        m.appendTail(out);
        return out.toString();
    }

    JsonObject find(JsonArray items, String id) {
        for (JsonElement e : items) {
            if (e.getAsJsonObject().get("id").getAsString().equals(id)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    static String str(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : null;
    }

    static String ok(JsonObject content) {
        return StubServer.status(1, "", content);
    }
}

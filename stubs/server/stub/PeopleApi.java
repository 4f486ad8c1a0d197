package stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.DayOfWeek;
import java.time.Duration;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The schedule API's people calls (stand-in): another person's schedules, statistics counted from
 * ScheduleApi's schedules, a person's profile (seed.json schedule.resumes) and avatar photos
 * (ScheduleApi.photos), and the subscription toggle (writes schedule.subscribe, which
 * scheduleSubscribe reads).
 */
final class PeopleApi {

    private PeopleApi() {
    }

    /** getOtherScheduleList: otherUid's days of [startDate, endDate], editable only where the viewer owns the schedule. */
    static String otherSchedule(ScheduleApi api, String uid, String otherUid, String start, String end) {
        JsonObject content = api.days(otherUid, null, start, end);
        for (JsonElement d : content.getAsJsonArray("scheudleList")) {
            for (String key : new String[] {"schedule", "isWholeDaySchedule"}) {
                for (JsonElement s : d.getAsJsonObject().getAsJsonArray(key)) {
                    s.getAsJsonObject().addProperty("editStatus", uid.equals(ScheduleApi.str(s.getAsJsonObject(), "ownerUid")) ? 1 : 0);
                }
            }
        }
        return ScheduleApi.ok(content);
    }

    /** getOneselfStatistics: the user's (or otherUid's) counts and ranks. */
    static String statistics(ScheduleApi api, String uid, String otherUid) {
        JsonObject content = new JsonObject();
        content.add("statistics", stats(api, otherUid == null || otherUid.isEmpty() ? uid : otherUid));
        return ScheduleApi.ok(content);
    }

    /** getGroupStatistics: one row per member of the user's group. */
    static String groupStatistics(ScheduleApi api, String uid, String groupId) {
        JsonObject group = api.group(groupId);
        if (group == null || !uid.equals(ScheduleApi.str(group, "ownerUid"))) {
            return StubServer.status(0, "没有找到", new JsonObject());
        }
        JsonArray list = new JsonArray();
        for (JsonElement m : group.getAsJsonArray("members")) {
            list.add(stats(api, m.getAsString()));
        }
        JsonObject content = new JsonObject();
        content.add("list", list);
        return ScheduleApi.ok(content);
    }

    /**
     * StatisticsBean: schedules in the last seven days; per week, month and year the schedules done
     * (ended by now) and their hours, ranked by that count in the department, the court and all courts.
     */
    private static JsonObject stats(ScheduleApi api, String who) {
        JsonObject p = api.groupsApi.person(who);
        JsonObject dept = api.groupsApi.dept(p.get("deptId").getAsString());
        JsonObject b = new JsonObject();
        b.addProperty("uid", p.get("uid").getAsInt());
        b.addProperty("uname", p.get("uname").getAsString());
        b.addProperty("deptId", dept.get("deptId").getAsString());
        b.addProperty("deptName", dept.get("deptName").getAsString());
        b.addProperty("courtId", dept.get("courtId").getAsInt());
        LocalDate today = LocalDate.now();
        b.addProperty("sevenDaysSch", done(api, who, today.minusDays(6), LocalDateTime.of(today.plusDays(1), java.time.LocalTime.MIN))[0]);
        LocalDate[] from = {today.with(DayOfWeek.MONDAY), today.withDayOfMonth(1), today.withDayOfYear(1)};
        String[] names = {"week", "month", "year"};
        for (int i = 0; i < 3; i++) {
            long[] mine = done(api, who, from[i], LocalDateTime.now());
            b.addProperty(names[i] + "ComSch", mine[0]);
            b.addProperty(names[i] + "ComTim", String.format("%.1f小时", mine[1] / 60.0));
            int depRank = 1;
            int couRank = 1;
            int cityRank = 1;
            for (JsonElement e : api.seed.getAsJsonObject("org").getAsJsonArray("people")) {
                String other = e.getAsJsonObject().get("uid").getAsString();
                if (done(api, other, from[i], LocalDateTime.now())[0] > mine[0]) {
                    JsonObject otherDept = api.groupsApi.dept(e.getAsJsonObject().get("deptId").getAsString());
                    depRank += otherDept == dept ? 1 : 0;
                    couRank += otherDept.get("courtId").equals(dept.get("courtId")) ? 1 : 0;
                    cityRank++;
                }
            }
            b.addProperty(names[i] + "DepRank", depRank);
            b.addProperty(names[i] + "CouRank", couRank);
            b.addProperty(names[i] + "CityRank", cityRank);
        }
        return b;
    }

    /** {count, minutes} of who's schedules starting on or after from and ended by until. */
    private static long[] done(ScheduleApi api, String who, LocalDate from, LocalDateTime until) {
        long[] r = new long[2];
        for (JsonElement e : api.schedules) {
            JsonObject s = e.getAsJsonObject();
            if (!who.equals(ScheduleApi.str(s, "ownerUid"))) {
                continue;
            }
            List<String> days = new ArrayList<String>();
            if (s.has("cycleDates")) {
                for (JsonElement d : s.getAsJsonArray("cycleDates")) {
                    days.add(d.getAsString());
                }
            } else {
                days.add(s.get("startTime").getAsString().substring(0, 10));
            }
            LocalDateTime start = LocalDateTime.parse(s.get("startTime").getAsString().replace(' ', 'T'));
            LocalDateTime end = LocalDateTime.parse(s.get("endTime").getAsString().replace(' ', 'T'));
            for (String day : days) {
                LocalDateTime dayStart = LocalDate.parse(day).atTime(start.toLocalTime());
                LocalDateTime dayEnd = dayStart.plus(Duration.between(start, end));
                if (!dayStart.toLocalDate().isBefore(from) && !dayEnd.isAfter(until)) {
                    r[0]++;
                    r[1] += Duration.between(dayStart, dayEnd).toMinutes();
                }
            }
        }
        return r;
    }

    /** personInfo: employeeId's name, phone, mail, court and department, avatar and resume. */
    static String personInfo(ScheduleApi api, String employeeId) {
        JsonObject p = api.groupsApi.person(employeeId);
        if (p == null) {
            return StubServer.status(0, "没有找到", new JsonObject());
        }
        JsonObject dept = api.groupsApi.dept(p.get("deptId").getAsString());
        JsonObject info = new JsonObject();
        info.addProperty("uname", p.get("uname").getAsString());
        info.addProperty("deptName", dept.get("deptName").getAsString());
        info.addProperty("tel", "");
        info.addProperty("email", "");
        for (JsonElement u : api.server.seed.getAsJsonArray("users")) {
            if (u.getAsJsonObject().get("uid").getAsString().equals(employeeId)) {
                info.add("tel", u.getAsJsonObject().get("yddh"));
                info.add("email", u.getAsJsonObject().get("yjdz"));
            }
        }
        for (JsonElement c : api.server.seed.getAsJsonArray("courts")) {
            if (c.getAsJsonObject().get("id").getAsString().equals(dept.get("courtId").getAsString())) {
                info.add("courtName", c.getAsJsonObject().get("fyjc"));
            }
        }
        info.addProperty("headPhotoUrl", "");
        for (JsonElement photo : photos(api, employeeId)) {
            if (photo.getAsJsonObject().get("isSelected").getAsInt() == 1) {
                info.add("headPhotoUrl", photo.getAsJsonObject().get("photoPath"));
            }
        }
        JsonObject resumes = api.seed.getAsJsonObject("resumes");
        info.add("resumes", resumes.has(employeeId) ? resumes.get(employeeId) : new JsonArray());
        info.addProperty("hasMore", 0);
        return ScheduleApi.ok(info);
    }

    private static JsonArray photos(ScheduleApi api, String uid) {
        if (!api.photos.has(uid)) {
            api.photos.add(uid, new JsonArray());
        }
        return api.photos.getAsJsonArray(uid);
    }

    /** updatePersonPhoto: the multipart "uploadFile" becomes a photo of the user and the avatar. */
    static String uploadPhoto(ScheduleApi api, String uid, Map<String, String> p) {
        if (!p.containsKey("uploadFile")) {
            return StubServer.status(0, "请选择图片", new JsonObject());
        }
        JsonObject photo = new JsonObject();
        photo.addProperty("id", api.nextId.incrementAndGet() + "");
        photo.addProperty("photoPath", "http://m.court.example:8071/schedule/upload/" + p.get("uploadFile"));
        photo.addProperty("isSelected", 0);
        photos(api, uid).add(photo);
        return choosePhoto(api, uid, photo.get("id").getAsString());
    }

    /** setPersonPhoto: that photo of the user becomes the avatar. */
    static String choosePhoto(ScheduleApi api, String uid, String photoId) {
        boolean found = false;
        for (JsonElement e : photos(api, uid)) {
            found |= e.getAsJsonObject().get("id").getAsString().equals(photoId);
        }
        if (!found) {
            return StubServer.status(0, "没有找到", new JsonObject());
        }
        for (JsonElement e : photos(api, uid)) {
            e.getAsJsonObject().addProperty("isSelected", e.getAsJsonObject().get("id").getAsString().equals(photoId) ? 1 : 0);
        }
        return ScheduleApi.ok(new JsonObject());
    }

    /** updateSubscribe: turns the schedule type scheduleShowId of the tab typeId on or off. */
    static String toggleSubscription(ScheduleApi api, String type, String scheduleShowId) {
        for (JsonElement tab : api.seed.getAsJsonObject("subscribe").getAsJsonArray("list")) {
            if (tab.getAsJsonObject().get("typeId").getAsString().equals(type)) {
                for (JsonElement t : tab.getAsJsonObject().getAsJsonArray("ownerschedule")) {
                    JsonObject item = t.getAsJsonObject();
                    if (item.get("id").getAsString().equals(scheduleShowId)) {
                        item.addProperty("isSelected", item.get("isSelected").getAsInt() == 1 ? 0 : 1);
                        return ScheduleApi.ok(new JsonObject());
                    }
                }
            }
        }
        return StubServer.status(0, "没有找到", new JsonObject());
    }
}

package stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.ibm.icu.util.ChineseCalendar;
import com.ibm.icu.util.TimeZone;
import com.ibm.icu.util.ULocale;

import java.time.LocalDate;
import java.time.ZoneOffset;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The schedule API's birthday and anniversary actions (stand-in): one entry, its save, the coming
 * birthdays list, on ScheduleApi's "birthdays" and getAddInit's reminder choices.
 */
class BirthdaysApi {

    private static final String[] WEEK = {"星期一", "星期二", "星期三", "星期四", "星期五", "星期六", "星期日"};

    /** birthdayDetail.action: content.birthday, with the reminder choices (the stored one selected). */
    static String detail(ScheduleApi api, String uid, String id) {
        JsonObject b = owned(api, uid, id);
        if (b == null) {
            return StubServer.status(0, "没有找到", new JsonObject());
        }
        JsonObject birthday = b.deepCopy();
        birthday.addProperty("id", b.get("id").getAsString());
        String code = code(b);
        birthday.addProperty("remindCode", code);
        birthday.addProperty("remindTime", mark(api, code));
        birthday.addProperty("isEvent", ScheduleApi.str(b, "isEvent") == null ? 0 : b.get("isEvent").getAsInt());
        birthday.addProperty("isLunar", ScheduleApi.str(b, "isLunar") == null ? 0 : b.get("isLunar").getAsInt());
        birthday.addProperty("level", 1);
        JsonObject dict = new JsonObject();
        dict.add("remindTypeList", remindTypes(api, code));
        birthday.add("scheduleDictBean", dict);
        JsonObject content = new JsonObject();
        content.add("birthday", birthday);
        return ScheduleApi.ok(content);
    }

    /** addOrUpdateBirthday.action: json = BirthdayBean; with an id the user's entry is updated. Replies birthdayId. */
    static String save(ScheduleApi api, String uid, String json) {
        JsonObject bean = JsonParser.parseString(json).getAsJsonObject();
        String date = ScheduleApi.str(bean, "birthdayText");
        date = date == null ? "" : date.substring(0, Math.min(10, date.length())); // a date, or a date and time
        String name = ScheduleApi.str(bean, "ownerName");
        try {
            LocalDate.parse(date);
        } catch (RuntimeException e) {
            return StubServer.status(0, "日期格式错误", new JsonObject());
        }
        if (name == null || name.trim().isEmpty()) {
            return StubServer.status(0, "名称为空", new JsonObject());
        }
        JsonObject b;
        String id = ScheduleApi.str(bean, "id");
        if (id != null && !id.isEmpty()) {
            b = owned(api, uid, id);
            if (b == null) {
                return StubServer.status(0, "没有找到", new JsonObject());
            }
        } else {
            b = new JsonObject();
            b.addProperty("id", api.nextId.incrementAndGet());
            b.addProperty("uid", uid);
            b.addProperty("birthdayPhotoPath", "");
            api.birthdays.add(b);
        }
        b.addProperty("birthdayName", name.trim());
        b.addProperty("birthday", date);
        b.addProperty("birthdayLunar", ScheduleApi.str(bean, "birthdayLunarText"));
        b.addProperty("birthdayId", ScheduleApi.str(bean, "ownerUid") == null ? "" : bean.get("ownerUid").getAsString());
        b.addProperty("isLunar", bean.has("isLunar") ? bean.get("isLunar").getAsInt() : 0);
        b.addProperty("isEvent", "1".equals(ScheduleApi.str(bean, "isEvent")) ? 1 : 0);
        b.addProperty("remindCode", ScheduleApi.str(bean, "alertBeforeStart") == null ? "0" : bean.get("alertBeforeStart").getAsString());
        if (ScheduleApi.str(bean, "startTimeText") != null) {
            b.addProperty("startTime", bean.get("startTimeText").getAsString());
        }
        JsonObject content = new JsonObject();
        content.addProperty("birthdayId", b.get("id").getAsString());
        return ScheduleApi.ok(content);
    }

    /** getIsBirthdayList.action: the user's entries by their next day from checkDateStr, filtered by keyWord. */
    static String list(ScheduleApi api, String uid, String keyWord, String checkDate) {
        LocalDate from = checkDate == null || checkDate.isEmpty() ? LocalDate.now() : LocalDate.parse(checkDate);
        List<JsonObject> found = new ArrayList<JsonObject>();
        for (JsonElement e : api.birthdays) {
            JsonObject b = e.getAsJsonObject();
            if (b.get("uid").getAsString().equals(uid)
                    && (keyWord == null || b.get("birthdayName").getAsString().contains(keyWord))) {
                LocalDate born = LocalDate.parse(b.get("birthday").getAsString());
                LocalDate next = born.withYear(from.getYear());
                if (next.isBefore(from)) {
                    next = next.plusYears(1);
                }
                JsonObject item = new JsonObject();
                item.addProperty("id", b.get("id").getAsString());
                item.addProperty("birthdayName", b.get("birthdayName").getAsString());
                item.addProperty("birthday", born.toString());
                item.addProperty("birthdayLunar", ScheduleApi.str(b, "birthdayLunar"));
                item.addProperty("birthdayLunarText", lunar(born.toString()));
                item.addProperty("remindCode", code(b));
                item.addProperty("startTime", ScheduleApi.str(b, "startTime"));
                item.addProperty("dayNum", ChronoUnit.DAYS.between(from, next) + "");
                item.addProperty("week", next.getDayOfWeek().getValue() + "");
                item.addProperty("weekText", WEEK[next.getDayOfWeek().getValue() - 1]);
                item.addProperty("next", next.toString());
                found.add(item);
            }
        }
        found.sort((a, b) -> a.get("next").getAsString().compareTo(b.get("next").getAsString()));
        JsonArray days = new JsonArray();
        JsonObject day = null;
        for (JsonObject item : found) {
            String next = item.remove("next").getAsString();
            if (day == null || !day.get("date").getAsString().equals(next)) {
                day = new JsonObject();
                day.addProperty("date", next);
                day.add("brithday", new JsonArray());
                days.add(day);
            }
            day.getAsJsonArray("brithday").add(item);
        }
        JsonObject content = new JsonObject();
        content.addProperty("hasMore", 0);
        content.add("scheudleList", days);
        return ScheduleApi.ok(content);
    }

    /** The lunar date of a "yyyy-MM-dd" day as the app writes one (LunarCalendar.getLunarDate): "year-month-day", no leap mark. */
    static String lunar(String day) {
        LocalDate d = LocalDate.parse(day.substring(0, 10));
        ChineseCalendar c = new ChineseCalendar(TimeZone.GMT_ZONE, ULocale.CHINA);
        c.setTimeInMillis(d.atTime(12, 0).toInstant(ZoneOffset.UTC).toEpochMilli());
        int month = c.get(ChineseCalendar.MONTH) + 1;
        // a lunar month later than the solar one is the last lunar year's (its 11th or 12th month in January or February)
        return (d.getYear() - (month > d.getMonthValue() ? 1 : 0)) + "-" + month + "-" + c.get(ChineseCalendar.DAY_OF_MONTH);
    }

    private static JsonObject owned(ScheduleApi api, String uid, String id) {
        JsonObject b = id == null ? null : api.find(api.birthdays, id);
        return b != null && b.get("uid").getAsString().equals(uid) ? b : null;
    }

    private static String code(JsonObject b) {
        return ScheduleApi.str(b, "remindCode") == null ? "0" : b.get("remindCode").getAsString();
    }

    /** The seeded choices; the one with value code is selected (null: the seed's default stays). */
    private static JsonArray remindTypes(ScheduleApi api, String code) {
        JsonArray list = api.seed.getAsJsonObject("addInit").getAsJsonArray("remindTypeList").deepCopy();
        if (code != null) {
            for (JsonElement e : list) {
                e.getAsJsonObject().addProperty("isSelect", e.getAsJsonObject().get("value").getAsString().equals(code) ? 1 : 0);
            }
        }
        return list;
    }

    private static String mark(ScheduleApi api, String code) {
        for (JsonElement e : api.seed.getAsJsonObject("addInit").getAsJsonArray("remindTypeList")) {
            if (e.getAsJsonObject().get("value").getAsString().equals(code)) {
                return e.getAsJsonObject().get("mark").getAsString();
            }
        }
        return "提前" + code + "分钟";
    }
}

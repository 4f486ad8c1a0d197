package stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;


/**
 * Stand-in for the schedule API's groups-and-people calls: the courts' organisation (seed.json
 * schedule.org: departments, people, each user's common contacts), groups (add, edit, delete, star),
 * kept in memory beside ScheduleApi's data.
 */
public class GroupsApi {

    private final ScheduleApi api;
    private final JsonObject org;

    GroupsApi(ScheduleApi api, JsonObject seed) {
        this.api = api;
        this.org = seed.getAsJsonObject("org");
    }

    JsonObject person(String uid) {
        for (JsonElement e : org.getAsJsonArray("people")) {
            if (e.getAsJsonObject().get("uid").getAsString().equals(uid)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    JsonObject dept(String deptId) {
        for (JsonElement e : org.getAsJsonArray("depts")) {
            if (e.getAsJsonObject().get("deptId").getAsString().equals(deptId)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    String name(String uid) {
        JsonObject p = person(uid);
        return p == null ? "" : p.get("uname").getAsString();
    }

    /** uid's list under that key of org: "commons" (uid's common contacts), "rights" (who may add schedules for uid). */
    private JsonArray list(String key, String uid) {
        JsonObject all = org.getAsJsonObject(key);
        if (!all.has(uid)) {
            all.add(uid, new JsonArray());
        }
        return all.getAsJsonArray(uid);
    }

    /** ContactBean.ContactItem.PersonBean as the pickers read it. */
    private JsonObject personBean(JsonObject p, boolean common) {
        JsonObject b = new JsonObject();
        b.add("uid", p.get("uid"));
        b.add("uname", p.get("uname"));
        b.addProperty("isCommon", common ? 1 : 0);
        b.addProperty("isChecked", 0);
        b.add("birthday", p.get("birthday"));
        b.add("deptId", p.get("deptId"));
        b.add("deptName", dept(p.get("deptId").getAsString()).get("deptName"));
        return b;
    }

    /** getcontacts: the user's common contacts and the court's departments with their people. */
    String contacts(String uid, String courtId) {
        return ScheduleApi.ok(people(list("commons", uid), courtId));
    }

    /**
     * getLeaderUserList: type 0, who may add schedules for the user (commons) among the court's people
     * (isCommon 1 for those); type 1, the leaders who let the user add schedules for them.
     */
    String leaders(String uid, String courtId, String type) {
        if ("0".equals(type)) {
            return ScheduleApi.ok(people(list("rights", uid), courtId));
        }
        JsonArray leaders = new JsonArray();
        for (java.util.Map.Entry<String, JsonElement> e : org.getAsJsonObject("rights").entrySet()) {
            if (e.getValue().getAsJsonArray().contains(new JsonPrimitive(Integer.valueOf(uid))) && person(e.getKey()) != null) {
                leaders.add(Integer.valueOf(e.getKey()));
            }
        }
        JsonObject content = people(leaders, null);
        content.add("deptList", new JsonArray());
        return ScheduleApi.ok(content);
    }

    /** addRightOfAddSchedule: Ruid may now add schedules for the user, or no longer. */
    String toggleRight(String uid, String ruid) {
        JsonPrimitive who = new JsonPrimitive(Integer.valueOf(ruid));
        JsonArray rights = list("rights", uid);
        if (!rights.remove(who)) {
            rights.add(who);
        }
        return ScheduleApi.ok(new JsonObject());
    }

    /** The stored lists, as JSON: uid's common contacts, and who may add schedules for uid. */
    public String commons(String uid) {
        return list("commons", uid).toString();
    }

    public String rights(String uid) {
        return list("rights", uid).toString();
    }

    /** ContactBean: the marked uids as commons, the court's departments with their people (marked ones isCommon 1). */
    private JsonObject people(JsonArray marked, String courtId) {
        JsonArray commons = new JsonArray();
        for (JsonElement c : marked) {
            JsonObject p = person(c.getAsString());
            if (p != null) {
                commons.add(personBean(p, true));
            }
        }
        JsonArray deptList = new JsonArray();
        for (JsonElement e : org.getAsJsonArray("depts")) {
            JsonObject d = e.getAsJsonObject();
            if (!d.get("courtId").getAsString().equals(courtId)) {
                continue;
            }
            JsonArray emps = new JsonArray();
            for (JsonElement pe : org.getAsJsonArray("people")) {
                if (pe.getAsJsonObject().get("deptId").equals(d.get("deptId"))) {
                    emps.add(personBean(pe.getAsJsonObject(), marked.contains(pe.getAsJsonObject().get("uid"))));
                }
            }
            JsonObject item = new JsonObject();
            item.add("deptId", d.get("deptId"));
            item.add("deptName", d.get("deptName"));
            item.addProperty("isChecked", false);
            item.add("emps", emps);
            deptList.add(item);
        }
        JsonObject content = new JsonObject();
        content.add("commons", commons);
        content.add("deptList", deptList);
        return content;
    }

    /** addOrUpdateCommonPersons: isAddCommon 1 adds contactsUid to the user's common contacts, 0 removes it. */
    String commonPerson(String uid, String contactsUid, String isAddCommon) {
        JsonPrimitive who = new JsonPrimitive(Integer.valueOf(contactsUid));
        JsonArray list = list("commons", uid);
        list.remove(who);
        if ("1".equals(isAddCommon)) {
            list.add(who);
        }
        return ScheduleApi.ok(new JsonObject());
    }

    /** groupDetail: GroupDetailBean {groupID, groupName, users[uid, uname, url], isCommongroup}. */
    String groupDetail(String uid, String groupId) {
        JsonObject g = api.group(groupId);
        if (g == null || !g.get("ownerUid").getAsString().equals(uid)) {
            return StubServer.status(0, "没有找到", new JsonObject());
        }
        JsonArray users = new JsonArray();
        for (JsonElement m : g.getAsJsonArray("members")) {
            JsonObject u = new JsonObject();
            u.addProperty("uid", m.getAsString());
            u.addProperty("uname", name(m.getAsString()));
            u.addProperty("url", "");
            users.add(u);
        }
        JsonObject content = new JsonObject();
        content.addProperty("groupID", g.get("id").getAsString());
        content.add("groupName", g.get("groupName"));
        content.add("users", users);
        content.add("isCommongroup", g.get("isCommon"));
        return ScheduleApi.ok(content);
    }

    /** addOrUpdateGroup: a new group (no groupId) owned by uid with the owner among its members, or that group renamed and its members replaced. */
    String saveGroup(String uid, String groupId, String groupName, String groupUserIds) {
        if (groupName == null || groupName.isEmpty()) {
            return StubServer.status(0, "小组名称不能为空", new JsonObject());
        }
        JsonArray members = new JsonArray();
        for (String m : groupUserIds == null ? new String[0] : groupUserIds.split(",")) {
            if (!m.isEmpty() && !members.contains(new JsonPrimitive(m))) {
                members.add(m);
            }
        }
        JsonObject g;
        if (groupId == null || groupId.isEmpty()) {
            int id = 0;
            for (JsonElement e : api.groups) {
                id = Math.max(id, e.getAsJsonObject().get("id").getAsInt());
            }
            g = new JsonObject();
            g.addProperty("id", id + 1);
            g.addProperty("ownerUid", uid);
            g.addProperty("isCommon", 0);
            if (!members.contains(new JsonPrimitive(uid))) {
                members.add(uid);
            }
            api.groups.add(g);
        } else {
            g = api.group(groupId);
            if (g == null || !g.get("ownerUid").getAsString().equals(uid)) {
                return StubServer.status(0, "没有找到", new JsonObject());
            }
        }
        g.addProperty("groupName", groupName);
        g.add("members", members);
        JsonObject content = new JsonObject();
        content.add("groupId", g.get("id"));
        return ScheduleApi.ok(content);
    }

    /** groupDelete: the owner's group goes. */
    String deleteGroup(String uid, String groupId) {
        JsonObject g = api.group(groupId);
        if (g == null || !g.get("ownerUid").getAsString().equals(uid)) {
            return StubServer.status(0, "没有找到", new JsonObject());
        }
        api.groups.remove(g);
        return ScheduleApi.ok(new JsonObject());
    }

    /** addOrCancleCommonGroup: stars (1) or unstars (0) a group; at most 2 starred groups per owner. */
    String commonGroup(String uid, String groupId, String isCommon) {
        JsonObject g = api.group(groupId);
        if (g == null || !g.get("ownerUid").getAsString().equals(uid)) {
            return StubServer.status(0, "没有找到", new JsonObject());
        }
        if ("1".equals(isCommon) && g.get("isCommon").getAsInt() != 1) {
            int starred = 0;
            for (JsonElement e : api.groups) {
                JsonObject o = e.getAsJsonObject();
                starred += o.get("ownerUid").getAsString().equals(uid) && o.get("isCommon").getAsInt() == 1 ? 1 : 0;
            }
            if (starred >= 2) {
                return StubServer.status(0, "常用组最多设置2个!", new JsonObject());
            }
        }
        g.addProperty("isCommon", "1".equals(isCommon) ? 1 : 0);
        return ScheduleApi.ok(new JsonObject());
    }
}

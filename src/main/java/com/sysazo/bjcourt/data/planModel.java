/*
 * Holds one schedule item as public string and string-list fields, with each invited user kept as
 * a nested InviteeUser. Both classes implement Serializable, so an instance with its invitees can
 * be written whole by Java serialization as long as the lists it holds are serializable too.
 * toString builds a readable multi-line dump of most fields.
 */
package com.sysazo.bjcourt.data;

import com.google.gson.Gson;

import java.io.Serializable;
import java.util.List;

public class planModel implements Serializable {
    /**
     * Keeping this value fixed lets previously serialized instances still load after fields
     * change.
     */
    private static final long serialVersionUID = 1L;
    public String        context;
    public String        id;
    public String        status;
    public String        editStatus;
    public String        remindCode; // 提醒设置
    public String        remarkStatus;
    public String        repeatCycle; // 重复设置
    public String        remindTime; // 提醒时间
    public String        endTime; // 结束时间
    public String        startTime; // 开始时间
    public String        site; // 地点
    public String        level; // 等级
    public String        title; // 标题
    public String        uid;
    public String        courtId;
    public List<String>     deptIDS;
    public List<String>     scanUID;
    public String        url;
    public String        tempScheduleTime; // 日程实际发生的时间
    public List<InviteeUser>
                        invitees;
    public String         uname;
    public String         iscycle;
    public String         delStatus;                                     // 删除，逻辑删除
    public String        dataSourceName;
    public String        permissionType;
    public String        executeStartTime;
    public String        executeEndTime;

    /**
     * One invitee of a plan; refuse is never set by a constructor, and status only by the
     * three-argument one.
     */
    public static class InviteeUser implements Serializable {
        private static final long serialVersionUID = 1L;
        public String   uid;
        public String   uname;
        public String   refuse;
        public String   status;

        /**
         * The no-argument form leaves every field null for later assignment.
         */
        public InviteeUser(){

        }

        public InviteeUser(String uid, String uname){
            this.uid = uid;
            this.uname = uname;
        }

        public InviteeUser(String uid, String uname, String status){
            this.uid = uid;
            this.uname = uname;
            this.status = status;
        }
    }

    /**
     * Lists most fields one per line but leaves out remarkStatus, url, tempScheduleTime,
     * executeStartTime and executeEndTime.
     */
    @Override
    public String toString() {
        Gson gson = new Gson();
        StringBuilder sb = new StringBuilder();
        sb.append("{");
        sb.append("context : " + context);
        sb.append("\nid : " + id);
        sb.append("\neditStatus : " + editStatus);
        sb.append("\nstatus : " + status);
        sb.append("\nremindCode : " + remindCode);
        sb.append("\nremindTime : " + remindTime);
        sb.append("\nendTime : " + endTime);
        sb.append("\nstartTime : " + startTime);
        sb.append("\nsite : " + site);
        sb.append("\nlevel : " + level);
        sb.append("\ntitle : " + title);
        sb.append("\nuid : " + uid);
        sb.append("\nuname : " + uname);
        sb.append("\ncourtId : " + courtId);
        // InviteeUser has no toString of its own, so each invitee prints as its class name and
        // hash code.
        sb.append("\ninvitees : " + invitees);
        sb.append("\niscycle : " + iscycle);
        sb.append("\ndelStatus : " + delStatus);
        sb.append("\ndataSourceName : " + dataSourceName);
        sb.append("\npermissionType : " + permissionType);
        // Gson writes the string lists as JSON arrays, and a null list as "null".
        sb.append("\ndeptIDS : " + gson.toJson(deptIDS));
        sb.append("\nscanUID : " + gson.toJson(scanUID));
        sb.append("\nrepeatCycle : " + repeatCycle);
        sb.append("}\n");
        return sb.toString();
    }
}

package com.sysazo.schedule.bean;

/**
 * Plain holder for one schedule entry. Every field is a String, flags, times and codes included,
 * and nothing here parses or checks them. Callers must convert or compare the text themselves. An
 * unset field stays null.
 */
public class SchedulesBean {
    private String delStatus;
    private String editStatus;
    private String endTime;
    private String id;
    /**
     * Kept as text like the other flags, so a check needs a string compare, not a boolean test.
     */
    private String isCycled;
    private String isWholeDay;
    private String rank;
    private String remindCode;
    private String scheduleSubType;
    private String scheduleType;
    private String site;
    private String sourceName;
    /**
     * Start and end times are stored as given. Nothing checks that the end comes after the start.
     */
    private String startTime;
    private String tempScheduleTime;
    private String title;
    /**
     * A second reminder code, kept separately from remindCode.
     */
    private String twoRemindCode;
    private String uid;
    private String uname;

    public String getDelStatus() {
        return delStatus;
    }

    public void setDelStatus(String delStatus) {
        this.delStatus = delStatus;
    }

    public String getEditStatus() {
        return editStatus;
    }

    public void setEditStatus(String editStatus) {
        this.editStatus = editStatus;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getIsCycled() {
        return isCycled;
    }

    public void setIsCycled(String isCycled) {
        this.isCycled = isCycled;
    }

    public String getIsWholeDay() {
        return isWholeDay;
    }

    public void setIsWholeDay(String isWholeDay) {
        this.isWholeDay = isWholeDay;
    }

    public String getRank() {
        return rank;
    }

    public void setRank(String rank) {
        this.rank = rank;
    }

    public String getRemindCode() {
        return remindCode;
    }

    public void setRemindCode(String remindCode) {
        this.remindCode = remindCode;
    }

    public String getScheduleSubType() {
        return scheduleSubType;
    }

    public void setScheduleSubType(String scheduleSubType) {
        this.scheduleSubType = scheduleSubType;
    }

    public String getScheduleType() {
        return scheduleType;
    }

    public void setScheduleType(String scheduleType) {
        this.scheduleType = scheduleType;
    }

    public String getSite() {
        return site;
    }

    public void setSite(String site) {
        this.site = site;
    }

    public String getSourceName() {
        return sourceName;
    }

    public void setSourceName(String sourceName) {
        this.sourceName = sourceName;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getTempScheduleTime() {
        return tempScheduleTime;
    }

    public void setTempScheduleTime(String tempScheduleTime) {
        this.tempScheduleTime = tempScheduleTime;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTwoRemindCode() {
        return twoRemindCode;
    }

    public void setTwoRemindCode(String twoRemindCode) {
        this.twoRemindCode = twoRemindCode;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getUname() {
        return uname;
    }

    public void setUname(String uname) {
        this.uname = uname;
    }
}

/*
 * Holds one birthday entry of a calendar day, with private String fields behind getters and
 * setters. All values, including id and start time, are kept as text, and each setter stores the
 * reference it receives without checking it.
 */
package com.sysazo.schedule.bean;

public class NoteBrithdayBean {
    /**
     * The field set matches the birthday entries of the list response types, minus the dayNum,
     * week and weekText fields.
     */
    private String birthday;
    private String birthdayLunar;
    private String birthdayLunarText ;
    private String birthdayName;
    private String id ;
    private String remindCode;
    private String startTime ;

    public String getBirthdayLunarText() {
        return birthdayLunarText;
    }

    public void setBirthdayLunarText(String birthdayLunarText) {
        this.birthdayLunarText = birthdayLunarText;
    }

    /**
     * Getters return the stored field unchanged, so an unset field reads as null.
     */
    public String getBirthday() {
        return birthday;
    }


    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }


    public String getBirthdayLunar() {
        return birthdayLunar;
    }


    public void setBirthdayLunar(String birthdayLunar) {
        this.birthdayLunar = birthdayLunar;
    }


    public String getBirthdayName() {
        return birthdayName;
    }


    public void setBirthdayName(String birthdayName) {
        this.birthdayName = birthdayName;
    }


    public String getId() {
        return id;
    }


    public void setId(String id) {
        this.id = id;
    }


    public String getRemindCode() {
        return remindCode;
    }


    public void setRemindCode(String remindCode) {
        this.remindCode = remindCode;
    }


    public String getStartTime() {
        return startTime;
    }


    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

}

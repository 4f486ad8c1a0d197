/*
 * Groups one date's birthdays, whole-day schedules and regular schedules, with each list starting
 * empty rather than null. The accessors expose the backing lists directly, so changes made through
 * a returned list change this bean.
 */
package com.sysazo.schedule.bean;

import java.util.ArrayList;

/**
 * 日历返回值
 *
 */
public class NoteListBean {

    private String data;
    /**
     * The field is named brithday while its accessors say NoteBirthday, so field-name and
     * accessor-name mapping differ.
     */
    private ArrayList<NoteBrithdayBean> brithday = new ArrayList<NoteBrithdayBean>();
    private ArrayList<IsWholeDayBean> isWholeDaySchedule = new ArrayList<IsWholeDayBean>();
    private ArrayList<SchedulesBean> schedule = new ArrayList<SchedulesBean>();


    public ArrayList<NoteBrithdayBean> getNoteBirthday() {
        return brithday;
    }

    public void setNoteBirthday(ArrayList<NoteBrithdayBean> noteBirthday) {
        this.brithday = noteBirthday;
    }


    public ArrayList<IsWholeDayBean> getIsWholeDaySchedule() {
        return isWholeDaySchedule;
    }

    public void setIsWholeDaySchedule(ArrayList<IsWholeDayBean> isWholeDaySchedule) {
        this.isWholeDaySchedule = isWholeDaySchedule;
    }


    public ArrayList<SchedulesBean> getSchedule() {
        return schedule;
    }


    public void setSchedule(ArrayList<SchedulesBean> schedule) {
        this.schedule = schedule;
    }


    public String getData() {
        return data;
    }


    public void setData(String data) {
        this.data = data;
    }

}

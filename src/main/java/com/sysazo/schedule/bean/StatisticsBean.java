package com.sysazo.schedule.bean;

import java.io.Serializable;

/**
 * Integer fields stay null when a value is missing. Unboxing one into an int then throws a
 * NullPointerException.
 */
public class StatisticsBean implements Serializable {
    public Integer courtId;
    public Integer uid;
    public Integer monthCityRank;
    public Integer yearComSch;


    public Integer yearCouRank;
    public Integer weekComSch;
    public Integer monthComSch;
    /**
     * The time totals are Strings, while the counts and ranks beside them are Integers.
     */
    public String weekComTim;
    public String monthComTim;
    public Integer monthDepRank;
    public String deptName;
    public Integer yearDepRank;
    public String yearComTim;
    public Integer weekCouRank;
    public Integer weekDepRank;
    public String uname;
    public Integer monthCouRank;
    public Integer weekCityRank;
    public String deptId;
    public Integer sevenDaysSch;
    public Integer yearCityRank;
}

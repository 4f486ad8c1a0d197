/*
 * Converts time strings between the dash form "yyyy-MM-dd HH:mm" and the form with 年, 月 and 日,
 * with date-only variants for birthdays. Each method parses with one pattern and formats with the
 * other. On a ParseException it prints the stack trace and returns the input unchanged.
 */
package com.sysazo.schedule.util;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class TimeUtil {
    /**
     * 返回展示的时间.
     * @param time 时间
     * @return 返回展示时间
     */
    public static String getShowTime(String time){
        // The format is lenient by default, so a month of 13 rolls into the next year instead of
        // failing.
        DateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        try {
            // DateFormat.parse reads only from the start of the string, so trailing text such as
            // seconds is ignored and dropped from the result.
            Date date = format.parse(time);
            format = new SimpleDateFormat("yyyy年MM月dd日 HH:mm");
            time = format.format(date);
        }
        catch (ParseException e) {
            e.printStackTrace();
        }
        return time;
    }
    /**
     * 返回格式化的时间.
     * @param time 时间
     * @return 返回格式化时间
     */
    public static String getFormatTime(String time){
        DateFormat format = new SimpleDateFormat("yyyy年MM月dd日 HH:mm");
        try {
            Date date = format.parse(time);
            format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
            time = format.format(date);
        }
        catch (ParseException e) {
            e.printStackTrace();
        }
        return time;
    }
    
    /**
     * 返回展示的生日.
     * @param time 时间
     * @return 返回展示time
     */
    public static String getShowBirthday(String time){
        // A null time throws NullPointerException, which is not caught here.
        DateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        try {
            Date date = format.parse(time);
            format = new SimpleDateFormat("yyyy年MM月dd日");
            time = format.format(date);
        }
        catch (ParseException e) {
            e.printStackTrace();
        }
        return time;
    }
    
    
    /**
     * 返回格式化的生日.
     * @param time 时间
     * @return 返回格式化time
     */
    public static String getFormatBirthday(String time){
        DateFormat format = new SimpleDateFormat("yyyy年MM月dd日");
        try {
            Date date = format.parse(time);
            format = new SimpleDateFormat("yyyy-MM-dd");
            time = format.format(date);
        }
        catch (ParseException e) {
            e.printStackTrace();
        }
        return time;
    }
}

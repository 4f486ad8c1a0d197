package com.sysazo.schedule.bean;

public class ScrollBean {
    /**
     * Static and not final, so one value is shared by the whole process and any code can change
     * it.
     */
    public static boolean allFlag = true;
    public static boolean noAllFlag = false;
}

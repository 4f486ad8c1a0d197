package com.sysazo.schedule.view;

import java.util.Calendar;

/**
 * One event of the WeekView: its name is drawn in its colour from start to end. The schedule's
 * date (mDate), type, flag (0 a birthday, 1 a schedule) and sub-type are carried for the click
 * handlers.
 */
public class WeekViewEvent {
    private long mId;
    private String mName;
    private Calendar mStartTime;
    private Calendar mEndTime;
    private int mColor;
    private String mDate;
    private int type;
    private int flag;
    private String title;
    public String subType;

    public WeekViewEvent(long id, String name, Calendar startTime, Calendar endTime) {
        this.mId = id;
        this.mName = name;
        this.mStartTime = startTime;
        this.mEndTime = endTime;
    }

    public long getmId() {
        return mId;
    }

    /** The id as an int: the detail screens read it with getIntExtra. */
    public int getId() {
        return (int) mId;
    }

    public String getName() {
        return mName;
    }

    public Calendar getStartTime() {
        return mStartTime;
    }

    public Calendar getEndTime() {
        return mEndTime;
    }

    public int getColor() {
        return mColor;
    }

    public void setColor(int color) {
        this.mColor = color;
    }

    public String getmDate() {
        return mDate;
    }

    public void setmDate(String date) {
        this.mDate = date;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getFlag() {
        return flag;
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * The same item on the same day: a repeating schedule's days (same id, other start) and a
     * birthday and a schedule with the same id stay apart.
     */
    @Override
    public boolean equals(Object o) {
        if (!(o instanceof WeekViewEvent)) {
            return false;
        }
        WeekViewEvent other = (WeekViewEvent) o;
        return mId == other.mId && flag == other.flag
                && mStartTime.getTimeInMillis() == other.mStartTime.getTimeInMillis()
                && mEndTime.getTimeInMillis() == other.mEndTime.getTimeInMillis();
    }

    @Override
    public int hashCode() {
        return (int) (31 * mId + flag + 31 * mStartTime.getTimeInMillis());
    }
}

/*
 * Stand-in for com.byl.datepicker.wheelview.adapter.DateWheelAdapter, part of the outside
 * wheel-picker library that no Maven registry serves under this package. Written from the app's
 * callers: each item is one day, its text "yyyy-MM-dd" (the callers parse it with
 * LocalDate.parse and find a day again with getIndex). The callers build it as
 * (context, 1, 12[, "%d"]) and say it shows 12 months: the days run from maxValue months before
 * today to maxValue months after, so both past and coming schedules find their day.
 */
package com.byl.datepicker.wheelview.adapter;

import android.content.Context;

import org.joda.time.Days;
import org.joda.time.LocalDate;

public class DateWheelAdapter extends AbstractWheelTextAdapter {

    private final int months;
    private LocalDate firstDay;
    private int count;

    public DateWheelAdapter(Context context, int minValue, int maxValue) {
        this(context, minValue, maxValue, null);
    }

    public DateWheelAdapter(Context context, int minValue, int maxValue, String format) {
        super(context);
        this.months = maxValue;
        initDate();
    }

    /** (Re)builds the days around today. */
    public void initDate() {
        LocalDate today = LocalDate.now();
        firstDay = today.minusMonths(months);
        count = Days.daysBetween(firstDay, today.plusMonths(months)).getDays() + 1;
    }

    @Override
    public int getItemsCount() {
        return count;
    }

    @Override
    public CharSequence getItemText(int index) {
        if (index < 0 || index >= count) {
            return null;
        }
        return firstDay.plusDays(index).toString("yyyy-MM-dd");
    }

    /** The index of a "yyyy-MM-dd" day; a day outside the range gives the nearest end, bad text 0. */
    public int getIndex(String date) {
        try {
            int index = Days.daysBetween(firstDay, LocalDate.parse(date)).getDays();
            return Math.max(0, Math.min(count - 1, index));
        } catch (RuntimeException e) {
            return 0;
        }
    }
}

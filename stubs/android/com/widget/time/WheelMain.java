/*
 * Stand-in for com.widget.time.WheelMain, part of the outside date-wheel widget whose listener
 * interfaces came with the app's sources. Written from the app's callers: it runs a year, a month
 * and a day wheel inside the view it is given (the WheelYearView/WheelMonthView/WheelDayView it
 * finds there, or new ones it adds when the layout has none). When the user turns a wheel the day
 * wheel follows the month's length, and the picked day, as "yyyy-MM-dd", goes to the static
 * birthday and to onDateSelectChanger.
 */
package com.widget.time;

import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.byl.datepicker.wheelview.adapter.NumericWheelAdapter;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Locale;

public class WheelMain {

    public interface OnDateSelectChanger {
        void onChecked(String date);
    }

    private static final int START_YEAR = 1900;
    private static final int END_YEAR = 2100;

    /** The last day the user picked on any WheelMain, "yyyy-MM-dd"; null until one is picked. */
    public static String birthday;

    /** Set by the callers from ScreenInfo; the rows keep the adapter's own text size. */
    public int screenheight;
    public OnDateSelectChanger onDateSelectChanger;

    private final View view;
    private WheelYearView yearView;
    private WheelMonthView monthView;
    private WheelDayView dayView;

    /** The callers pass (view, false, true): the date wheels only, no hour and minute wheels. */
    public WheelMain(View view, boolean hasSelectTime, boolean showDate) {
        this.view = view;
    }

    /** Shows the wheels on the given day; month is 0-based as in Calendar. */
    public void initDateTimePicker(int year, int month, int day) {
        findOrAddWheels();
        NumericWheelAdapter years = new NumericWheelAdapter(view.getContext(), START_YEAR, END_YEAR);
        years.setLabel("年");
        yearView.setViewAdapter(years);
        yearView.setCurrentItem(year - START_YEAR);
        NumericWheelAdapter months = new NumericWheelAdapter(view.getContext(), 1, 12);
        months.setLabel("月");
        monthView.setViewAdapter(months);
        monthView.setCurrentItem(month);
        setDays(day);
    }

    private void findOrAddWheels() {
        if (yearView != null) {
            return;
        }
        if (view instanceof ViewGroup) {
            yearView = find((ViewGroup) view, WheelYearView.class);
            monthView = find((ViewGroup) view, WheelMonthView.class);
            dayView = find((ViewGroup) view, WheelDayView.class);
        }
        if (yearView == null) {
            yearView = add(new WheelYearView(view.getContext()));
        }
        if (monthView == null) {
            monthView = add(new WheelMonthView(view.getContext()));
        }
        if (dayView == null) {
            dayView = add(new WheelDayView(view.getContext()));
        }
        yearView.addScrollingListener(new OnWheelYearScrollListener() {
            @Override
            public void onScrollingStarted(WheelYearView wheel) {
            }

            @Override
            public void onScrollingFinished(WheelYearView wheel) {
                picked();
            }
        });
        monthView.addScrollingListener(new OnWheelMonthScrollListener() {
            @Override
            public void onScrollingStarted(WheelMonthView wheel) {
            }

            @Override
            public void onScrollingFinished(WheelMonthView wheel) {
                picked();
            }
        });
        dayView.addScrollingListener(new OnWheelDayScrollListener() {
            @Override
            public void onScrollingStarted(WheelDayView wheel) {
            }

            @Override
            public void onScrollingFinished(WheelDayView wheel) {
                picked();
            }
        });
    }

    private <T extends View> T find(ViewGroup group, Class<T> type) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (type.isInstance(child)) {
                return type.cast(child);
            }
            if (child instanceof ViewGroup) {
                T found = find((ViewGroup) child, type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private <T extends View> T add(T wheel) {
        if (view instanceof LinearLayout) {
            ((LinearLayout) view).addView(wheel, new LinearLayout.LayoutParams(0,
                    ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        } else if (view instanceof ViewGroup) {
            ((ViewGroup) view).addView(wheel);
        }
        return wheel;
    }

    /** Gives the day wheel the length of the shown month, keeping the day within it. */
    private void setDays(int day) {
        int length = new GregorianCalendar(START_YEAR + yearView.getCurrentItem(),
                monthView.getCurrentItem(), 1).getActualMaximum(Calendar.DAY_OF_MONTH);
        NumericWheelAdapter days = new NumericWheelAdapter(view.getContext(), 1, length);
        days.setLabel("日");
        dayView.setViewAdapter(days);
        dayView.setCurrentItem(Math.min(day, length) - 1);
    }

    private void picked() {
        setDays(dayView.getCurrentItem() + 1);
        birthday = String.format(Locale.US, "%04d-%02d-%02d", START_YEAR + yearView.getCurrentItem(),
                monthView.getCurrentItem() + 1, dayView.getCurrentItem() + 1);
        if (onDateSelectChanger != null) {
            onDateSelectChanger.onChecked(birthday);
        }
    }
}

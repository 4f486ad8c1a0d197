/*
 * Stand-in for com.example.calendar.CollapseCalendarView, part of the outside collapsible calendar
 * library that no Maven registry serves under this package. Written from the app's callers: it
 * lays out its CalendarManager's month (or, collapsed, one week) as rows of day cells under a
 * header with the month and arrows to the previous and next month or week. A tap selects a day,
 * a drag up or down collapses or opens it (ResizeManager), and onRefresh marks the days that
 * have schedules. OnDateSelect hears each selected day (tapped or given to selectDay);
 * OnMonthChangedListener hears (year, "yyyy年M月", state) when the shown month or the state
 * changes, and once soon after it is set, so the caller loads the first month. A new manager
 * given to init after that is not reported: the callers that re-init load that month themselves.
 * The listener's other two methods are not called.
 */
package com.example.calendar;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.calendar.manager.CalendarManager;
import com.example.calendar.manager.ResizeManager;

import org.joda.time.LocalDate;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CollapseCalendarView extends LinearLayout {

    public interface OnDateSelect {
        void onDateSelected(LocalDate date);
    }

    public interface OnMonthChangedListener {
        void onMonthChanged(int year, String month);

        void onMonthChanged(int state);

        void onMonthChanged(int year, String month, CalendarManager.State state);
    }

    private static final int SELECTED_COLOR = 0xFF2F80ED;
    private static final int TODAY_COLOR = 0xFFE5533D;

    private CalendarManager manager;
    private OnDateSelect dateListener;
    private OnMonthChangedListener monthListener;
    private Map<String, Integer> counts = new HashMap<String, Integer>();
    /** The month and state last told to the month listener; null before the first report. */
    private String reported;

    private final TextView titleView;
    private final TextView prevView;
    private final TextView nextView;
    private final LinearLayout weeksView;
    private final ResizeManager resizeManager;

    public CollapseCalendarView(Context context) {
        this(context, null);
    }

    public CollapseCalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        LinearLayout header = new LinearLayout(context);
        header.setOrientation(HORIZONTAL);
        prevView = headerText("‹");
        titleView = headerText("");
        nextView = headerText("›");
        header.addView(prevView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        header.addView(titleView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        header.addView(nextView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        addView(header, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        weeksView = new LinearLayout(context);
        weeksView.setOrientation(VERTICAL);
        addView(weeksView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        prevView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (manager != null && manager.prev()) {
                    populate();
                    reportMonth();
                }
            }
        });
        nextView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (manager != null && manager.next()) {
                    populate();
                    reportMonth();
                }
            }
        });
        resizeManager = new ResizeManager(this);
    }

    private TextView headerText(String text) {
        TextView view = new TextView(getContext());
        view.setText(text);
        view.setGravity(Gravity.CENTER);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        int padding = dp(8);
        view.setPadding(dp(16), padding, dp(16), padding);
        return view;
    }

    private int dp(int value) {
        return (int) (value * getResources().getDisplayMetrics().density);
    }

    public void init(CalendarManager manager) {
        this.manager = manager;
        if (reported != null) {
            reported = monthKey();
        }
        populate();
    }

    public CalendarManager getManager() {
        return manager;
    }

    public void setListener(OnDateSelect listener) {
        dateListener = listener;
    }

    public void setonMonthChangedListener(OnMonthChangedListener listener) {
        monthListener = listener;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                reportMonth();
            }
        });
    }

    public LocalDate getSelectedDate() {
        return manager == null ? null : manager.getSelectedDay();
    }

    /** Selects a day (within the manager's range) and tells the listeners. */
    public void selectDay(LocalDate date) {
        if (manager == null || !manager.selectDay(date)) {
            return;
        }
        populate();
        if (dateListener != null) {
            dateListener.onDateSelected(manager.getSelectedDay());
        }
        reportMonth();
    }

    /** Marks the days whose count ("yyyy-MM-dd" to number of schedules) is above 0. */
    public void onRefresh(Map<String, Integer> map) {
        counts = map == null ? new HashMap<String, Integer>() : new HashMap<String, Integer>(map);
        populate();
    }

    /** Collapses the month to a week, or opens the week to its month. */
    public void toggle() {
        if (manager == null) {
            return;
        }
        manager.toggleView();
        populate();
        reportMonth();
    }

    private String monthKey() {
        return manager.getHeaderMonth().toString("yyyy年M月") + " " + manager.getState();
    }

    private void reportMonth() {
        if (manager == null || monthListener == null || monthKey().equals(reported)) {
            return;
        }
        reported = monthKey();
        LocalDate month = manager.getHeaderMonth();
        monthListener.onMonthChanged(month.getYear(), month.toString("yyyy年M月"), manager.getState());
    }

    private void populate() {
        weeksView.removeAllViews();
        if (manager == null) {
            return;
        }
        titleView.setText(manager.getHeaderMonth().toString("yyyy年M月"));
        prevView.setEnabled(manager.hasPrev());
        nextView.setEnabled(manager.hasNext());
        LocalDate today = LocalDate.now();
        List<LocalDate> days = manager.getDays();
        LinearLayout row = null;
        for (int i = 0; i < days.size(); i++) {
            if (i % 7 == 0) {
                row = new LinearLayout(getContext());
                row.setOrientation(HORIZONTAL);
                weeksView.addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            }
            row.addView(dayCell(days.get(i), today), new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        }
    }

    private TextView dayCell(final LocalDate day, LocalDate today) {
        TextView cell = new TextView(getContext());
        cell.setGravity(Gravity.CENTER);
        cell.setPadding(0, dp(6), 0, dp(6));
        Integer count = counts.get(day.toString("yyyy-MM-dd"));
        cell.setText(day.getDayOfMonth() + (count != null && count > 0 ? "\n•" : "\n "));
        boolean selected = day.equals(manager.getSelectedDay());
        if (!manager.isInRange(day)) {
            cell.setTextColor(Color.LTGRAY);
            return cell;
        }
        if (selected) {
            cell.setBackgroundColor(SELECTED_COLOR);
            cell.setTextColor(Color.WHITE);
        } else if (day.equals(today)) {
            cell.setTextColor(TODAY_COLOR);
        } else {
            cell.setTextColor(manager.isInShownMonth(day) ? Color.BLACK : Color.GRAY);
        }
        if (day.equals(today)) {
            cell.setTypeface(Typeface.DEFAULT_BOLD);
        }
        cell.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                selectDay(day);
            }
        });
        return cell;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        return resizeManager.onInterceptTouchEvent(event);
    }

    /** A press goes on to the view (its long click); the down is kept so that a drag can follow. */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return resizeManager.onTouchEvent(event) || super.onTouchEvent(event)
                || event.getActionMasked() == MotionEvent.ACTION_DOWN;
    }
}

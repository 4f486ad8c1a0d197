/*
 * Stand-in for com.example.calendar.manager.ResizeManager, part of the outside collapsible
 * calendar library that no Maven registry serves under this package. Written from the app's
 * callers (new ResizeManager(calendarView)): it watches the calendar's touches and, when the
 * user drags up on a month, collapses it to the week; a drag down on a week opens the month.
 */
package com.example.calendar.manager;

import android.view.MotionEvent;
import android.view.ViewConfiguration;

import com.example.calendar.CollapseCalendarView;

public class ResizeManager {

    private final CollapseCalendarView calendarView;
    private final int touchSlop;
    private float downX;
    private float downY;
    private boolean dragging;

    public ResizeManager(CollapseCalendarView calendarView) {
        this.calendarView = calendarView;
        touchSlop = ViewConfiguration.get(calendarView.getContext()).getScaledTouchSlop();
    }

    /** True once a vertical drag has begun: the calendar then takes the touch from its days. */
    public boolean onInterceptTouchEvent(MotionEvent event) {
        track(event);
        return dragging;
    }

    /** True only for a drag it takes, which also cancels the calendar's pending long press. */
    public boolean onTouchEvent(MotionEvent event) {
        boolean wasDragging = dragging;
        track(event);
        if (dragging) {
            calendarView.cancelLongPress();
        }
        return dragging || wasDragging;
    }

    private void track(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = event.getX() - downX;
                float dy = event.getY() - downY;
                if (!dragging && Math.abs(dy) > touchSlop && Math.abs(dy) > Math.abs(dx)) {
                    dragging = true;
                }
                break;
            case MotionEvent.ACTION_UP:
                if (dragging) {
                    finish(event.getY() - downY);
                }
                dragging = false;
                break;
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                break;
            default:
                break;
        }
    }

    private void finish(float dy) {
        CalendarManager manager = calendarView.getManager();
        if (manager == null) {
            return;
        }
        CalendarManager.State state = manager.getState();
        if ((dy < 0 && state == CalendarManager.State.MONTH) || (dy > 0 && state == CalendarManager.State.WEEK)) {
            calendarView.toggle();
        }
    }
}

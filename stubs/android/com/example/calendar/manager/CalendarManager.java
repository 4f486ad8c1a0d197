/*
 * Stand-in for com.example.calendar.manager.CalendarManager, part of the outside collapsible
 * calendar library that no Maven registry serves under this package. Written from the app's
 * callers (new CalendarManager(selected, State, min, max) handed to CollapseCalendarView.init):
 * it keeps the selected day, the state (a whole month or one week) and the shown period, and
 * moves them within [min, max]. Weeks start on Monday, as in the app's own CalenderHelp.
 */
package com.example.calendar.manager;

import org.joda.time.DateTimeConstants;
import org.joda.time.LocalDate;

import java.util.ArrayList;
import java.util.List;

public class CalendarManager {

    public enum State {
        MONTH, WEEK
    }

    private final LocalDate minDate;
    private final LocalDate maxDate;
    private State state;
    private LocalDate selected;
    /** First day of the shown period: the 1st of the month, or the Monday of the week. */
    private LocalDate periodStart;

    public CalendarManager(LocalDate selected, State state, LocalDate minDate, LocalDate maxDate) {
        this.minDate = minDate;
        this.maxDate = maxDate;
        this.state = state;
        this.selected = selected;
        periodStart = periodOf(selected);
    }

    public State getState() {
        return state;
    }

    public LocalDate getSelectedDay() {
        return selected;
    }

    public boolean isInRange(LocalDate date) {
        return (minDate == null || !date.isBefore(minDate)) && (maxDate == null || !date.isAfter(maxDate));
    }

    /** False for the days of the neighbouring months that fill the first and last week of a month. */
    public boolean isInShownMonth(LocalDate date) {
        return state == State.WEEK || date.getMonthOfYear() == periodStart.getMonthOfYear();
    }

    /** Selects a day in range, moving the shown period to it when it lies outside. */
    public boolean selectDay(LocalDate date) {
        if (date == null || !isInRange(date)) {
            return false;
        }
        selected = date;
        if (!isInPeriod(date)) {
            periodStart = periodOf(date);
        }
        return true;
    }

    public boolean hasNext() {
        return maxDate == null || !periodEnd().plusDays(1).isAfter(maxDate);
    }

    public boolean hasPrev() {
        return minDate == null || !periodStart.minusDays(1).isBefore(minDate);
    }

    public boolean next() {
        if (!hasNext()) {
            return false;
        }
        periodStart = state == State.MONTH ? periodStart.plusMonths(1) : periodStart.plusWeeks(1);
        return true;
    }

    public boolean prev() {
        if (!hasPrev()) {
            return false;
        }
        periodStart = state == State.MONTH ? periodStart.minusMonths(1) : periodStart.minusWeeks(1);
        return true;
    }

    /** Month to week (the selected day's week, or the month's first week) and back. */
    public void toggleView() {
        if (state == State.MONTH) {
            LocalDate anchor = isInPeriod(selected) ? selected : periodStart;
            state = State.WEEK;
            periodStart = periodOf(anchor);
        } else {
            LocalDate anchor = isInPeriod(selected) ? selected : periodEnd();
            state = State.MONTH;
            periodStart = periodOf(anchor);
        }
    }

    /** The 1st of the month the header names: in a week, the month its Sunday falls in. */
    public LocalDate getHeaderMonth() {
        return state == State.MONTH ? periodStart : periodEnd().withDayOfMonth(1);
    }

    /** The days to lay out, whole weeks Monday to Sunday. */
    public List<LocalDate> getDays() {
        List<LocalDate> days = new ArrayList<LocalDate>();
        LocalDate day = periodStart.withDayOfWeek(DateTimeConstants.MONDAY);
        LocalDate last = periodEnd().withDayOfWeek(DateTimeConstants.SUNDAY);
        while (!day.isAfter(last)) {
            days.add(day);
            day = day.plusDays(1);
        }
        return days;
    }

    private LocalDate periodOf(LocalDate date) {
        return state == State.MONTH ? date.withDayOfMonth(1) : date.withDayOfWeek(DateTimeConstants.MONDAY);
    }

    private LocalDate periodEnd() {
        return state == State.MONTH ? periodStart.plusMonths(1).minusDays(1) : periodStart.plusDays(6);
    }

    private boolean isInPeriod(LocalDate date) {
        return !date.isBefore(periodStart) && !date.isAfter(periodEnd());
    }
}

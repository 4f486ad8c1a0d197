package com.sysazo.schedule.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * A week, Monday to Sunday, in seven day columns under a header of dates, with 24 hour rows
 * labelled on the left. Events are drawn as coloured boxes from their start to their end (side by
 * side where they overlap). A vertical drag scrolls the hours, a horizontal one moves to the week
 * before or after. The MonthChangeListener is asked for the events (with the year and the 0-based
 * month of the week's Monday) when the view is attached, when the week changes and on
 * notifyDatasetChanged. A tap on an event reports it to the EventClickListener; a long press
 * reports the event, or the time under the finger on an empty place.
 */
public class WeekView extends View {

    public interface MonthChangeListener {
        List<WeekViewEvent> onMonthChange(int newYear, int newMonth);
    }

    public interface EventClickListener {
        void onEventClick(WeekViewEvent event, RectF eventRect);
    }

    public interface EventLongPressListener {
        void onEventLongPress(WeekViewEvent event, RectF eventRect);
    }

    public interface EmptyViewLongPressListener {
        void onEmptyViewLongPress(Calendar time);
    }

    private static final int DAYS = 7;
    private static final int NONE = 0, VERTICAL = 1, HORIZONTAL = 2;

    private final float headerHeight;
    private final float timeColumnWidth;
    private final float hourHeight;
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint linePaint = new Paint();
    private final Paint fillPaint = new Paint();
    private final GestureDetector gestures;

    /** Monday 00:00 of the shown week. */
    private Calendar firstDay = weekStart(Calendar.getInstance());
    private float scrollY;
    private int pendingHour = -1;
    private boolean loadPending = true;
    private List<WeekViewEvent> events = new ArrayList<WeekViewEvent>();

    private int direction = NONE;
    private float dragX;

    private MonthChangeListener monthChangeListener;
    private EventClickListener eventClickListener;
    private EventLongPressListener eventLongPressListener;
    private EmptyViewLongPressListener emptyViewLongPressListener;
    private DateTimeInterpreter dateTimeInterpreter;

    public WeekView(Context context) {
        this(context, null);
    }

    public WeekView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        headerHeight = 40 * density;
        timeColumnWidth = 44 * density;
        hourHeight = 50 * density;
        textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 11,
                getResources().getDisplayMetrics()));
        linePaint.setColor(Color.LTGRAY);
        gestures = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                direction = NONE;
                dragX = 0;
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                if (direction == NONE) {
                    direction = Math.abs(distanceX) > Math.abs(distanceY) ? HORIZONTAL : VERTICAL;
                }
                if (direction == VERTICAL) {
                    pendingHour = -1;
                    setScroll(scrollY + distanceY);
                } else {
                    dragX -= distanceX;
                }
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                EventRect hit = eventAt(e.getX(), e.getY());
                if (hit != null && eventClickListener != null) {
                    eventClickListener.onEventClick(hit.event, hit.rect);
                }
                return true;
            }

            @Override
            public void onLongPress(MotionEvent e) {
                EventRect hit = eventAt(e.getX(), e.getY());
                if (hit != null) {
                    if (eventLongPressListener != null) {
                        eventLongPressListener.onEventLongPress(hit.event, hit.rect);
                    }
                } else if (emptyViewLongPressListener != null && e.getX() > timeColumnWidth
                        && e.getY() > headerHeight) {
                    emptyViewLongPressListener.onEmptyViewLongPress(timeAt(e.getX(), e.getY()));
                }
            }
        });
    }

    public void setMonthChangeListener(MonthChangeListener listener) {
        monthChangeListener = listener;
        loadEvents();
    }

    public void setOnEventClickListener(EventClickListener listener) {
        eventClickListener = listener;
    }

    public void setEventLongPressListener(EventLongPressListener listener) {
        eventLongPressListener = listener;
    }

    public void setEmptyViewLongPressListener(EmptyViewLongPressListener listener) {
        emptyViewLongPressListener = listener;
    }

    public void setDateTimeInterpreter(DateTimeInterpreter interpreter) {
        dateTimeInterpreter = interpreter;
        invalidate();
    }

    public Calendar getFirstVisibleDay() {
        return (Calendar) firstDay.clone();
    }

    public void goToToday() {
        goToDate(Calendar.getInstance());
    }

    /** Shows the week that holds the date. */
    public void goToDate(Calendar date) {
        firstDay = weekStart(date);
        loadEvents();
    }

    /** Scrolls the hour to the top of the rows. */
    public void goToHour(int hour) {
        pendingHour = hour;
        setScroll(hour * hourHeight);
    }

    /** Asks the MonthChangeListener for the events again and redraws. */
    public void notifyDatasetChanged() {
        loadEvents();
    }

    private void loadEvents() {
        // Asked only once attached: the callers finish setting up (e.g. their title view) first.
        if (!isAttachedToWindow()) {
            loadPending = true;
            return;
        }
        loadPending = false;
        if (monthChangeListener != null) {
            List<WeekViewEvent> loaded = monthChangeListener.onMonthChange(firstDay.get(Calendar.YEAR),
                    firstDay.get(Calendar.MONTH));
            events = loaded == null ? new ArrayList<WeekViewEvent>() : new ArrayList<WeekViewEvent>(loaded);
        }
        invalidate();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (loadPending) {
            loadEvents();
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        setScroll(pendingHour >= 0 ? pendingHour * hourHeight : scrollY);
    }

    private void setScroll(float value) {
        float max = Math.max(0, headerHeight + 24 * hourHeight - getHeight());
        scrollY = Math.max(0, Math.min(max, value));
        invalidate();
    }

    private static Calendar weekStart(Calendar date) {
        Calendar day = (Calendar) date.clone();
        day.set(Calendar.HOUR_OF_DAY, 0);
        day.set(Calendar.MINUTE, 0);
        day.set(Calendar.SECOND, 0);
        day.set(Calendar.MILLISECOND, 0);
        // Monday gives 0, Sunday 6.
        day.add(Calendar.DAY_OF_MONTH, -((day.get(Calendar.DAY_OF_WEEK) + 5) % 7));
        return day;
    }

    private Calendar day(int index) {
        Calendar day = (Calendar) firstDay.clone();
        day.add(Calendar.DAY_OF_MONTH, index);
        return day;
    }

    private float dayWidth() {
        return (getWidth() - timeColumnWidth) / DAYS;
    }

    private static class EventRect {
        final WeekViewEvent event;
        final RectF rect;
        final long start;
        final long end;

        EventRect(WeekViewEvent event, long start, long end) {
            this.event = event;
            this.start = start;
            this.end = end;
            this.rect = new RectF();
        }
    }

    /** The boxes of the shown week's events, one per day an event touches. */
    private List<EventRect> layoutEvents() {
        List<EventRect> all = new ArrayList<EventRect>();
        float width = dayWidth();
        for (int d = 0; d < DAYS; d++) {
            long dayStart = day(d).getTimeInMillis();
            long dayEnd = day(d + 1).getTimeInMillis();
            List<EventRect> today = new ArrayList<EventRect>();
            for (WeekViewEvent event : events) {
                if (event.getStartTime() == null || event.getEndTime() == null) {
                    continue;
                }
                long start = event.getStartTime().getTimeInMillis();
                long end = event.getEndTime().getTimeInMillis();
                if (start < dayEnd && end > dayStart) {
                    today.add(new EventRect(event, Math.max(start, dayStart), Math.min(end, dayEnd)));
                }
            }
            Collections.sort(today, new Comparator<EventRect>() {
                @Override
                public int compare(EventRect a, EventRect b) {
                    return a.start < b.start ? -1 : a.start > b.start ? 1 : 0;
                }
            });
            // Overlapping events go side by side: each takes the first lane free at its start.
            List<Long> laneEnds = new ArrayList<Long>();
            int[] lanes = new int[today.size()];
            for (int i = 0; i < today.size(); i++) {
                int lane = 0;
                while (lane < laneEnds.size() && laneEnds.get(lane) > today.get(i).start) {
                    lane++;
                }
                if (lane == laneEnds.size()) {
                    laneEnds.add(today.get(i).end);
                } else {
                    laneEnds.set(lane, today.get(i).end);
                }
                lanes[i] = lane;
            }
            float laneWidth = laneEnds.isEmpty() ? width : width / laneEnds.size();
            for (int i = 0; i < today.size(); i++) {
                EventRect box = today.get(i);
                float top = headerHeight - scrollY + (box.start - dayStart) / 3600000f * hourHeight;
                float bottom = headerHeight - scrollY + (box.end - dayStart) / 3600000f * hourHeight;
                float left = timeColumnWidth + d * width + lanes[i] * laneWidth;
                box.rect.set(left + 1, top + 1, left + laneWidth - 1, Math.max(bottom, top + hourHeight / 4) - 1);
                all.add(box);
            }
        }
        return all;
    }

    private EventRect eventAt(float x, float y) {
        if (y <= headerHeight) {
            return null;
        }
        List<EventRect> boxes = layoutEvents();
        for (int i = boxes.size() - 1; i >= 0; i--) {
            if (boxes.get(i).rect.contains(x, y)) {
                return boxes.get(i);
            }
        }
        return null;
    }

    private Calendar timeAt(float x, float y) {
        int d = Math.max(0, Math.min(DAYS - 1, (int) ((x - timeColumnWidth) / dayWidth())));
        int minutes = Math.max(0, Math.min(24 * 60 - 1, (int) ((y - headerHeight + scrollY) / hourHeight * 60)));
        Calendar time = day(d);
        time.set(Calendar.HOUR_OF_DAY, minutes / 60);
        time.set(Calendar.MINUTE, minutes % 60);
        return time;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        gestures.onTouchEvent(event);
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            if (direction == HORIZONTAL && Math.abs(dragX) > dayWidth()) {
                // A finger moving left brings the next week.
                firstDay.add(Calendar.DAY_OF_MONTH, dragX < 0 ? DAYS : -DAYS);
                loadEvents();
            }
            direction = NONE;
            dragX = 0;
        }
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float width = dayWidth();
        float textHeight = textPaint.getTextSize();

        // Hour rows with their labels.
        textPaint.setTextAlign(Paint.Align.RIGHT);
        textPaint.setColor(Color.GRAY);
        for (int hour = 0; hour < 24; hour++) {
            float y = headerHeight - scrollY + hour * hourHeight;
            if (y + hourHeight < headerHeight || y > getHeight()) {
                continue;
            }
            canvas.drawLine(timeColumnWidth, y, getWidth(), y, linePaint);
            String label = dateTimeInterpreter != null ? dateTimeInterpreter.interpretTime(hour) : hour + ":00";
            canvas.drawText(label, timeColumnWidth - 4, Math.max(y, headerHeight) + textHeight, textPaint);
        }
        for (int d = 0; d <= DAYS; d++) {
            float x = timeColumnWidth + d * width;
            canvas.drawLine(x, headerHeight, x, getHeight(), linePaint);
        }

        // Events, kept below the header.
        canvas.save();
        canvas.clipRect(timeColumnWidth, headerHeight, getWidth(), getHeight());
        textPaint.setTextAlign(Paint.Align.LEFT);
        textPaint.setColor(Color.WHITE);
        for (EventRect box : layoutEvents()) {
            fillPaint.setColor(box.event.getColor() != 0 ? box.event.getColor() : Color.rgb(0x59, 0xDB, 0xE0));
            canvas.drawRect(box.rect, fillPaint);
            drawName(canvas, box.event.getName(), box.rect, textHeight);
        }
        canvas.restore();

        // Header of dates; today's column is marked.
        fillPaint.setColor(Color.rgb(0xF4, 0xF4, 0xF4));
        canvas.drawRect(0, 0, getWidth(), headerHeight, fillPaint);
        textPaint.setTextAlign(Paint.Align.CENTER);
        SimpleDateFormat fallback = new SimpleDateFormat("EEE M/d");
        for (int d = 0; d < DAYS; d++) {
            Calendar day = day(d);
            boolean isToday = isSameDay(day, Calendar.getInstance());
            textPaint.setColor(isToday ? Color.rgb(0x2F, 0x80, 0xED) : Color.DKGRAY);
            String label = dateTimeInterpreter != null ? dateTimeInterpreter.interpretDate(day)
                    : fallback.format(day.getTime());
            canvas.drawText(label, timeColumnWidth + d * width + width / 2,
                    headerHeight / 2 + textHeight / 2, textPaint);
        }
    }

    private static boolean isSameDay(Calendar a, Calendar b) {
        return a.get(Calendar.YEAR) == b.get(Calendar.YEAR)
                && a.get(Calendar.DAY_OF_YEAR) == b.get(Calendar.DAY_OF_YEAR);
    }

    /** The name, broken into lines that fit the box, as many as the box holds. */
    private void drawName(Canvas canvas, String name, RectF rect, float textHeight) {
        if (name == null) {
            return;
        }
        float y = rect.top + textHeight + 2;
        int start = 0;
        while (start < name.length() && y <= rect.bottom) {
            int count = textPaint.breakText(name, start, name.length(), true, rect.width() - 4, null);
            if (count <= 0) {
                break;
            }
            canvas.drawText(name, start, start + count, rect.left + 2, y, textPaint);
            start += count;
            y += textHeight + 2;
        }
    }
}

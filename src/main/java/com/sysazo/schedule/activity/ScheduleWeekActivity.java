/*
 * Drives a WeekView that shows the signed-in user's schedule a week at a time. The WeekView is
 * inflated from a layout and handed to a host through getView; the class is not an Android
 * activity itself. When the WeekView asks for a month through onMonthChange, the class records
 * that month in a key map, puts the shared calendar on the month and sends an asynchronous request
 * for either the personal schedule or the group stored under "groupId". Each response is parsed
 * with Gson into a ScheduleListBean, turned by initData into WeekViewEvent objects appended to the
 * shared events list, and the view is then notified. Clicks and long presses on events or empty
 * slots open other screens through Intents.
 */
package com.sysazo.schedule.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.RectF;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshHorizontalScrollView;
import com.sysazo.bjcourt1.R;
import com.sysazo.schedule.BaseRequest;
import com.sysazo.schedule.DateChangerOnListener;
import com.sysazo.schedule.bean.Refush;
import com.sysazo.schedule.bean.ScheduleListBean;
import com.sysazo.schedule.cache.SharePreferencesCache;
import com.sysazo.schedule.request.GetGroupScheduleRequest;
import com.sysazo.schedule.request.MainRequest;
import com.sysazo.schedule.util.CalendarUtil;
import com.sysazo.schedule.util.DateFormatUtil;
import com.sysazo.schedule.util.Loger;
import com.sysazo.schedule.util.SPUtils;
import com.sysazo.schedule.view.DateTimeInterpreter;
import com.sysazo.schedule.view.WeekView;
import com.sysazo.schedule.view.WeekViewEvent;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * Week-mode schedule view.
 */
@SuppressLint("Instantiatable")
public class ScheduleWeekActivity implements WeekView.MonthChangeListener,
        WeekView.EventClickListener, WeekView.EventLongPressListener,
        WeekView.EmptyViewLongPressListener {
    /**
     * Last response parsed by any request callback; each new response replaces it, and getBean
     * reads it back.
     */
    public ScheduleListBean bean = null;
    private int currYear = -1;
    private int currMonth = -1;

    private PullToRefreshHorizontalScrollView scrollView;
    private LinearLayout rootLayout = null;
    public WeekView weekView = null;
    /**
     * Shared cursor for building request ranges. onMonthChange puts it on day 1 of the month asked
     * for, and the range-building request methods then move it to the last day of that month, so
     * after a request it no longer sits at the month start.
     */
    public Calendar calendar = null;
    /**
     * Formats request range ends and the long-pressed slot's date as yyyy-MM-dd.
     */
    public SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
    /**
     * Events the WeekView shows. Every successful response appends to it; it is emptied only by
     * clearEvent, weekToDay or initData when Refush.isRefush is set.
     */
    public List<WeekViewEvent> events = new ArrayList<WeekViewEvent>();
    private DateFormatUtil dateFormatUtil = new DateFormatUtil();
    private View view = null;
    private Context context = null;
    protected final SharePreferencesCache cache = new SharePreferencesCache();
    protected final Gson gson = new Gson();
    /**
     * Used as a set of months already requested, with key and value both the year, four spaces and
     * the zero-based month, so month index 11 gives a key ending in "    11". A failed month
     * request removes its key so the month is asked for again.
     */
    private Map map = new HashMap();
    /**
     * Set by the hosts; onMonthChange reads the group from the stored "groupId" instead.
     */
    public int groupId = 0;
    private TextView titleView=null;
    private DateChangerOnListener dateChangerOnListener=null;

    /**
     * Order matters: initData creates the calendar that onMonthChange later positions, and
     * initView finds the WeekView inside the layout inflated just before.
     */
    public ScheduleWeekActivity(Context context) {
        view = LinearLayout.inflate(context, R.layout.schedule_week, null);
        this.context = context;
        initData();
        initView();
        // This local calendar shadows the field and is used only to scroll the view to the current
        // hour of day, for example 14 at a quarter past two in the afternoon.
        Calendar calendar=Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());
        weekView.goToHour(calendar.get(Calendar.HOUR_OF_DAY));
    }
    /**
     * The listener receives "year-month" with a zero-based month each time a month not yet
     * requested is loaded.
     */
    public void setDateChangerListener(DateChangerOnListener dateChangerOnListener){
    	this.dateChangerOnListener=dateChangerOnListener;
    }
    public WeekView getWeekView() {
        return weekView;
    }

    /**
     * Registers this object for event clicks, month loading, event long presses and empty-slot
     * long presses, then installs the date and hour labels.
     */
    public void initView() {
        weekView = (WeekView) view.findViewById(R.id.weekView);
        weekView.setOnEventClickListener(this);
        weekView.setMonthChangeListener(this);
        weekView.setEventLongPressListener(this);
        weekView.setEmptyViewLongPressListener(this);
        setupDateTimeInterpreter(true);
        // Returning false leaves the long click unconsumed.
        weekView.setOnLongClickListener(new View.OnLongClickListener() {

            @Override
            public boolean onLongClick(View v) {
                return false;
            }
        });
    }

    /**
     * Forgets all events and every requested month, so after the jump to today each month the view
     * asks for is fetched again.
     */
    public void clearEvent() {
        events.clear();
        map.clear();
        setupDateTimeInterpreter(true);
        weekView.goToToday();
        weekView.notifyDatasetChanged();
    }

    /**
     * Works like clearEvent but jumps to the week holding the given yyyy-MM-dd day; the field
     * calendar is moved to that day.
     */
    public void weekToDay(String date) {
        events.clear();
        map.clear();
        events = new ArrayList<WeekViewEvent>();
        setupDateTimeInterpreter(true);
        calendar.setTimeInMillis(getdaytime(date));
        weekView.goToDate(calendar);
        weekView.notifyDatasetChanged();
    }

    /**
     * Parses a yyyy-MM-dd string in the default time zone and returns that day's midnight in epoch
     * milliseconds.
     */
    public long getdaytime(String date) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        Date dt2 = null;
        try {
            dt2 = sdf.parse(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return dt2.getTime();
    }

    /**
     * Resets the calendar to now and replaces the event list; unlike initData(ScheduleListBean),
     * this form loads nothing.
     */
    public void initData() {
        calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());
        events = new ArrayList<WeekViewEvent>();

    }

    /**
     * Fetches the personal schedule for the whole month the field calendar is in; onMonthChange
     * places the calendar on that month before calling.
     */
    public void requesHttp() {
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        // Built after the move to day 1 and in the same format as onMonthChange's key, so a
        // failure clears the matching map entry.
        final String monthKey = calendar.get(Calendar.YEAR) + "    " + calendar.get(Calendar.MONTH);
        MainRequest mainRequest = new MainRequest(context);
        mainRequest.courtId = cache.getCourtId(context);
        mainRequest.uid = cache.getUid(context);
        mainRequest.startDate = dateFormat.format(calendar.getTime());
        // Worked example: from day 1 of a 30-day month, adding one month lands on day 1 of the
        // next month, and stepping back one day gives day 30, so the range covers the full month.
        // The calendar stays on that last day.
        calendar.add(Calendar.MONTH, 1);
        calendar.add(Calendar.DATE, -1);
        mainRequest.endDate = dateFormat.format(calendar.getTime());
        mainRequest.token = cache.getToken(context);
        Loger.e("ScheduleWeekActivity", mainRequest.startDate + " : " + mainRequest.endDate);
        mainRequest.setHttpCmdBack(new BaseRequest.HttpCmdBack() {
            @Override
            public void onSuccess(Header[] headers, JSONObject json) {
                String jsonString = json.toString();
                bean = gson.fromJson(jsonString, ScheduleListBean.class);
                try {
                    // Errors here, such as a non-numeric sub-type, are logged; events added before
                    // the error stay in the list and no redraw happens.
                    initData(bean);
                } catch (Exception e) {
                    Loger.e("Exception-onSuccess", e.getMessage() + " ");
                }

            }

            @Override
            public void onFailure(Header[] headers, byte[] responseBody, Throwable error) {
                // Dropping the key lets the next onMonthChange for this month send the request
                // again.
                map.remove(monthKey);
            }
        });
        mainRequest.startRequestWithoutAnimation();
    }

    public void setTitleView(TextView titleView) {
        this.titleView = titleView;
    }
    /**
     * Fetches the personal schedule for the current month, resetting the calendar to now first.
     * The month map is not touched, so a failure leaves nothing to retry.
     */
    public void requesWeekHttp() {
        calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        MainRequest mainRequest = new MainRequest(context);
        mainRequest.courtId = cache.getCourtId(context);
        mainRequest.uid = cache.getUid(context);
        mainRequest.startDate = dateFormat.format(calendar.getTime());
        calendar.add(Calendar.MONTH, 1);
        calendar.add(Calendar.DATE, -1);
        mainRequest.endDate = dateFormat.format(calendar.getTime());
        mainRequest.token = cache.getToken(context);
        mainRequest.setHttpCmdBack(new BaseRequest.HttpCmdBack() {
            @Override
            public void onSuccess(Header[] headers, JSONObject json) {
                String jsonString = json.toString();
                bean = gson.fromJson(jsonString, ScheduleListBean.class);
                try {
                    initData(bean);
                } catch (Exception e) {
                    Loger.e("Exception-onSuccess", e.getMessage() + " ");
                }

            }

            @Override
            public void onFailure(Header[] headers, byte[] responseBody, Throwable error) {
            }
        });
        mainRequest.startRequestWithoutAnimation();
    }

    /**
     * Group counterpart of requesWeekHttp: same current-month range, plus the cached department
     * and the given group id.
     */
    public void GroupscheduleRequest(String GroupId) {
        calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        GetGroupScheduleRequest groupRequest = new GetGroupScheduleRequest(context);
        groupRequest.courtId = cache.getCourtId(context);
        groupRequest.uid = cache.getUid(context);
        groupRequest.deptId = cache.getDeptId(context);
        groupRequest.groupId = GroupId;
        groupRequest.startDate = dateFormat.format(calendar.getTime());
        calendar.add(Calendar.MONTH, 1);
        calendar.add(Calendar.DATE, -1);
        groupRequest.endDate = dateFormat.format(calendar.getTime());
        groupRequest.token = cache.getToken(context);
        groupRequest.setHttpCmdBack(new BaseRequest.HttpCmdBack() {
            @Override
            public void onSuccess(Header[] headers, JSONObject json) {
                String jsonString = json.toString();
                bean = gson.fromJson(jsonString, ScheduleListBean.class);
                try {
                    Loger.e("Exception-onSuccess", " ");
                    initData(bean);
                } catch (Exception e) {
                    Loger.e("Exception-onSuccess", e.getMessage() + " ");
                }

            }

            @Override
            public void onFailure(Header[] headers, byte[] responseBody, Throwable error) {
            }
        });
        groupRequest.startRequestWithoutAnimation();
    }

    public void setGroupId(int groupId) {
        this.groupId = groupId;
    }

    /**
     * Group counterpart of requesHttp, used by onMonthChange. It builds the range from wherever
     * the calendar stands, so the caller must put it on day 1 first. The flag chooses startRequest
     * over startRequestWithoutAnimation.
     */
    protected void GroupscheduleRequest(String GroupId, boolean b) {
        // The key is read before the calendar moves to the month end, so it names the month
        // requested.
        final String monthKey = calendar.get(Calendar.YEAR) + "    " + calendar.get(Calendar.MONTH);
        GetGroupScheduleRequest groupRequest = new GetGroupScheduleRequest(context);
        groupRequest.courtId = cache.getCourtId(context);
        groupRequest.uid = cache.getUid(context);
        groupRequest.deptId = cache.getDeptId(context);
        groupRequest.groupId = GroupId;
        groupRequest.startDate = dateFormat.format(calendar.getTime());
        calendar.add(Calendar.MONTH, 1);
        calendar.add(Calendar.DATE, -1);
        groupRequest.endDate = dateFormat.format(calendar.getTime());
        groupRequest.token = cache.getToken(context);
        groupRequest.setHttpCmdBack(new BaseRequest.HttpCmdBack() {
            @Override
            public void onSuccess(Header[] headers, JSONObject json) {
                String jsonString = json.toString();
                bean = gson.fromJson(jsonString, ScheduleListBean.class);
                try {
                    Loger.e("Exception-onSuccess", " ");
                    initData(bean);
                } catch (Exception e) {
                    Loger.e("Exception-onSuccess", e.getMessage() + " ");
                }

            }

            @Override
            public void onFailure(Header[] headers, byte[] responseBody, Throwable error) {
                // As in requesHttp, a failure frees the month for another try.
                map.remove(monthKey);
            }
        });
        if (b) {
            groupRequest.startRequest();
        } else {
            groupRequest.startRequestWithoutAnimation();
        }
    }

    /**
     * Requests the personal schedule for the single given day, with start and end both set to it.
     */
    public void ChangeTimeScheduleRequest(String date) {
        MainRequest mainRequest = new MainRequest(context);
        mainRequest.courtId = cache.getCourtId(context);
        mainRequest.uid = cache.getUid(context);
        mainRequest.startDate = date;
        calendar.add(Calendar.MONTH, 1);
        calendar.add(Calendar.DATE, -1);
        mainRequest.endDate = date;
        mainRequest.token = cache.getToken(context);
        mainRequest.setHttpCmdBack(new BaseRequest.HttpCmdBack() {
            @Override
            public void onSuccess(Header[] headers, JSONObject json) {
                String jsonString = json.toString();
                bean = gson.fromJson(jsonString, ScheduleListBean.class);
                try {
                    initData(bean);
                } catch (Exception e) {
                    Loger.e("Exception-onSuccess", e.getMessage() + " ");
                }

            }

            @Override
            public void onFailure(Header[] headers, byte[] responseBody, Throwable error) {
            }
        });
        mainRequest.startRequestWithoutAnimation();
    }

    /**
     * Group version of ChangeTimeScheduleRequest, covering one given day for the given group.
     */
    public void GroupsOtherChangeTimecheduleRequest(String date, String GroupId) {
        GetGroupScheduleRequest groupRequest = new GetGroupScheduleRequest(context);
        groupRequest.courtId = cache.getCourtId(context);
        groupRequest.uid = cache.getUid(context);
        groupRequest.deptId = cache.getDeptId(context);
        groupRequest.groupId = GroupId;
        groupRequest.startDate = date;
        calendar.add(Calendar.MONTH, 1);
        calendar.add(Calendar.DATE, -1);
        groupRequest.endDate = date;
        groupRequest.token = cache.getToken(context);
        groupRequest.setHttpCmdBack(new BaseRequest.HttpCmdBack() {
            @Override
            public void onSuccess(Header[] headers, JSONObject json) {
                String jsonString = json.toString();
                // Logs the raw response body before parsing.
                Log.e("jsonString", jsonString);
                bean = gson.fromJson(jsonString, ScheduleListBean.class);
                try {
                    Loger.e("Exception-onSuccess", " ");
                    initData(bean);
                } catch (Exception e) {
                    Loger.e("Exception-onSuccess", e.getMessage() + " ");
                }

            }

            @Override
            public void onFailure(Header[] headers, byte[] responseBody, Throwable error) {
            }
        });
        groupRequest.startRequestWithoutAnimation();
    }

    public ScheduleListBean getBean() {
        return bean;
    }

    /**
     * Converts each day of the response into events and appends them. If Refush.isRefush was set
     * beforehand, this call empties the list first, so the response replaces what was shown. The
     * flag is reset right away, so only one response clears the list.
     */
    protected void initData(ScheduleListBean bean) throws ParseException {

        if (Refush.isRefush) {
            Refush.isRefush = false;
            events.clear();
        }

        // A null bean, null list or empty list adds nothing but still notifies the view.
        if (bean != null && bean.scheudleList != null
                && bean.scheudleList.size() > 0) {
            for (ScheduleListBean.ScheduleList list : bean.scheudleList) {

                // Whole-day items are built from full timestamps like timed items, and both kinds
                // carry flag 1, so a click opens a detail screen.
                if (list.isWholeDaySchedule != null
                        && list.isWholeDaySchedule.size() > 0) {
                    for (ScheduleListBean.ScheduleItem item : list.isWholeDaySchedule) {
                        Calendar startTime = Calendar.getInstance();
                        startTime.setTime(dateFormatUtil.parseDate("yyyy-MM-dd HH:mm:ss",
                                item.startTime));
                        Calendar endTime = Calendar.getInstance();
                        endTime.setTime(dateFormatUtil.parseDate("yyyy-MM-dd HH:mm:ss",
                                item.endTime));
                        WeekViewEvent event = new WeekViewEvent(item.id, item.title,
                                startTime, endTime);
                        event.setmDate(list.date);
                        event.setType(item.scheduleType);
                        // Integer.parseInt throws on a non-numeric sub-type, which ends the loop;
                        // the request callback logs the error.
                        event.setColor(getTextColor(Integer.parseInt(item.scheduleSubType)));
                        event.setFlag(1);
                        event.subType = item.scheduleSubType;
                        events.add(event);
                    }
                }

                if (list.schedule != null && list.schedule.size() > 0) {
                    for (ScheduleListBean.ScheduleItem item : list.schedule) {
                        Calendar schaduTime = Calendar.getInstance();
                        schaduTime.setTime(dateFormatUtil.parseDate("yyyy-MM-dd HH:mm:ss",
                                item.startTime));
                        Calendar endTime = Calendar.getInstance();
                        endTime.setTime(dateFormatUtil.parseDate("yyyy-MM-dd HH:mm:ss",
                                item.endTime));
                        WeekViewEvent event = new WeekViewEvent(item.id, item.title,
                                schaduTime, endTime);
                        event.setColor(getTextColor(Integer.parseInt(item.scheduleSubType)));
                        event.setmDate(list.date);
                        event.setType(item.scheduleType);
                        event.setFlag(1);
                        event.subType = item.scheduleSubType;
                        events.add(event);

                    }
                }
                // A birthday's startTime holds only hours and minutes, so seconds are added:
                // "08:30" becomes "08:30:00" on the birthday date. The event ends at 23:59 that
                // same day.
                if (list.brithday != null
                        && list.brithday.size() > 0) {
                    for (ScheduleListBean.BirthdayItem item : list.brithday) {
                        Calendar schaduTime = Calendar.getInstance();
                        schaduTime.setTime(dateFormatUtil.parseDate("yyyy-MM-dd HH:mm:ss", item.birthday + " "
                                + item.startTime + ":00"));
                        Calendar endTime = Calendar.getInstance();
                        endTime.setTime(dateFormatUtil.parseDate("yyyy-MM-dd HH:mm:ss", item.birthday + " 23:59:00"));
                        // The title is the name followed by the characters for birthday.
                        WeekViewEvent event = new WeekViewEvent(item.id, item.birthdayName + "生日", schaduTime, endTime);
                        event.setColor(getTextColor(2));
                        event.setmDate(list.date);
                        // Type 2 and flag 0 mark birthday events; onEventClick relies on flag 0 to
                        // open the birthday screen.
                        event.setType(2);
                        event.setFlag(0);
                        events.add(event);
                    }
                }
            }
        }
        // Tells the WeekView its data changed.
        weekView.notifyDatasetChanged();
    }

    public View getView() {
        return view;
    }

    /**
     * Maps a schedule sub-type to a color resource. 1 and 5 share one color, 3 and 4 use the same
     * color, and any unlisted value gets the color used for 2.
     */
    private int getTextColor(int type) {
        int color;
        switch (type) {

            case 0:
                color = context.getResources().getColor(R.color.leader_blue);
                break;
            case 1:
            case 5:
                color = context.getResources().getColor(R.color.event_color_01);
                break;
            case 2:

                color = context.getResources().getColor(R.color.event_color_02);
                break;
            case 3:
                color = context.getResources().getColor(R.color.event_color_03);
                break;
            case 4:
                color = context.getResources().getColor(R.color.event_color_03);
                break;
            case 101:
                color = context.getResources().getColor(R.color.personal_green);
                break;
            case 102:
                color = context.getResources().getColor(R.color.work_blue);
                break;
            case 103:
                color = context.getResources().getColor(R.color.meet_sky_blue);
                break;
            case 104:
                color = context.getResources().getColor(R.color.note_purple);
                break;
            case 105:
                color = context.getResources().getColor(R.color.birthday_croci);
                break;
            default:
                color = context.getResources().getColor(R.color.event_color_02);
                break;
        }

        return color;
    }

    /**
     * Installs the labels the WeekView draws for day headers and for the hour column.
     */
    private void setupDateTimeInterpreter(final boolean shortDate) {
        weekView.setDateTimeInterpreter(new DateTimeInterpreter() {
            @Override
            public String interpretDate(Calendar date) {
                SimpleDateFormat weekdayNameFormat = new SimpleDateFormat("M月d日");
                String week ="周"+  CalendarUtil.ConvertToWeek(date.getFirstDayOfWeek());
                // The header is the weekday label from CalendarUtil.getWeek with the given prefix,
                // then a space, then month and day without leading zeros.
                String weekday=CalendarUtil.getWeek("周",date);
                String s=weekday+" "+weekdayNameFormat.format(date.getTime());
                return s;
            }

            @Override
            public String interpretTime(int hour) {
                // No zero padding: hour 9 shows as "9:00", hour 14 as "14:00".
                return hour + ":00";
            }
        });
    }

    /**
     * The WeekView calls this for each month it needs. A new month triggers one fetch, and the
     * call returns at once with the events loaded so far. setTitleView must be called before this,
     * because the title is set with no null check.
     */
    @Override
    public List<WeekViewEvent> onMonthChange(int newYear, int newMonth) {
        String key = newYear + "    " + newMonth;
        titleView.setText(newYear+"年"+(newMonth+1)+"月");
        Loger.e("onMonthChange", "" + key);

        // The stored value always equals its key, so only a missing key leads to a new request.
        if (map.get(key) == null || !map.get(key).equals(key)) {
            map.put(key, key);
            // set(year, month, day) keeps the current time of day; only the date fields move.
            calendar.set(newYear, newMonth, 1);
            // The request is asynchronous. This call returns the events already loaded, and
            // fetched ones appear after initData calls notifyDatasetChanged.
            // The group shown is the one the home stores under "groupId" (-100: one's own).
            if ((Integer) SPUtils.get(context, "groupId", -100) != -100)
                GroupscheduleRequest(SPUtils.get(context, "groupId", -100) + "", false);
            else {
                requesHttp();
            }
            if(dateChangerOnListener!=null){
                // The month is zero-based here, so the first month of a year is reported as
                // "year-0".
                dateChangerOnListener.onDateChanged(newYear+"-"+newMonth);
            }
        }

        // Copying through a HashSet drops events that are equal by WeekViewEvent's equals and
        // hashCode, and the returned order is not insertion order. Every loaded event is returned,
        // whichever month was asked for.
        HashSet<WeekViewEvent> hs = new HashSet<WeekViewEvent>(events);
        List<WeekViewEvent> eventData = new ArrayList<WeekViewEvent>();
        eventData.addAll(hs);
        return eventData;
    }

    /**
     * Builds a label such as "Event of 09:05 3/7" for 09:05 on the seventh day of month index 2.
     */
    private String getEventTitle(Calendar time) {
        return String.format("Event of %02d:%02d %s/%d",
                time.get(Calendar.HOUR_OF_DAY), time.get(Calendar.MINUTE),
                time.get(Calendar.MONTH) + 1, time.get(Calendar.DAY_OF_MONTH));
    }

    /**
     * Sets IndexActivity.isLock before leaving the screen. Flag 0 marks birthday events, which
     * open the birthday screen with the id narrowed to int. Other events open notes detail for
     * sub-type "104" and work detail otherwise. The "type" extra is 0 in group mode and 1 in
     * personal mode, decided by the group the home stores under "groupId".
     */
    @Override
    public void onEventClick(WeekViewEvent event, RectF eventRect) {
        IndexActivity.isLock = true;
        if (event.getFlag() == 0) {
            Intent intent = new Intent();
            intent.setClass(context, ScheduleAddBirthdayActivity.class);
            intent.putExtra("id", (int) event.getmId());
            intent.putExtra("birthdayTime", event.getmDate());
            context.startActivity(intent);
        } else {
            Intent intent = new Intent();
            if ("104".equals(event.subType)) {
                intent.setClass(context, ScheduleNotesDetailActivity.class);
            } else {
                intent.setClass(context, ScheduleWorkDetailActivity.class);
            }
            intent.putExtra("id", event.getId());
            intent.putExtra("type", (Integer) SPUtils.get(context, "groupId", -100) != -100 ? 0 : 1);
            intent.putExtra("tempScheduleTime", event.getmDate());
            context.startActivity(intent);
        }
    }

    /**
     * A long press on an event opens the subscribe screen with that event's date string.
     */
    @Override
    public void onEventLongPress(WeekViewEvent event, RectF eventRect) {
        Intent intent = new Intent();
        intent.setClass(context, ScheduleSubscribeActivity.class);
        intent.putExtra("date", event.getmDate());
        context.startActivity(intent);
    }

    /**
     * A long press on an empty slot opens the same screen with the pressed time formatted as
     * yyyy-MM-dd, so the time of day is dropped.
     */
    @Override
    public void onEmptyViewLongPress(Calendar time) {
        Intent intent = new Intent();
        intent.setClass(context, ScheduleSubscribeActivity.class);
        intent.putExtra("date", dateFormat.format(time.getTime()));
        context.startActivity(intent);
    }

}

/*
 * Shows another person's schedule in a week calendar and returns it as a plain View rather than
 * running as a screen of its own. Setup runs in a fixed order: inflate the layout, set the shared
 * calendar to now, wire the WeekView listeners and date labels, request one month of the person's
 * schedule, then scroll to the current hour. Each successful response is parsed with Gson into
 * WeekViewEvents appended to the shared events list, and the WeekView is told to redraw. When the
 * WeekView asks for a new month, a request is sent for each year/month key the first time only,
 * and a deduplicated copy of the collected events is returned. Tapping an event opens a detail
 * screen for it.
 */
package com.sysazo.schedule.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.RectF;
import android.view.View;
import android.widget.LinearLayout;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshHorizontalScrollView;
import com.sysazo.bjcourt1.R;
import com.sysazo.schedule.BaseRequest;
import com.sysazo.schedule.bean.ContactBean;
import com.sysazo.schedule.bean.ScheduleOthersListBean;
import com.sysazo.schedule.cache.SharePreferencesCache;
import com.sysazo.schedule.request.OtherScheduleRequest;
import com.sysazo.schedule.util.CalendarUtil;
import com.sysazo.schedule.util.DateFormatUtil;
import com.sysazo.schedule.util.Loger;
import com.sysazo.schedule.view.DateTimeInterpreter;
import com.sysazo.schedule.view.WeekView;
import com.sysazo.schedule.view.WeekViewEvent;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.http.Header;
import org.json.JSONObject;

public class ScheduleOtherWeekActivity implements WeekView.MonthChangeListener, WeekView.EventClickListener, WeekView.EventLongPressListener{
	/**
	 * Last parsed response, set in the success callback and exposed through getBean.
	 */
	private ScheduleOthersListBean bean = null;
	private int currYear = -1;
	private int currMonth = -1;
	private PullToRefreshHorizontalScrollView scrollView = null;
	private LinearLayout rootLayout = null;
	private WeekView weekView = null;
	/**
	 * Shared cursor for request ranges: initData sets it to now, onMonthChange moves it to the 1st
	 * of a month, and requesHttp moves it forward to the end date of the range it sends.
	 */
	private Calendar calendar = null;	
	private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
	/**
	 * Collects events from every response; duplicates are only removed in the copy that
	 * onMonthChange returns.
	 */
	private List<WeekViewEvent> events = new ArrayList<WeekViewEvent>();
	private DateFormatUtil dateFormatUtil = new DateFormatUtil();
	private View view = null;
	private Context context = null;
	protected final SharePreferencesCache cache = new SharePreferencesCache();
	protected final Gson gson = new Gson();
	/**
	 * Records which year/month keys have already been requested, with each key stored as its own
	 * value.
	 */
	private Map map = new HashMap();
	/**
	 * When null, requesHttp returns at once, so no schedule is loaded or shown.
	 */
	private ContactBean.ContactItem.PersonBean personBean = null;
	
	/**
	 * With no person given, every call to requesHttp exits early, so the week stays empty.
	 */
	public ScheduleOtherWeekActivity(Context context){
		view = LinearLayout.inflate(context, R.layout.schedule_week, null);
		this.context = context; 
		initData();
		initView();
		// Runs after initData and initView because it reads the calendar, and its callback redraws
		// weekView.
		requesHttp();
		gotoHour();
	}
	
	public ScheduleOtherWeekActivity(Context context, ContactBean.ContactItem.PersonBean personBean){
		view = LinearLayout.inflate(context, R.layout.schedule_week, null);
		this.context = context;
		this.personBean = personBean;
		initData();
		initView();
		requesHttp();		
		gotoHour();
	}
	
	/**
	 * Scrolls the week view to the current hour of day, 0 to 23.
	 */
	private void gotoHour(){
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(System.currentTimeMillis());
		weekView.goToHour(calendar.get(Calendar.HOUR_OF_DAY));
	}
	
	protected void initView(){
		weekView = (WeekView)view.findViewById(R.id.weekView);
		weekView.setOnEventClickListener(this);
		weekView.setMonthChangeListener(this);
		weekView.setEventLongPressListener(this);
		setupDateTimeInterpreter(true);
	}
	
	protected void initData(){		
		calendar = Calendar.getInstance();
		calendar.setTimeInMillis(System.currentTimeMillis());
		events = new ArrayList<WeekViewEvent>();
	}
	
	/**
	 * Sends the range from the calendar's date to one month later minus one day. For example, from
	 * the 1st of a 30-day month the end date is the 30th, and from the 15th it is the 14th of the
	 * next month. The calendar stays at the end date afterwards.
	 */
	protected void requesHttp(){
		if(personBean == null){
			return;
		}
		OtherScheduleRequest orequest = new OtherScheduleRequest(context);
		orequest.courtId = cache.getCourtId(context);
		orequest.deptId = cache.getDeptId(context);
		orequest.otherUid = personBean.uid + "";		
		orequest.uid = cache.getUid(context);
		orequest.startDate = dateFormat.format(calendar.getTime());
		calendar.add(Calendar.MONTH, 1);
		calendar.add(Calendar.DAY_OF_MONTH, -1);
		orequest.endDate = dateFormat.format(calendar.getTime());
		orequest.token = cache.getToken(context);
		orequest.setHttpCmdBack(new BaseRequest.HttpCmdBack() {
			
			@Override
			public void onSuccess(Header[] headers, JSONObject json) {
			   // The JSONObject is turned back into text so Gson can map it onto the bean classes.
			   String str = json.toString();
			   bean = gson.fromJson(str, ScheduleOthersListBean.class);
			   // A parse error is logged, and events added before the failing item stay in the
			   // list.
			   try {
				initData(bean);
			} catch (Exception e) {
				Loger.e("Exception-onSuccess",e.getMessage() +" ");
			}
			}
			
			@Override
			public void onFailure(Header[] headers, byte[] responseBody, Throwable throwable) {
			}
		});
		orequest.startRequestWithoutAnimation();
	}
	
	public ScheduleOthersListBean getBean() {
		return bean;
	}

	/**
	 * Each day entry has whole-day items and timed items. Both kinds are built the same way from
	 * "yyyy-MM-dd HH:mm:ss" start and end times, tagged with the day's date, type, colour and
	 * subtype, and given flag 1.
	 */
	private void initData(ScheduleOthersListBean bean) throws ParseException{
		if(bean != null && bean.scheudleList != null && bean.scheudleList.size() > 0){
			for(ScheduleOthersListBean.ScheduleList list : bean.scheudleList){
				if(list.isWholeDaySchedule != null && list.isWholeDaySchedule.size() > 0){
					for(ScheduleOthersListBean.ScheduleItem item : list.isWholeDaySchedule){
						Calendar startCalendar =  Calendar.getInstance();
						startCalendar.setTime(dateFormatUtil.parseDate("yyyy-MM-dd HH:mm:ss", item.startTime));
						Calendar endCalendar = Calendar.getInstance();
						endCalendar.setTime(dateFormatUtil.parseDate("yyyy-MM-dd HH:mm:ss", item.endTime));
						WeekViewEvent event = new WeekViewEvent(item.id, item.title, startCalendar, endCalendar);
						event.setTitle(item.title);
						event.setmDate(list.date);
						event.setType(item.scheduleType);
						event.setColor(getTextColor(item.scheduleType));
						// A nonzero flag is what makes onEventClick open a detail screen.
						event.setFlag(1);
						event.subType = item.scheduleSubType;
						events.add(event);
					}
				}
				
				if(list.schedule != null && list.schedule.size() > 0){
					for(ScheduleOthersListBean.ScheduleItem item : list.schedule){
						Calendar startCalendar =  Calendar.getInstance();
						startCalendar.setTime(dateFormatUtil.parseDate("yyyy-MM-dd HH:mm:ss", item.startTime));
						Calendar endCalendar = Calendar.getInstance();
						endCalendar.setTime(dateFormatUtil.parseDate("yyyy-MM-dd HH:mm:ss", item.endTime));
						WeekViewEvent event = new WeekViewEvent(item.id, item.title, startCalendar, endCalendar);
						event.setColor(getTextColor(item.scheduleType));
						event.setmDate(list.date);
						event.setType(item.scheduleType);
						event.setFlag(1);
						event.subType = item.scheduleSubType;
						if(item.title.equals(-1)){
							event.setTitle("-1");
						}
						events.add(event);
					}
				}
			}
		}
		// Redraws even when the response held no items.
		weekView.notifyDatasetChanged();
	}
	
	public View getView(){
		return view;
	}
	
	/**
	 * Types 1 and 5 use colour 01, types 3 and 4 use colour 03, and type 2 or any other value uses
	 * colour 02.
	 */
	private int getTextColor(int type){
		int color = 0;
		switch(type){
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
			default:
				color = context.getResources().getColor(R.color.event_color_02);
				break;
		}
		return color;
	}
	
	/**
	 * Day headers are the weekday from CalendarUtil.getWeek with the "周" prefix, a space, and the
	 * "M月d日" date. Hour labels are the bare hour plus ":00", so 9 gives "9:00".
	 */
	private void setupDateTimeInterpreter(final boolean shortDate) {
        weekView.setDateTimeInterpreter(new DateTimeInterpreter() {
            @Override
            public String interpretDate(Calendar date) {
            	SimpleDateFormat weekdayNameFormat = new SimpleDateFormat("M月d日");
				String dayOfWeek = "周" + CalendarUtil.ConvertToWeek(date.getFirstDayOfWeek());
				Calendar calendar = Calendar.getInstance();
				String weekday = CalendarUtil.getWeek("周", date);
				return weekday + " " + weekdayNameFormat.format(date.getTime());
            }

            @Override
            public String interpretTime(int hour) {
                return hour + ":00";
            }
        });
    }
	
	/**
	 * The key joins year and month as text, so 2021 and 1 give "20211". Only a new key moves the
	 * calendar to the 1st of that month and fires a request. The events already collected are
	 * returned straight away, and later responses show up through notifyDatasetChanged.
	 */
	@Override
	public List<WeekViewEvent> onMonthChange(int newYear, int newMonth) {
		String url = newYear + "" + newMonth;
		if(map.get(url) != null && map.get(url).equals(url)){
			
		}else{
			map.put(url, url);
			calendar.set(newYear, newMonth, 1);
			requesHttp();
		}
		// The HashSet removes events that are equal under WeekViewEvent's equals/hashCode. The new
		// list keeps the view separate from the events field.
		Set<WeekViewEvent> set = new HashSet<WeekViewEvent>(events);
		List<WeekViewEvent> tempEvents = new ArrayList<WeekViewEvent>();
		tempEvents.addAll(set);
		return tempEvents;
	}
	
	/**
	 * Calendar.MONTH is 0-based, hence the +1. A start at 9:05 on the 7th of the third month
	 * formats as "Event of 09:05 3/7".
	 */
	private String getEventTitle(Calendar time) {
        return String.format("Event of %02d:%02d %s/%d", time.get(Calendar.HOUR_OF_DAY), time.get(Calendar.MINUTE), time.get(Calendar.MONTH)+1, time.get(Calendar.DAY_OF_MONTH));
    }
	
	/**
	 * Events with flag 0 are ignored. A subtype of "104" opens the notes detail and any other
	 * subtype opens the work detail; both receive the event id, type -1 and the event's date
	 * string.
	 */
	@Override
	public void onEventClick(WeekViewEvent event, RectF eventRect) {
		if(event.getFlag() != 0){
			Intent intent = new Intent();
			if ("104".equals(event.subType)) {
				intent.setClass(context, ScheduleNotesDetailActivity.class);
			}else {
				intent.setClass(context, ScheduleWorkDetailActivity.class);
			}
			intent.putExtra("id", event.getId());
			intent.putExtra("type", -1);
			intent.putExtra("tempScheduleTime", event.getmDate());
			context.startActivity(intent);
		}
	}
	
	@Override
	public void onEventLongPress(WeekViewEvent event, RectF eventRect) {		
	}
}

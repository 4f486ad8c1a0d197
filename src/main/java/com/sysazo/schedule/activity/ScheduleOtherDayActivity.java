/*
 * Builds a day-by-day schedule screen for another person or a group: an inflated layout pairs a
 * collapsible calendar with an expandable list holding one group per date. On construction the
 * list gets placeholder entries for the dates CalenderHelp produces. Each month change recomputes
 * the date range, rebuilds the placeholders and requests either the group stored under "groupId"
 * in SPUtils or the person in personBean. Responses fill a date-to-count map shown on the
 * calendar, feed the adapter and move the list to the selected date. Calendar taps scroll the list
 * and list scrolling selects a calendar day, with lockScroll keeping the two from echoing each
 * other.
 */
package com.sysazo.schedule.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.ExpandableListView;
import android.widget.ExpandableListView.OnGroupClickListener;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.calendar.CollapseCalendarView;
import com.example.calendar.CollapseCalendarView.OnDateSelect;
import com.example.calendar.CollapseCalendarView.OnMonthChangedListener;
import com.example.calendar.manager.CalendarManager;
import com.example.calendar.manager.CalendarManager.State;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.sysazo.bjcourt1.R;
import com.sysazo.schedule.BaseRequest.HttpCmdBack;
import com.sysazo.schedule.adapter.ScheduleOtherDaylistAdapter;
import com.sysazo.schedule.bean.CalenderBean;
import com.sysazo.schedule.bean.ContactBean;
import com.sysazo.schedule.bean.ScheduleDayBean;
import com.sysazo.schedule.bean.ScheduleListBean;
import com.sysazo.schedule.bean.ScheduleOthersListBean;
import com.sysazo.schedule.cache.SharePreferencesCache;
import com.sysazo.schedule.request.GetGroupScheduleRequest;
import com.sysazo.schedule.request.OtherScheduleRequest;
import com.sysazo.schedule.util.CalenderHelp;
import com.sysazo.schedule.util.Loger;
import com.sysazo.schedule.util.SPUtils;
import com.sysazo.schedule.view.SwipeExpandListView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.joda.time.LocalDate;
import org.json.JSONObject;

/**
 * 他人日程日视图
 */
@SuppressLint("Instantiatable")
public class ScheduleOtherDayActivity {
	private CollapseCalendarView collapseCalendarView;
	/**
	 * Per-date entry counts (birthday plus whole-day plus ordinary) handed to the calendar through
	 * onRefresh; cleared on each month change and refilled by responses.
	 */
	private Map<String, Integer> maps = new HashMap<String, Integer>();
	private LinearLayout loading;
	private LinearLayout msgLayout;

	/**
	 * Both calendars are moved in step; each CalenderHelp is built from nextCalendar.
	 */
	private Calendar preCalendar = null;
	private Calendar nextCalendar = null;
	private CalenderHelp calenderHelp = null;
	public ScheduleOtherDaylistAdapter daylistAdapter = null;
	public SwipeExpandListView listView = null;
	private View view = null;

	/**
	 * Copied from calenderHelp after each getMonth call and sent as the request date range.
	 */
	private String startDate = null;
	private String endDate = null;
	
	/**
	 * Updated by the month-change callback; while it is WEEK, list scrolling does not move the
	 * calendar selection.
	 */
	private State  currState = State.MONTH;

	protected final SharePreferencesCache cache = new SharePreferencesCache();
	protected final Gson gson = new Gson();
	public SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
	/**
	 * The request path reads the group id from SPUtils under "groupId", not from this field.
	 */
	public int groupId = -1;

	private Context context = null;
	private TextView titleView = null;
	/**
	 * List model handed to the adapter; initCalenderList appends placeholder days to it, and a
	 * month change replaces it with a new empty instance first.
	 */
	private ScheduleListBean bean = null;

	private int flag = 0;
	private ContactBean.ContactItem.PersonBean personBean = null;

	/**
	 * 是否锁定ListView的滑动事件，锁定后listView会停留在已经选择的日期内
	 */
	private boolean lockScroll = false;
	private List<ScheduleDayBean> dayBeans = null;
	/**
	 * Last first-visible position acted on, so repeated onScroll calls for the same position are
	 * ignored; -1 lets the first real position through.
	 */
	int firstVisible = -1;

	/**
	 * initView must run first because initCalendar and initData use the views it looks up;
	 * initCalendar gets no date string, so it falls back to today.
	 */
	public ScheduleOtherDayActivity(Context context) {
		this.context = context;
		view = LinearLayout.inflate(context, R.layout.schedule_day, null);
		preCalendar = Calendar.getInstance();
		nextCalendar = Calendar.getInstance();
		preCalendar.setTimeInMillis(System.currentTimeMillis());
		nextCalendar.setTimeInMillis(System.currentTimeMillis());

		calenderHelp = new CalenderHelp(nextCalendar);
		initView();
		initCalendar("");
		initData();
	}

	/**
	 * Sets personBean last; requesHttp reads personBean.uid to fill otherUid.
	 */
	public ScheduleOtherDayActivity(Context context,ContactBean.ContactItem.PersonBean personBean) {
		this.context = context;
		view = LinearLayout.inflate(context, R.layout.schedule_day, null);
		preCalendar = Calendar.getInstance();
		nextCalendar = Calendar.getInstance();
		preCalendar.setTimeInMillis(System.currentTimeMillis());
		nextCalendar.setTimeInMillis(System.currentTimeMillis());

		calenderHelp = new CalenderHelp(nextCalendar);
		initView();
		initCalendar("");
		initData();
		this.personBean = personBean;
	}
	
	/**
	 * Looks up the widgets, then wires list scrolling to the calendar and makes group headers
	 * ignore clicks.
	 */
	protected void initView() {
		listView = (SwipeExpandListView) view.findViewById(R.id.daySchedule_listview);
		collapseCalendarView = (CollapseCalendarView) view.findViewById(R.id.calendar);
		loading = (LinearLayout) view.findViewById(R.id.loading);
		msgLayout = (LinearLayout) view.findViewById(R.id.msg_layout);
		listView.setOnScrollListener( new OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {}
			@Override
			public void onScroll(final AbsListView view,final int firstVisibleItem, final int visibleItemCount,final int totalItemCount) {
				// lockScroll is set just before a programmatic setSelectedGroup; the first
				// onScroll after it is swallowed and clears the flag, so that jump does not
				// reselect a day.
				if(lockScroll){
					lockScroll = false;
					return;
				}
				if(currState == State.WEEK ){
					return;
				}
				if(firstVisible == firstVisibleItem){
					return;
				}
				
				firstVisible = firstVisibleItem;
				// The Handler binds to the thread delivering scroll callbacks; the 200 ms delay
				// lets the list settle before its top child is read.
				Handler mHandler = new Handler(){};
		        mHandler.postDelayed(new Runnable() {
		            @Override
		            public void run() {
		            	try{
		            		// The top child's R.id.date_day tag is expected to be a yyyy-MM-dd
		            		// string; a missing tag becomes "null", fails LocalDate.parse and is
		            		// only logged by the catch.
		            		String dateX = view.getChildAt(0).getTag(R.id.date_day)+"";
		            		Loger.e("dateX",dateX+"   ");
		            		collapseCalendarView.selectDay(LocalDate.parse(dateX));
		            		titleView.setText(collapseCalendarView.getSelectedDate().toString("yyyy年M月"));
		            	}catch (Exception e) {
							Loger.e("dateX",e.getMessage()+"");
						}
		            }
		        }, 200);
			}
		});
		
		// Returning true consumes the click, so groups expanded elsewhere cannot be collapsed by
		// tapping their headers.
		listView.setOnGroupClickListener(new OnGroupClickListener() {
			@Override
			public boolean onGroupClick(ExpandableListView parent, View v,int groupPosition, long id) {
				return true;
			}
		});
	}


	/**
	 * Parses the given date, or uses today if that fails, and sets up the calendar with date-tap
	 * and month-change listeners.
	 */
	private void initCalendar(String data) {
		LocalDate.now();
		LocalDate selectedDate = null;
		try {
			selectedDate = LocalDate.parse(data);
		} catch (Exception e) {
			selectedDate = LocalDate.now();
		}
		
		// The allowed range runs from year 100 (today's month and day) to one hundred years ahead.
		CalendarManager mManager = new CalendarManager(selectedDate, State.MONTH, LocalDate.now().withYear(100), LocalDate.now().plusYears(100));
		collapseCalendarView.init(mManager);

		collapseCalendarView.setListener(new OnDateSelect() {
			@Override
			public void onDateSelected(LocalDate date) {
				// Looks for the first group whose date equals the tapped day; if none matches,
				// groupIndex stays 0 and the list jumps to its first group.
				String currDate = date.toString("yyyy-MM-dd");
				Loger.e("currDate", currDate);
				int groupIndex = 0 ;
				lockScroll = true;
				if (daylistAdapter != null) {								
					for (int i = 0; i < daylistAdapter.getGroupCount(); i++) {
						ScheduleDayBean scheduleDayBean = (ScheduleDayBean) daylistAdapter.getGroup(i);
						if(scheduleDayBean == null){
							continue;
						}
						if (currDate.equals(scheduleDayBean.date)) {
							groupIndex = i;
							break;
						}
					}
					listView.setSelectedGroup(groupIndex);
				}
			}
		});
		
		collapseCalendarView.setonMonthChangedListener(new OnMonthChangedListener() {
			@Override
			public void onMonthChanged(int reqType, String date) {
				
			}
			@Override
			public void onMonthChanged(int flag) {
				
			}
			@Override
			public void onMonthChanged(int reqType, String date, State state) {
				// Stores the calendar state, shows the month text as the title, then rebuilds the
				// range and data for that month; any exception in the rebuild is swallowed.
				currState = state;
				if (titleView != null) {
					titleView.setText(date);
				}
				try {
					// Turns the title text into a date string by replacing 年 and 月 with dashes and
					// appending "-01", then parses it with getdaytime.
					date = date.replace("年", "-").replace("月", "-") + "-01";
					Date currDate = getdaytime(date);
					preCalendar = Calendar.getInstance();
					nextCalendar = Calendar.getInstance();
					if (date != null) {
						preCalendar.setTimeInMillis(currDate.getTime());
						nextCalendar.setTimeInMillis(currDate.getTime());
					}
					
					bean = new ScheduleListBean();
					bean.scheudleList = new ArrayList<ScheduleListBean.ScheduleList>();
					// Both calendars go to day 1 and nextCalendar moves one month ahead before
					// CalenderHelp is built from it.
					preCalendar.set(Calendar.DAY_OF_MONTH, 1);
					nextCalendar.set(Calendar.DAY_OF_MONTH, 1);
					nextCalendar.add(Calendar.MONTH, 1);
					calenderHelp = new CalenderHelp(nextCalendar);
					List<CalenderBean> list = calenderHelp.getMonth();
					startDate = calenderHelp.startDate;
					endDate = calenderHelp.endDate;
					Loger.e("onMonthChanged", startDate+"   "+endDate);
					if (bean != null && bean.scheudleList != null) {
						bean.scheudleList.clear();
					}
					// Selects the range start on the calendar before placeholders for the new
					// month are appended to the fresh bean.
					LocalDate mDate = LocalDate.parse(startDate);
					collapseCalendarView.selectDay(mDate);
					initCalenderList(Mode.PULL_FROM_END, list);
					maps.clear();
					// -100 is the default when no group id is stored: it selects the person
					// request, while any other stored value requests that group's schedule.
					int g = (Integer) SPUtils.get(context, "groupId", -100);
					if (g == -100) {
						requesHttp(false);
					} else {
						groupScheduleRequest(g, false);
					}
				} catch (Exception e) {
				}
			}
		});
	}


	/**
	 * Shows only the loading view while the group request runs; the range comes from startDate and
	 * endDate, so a month must be computed first.
	 */
	public void groupScheduleRequest(int groupId, boolean showRefresh) {
 		listView.setVisibility(View.GONE);
	    msgLayout.setVisibility(View.GONE);
		loading.setVisibility(View.VISIBLE);
		GetGroupScheduleRequest request = new GetGroupScheduleRequest(context);
		request.courtId = cache.getCourtId(context);
		request.uid = cache.getUid(context);
		request.deptId = cache.getDeptId(context);
		request.groupId = groupId + "";
		request.startDate = startDate;
		request.endDate = endDate;
		request.token = cache.getToken(context);
		request.setHttpCmdBack(new HttpCmdBack() {
			@Override
			public void onSuccess(Header[] headers, JSONObject json) {
				loading.setVisibility(View.GONE);
				String jsonString = json.toString();
				ScheduleListBean bean = gson.fromJson(jsonString, ScheduleListBean.class);
				if(bean!=null&&bean.scheudleList !=null&&bean.scheudleList.size()>0){
					for (ScheduleListBean.ScheduleList scheduleList : bean.scheudleList) {
						// A null list counts as zero; with 1 birthday, no whole-day list and 2
						// ordinary items the date's count is 3.
						int birthdaySize = scheduleList.brithday==null?0:scheduleList.brithday.size();
						int wholeDayScheduleSize = scheduleList.isWholeDaySchedule==null?0:scheduleList.isWholeDaySchedule.size();
						int ordinarySize = scheduleList.schedule==null?0:scheduleList.schedule.size();
						maps.put(scheduleList.date,birthdaySize+wholeDayScheduleSize+ordinarySize);
					}
					collapseCalendarView.onRefresh(maps);
					updateCalender(bean);
				}
				// The parsed bean goes to the adapter even when it is empty; the message view
				// appears when the adapter then has no groups.
				if (daylistAdapter != null) {
					daylistAdapter.setRefresh(bean);
					if(daylistAdapter.getGroupCount()>0){
						
						int groupIndex = 0 ;
						String  currDate = collapseCalendarView.getSelectedDate().toString("yyyy-MM-dd");
						// Expands each group and keeps the last group whose date equals the
						// calendar selection; with no match the first group is shown.
						for (int i = 0; i < daylistAdapter.getGroupCount(); i++) {
							listView.expandGroup(i);
							ScheduleDayBean scheduleDayBean = (ScheduleDayBean) daylistAdapter.getGroup(i);
							if(scheduleDayBean == null){
								continue;
							}
							if (currDate.equals(scheduleDayBean.date)) {
								groupIndex = i;
							}
						}
	
						listView.setSelectedGroup(groupIndex);
						
						listView.setVisibility(View.VISIBLE);
						msgLayout.setVisibility(View.GONE);
						
					}else{
						listView.setVisibility(View.GONE);
						msgLayout.setVisibility(View.VISIBLE);
					}
					
				}
			}

			@Override
			public void onFailure(Header[] headers, byte[] responseBody,Throwable error) {
				loading.setVisibility(View.GONE);
				listView.setVisibility(View.GONE);
				msgLayout.setVisibility(View.VISIBLE);
			}
		});
		// showRefresh picks between the animated and the animation-free start of the request.
		if(showRefresh){
			request.startRequest();
		}else{
			request.startRequestWithoutAnimation();
		}
	}


	/**
	 * Parses a yyyy-MM-dd string with a new formatter on each call; returns null after printing
	 * the stack trace when parsing fails.
	 */
	public Date getdaytime(String da) {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		Date dt2 = null;
		try {
			dt2 = sdf.parse(da);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return dt2;
	}

	public void setTitleView(TextView titleView) {
		this.titleView = titleView;
	}

	/**
	 * Sets up the adapter on an empty bean, computes the date range around the current week and
	 * fills the list with placeholders.
	 */
	protected void initData() {
		dayBeans = new ArrayList<ScheduleDayBean>();
		preCalendar = Calendar.getInstance();
		nextCalendar = Calendar.getInstance();
		preCalendar.setTimeInMillis(System.currentTimeMillis());
		nextCalendar.setTimeInMillis(System.currentTimeMillis());
		
		bean = new ScheduleListBean();
		bean.scheudleList = new ArrayList<ScheduleListBean.ScheduleList>();
		daylistAdapter = new ScheduleOtherDaylistAdapter(context,listView, bean);
		listView.setAdapter(daylistAdapter);
		
		// Calendar.SUNDAY is 1, so on a Wednesday (4) both calendars move back 3 days to that
		// week's Sunday; on a Sunday nothing moves.
		int dayOfWeek = nextCalendar.get(Calendar.DAY_OF_WEEK);
		if (dayOfWeek!= Calendar.SUNDAY) {
			preCalendar.add(Calendar.DATE, Calendar.SUNDAY-dayOfWeek);
			nextCalendar.add(Calendar.DATE, Calendar.SUNDAY-dayOfWeek);
		}
		calenderHelp = new CalenderHelp(nextCalendar);
		List<CalenderBean> list = calenderHelp.getMonth();
		startDate = calenderHelp.startDate;
		endDate = calenderHelp.endDate;
		String date = collapseCalendarView.getSelectedDate().toString("yyyy-MM-dd");
		int groupIndex = 0 ;
		initCalenderList(Mode.PULL_FROM_END, list);
		
		// Expands each placeholder group and keeps the last one matching the calendar's selected
		// date, defaulting to the first.
		for (int i = 0; i < daylistAdapter.getGroupCount(); i++) {
			listView.expandGroup(i);
			ScheduleDayBean scheduleDayBean = (ScheduleDayBean) daylistAdapter.getGroup(i);
			if(scheduleDayBean == null){
				continue;
			}
			if (date.equals(scheduleDayBean.date)) {
				groupIndex = i;
			}
		}

		listView.setSelectedGroup(groupIndex);
	}


	/**
	 * Does nothing for a null or empty list; otherwise each date gets one ScheduleList containing
	 * a single item with id -1001 and the no_schedule text.
	 */
	private void initCalenderList(Mode mode,List<CalenderBean> calenderBeans) {
		if(calenderBeans == null||calenderBeans.size()<=0){
			return;
		}
		List<ScheduleListBean.ScheduleList> lists = new ArrayList<ScheduleListBean.ScheduleList>();
		for (CalenderBean calenderBean : calenderBeans) {
			// ScheduleList and ScheduleItem are inner classes, so they are created through the
			// current bean instance.
			ScheduleListBean.ScheduleList scheduleList = bean.new ScheduleList();
			scheduleList.date = calenderBean.solarDate;
			scheduleList.schedule = new ArrayList<ScheduleListBean.ScheduleItem>();
			ScheduleListBean.ScheduleItem item = bean.new ScheduleItem();
			item.id = -1001;
			item.title= context.getResources().getString(R.string.no_schedule);
			scheduleList.schedule.add(item);
			lists.add(scheduleList);
		}
		
		// PULL_FROM_START prepends the new days; any other mode appends them, then the adapter is
		// refreshed with the whole bean.
		if(Mode.PULL_FROM_START.equals(mode)){
			bean.scheudleList.addAll(0, lists);
		}else{
			bean.scheudleList.addAll(lists);
		}
		daylistAdapter.setRefresh(bean);
		
	}


	/**
	 * Returns early for a null or empty response; otherwise each entry of dayBeans takes the
	 * schedules of the first response day with the same date.
	 */
	private void updateCalender(ScheduleListBean scheduleListBean) {
		if(scheduleListBean == null){
			return;
		}
		
		if(scheduleListBean.getScheduleList() == null||scheduleListBean.getScheduleList().size()<=0){
			return;
		}
		
		for (ScheduleDayBean item : dayBeans) {
			for (ScheduleDayBean itme2 : scheduleListBean.getScheduleList()) {
				if (item.date.equals(itme2.date)) {
					item.schedules = itme2.schedules;
					break;
				}
			}
		}
	}

	public View getView() {
		return view;
	}

	/**
	 * Person request without an adapter update: on success it only shows the list or the message
	 * view, depending on whether the response holds any days.
	 */
	protected void requesHttp() {
		listView.setVisibility(View.GONE);
		msgLayout.setVisibility(View.GONE);
		loading.setVisibility(View.VISIBLE);
		OtherScheduleRequest request = new OtherScheduleRequest(context);
		request.courtId = cache.getCourtId(context);
		request.deptId = cache.getDeptId(context);
		request.otherUid = personBean.uid + "";
		request.uid = cache.getUid(context);
		request.startDate = startDate;
		request.endDate = endDate;
		request.token = cache.getToken(context);
		request.setHttpCmdBack(new HttpCmdBack() {
			@Override
			public void onSuccess(Header[] headers, JSONObject json) {
				loading.setVisibility(View.GONE);
				String jsonString = json.toString();
				ScheduleOthersListBean bean = gson.fromJson(jsonString,	ScheduleOthersListBean.class);
				if(bean!=null&&bean.scheudleList !=null&&bean.scheudleList.size()>0){
					listView.setVisibility(View.VISIBLE);
				}else{
					msgLayout.setVisibility(View.VISIBLE);
				}
			}

			@Override
			public void onFailure(Header[] headers, byte[] responseBody,Throwable error) {
				showErr();
			}
		});
		request.startRequest();
	}


	/**
	 * Shared failure state: hides loading and the list, shows the message view.
	 */
	private void showErr() {
		loading.setVisibility(View.GONE);
		listView.setVisibility(View.GONE);
		msgLayout.setVisibility(View.VISIBLE);
	}

	
	/**
	 * Person request used after month changes: counts entries per date for the calendar, refreshes
	 * the adapter and scrolls to the selected day.
	 */
	protected void requesHttp(boolean animation) {
		listView.setVisibility(View.GONE);
		msgLayout.setVisibility(View.GONE);
		loading.setVisibility(View.VISIBLE);
		OtherScheduleRequest request = new OtherScheduleRequest(context);
		request.courtId = cache.getCourtId(context);
		request.deptId = cache.getDeptId(context);
		request.otherUid = personBean.uid + "";
		request.uid = cache.getUid(context);
		request.startDate = startDate;
		request.endDate = endDate;
		request.token = cache.getToken(context);
		request.setHttpCmdBack(new HttpCmdBack() {
			@Override
			public void onSuccess(Header[] headers, JSONObject json) {
				// Closes any swiped-open right-side view on the list before the data is replaced.
				listView.hideRightView();
				loading.setVisibility(View.GONE);
				String jsonString = json.toString();
				Log.e("SU------->", jsonString);
				ScheduleListBean bean = gson.fromJson(jsonString, ScheduleListBean.class);
				if (bean != null && bean.scheudleList != null
						&& bean.scheudleList.size() > 0) {
					for (ScheduleListBean.ScheduleList scheduleList : bean.scheudleList) {
						int spcialLei = 0;
						if (scheduleList.brithday != null) {
							 spcialLei = scheduleList.brithday.size();
						}
						int wholeDaySche = 0;
						if (scheduleList.isWholeDaySchedule != null) {
							wholeDaySche = scheduleList.isWholeDaySchedule.size();
						}
						int ordinary = 0;
						if(scheduleList.schedule != null){
							 ordinary = scheduleList.schedule.size();
						}
						
						maps.put(scheduleList.date, spcialLei + wholeDaySche + ordinary);
					}

					collapseCalendarView.onRefresh(maps);
				}
				
				
				if(daylistAdapter!=null){
					String  currDate = collapseCalendarView.getSelectedDate().toString("yyyy-MM-dd");
					Loger.e("currDate", currDate);
					updateCalender(bean);
					daylistAdapter.setRefresh(bean);
					String date = collapseCalendarView.getSelectedDate().toString("yyyy-MM-dd");
					if(daylistAdapter.getGroupCount()>0){
						listView.setVisibility(View.VISIBLE);
						msgLayout.setVisibility(View.GONE);
						
						int groupIndex = 0 ;
						for (int i = 0; i < daylistAdapter.getGroupCount(); i++) {
							listView.expandGroup(i);
							ScheduleDayBean scheduleDayBean = (ScheduleDayBean) daylistAdapter.getGroup(i);
							if(scheduleDayBean == null){
								continue;
							}
							if (date.equals(scheduleDayBean.date)) {
								groupIndex = i;
							}
						}
						// groupIndex 0 means either no group matched or the first one did; in both
						// cases the groups are scanned from the end for the latest date before the
						// selection.
						LocalDate  localDate = LocalDate.parse(currDate);
						if(groupIndex == 0){
							for (int i = 0; i < daylistAdapter.getGroupCount(); i++) {
								// For groups dated on days 1, 5 and 9 with day 7 selected, the
								// scan skips day 9 and stops at day 5, giving index 1; groups with
								// a null or empty date are skipped.
								ScheduleDayBean scheduleDayBean = (ScheduleDayBean) daylistAdapter.getGroup(daylistAdapter.getGroupCount() -1 - i);
								if(scheduleDayBean.date == null ||scheduleDayBean.date.isEmpty() ){
									continue;
								}
								LocalDate tempDate = LocalDate.parse(scheduleDayBean.date);
								if( localDate.isAfter(tempDate)){
									groupIndex = daylistAdapter.getGroupCount() -1 - i ;
									break;
								}
							}
							
						}
						
						
						// Set just before the jump so the scroll listener ignores the onScroll
						// that the jump causes.
						lockScroll = true;
						Loger.e("request", "groupIndex="+groupIndex+"  date="+date);
						listView.setSelectedGroup(groupIndex);
						
					}else{
						listView.setVisibility(View.GONE);
						msgLayout.setVisibility(View.VISIBLE);
					}
				}
			}

			@Override
			public void onFailure(Header[] headers, byte[] responseBody,Throwable error) {
				showErr();
			}
		});
		// animation picks between the animated and the animation-free start of the request.
		if(animation){
			request.startRequest();
		}else{
			request.startRequestWithoutAnimation();
		}
	}
}

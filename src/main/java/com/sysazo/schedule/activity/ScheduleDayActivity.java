/*
 * Builds the day-list page of the schedule screen: a collapsible month/week calendar sits above an
 * expandable list with one group per day. The constructor inflates the layout, wires the views,
 * fills the list with one placeholder per day from CalenderHelp and scrolls to the selected day. A
 * month change, setChangeTime or request recomputes startDate and endDate, refills the
 * placeholders, then loads either the ungrouped list (MainRequest) or a group's list
 * (GetGroupScheduleRequest), chosen by the group id. Each response fills maps with per-day item
 * counts for the calendar marks and merges its days into the list. lockScroll, firstVisible and
 * currState let list scrolling and calendar selection drive each other without looping.
 */
package com.sysazo.schedule.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.example.calendar.CollapseCalendarView;
import com.example.calendar.manager.CalendarManager;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.sysazo.bjcourt1.R;
import com.sysazo.schedule.BaseRequest;
import com.sysazo.schedule.DateChangerOnListener;
import com.sysazo.schedule.adapter.ScheduleDaylistAdapter;
import com.sysazo.schedule.bean.CalenderBean;
import com.sysazo.schedule.bean.ScheduleDayBean;
import com.sysazo.schedule.bean.ScheduleListBean;
import com.sysazo.schedule.cache.SharePreferencesCache;
import com.sysazo.schedule.request.GetGroupScheduleRequest;
import com.sysazo.schedule.request.MainRequest;
import com.sysazo.schedule.util.CalendarUtil;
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
 * 日程管理子页面中的日列表页面
 */
@SuppressLint("Instantiatable")
public class ScheduleDayActivity {
	/**
	 * Maps each date string from a response to that day's item count. The three response handlers
	 * share it, every reload clears it first so marks from an earlier range do not linger, and
	 * onRefresh hands it to the calendar.
	 */
	private Map<String, Integer> maps  = new HashMap<String, Integer>();
	/**
	 * Working calendars rebuilt on each range change; nextCalendar is the one passed to
	 * CalenderHelp, which yields the day list and the request range.
	 */
	private Calendar preCalendar = null;
	private	Calendar nextCalendar = null;
	private CalenderHelp calenderHelp = null;
	/**
	 * Created in initData, so anything that runs earlier in the constructor sees null; the
	 * response handlers check for that.
	 */
	public ScheduleDaylistAdapter daylistAdapter = null;
	public SwipeExpandListView listView = null;
	private View view = null;
	private LinearLayout loading;
	/**
	 * Copied from CalenderHelp after each range computation and sent as the range of every
	 * request, so a request started before any range is set uses whatever values were computed
	 * last.
	 */
	private String startDate = null;
	private String endDate = null;

	/**
	 * Supplies the court, user, department and token values that every request copies in before it
	 * starts.
	 */
	protected final SharePreferencesCache cache = new SharePreferencesCache();
	protected final Gson gson = new Gson();
	public SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
	private DateChangerOnListener dateChangerOnListener = null;
	private Context context = null;
	private TextView titleView = null;
	/**
	 * List model shown by the adapter: initCalenderList fills it with placeholder days, and
	 * updateCalender overwrites matching days in place with loaded items.
	 */
	private ScheduleListBean bean = null;
	private LinearLayout msgLayout = null;
	private ViewPager viewPager = null;
	private TextView schedule_day_text = null;
	private CollapseCalendarView collapseCalendarView;
	/**
	 * First visible index that last triggered a calendar sync; starting at -1 means the first
	 * scroll in month state always counts as a change.
	 */
	int firstVisible = -1 ;

	public void setDateChangerListener(DateChangerOnListener dateChangerOnListener){
		this.dateChangerOnListener = dateChangerOnListener;
	}

	/**
	 * The order matters: initView must run first because every later step reads its views, and
	 * initCalendar must precede initData because initData reads the calendar's selected date.
	 */
	public ScheduleDayActivity(Context context) {
		this.context = context;
		view = LinearLayout.inflate(context, R.layout.schedule_day, null);
		initView();
		initWeekGridview();
		initCalendar("");
		initData();
	}

	protected void initView() {
		listView = (SwipeExpandListView)view. findViewById(R.id.daySchedule_listview);
		collapseCalendarView = (CollapseCalendarView)view. findViewById(R.id.calendar);
		loading = (LinearLayout) view.findViewById(R.id.loading);
		msgLayout = (LinearLayout) view.findViewById(R.id.msg_layout);
		schedule_day_text = (TextView) view.findViewById(R.id.schedule_day_text);
		listView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				// A programmatic setSelectedGroup sets lockScroll just before it scrolls;
				// swallowing that one callback stops the jump from being read back as a user
				// scroll and reselecting the calendar.
				if(lockScroll) {
					lockScroll = false;
					return;
				}
				// Only in month state, and only when the top row actually changes, does scrolling
				// move the calendar selection; in week state the list scrolls freely.
				if(currState != CalendarManager.State.WEEK && firstVisible != firstVisibleItem) {
						firstVisible = firstVisibleItem ;
						// The 200 ms delay lets the list settle before its first child is read. A
						// child with no date_day tag yields the text "null", LocalDate.parse
						// throws, and the exception is only logged.
						new Handler(){}.postDelayed(new Runnable() {
							@Override
							public void run() {
								try {
									String dateX = view.getChildAt(0).getTag(R.id.date_day)+"";
									Loger.e("dateX",dateX+"   ") ;
									collapseCalendarView.selectDay(LocalDate.parse(dateX));
									titleView.setText(collapseCalendarView.getSelectedDate().toString("yyyy年M月")) ;
								} catch (Exception e) {
									Loger.e("dateX",e.getMessage()+"") ;
								}
							}
						}, 200);
					}
			}
		}) ;

		listView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
			@Override
			public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
				// Returning true consumes the tap, so a day header never collapses its group;
				// groups are expanded by the load code.
				return true;
			}
		});

		viewPager = (ViewPager) view.findViewById(R.id.viewPager);
	}

	public CollapseCalendarView getCollapseCalendarView() {
		return collapseCalendarView;
	}

	public void clearMapCache() {
		maps.clear() ;
		
	}

	public Map<String, Integer> getMap(){
		return maps ;
	}
	@Deprecated
	public void getBeans(String GroupId) {

	}
	@Deprecated
	private void initCalendar() {
	}

	/**
	 * Updated from onMonthChanged; the scroll listener reads it to decide whether scrolling should
	 * move the calendar.
	 */
	private CalendarManager.State currState = CalendarManager.State.MONTH;

	private void initCalendar(String date) {
		LocalDate now = LocalDate.now() ;
		LocalDate toDateTime = null ;
		// The constructor passes an empty string, which fails to parse, so the calendar starts on
		// today.
		try {
			toDateTime =  LocalDate.parse(date) ;
		} catch (Exception e) {
			toDateTime = LocalDate.now() ;
		}
		// The selectable range runs from year 100 of today's date to one hundred years after
		// today.
		CalendarManager manager = new CalendarManager(toDateTime, CalendarManager.State.MONTH, LocalDate.now().withYear(100), LocalDate.now().plusYears(100));
		collapseCalendarView.init(manager);

		collapseCalendarView.setListener(new CollapseCalendarView.OnDateSelect() {
			@Override
			public void onDateSelected(LocalDate date) {//每当点击一个日期时
				String currDate = date.toString("yyyy-MM-dd") ;
				Loger.e("currDate",currDate) ;
				// Set before the jump so the resulting onScroll is ignored and does not move the
				// calendar selection again.
				lockScroll = true ;
				// If no group carries the tapped date the list jumps to the first group; the loop
				// stops at the first match.
				int groupIndex = 0 ;
				if(daylistAdapter != null){
					for (int i = 0; i < daylistAdapter.getGroupCount(); i++) {
						ScheduleDayBean scheduleDayBean = (ScheduleDayBean) daylistAdapter.getGroup(i);
						if(scheduleDayBean != null){
							if(currDate.equals(scheduleDayBean.date)){
								groupIndex = i ;
								break ;
							}
						}
					}
					listView.setSelectedGroup(groupIndex);
				}
			}
		}) ;

		collapseCalendarView.setonMonthChangedListener(new CollapseCalendarView.OnMonthChangedListener(){
			@Override
			public void onMonthChanged(int year, String month,CalendarManager.State state) {
				// Stored so the scroll listener knows whether the calendar is in week state.
				currState = state ;
				if(titleView != null)
					titleView.setText(month) ;
				try {
					// Turns the month title text into a first-of-month string for getdaytime; when
					// parsing fails it returns null and both calendars keep the current time.
					String tempDate = month.replace("年", "-").replace("月", "-")+"-01" ;
					Date currDate = getdaytime(tempDate) ;
					preCalendar = Calendar.getInstance();
					nextCalendar = Calendar.getInstance();
					if(currDate != null){
						preCalendar.setTimeInMillis(currDate.getTime());
						nextCalendar.setTimeInMillis(currDate.getTime());
					}
					bean = new ScheduleListBean() ;
					bean.scheudleList = new ArrayList<ScheduleListBean.ScheduleList>() ;
					preCalendar.set(Calendar.DAY_OF_MONTH, 1);
					nextCalendar.set(Calendar.DAY_OF_MONTH, 1);
					// Unlike initData and setChangeTime, the calendar handed to CalenderHelp here
					// is first moved to the first day of the following month.
					nextCalendar.add(Calendar.MONTH, 1);
					calenderHelp = new CalenderHelp(nextCalendar);
					List<CalenderBean> list = calenderHelp.getMonth() ;
					startDate = calenderHelp.startDate ;
					endDate = calenderHelp.endDate ;
					Loger.e("onMonthChanged",startDate+"   "+endDate) ;
					if(bean != null && bean.scheudleList !=null)
						bean.scheudleList.clear() ;
					LocalDate localDate = LocalDate.parse(startDate);
					// Selecting the first day of the new range means the response handlers below
					// place the list at that day.
					collapseCalendarView.selectDay(localDate) ;
					initCalenderList(PullToRefreshBase.Mode.PULL_FROM_END, list) ;
					maps.clear() ;

					// The stored group id decides the request; the default -100 means no group is
					// stored and the ungrouped list is loaded. Any exception in this block is
					// swallowed, leaving the page wherever it stopped.
					int g = (Integer) SPUtils.get(context, "groupId",-100) ;
					if(g == -100) {//不分组
						daylistAdapter.setNoScrool(0)  ;
						requesHttp(false) ;
					}else {//分组
						daylistAdapter.setNoScrool(1) ;
						groupScheduleRequest(g,false) ;

					}
				} catch (Exception e) {
				}

			}

			@Override
			public void onMonthChanged(int year, String month) {

			}

			@Override
			public void onMonthChanged(int state) {}

		});

		collapseCalendarView.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				// Returning false leaves the long click unconsumed, so the view's own long-click
				// handling may still run after the subscribe screen is started.
				Intent intent = new Intent() ;
				intent.setClass(context, ScheduleSubscribeActivity.class) ;
				intent.putExtra("date", "2016-01-01") ;
				context.startActivity(intent) ;
				return false;
			}
		});

	}

	private void initWeekGridview() {
		List<HashMap<String, String>> mapsItem = new ArrayList<HashMap<String, String>>();
		List<String> list = CalendarUtil.getListDate(); 
		// Uses exactly the first seven entries of CalendarUtil.getListDate as column headers, so
		// that list must hold at least seven items or get throws.
		for (int i = 0; i < 7; i++) { 
			HashMap<String, String> map = new HashMap<String, String>();  
			map.put("itemName", list.get(i));
			mapsItem.add(map);  
		} 
		SimpleAdapter simpleAdapter = new SimpleAdapter(context, mapsItem,R.layout.week_item,  new String[] { "itemName" }, new int[] { R.id.today_week_item });  
		GridView gridView = (GridView)view.findViewById(R.id.weekGridView);
		// A transparent selector keeps tapped header cells from showing a highlight.
		gridView.setSelector(new ColorDrawable(Color.TRANSPARENT)); 
		if(gridView != null){
			gridView.setAdapter(simpleAdapter) ;
		}
	}

	/**
	 * Returns null instead of throwing when the text is not yyyy-MM-dd; callers treat null as
	 * "keep the current time". A new formatter is made per call.
	 */
	public Date getdaytime(String date){
		SimpleDateFormat sdf = new SimpleDateFormat( "yyyy-MM-dd");
		Date dt2 = null ;  
		try {  
			dt2 = sdf.parse(date);  
		} catch (ParseException e) {  
			e.printStackTrace();  
		}  
		return dt2 ;
	}

	/**
	 * Must be called before the user scrolls or changes month; onMonthChanged skips a null title,
	 * and the scroll task's failure on it is caught and logged.
	 */
	public void setTitleView(TextView titleView) {
		this.titleView = titleView ;
	}

	/**
	 * Sets up the adapter and the initial placeholder list for the current month; no request is
	 * sent here.
	 */
	protected void initData() {
		preCalendar = Calendar.getInstance();
		nextCalendar = Calendar.getInstance();
		preCalendar.setTimeInMillis(System.currentTimeMillis());
		nextCalendar.setTimeInMillis(System.currentTimeMillis());
		bean = new ScheduleListBean() ;
		bean.scheudleList = new ArrayList<ScheduleListBean.ScheduleList>() ;
		daylistAdapter = new ScheduleDaylistAdapter(context, listView, bean);
		listView.setAdapter(daylistAdapter) ;
		daylistAdapter.setNoScrool(0) ;
		// After a delete the marks are cleared and pushed to the calendar at once, so removed
		// items vanish before the reload; the reload always takes the ungrouped path.
		daylistAdapter.setDeleteListener(new ScheduleDaylistAdapter.DeleteListener() {
			@Override
			public void onDelete() {
				clearMapCache() ;
				getCollapseCalendarView().onRefresh(getMap());
				requesHttp(false) ;
			}
		}) ;
		preCalendar.set(Calendar.DAY_OF_MONTH, 1);
		nextCalendar.set(Calendar.DAY_OF_MONTH, 1);
		calenderHelp = new CalenderHelp(nextCalendar);
		List<CalenderBean> list = calenderHelp.getMonth() ;
		startDate = calenderHelp.startDate ;
		endDate = calenderHelp.endDate ;
		// The selected date comes from initCalendar, so on first show this is today.
		String date = collapseCalendarView.getSelectedDate().toString("yyyy-MM-dd") ;
		int groupIndex = 0 ;
		initCalenderList(PullToRefreshBase.Mode.PULL_FROM_END, list) ;
		// Expands every group and keeps the last index whose date matches; with no match the list
		// stays at the first group.
		for (int i = 0; i < daylistAdapter.getGroupCount(); i++) {
			listView.expandGroup(i) ;
			ScheduleDayBean scheduleDayBean = (ScheduleDayBean) daylistAdapter.getGroup(i);
			if(scheduleDayBean != null){
				if(date.equals(scheduleDayBean.date)){
					groupIndex = i ;
				}
			}
		}
		listView.setSelectedGroup(groupIndex);
	}


	private List<CollapseCalendarView> views = new ArrayList<CollapseCalendarView>();

	/**
	 * Builds 25 CollapseCalendarView pages, each with its own CalendarManager, and opens the pager
	 * at index 13. The adapter adds and removes these prebuilt views rather than creating new
	 * ones.
	 */
	private void initViewPager() {
		LocalDate toDateTime = LocalDate.now() ;
		toDateTime.plusMonths(-25) ;
		for (int i = 0; i < 25; i++) {
			CalendarManager manager = new CalendarManager(toDateTime, CalendarManager.State.MONTH, toDateTime.withYear(100), toDateTime.plusYears(100));
			CollapseCalendarView mCalendarView = new CollapseCalendarView(context);
			mCalendarView.init(manager);
			views.add(mCalendarView) ;
			toDateTime.plusMonths(1) ;
		}
		PagerAdapter pagerAdapter = new PagerAdapter() {

			@Override
			public boolean isViewFromObject(View arg0, Object arg1) {
				return arg0 == arg1;
			}

			@Override
			public int getCount() {
				return views.size();
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				((ViewPager) container).addView(views.get(position));
				return views.get(position);
			}
			@Override
			public void destroyItem(View container, int position, Object object) {

				((ViewPager) container).removeView(views.get(position));
			}
		};
		viewPager.setAdapter(pagerAdapter);
		viewPager.setCurrentItem(13);
	}

	/**
	 * Gives every day of the range a group holding one placeholder item, so days without loaded
	 * items still show a row. A null or empty day list returns early and leaves the previous list
	 * in place.
	 */
	private void initCalenderList(final PullToRefreshBase.Mode mode,List<CalenderBean> calenderBeans) {
		if(calenderBeans == null || calenderBeans.size() <= 0) return ;
		List<ScheduleListBean.ScheduleList> lists = new ArrayList<ScheduleListBean.ScheduleList>();
		ScheduleListBean.ScheduleList scheduleList = null ;
		for (CalenderBean calenderBean : calenderBeans) {
			scheduleList = bean.new ScheduleList() ;
			scheduleList.date = calenderBean.solarDate ;
			scheduleList.schedule = new ArrayList<ScheduleListBean.ScheduleItem>() ;
			ScheduleListBean.ScheduleItem scheduleItem = bean.new ScheduleItem() ;
			// The id -1001 marks the placeholder item, and its title is the no_schedule string.
			scheduleItem.id = -1001 ;
			scheduleItem.title = context.getResources().getString(R.string.no_schedule) ;

			scheduleList.schedule.add(scheduleItem) ;
			lists.add(scheduleList) ;
		}
		if(bean == null)
			bean = new ScheduleListBean() ;
		// The field bean is reused rather than replaced, so the adapter's model reference stays
		// the same object.
		if(bean.scheudleList == null)
			bean.scheudleList = new ArrayList<ScheduleListBean.ScheduleList>() ;
		else
			bean.scheudleList.clear() ;
		bean.scheudleList.addAll(lists) ;

		daylistAdapter.setRefresh(bean) ;
	}

	/**
	 * Rebuilds the day list around startDate and reloads it. A negative groupId (-100 from the
	 * fragment, -1 from IndexActivity) means ungrouped. The startDate and endDate parameters only seed the calendar; the request
	 * range comes from CalenderHelp.
	 */
	public void setChangeTime(String startDate,String endDate,int groupId,int flag){
		try {
			collapseCalendarView.selectDay(LocalDate.parse(startDate)) ;
		} catch (Exception e) {
		}
		// An unparsable startDate gives null, and the range is then built around the current time.
		Date date = getdaytime(startDate) ;
		preCalendar = Calendar.getInstance();
		nextCalendar = Calendar.getInstance();
		if(date != null){
			preCalendar.setTimeInMillis(date.getTime());
			nextCalendar.setTimeInMillis(date.getTime());
		}
		bean = new ScheduleListBean() ;
		bean.scheudleList = new ArrayList<ScheduleListBean.ScheduleList>() ;
		// preCalendar moves back a month, while the range itself comes from nextCalendar through
		// CalenderHelp.
		preCalendar.add(Calendar.MONTH, -1);
		calenderHelp = new CalenderHelp(nextCalendar);
		preCalendar.set(Calendar.DAY_OF_MONTH, 1);
		nextCalendar.set(Calendar.DAY_OF_MONTH, 1);
		List<CalenderBean> list = calenderHelp.getMonth() ;
		this.startDate = calenderHelp.startDate ;
		this.endDate = calenderHelp.endDate ;
		if(bean != null && bean.scheudleList !=null)
			bean.scheudleList.clear() ;
		initCalenderList(PullToRefreshBase.Mode.PULL_FROM_END, list) ;
		// Cleared before the request so the calendar only shows marks for the new range once the
		// response arrives.
		maps.clear() ;
		if(groupId < 0) {//不分组
			daylistAdapter.setNoScrool(0)  ;
			requesHttp(false) ;
		}else {//分组
			daylistAdapter.setNoScrool(1) ;
			groupScheduleRequest(groupId,false) ;

		}
	}
	/**
	 * Reloads the current range, dropping the day marks first. A negative groupId selects the
	 * ungrouped request.
	 */
	public void request(final int groupId){
		maps.clear() ;
		if(groupId < 0) {//不分组
			daylistAdapter.setNoScrool(0)  ;
			requesHttp(false) ;
		}else {//分组
			daylistAdapter.setNoScrool(1) ;
			groupScheduleRequest(groupId,false) ;

		}
	}

	/**
	 * Unlike the two-argument overload, this version replaces the field bean with the parsed
	 * response and always shows the loading animation, so the adapter shows only the dates the
	 * server returned.
	 */
	protected void groupScheduleRequest(int groupId) {
		final GetGroupScheduleRequest request = new GetGroupScheduleRequest(context);
		listView.setVisibility(View.GONE);
		msgLayout.setVisibility(View.GONE);
		loading.setVisibility(View.VISIBLE);
		request.courtId = cache.getCourtId(context);
		request.uid = cache.getUid(context);
		request.deptId =cache.getDeptId(context);
		request.groupId = groupId+"";
		request.startDate = startDate;
		request.endDate = endDate;
		request.token =cache.getToken(context);
		request.setHttpCmdBack(new BaseRequest.HttpCmdBack() {
			@Override
			public void onSuccess(Header[] headers, JSONObject json) {
				loading.setVisibility(View.GONE);
				String jsonString = json.toString();
				bean = gson.fromJson(jsonString, ScheduleListBean.class);
				// A null or empty day list leaves maps and the calendar marks untouched, but the
				// adapter is still refreshed below.
				if(bean != null && bean.scheudleList != null && bean.scheudleList.size()>0){
					for (ScheduleListBean.ScheduleList scheduleList : bean.scheudleList) {
						int brithCount = 0 ;
						int isWholeDayScheduleCount = 0 ;
						int sCount = 0 ;
						if(scheduleList.brithday != null)
							brithCount = scheduleList.brithday.size() ;
						if(scheduleList.isWholeDaySchedule != null)
							isWholeDayScheduleCount = scheduleList.isWholeDaySchedule.size() ;
						if(scheduleList.schedule != null)
							sCount = scheduleList.schedule.size() ;

						// The mark for a day is the sum of its three lists; for example, 1
						// birthday, 0 whole-day entries and 2 schedules store 3. Each missing list
						// counts as 0.
						maps.put(scheduleList.date, (brithCount + isWholeDayScheduleCount + sCount)) ;

					}
					collapseCalendarView.onRefresh(maps);
					updateCalender(bean);
				}
				if(daylistAdapter != null) {
					daylistAdapter.setRefresh(bean);
					// An empty adapter hides the list and shows the message layout instead.
					if(daylistAdapter.getGroupCount() > 0){
						int groupIndex = 0 ;
						final String currDate = collapseCalendarView.getSelectedDate().toString("yyyy-MM-dd") ;
						for (int i = 0; i < daylistAdapter.getGroupCount(); i++) {
							listView.expandGroup(i) ;
							ScheduleDayBean scheduleDayBean = (ScheduleDayBean) daylistAdapter.getGroup(i);
							if(scheduleDayBean != null){
								if(currDate.equals(scheduleDayBean.date)){
									groupIndex = i ;
								}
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
			public void onFailure(Header[] headers, byte[] responseBody, Throwable error) {
				loading.setVisibility(View.GONE);
				listView.setVisibility(View.GONE);
				msgLayout.setVisibility(View.VISIBLE);
			}
		});

		request.startRequest();
	}
	/**
	 * Loads one group's items for startDate through endDate; flag chooses startRequest over
	 * startRequestWithoutAnimation.
	 */
	public void groupScheduleRequest(int groupId,boolean flag) {
		listView.setVisibility(View.GONE);
		msgLayout.setVisibility(View.GONE);
		loading.setVisibility(View.VISIBLE);
		GetGroupScheduleRequest request = new GetGroupScheduleRequest(context);
		request.courtId = cache.getCourtId(context);
		request.uid = cache.getUid(context);
		request.deptId =cache.getDeptId(context);
		request.groupId = groupId+"";
		request.startDate = startDate;
		request.endDate = endDate;
		request.token =cache.getToken(context);
		request.setHttpCmdBack(new BaseRequest.HttpCmdBack() {
			@Override
			public void onSuccess(Header[] headers, JSONObject json) {
				loading.setVisibility(View.GONE);
				String jsonString = json.toString();
				// This local bean shadows the field. updateCalender copies its days into the field
				// bean, and the adapter is then refreshed with the field bean, so days absent from
				// the response keep their placeholder.
				ScheduleListBean bean = gson.fromJson(jsonString, ScheduleListBean.class);
				if(bean != null && bean.scheudleList != null && bean.scheudleList.size()>0){
					for (ScheduleListBean.ScheduleList scheduleList : bean.scheudleList) {
						int brithCount = 0 ;
						int isWholeDayScheduleCount = 0 ;
						int sCount = 0 ;
						if(scheduleList.brithday != null)
							brithCount = scheduleList.brithday.size() ;
						if(scheduleList.isWholeDaySchedule != null)
							isWholeDayScheduleCount = scheduleList.isWholeDaySchedule.size() ;
						if(scheduleList.schedule != null)
							sCount = scheduleList.schedule.size() ;

						maps.put(scheduleList.date, (brithCount + isWholeDayScheduleCount + sCount)) ;

					}
					collapseCalendarView.onRefresh(maps);
					updateCalender(bean);
				}

				if(daylistAdapter != null) {
					// Refreshing with the merged field bean keeps one group for every day of the
					// range.
					daylistAdapter.setRefresh(ScheduleDayActivity.this.bean);
					if(daylistAdapter.getGroupCount() > 0){
						int groupIndex = 0 ;
						final String currDate = collapseCalendarView.getSelectedDate().toString("yyyy-MM-dd") ;
						for (int i = 0; i < daylistAdapter.getGroupCount(); i++) {
							listView.expandGroup(i) ;
							ScheduleDayBean scheduleDayBean = (ScheduleDayBean) daylistAdapter.getGroup(i);
							if(scheduleDayBean != null){
								if(currDate.equals(scheduleDayBean.date)){
									groupIndex = i ;
								}
							}
						}
						// Scrolls to the last group whose date equals the calendar's selected
						// date, or to the first group if none matches.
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
			public void onFailure(Header[] headers, byte[] responseBody, Throwable error) {
				// On failure the loading view is hidden and the message layout is shown in place
				// of the list.
				loading.setVisibility(View.GONE);
				listView.setVisibility(View.GONE);
				msgLayout.setVisibility(View.VISIBLE);
			}
		});
		if(flag)
			request.startRequest();
		else
			request.startRequestWithoutAnimation();
	}

	/**
	 * One-shot flag: it is set before each programmatic setSelectedGroup and cleared by the next
	 * onScroll callback.
	 */
	private boolean lockScroll = false ;

	/**
	 * Loads the ungrouped items for startDate through endDate, without department or group fields;
	 * flag chooses between the animated and unanimated start.
	 */
	public void requesHttp(boolean flag) {
		listView.setVisibility(View.GONE);
		msgLayout.setVisibility(View.GONE);
		loading.setVisibility(View.VISIBLE);
		MainRequest request = new MainRequest(context);
		request.courtId =cache.getCourtId(context);
		request.uid =cache.getUid(context);
		request.startDate = startDate;
		request.endDate = endDate;
		request.token =cache.getToken(context);
		request.setHttpCmdBack(new BaseRequest.HttpCmdBack() {
			@Override
			public void onSuccess(Header[] headers, JSONObject json) {
				listView.hideRightView();
				loading.setVisibility(View.GONE);
				String jsonString = json.toString();
				Log.e("SU------->",jsonString);
				ScheduleListBean bean = gson.fromJson(jsonString, ScheduleListBean.class);
				if(bean != null && bean.scheudleList != null && bean.scheudleList.size()>0){
					for (ScheduleListBean.ScheduleList scheduleList : bean.scheudleList) {
						int brithCount = 0 ;
						int isWholeDayScheduleCount = 0 ;
						int sCount = 0 ;
						if(scheduleList.brithday != null)
							brithCount = scheduleList.brithday.size() ;
						if(scheduleList.isWholeDaySchedule != null)
							isWholeDayScheduleCount = scheduleList.isWholeDaySchedule.size() ;
						if(scheduleList.schedule != null)
							sCount = scheduleList.schedule.size() ;

						maps.put(scheduleList.date, (brithCount + isWholeDayScheduleCount + sCount)) ;

					}
					collapseCalendarView.onRefresh(maps);
				}
				if(daylistAdapter != null) {
					final String currDate = collapseCalendarView.getSelectedDate().toString("yyyy-MM-dd") ;
					Loger.e("currDate",currDate) ;
					// Here updateCalender merges into the field bean, but the adapter is refreshed
					// with the parsed response itself, so only days the server returned are shown.
					updateCalender(bean);
					daylistAdapter.setRefresh(bean);
					String date = collapseCalendarView.getSelectedDate().toString("yyyy-MM-dd") ;
					if(daylistAdapter.getGroupCount() > 0){

						listView.setVisibility(View.VISIBLE);
						msgLayout.setVisibility(View.GONE);
						int groupIndex = 0 ;
						for (int i = 0; i < daylistAdapter.getGroupCount(); i++) {
							listView.expandGroup(i) ;
							ScheduleDayBean scheduleDayBean = (ScheduleDayBean) daylistAdapter.getGroup(i);
							if(scheduleDayBean != null)
								if(date.equals(scheduleDayBean.date)){
									groupIndex = i ;
								}
						}
						// When no group matched, or the match was the first group, the code scans
						// backwards from the last group for the latest date before the selected
						// one. For example, with groups for days 1 to 10 and day 12 selected,
						// index 9 is chosen. If the selected date equals the first group's date,
						// no later group lies before it, so index 0 stays.
						LocalDate localDate = LocalDate.parse(currDate) ;
						if(groupIndex == 0) {
							for (int i = 0; i < daylistAdapter.getGroupCount(); i++) {
								ScheduleDayBean scheduleDayBean = (ScheduleDayBean) daylistAdapter.getGroup(daylistAdapter.getGroupCount()-1-i) ;
								if(scheduleDayBean.date != null && !scheduleDayBean.date.isEmpty()){
									LocalDate tempDate = LocalDate.parse(scheduleDayBean.date) ;
									if(localDate.isAfter(tempDate)){
										groupIndex = daylistAdapter.getGroupCount()-1-i ;
										break ;
									}
								}
							}
						}

						// Set just before the jump so the scroll listener skips the callback this
						// jump causes.
						lockScroll = true ;
						Loger.e("request","groupIndex="+groupIndex+"  date="+date) ;
						listView.setSelectedGroup(groupIndex);
					}else{
						listView.setVisibility(View.GONE);
						msgLayout.setVisibility(View.VISIBLE);
					}
				}

			}

			@Override
			public void onFailure(Header[] headers, byte[] responseBody, Throwable error) {
				loading.setVisibility(View.GONE);
				listView.setVisibility(View.GONE);
				msgLayout.setVisibility(View.VISIBLE);
			}
		});
		if(flag)
			request.startRequest();
		else
			request.startRequestWithoutAnimation();
	}

	public View  getView(){
		return view ;
	}

	/**
	 * For each day already in the field bean, copies the three lists from the response day with
	 * the same date and stops at the first match. Field days with no match keep their placeholder,
	 * and response days not in the field bean are ignored.
	 */
	private void updateCalender(ScheduleListBean scheduleListBean) {
		if(scheduleListBean == null ||scheduleListBean.scheudleList == null || scheduleListBean.scheudleList.size()<=0) return ;
		for (ScheduleListBean.ScheduleList item : bean.scheudleList) {
			for (ScheduleListBean.ScheduleList item2 : scheduleListBean.scheudleList) {
				if(item.date.equals(item2.date)){
					item.brithday = item2.brithday ;
					item.isWholeDaySchedule = item2.isWholeDaySchedule;
					item.schedule = item2.schedule ;
					break ;
				}
			}
		}
	}




}

/*
 * Builds and drives a week-by-week schedule view: the constructor inflates a layout with a day
 * list, a weekday header grid and a collapsible calendar, then fills the list with placeholder
 * days for the current Sunday-started week. Scrolling to the top or bottom of the list builds the
 * previous or next week from moving calendar cursors, adds placeholder days at that end, then asks
 * the server for the personal or the group schedule. Server replies are merged by date into the
 * shared ScheduleListBean, the adapter is refreshed, every group is expanded and per-day item
 * counts are pushed to the calendar view. Callers choose other ranges through setChangeTime and
 * take the inflated view from getView.
 */
package com.sysazo.schedule.activity;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.SimpleAdapter;

import com.example.calendar.CollapseCalendarView;
import com.example.calendar.manager.CalendarManager;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.sysazo.bjcourt1.R;
import com.sysazo.schedule.BaseRequest.HttpCmdBack;
import com.sysazo.schedule.DateChangerOnListener;
import com.sysazo.schedule.adapter.ScheduleDaylistAdapter;
import com.sysazo.schedule.bean.CalenderBean;
import com.sysazo.schedule.bean.ScheduleListBean;
import com.sysazo.schedule.bean.ScheduleListBean.ScheduleItem;
import com.sysazo.schedule.bean.ScheduleListBean.ScheduleList;
import com.sysazo.schedule.cache.SharePreferencesCache;
import com.sysazo.schedule.request.GetGroupScheduleRequest;
import com.sysazo.schedule.request.MainRequest;
import com.sysazo.schedule.util.CalendarUtil;
import com.sysazo.schedule.util.CalenderHelp;
import com.sysazo.schedule.util.Loger;
import com.sysazo.schedule.util.ToastUtils;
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
 * Plain object rather than an Activity subclass; it owns the view that getView returns and needs a
 * Context for inflation, resources, cached credentials and requests.
 */
public class ScheduleDay2Activity {
	private CollapseCalendarView collapseCalendarView ;
	/**
	 * Day string to total item count (birthdays, whole-day and timed entries), sent to the
	 * calendar view after each change-time reply; it is never cleared, so days from earlier weeks
	 * stay and a repeated day is overwritten.
	 */
	private Map<String, Integer> maps = new HashMap<String, Integer>();
	/**
	 * 前一个周日历
	 */
	private Calendar preCalendar = null;

	/**
	 * 后一个周日历
	 */
	private Calendar nextCalendar = null;

	/**
	 * 存储上一个月日历
	 */
	private Calendar preCalendar1 = null;

	/**
	 * 存储下一个月日历
	 */
	private Calendar nextCalendar1 = null;
	/**
	 * 日历集合
	 */
	private List<CalenderBean> list = null;
	/**
	 * 日历类
	 */
	private CalenderHelp calenderHelp = null;

	/**
	 * Day list shared with the adapter; placeholder days are added to it and change-time replies
	 * are merged into it by date, while the month-range group replies replace it outright.
	 */
	public ScheduleListBean bean = null;
	public ScheduleDaylistAdapter daylistAdapter = null;
	/**
	 * 列表view
	 */
	public SwipeExpandListView listView = null;
	/**
	 * Set by the scroll listener to record which end received the new week; initCalenderList
	 * prepends for PULL_FROM_START and appends otherwise.
	 */
	private Mode refreshMode = Mode.DISABLED;
	private String day = null;
	private View view = null;
	/**开始时间**/
	private String startDate = null;
	/**结束时间**/
	private String endDate = null;
	private Context context = null;
	/**
	 * SharedPreferences工具类
	 */
	protected final SharePreferencesCache cache = new SharePreferencesCache();
	/**
	 * json工具类
	 */
	protected final Gson gson = new Gson();
	/**
	 * 日期格式工具类
	 */
	public SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
	/**
	 * 日历类
	 */
	public Calendar calendar = null;
	public int groupId=-1;
	private CalendarUtil calendarUtil=null;
	
	
	/**
	 * Optional; when set, it gets a year-month string each time scrolling loads another week.
	 */
	private DateChangerOnListener dateChangerOnListener = null;
	/**
	 * Order matters: initView must find the list and calendar views before initData builds the
	 * adapter on the list and initCalendar initialises the calendar view.
	 */
	public ScheduleDay2Activity(Context context) {
		super();
		this.context = context;

		view = LinearLayout.inflate(context, R.layout.schedule_day, null);

		initView();

		initWeekGridview();

		initData();
		initCalendar();
	}

	public void setDateChangerListener(DateChangerOnListener dateChangerOnListener) {
		this.dateChangerOnListener = dateChangerOnListener;
	}
	
	/**
	 * Resets calendar to now before the month request, because GroupscheduleRequest moves it
	 * forward a month; an empty id skips the request. preCalendar and nextCalendar are then
	 * realigned to this week's Sunday, and startDate and endDate take the month range of the
	 * current calenderHelp.
	 */
	public void getBeans(String GroupId) {
		calendar = Calendar.getInstance();
		calendar.setTimeInMillis(System.currentTimeMillis());
		if(!"".equals(GroupId)){
		GroupscheduleRequest(GroupId);
		}
		daylistAdapter = new ScheduleDaylistAdapter(context, listView, bean);
		listView.setAdapter(daylistAdapter);
		preCalendar.setTimeInMillis(System.currentTimeMillis());
		nextCalendar.setTimeInMillis(System.currentTimeMillis());

		int day = nextCalendar.get(Calendar.DAY_OF_WEEK);
		// DAY_OF_WEEK runs from SUNDAY = 1 to SATURDAY = 7, so adding 1 - day lands on the Sunday
		// of the same week: a Wednesday (4) moves back 3 days.
		if (day != Calendar.SUNDAY) {
			preCalendar.add(Calendar.DAY_OF_MONTH, 1 - day);
			nextCalendar.add(Calendar.DAY_OF_MONTH, 1 - day);
		}
		// 第一次加载的月视图的数据
		list = calenderHelp.getMonth();
		startDate = calenderHelp.startDate;
		endDate = calenderHelp.endDate;

	}

	/**
	 * 描述：初始化View.
	 */
	protected void initView() {
		listView = (SwipeExpandListView) view
				.findViewById(R.id.daySchedule_listview);
		collapseCalendarView  = (CollapseCalendarView) view.findViewById(R.id.calendar);
		// A neighbouring week loads only when scrolling stops (state 0, SCROLL_STATE_IDLE) at
		// either end of the list; stopping mid-list does nothing.
		listView.setOnScrollListener(new OnScrollListener() {

			int scrollState = 0;

			private int mListViewFirstItem;

			private int mScreenY;

			private boolean mIsScrollToUp;

			public void onScrollStateChanged(AbsListView view, int scrollState) {
				this.scrollState = scrollState;
				if (scrollState == 0) {

					// Top reached: the previous week is built from preCalendar1, prepended as
					// placeholder days, shown expanded, then filled from the server.
					if (view.getFirstVisiblePosition() <= 0) { // 往上偏移了
						refreshMode = Mode.PULL_FROM_START;
						// The week is built after the first step back. getWeekDays moves
						// preCalendar1 seven days on, so the second step brings it back to the
						// new week's first day, which supplies the reported year-month.
						preCalendar1.add(Calendar.DAY_OF_MONTH, -7);
						calenderHelp = new CalenderHelp(preCalendar1);
						list = calenderHelp.getWeekDays();
						startDate = calenderHelp.startDate;
						endDate = calenderHelp.endDate;
						preCalendar1.add(Calendar.DAY_OF_MONTH, -7);
						
						initCalenderList(refreshMode, list);

						daylistAdapter.setRefresh(bean);
						for (int i = 0; i < daylistAdapter.getGroupCount(); i++) {
							listView.expandGroup(i);
						}
						// A static group id of -1 in ScheduleMonthActivity selects the personal
						// request, which first moves startDate and endDate one day later through
						// timeChange; the group request sends the range unchanged.
						if(ScheduleMonthActivity.groupId!=-1){
							GroupscheduleChangeTimeRequest(ScheduleMonthActivity.groupId+"",false);
						}else{
						requesHttp(false);
						}
						if(dateChangerOnListener!=null){
							// Calendar.MONTH is zero-based, so a week in March is reported with
							// month 2; the value is read from preCalendar1 after its second step.
							dateChangerOnListener.onDateChanged(preCalendar1.get(Calendar.YEAR)+"-"+preCalendar1.get(Calendar.MONTH));
						}

					} else if (view.getLastVisiblePosition() == view.getCount() - 1) { // 往下偏移了
						// Bottom reached: nextCalendar1 is stepped back one day before the next
						// week is built from it, and that week is appended.
						refreshMode = Mode.PULL_FROM_END;
						nextCalendar1.add(Calendar.DAY_OF_MONTH, -1);
						calenderHelp = new CalenderHelp(nextCalendar1);
						list = calenderHelp.getWeekDays();
						startDate = calenderHelp.startDate;
						endDate = calenderHelp.endDate;
						
						initCalenderList(refreshMode, list);
						for (int i = 0; i < daylistAdapter.getGroupCount(); i++) {
							listView.expandGroup(i);
						}
						if(ScheduleMonthActivity.groupId!=-1){
						GroupscheduleChangeTimeRequest(ScheduleMonthActivity.groupId+"",false);
						}else{
							requesHttp(false);	
						}
						
						if(dateChangerOnListener!=null){
							dateChangerOnListener.onDateChanged(nextCalendar1.get(Calendar.YEAR)+"-"+nextCalendar1.get(Calendar.MONTH));
						}

					}

				}

			}

			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				Handler handler = new Handler() {

				};

				handler.postDelayed(new Runnable() {
					public void run() {
					}
				}, 200);
			}
		});
	}

	/**
	 * The calendar view opens on today in month state and accepts dates from today's month and day
	 * in year 100 up to 100 years ahead.
	 */
	private void initCalendar() {
		CalendarManager manager = new CalendarManager(LocalDate.now(),
				CalendarManager.State.MONTH,
				LocalDate.now().withYear(100), LocalDate.now().plusYears(100));
		collapseCalendarView.init(manager);
		collapseCalendarView.setListener(new CollapseCalendarView.OnDateSelect() {
			@Override
			public void onDateSelected(LocalDate date) {
				date.toString();
			}
		});
	}

	/**
	 * Fills the seven-cell header from the first seven labels of CalendarUtil.getListDate, so that
	 * list must hold at least seven entries; each label is bound through the itemName key.
	 */
	private void initWeekGridview() {
		List<HashMap<String, String>> maps = new ArrayList<HashMap<String, String>>();
		List<String>list = CalendarUtil.getListDate();
		for (int i = 0; i < 7; i++) {
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("itemName", list.get(i));
			maps.add(map);
		}
		SimpleAdapter simpleAdapter = new SimpleAdapter(context, maps,
				R.layout.week_item, new String[] { "itemName" },
				new int[] { R.id.today_week_item });
		GridView gridView = (GridView) view.findViewById(R.id.weekGridView);
		// Colour 0 is fully transparent, so tapped header cells show no highlight.
		gridView.setSelector(new ColorDrawable(0)); 
		Loger.e("weekgridview", maps.toString());
		if (gridView != null)
			gridView.setAdapter(simpleAdapter);
	}

	/**
	 * Parses a yyyy-MM-dd string with a fresh formatter in the default time zone and returns that
	 * day's midnight in epoch milliseconds; the string must parse, since dt2 is dereferenced
	 * afterwards.
	 */
	public long getdaytime(String time) {
		java.text.SimpleDateFormat sdf = new java.text.SimpleDateFormat(
				"yyyy-MM-dd");
		Date dt2 = null;
		try {
			dt2 = sdf.parse(time);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return dt2.getTime();

	}

	/**
	 * 描述：初始化数据.
	 */

	protected void initData() {
		// All four calendars start at now and are aligned to this week's Sunday below; preCalendar
		// and nextCalendar hold the reset position, while preCalendar1 and nextCalendar1 are the
		// cursors that scrolling moves.
		preCalendar = Calendar.getInstance();
		nextCalendar = Calendar.getInstance();
		preCalendar.setTimeInMillis(System.currentTimeMillis());
		nextCalendar.setTimeInMillis(System.currentTimeMillis());

		preCalendar1 = Calendar.getInstance();
		nextCalendar1 = Calendar.getInstance();
		preCalendar1.setTimeInMillis(System.currentTimeMillis());
		nextCalendar1.setTimeInMillis(System.currentTimeMillis());

		calendar = Calendar.getInstance();
		calendar.setTimeInMillis(System.currentTimeMillis());

		// The list must exist before the adapter is built on it, because initCalenderList adds
		// into bean.scheudleList.
		bean = new ScheduleListBean();
		bean.scheudleList = new ArrayList<ScheduleList>();

		daylistAdapter = new ScheduleDaylistAdapter(context, listView, bean);
		listView.setAdapter(daylistAdapter);

		int day = nextCalendar.get(Calendar.DAY_OF_WEEK);
		if (day != Calendar.SUNDAY) {
			preCalendar.add(Calendar.DAY_OF_MONTH, 1 - day);
			nextCalendar.add(Calendar.DAY_OF_MONTH, 1 - day);

			preCalendar1.add(Calendar.DAY_OF_MONTH, 1 - day);
			nextCalendar1.add(Calendar.DAY_OF_MONTH, 1 - day);
		}

		// 第一次加载的虚拟数据
		calenderHelp = new CalenderHelp(nextCalendar);
		// 第一次加载的周视图的数据
		list = calenderHelp.getWeekDays();
		// This helper only supplies the first startDate and endDate; the helper built on
		// nextCalendar1 next supplies the placeholder week that fills the list.
		startDate = calenderHelp.startDate;
		endDate = calenderHelp.endDate;

		// 第一次加载的虚拟数据
		calenderHelp = new CalenderHelp(nextCalendar1);

		initCalenderList(Mode.PULL_FROM_END, calenderHelp.getWeekDays());
		// Groups are expanded after each rebuild so every day's items are visible; the same loop
		// follows each adapter refresh in this class.
		for (int i = 0; i < daylistAdapter.getGroupCount(); i++) {
			listView.expandGroup(i);
		}

	}

	/**
	 * 描述：初始化日历集合.
	 * 
	 * @param mode
	 * @param list
	 */
	private void initCalenderList(Mode mode, List<CalenderBean> list) {
		// 添加有日期没有数据
		if (list == null || list.size() <= 0) {
			// A null or empty week leaves both the list and the adapter untouched.
			return;

		} else {
			// Each day gets one placeholder item with id -1001 and the no_schedule text; a later
			// merge replaces it when a reply contains that date.
			List<ScheduleList> lists = new ArrayList<ScheduleList>();

			for (CalenderBean bean1 : list) {
				// ScheduleList and ScheduleItem are inner classes, so an enclosing bean instance
				// is needed to create them.
				ScheduleList list1 = bean.new ScheduleList();

				list1.date = bean1.solarDate;
				list1.schedule = new ArrayList<ScheduleListBean.ScheduleItem>();

				ScheduleItem item2 = bean.new ScheduleItem();
				item2.id = -1001;
				item2.title = context.getResources().getString(
						R.string.no_schedule);
				list1.schedule.add(item2);

				lists.add(list1);

			}

			// Prepending keeps days in order when an earlier week arrives from a top scroll; every
			// other mode appends.
			if (PullToRefreshBase.Mode.PULL_FROM_START.equals(mode)) {
				bean.scheudleList.addAll(0, lists);
			} else {
				bean.scheudleList.addAll(lists);
			}
			daylistAdapter.setRefresh(bean);
			return;
		}
	}

	/**
	 * 改变集团的id和时间
	 * 
	 * @param startDate
	 * @param endDate
	 * @param groupId
	 * @param groupid
	 */
	public void setChangeTime(String startDate, String endDate,String groupId,int groupid) {
		// Moves all four calendars to the given start and end days, rebuilds the list from scratch
		// with one placeholder week and requests data for it. The Sunday shift uses the end day's
		// weekday for all four calendars, so the start calendars move by the same number of days.
		preCalendar.setTimeInMillis(getdaytime(startDate));
		nextCalendar.setTimeInMillis(getdaytime(endDate));
		preCalendar1.setTimeInMillis(getdaytime(startDate));
		nextCalendar1.setTimeInMillis(getdaytime(endDate));
		// calenderHelp is built on nextCalendar before the Sunday shift below, and getWeekDays is
		// called on it after the shift.
		calenderHelp = new CalenderHelp(nextCalendar);

		int day = nextCalendar.get(Calendar.DAY_OF_WEEK);
		if (day != Calendar.SUNDAY) {
			preCalendar.add(Calendar.DAY_OF_MONTH, 1 - day);
			nextCalendar.add(Calendar.DAY_OF_MONTH, 1 - day);
			preCalendar1.add(Calendar.DAY_OF_MONTH, 1 - day);
			nextCalendar1.add(Calendar.DAY_OF_MONTH, 1 - day);
		}
		list = calenderHelp.getWeekDays();
		this.startDate = calenderHelp.startDate;
		this.endDate = calenderHelp.endDate;

		// 第一次加载的虚拟数据
		calenderHelp = new CalenderHelp(nextCalendar1);

		// Clearing drops any weeks loaded by scrolling before this call, so only the new
		// placeholder week remains.
		if (bean != null && bean.scheudleList != null)
			bean.scheudleList.clear();

		initCalenderList(Mode.PULL_FROM_END, calenderHelp.getWeekDays());
		daylistAdapter.setRefresh(bean);
		// groupid == -1 selects the personal request; any other value sends the groupId string to
		// the group request.
		if(groupid==-1){
			requesHttp(false);
		}else{
		GroupscheduleChangeTimeRequest(groupId,false);
		}
	}
	/**
	 * Re-reads the stored startDate and endDate to reposition preCalendar and nextCalendar, takes
	 * the month range from a helper on nextCalendar, then requests that range; unlike the
	 * four-argument form it leaves the cursors and the day list alone.
	 */
	public void setChangeTime(String groupId,int groupid) {
			preCalendar.setTimeInMillis(getdaytime(startDate));
			nextCalendar.setTimeInMillis(getdaytime(endDate));
			calenderHelp = new CalenderHelp(nextCalendar);

			int day = nextCalendar.get(Calendar.DAY_OF_WEEK);
			if (day != Calendar.SUNDAY) {
				preCalendar.add(Calendar.DAY_OF_MONTH, 1 - day);
				nextCalendar.add(Calendar.DAY_OF_MONTH, 1 - day);
			}
			// 第一次加载的月视图的数据
			list = calenderHelp.getMonth();
			startDate = calenderHelp.startDate;
			endDate = calenderHelp.endDate;
			
			if(groupid==-1){
				requesHttp(false);
			}else{
			GroupscheduleChangeTimeRequest(groupId,false);
			}		
	
	}

	/**
	 * 当日程发生改动的时候进行网络请求
	 * 
	 * @param GroupId
	 */
	protected void GroupscheduleRequest(String GroupId) {
		GetGroupScheduleRequest request = new GetGroupScheduleRequest(context);
		request.courtId = cache.getCourtId(context);
		request.uid = cache.getUid(context);
		request.deptId = cache.getDeptId(context);
		request.groupId = GroupId;

		request.startDate = dateFormat.format(calendar.getTime());
		// Requests one month from calendar's current day: with calendar on the 10th, the start is
		// the 10th and the end the 9th of the next month. calendar is left on that end day, so
		// callers reset it first, as getBeans does.
		calendar.add(Calendar.MONTH, 1);
		calendar.add(Calendar.DAY_OF_MONTH, -1);
		request.endDate = dateFormat.format(calendar.getTime());
		request.token = cache.getToken(context);
		request.setHttpCmdBack(new HttpCmdBack() {

			@Override
			public void onSuccess(Header[] headers, JSONObject response) {
				String content = response.toString();
				// The reply replaces bean rather than merging into it; a missing list becomes an
				// empty ArrayList, and an empty reply is not handed to the adapter.
				bean = (ScheduleListBean) gson.fromJson(content, ScheduleListBean.class);
				if (bean != null && bean.scheudleList == null) {
					bean.scheudleList = new ArrayList<ScheduleList>();
				}
				if (bean != null && bean.scheudleList != null && bean.scheudleList.size() > 0) {
					if (daylistAdapter != null) {
						daylistAdapter.setRefresh(bean);

						for (int i = 0; i < daylistAdapter.getGroupCount(); i++) {
							listView.expandGroup(i);
						}
					}

				}
			}

			@Override
			public void onFailure(Header[] headers, byte[] responseBody,
					Throwable error) {

			}
		});
		request.startRequest();
	}

	/**
	 * Advances the range to seven days starting the day after startDate: if startDate is day D,
	 * startDate becomes D+1 and endDate D+7. It reuses the shared calendar field, which is left on
	 * D+7.
	 */
	public void timeChange() {
		Date date = null;
		try {
			date = startDate == null ? null : new SimpleDateFormat("yyyy-MM-dd")
					.parse(startDate);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		calendar.setTime(date);
		calendar.add(Calendar.DAY_OF_MONTH, +1);
		date = calendar.getTime();
		startDate = new SimpleDateFormat("yyyy-MM-dd").format(date);
		calendar.add(Calendar.DAY_OF_MONTH, +6);
		date = calendar.getTime();
		endDate = new SimpleDateFormat("yyyy-MM-dd").format(date);
	}


	/**
	 * Sends startDate and endDate as they stand; dateshow true starts the request with
	 * startRequest, false with startRequestWithoutAnimation.
	 */
	protected void GroupscheduleChangeTimeRequest(String GroupId,boolean dateshow){
		GetGroupScheduleRequest request = new GetGroupScheduleRequest(context);
		request.courtId = cache.getCourtId(context);
		request.uid = cache.getUid(context);
		request.deptId = cache.getDeptId(context);
		request.groupId = GroupId;
		request.startDate =startDate;

		request.endDate = endDate;
		request.token = cache.getToken(context);
		request.setHttpCmdBack(new HttpCmdBack() {

			@Override
			public void onSuccess(Header[] headers, JSONObject response) {
				String content = response.toString();
				ScheduleListBean beans = (ScheduleListBean) gson.fromJson(content, ScheduleListBean.class);
				// The reply is merged only when bean already has days, since updateCalender only
				// fills days that bean holds.
				if (bean != null && bean.scheudleList != null && bean.scheudleList.size() > 0) {
					if (daylistAdapter != null) {
						updateCalender(beans);

						daylistAdapter.setRefresh(bean);
						if (bean != null && bean.scheudleList != null && bean.scheudleList.size() > 0) {
							for (ScheduleList item : bean.scheudleList) {

								// Counts each day's birthdays, whole-day and timed entries,
								// treating null lists as 0; a day the reply did not cover still
								// holds its placeholder and counts 1.
								int brithdayn = item.brithday == null ? 0
										: item.brithday.size();
								int allDayn = item.isWholeDaySchedule == null ? 0
										: item.isWholeDaySchedule.size();
								int scheduN = item.schedule == null ? 0
										: item.schedule.size();

								
								maps.put(item.date ,brithdayn+allDayn+scheduN);
								}
							collapseCalendarView.onRefresh(maps);
						}
						for (int i = 0; i < daylistAdapter.getGroupCount(); i++) {
							listView.expandGroup(i);
						}
					}

				}
			}

			@Override
			public void onFailure(Header[] headers, byte[] responseBody,
					Throwable error) {

			}
		});
		if(dateshow){
			request.startRequest();
		}else{
		request.startRequestWithoutAnimation();
		}
		}


	/**
	 * Same month range and calendar side effect as the one-argument form, but an empty or missing
	 * list shows a toast instead of being replaced by an empty ArrayList.
	 */
	protected void GroupscheduleRequest(String GroupId,Boolean dateshow) {
		GetGroupScheduleRequest request = new GetGroupScheduleRequest(context);
		request.courtId = cache.getCourtId(context);
		request.uid = cache.getUid(context);
		request.deptId = cache.getDeptId(context);
		request.groupId = GroupId;
		request.startDate = dateFormat.format(calendar.getTime());
		calendar.add(Calendar.MONTH, 1);
		calendar.add(Calendar.DAY_OF_MONTH, -1);
		request.endDate = dateFormat.format(calendar.getTime());
		request.token = cache.getToken(context);
		request.setHttpCmdBack(new HttpCmdBack() {

			@Override
			public void onSuccess(Header[] headers, JSONObject response) {
				String content = response.toString();
				bean = (ScheduleListBean) gson.fromJson(content,
						ScheduleListBean.class);
				if (bean != null && bean.scheudleList != null
						&& bean.scheudleList.size() > 0) {
					if (daylistAdapter != null) {
						daylistAdapter.setRefresh(bean);
						for (int i = 0; i < daylistAdapter.getGroupCount(); i++) {
							listView.expandGroup(i);
						}
					}
				} else {
					ToastUtils.show(context, "您当前日没有日程！");
				}
			}

			@Override
			public void onFailure(Header[] headers, byte[] responseBody,
					Throwable error) {

			}
		});
		request.startRequest();
	}
	/**
	 * Personal request for the week after the current startDate, moved on by timeChange; unlike
	 * the boolean form it does not update the calendar counts and always starts without animation.
	 */
	protected void requesHttp() {
		MainRequest request = new MainRequest(context);
		request.courtId = cache.getCourtId(context);
		request.uid = cache.getUid(context);
		timeChange();
		request.startDate = startDate;
		request.endDate = endDate;
		request.token = cache.getToken(context);
		request.setHttpCmdBack(new HttpCmdBack() {

			@Override
			public void onSuccess(Header[] headers, JSONObject response) {
				String content = response.toString();
				ScheduleListBean beans = gson.fromJson(content, ScheduleListBean.class);
				if (bean != null && bean.scheudleList != null && bean.scheudleList.size() > 0) {
					if (daylistAdapter != null) {
						updateCalender(beans);
						daylistAdapter.setRefresh(bean);
						for (int i = 0; i < daylistAdapter.getGroupCount(); i++) {
							listView.expandGroup(i);
						}
					}
				}
			}

			@Override
			public void onFailure(Header[] headers, byte[] responseBody,
					Throwable error) {

			}
		});
		request.startRequestWithoutAnimation();
	}

	/**
	 * Personal counterpart of GroupscheduleChangeTimeRequest: no group or department id, a range
	 * advanced by timeChange before sending, and the same merge and count update on success.
	 */
	protected void requesHttp(boolean dateshow) {
		MainRequest request = new MainRequest(context);
		request.courtId = cache.getCourtId(context);
		request.uid = cache.getUid(context);
		timeChange();
		request.startDate = startDate;
		request.endDate = endDate;
		request.token = cache.getToken(context);
		request.setHttpCmdBack(new HttpCmdBack() {

			@Override
			public void onSuccess(Header[] headers, JSONObject response) {
				String content = response.toString();
				ScheduleListBean beans = (ScheduleListBean) gson.fromJson(content, ScheduleListBean.class);
				if (bean != null && bean.scheudleList != null && bean.scheudleList.size() > 0) {
					if (daylistAdapter != null) {
						updateCalender(beans);
						daylistAdapter.setRefresh(bean);
						if (bean != null && bean.scheudleList != null && bean.scheudleList.size() > 0) {
							for (ScheduleList item : bean.scheudleList) {

								int brithdayn = item.brithday == null ? 0
										: item.brithday.size();
								int allDayn = item.isWholeDaySchedule == null ? 0
										: item.isWholeDaySchedule.size();
								int scheduN = item.schedule == null ? 0
										: item.schedule.size();

								
								maps.put(item.date ,brithdayn+allDayn+scheduN);
								}
							collapseCalendarView.onRefresh(maps);
						}
						for (int i = 0; i < daylistAdapter.getGroupCount(); i++) {
							listView.expandGroup(i);
						}
					}
				}
			}

			@Override
			public void onFailure(Header[] headers, byte[] responseBody,
					Throwable error) {

			}
		});
		if(dateshow){
		request.startRequest();
		}else{
		request.startRequestWithoutAnimation();
		}
	}
	public View getView() {
		return view;
	}
	/**
	 * For each day already in bean, copies the three lists from the first reply day with an equal
	 * date string. bean's set of days never changes, so reply days outside it are dropped, and a
	 * null or empty reply leaves bean as it is. Cost is days in bean times days in the reply.
	 */
	private void updateCalender(ScheduleListBean beans) {
		if (beans != null && beans.scheudleList != null&&beans.scheudleList.size()>0) {
			for(ScheduleList beda:bean.scheudleList){
				for(ScheduleList sa:beans.scheudleList){
					if(beda.date.equals(sa.date)){
						beda.brithday=sa.brithday;
						beda.isWholeDaySchedule=sa.isWholeDaySchedule;
						beda.schedule=sa.schedule;
						break;
					}
				}
			}
		}
		
	}
	
}

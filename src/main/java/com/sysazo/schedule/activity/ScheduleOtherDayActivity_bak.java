/*
 * Builds a view holder, not an Activity, that shows another person's schedule day by day. It has a
 * seven-day header grid above a pull-to-refresh expandable list with one group per date.
 * Construction inflates two layouts, wires the widgets in initView, fills the weekday-name grid,
 * seeds the current week in initData, then fetches that person's schedules. Each week first gets
 * one placeholder entry per day from initCalenderList, and server replies are merged into those
 * entries by date in updateCalender. Scrolling to either end of the list adds another week and
 * requests it, and scrolling also moves the header to the week of the top visible day.
 */
package com.sysazo.schedule.activity;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshExpandableListView;
import com.sysazo.bjcourt1.R;
import com.sysazo.schedule.BaseRequest;
import com.sysazo.schedule.adapter.CalenderDayAdapter;
import com.sysazo.schedule.adapter.ScheduleOthersDayListAdapter;
import com.sysazo.schedule.bean.CalenderBean;
import com.sysazo.schedule.bean.ContactBean;
import com.sysazo.schedule.bean.ScheduleDayBean;
import com.sysazo.schedule.bean.ScheduleOthersListBean;
import com.sysazo.schedule.cache.SharePreferencesCache;
import com.sysazo.schedule.request.OtherScheduleRequest;
import com.sysazo.schedule.util.AsyncImageLoaderUtil;
import com.sysazo.schedule.util.CalendarUtil;
import com.sysazo.schedule.util.CalenderHelp;
import com.sysazo.schedule.util.Loger;
import com.sysazo.schedule.util.ToastUtils;
import com.sysazo.schedule.view.CircleImageView;
import com.sysazo.schedule.view.NoScrollGridView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONObject;

public class ScheduleOtherDayActivity_bak implements PullToRefreshBase.OnRefreshListener2<ExpandableListView> {
	/**
	 * Cursors for week paging. preCalendar is moved back when earlier weeks are loaded, and
	 * nextCalendar anchors the week used when loading at the end. Both start at the current time
	 * and are moved to Sunday in initData.
	 */
	private Calendar preCalendar = null;
	private Calendar nextCalendar = null;
	private List<CalenderBean> list = null;// 记录查询周几当前时间
	private CalenderHelp calenderHelp = null;
	private TextView dateTview = null;
	private TextView name_Tview = null;

	private CalenderDayAdapter calenderAdapter = null;

	/**
	 * Backing list shared with OthersDayListAdapter, holding one entry per loaded date in display
	 * order. Earlier weeks are inserted at the front.
	 */
	private List<ScheduleDayBean> dayBeans = null;
	private ScheduleOthersDayListAdapter OthersDayListAdapter = null;
	private PullToRefreshExpandableListView otherlistView = null;
	private NoScrollGridView dateGridView = null;
	/**
	 * Records which end the last week was added at. The list's own pull mode stays DISABLED, so
	 * loading is driven by the scroll listener rather than by the refresh callbacks.
	 */
	private PullToRefreshBase.Mode refreshMode = PullToRefreshBase.Mode.DISABLED;

	private String day = null;
	private String startDate = null;// 查询一周的日程开始时间
	private String endDate = null;// 查询一周的日程结束时间

	protected final SharePreferencesCache cache = new SharePreferencesCache();
	protected final Gson gson = new Gson();
	private ContactBean.ContactItem.PersonBean personBean = null;
	private AsyncImageLoaderUtil imageLoader = null;
	private CircleImageView personlImgview = null;

	/**
	 * view is the schedule_day layout returned by getView. view2 is a separate
	 * schedule_other_index inflation, used only to look up the avatar image view.
	 */
	private View view = null;
	private View view2 = null;
	private Context context = null;

	public Calendar calendar = null;
	public int groupId = -1;
	private CalendarUtil calendarUtil = null;

	public ScheduleOtherDayActivity_bak(Context context) {
		this.context = context;
		view = LinearLayout.inflate(context, R.layout.schedule_day, null);
		view2 = LinearLayout.inflate(context, R.layout.schedule_other_index,
				null);
		preCalendar = Calendar.getInstance();
		nextCalendar = Calendar.getInstance();

		preCalendar.setTimeInMillis(System.currentTimeMillis());
		nextCalendar.setTimeInMillis(System.currentTimeMillis());
		// The helper must exist before initData, which reads getWeekDays, startDate and endDate
		// from it.
		calenderHelp = new CalenderHelp(nextCalendar);
		// Order matters: initView finds the list and grids, which initData then fills.
		initView();
		initWeekGridview();
		initData();
		// This call reads personBean.uid, so it runs only when a personBean is set.
		if (personBean != null)
			requesHttp();
	}

	/**
	 * Same setup as the one-argument constructor, but the person is known up front, so the first
	 * request always runs.
	 */
	public ScheduleOtherDayActivity_bak(Context context, ContactBean.ContactItem.PersonBean personBean) {
		this.context = context;
		this.personBean = personBean;

		view = LinearLayout.inflate(context, R.layout.schedule_day, null);
		view2 = LinearLayout.inflate(context, R.layout.schedule_other_index,
				null);
		preCalendar = Calendar.getInstance();
		nextCalendar = Calendar.getInstance();

		preCalendar.setTimeInMillis(System.currentTimeMillis());
		nextCalendar.setTimeInMillis(System.currentTimeMillis());

		calenderHelp = new CalenderHelp(nextCalendar);

		initView();

		initWeekGridview();
		initData();
		requesHttp();
	}

	/**
	 * 初始化gridview列表
	 */
	private void initWeekGridview() {
		// Each of the first seven strings from getListDate becomes a row keyed itemName and is
		// bound to R.id.today_week_item. The list must hold at least seven entries, or get(i)
		// throws.
		List<HashMap<String, String>> maps = new ArrayList<HashMap<String, String>>();
		List<String> list = CalendarUtil.getListDate();
		for (int i = 0; i < 7; i++) {
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("itemName", list.get(i));
			maps.add(map);
		}
		SimpleAdapter simpleAdapter = new SimpleAdapter(context, maps,
				R.layout.week_item, new String[] { "itemName" },
				new int[] { R.id.today_week_item });
		GridView gridView = (GridView) view.findViewById(R.id.weekGridView);
		// A transparent selector hides the default highlight on tapped weekday cells.
		gridView.setSelector(new ColorDrawable(0));
		Loger.e("weekgridview", maps.toString());
		if (gridView != null)
			gridView.setAdapter(simpleAdapter);
	}

	public View getView() {
		return view;
	}

	protected void initView() {
		imageLoader = new AsyncImageLoaderUtil(context);
		imageLoader.init(R.drawable.icon_user);

		personlImgview = (CircleImageView) view2
				.findViewById(R.id.personlsImg);

		dateTview = (TextView) view.findViewById(R.id.dateTview);
		otherlistView = (PullToRefreshExpandableListView) view
				.findViewById(R.id.daySchedule_listview);
		dateGridView = (NoScrollGridView) view.findViewById(R.id.dateGridView);

		// The built-in pull refresh is off; week paging happens in the scroll listener below.
		otherlistView.setMode(PullToRefreshBase.Mode.DISABLED);

		dateGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
			}
		});

		// Labels for the start (header) and end (footer) loading layouts of the pull-to-refresh
		// list.
		ILoadingLayout startLabels = otherlistView.getLoadingLayoutProxy(true,
				false);
		startLabels.setLastUpdatedLabel("下拉刷新");// 刷新时
		startLabels.setPullLabel("");// 可以下拉刷新
		startLabels.setRefreshingLabel("正在刷新");// 正在刷新
		startLabels.setReleaseLabel("放开以刷新");// 下来达到一定距离时，显示

		ILoadingLayout endLabels = otherlistView.getLoadingLayoutProxy(false,
				true);
		endLabels.setLastUpdatedLabel("上拉加载");// 刷新时
		endLabels.setPullLabel("");// 可以上拉刷新
		endLabels.setRefreshingLabel("正在加载...");// 正在加载
		endLabels.setReleaseLabel("放开刷新...");// 下来达到一定距离时，显示

		otherlistView.setOnScrollListener(new AbsListView.OnScrollListener() {
			int scrollState = 0;

			private int mListViewFirstItem = 0;
			private int mScreenY = 0;
			private boolean mIsScrollToUp = false;

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				this.scrollState = scrollState;
				this.scrollState = scrollState;
				// Paging runs only once scrolling settles. At the top (first visible position 0) a
				// previous week is prepended. Otherwise, at the bottom (last visible position is
				// the final item) the week at nextCalendar is appended. The return stops both from
				// running in one stop.
				if (scrollState == SCROLL_STATE_IDLE) {
					if (view.getFirstVisiblePosition() <= 0) {// 向上滚动到头
						refreshMode = PullToRefreshBase.Mode.PULL_FROM_START;
						preCalendar.add(Calendar.DATE, -7);
						calenderHelp = new CalenderHelp(preCalendar);
						list = calenderHelp.getWeekDays();
						startDate = calenderHelp.startDate;
						endDate = calenderHelp.endDate;
						preCalendar.add(Calendar.DATE, -7);
						initCalenderList(refreshMode, list);// 把日期列表装到dayBeans上
						OthersDayListAdapter.setRefresh(dayBeans);
						// Groups are re-expanded after every reload so that each day's schedules
						// stay visible.
						for (int i = 0; i < OthersDayListAdapter
								.getGroupCount(); i++) {
							otherlistView.getRefreshableView().expandGroup(i);
						}
						// Fetches the new startDate to endDate range through the non-animated
						// request path; the reply is merged into the placeholders just added.
						requesHttp(false);
						return;
					}
					if (view.getLastVisiblePosition() == view.getCount() - 1) {
						refreshMode = PullToRefreshBase.Mode.PULL_FROM_END;
						calenderHelp = new CalenderHelp(nextCalendar);
						list = calenderHelp.getWeekDays();
						startDate = calenderHelp.startDate;
						endDate = calenderHelp.endDate;
						calenderAdapter.setRefresh(list);
						initCalenderList(refreshMode, list);// 把日期列表装到dayBeans上
						for (int i = 0; i < OthersDayListAdapter
								.getGroupCount(); i++) {
							otherlistView.getRefreshableView().expandGroup(i);
						}
						requesHttp(false);
					}
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {

				// On every scroll, the R.id.date_day tag of the first visible row, parsed as
				// yyyy-MM-dd, drives the header grid.
				if (view.getChildAt(0) != null) {
					String dateX = view.getChildAt(0).getTag(R.id.date_day)
							+ "";

					if (dateX == null || dateX.isEmpty()) {
						return;

					}
					// When setRefresh(dateX) returns false, the header week is rebuilt from the
					// Sunday of that date's week, and the date is then set again on the new list.
					if (calenderAdapter.setRefresh(dateX) == false) {
						// 如果相同则什么也不做
						Calendar c = Calendar.getInstance();
						try {

							Date date = new SimpleDateFormat("yyyy-MM-dd")
									.parse(dateX);
							c.setTime(date);
							// Setting DAY_OF_WEEK to SUNDAY keeps the calendar's week fields,
							// giving the Sunday of that week as the default locale counts weeks.
							// For example, a Wednesday moves back 3 days when weeks start on
							// Sunday.
							c.set(Calendar.DAY_OF_WEEK, Calendar.SUNDAY);
							calenderHelp = new CalenderHelp(c);
							list.clear();
							list = calenderHelp.getWeekDays();
							calenderAdapter.setRefresh(list);
							calenderAdapter.setRefresh(dateX);
							Loger.e("onScroll", dateX);

						} catch (ParseException e) {
							// A parse failure is only logged, and the header stays on its previous
							// week.
							e.printStackTrace();
						}
					}

				}

			}

		});

	}

	public void setPersonBean(ContactBean.ContactItem.PersonBean personBean) {
		this.personBean = personBean;
	}

	/**
	 * Creates the adapter over the empty dayBeans, moves both cursors back to Sunday, then loads
	 * the current week's dates as placeholders. Must run after initView, because it uses
	 * otherlistView and dateGridView.
	 */
	protected void initData() {
		calendar = Calendar.getInstance();
		dayBeans = new ArrayList<ScheduleDayBean>();

		OthersDayListAdapter = new ScheduleOthersDayListAdapter(context,
				otherlistView, dayBeans);
		otherlistView.setAdapter(OthersDayListAdapter);

		preCalendar.setTimeInMillis(System.currentTimeMillis());
		nextCalendar.setTimeInMillis(System.currentTimeMillis());
		// DAY_OF_WEEK is 1 for Sunday. For example, Thursday is 5, so both cursors move by 1 - 5 =
		// -4 days to the preceding Sunday.
		int dayOfWeek = nextCalendar.get(Calendar.DAY_OF_WEEK);
		if (dayOfWeek != 1) {
			preCalendar.add(Calendar.DATE, 1 - dayOfWeek);
			nextCalendar.add(Calendar.DATE, 1 - dayOfWeek);
		}

		// These values come from the helper built in the constructor, and startDate and endDate
		// become the range of the first request.
		list = calenderHelp.getWeekDays();
		startDate = calenderHelp.startDate;
		endDate = calenderHelp.endDate;

		calenderAdapter = new CalenderDayAdapter(context, list);
		dateGridView.setAdapter(calenderAdapter);

		// 初始化日期列表
		initCalenderList(PullToRefreshBase.Mode.PULL_FROM_END, list);
		OthersDayListAdapter.setRefresh(dayBeans);
		for (int i = 0; i < OthersDayListAdapter.getGroupCount(); i++) {
			otherlistView.getRefreshableView().expandGroup(i);
		}

	}

	/**
	 * Fetches the person's schedules for startDate to endDate with the cached court, department,
	 * user and token. personBean must be set, because its uid is read unguarded.
	 */
	protected void requesHttp() {
		OtherScheduleRequest request = new OtherScheduleRequest(context);

		request.courtId = cache.getCourtId(context);
		request.deptId = cache.getDeptId(context);
		request.otherUid = personBean.uid + "";
		request.uid = cache.getUid(context);
		request.startDate = startDate;
		request.endDate = endDate;
		request.token = cache.getToken(context);
		request.setHttpCmdBack(new BaseRequest.HttpCmdBack() {

			@Override
			public void onSuccess(Header[] headers, JSONObject json) {
				String jsonString = json.toString();
				ScheduleOthersListBean bean = null;
				bean = gson.fromJson(jsonString, ScheduleOthersListBean.class);
				// Only a non-empty list is merged. An empty or missing list shows a toast instead,
				// whereas the boolean variant stays silent.
				if (bean != null && bean.scheudleList != null
						&& bean.scheudleList.size() > 0) {
					if (OthersDayListAdapter != null) {
						updateCalender(bean);
						OthersDayListAdapter.setRefresh(dayBeans);
						for (int i = 0; i < OthersDayListAdapter
								.getGroupCount(); i++) {
							otherlistView.getRefreshableView().expandGroup(i);
						}
					}
				} else {
					ToastUtils.show(context, "他当前日没有日程！");
				}
			}

			// Failures are ignored, so the placeholders stay in place.
			@Override
			public void onFailure(Header[] headers, byte[] responseBody,
					Throwable error) {

			}
		});
		request.startRequest();
	}

	/**
	 * Sends the same request as requesHttp(). b chooses startRequest when true or
	 * startRequestWithoutAnimation when false, and the scroll paging passes false.
	 */
	protected void requesHttp(boolean b) {
		OtherScheduleRequest request = new OtherScheduleRequest(context);

		request.courtId = cache.getCourtId(context);
		request.deptId = cache.getDeptId(context);
		request.otherUid = personBean.uid + "";
		request.uid = cache.getUid(context);
		request.startDate = startDate;
		request.endDate = endDate;
		request.token = cache.getToken(context);
		request.setHttpCmdBack(new BaseRequest.HttpCmdBack() {

			@Override
			public void onSuccess(Header[] headers, JSONObject json) {
				String jsonString = json.toString();
				ScheduleOthersListBean bean = null;
				bean = gson.fromJson(jsonString, ScheduleOthersListBean.class);
				if (bean != null && bean.scheudleList != null
						&& bean.scheudleList.size() > 0) {
					if (OthersDayListAdapter != null) {
						updateCalender(bean);
						OthersDayListAdapter.setRefresh(dayBeans);
						for (int i = 0; i < OthersDayListAdapter
								.getGroupCount(); i++) {
							otherlistView.getRefreshableView().expandGroup(i);
						}
					}
				}
			}

			@Override
			public void onFailure(Header[] headers, byte[] responseBody,
					Throwable error) {

			}
		});
		if (b)
			request.startRequest();
		else
			request.startRequestWithoutAnimation();
	}

	/**
	 * Both refresh callbacks are empty, because the list mode is DISABLED and paging comes from
	 * the scroll listener.
	 */
	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ExpandableListView> refreshView) {
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ExpandableListView> refreshView) {
	}

	/**
	 * 初始化scheuleDayBen里的当前日期
	 * 
	 * @param mode
	 * @param calenderBeans
	 */
	private void initCalenderList(PullToRefreshBase.Mode mode, List<CalenderBean> calenderBeans) {
		// Null or empty input leaves dayBeans untouched.
		if (calenderBeans == null || calenderBeans.size() <= 0) {
			return;
		}
		List<ScheduleDayBean> lists = new ArrayList<ScheduleDayBean>();

		ScheduleDayBean dayBean = null;
		// Used only as the outer instance needed to create the inner Schedule objects.
		dayBean = new ScheduleDayBean();
		for (CalenderBean calenderBean : calenderBeans) {
			ScheduleDayBean scheduleList = new ScheduleDayBean();
			scheduleList.date = calenderBean.solarDate;
			scheduleList.schedules = new ArrayList<ScheduleDayBean.Schedule>();

			// Every day starts with one placeholder schedule, with id -1001 and the no_schedule
			// title. updateCalender replaces the whole list for days the server returns.
			ScheduleDayBean.Schedule scheduleItem = dayBean.new Schedule();
			scheduleItem.id = -1001;
			scheduleItem.title = context.getResources().getString(
					R.string.no_schedule);
			scheduleList.schedules.add(scheduleItem);
			lists.add(scheduleList);
		}

		// PULL_FROM_START prepends so that earlier weeks appear above; any other mode appends.
		// Nothing here removes entries, so each call lengthens dayBeans by the number of days
		// given, for example 7 for a week.
		if (PullToRefreshBase.Mode.PULL_FROM_START.equals(mode)) {
			dayBeans.addAll(0, lists);
		} else {
			dayBeans.addAll(lists);
		}
		OthersDayListAdapter.setRefresh(dayBeans);
	}

	/**
	 * For each loaded day, the first reply day with an equal date string replaces its schedules
	 * list, and days absent from the reply keep the placeholder. The cost is loaded days times
	 * reply days.
	 */
	private void updateCalender(ScheduleOthersListBean scheduleListBean) {
		if (scheduleListBean == null
				|| scheduleListBean.getScheduleList() == null
				|| scheduleListBean.getScheduleList().size() <= 0) {
			return;
		}

		for (ScheduleDayBean item : dayBeans) {
			for (ScheduleDayBean item2 : scheduleListBean.getScheduleList()) {
				if (item.date.equals(item2.date)) {
					item.schedules = item2.schedules;
					break;
				}
			}
		}
	}
}

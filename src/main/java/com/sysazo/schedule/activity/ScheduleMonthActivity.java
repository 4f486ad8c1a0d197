/*
 * Builds a scrollable month calendar view whose day cells show schedule counts and whose bottom
 * panel lists the schedules of one chosen day. The constructor inflates the layout, then initView
 * wires the day grid, initWeekGridview fills the weekday header and initData loads the first block
 * of days and its date range. Each successful request writes per-day counts into the grid
 * adapter's own list and appends day beans to beans, which setDayListView then searches by date
 * string. preCalendar and nextCalendar anchor the earlier and later blocks loaded while scrolling,
 * and startDate and endDate carry the range of the latest CalenderHelp to the next request.
 */
package com.sysazo.schedule.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;
import android.util.Log;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.google.gson.Gson;
import com.sysazo.bjcourt1.R;
import com.sysazo.schedule.BaseRequest;
import com.sysazo.schedule.DateChangerOnListener;
import com.sysazo.schedule.adapter.CalenderDayAdapter;
import com.sysazo.schedule.adapter.MainGroupListAdapter;
import com.sysazo.schedule.adapter.ScheduleDayAdapter1;
import com.sysazo.schedule.bean.CalenderBean;
import com.sysazo.schedule.bean.GroupListBean;
import com.sysazo.schedule.bean.ScheduleDayBean;
import com.sysazo.schedule.bean.ScheduleListBean;
import com.sysazo.schedule.cache.SharePreferencesCache;
import com.sysazo.schedule.request.GroupListRequest;
import com.sysazo.schedule.request.GroupScheduleRequest;
import com.sysazo.schedule.request.MainRequest;
import com.sysazo.schedule.util.CalendarUtil;
import com.sysazo.schedule.util.CalenderHelp;
import com.sysazo.schedule.util.DateFormatUtil;
import com.sysazo.schedule.util.Loger;
import com.sysazo.schedule.view.WeekViewEvent;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONObject;

public class ScheduleMonthActivity {
	/**
	 * Static, so it is shared by every instance: -1 makes requesHttp(int) send the personal
	 * MainRequest, and any other value sends a GroupScheduleRequest for that group.
	 */
	public static int groupId = -1;
	private int mMonthViewCurrentMonth = 0;
	private int mMonthViewCurrentYear = 0;
	private int iFirstDayOfWeek = Calendar.MONDAY;
	private ScheduleListBean bean = null;
	/**
	 * Day cells of the grid; request callbacks re-point it at adapter.getList() so counts land on
	 * the cells the adapter actually shows.
	 */
	public List<CalenderBean> list = null;
	private List<WeekViewEvent> events = new ArrayList<WeekViewEvent>();
	/**
	 * Month anchor for blocks prepended when the grid is scrolled near its top; clearBeans resets
	 * it to now and setDate resets it to the start date.
	 */
	public Calendar preCalendar = null;
	/**
	 * Month anchor for appended blocks and for the block rebuilt by clearBeans and setDate.
	 */
	public Calendar nextCalendar = null;
	public CalenderHelp calenderHelp = null;
	private TextView dateTview = null;
	private GridView gridView = null;
	public CalenderDayAdapter adapter = null;
	private LinearLayout buttomLayout = null;
	private LinearLayout msgLayout = null;

	private ListView dayListView = null;
	private ScheduleDayAdapter1 dayAdapter = null;

	/**
	 * Day schedule beans gathered from successful requests and emptied only by clearBeans and
	 * setDate; because setDayListView stops at the first match, a bean loaded earlier for a date
	 * wins over a later one.
	 */
	public List<ScheduleDayBean> beans = new ArrayList<ScheduleDayBean>();
	private DateFormatUtil dateFormatUtil = new DateFormatUtil();

	private ListView listView = null;
	public MainGroupListAdapter groupListAdapter = null;
	public GroupListBean groupListBean = null;
	private View view = null;
	private Context context = null;

	/**
	 * Range of the CalenderHelp built last; every request sends these values, so they must be set
	 * before requesHttp is called.
	 */
	public String startDate = null;
	public String endDate = null;
	protected final SharePreferencesCache cache = new SharePreferencesCache();
	protected final Gson gson = new Gson();
	/**
	 * Read once when the object is made and never moved afterwards, so setDayList always uses the
	 * construction day.
	 */
	private final Calendar calendar = Calendar.getInstance();
	/**
	 * Solar date of the tapped cell, or null when none is selected, in which case the day list
	 * falls back to today.
	 */
	private String currDate = null;
	private DateChangerOnListener dateChangerOnListener = null;

	/**
	 * Order matters: initView must run first so gridView exists for the adapter, and calenderHelp
	 * must exist before initData reads its days and range. No request is sent here; loading starts
	 * through requesHttp, clearBeans, setDate or onRefush.
	 */
	public ScheduleMonthActivity(Context mContext) {
		view = LinearLayout.inflate(mContext, R.layout.schedule_month, null);
		context = mContext;
		preCalendar = Calendar.getInstance();
		nextCalendar = Calendar.getInstance();
		preCalendar.setTimeInMillis(System.currentTimeMillis());
		nextCalendar.setTimeInMillis(System.currentTimeMillis());
		calenderHelp = new CalenderHelp(nextCalendar);
		initView();
		initWeekGridview();
		initData();
	}

	public void setDateChangerListener(DateChangerOnListener onListener) {
		this.dateChangerOnListener = onListener;
	}

	protected void initView() {
		gridView = (GridView) view.findViewById(R.id.calemderGview);
		// A tap opens the bottom panel, moves the single checked mark to the tapped cell, and
		// shows that day's schedules from beans without a new request.
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				IndexActivity.isOpen = true;
				setShowDayScheduleList(IndexActivity.isOpen,
						IndexActivity.stateTview);
				for (CalenderBean temBean : list) {
					temBean.isChecked = false;
				}
				list.get(position).isChecked = true;
				adapter.setRefresh(list);
				currDate = list.get(position).solarDate;
				Log.i("schedule", "currDate--" + currDate);
				setDayListView(currDate);
			}
		});
		// A long press passes the cell's solar date to ScheduleSubscribeActivity as the "date"
		// extra and consumes the event.
		gridView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent();
				intent.putExtra("date", list.get(position).solarDate);
				intent.setClass(context, ScheduleSubscribeActivity.class);
				context.startActivity(intent);
				return true;
			}
		});
		dayListView = (ListView) view.findViewById(R.id.daylistView);
		dayAdapter = new ScheduleDayAdapter1(context, dayListView, null);
		dayListView.setAdapter(dayAdapter);

		// Near the top prepend the previous month, at the bottom append the next one
		gridView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				if (scrollState == SCROLL_STATE_IDLE) {
					if (view.getFirstVisiblePosition() < 10) {
						preCalendar.add(Calendar.MONTH, -1);
						calenderHelp = new CalenderHelp(preCalendar);
						List<CalenderBean> beans = calenderHelp.getDays();
						startDate = calenderHelp.startDate;
						endDate = calenderHelp.endDate;
						gridView.scrollTo(0, 0);
						preCalendar.add(Calendar.MONTH, -1);
						adapter.setOnPreRefresh(beans);
						// The request covers only the prepended block, since startDate and endDate
						// were just set to its range.
						requesHttp(groupId);
					} else if (view.getLastVisiblePosition() == (view.getCount() - 1)) {
						// The appended block is built from nextCalendar as it stands; this
						// listener does not move nextCalendar itself.
						calenderHelp = new CalenderHelp(nextCalendar);
						List<CalenderBean> beans = calenderHelp.getDays();
						startDate = calenderHelp.startDate;
						endDate = calenderHelp.endDate;
						adapter.setOnRefresh(beans);
						requesHttp(groupId);
					}
				}

			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {

			}
		});
		msgLayout = (LinearLayout) view.findViewById(R.id.msg_layout);
		buttomLayout = (LinearLayout) view.findViewById(R.id.bottom_layout);
	}

	private void initWeekGridview() {
		List<HashMap<String, String>> gridData = new ArrayList<HashMap<String, String>>();
		// getListDate must return at least seven labels; only the first seven become header cells,
		// one per weekday column.
		List<String> strList = CalendarUtil.getListDate();
		for (int i = 0; i < 7; i++) {
			HashMap<String, String> item = new HashMap<String, String>();
			item.put("itemName", strList.get(i));
			gridData.add(item);
		}
		SimpleAdapter gridItemAdapter = new SimpleAdapter(context, gridData,
				R.layout.week_item, new String[] { "itemName" },
				new int[] { R.id.today_week_item });
		GridView gridView = (GridView) view.findViewById(R.id.weekGridView);
		gridView.setSelector(new ColorDrawable(0));
		if (gridView != null)
			gridView.setAdapter(gridItemAdapter);
	}

	protected void initData() {
		events = new ArrayList<WeekViewEvent>();
		list = calenderHelp.getDays();
		// The adapter is made only once; on later calls from onRefush it keeps its own list, while
		// list here is a new one from getDays until a request callback re-points it at
		// adapter.getList().
		if (adapter == null) {
			adapter = new CalenderDayAdapter(context, gridView, list);
			gridView.setAdapter(adapter);
		}
		startDate = calenderHelp.startDate;
		endDate = calenderHelp.endDate;
		// The group list starts from an empty GroupListBean until requesHttpGetGroup replaces it.
		groupListBean = new GroupListBean();
		groupListAdapter = new MainGroupListAdapter(context,
				groupListBean.groups);
	}

	public View getView() {
		return view;
	}


	/**
	 * Returns the view to the current month: closes the panel flag, rebuilds the days from now,
	 * forgets loaded beans and the selected day, then requests counts for the new range.
	 */
	public void clearBeans() {
		IndexActivity.isOpen = false;
		preCalendar.setTimeInMillis(System.currentTimeMillis());
		nextCalendar.setTimeInMillis(System.currentTimeMillis());
		calenderHelp = new CalenderHelp(nextCalendar);
		list.clear();
		list = calenderHelp.getDays();
		startDate = calenderHelp.startDate;
		endDate = calenderHelp.endDate;
		beans.clear();
		currDate = null;
		adapter.setRefresh(list);
		requesHttp(groupId);

	}

	/**
	 * Personal schedule request for startDate to endDate, using the court, user and token held in
	 * the preference cache.
	 */
	protected void requesHttp() {
		MainRequest request = new MainRequest(context);
		request.courtId = cache.getCourtId(context);
		request.uid = cache.getUid(context);
		request.startDate = startDate;
		request.endDate = endDate;
		request.token = cache.getToken(context);
		request.setHttpCmdBack(new BaseRequest.HttpCmdBack() {

			@Override
			public void onSuccess(Header[] headers, JSONObject jObject) {
				String jsonString = jObject.toString();
				bean = gson.fromJson(jsonString, ScheduleListBean.class);
				// Counts are written onto the adapter's list so that cells from prepended or
				// appended blocks receive them too.
				list = adapter.getList();
				if (bean != null && bean.scheudleList != null
						&& bean.scheudleList.size() > 0) {
					for (CalenderBean calenderBean : list) {
						for (ScheduleListBean.ScheduleList scheduleList : bean.scheudleList) {
							if (calenderBean.solarDate.equals(scheduleList.date)) {
								// The count is the sum of three lists, with a null list counting
								// as zero: 2 birthdays, no whole-day list and 3 schedules give 5.
								int birthdaysize = scheduleList.brithday == null ? 0
										: scheduleList.brithday.size();
								int isWholeDayScheduleSize = scheduleList.isWholeDaySchedule == null ? 0
										: scheduleList.isWholeDaySchedule
												.size();
								int scheduleSize = scheduleList.schedule == null ? 0
										: scheduleList.schedule.size();
								calenderBean.count = birthdaysize
										+ isWholeDayScheduleSize + scheduleSize;
							}
						}
					}
					beans.addAll(bean.getScheduleList());
				}
				if (adapter != null) {
					adapter.setRefresh(list);
				}
				// After each success the panel is shown or hidden by the shared open flag and the
				// day list is reloaded, so fresh beans appear for the selected day.
				setShowDayScheduleList(IndexActivity.isOpen,
						IndexActivity.stateTview);

			}

			@Override
			public void onFailure(Header[] headers, byte[] responseBody, Throwable error) {

			}
		});
		request.startRequestWithoutAnimation();
	}

	@SuppressLint("NewApi")
	public void setShowDayScheduleList(boolean isShow, TextView stateTview) {
		if (isShow == true) {
			buttomLayout.setVisibility(View.VISIBLE);
			if (stateTview != null) {
				stateTview.setBackground(context.getResources().getDrawable(
						R.drawable.list_statue_select_hover));
			}
		} else {
			buttomLayout.setVisibility(View.GONE);
			if (stateTview != null) {
				stateTview.setBackground(context.getResources().getDrawable(
						R.drawable.list_statue_select));
			}
		}
		// Whatever isShow is, the day list is then reloaded for the selected day, or for today in
		// yyyy-MM-dd form when no day is selected.
		Calendar nowCalendar = Calendar.getInstance();
		nowCalendar.setTimeInMillis(System.currentTimeMillis());
		String date = currDate != null ? currDate
				: dateFormatUtil.getDate(nowCalendar.getTime(), "yyyy-MM-dd");
		setDayListView(date);



	}

	@SuppressLint("NewApi")
	public void setShowTodayScheduleList(boolean isShow, TextView stateTview,
			String date) {
		if (isShow == true) {
			dayListView.setVisibility(View.VISIBLE);
			stateTview.setBackground(context.getResources().getDrawable(
					R.drawable.list_statue_select_hover));
			setDayListView(date);
		} else {
			dayListView.setVisibility(View.GONE);
			stateTview.setBackground(context.getResources().getDrawable(
					R.drawable.list_statue_select));
		}

	}

	/**
	 * Returns whatever list the current bean holds; requesHttpGetGroup and refreshGroupListAdapter
	 * replace that bean.
	 */
	public List<GroupListBean.GroupBean> getGroupList() {
		if (groupListBean.groups != null && groupListBean.groups.size() != 0) {
			Loger.e("fffffuccccck", groupListBean.groups.size() + "");
		}
		return groupListBean.groups;
	}

	/**
	 * The adapter is cleared first, so a date with no bean shows the message layout instead of the
	 * previous day's items; the match is an exact string comparison with bean.date.
	 */
	private void setDayListView(String date) {
		dayAdapter.setRefresh(null);
		for (ScheduleDayBean bean : beans) {
			if (bean.date.equals(date)) {
				dayAdapter.setRefresh(bean.schedules);
				break;
			}
		}
		if (dayAdapter.getCount() > 0) {
			msgLayout.setVisibility(View.GONE);
			dayListView.setVisibility(View.VISIBLE);
		} else {
			dayListView.setVisibility(View.GONE);
			msgLayout.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Fetches the groups with an empty keyword, replaces groupListBean and pushes its groups into
	 * groupListAdapter.
	 */
	public void requesHttpGetGroup() {
		GroupListRequest request2 = new GroupListRequest(context);
		request2.courtId = cache.getCourtId(context);
		request2.uid = cache.getUid(context);
		request2.keyWord = "";
		request2.token = cache.getToken(context);
		request2.setHttpCmdBack(new BaseRequest.HttpCmdBack() {
			@Override
			public void onSuccess(Header[] headers, JSONObject json) {
				String jsonString = json.toString();
				groupListBean = gson.fromJson(jsonString, GroupListBean.class);
				groupListAdapter.setOnRefresh(groupListBean.groups);
				Loger.e("groupListBean", groupListBean.groups.size() + "");
			}

			@Override
			public void onFailure(Header[] headers, byte[] responseBody, Throwable error) {

			}
		});
		request2.startRequest();
	}

	/**
	 * Only swaps in an empty bean; groupListAdapter keeps showing its old groups until
	 * requesHttpGetGroup refreshes it.
	 */
	public void refreshGroupListAdapter() {
		groupListBean = new GroupListBean();
	}
	/**
	 * Rebinds the views and listeners, rebuilds the days from calenderHelp as it currently stands,
	 * then requests counts; beans and currDate are kept.
	 */
	public void onRefush(){
		initView();
		initWeekGridview();
		initData();
		requesHttp(groupId);
	}
	

	/**
	 * The version name is parsed as a float, so "2.1" gives 2.1f; a missing package leaves 1.0f,
	 * while a name like "2.1.3" makes Float.parseFloat throw NumberFormatException.
	 */
	public float getVersion() {
		float version = 1.0f;
		PackageManager packageManager = context.getPackageManager();
		PackageInfo packInfo;
		try {
			packInfo = packageManager.getPackageInfo(context.getPackageName(),
					0);
			String getVersion = packInfo.versionName;
			version = Float.parseFloat(getVersion);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return version;
	}

	/**
	 * Group requests also send the department id and the group as a string, and their callback
	 * refreshes the grid only when at least one entry came back; it leaves the bottom panel
	 * untouched.
	 */
	public void requesHttp(int group) {
		if (group == -1) {
			requesHttp();
		} else {
			GroupScheduleRequest request = new GroupScheduleRequest(context);
			request.courtId = cache.getCourtId(context);
			request.uid = cache.getUid(context);
			request.deptId = cache.getDeptId(context);
			request.startDate = startDate;
			request.endDate = endDate;
			request.groupId = group + "";
			request.token = cache.getToken(context);
			request.setHttpCmdBack(new BaseRequest.HttpCmdBack() {
				@Override
				public void onSuccess(Header[] headers, JSONObject json) {
					String jsonString = json.toString();
					// The list is re-pointed at the adapter's list before parsing, so counts reach
					// cells from every loaded block.
					list = adapter.getList();
					bean = gson.fromJson(jsonString, ScheduleListBean.class);
					if (bean != null && bean.scheudleList != null
							&& bean.scheudleList.size() > 0) {
						for (CalenderBean calenderBean : list) {
							for (ScheduleListBean.ScheduleList scheduleList : bean.scheudleList) {
								if (calenderBean.solarDate
										.equals(scheduleList.date)) {
									int birthdaysize = scheduleList.brithday == null ? 0
											: scheduleList.brithday.size();
									int isWholeDayScheduleSize = scheduleList.isWholeDaySchedule == null ? 0
											: scheduleList.isWholeDaySchedule
													.size();
									int scheduleSize = scheduleList.schedule == null ? 0
											: scheduleList.schedule.size();
									calenderBean.count = birthdaysize
											+ isWholeDayScheduleSize
											+ scheduleSize;
								}
							}
						}
						if (adapter != null) {
							adapter.setRefresh(list);
						}
						beans.addAll(bean.getScheduleList());
					}
				}

				@Override
				public void onFailure(Header[] headers, byte[] responseBody, Throwable error) {

				}
			});
			request.startRequestWithoutAnimation();

		}

	}

	/**
	 * Returns the milliseconds of local midnight for a yyyy-MM-dd string; the input must parse,
	 * because a ParseException leaves dt2 null and the following getTime call then throws
	 * NullPointerException.
	 */
	public long getdaytime(String datetime) {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		Date dt2 = null;
		try {
			dt2 = sdf.parse(datetime);
		} catch (ParseException e1) {
			e1.printStackTrace();
		}
		long day = dt2.getTime();
		return day;

	}

	/**
	 * Anchors preCalendar at the start date and builds the grid from the end date, then clears the
	 * loaded beans and the selection before requesting counts for the new range.
	 */
	public void setDate(String startDate, String enddate) {
		preCalendar.setTimeInMillis(getdaytime(startDate));
		nextCalendar.setTimeInMillis(getdaytime(enddate));
		calenderHelp = new CalenderHelp(nextCalendar);
		list.clear();
		list = calenderHelp.getDays();
		this.startDate = calenderHelp.startDate;
		this.endDate = calenderHelp.endDate;
		adapter.setRefresh(list);
		beans.clear();
		currDate = null;
		requesHttp(groupId);
	}

	public void setDayList() {
		// Month and day are zero-padded as yyyy-MM-dd, so the fifth day of March becomes <year>-03-05.
		// setDayListView only matches bean dates written in that same form.
		String date = dateFormatUtil.getDate(calendar.getTime(), "yyyy-MM-dd");
		setDayListView(date);
	}

}

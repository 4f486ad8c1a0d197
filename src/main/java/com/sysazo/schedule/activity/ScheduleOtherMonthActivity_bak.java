/*
 * Builds the month-calendar page for one person, as a plain helper that inflates its own view for
 * a host screen. CalenderHelp turns a Calendar into the grid's day cells plus a startDate/endDate
 * range. requesHttp sends that range with the person's uid, writes per-day entry counts into the
 * matching cells, and refreshes the grid. When the grid stops at its top, the helper loads the
 * month before; when it stops at its bottom, it builds days from nextCalendar.
 * setShowDayScheduleList opens a list showing today's entries taken from the accumulated
 * responses.
 */
package com.sysazo.schedule.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.AbsListView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.google.gson.Gson;
import com.sysazo.bjcourt1.R;
import com.sysazo.schedule.BaseRequest;
import com.sysazo.schedule.adapter.CalenderDayAdapter;
import com.sysazo.schedule.adapter.MainGroupListAdapter;
import com.sysazo.schedule.adapter.ScheduleDayAdapter1;
import com.sysazo.schedule.bean.CalenderBean;
import com.sysazo.schedule.bean.ContactBean;
import com.sysazo.schedule.bean.GroupListBean;
import com.sysazo.schedule.bean.ScheduleDayBean;
import com.sysazo.schedule.bean.ScheduleListBean;
import com.sysazo.schedule.cache.SharePreferencesCache;
import com.sysazo.schedule.request.OtherScheduleRequest;
import com.sysazo.schedule.util.CalendarUtil;
import com.sysazo.schedule.util.CalenderHelp;
import com.sysazo.schedule.util.DateFormatUtil;
import com.sysazo.schedule.util.Loger;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONObject;

public class ScheduleOtherMonthActivity_bak {

	private int mMonthViewCurrentMonth = 0;

	private int mMonthViewCurrentYear = 0;

	// 基准：星期几为第一天：1:星期日 2：星期一 7：星期六
	private int iFirstDayOfWeek = Calendar.MONDAY;

	public ScheduleListBean bean = null;

	private Calendar preCalendar = null;

	private Calendar nextCalendar = null;

	private List<CalenderBean> list = null;

	private CalenderHelp calenderHelp = null;

	private TextView dateTview = null;// 模块日期标题

	private GridView gridView = null;// 月日历

	private CalenderDayAdapter adapter = null;

	private ListView dayListView = null;

	private ScheduleDayAdapter1 dayAdapter = null;

	/**
	 * Gathers the day entries from every successful response; setDayListView searches it by date.
	 */
	private List<ScheduleDayBean> beans = new ArrayList<ScheduleDayBean>();

	private DateFormatUtil dateFormatUtil = new DateFormatUtil();

	private int groupId = -1;

	private PopupWindow popupMenu = null;

	private ListView listView = null;

	private MainGroupListAdapter groupListAdapter = null;

	private GroupListBean groupListBean = null;

	private View view = null;
	
	private String startDate = null;

	private String endDate = null;

	private Context context = null;
	
	private ContactBean.ContactItem.PersonBean personBean = null;
	//地址临时保存
	  protected String personUrl="";
	  //存取数据
	  protected final SharePreferencesCache cache = new SharePreferencesCache();
	 //json解析
	  protected final Gson gson=new Gson();

	/**
	 * Without a personBean, the requesHttp call below returns at once, so this page shows days but
	 * no counts.
	 */
	public ScheduleOtherMonthActivity_bak(Context context) {
		// The view is inflated first because initView and initWeekGridview look up their children
		// inside it.
		view = LinearLayout.inflate(context, R.layout.schedule_month, null);
		this.context = context;
		preCalendar = Calendar.getInstance();
		nextCalendar = Calendar.getInstance();
		// Both calendars start at now: preCalendar steps backward on top scrolls, and nextCalendar
		// feeds bottom scrolls.
		preCalendar.setTimeInMillis(System.currentTimeMillis());
		nextCalendar.setTimeInMillis(System.currentTimeMillis());
		// The helper built from the current month supplies the initial cells and request range
		// used by initData.
		calenderHelp = new CalenderHelp(nextCalendar);
		initView();
		initWeekGridview();
		initData();
		requesHttp(true);
	}

	public ScheduleOtherMonthActivity_bak(Context context,
			ContactBean.ContactItem.PersonBean personBean) {
		view = LinearLayout.inflate(context, R.layout.schedule_month, null);
		this.context = context;
		this.personBean = personBean;
		preCalendar = Calendar.getInstance();
		nextCalendar = Calendar.getInstance();
		preCalendar.setTimeInMillis(System.currentTimeMillis());
		nextCalendar.setTimeInMillis(System.currentTimeMillis());
		calenderHelp = new CalenderHelp(nextCalendar);
		initView();
		initWeekGridview();
		initData();
		requesHttp(true);
	}

	protected void initView() {

		gridView = (GridView) view.findViewById(R.id.calemderGview);
		gridView.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view,
					int scrollState) {
				// Paging is checked only once scrolling has stopped, not on every scroll frame.
				if (scrollState == SCROLL_STATE_IDLE) {
					// 在此函数中控制滚动到最顶端和和最底端的时候要完成的动作
					if (view.getFirstVisiblePosition() < 10) {// 滑动到最顶端
						// Steps back one month and rebuilds the days and the request range from
						// it.
						preCalendar.add(Calendar.MONTH, -1);
						calenderHelp = new CalenderHelp(preCalendar);
						List<CalenderBean> beans = calenderHelp.getDays();
						startDate = calenderHelp.startDate;
						endDate = calenderHelp.endDate;
						gridView.scrollTo(0, 0);
						// 往前移一个月
						preCalendar.add(Calendar.MONTH,-1);
						// The previous month's cells are handed to the adapter through
						// setOnPreRefresh, then fetched without the loading animation.
						adapter.setOnPreRefresh(beans);
						requesHttp(false);
					} else if (view.getLastVisiblePosition() == view.getCount() - 1) {// 滑动到最底部
						calenderHelp = new CalenderHelp(nextCalendar);
						List<CalenderBean> beans = calenderHelp.getDays();
						startDate = calenderHelp.startDate;
						endDate = calenderHelp.endDate;
						adapter.setOnRefresh(beans);
						requesHttp(false);
					}
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {

			}
		});
		dayListView = (ListView) view.findViewById(R.id.daylistView);
		// The day list starts with no entries until setDayListView supplies some.
		dayAdapter = new ScheduleDayAdapter1(context, dayListView, null);
		dayListView.setAdapter(dayAdapter);
	}

	private void initWeekGridview() {
		// 生成动态数组，加入数据
		List<HashMap<String, String>> maps = new ArrayList<HashMap<String, String>>();
		// The first seven labels fill the weekday header, so getListDate must return at least
		// seven entries.
		List<String> list = CalendarUtil.getListDate();
		for (int i = 0; i < 7; i++) {
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("itemName", list.get(i));// 按序号做ItemText
			maps.add(map);
		}
		// Each map's "itemName" value is bound to the today_week_item text view of one week_item
		// cell.
		SimpleAdapter simpleAdapter = new SimpleAdapter(context, maps,
				R.layout.week_item, new String[] { "itemName" },
				new int[] { R.id.today_week_item });

		GridView gridView = (GridView) view.findViewById(R.id.weekGridView);
		gridView.setSelector(new ColorDrawable(0));
		if (gridView != null) {
			gridView.setAdapter(simpleAdapter);
		}
	}

	protected void initData() {

		list = calenderHelp.getDays();
		 // The grid adapter is created and attached only once; later calls reuse it.
		 if(adapter==null){
			adapter = new CalenderDayAdapter(context, gridView, list);
			gridView.setAdapter(adapter);
		 }
		 
				
		// This range is what requesHttp sends as startDate and endDate.
		startDate = calenderHelp.startDate;
		endDate = calenderHelp.endDate;

		groupListBean = new GroupListBean();
		groupListAdapter = new MainGroupListAdapter(context,
				groupListBean.groups);
	}

	public View getView() {
		return view;
	}

	protected void requesHttp(Boolean isShowLoadAnimation) {
		// A page without a person never sends a request.
		if (personBean == null) {
			return;
		}
		OtherScheduleRequest request = new OtherScheduleRequest(context);
		request.courtId = cache.getCourtId(context);
		request.deptId = cache.getDeptId(context);
		request.otherUid = personBean.uid+"";
		request.uid = cache.getUid(context);
		request.startDate = startDate;
		request.endDate = endDate;
		request.token = cache.getToken(context);

		request.setHttpCmdBack(new BaseRequest.HttpCmdBack() {
			@Override
			public void onSuccess(Header[] headers, JSONObject json) {
				String jsonString = json.toString();
				// Counts are applied to the adapter's current cells, which include months added by
				// scrolling, not only the first page.
				list = adapter.getList();
				bean = gson.fromJson(jsonString, ScheduleListBean.class);
				// A missing or empty schedule list leaves every cell count and the grid unchanged.
				if (bean != null && bean.scheudleList != null
						&& bean.scheudleList.size() > 0) {

					personUrl = bean.url;

					for (CalenderBean calenderBean : list) {
						for (ScheduleListBean.ScheduleList scheduleList : bean.scheudleList) {
							// Cells match entries by equal date strings. The count is birthdays
							// plus whole-day items plus timed schedules, with null lists counted
							// as 0: for example, 1 birthday, a null whole-day list and 2 schedules
							// give 3. A later entry with the same date overwrites an earlier
							// count.
							if (calenderBean.solarDate
									.equals(scheduleList.date)) {
								int birthdayCount = scheduleList.brithday == null ? 0
										: scheduleList.brithday.size();
								int wholeDayScheduleCount = scheduleList.isWholeDaySchedule == null ? 0
										: scheduleList.isWholeDaySchedule.size();
								calenderBean.count = birthdayCount
										+ wholeDayScheduleCount
										+ (scheduleList.schedule == null ? 0
												: scheduleList.schedule.size());
							}

						}
						
					}
					// The day list (setDayListView) reads each day's entries from beans.
					beans.addAll(bean.getScheduleList());
					adapter.setRefresh(list);
				}
				// The cell count is logged after every success, including responses with no
				// schedules.
				Loger.e("list", list.size() + "");
			}

			@Override
			public void onFailure(Header[] headers, byte[] bytes, Throwable error) {
			
			}
		});

		// The constructor asks for the loading animation; scroll-triggered loads pass false and
		// use the quiet request.
		if(isShowLoadAnimation){
			request.startRequest();
		}else{
			request.startRequestWithoutAnimation();
		}
		

	}

	// 点击上下安排查看事情安排
	@SuppressLint("NewApi")
	public void setShowDayScheduleList(boolean isOpen, TextView stateTview) {

		// Opening shows the list and fills it with today's entries, using a yyyy-MM-dd key to
		// match the dates from the response.
		if (isOpen) {
			dayListView.setVisibility(View.VISIBLE);
			stateTview.setBackground(context.getResources().getDrawable(
					R.drawable.list_statue_select_hover));
			Calendar calendar = Calendar.getInstance();
			calendar.setTimeInMillis(System.currentTimeMillis());
			String currDate = dateFormatUtil.getDate(calendar.getTime(),
					"yyyy-MM-dd");
			setDayListView(currDate);
		} else {
			dayListView.setVisibility(View.GONE);
			stateTview.setBackground(context.getResources().getDrawable(
					R.drawable.list_statue_select));
		}
	}

	private void setDayListView(String currDate) {
		// The first bean whose date matches wins; if none matches, the list keeps whatever it
		// showed before.
		for (ScheduleDayBean bean : beans) {
			if (bean.date.equals(currDate)) {
				dayAdapter.setRefresh(bean.schedules);
				break;
			}
		}
	}

}

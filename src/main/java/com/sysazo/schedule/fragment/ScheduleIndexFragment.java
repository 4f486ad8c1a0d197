/*
 * Hosts the schedule screen, which switches between the user's own schedule and a chosen group's
 * schedule, and between a day view and a week view held in one ViewFlipper. It creates
 * ScheduleDayActivity and ScheduleWeekActivity helpers and adds their views as flipper children 0
 * and 1. Date and group changes are forwarded to both helpers, passing 1 to setChangeTime for
 * group data and 0 for personal data. The shown group lives in groupId, with DEFAULT_GROUPID
 * meaning personal, and several paths persist it through SPUtils under "groupId" and "groupName"
 * so onCreateView can restore it. Group lists come from GroupListRequest and are offered in a
 * dialog or a popup; picking one updates the header label and reloads the visible view.
 */
package com.sysazo.schedule.fragment;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.MeasureSpec;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.example.calendar.manager.CalendarManager;
import com.fourmob.datetimepicker.date.DatePickerDialog;
import com.sysazo.bjcourt.util.ScreenUtil;
import com.sysazo.bjcourt1.R;
import com.sysazo.schedule.BaseRequest.HttpCmdBack;
import com.sysazo.schedule.DateChangerOnListener;
import com.sysazo.schedule.activity.ScheduleDayActivity;
import com.sysazo.schedule.activity.ScheduleGroupAddActivity;
import com.sysazo.schedule.activity.ScheduleGroupListActivity;
import com.sysazo.schedule.activity.ScheduleMainActivity;
import com.sysazo.schedule.activity.ScheduleWeekActivity;
import com.sysazo.schedule.adapter.DialogGroupListAdapter;
import com.sysazo.schedule.adapter.DialogGroupListAdapter.OnItemClickLisenter;
import com.sysazo.schedule.adapter.MainGroupListAdapter;
import com.sysazo.schedule.bean.GetPictureBean;
import com.sysazo.schedule.bean.GroupListBean;
import com.sysazo.schedule.bean.GroupListBean.GroupBean;
import com.sysazo.schedule.request.GetPictureRequest;
import com.sysazo.schedule.request.GroupListRequest;
import com.sysazo.schedule.util.AsyncImageLoaderUtil;
import com.sysazo.schedule.util.DialogUtil;
import com.sysazo.schedule.util.Loger;
import com.sysazo.schedule.util.SPUtils;
import com.sysazo.schedule.view.CircleImageView;
import com.sysazo.schedule.view.XCArcMenuView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.apache.http.Header;
import org.joda.time.LocalDate;
import org.json.JSONObject;

/**
 * 个人&&我的团队切换界面
 */
public class ScheduleIndexFragment extends BaseFragment implements
		DateChangerOnListener {

	/**
	 * Index of the flipper child on screen, 0 for the day view and 1 for the week view; it is
	 * recomputed from viewPager before each use rather than kept up to date on every flip.
	 */
	public int vp_position = 0;
	private List<View> views = null;
	/**
	 * Holds the day view at index 0 and the week view at index 1, added in initData in the same
	 * order as the views list.
	 */
	private ViewFlipper viewPager = null;
	private ImageView filterImage = null;
	private ScheduleDayActivity daySchedule = null;
	private ScheduleWeekActivity weekSchedule = null;

	/**
	 * Static, so any code reading this field sees the toggle view of the most recently created
	 * instance.
	 */
	public static TextView stateTview = null;
	private TextView titleTview = null;
	private TextView dateTview = null;
	private DatePickerDialog datePickerDialog = null;
	/**
	 * Source of the date picker's starting day and of the group-change date strings; set to the
	 * current time in initData and before each group change.
	 */
	private final Calendar calendar = Calendar.getInstance();

	/**
	 * Static flags shared by all instances: onDateChanged clears isOpen, and isLock limits
	 * onStart's reload to a single run.
	 */
	public static boolean isOpen = false;
	public static boolean isLock = false;
	/**
	 * Last chosen day as yyyy-MM-dd, set to today in initView and to the picked day in onDateSet.
	 */
	public static String currentDateString = null;

	public static int curret_day;
	public static int curret_month;
	public static int curret_year;

	private PopupWindow popupMenu = null;
	private ListView listView = null;

	public GroupListBean groupListBean = null;
	private TextView groupNameTView = null;
	private MainGroupListAdapter groupListAdapter = null;
	public String currDate;

	private View view = null;

	/**
	 * Group whose schedule is shown; equal to DEFAULT_GROUPID (-100) for the personal schedule,
	 * and overwritten from SPUtils in onCreateView.
	 */
	public int groupId = -100;
	private String groupName;

	private AsyncImageLoaderUtil imageLoader = null;

	private CircleImageView personImgview;
	private TextView nameTview;

	private final com.fourmob.datetimepicker.date.DatePickerDialog.OnDateSetListener onDateSetListener = new com.fourmob.datetimepicker.date.DatePickerDialog.OnDateSetListener() {

		@Override
		public void onDateSet(
				com.fourmob.datetimepicker.date.DatePickerDialog datePickerDialog,
				int year, int monthOfYear, int dayOfMonth) {

			Loger.e("", "onDateSet");
			// Header text with a two-digit month; monthOfYear is zero-based, so 2 becomes "03".
			String date = year + "年" + (monthOfYear + 1 < 10 ? "0" + (monthOfYear + 1) : (monthOfYear + 1)) + "月";

			dateTview.setText(date);
			// The title keeps the month unpadded, so the same pick shows 3 here.
			titleTview.setText(year + "年" + (monthOfYear + 1) + "月");

			// Builds a yyyy-MM-dd string that LocalDate.parse accepts; month and day are both
			// padded, e.g. dayOfMonth 7 becomes 07.
			currentDateString = year
					+ "-"
					+ (monthOfYear + 1 < 10 ? "0" + (monthOfYear + 1)
							: (monthOfYear + 1))
					+ "-"
					+ (dayOfMonth < 10 ? "0" + dayOfMonth : dayOfMonth);

			Loger.e("currentDateString", currentDateString);

			LocalDate currsite = LocalDate.parse(currentDateString);
			// Re-centres the collapsible calendar on the picked day in month mode, bounded by year
			// 100 below and one hundred years ahead above.
			daySchedule
					.getCollapseCalendarView()
					.init(new CalendarManager(currsite, CalendarManager.State.MONTH,
									currsite.withYear(100),
									currsite.plusYears(100)));
			// Group mode passes flag 1 and loads the group's week; personal mode passes 0 and
			// loads the user's week. Both align the week view to the picked day first.
			if (groupId != DEFAULT_GROUPID) {
				daySchedule.setChangeTime(currentDateString, currentDateString,
						groupId, 1);
				weekSchedule.weekToDay(currentDateString);
				weekSchedule.GroupsOtherChangeTimecheduleRequest(currentDateString, groupId+"");
			} else {
				daySchedule.setChangeTime(currentDateString, currentDateString,
						groupId, 0);
				weekSchedule.weekToDay(currentDateString);
				weekSchedule.ChangeTimeScheduleRequest(currentDateString);
			}
		}
	};



	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = LayoutInflater.from(getActivity()).inflate(
				R.layout.schedule_index, null);
		// Both helpers are created anew on each view creation, so nothing they held from an
		// earlier onCreateView carries over.
		daySchedule = new ScheduleDayActivity(getActivity());
		weekSchedule = new ScheduleWeekActivity(getActivity());
		// Restores the last persisted group, falling back to the personal schedule when nothing
		// was stored.
		groupId = (Integer)SPUtils.get(getActivity(), "groupId", DEFAULT_GROUPID);
		groupName = (String)SPUtils.get(getActivity(), "groupName", "");
		// Order matters: initView looks up the views that initData fills and adds to the flipper,
		// and the picture request needs personImgview.
		initView();
		initData();
		requesHttp();
		return view;
	}
	
	/**
	 * Resets the dialog selection and the stored group to personal, but leaves the in-memory
	 * groupId and the header label as they are.
	 */
	public void clearGroupInfo(){
		selGroupId = DEFAULT_GROUPID;
		SPUtils.put(getActivity(), "groupId", DEFAULT_GROUPID);
		SPUtils.put(getActivity(), "groupName", "");
	}
	
	private TextView tv_mime;
	private TextView tv_group;
	/**
	 * Set while a tab-triggered group request is in flight, so repeated taps send only one
	 * request; both request callbacks clear it.
	 */
	protected boolean isRequestGroup;
	
	/**
	 * Tab state is read back from tv_mime's text colour: the personal tab counts as selected when
	 * it carries the highlight colour that selMine sets.
	 */
	private boolean isSelMine(){
		return tv_mime.getCurrentTextColor() == getResources().getColor(
				R.color.remind_type_item_select_fontcolor);
	}
	
	/**
	 * Also resets selGroupId, so the group dialog opens with no group marked; selGroup leaves
	 * selGroupId to its caller.
	 */
	private void selMine(){
		selGroupId = DEFAULT_GROUPID;
		tv_mime.setTextColor(getResources().getColor(
				R.color.remind_type_item_select_fontcolor));
		tv_group.setTextColor(getResources().getColor(
				R.color.title_color));
	}
	
	private void selGroup(){
		tv_mime.setTextColor(getResources().getColor(
				R.color.title_color));
		tv_group.setTextColor(getResources().getColor(
				R.color.remind_type_item_select_fontcolor));
	}
	
	/**
	 * Switches fully to the personal schedule: persists the reset, clears the day cache and
	 * refreshes the calendar, rebuilds and reloads the week view, then points the day view at
	 * today with flag 0.
	 */
	private void showMine(){
		selMine();
		groupName = "";
		groupId = DEFAULT_GROUPID;
		SPUtils.put(getActivity(), "groupId", groupId);
		SPUtils.put(getActivity(), "groupName", groupName);
		groupNameTView.setVisibility(View.GONE);
		daySchedule.clearMapCache();
		daySchedule.getCollapseCalendarView().onRefresh(daySchedule.getMap());
		weekSchedule.initData();
		weekSchedule.initView();
		weekSchedule.requesHttp();
		String date = LocalDate.now().toString("yyyy-MM-dd");
		daySchedule.setChangeTime(date, date, groupId, 0);
	}
	
	@Override
	protected void initView() {
		tv_mime = (TextView) view.findViewById(R.id.tv_mine);
		tv_group = (TextView) view.findViewById(R.id.tv_group);
		
		// Tab highlight follows the group restored in onCreateView.
		if(groupId == DEFAULT_GROUPID){
			selMine();
		}else{
			selGroup();
		}
		
		tv_mime.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// Only acts when the personal tab is not already highlighted, so repeated taps do
				// not trigger a full reload.
				if(!isSelMine()){
					showMine();
				}
			}
		});
		
		tv_group.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// The group tab does not switch by itself; it fetches the groups and lets
				// requesHttpGetGroup show either the picker dialog or the add-group tip.
				if(!isRequestGroup){
					requesHttpGetGroup();
					isRequestGroup = true;
				}
			}
		});
		
		personImgview = (CircleImageView) view.findViewById(R.id.person_imgview);
		nameTview = (TextView) view.findViewById(R.id.nameTview);

		groupNameTView = (TextView) view.findViewById(R.id.groupName);
		
		// The group label is shown only when a stored name exists; otherwise it keeps the
		// visibility set in the layout.
		if(!TextUtils.isEmpty(groupName)){
			groupNameTView.setVisibility(View.VISIBLE);
			groupNameTView.setText(groupName);
		}
		
		filterImage = (ImageView) view.findViewById(R.id.filterImgView);
		// Routed to this fragment's onClick, as are the add, state and back views below.
		filterImage.setOnClickListener(this);
		dateTview = (TextView) view.findViewById(R.id.dateTview);
		titleTview = (TextView) view.findViewById(R.id.titleTbx);
		((TextView) view.findViewById(R.id.titleTbx)).setText(calendar.get(Calendar.YEAR)+"年"+(calendar.get(Calendar.MONTH)+1)+"月");
		Log.i("schedule",new SimpleDateFormat("yyyy-MM-dd").format(System.currentTimeMillis()));

		currentDateString = new SimpleDateFormat("yyyy-MM-dd").format(System.currentTimeMillis());
		
		view.findViewById(R.id.titleTbx).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The picker opens on the day held in calendar, which onDateSet does not change,
				// and its result arrives in onDateSetListener.
				datePickerDialog = com.fourmob.datetimepicker.date.DatePickerDialog.newInstance(
						onDateSetListener,
						calendar.get(Calendar.YEAR),
						calendar.get(Calendar.MONTH),
						calendar.get(Calendar.DAY_OF_MONTH), true);
				datePickerDialog.setVibrate(true);
				datePickerDialog.setCloseOnSingleTapDay(false);
				
				datePickerDialog.show(getFragmentManager(),"datePickerDialog");
			}
		});

		stateTview = (TextView) view.findViewById(R.id.state_tview);
		view.findViewById(R.id.schedule_add_tview).setOnClickListener(this);
		stateTview.setOnClickListener(this);
		view.findViewById(R.id.rel_left).setOnClickListener(this);
		viewPager = (ViewFlipper) view.findViewById(R.id.viewPage);
		
		XCArcMenuView menu = (XCArcMenuView) view.findViewById(R.id.menu);
		menu.setOnMenuItemClickListener(new XCArcMenuView.OnMenuItemClickListener() {
			@Override
			public void onClick(View view, int pos) {
				// The arc menu is reset before the tapped item is handled.
				menu.resert();
				switch (view.getId()) {
					case R.id.taren_iview:
						initPopupMenu(view);
						break;
					case R.id.zhou_iview:
						// indexOf returns -1 if the shown view is neither child, and then neither
						// branch runs.
						vp_position = views.indexOf(viewPager.getCurrentView());

						if (vp_position == 0) {
							// Week data is requested before the flip, so the week view starts
							// loading for the right owner.
							if (groupId != DEFAULT_GROUPID) {
								weekSchedule.GroupscheduleRequest(groupId+"");
							} else {
								weekSchedule.requesHttp();
							}
							viewPager.showNext();
					/* 日视图切换成周视图 向当前日期切换 */
							String date = daySchedule.getCollapseCalendarView()
									.getSelectedDate().toString("yyyy-MM-dd");

							// Moves the week view to the day selected in the collapsible calendar;
							// the icon then changes to mark week mode.
							weekSchedule.weekToDay(date);
							ImageView schedule_state = (ImageView) view;
							schedule_state.setImageDrawable(getResources().getDrawable(R.drawable.zhou));
						} else if (vp_position == 1) {
							// Returning to the day view lands on the week's first visible day,
							// with flag 1 only in group mode.
							viewPager.showPrevious();
							Date date = weekSchedule.getWeekView()
									.getFirstVisibleDay().getTime();
							String dateStr = new SimpleDateFormat("yyyy-MM-dd")
									.format(date);

							daySchedule.setChangeTime(dateStr, dateStr,
									groupId, groupId == DEFAULT_GROUPID ? 0 : 1);
					/* 周视图切换成日视图 向周视图第一天切换 */
							ImageView schedule_state = (ImageView) view;
							schedule_state.setImageDrawable(getResources().getDrawable(R.drawable.ri));
						}
						break;
				}
			}
		});
	}

	
	/**
	 * Group marked as selected in the group dialog; kept apart from groupId, which is the group
	 * actually shown.
	 */
	protected int selGroupId = DEFAULT_GROUPID;
	@Override
	protected void initData() {
		imageLoader = new AsyncImageLoaderUtil(getActivity());
		imageLoader.init(R.drawable.icon_user);
		nameTview.setText(cache.getUname(getActivity()));

		calendar.setTimeInMillis(System.currentTimeMillis());
		// MONTH is zero-based and is appended as is, so January gives a trailing -0.
		currDate = calendar.get(Calendar.YEAR) + "-" + calendar.get(Calendar.MONTH);

		// The week helper reports date changes back through onDateChanged.
		weekSchedule.setDateChangerListener(this);
		daySchedule.setTitleView((TextView) view.findViewById(R.id.titleTbx));
		weekSchedule.setTitleView((TextView) view.findViewById(R.id.titleTbx));
		// The views list mirrors the flipper's child order, so indexOf on the current view gives
		// its position.
		viewPager.addView(daySchedule.getView(), 0);
		viewPager.addView(weekSchedule.getView(), 1);
		views = new ArrayList<View>();
		views.add(daySchedule.getView());
		views.add(weekSchedule.getView());

		// The first load of the day view follows the restored group.
		if (groupId != DEFAULT_GROUPID) {
			daySchedule.groupScheduleRequest(groupId, false);
		} else{
			daySchedule.requesHttp(false);
		}
	}

	@Override
	protected void requesHttp() {
		// Fetches the user's pictures using uid, court and token from the cache, and shows the one
		// flagged isSelected == 1 in the round avatar; on failure the avatar is left as it is.
		GetPictureRequest request = new GetPictureRequest(getActivity());
		request.uid = cache.getUid(getActivity());
		request.courtId = cache.getCourtId(getActivity());
		request.token = cache.getToken(getActivity());
		request.setHttpCmdBack(new HttpCmdBack() {

			@Override
			public void onSuccess(Header[] headers, JSONObject json) {

				String betString = json.toString();
				// An empty body skips parsing.
				if (!betString.isEmpty()) {
					GetPictureBean getPictureBean = gson.fromJson(betString,
							GetPictureBean.class);
					GetPictureBean bean = new GetPictureBean();
					GetPictureBean.Picture pic = bean.new Picture();
					pic.isSelected = -1;
					pic.photoPath = "";
					if (getPictureBean != null && getPictureBean.list != null) {
						if (getPictureBean.list != null) {
							// If several entries are flagged, each one is loaded into the same
							// view in turn.
							for (int i = 0; i < getPictureBean.list.size(); i++) {
								if (getPictureBean.list.get(i).isSelected == 1) {
									imageLoader
											.getImageLoader()
											.displayImage(
													getPictureBean.list.get(i).photoPath
															.trim(),
													personImgview);
								}
							}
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
	 * Toggle inside the popup that shows or hides its group list.
	 */
	TextView tv_other;

	/**
	 * Requests the group list on every call, which may also open the group dialog, then builds the
	 * popup on the first call and reuses it afterwards; the list and button listeners are bound
	 * only when the popup is built.
	 */
	protected void initPopupMenu(View _view) {
		requesHttpGetGroup();
		if (popupMenu == null) {
			LayoutInflater layoutInflater = (LayoutInflater) getActivity()
					.getApplicationContext().getSystemService(
							Context.LAYOUT_INFLATER_SERVICE);
			View view = layoutInflater.inflate(R.layout.main_group_list, null);
			tv_other = (TextView) view.findViewById(R.id.tv_other);
			listView = (ListView) view.findViewById(R.id.groupListView);
			listView.setOnItemClickListener(new OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
										int position, long id) {
					GroupListBean.GroupBean groupBean = (GroupBean) listView
							.getAdapter().getItem(position);
					if (groupBean != null) {
						groupNameTView.setText(groupBean.groupName);
						groupNameTView.setVisibility(View.VISIBLE);
					}
					popupMenu.dismiss();
					daySchedule.clearMapCache();
					// Unlike updateGroup, this path keeps the new group in memory only and does
					// not write it to SPUtils.
					groupName = groupBean.groupName;
					groupId = groupBean.id;
					calendar.setTimeInMillis(System.currentTimeMillis());
					// Month is zero-padded but the day is not, so month 3 and day 5 give
					// YYYY-03-5.
					String date = calendar.get(Calendar.YEAR)
							+ "-"
							+ ((calendar.get(Calendar.MONTH) + 1) < 10 ? "0"
							+ (calendar.get(Calendar.MONTH) + 1) : (calendar
							.get(Calendar.MONTH) + 1))
							+ "-"
							+ calendar.get(Calendar.DAY_OF_MONTH);

					// The view on screen is read again, as the toggle sets vp_position before it
					// flips.
					vp_position = views.indexOf(viewPager.getCurrentView());
					// Only the visible view reloads: the day view through setChangeTime with flag
					// 1, or the week view by rebuilding it and requesting the group's week.
					switch (vp_position) {
						case 0:
							daySchedule.setChangeTime(date, date, groupId, 1);
							break;
						case 1:
							weekSchedule.initData();
							weekSchedule.initView();
							weekSchedule.GroupscheduleRequest(groupId+"");
							break;
					}
					((ScheduleMainActivity)getActivity()).scheduleMarkView.setText("他人日程");
				}
			});
			TextView mineTextView = (TextView) view
					.findViewById(R.id.myScheduleView);
			mineTextView.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View view) {
					// Same reset as showMine, but without updating the tab colours or SPUtils.
					popupMenu.dismiss();

					groupName = "";
					groupId = DEFAULT_GROUPID;
					groupNameTView.setVisibility(View.GONE);
					daySchedule.clearMapCache();
					daySchedule.getCollapseCalendarView().onRefresh(daySchedule.getMap());
					weekSchedule.initData();
					weekSchedule.initView();
					weekSchedule.requesHttp();
					String date = LocalDate.now().toString("yyyy-MM-dd");
					daySchedule.setChangeTime(date, date, groupId, 0);
					((ScheduleMainActivity)getActivity()).scheduleMarkView.setText("我的日程");
				}
			});

			LinearLayout groupUpdateTextView = (LinearLayout) view
					.findViewById(R.id.myGroupUpdateView);
			groupUpdateTextView.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View view) {
					popupMenu.dismiss();
				}
			});

			// Focusable, so the popup takes focus while shown; it wraps its content in both
			// directions.
			popupMenu = new PopupWindow(view, LayoutParams.WRAP_CONTENT,
					LayoutParams.WRAP_CONTENT, true);
		}
		// Rebound on each call; the list below is made visible again every time the popup opens.
		tv_other.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if(listView.getVisibility() == View.VISIBLE){
					listView.setVisibility(View.GONE);
				}else{
					listView.setVisibility(View.VISIBLE);
				}
			}
		});
		listView.setVisibility(View.VISIBLE);
		// A background drawable is set so that outside touches can dismiss the popup on platform
		// versions that require one.
		popupMenu.setBackgroundDrawable(new BitmapDrawable());
		popupMenu.setFocusable(true);
		popupMenu.setOutsideTouchable(true);
		popupMenu.update();
		ScreenUtil screenUtil = new ScreenUtil(getActivity());
		// Anchored to the top of the window and shifted 70 dp down.
		popupMenu.showAtLocation(_view, Gravity.TOP, 0,
				screenUtil.dpTopx(70));
	}

	/**
	 * Handles the click targets registered with this fragment in initView.
	 */
	@SuppressLint("NewApi")
	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		// Jumps back to today: clears the day cache, reloads the week for the current owner, and
		// sets the day view and the title to today's date.
		case R.id.schedule_add_tview: {
			daySchedule.clearMapCache();
			daySchedule.getCollapseCalendarView().onRefresh(daySchedule.getMap());
			LocalDate site = LocalDate.now();
			String date = site.toString("yyyy-MM-dd");
			if (groupId != DEFAULT_GROUPID) {
				weekSchedule.clearEvent();
				weekSchedule.initData();
				weekSchedule.GroupscheduleRequest(groupId+"");
				daySchedule.setChangeTime(date, date, groupId, 1);
			} else {
				weekSchedule.clearEvent();
				weekSchedule.initData();
				weekSchedule.requesWeekHttp();
				daySchedule.setChangeTime(date, date, groupId, 0);
			}
			((TextView) view.findViewById(R.id.titleTbx)).setText(site.getYear()
					+ "年" + site.getMonthOfYear() + "月");
			break;
		}
		// Back closes the hosting activity.
		case R.id.rel_left:
			getActivity().finish();
			break;
		// Same day/week toggle as the arc menu's zhou item, but it marks the mode by swapping
		// stateTview's background; setBackground is the call that needs the NewApi suppression.
		case R.id.state_tview:

			vp_position = views.indexOf(viewPager.getCurrentView());

			if (vp_position == 0) {
				if (groupId != DEFAULT_GROUPID) {
					weekSchedule.GroupscheduleRequest(groupId+"");
				} else {
					weekSchedule.requesHttp();
				}
				stateTview.setBackground(getResources().getDrawable(R.drawable.list_statue_select_hover));
				viewPager.showNext();
			/* 日视图切换成周视图 向当前日期切换 */
				String date = daySchedule.getCollapseCalendarView()
						.getSelectedDate().toString("yyyy-MM-dd");

				weekSchedule.weekToDay(date);

			} else if (vp_position == 1) {
				viewPager.showPrevious();
				Date date = weekSchedule.getWeekView().getFirstVisibleDay()
						.getTime();
				String dateStr = new SimpleDateFormat("yyyy-MM-dd")
						.format(date);

				daySchedule.setChangeTime(dateStr, dateStr,
						groupId, groupId == DEFAULT_GROUPID ? 0 : 1);
				/* 周视图切换成日视图 向周视图第一天切换 */
				stateTview.setBackground(getResources().getDrawable(R.drawable.list_statue_select));
			}

			break;
		}
	}

	/**
	 * Runs translate, fade-in and scale together for 3000 ms; AnimationSet(false) lets each child
	 * keep its own interpolator. The scale holds x at 0 and y at 35 from start to end.
	 */
	public void setAnimationOut(View view) {
		AnimationSet animationSet = new AnimationSet(false);
		ScaleAnimation scaleAnimation = new ScaleAnimation(0f, 0f, 35f, 35f);

		Animation tranAimation = new TranslateAnimation(-20, 20, 0, 0);
		tranAimation.setFillAfter(true);
		animationSet.addAnimation(tranAimation);

		Animation aplace = new AlphaAnimation(0.1f, 1.0f);
		aplace.setFillAfter(true);
		animationSet.addAnimation(aplace);
		animationSet.addAnimation(scaleAnimation);

		animationSet.setDuration(3000);

		view.startAnimation(animationSet);
	}

	/**
	 * Callback from the week helper; it only clears the shared isOpen flag and logs the date.
	 */
	@Override
	public void onDateChanged(String date) {
		isOpen = false;
		Loger.e("onDateChanged", date);
	}

	
	/**
	 * Sentinel for the personal schedule, used as the default for the stored groupId and as the
	 * value that selects personal requests.
	 */
	public static final int DEFAULT_GROUPID = -100;
	@Override
	public void onStart() {
		// isLock is static, so this reload runs on the first onStart in the process and is skipped
		// after that until other code clears the flag; the cast requires the host activity to be
		// ScheduleMainActivity.
		super.onStart();
		if (!isLock) {
			weekSchedule.initData();
			weekSchedule.setGroupId(groupId);
			weekSchedule.clearEvent();
			daySchedule.request(groupId);
			((ScheduleMainActivity) getActivity()).redRequest();
			isLock = true;
		}

	}

	/**
	 * Opens the group popup anchored to this fragment's root view.
	 */
	public void showPopwindow() {
		initPopupMenu(view);
	}

	/**
	 * Loads all groups for the cached user and court; an empty or missing list leads to the
	 * add-group tip, otherwise to the picker dialog. The parsed result is also kept in
	 * groupListBean.
	 */
	public void requesHttpGetGroup() {
		GroupListRequest request = new GroupListRequest(getActivity());
		request.courtId = cache.getCourtId(getActivity());
		request.uid = cache.getUid(getActivity());
		request.keyWord = "";
		request.token = cache.getToken(getActivity());
		request.setHttpCmdBack(new HttpCmdBack() {

			@Override
			public void onSuccess(Header[] headers, JSONObject json) {
				// Cleared before parsing, so the tab can request again even if the code below
				// throws.
				isRequestGroup = false;
				groupListBean = gson
						.fromJson(json.toString(), GroupListBean.class);
				List<GroupBean> groups = groupListBean.groups;
				if(groups == null || groups.size() <= 0){
					showAddGroupTip();
				}else{
					showGroup(groups);
				}
				
				

				Loger.e("groupListBean", (groups != null ? groups.size() : 0) + "");
			}

			@Override
			public void onFailure(Header[] headers, byte[] responseBody,
					Throwable error) {
				isRequestGroup = false;
			}

		});
		request.startRequestWithoutAnimation();
	}
	
	/**
	 * Each call inflates a new dialog sized to 75% of the screen width; Add opens
	 * ScheduleGroupAddActivity and Cancel only closes the dialog.
	 */
	protected void showAddGroupTip(){
		View view = LayoutInflater.from(getActivity()).inflate(R.layout.tip_add_group_dialog,null);
		final Dialog dialog = DialogUtil.getDialog(getActivity(), view);
		if(!dialog.isShowing()){
			WindowManager.LayoutParams layoutParams = dialog.getWindow().getAttributes();
			layoutParams.width = (int)(getResources().getDisplayMetrics().widthPixels*0.75);
			dialog.getWindow().setAttributes(layoutParams);
			dialog.show();
			view.findViewById(R.id.btn_cancel).setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					dialog.dismiss();
				}
			});
			view.findViewById(R.id.btn_add).setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					dialog.dismiss();
					getActivity().startActivity(new Intent(getActivity(),
							ScheduleGroupAddActivity.class));
				}
			});
		}
	}
	
	/**
	 * 测量listview
	 */
	private int getTotalHeightofListView(ListView listView) {
		// Measures every row with no size limit and adds the dividers between rows: three 100 px
		// rows with a 2 px divider give 300 + 2 × 2 = 304. With no rows the divider term is
		// negative.
		ListAdapter mAdapter = listView.getAdapter();
		if (mAdapter == null) {
			return 0;
		}
		int totalHeight = 0;
		for (int i = 0; i < mAdapter.getCount(); i++) {
			View mView = mAdapter.getView(i, null, listView);
			mView.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
					MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
			totalHeight += mView.getMeasuredHeight();

		}
		totalHeight += listView.getDividerHeight() * (mAdapter.getCount() - 1);
		return totalHeight;
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Runs after any started activity returns, whatever the request code, and only acts while
		// the group tab is highlighted.
		super.onActivityResult(requestCode, resultCode, data);
		
		if(!isSelMine()){
			// With no stored group key, the current group is checked against a fresh list, and the
			// screen falls back to the personal schedule if that group is absent.
			if(!SPUtils.contains(getActivity(), "groupId")){
				GroupListRequest request = new GroupListRequest(
						getActivity());
				request.courtId = cache.getCourtId(getActivity());
				request.uid = cache.getUid(getActivity());
				request.keyWord = "";
				request.token = cache.getToken(getActivity());
				request.setHttpCmdBack(new HttpCmdBack() {
					

					@Override
					public void onSuccess(Header[] headers,
							JSONObject json) {
						groupListBean = gson.fromJson(json.toString(),
								GroupListBean.class);
						List<GroupBean> groups = groupListBean.groups;
						
						// A missing list leaves the screen unchanged; only a list that lacks
						// groupId triggers the fallback.
						if(groups != null){
							for (GroupBean bean : groups) {
								if(bean.id == groupId){
									return;
								}
							}
							
							// the selected group no longer exists
							selGroupId = DEFAULT_GROUPID;
							showMine();
						}
					}
					
					@Override
					public void onFailure(Header[] headers, byte[] responseBody,
							Throwable error) {
						
					}
				});
				request.startRequestWithoutAnimation();
			}else{
				// Result code 101 carrying the edited group's id refreshes that group through
				// updateGroup, but only when it is the group currently shown.
				if(resultCode == 101 && data != null){
					int editId = data.getIntExtra("groupId",DEFAULT_GROUPID);
					if(editId == groupId){
						GroupListRequest request = new GroupListRequest(
								getActivity());
						request.courtId = cache.getCourtId(getActivity());
						request.uid = cache.getUid(getActivity());
						request.keyWord = "";
						request.token = cache.getToken(getActivity());
						request.setHttpCmdBack(new HttpCmdBack() {
							

							@Override
							public void onSuccess(Header[] headers,
									JSONObject json) {
								groupListBean = gson.fromJson(json.toString(),
										GroupListBean.class);
								List<GroupBean> groups = groupListBean.groups;
								
								if(groups != null){
									for (GroupBean bean : groups) {
										if(bean.id == groupId){
											updateGroup(bean);
											break;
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
				}
					
			}
				
		}
				
	}
	
	/**
	 * Makes bean the shown group: sets the label, clears the day cache, persists the id and name,
	 * then reloads only the visible view as the popup handler does; a null bean is ignored.
	 */
	private void updateGroup(GroupBean bean){
		if(bean != null){
			groupNameTView.setText(bean.groupName);
			groupNameTView.setVisibility(View.VISIBLE);
			daySchedule.clearMapCache();
			groupName = bean.groupName;
			groupId = bean.id;
			SPUtils.put(getActivity(), "groupId", groupId);
			SPUtils.put(getActivity(), "groupName", groupName);
			calendar.setTimeInMillis(System.currentTimeMillis());
			// Same date format as the popup handler: padded month, unpadded day.
			String date = calendar.get(Calendar.YEAR)
					+ "-"
					+ ((calendar.get(Calendar.MONTH) + 1) < 10 ? "0"
					+ (calendar.get(Calendar.MONTH) + 1) : (calendar
					.get(Calendar.MONTH) + 1))
					+ "-"
					+ calendar.get(Calendar.DAY_OF_MONTH);

			vp_position = views.indexOf(viewPager.getCurrentView());
			switch (vp_position) {
				case 0:
					daySchedule.setChangeTime(date, date, groupId, 1);
					break;
				case 1:
					weekSchedule.initData();
					weekSchedule.initView();
					weekSchedule.GroupscheduleRequest(groupId+"");
					break;
			}
		}
	}

	/**
	 * Builds a fresh dialog listing the groups with selGroupId marked; the groups link opens
	 * ScheduleGroupListActivity for a result handled in onActivityResult.
	 */
	protected void showGroup(final List<GroupBean> groups) {
		View groupView = LayoutInflater.from(getActivity()).inflate(R.layout.group_list_dialog,null);
		final Dialog groupDialog = DialogUtil.getDialog(getActivity(), groupView);
		if(!groupDialog.isShowing()){
			ListView lv = (ListView) groupView.findViewById(R.id.lv);
			final DialogGroupListAdapter listAdapter = new DialogGroupListAdapter(getActivity());
			listAdapter.setSelId(selGroupId);
			listAdapter.addAllData(groups);
			lv.setAdapter(listAdapter);
			groupView.findViewById(R.id.tv_groups).setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					startActivityForResult(new Intent(getActivity(), ScheduleGroupListActivity.class),0);
					groupDialog.dismiss();
				}
			});
			listAdapter.setOnItemClickLisenter(new OnItemClickLisenter() {
				
				@Override
				public void onItemClick(int position,boolean isChange) {
					// The shown group changes only when the adapter reports a change or the
					// personal tab was active; in every case the group tab is highlighted and the
					// tapped group becomes selGroupId.
					if(isChange || isSelMine()){
						GroupBean bean = (GroupBean) listAdapter.getItem(position);
						updateGroup(bean);
					}
					selGroup();
					selGroupId = groups.get(position).id;
					groupDialog.dismiss();
				}
			});
			// 350 dp converted to pixels; the dialog height is capped there only when all rows
			// together are taller, otherwise the dialog keeps its own height.
			float height = TypedValue.applyDimension(
					TypedValue.COMPLEX_UNIT_DIP, 350.0f, getResources()
							.getDisplayMetrics());
			if(getTotalHeightofListView(lv) > height){
				WindowManager.LayoutParams layoutParams = groupDialog.getWindow().getAttributes();
				layoutParams.height = (int)height;
				groupDialog.getWindow().setAttributes(layoutParams);
			}
			// Width is always set to 75% of the screen width, whether or not the height was
			// capped.
			WindowManager.LayoutParams layoutParams = groupDialog.getWindow().getAttributes();
			layoutParams.width = (int)(getResources().getDisplayMetrics().widthPixels*0.75);
			groupDialog.getWindow().setAttributes(layoutParams);
			groupDialog.show();
		}
	}
	
}

/*
 * Edits an existing schedule. onCreateView reads the schedule from the host activity's intent
 * extra "scheduleBean" and copies it into the static IntentForResultDictBean.scheduleBean, which
 * the whole form then edits. Pop-up wheel pickers and child activities change that shared bean,
 * and onActivityResult writes each result back by request code. The subscribe request's success
 * starts the history-address request, whose success runs initFirstData to fill the form. The
 * start/end picker and the repeat-end picker share the view, wheel and button fields. update and
 * save send the bean, with image, leader and label ids compared against the originals captured at
 * creation.
 */
package com.sysazo.schedule.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.util.TypedValue;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.byl.datepicker.wheelview.OnWheelScrollListener;
import com.byl.datepicker.wheelview.WheelView;
import com.byl.datepicker.wheelview.adapter.AbstractWheelTextAdapter;
import com.byl.datepicker.wheelview.adapter.DateWheelAdapter;
import com.byl.datepicker.wheelview.adapter.NumericWheelAdapter;
import com.byl.datepicker.wheelview.adapter.SecNumericWheelAdapter;
import com.google.gson.JsonSyntaxException;
import com.sysazo.bjcourt1.R;
import com.sysazo.schedule.BaseRequest;
import com.sysazo.schedule.activity.DressListActivity;
import com.sysazo.schedule.activity.ScheduleAddNotesActivity;
import com.sysazo.schedule.activity.ScheduleLevelActivity;
import com.sysazo.schedule.activity.ScheduleNewAddActivity;
import com.sysazo.schedule.activity.ScheduleOrganizationActivity;
import com.sysazo.schedule.activity.ScheduleRepeatActivity;
import com.sysazo.schedule.activity.ScheduleSelectLeaderActivity;
import com.sysazo.schedule.activity.ScheduleWhoSeeActivity;
import com.sysazo.schedule.adapter.GridViewClientAdapter;
import com.sysazo.schedule.adapter.HistoryAddressAdapter;
import com.sysazo.schedule.bean.ApproveAttachFileBean;
import com.sysazo.schedule.bean.HistoryAddressBean;
import com.sysazo.schedule.bean.IntentForResultDictBean;
import com.sysazo.schedule.bean.NoteBean;
import com.sysazo.schedule.bean.PersionItemsBean;
import com.sysazo.schedule.bean.ScheduleBean;
import com.sysazo.schedule.bean.ScheduleBean.LeaderSchedule;
import com.sysazo.schedule.bean.ScheduleBean.PersonItem;
import com.sysazo.schedule.bean.ScheduleDetailBean;
import com.sysazo.schedule.bean.ScheduleDetailBean.GroupContact;
import com.sysazo.schedule.bean.ScheduleDetailBean.Label;
import com.sysazo.schedule.bean.ScheduleDetailBean.ScheduleImage;
import com.sysazo.schedule.bean.ScheduleDetailBean.VrangeUIDList;
import com.sysazo.schedule.bean.ScheduleDictBean;
import com.sysazo.schedule.bean.ScheduleDictBean.ScheduleDictItem;
import com.sysazo.schedule.bean.ScheduleRemindBean;
import com.sysazo.schedule.bean.ScheduleRemindBean.RemindBean;
import com.sysazo.schedule.bean.SubscirbeBean;
import com.sysazo.schedule.remind.RemindCommon;
import com.sysazo.schedule.request.HistoryAddressRequest;
import com.sysazo.schedule.request.ScheduleAddRequest;
import com.sysazo.schedule.request.ScheduleInitRequest;
import com.sysazo.schedule.request.ScheduleUpdateRequest;
import com.sysazo.schedule.request.SubscribeRequest;
import com.sysazo.schedule.util.Loger;
import com.sysazo.schedule.util.ScheduleHelper;
import com.sysazo.schedule.util.ScreenUtil;
import com.sysazo.schedule.util.StringUtil;
import com.sysazo.schedule.util.ToastUtils;
import com.sysazo.schedule.view.DeleteAlertDialog;
import com.sysazo.schedule.view.NoScrollListView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.apache.http.Header;
import org.joda.time.LocalDate;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * rootView, mContext, cache, gson and fileUpLoadListener are used here but not declared in this
 * class, so they come from BaseFragment or its supertypes; onClick(View) overrides the click
 * handler that every setOnClickListener(this) call reaches.
 */
public class ScheduleEditWorkFragment extends BaseFragment {

	/**
	 * Intent extra key under which uidDatas is handed to the leader and organization pickers, so
	 * they open with the current participants.
	 */
	public static final String UIDDATAS = "uiddatas";
	/**
	 * Static, so the last parsed subscribe response outlives this fragment instance and is shared
	 * by every instance.
	 */
	public static SubscirbeBean subscirbeBean = null;
	/**
	 * Static dictionary read by onNewStart and by the range picker's extras. initFirstData and
	 * getInitRequest replace it, and the change is visible to every instance.
	 */
	public static ScheduleDictBean dictBean = null;
	/**
	 * Schedule being edited, read in onCreateView. It is dereferenced there at once, so the extra
	 * must be present when the fragment is created.
	 */
	private ScheduleDetailBean bean;
	public RadioGroup.LayoutParams params;
	public PopupWindow repeatWindow;
	public DateWheelAdapter dateAdapterRepeat;
	public LinearLayout inviteLayout;
	public TextView inviteView;
	public GridViewClientAdapter inviteAdapter;
	public LinearLayout rangeLayout;
	public TextView noteView;
	public LinearLayout noteLayout;
	public LinearLayout moreLayout;
	public LinearLayout moreRootLayout;
	public EditText siteView;
	public TextView rangeView;
	public TextView wearView;
	public TextView signView;
	public TextView remindView;
	public TextView repeatView;
	public TextView startTimeView;
	public TextView endTimeView;
	public LinearLayout repeatLayout;
	public LinearLayout startTimeLayout;
	public LinearLayout wearLayout;
	public LinearLayout levelLayout;
	public LinearLayout endTimeLayout;
	public LinearLayout signLayout;
	public LinearLayout remindLayout;
	public ToggleButton allDayBtn;
	public ToggleButton eventBtn;
	public View view;
	/**
	 * Date text of the repeat-end wheel, set when that wheel stops scrolling. While it is null,
	 * the repeat submit stores today's date instead.
	 */
	public String repeatChooseDate;
	private ImageView iv0;
	private ImageView iv1;
	private ImageView iv2;
	private ImageView iv3;
	public Intent intent;
	public HistoryAddressAdapter addressAdapter;
	public NoScrollListView addressGridView;
	public ImageView siteSateView = null;
	public LinearLayout ll_pop_bottom = null;
	/**
	 * Labels of the quick-gap buttons in the start-time popup. Index 1 is drawn selected when the
	 * row is built, matching the initial value of choose_time_gap; the same text is compared in
	 * the gap branches below.
	 */
	public String[] times = { "半小时", "1小时", "2小时", "1天","自定义" };

	/**
	 * Lets onNewStart fill the range label from the static dictionary and name lists only on the
	 * first call for this instance.
	 */
	private boolean isFirload = true;
	/**
	 * Dictionary entries currently shown for range, remind and repeat. save reads
	 * remind_item.value, so remind_item must have been set by initFirstData, onNewStart or
	 * getInitRequest before save runs.
	 */
	public ScheduleDictBean.ScheduleDictItem rang_item, remind_item, repeat_item;
	/**
	 * Shared by the date, hour and minute wheels of the start/end picker; it fires after any of
	 * them stops. tv_submit also calls it directly so that unscrolled wheels still produce a
	 * value.
	 */
	OnWheelScrollListener scrollListener = new OnWheelScrollListener() {
		public void onScrollingStarted(WheelView wheel) {
		}

		// Builds "date hh:mm:00" from the three wheels, with the hour and minute zero-padded to
		// two digits. Example: date item D, min index 9 and sec index 5 give "D 09:05:00". Later
		// code parses this with yyyy-MM-dd HH:mm, so the date item text must start in that form.
		public void onScrollingFinished(WheelView wheel) {
			chooseDate = dateAdapter.getItemText(dateView.getCurrentItem())
					+ (min.getCurrentItem() < 10 ? " 0" + min.getCurrentItem()
							: " " + min.getCurrentItem()) + ":"
					+ ((1 * sec.getCurrentItem()) < 10 ? "0" + 1
							* sec.getCurrentItem() : Integer.valueOf(1
							* sec.getCurrentItem())) + ":00";
			// endDate follows every wheel stop, whichever time the popup is editing.
			endDate = chooseDate;
			Loger.e("onScrollingFinished", chooseDate);
		}
	};

	/**
	 * position indexes personItems, so the grid adapter must be showing that same list. After
	 * removal, the whole list is pushed back to the adapter.
	 */
	GridViewClientAdapter.DeleteListener listener = new GridViewClientAdapter.DeleteListener() {
		@Override
		public void onDelete(int position) {
			personItems.remove(position);
			inviteAdapter.setRefresh(personItems);
		}
	};

	/**
	 * An empty value makes the gap and submit code use the current time instead of a wheel value.
	 */
	public String chooseDate = "";
	public TextView tv_cancle = null;
	public TextView tv_submit = null;
	public WheelView dateView, sec, min, year;
	public DateWheelAdapter dateAdapter;
	/**
	 * Display format of the start and end text views. initWidgetTime, getStartDateTime and
	 * getEndDateTime parse that text back with this format, so whole-day text in yyyy/MM/dd does
	 * not parse with it.
	 */
	public SimpleDateFormat format = new SimpleDateFormat("yyyy/MM/dd HH:mm");
	/**
	 * Either START_TIME or END_TIME, set just before showPopwindow. It is compared with equals in
	 * showPopwindow, initWidgetTime and tv_submit, so it must be set before the popup first opens.
	 */
	private String flag_time;
	/**
	 * Text of the selected gap button. tv_submit adds this gap to chooseDate to get the end time
	 * and resets it to "1小时" after a "自定义" submit.
	 */
	public String choose_time_gap = "1小时";
	public int rank = 0;
	/**
	 * Inflates the start/end picker: a cyclic date wheel, an hour wheel and a minute wheel, all
	 * five rows tall, plus a row of gap buttons. Opening on today and the current hour and minute,
	 * it assigns the shared view, ll_pop_bottom, tv_submit, tv_cancle, dateView, min and sec
	 * fields, which the submit and scroll code then read.
	 */
	public View getDataPick() {
		Calendar c = Calendar.getInstance();

		// Despite the names, these hold the current hour and minute. They seed the min wheel,
		// which holds hours, and the sec wheel, which holds minutes.
		int curMin = c.get(Calendar.HOUR_OF_DAY);
		int curSec = c.get(Calendar.MINUTE);

		view = LinearLayout.inflate(getActivity(), R.layout.datetime_popwindow,
				null);
		ll_pop_bottom = (LinearLayout) view.findViewById(R.id.pop_time_bottom);

		tv_cancle = (TextView) view.findViewById(R.id.tv_cancle);
		tv_submit = (TextView) view.findViewById(R.id.tv_submit);
		tv_submit.setOnClickListener(this);
		tv_cancle.setOnClickListener(this);
		dateView = (WheelView) view.findViewById(R.id.date);
		dateAdapter = new DateWheelAdapter(getActivity(), 1, 12, "%d");
		dateAdapter.initDate();
		dateAdapter.setLabel("");
		dateView.setViewAdapter(dateAdapter);
		dateView.setCyclic(true);
		dateView.setVisibility(View.VISIBLE);
		dateView.addScrollingListener(scrollListener);
		// Positions the date wheel on today by its yyyy-MM-dd text, the same form that
		// initWidgetTime later looks up.
		dateView.setCurrentItem(dateAdapter.getIndex(LocalDate.now().toString(
				"yyyy-MM-dd")));
		min = (WheelView) view.findViewById(R.id.min);
		// The wheel named min lists 0 to 23 and is labelled 时, so its current index is the hour.
		NumericWheelAdapter minAdapter = new NumericWheelAdapter(getActivity(),
				0, 23, "%d");
		minAdapter.setLabel("时");
		min.setViewAdapter(minAdapter);
		min.setCyclic(true);
		min.addScrollingListener(scrollListener);
		sec = (WheelView) view.findViewById(R.id.sec);
		// The wheel named sec is labelled 分. Its current index is used directly as the minute by
		// the scroll listener and initWidgetTime.
		SecNumericWheelAdapter secAdapter = new SecNumericWheelAdapter(
				getActivity(), 1, 60, "%d");
		secAdapter.setLabel("分");
		sec.setViewAdapter(secAdapter);
		sec.setCyclic(true);
		sec.addScrollingListener(scrollListener);
		int rows = 5;
		dateView.setVisibleItems(rows);
		min.setVisibleItems(rows);
		sec.setVisibleItems(rows);
		min.setCurrentItem(curMin);
		sec.setCurrentItem(curSec);

		// Clears the row first, so building the view again does not leave duplicate gap buttons.
		ll_pop_bottom.removeAllViews();
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		// Weight 1 on every button makes the five buttons share the row width equally.
		params.weight = 1;
		for (int i = 0; i < times.length; i++) {
			final TextView tv_time = new TextView(mContext);
			tv_time.setLayoutParams(params);
			tv_time.setPadding(ScreenUtil.dpTopx(5), ScreenUtil.dpTopx(5),
					ScreenUtil.dpTopx(5), ScreenUtil.dpTopx(5));
			tv_time.setText(times[i]);
			tv_time.setGravity(Gravity.CENTER);
			tv_time.setTextColor(Color.parseColor("#5c5c5c"));
			if (i == 1) {
				tv_time.setBackgroundResource(R.drawable.bg_corners_red);
				tv_time.setTextColor(Color.WHITE);
			}
			// A gap tap highlights only this button and at once rewrites both the stored times and
			// the displayed times from chooseDate, or now if chooseDate is empty. It uses the same
			// arithmetic as tv_submit, so the fields change even if the popup is then cancelled.
			tv_time.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Resets every button in the row to grey text on white before the tapped one
					// is highlighted.
					for (int i = 0; i < ll_pop_bottom.getChildCount(); i++) {
						((TextView) ll_pop_bottom.getChildAt(i)).setTextColor(Color.parseColor("#5c5c5c"));
						((TextView) ll_pop_bottom.getChildAt(i)).setBackgroundColor(Color.WHITE);
					}
					tv_time.setBackgroundResource(R.drawable.bg_corners_red);
					tv_time.setTextColor(Color.WHITE);
					choose_time_gap = tv_time.getText().toString();
					try {
						Calendar ca = Calendar.getInstance();
						if (StringUtil.isEmpty(chooseDate)) {
							ca.setTime(new Date());// 设置时间为当前时间
						} else {
							// DateFormat.parse(String) stops once the pattern is matched, so the
							// trailing ":00" seconds of chooseDate are ignored. A date text in
							// another form throws ParseException, which is printed and leaves the
							// fields unchanged.
							ca.setTime(new SimpleDateFormat("yyyy-MM-dd HH:mm").parse(chooseDate));
						}
						// Example: base "D 09:05" gives D 09:35 for 半小时 (1800 seconds), D 10:05
						// for 1小时, D 11:05 for 2小时 and 09:05 on the next day for 1天.
						if (choose_time_gap.equals("半小时")) {
							ca.add(Calendar.SECOND, 60 * 30);
						} else if (choose_time_gap.equals("1小时")) {
							ca.add(Calendar.HOUR, 1);
						} else if (choose_time_gap.equals("2小时")) {
							ca.add(Calendar.HOUR, 2);
						} else if (choose_time_gap.equals("1天")) {
							ca.add(Calendar.DATE, 1);
						} else if (choose_time_gap.equals("2天")) {
							ca.add(Calendar.DATE, 2);
						} else if (choose_time_gap.equals("自定义")) {
							IntentForResultDictBean.scheduleBean.startTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(ca.getTime());
							IntentForResultDictBean.scheduleBean.endTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(ca.getTime());
							startTimeView.setText(format.format(ca.getTime()));
							endTimeView.setText(format.format(ca.getTime()));
							return;
						}
						// Holds the end time, which is the base plus the gap.
						Date lastMonth = ca.getTime(); // 结果

						if (StringUtil.isEmpty(chooseDate)) {

							IntentForResultDictBean.scheduleBean.startTime = new SimpleDateFormat(
									"yyyy-MM-dd HH:mm:ss")
									.format(new Date());
						} else {
							IntentForResultDictBean.scheduleBean.startTime = new SimpleDateFormat(
									"yyyy-MM-dd HH:mm:ss")
									.format(new SimpleDateFormat(
											"yyyy-MM-dd HH:mm")
											.parse(chooseDate));
						}
						IntentForResultDictBean.scheduleBean.endTime = new SimpleDateFormat(
								"yyyy-MM-dd HH:mm:ss").format(lastMonth);
						// The start text repeats the base-time choice in display format, so it
						// matches the stored startTime down to the minute.
						startTimeView.setText(StringUtil.isEmpty(chooseDate) ? format
								.format(new Date()) : format
								.format(new SimpleDateFormat("yyyy-MM-dd HH:mm")
										.parse(chooseDate)));
						endTimeView.setText(format.format(lastMonth));
					} catch (ParseException e) {
						e.printStackTrace();
					}
				}
			});

			ll_pop_bottom.addView(tv_time);
		}
		return view;
	}

	/**
	 * Opens the start/end picker at the bottom of the main layout. The window is created on first
	 * use and reused afterwards. The hour, minute and gap rows are shown or hidden from the
	 * whole-day flag and flag_time.
	 */
	public void showPopwindow() {
		try {
			// Hides the soft keyboard. getCurrentFocus() can return null, and the catch then only
			// logs, so the popup still opens.
			InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(getActivity().getCurrentFocus()
					.getWindowToken(), 0);
		} catch (Exception e) {
			Loger.e("InputMethodManager",e.getMessage()+"");
		}
		// On the first open the wheels do not exist yet and this returns at once. On later opens
		// it moves the wheels to the time shown in the field being edited.
		initWidgetTime();
		if (window == null) {
			window = new PopupWindow(getDataPick(), ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
			
			// Repeated after getDataPick has created the wheels, so the first open is also aligned
			// to the shown time.
			initWidgetTime();
			window.setFocusable(true);
			// 实例化一个透明的ColorDrawable
			ColorDrawable dw = new ColorDrawable(0);
			window.setBackgroundDrawable(dw);
			window.setAnimationStyle(R.style.mypopwindow_anim_style);
		}
		// A whole-day schedule hides the hour and minute wheels and the gap row, leaving only the
		// date wheel.
		if (IntentForResultDictBean.scheduleBean.isWholeDay == 1) {
			min.setVisibility(View.GONE);
			sec.setVisibility(View.GONE);
			ll_pop_bottom.setVisibility(View.GONE);
		} else {
			min.setVisibility(View.VISIBLE);
			sec.setVisibility(View.VISIBLE);
			// The gap row is shown only for the start time, because only that mode derives the end
			// from a gap.
			if (flag_time.equals(ScheduleNewAddActivity.START_TIME)) {
				ll_pop_bottom.setVisibility(View.VISIBLE);
			} else {
				ll_pop_bottom.setVisibility(View.GONE);
			}
		}
		window.showAtLocation((View) rootView.findViewById(R.id.main), Gravity.BOTTOM, 0, 0);
	}

	/**
	 * Last text read from the start or end view by initWidgetTime.
	 */
	private String widgetTime;

	/**
	 * Moves the date, hour and minute wheels to the time shown in the field flag_time selects. The
	 * text is parsed with the display format, so yyyy/MM/dd whole-day text throws ParseException
	 * and the wheels stay where they were.
	 */
	private void initWidgetTime() {
		if (dateView == null || dateAdapter == null) {
			return;
		}

		try {
			if (flag_time.equals(ScheduleNewAddActivity.START_TIME)) {
				widgetTime = startTimeView.getText().toString();
			} else {
				widgetTime = endTimeView.getText().toString();
			}
			Date date = format.parse(widgetTime);
			String currentTime = new SimpleDateFormat("yyyy-MM-dd").format(date);
			// The date wheel is looked up by yyyy-MM-dd text, so the parsed date is reformatted
			// into that form first.
			dateView.setCurrentItem(dateAdapter.getIndex(currentTime));

			if (min != null) {
				// getHours() and getMinutes() return values in the local time zone, matching the
				// formatted text they were parsed from.
				min.setCurrentItem(date.getHours());				
			}

			if (sec != null) {		
				sec.setCurrentItem(date.getMinutes()/1);
			}
		} catch (ParseException e) {
			e.printStackTrace();
		}
	}
	
	public SubscirbeBean.ScheduleTypeBean type;
	public StringBuffer sb = new StringBuffer();
	/**
	 * Start/end picker window. It is null until the first showPopwindow, and the submit and cancel
	 * branches dismiss it.
	 */
	public PopupWindow window = null;

	/**
	 * Builds the form. The order matters: the intent bean and its id lists come first, views are
	 * bound by initView before initData and initEvent use them, and requesHttp starts the request
	 * chain that ends in initFirstData.
	 */
	@SuppressLint("NewApi") @Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = LinearLayout.inflate(getActivity(),
				R.layout.schedule_work_fragment, null);
		// The static edit bean is replaced on every creation, so values left by an earlier screen
		// are dropped.
		IntentForResultDictBean.scheduleBean = new ScheduleDetailBean();
		personItems = new ArrayList<ScheduleBean.PersonItem>();
		mContext = getActivity();
		bean = (ScheduleDetailBean) getActivity().getIntent()
				.getSerializableExtra("scheduleBean");
		// originImageIds is the baseline that case 5 of onActivityResult compares against to find
		// added and deleted images.
		for (ScheduleImage scheduleImage:bean.scheduleImages) {
			originImageIds.add(scheduleImage.id);
		}
		for (Label label:bean.scheduleLabelsList) {
			labelIds.add(label.labelId);
		}
		// scheduleLabels is the labelIds list itself, not a copy, so a clear() on scheduleLabels
		// empties labelIds as long as the two still refer to the same list.
		IntentForResultDictBean.scheduleBean.scheduleLabels = labelIds;
		// For leader schedules, the original leaders and their owner uids are kept so that update
		// can compute which owners were added and which were removed.
		if (bean.isLeaderSchedule == 1) {
			for (int i=0;i<bean.leaderSchedule.size();i++) {
				LeaderSchedule leaderSchedule = bean.leaderSchedule.get(i);
				originLeaders.add(leaderSchedule);
				originLeaderUids.add(leaderSchedule.ownerUid);
			}
		}
		initView();
		initData();
		initEvent();
		requesHttp();
		onNewStart();
		return rootView;
	}

	/**
	 * Refreshes the range, remind and repeat labels from the static dictBean. The range label is
	 * written only on the first call, while remind and repeat are refreshed on every call. When
	 * dictBean is null, nothing changes.
	 */
	public void onNewStart(){
		super.onStart();
		if (dictBean != null && isFirload) {
			if (dictBean.rangTypeList != null) {
				for (ScheduleDictItem item : dictBean.rangTypeList) {

					// The dictionary item whose id matches vrangeType gives the default range
					// text. Group or person names set below override it.
					if (IntentForResultDictBean.scheduleBean.vrangeType == item.id) {
						rangeView.setText(item.mark);
					}
				}
				// Names are joined with a full-width comma and the last character is cut off.
				// Example: groupNames A and B give "A，B，" and then "A，B". Group names take
				// precedence over person names.
				StringBuffer sb = new StringBuffer();
				if (IntentForResultDictBean.groupNames.size() != 0) {
					for (String item : IntentForResultDictBean.groupNames) {
						sb.append(item + "，");
					}
					rangeView.setText(sb.substring(0, sb.length() - 1));
				}else if (IntentForResultDictBean.persionNames.size() != 0) {

					for (String item : IntentForResultDictBean.persionNames) {
						sb.append(item + "，");
					}
					rangeView.setText(sb.substring(0, sb.length() - 1));
				}
			}
			isFirload = false;
		}

		if (dictBean != null) {
		if (dictBean.remindTypeList != null) {
			for (ScheduleDictItem item : dictBean.remindTypeList) {
				// The first remind item with isSelect 1 wins. Its "不提醒" text is shown as "无".
				if (item.isSelect == 1) {
					remind_item = item;
					remindView.setText(item.mark.replace("不提醒","无"));
					break;
				}
			}
		}
		if (dictBean.repeatTypeList != null) {

			// The first repeat item with isSelect 1 becomes repeat_item and sets the repeat label.
			for (ScheduleDictItem item : dictBean.repeatTypeList) {
				if (item.isSelect == 1) {
					repeat_item = item;
					repeatView.setText(item.mark);
					break;
				}
			}
	}
	}
	}
	TextView tvUnit,tvWork;
	/**
	 * Binds the form views and sets the unit and work-mode labels from the cached init dictionary,
	 * adding a wheel popup to each label. It must run before initData and initEvent, which use the
	 * views bound here.
	 */
	protected void initView() {
		tvUnit = (TextView) rootView.findViewById(R.id.tv_unit);
		tvWork = (TextView) rootView.findViewById(R.id.tv_work);
		// This local variable hides the static dictBean. It holds the cached init JSON parsed for
		// the unit and work-mode labels only, and is null when the JSON is malformed.
		ScheduleDictBean dictBean = null;
		try {
			String json = cache.getScheduleInit(getActivity());
			dictBean = gson.fromJson(json, ScheduleDictBean.class);
		} catch (JsonSyntaxException e) {
			e.printStackTrace();
		}
		// The unit and work-mode tags are copied to the edit bean first, so an unchanged form
		// still sends them back.
		IntentForResultDictBean.scheduleBean.dwTag = bean.dwTag;
		IntentForResultDictBean.scheduleBean.zbfTag = bean.zbfTag;
		// A tag of "0" shows the prompt text in the default colour. Any other tag is looked up by
		// value in dwTypeList and shown in yellow.
		if ("0".equals(bean.dwTag)) {
			tvUnit.setText(R.string.sel_unit);
			tvUnit.setTextColor(getResources().getColor(R.color.schedule_fragment_text_color));
		} else {
			if (dictBean != null) {
				List<ScheduleDictItem> dwTypeList = dictBean.dwTypeList;
				// No break: if several items share the tag's value, the last match sets the label.
				// When nothing matches, the label keeps its layout text.
				for (ScheduleDictItem item : dwTypeList) {
					if (item.value.equals(bean.dwTag)) {
						tvUnit.setText(item.mark);
						tvUnit.setTextColor(getResources().getColor(R.color.yellow));
					}
				}
			}
		}
		if ("0".equals(bean.zbfTag)) {
			tvWork.setText(R.string.sel_work_mode);
			tvWork.setTextColor(getResources().getColor(R.color.schedule_fragment_text_color));
		} else {
			if (dictBean != null) {
				List<ScheduleDictItem> dwTypeList = dictBean.msTypeList;
				for (ScheduleDictItem item : dwTypeList) {
					if (item.value.equals(bean.zbfTag)) {
						tvWork.setText(item.mark);
						tvWork.setTextColor(getResources().getColor(R.color.yellow));
					}
				}
			}
		}
		// The unit label opens a wheel of dwTypeList. Confirming stores the chosen item's value in
		// dwTag.
		tvUnit.setOnClickListener(new OnClickListener() {

    // Explicit reference to the enclosing fragment. The listener's own fields below are reached
    // without it.
    final ScheduleEditWorkFragment this$0 = ScheduleEditWorkFragment.this;

	@Override
    public void onClick(View arg0) {
        try {
            InputMethodManager inputMethodManager = (InputMethodManager) this$0
                    .getActivity().getSystemService(
                            Context.INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(this$0.getActivity()
                    .getCurrentFocus().getWindowToken(), 0);
        } catch (Exception e) {
            Loger.e("InputMethodManager", e.getMessage() + "");
        }
        // The dictionary is parsed from the cache again on every tap. When the cache JSON is
        // missing or malformed, scheduleDictBean keeps its previous value and, on a first tap, the
        // popup does not open.
        String dictStr = this$0.cache.getScheduleInit(this$0.getActivity());
        try {
            scheduleDictBean = (ScheduleDictBean) this$0.gson.fromJson(dictStr,
                    ScheduleDictBean.class);
        } catch (JsonSyntaxException e2) {
            e2.printStackTrace();
        }
        if (scheduleDictBean != null) {
            // The popup is built once per listener and reused. Its tv_submit handler reads
            // wheelMode and scheduleDictBean when it runs, so it always sees the latest values.
            if (pwMode == null) {
                View popupWindow = LinearLayout.inflate(this$0.getActivity(),
                        R.layout.mode_popwindow, null);
                popupWindow.findViewById(R.id.tv_submit).setOnClickListener(
                        new OnClickListener() {

                            @Override
                            public void onClick(View arg0) {
                                // The wheel index selects the item directly from dwTypeList, so
                                // the adapter and this lookup must use the same list.
                                pwMode.dismiss();
                                int currentItem = wheelMode.getCurrentItem();
                                ScheduleDictItem item = scheduleDictBean.dwTypeList
                                        .get(currentItem);
                                IntentForResultDictBean.scheduleBean.dwTag = item.value;
                                // An item with isSelect 1 stores its value but brings the prompt
                                // text back instead of showing its mark.
                                if (item.isSelect != 1) {
                                    this$0.tvUnit.setText(item.mark);
                                    this$0.tvUnit.setTextColor(this$0
                                            .getResources().getColor(
                                                    R.color.yellow));
                                } else {
                                    this$0.tvUnit.setText(R.string.sel_unit);
                                    this$0.tvUnit.setTextColor(this$0
                                            .getResources().getColor(
                                                    R.color.schedule_fragment_text_color));
                                }
                            }
                        });
                popupWindow.findViewById(R.id.tv_cancle).setOnClickListener(
                        new OnClickListener() {

                            @Override
                            public void onClick(View arg0) {
                                pwMode.dismiss();
                            }
                        });

                wheelMode = (WheelView) popupWindow
                        .findViewById(R.id.wheel_mode);

                // getItemsCount and getItemText read the listener's scheduleDictBean field at draw
                // time, so the wheel follows whichever dictionary the last tap parsed.
                wheelMode.setViewAdapter(new AbstractWheelTextAdapter(
                        this$0.getActivity()) {
                    private ScreenUtil screenUtil;

                    @Override
                    public int getItemsCount() {
                        return scheduleDictBean.dwTypeList.size();
                    }

                    @Override
                    protected CharSequence getItemText(int arg0) {
                        return scheduleDictBean.dwTypeList.get(arg0).mark;
                    }

                    @Override
                    public View getItem(int index, View cachedView,
                            ViewGroup parent) {
                        // Each row is restyled to 18dip black text with 5dp padding above and
                        // below. The ScreenUtil is created on the first row drawn.
                        View item = super.getItem(index, cachedView, parent);
                        TextView textView = getTextView(item, itemTextResourceId);
                        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18f);
                        if (screenUtil == null)
                        {
                            screenUtil = new ScreenUtil(this$0.getActivity());
                        }
                        textView.setPadding(0, screenUtil.dpTopx(5), 0, screenUtil.dpTopx(5));
                        textView.setTextColor(Color.BLACK);
                        return item;
                    }
                });
                pwMode = new PopupWindow(popupWindow,
                        LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
                pwMode.setFocusable(true);
                ColorDrawable dw = new ColorDrawable(0x00000000);
                pwMode.setBackgroundDrawable(dw);
                pwMode.setAnimationStyle(R.style.mypopwindow_anim_style);
            }
            // Before the popup opens, the wheel moves to the item whose value equals the current
            // dwTag. With duplicate values, the last match wins; with no match, the wheel stays
            // where it was.
            int length = scheduleDictBean.dwTypeList.size();
            for (int i = 0; i < length; i++) {
                ScheduleDictItem item = scheduleDictBean.dwTypeList.get(i);
                if (item.value.equals(IntentForResultDictBean.scheduleBean.dwTag)) {
                    wheelMode.setCurrentItem(i);
                }
            }
            pwMode.showAtLocation((View) this$0.rootView.findViewById(R.id.main),
                    Gravity.BOTTOM, 0, 0);
        }
    }

	
	// These three fields belong to the anonymous unit listener, not to the fragment, so they
	// persist between its taps and are separate from the work-mode listener's fields.
	PopupWindow pwMode;

	WheelView wheelMode;

	ScheduleDictBean scheduleDictBean;
		});
		// Same flow as the unit label, but over msTypeList. It writes zbfTag and uses its own
		// popup, wheel and dictionary fields.
		tvWork.setOnClickListener(new OnClickListener() {

    final ScheduleEditWorkFragment this$0 = ScheduleEditWorkFragment.this;

    @Override
    public void onClick(View arg0) {
        try {
            InputMethodManager inputMethodManager = (InputMethodManager) this$0
                    .getActivity().getSystemService(
                            Context.INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(this$0.getActivity()
                    .getCurrentFocus().getWindowToken(), 0);
        } catch (Exception e) {
            Loger.e("InputMethodManager", e.getMessage() + "");
        }
        String dictStr = this$0.cache.getScheduleInit(this$0.getActivity());
        try {
            scheduleDictBean = (ScheduleDictBean) this$0.gson.fromJson(dictStr,
                    ScheduleDictBean.class);
        } catch (JsonSyntaxException e2) {
            e2.printStackTrace();
        }
        if (scheduleDictBean != null) {
            if (workMode == null) {
                View popupWindow = LinearLayout.inflate(this$0.getActivity(),
                        R.layout.mode_popwindow, null);
                popupWindow.findViewById(R.id.tv_submit).setOnClickListener(
                        new OnClickListener() {

                            @Override
                            public void onClick(View arg0) {
                                workMode.dismiss();
                                int currentItem = wheelMode.getCurrentItem();
                                ScheduleDictItem item = scheduleDictBean.msTypeList
                                        .get(currentItem);
                                // zbfTag takes the value of the item under the wheel when the
                                // popup is confirmed.
                                IntentForResultDictBean.scheduleBean.zbfTag = item.value;
                                if (item.isSelect != 1) {
                                    this$0.tvWork.setText(item.mark);
                                    this$0.tvWork.setTextColor(this$0
                                            .getResources().getColor(
                                                    R.color.yellow));
                                } else {
                                    this$0.tvWork.setText(R.string.sel_work_mode);
                                    this$0.tvWork.setTextColor(this$0
                                            .getResources().getColor(
                                                    R.color.schedule_fragment_text_color));
                                }
                            }
                        });
                popupWindow.findViewById(R.id.tv_cancle).setOnClickListener(
                        new OnClickListener() {

                            @Override
                            public void onClick(View arg0) {
                                workMode.dismiss();
                            }
                        });

                wheelMode = (WheelView) popupWindow
                        .findViewById(R.id.wheel_mode);

                wheelMode.setViewAdapter(new AbstractWheelTextAdapter(
                        this$0.getActivity()) {
                    private ScreenUtil screenUtil;

                    @Override
                    public int getItemsCount() {
                        return scheduleDictBean.msTypeList.size();
                    }

                    @Override
                    protected CharSequence getItemText(int arg0) {
                        return scheduleDictBean.msTypeList.get(arg0).mark;
                    }

                    @Override
                    public View getItem(int index, View cachedView, ViewGroup parent) {
                        View item = super.getItem(index, cachedView, parent);
                        TextView textView = getTextView(item,
                                itemTextResourceId);
                        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18f);
                        if (screenUtil == null)
                            screenUtil = new ScreenUtil(this$0.getActivity());
                        textView.setPadding(0, screenUtil.dpTopx(5), 0,
                                screenUtil.dpTopx(5));
                        textView.setTextColor(Color.BLACK);
                        return item;
                    }
                });
                workMode = new PopupWindow(popupWindow,
                        LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
                workMode.setFocusable(true);
                ColorDrawable dw = new ColorDrawable(0x00000000);
                workMode.setBackgroundDrawable(dw);
                workMode.setAnimationStyle(R.style.mypopwindow_anim_style);
            }
            // The wheel is preselected from zbfTag with the same last-match rule as the unit
            // wheel.
            int length = scheduleDictBean.msTypeList.size();
            for (int i = 0; i < length; i++) {
                ScheduleDictItem item = scheduleDictBean.msTypeList.get(i);
                if (item.value.equals(IntentForResultDictBean.scheduleBean.zbfTag)) {
                    wheelMode.setCurrentItem(i);
                }
            }
            workMode.showAtLocation((View) this$0.rootView.findViewById(R.id.main),
                    Gravity.BOTTOM, 0, 0);
        }
    }

    // Fields of the work-mode listener, independent of the unit listener's fields of the same
    // names.
    PopupWindow workMode;

    WheelView wheelMode;

    ScheduleDictBean scheduleDictBean;
		});

		invite_mark_view = (TextView) rootView.findViewById(R.id.invite_mark_view);
		titleView = (EditText) rootView.findViewById(R.id.title_eview);
		siteView = (EditText) rootView.findViewById(R.id.site_eview);
		siteSateView = (ImageView) rootView.findViewById(R.id.site_icon_imgview);
		moreLayout = (LinearLayout) rootView.findViewById(R.id.more_layout);
		moreRootLayout = (LinearLayout) rootView
				.findViewById(R.id.more_root_layout);
		noteLayout = (LinearLayout) rootView.findViewById(R.id.note_layout);
		noteView = (TextView) rootView.findViewById(R.id.note_eview);
		rangeLayout = (LinearLayout) rootView.findViewById(R.id.range_layout);
		rangeView = (TextView) rootView.findViewById(R.id.range_eview);
		inviteLayout = (LinearLayout) rootView.findViewById(R.id.invite_layout);
		inviteView = (TextView) rootView.findViewById(R.id.invite_eview);
		levelLayout = (LinearLayout) rootView.findViewById(R.id.level_layout);
		eventBtn = (ToggleButton) rootView.findViewById(R.id.event_tbtn);
		wearLayout = (LinearLayout) rootView.findViewById(R.id.wear_layout);
		wearView = (TextView) rootView.findViewById(R.id.wears_eview);
		signLayout = (LinearLayout) rootView.findViewById(R.id.sign_layout);
		signView = (TextView) rootView.findViewById(R.id.sign_tview);
		allDayBtn = (ToggleButton) rootView.findViewById(R.id.allday_tbtn);
		startTimeLayout = (LinearLayout) rootView
				.findViewById(R.id.start_time_layout);
		endTimeLayout = (LinearLayout) rootView
				.findViewById(R.id.end_time_layout);
		startTimeView = (TextView) rootView
				.findViewById(R.id.start_time_tview);
		endTimeView = (TextView) rootView.findViewById(R.id.end_time_tview);
		remindLayout = (LinearLayout) rootView
				.findViewById(R.id.remind_layout);
		remindView = (TextView) rootView.findViewById(R.id.remind_tview);
		repeatLayout = (LinearLayout) rootView
				.findViewById(R.id.repeat_layput);
		repeatView = (TextView) rootView.findViewById(R.id.repeat_tview);
		addressGridView = (NoScrollListView) rootView.findViewById(R.id.address_gridView);

	}

	/**
	 * Builds the note bundle from the bean's files and links, and shows the label names joined
	 * with ",". Example: labels x, y and z show "x,y,z" with no trailing comma.
	 */
	protected void initData() {
		if (bean != null) {
			fileBeans = bean.getFileBean();
			noteBean = new NoteBean();
			noteBean.fileBeans = fileBeans;
			noteBean.linkBeans = bean.scheduleLinks;
		}
		StringBuilder sb = new StringBuilder();
		// This line dereferences bean without a null check, so the intent bean must be present.
		List<Label> labels = bean.scheduleLabelsList;
		for (int i = 0; i < labels.size(); i++) {
			Label label = labels.get(i);
			if (i != labels.size()-1) {
				sb.append(label.labelName + ",");
			} else {
				sb.append(label.labelName);
			}
		}
		signView.setText(sb.toString());
	}

	/**
	 * Routes taps on the form rows and the four level icons to onClick, and adds listeners that
	 * write isEvent, isWholeDay and the whole-day times directly into the edit bean.
	 */
	public void initEvent() {
		noteLayout.setOnClickListener(this);
		startTimeLayout.setOnClickListener(this);
		endTimeLayout.setOnClickListener(this);
		moreLayout.setOnClickListener(this);
		remindLayout.setOnClickListener(this);
		siteSateView.setOnClickListener(this);
		rangeLayout.setOnClickListener(this);
		repeatLayout.setOnClickListener(this);
		inviteLayout.setOnClickListener(this);
		remindLayout.setOnClickListener(this);
		siteSateView.setOnClickListener(this);
		siteView.setOnClickListener(this);
		levelLayout.setOnClickListener(this);
		signLayout.setOnClickListener(this);
		wearLayout.setOnClickListener(this);
		
		siteView.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Any edit to the site text collapses the history-address list and restores the
				// down arrow.
				if (addressGridView.getVisibility() == View.VISIBLE) {
					addressGridView.setVisibility(View.GONE);
					siteSateView.setImageDrawable(getResources().getDrawable(
							R.drawable.down_icon));
				}

			}
		});
		eventBtn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				// Checked is stored as 1 and unchecked as 0. initFirstData's setChecked also
				// triggers this when the state changes.
				IntentForResultDictBean.scheduleBean.isEvent = isChecked ? 1 : 0;
			}
		});
		allDayBtn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				IntentForResultDictBean.scheduleBean.isWholeDay = isChecked ? 1
						: 0;

				// Turning whole-day on keeps only the dates: startTime becomes the date plus the
				// cached whole-day time, endTime becomes the date plus 23:59:59, and the views
				// show yyyy/MM/dd.
				if (isChecked) {
					try {
					SimpleDateFormat format = new SimpleDateFormat(
							"yyyy-MM-dd");
					SimpleDateFormat format1 = new SimpleDateFormat(
							"yyyy/MM/dd");
						// Parsing with yyyy-MM-dd reads only the date part of the stored
						// "yyyy-MM-dd HH:mm:ss" text. Example: "D 14:30:00" keeps D.
						Date startLocalDate = format
								.parse(IntentForResultDictBean.scheduleBean.startTime);
						Date endLocalDate = format
								.parse(IntentForResultDictBean.scheduleBean.endTime);

						startTimeView.setText(format1.format(startLocalDate));

						endTimeView.setText(format1.format(endLocalDate));

						IntentForResultDictBean.scheduleBean.startTime = format
								.format(startLocalDate)
								+ " "
								+ cache.getWholeTime(getActivity());
						IntentForResultDictBean.scheduleBean.endTime = format
								.format(endLocalDate)
								+ " "
								+ "23:59:59";
						// startDate and endDate mirror the stored times so that other readers see
						// the whole-day values.
						startDate = IntentForResultDictBean.scheduleBean.startTime;
						endDate = IntentForResultDictBean.scheduleBean.endTime;
						Loger.e("allDayBtn-open",
								IntentForResultDictBean.scheduleBean.startTime
										+ "   "
										+ IntentForResultDictBean.scheduleBean.endTime);
					} catch (Exception e) {
						Loger.e("Exception","出错率");
					}
				} else {
					// Turning whole-day off only redisplays the stored times with hours and
					// minutes. The times set while it was on stay, for example an end at 23:59.
					try {
					SimpleDateFormat format = new SimpleDateFormat(
							"yyyy-MM-dd HH:mm:ss");
					SimpleDateFormat format1 = new SimpleDateFormat(
							"yyyy/MM/dd HH:mm");
						Date startLocalDate = format
								.parse(IntentForResultDictBean.scheduleBean.startTime);
						Date endLocalDate = format
								.parse(IntentForResultDictBean.scheduleBean.endTime);

						startTimeView.setText(format1.format(startLocalDate));

						endTimeView.setText(format1.format(endLocalDate));

						startDate = IntentForResultDictBean.scheduleBean.startTime;
						endDate = IntentForResultDictBean.scheduleBean.endTime;
						Loger.e("allDayBtn-close",
								IntentForResultDictBean.scheduleBean.startTime
										+ "   "
										+ IntentForResultDictBean.scheduleBean.endTime);
						Loger.e("Exception","出错率");
					} catch (Exception e) {
						Loger.e("Exception","出错率");
					}
				}
			}
		});
		// Each level icon also goes to onClick, which highlights it and stores its rank from 0 to
		// 3.
		iv0 = (ImageView) rootView.findViewById(R.id.level_0_img);
		iv0.setOnClickListener(this);
		iv1 = (ImageView) rootView.findViewById(R.id.level_1_img);
		iv1.setOnClickListener(this);
		iv2 = (ImageView) rootView.findViewById(R.id.level_2_img);
		iv2.setOnClickListener(this);
		iv3 = (ImageView) rootView.findViewById(R.id.level_3_img);
		iv3.setOnClickListener(this);
	}

	/**
	 * Tag choices from the subscribe response. Each entry's isSelected marks whether the schedule
	 * carries that label, and the list is passed to ScheduleLevelActivity.
	 */
	public ArrayList<SubscirbeBean.ScheduleTypeBean> scheuleTags = new ArrayList<SubscirbeBean.ScheduleTypeBean>();

	/**
	 * Loads the subscription dictionary. Its first entry gives the schedule subtype and the tag
	 * list, with tags found in labelIds marked selected. A successful response then starts
	 * getAddressRequest; a failure does nothing, so the address list and initFirstData do not run.
	 */
	protected void requesHttp() {
		SubscribeRequest request = new SubscribeRequest(getActivity());
		request.uid = cache.getUid(getActivity());
		request.token = cache.getToken(getActivity());
		request.setHttpCmdBack(new BaseRequest.HttpCmdBack() {
			@SuppressLint("NewApi")
			@Override
			public void onSuccess(Header[] headers, JSONObject json) {
				String jonString = json.toString();
				subscirbeBean = gson.fromJson(jonString, SubscirbeBean.class);
				// Only the first dicSubsSchedules entry is used. An absent or empty list leaves
				// scheuleTags and scheduleSubtype untouched.
				if (subscirbeBean != null && subscirbeBean.dicSubsSchedules != null && subscirbeBean.dicSubsSchedules.size()>0 ) {
					SubscirbeBean.DicSubsSchedules dicSubsSchedules = subscirbeBean.dicSubsSchedules.get(0);
					if (dicSubsSchedules != null) {
						IntentForResultDictBean.scheduleBean.scheduleSubtype = dicSubsSchedules.scheduleSubType;
						if (dicSubsSchedules.dicSubsSchedule != null && dicSubsSchedules.dicSubsSchedule.size() > 0) {
							scheuleTags.clear();
							scheuleTags.addAll(dicSubsSchedules.dicSubsSchedule);

							// Example: labelIds [4, 7] and tags with scheduleSubType 4, 5 and 7
							// give isSelected 1, 0, 1.
							for (int i=0;i<scheuleTags.size();i++) {
								SubscirbeBean.ScheduleTypeBean typeBean = scheuleTags.get(i);
								if (labelIds.contains(typeBean.scheduleSubType)) {
									typeBean.isSelected = 1;
									scheuleTags.set(i,typeBean);
								} else {
									typeBean.isSelected = 0;
									scheuleTags.set(i,typeBean);
								}
							}
							
						}
					}
				}
				// Runs whatever the response contained, continuing the load chain toward
				// initFirstData.
				getAddressRequest();
			}

			@Override
			public void onFailure(Header[] headers, byte[] responseBody,
					Throwable error) {
			}
		});
		request.startRequest();
	}

	/**
	 * Single handler for the form rows, both pickers' confirm and cancel buttons, and the level
	 * icons, dispatched by view id. Child screens are started with the request codes that
	 * onActivityResult switches on.
	 */
	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.iv_title_left) {
			getActivity().finish();
		} else if (v.getId() == R.id.tv_submit) {
			// In start-time mode the start is chooseDate (or now) and the end is start plus the
			// chosen gap. In end-time mode only the end is set. chooseDate is first read from the
			// wheels as they stand, so an unscrolled wheel gives the shown value.
			scrollListener.onScrollingFinished(dateView);
			try {
				
				// The base is chooseDate, or now if it is empty. The gap is added only to produce
				// the start-mode end time.
				Calendar ca = Calendar.getInstance();
				if (StringUtil.isEmpty(chooseDate)) {
					ca.setTime(new Date());// 设置时间为当前时间
				} else {
					ca.setTime(new SimpleDateFormat("yyyy-MM-dd HH:mm").parse(chooseDate));
				}
				if (choose_time_gap.equals("半小时")) {
					ca.add(Calendar.SECOND, 60 * 30);
				} else if (choose_time_gap.equals("1小时")) {
					ca.add(Calendar.HOUR, 1);
				} else if (choose_time_gap.equals("2小时")) {
					ca.add(Calendar.HOUR, 2);
				} else if (choose_time_gap.equals("1天")) {
					ca.add(Calendar.DATE, 1);
				} else if (choose_time_gap.equals("2天")) {
					ca.add(Calendar.DATE, 2);
				} else if (choose_time_gap.equals("自定义")) {
					// 自定义 sets only the end, to the base time with no gap, whichever time was
					// being edited. It then resets the gap to 1小时 and re-highlights button 1
					// before closing.
					IntentForResultDictBean.scheduleBean.endTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(ca.getTime());
					endTimeView.setText(format.format(ca.getTime()));
					choose_time_gap = "1小时";
					for (int i = 0; i < ll_pop_bottom.getChildCount(); i++) {
						if (i==1) {
							((TextView) ll_pop_bottom.getChildAt(i)).setBackgroundResource(R.drawable.bg_corners_red);
							((TextView) ll_pop_bottom.getChildAt(i)).setTextColor(Color.WHITE);
						} else {
							((TextView) ll_pop_bottom.getChildAt(i)).setTextColor(Color.parseColor("#5c5c5c"));
							((TextView) ll_pop_bottom.getChildAt(i)).setBackgroundColor(Color.WHITE);
						}
					}
					Loger.e("t_submit",choose_time_gap);
					window.dismiss();
					return;
				}

				Date lastMonth = ca.getTime(); // 结果
				// In end-time mode the gap is ignored and only endTime changes. Example: editing
				// the end with wheels at D 18:00 stores "D 18:00:00" and leaves startTime alone.
				if (flag_time.equals(ScheduleNewAddActivity.START_TIME)) {
					if (StringUtil.isEmpty(chooseDate)) {

						IntentForResultDictBean.scheduleBean.startTime = new SimpleDateFormat(
								"yyyy-MM-dd HH:mm:ss").format(new Date());
					} else {
						IntentForResultDictBean.scheduleBean.startTime = new SimpleDateFormat(
								"yyyy-MM-dd HH:mm:ss")
								.format(new SimpleDateFormat(
										"yyyy-MM-dd HH:mm")
										.parse(chooseDate));
					}
					IntentForResultDictBean.scheduleBean.endTime = new SimpleDateFormat(
							"yyyy-MM-dd HH:mm:ss").format(lastMonth);
				} else {
					if (StringUtil.isEmpty(chooseDate)) {
						IntentForResultDictBean.scheduleBean.endTime = new SimpleDateFormat(
								"yyyy-MM-dd HH:mm:ss").format(new Date());
					} else {
						IntentForResultDictBean.scheduleBean.endTime = new SimpleDateFormat(
								"yyyy-MM-dd HH:mm:ss").format(new SimpleDateFormat(
								"yyyy-MM-dd HH:mm").parse(chooseDate));
					}
				}
				// Whole-day keeps the first ten characters, the date, and fixes the times.
				// Example: "D 14:30:00" becomes "D 00:00:00" as the start and "D 23:59:59" as the
				// end, shown as yyyy/MM/dd.
				if (IntentForResultDictBean.scheduleBean.isWholeDay == 1) {
					IntentForResultDictBean.scheduleBean.startTime = IntentForResultDictBean.scheduleBean.startTime
							.substring(0, 10) + " 00:00:00";
					IntentForResultDictBean.scheduleBean.endTime = IntentForResultDictBean.scheduleBean.endTime.substring(0, 10) + " 23:59:59";
					startTimeView.setText(new SimpleDateFormat("yyyy/MM/dd").format(new SimpleDateFormat("yyyy-MM-dd").parse(IntentForResultDictBean.scheduleBean.startTime)));
					endTimeView.setText(new SimpleDateFormat("yyyy/MM/dd").format(new SimpleDateFormat("yyyy-MM-dd").parse(IntentForResultDictBean.scheduleBean.endTime)));
				} else {
					if (flag_time.equals(ScheduleNewAddActivity.START_TIME)) {
						startTimeView.setText(StringUtil.isEmpty(chooseDate) ? format.format(new Date()) : format.format(new SimpleDateFormat("yyyy-MM-dd HH:mm").parse(chooseDate)));
						endTimeView.setText(format.format(lastMonth));
					} else {
						endTimeView.setText(StringUtil.isEmpty(chooseDate) ? format.format(new Date()) : format.format(new SimpleDateFormat("yyyy-MM-dd HH:mm").parse(chooseDate)));
					}
				}
			} catch (ParseException e) {
				e.printStackTrace();
			}
			// Reached after a ParseException too, so the popup closes even when nothing was
			// stored.
			window.dismiss();
		} else if (v.getId() == R.id.tv_cancle) {
			window.dismiss();
		} else if (v.getId() == R.id.more_layout) {
			// Toggles the extra-options block and swaps the arrow icon to match.
			if (moreRootLayout.getVisibility() == View.VISIBLE) {
				moreRootLayout.setVisibility(View.GONE);
				Drawable repeat_icon = getResources().getDrawable(
						R.drawable.down_icon);
                ((ImageView) rootView.findViewById(R.id.more_icon_imgview))
						.setImageDrawable(repeat_icon);
			} else {
				Drawable repeat_icon = getResources().getDrawable(
						R.drawable.up_icon);
				repeat_icon.setBounds(0, 0, repeat_icon.getMinimumWidth(),
						repeat_icon.getMinimumHeight());
				((ImageView) rootView.findViewById(R.id.more_icon_imgview))
						.setImageDrawable(repeat_icon);
				moreRootLayout.setVisibility(View.VISIBLE);
			}
		} else if (v.getId() == R.id.remind_layout) {
			// Request 11 opens the remind list and request 10 opens the repeat list. Both use
			// ScheduleRepeatActivity, told apart by the isRemind extra.
			intent = new Intent(mContext, ScheduleRepeatActivity.class);
			intent.putExtra("isRemind", true);
			startActivityForResult(intent, 11);
		} else if (v.getId() == R.id.repeat_layput) {
			intent = new Intent(mContext, ScheduleRepeatActivity.class);
			intent.putExtra("isRemind", false);
			startActivityForResult(intent, 10);
		} else if (v.getId() == R.id.tv_address) {
			addressGridView.setVisibility(View.VISIBLE);
		} else if (v.getId() == R.id.range_layout) {
			// Request 12 passes the dictionary range list, the current range type, the group ids
			// and the participants. dictBean must be non-null by the time this row is tapped.
			intent = new Intent(mContext, ScheduleWhoSeeActivity.class);
			intent.putExtra("rangTypeList", dictBean.rangTypeList);
			intent.putExtra("vrangeType", IntentForResultDictBean.scheduleBean.vrangeType);
			intent.putExtra("groupIDS", (ArrayList<String>) IntentForResultDictBean.scheduleBean.groupIDS);
			intent.putExtra("personItems", personItems);
			startActivityForResult(intent, 12);
		} else if (v.getId() == R.id.tv_choose_repeat_time) {
			showPopwindowRepeat();
		} else if (v.getId() == R.id.invite_layout) {
			// Request 3 opens the leader picker for leader schedules and the organization picker
			// otherwise. Both get the current uids so they can preselect them.
			if (bean.isLeaderSchedule == 1) {
				intent = new Intent();
				intent.setClass(getActivity(), ScheduleSelectLeaderActivity.class);
				if (uidDatas != null) {
					intent.putExtra(UIDDATAS, uidDatas);
				}
				startActivityForResult(intent, 3);
				
			} else {
				intent = new Intent();
				intent.setClass(mContext, ScheduleOrganizationActivity.class);
				if (uidDatas != null) {
					intent.putExtra(UIDDATAS, uidDatas);
				}
				startActivityForResult(intent, 3);
			}
		} else if (R.id.site_icon_imgview == v.getId()
				|| R.id.site_eview == v.getId()) {
			// The site icon and the site field both toggle the history-address list, with the
			// arrow icon matching its state.
			if (addressGridView.getVisibility() == View.VISIBLE) {
				addressGridView.setVisibility(View.GONE);
				siteSateView.setImageDrawable(getResources().getDrawable(
						R.drawable.down_icon));
			} else {
				addressGridView.setVisibility(View.VISIBLE);
				siteSateView.setImageDrawable(getResources().getDrawable(
						R.drawable.up_icon));
			}

		} else if (v.getId() == R.id.note_layout) {
			// Started through the host activity, so the result arrives at the activity's
			// onActivityResult. Case 5 below runs when that result is passed on to this fragment.
			intent = new Intent();
			intent.putExtra("noteMsg", IntentForResultDictBean.scheduleBean.content + "");
			intent.putExtra("noteBean", noteBean == null? (noteBean = new NoteBean()):noteBean);
			intent.setClass(getActivity(), ScheduleAddNotesActivity.class);
			getActivity().startActivityForResult(intent, 5);
		} else if (v.getId() == R.id.wear_layout) {
			// Also started through the host activity, with request code 7 and the current dress
			// text.
			Intent intent = new Intent();
			intent.setClass(getActivity(), DressListActivity.class);
			intent.putExtra("dressMsg", wearView.getText());
			getActivity().startActivityForResult(intent, 7);
		} else if (v.getId() == R.id.sign_layout) {
			// Sends the tag list with its isSelected marks. Case 6 below applies a returned
			// tagName and tagList.
			ScheduleLevelActivity.openActivityForResult(getActivity(), scheuleTags);
		} else if (v.getId() == R.id.start_time_layout) {
			flag_time = ScheduleNewAddActivity.START_TIME;
			showPopwindow();
		} else if (v.getId() == R.id.end_time_layout) {
			flag_time = ScheduleNewAddActivity.END_TIME;
			showPopwindow();
			// 评分
		} else if (v.getId() == R.id.level_0_img) {
			// Each icon clears the others, shows its hover image and stores its rank: level_0
			// gives 0 and level_3 gives 3.
			clearLevelColor();
			((ImageView) v).setImageResource(R.drawable.level_1_hover);
			IntentForResultDictBean.scheduleBean.rank = 0;
		} else if (v.getId() == R.id.level_1_img) {
			clearLevelColor();
			((ImageView) v).setImageResource(R.drawable.level_2_hover);
			IntentForResultDictBean.scheduleBean.rank = 1;
		} else if (v.getId() == R.id.level_2_img) {
			clearLevelColor();
			((ImageView) v).setImageResource(R.drawable.level_3_hover);
			IntentForResultDictBean.scheduleBean.rank = 2;
		} else if (v.getId() == R.id.level_3_img) {
			clearLevelColor();
			((ImageView) v).setImageResource(R.drawable.level_4_hover);
			IntentForResultDictBean.scheduleBean.rank = 3;
		}
	}

	/**
	 * Participants chosen on this screen. case 3 clears it, case 12 replaces it, and the range
	 * picker receives it.
	 */
	public ArrayList<ScheduleBean.PersonItem> personItems = null;
	/**
	 * Uids of the current participants or leaders. update compares it with the original leader
	 * uids.
	 */
	private ArrayList<Integer> uidDatas = new ArrayList<>();

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only results with code 1 are handled. Any other result code leaves the form unchanged.
		if (resultCode == 1) {
			switch (requestCode) {
			// Participants come back as a JSON array of uid and name. personItems and uidDatas are
			// cleared before the check, so an empty result clears them while the invite text is
			// kept.
			case 3:
				// 参与人
				personItems.clear();
				if (uidDatas != null) {
					uidDatas.clear();
				}
				String json = data.getStringExtra("persons");
				StringBuffer sb = new StringBuffer();
				if (json == null || json.isEmpty()) {
					break;
				}
				try {
					JSONArray jsonArray = new JSONArray(json);
					for (int i = 0; i < jsonArray.length(); i++) {
						PersonItem item = IntentForResultDictBean.scheduleBean.new PersonItem();
						item.uid = jsonArray.getJSONObject(i).getInt("uid");
						item.name = jsonArray.getJSONObject(i).getString("name");
						// Each item is inserted at the front, so personItems ends up in reverse
						// JSON order while the names text keeps JSON order. Example: A then B give
						// personItems [B, A] and the text "A，B".
						personItems.add(0, item);
						if (uidDatas != null) {
							uidDatas.add(item.uid);
						}
						sb.append(item.name + "，");
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
				if (IntentForResultDictBean.scheduleBean.invitees == null) {
					IntentForResultDictBean.scheduleBean.invitees = new ArrayList<String>();
				}
				// invitees is replaced by the "uids" extra, parsed into the runtime class of the
				// existing list, an ArrayList. A JSON error above does not stop this.
				IntentForResultDictBean.scheduleBean.invitees = gson
						.fromJson(
								data.getStringExtra("uids"),
								IntentForResultDictBean.scheduleBean.invitees
										.getClass());
				if (sb.length() != 0) {
					inviteView.setText(sb.substring(0, sb.length() - 1)
							.toString());
				} else {
					inviteView.setText("");
				}
				// level becomes 2 when any participant was chosen and 1 when none was.
				IntentForResultDictBean.scheduleBean.level = personItems.size() > 0 ? 2
						: 1;
				break;
			// Repeat result: the label adds 重复 to the mark, and the cycle runs from the current
			// start time to the returned date.
			case 10:
				repeatView.setText(data.getStringExtra("mark") + "重复");
				IntentForResultDictBean.scheduleBean.cycleType = data
						.getStringExtra("value");
				IntentForResultDictBean.scheduleBean.cycleStartTime = IntentForResultDictBean.scheduleBean.startTime;
				IntentForResultDictBean.scheduleBean.cycleEndTime = data
						.getStringExtra("date");

				// Both cycle bounds are cut to yyyy-MM-dd. Example: "D 09:00:00" becomes D. If
				// either parse fails, both keep their unformatted values.
				try {
				SimpleDateFormat format = new SimpleDateFormat(
						"yyyy-MM-dd");
					Date startDate = format.parse(IntentForResultDictBean.scheduleBean.cycleStartTime);
					Date endDate = format.parse(IntentForResultDictBean.scheduleBean.cycleEndTime);
					IntentForResultDictBean.scheduleBean.cycleStartTime = format.format(startDate);
					IntentForResultDictBean.scheduleBean.cycleEndTime = format.format(endDate);
				} catch (Exception e) {
				}

				// iscycled becomes "1" only for a non-null, non-empty cycleType other than "0".
				if (IntentForResultDictBean.scheduleBean.cycleType != null
						&& !"0".equals(IntentForResultDictBean.scheduleBean.cycleType)
						&& !IntentForResultDictBean.scheduleBean.cycleType.isEmpty()) {
					IntentForResultDictBean.scheduleBean.iscycled = "1";
				} else {
					IntentForResultDictBean.scheduleBean.iscycled = "0";
				}

				break;
			case 7:
				wearView.setText(data.getStringExtra("dressMsg"));
				IntentForResultDictBean.scheduleBean.dressing = wearView
						.getText() + "";
				break;
			// isSelectRemindTime makes updateRequest keep the returned value instead of going back
			// to bean.remindTime.
			case 11:
				isSelectRemindTime = true;
				remindView.setText(data.getStringExtra("mark"));
				IntentForResultDictBean.scheduleBean.alertBeforeStart = data
						.getStringExtra("value");
				IntentForResultDictBean.scheduleBean.twoAlertBeforeStart = data
						.getStringExtra("value2");
				Loger.e("REMIND", "remind:"
						+ IntentForResultDictBean.scheduleBean.alertBeforeStart
						+ "   "
						+ IntentForResultDictBean.scheduleBean.twoAlertBeforeStart);
				break;
			// The note result replaces the content and links. Added and deleted images are
			// recomputed from scratch against the original ids, so repeated edits do not pile up.
			case 5:
				Loger.e("NOTE_MSG", data.getStringExtra("noteBean")+"");
				noteView.setText(data.getStringExtra("noteMsg"));
				IntentForResultDictBean.scheduleBean.content = noteView.getText() + "";											
				noteBean = gson.fromJson(data.getStringExtra("noteBean"), NoteBean.class);
				if (noteBean != null) {
					IntentForResultDictBean.scheduleBean.scheduleLinks = noteBean.linkBeans;
					imageAddFiles.clear();
					imageAddIds.clear();
					imageDelIds.clear();
					// Example: original ids {1, 2} and returned ids {2, 3} give imageAddIds {3},
					// with its file, and imageDelIds {1}.
					ArrayList<Integer> ids = new ArrayList<>();
					for(ApproveAttachFileBean fileBean:noteBean.fileBeans) {
						Integer id = fileBean.id;
						ids.add(id);
						if (!originImageIds.contains(id)) {
							imageAddIds.add(id);
							imageAddFiles.add(fileBean);
						}
					}
					for (Integer id:originImageIds) {
						if (!ids.contains(id)) {
							imageDelIds.add(id);
						}
					}
				}

				break;
			// Range result. Type 1 and type 2 replace any names with fixed texts; other types show
			// the group names in Arrays.toString form, such as "[A, B]", or else the person names
			// joined with ",".
			case 12:
				// 查看日程范围
				ArrayList<String> groupNames = (ArrayList<String>) data
						.getSerializableExtra("groupNames");
				ArrayList<String> persionNames = (ArrayList<String>) data
						.getSerializableExtra("persionNames");
				personItems = (ArrayList<PersonItem>) data
						.getSerializableExtra("personItems");
				IntentForResultDictBean.scheduleBean.groupIDS = (List<String>) data
						.getSerializableExtra("groupIDS");
				IntentForResultDictBean.scheduleBean.vrangeUIDS = (List<String>) data
						.getSerializableExtra("vrangeUIDS");
				IntentForResultDictBean.scheduleBean.vrangeType = data.getIntExtra("vrangeType", 0);
				rangeView.setText("");
				if (groupNames != null && groupNames.size() > 0) {
					rangeView.setText(Arrays.toString(groupNames.toArray()));
				} else if  (persionNames != null && persionNames.size() > 0) {
					String names = "";
					for (String name:persionNames) {
						names += name + ",";
					}
					// Drops the trailing comma. Example: "A,B," becomes "A,B".
					if (names.endsWith(",")) {
						names = names.substring(0, names.lastIndexOf(","));
					}
					rangeView.setText(names);
				}
				switch (IntentForResultDictBean.scheduleBean.vrangeType) {
					case 1:
						rangeView.setText("仅自己可见");
						break;
					case 2:
						rangeView.setText("所有人可见");
						break;
				}

				Loger.e("resutl",IntentForResultDictBean.scheduleBean.vrangeType + "  " + rangeView.getText());
				break;
			// Tag result. One trailing comma is dropped from the label text, and scheuleTags
			// isSelected flags are recomputed from the new id list, as requesHttp did.
			case 6://标签
				String tagName = data.getStringExtra("tagName");
				signView.setText(tagName.endsWith(",")?tagName.substring(0,tagName.length() -1):tagName);
				// While scheduleLabels still refers to labelIds, this clear also empties labelIds,
				// before scheduleLabels is pointed at the returned list.
				IntentForResultDictBean.scheduleBean.scheduleLabels.clear();
				IntentForResultDictBean.scheduleBean.scheduleLabels = data.getIntegerArrayListExtra("tagList");
				for (int i=0;i<scheuleTags.size();i++) {
					SubscirbeBean.ScheduleTypeBean typeBean = scheuleTags.get(i);
					if (IntentForResultDictBean.scheduleBean.scheduleLabels.contains(typeBean.scheduleSubType)) {
						typeBean.isSelected = 1;
						scheuleTags.set(i,typeBean);
					} else {
						typeBean.isSelected = 0;
						scheuleTags.set(i,typeBean);
					}
				}
				break;
			}
		}
	}


	/**
	 * Builds the repeat-end picker from the same layout, showing only the date wheel. It reassigns
	 * the shared view, ll_pop_bottom, tv_submit, tv_cancle, min and sec fields to this layout's
	 * widgets, and the hour and minute wheels stay hidden.
	 */
	@SuppressWarnings("deprecation")
	public View getDataPickRepeat() {
		view = LinearLayout.inflate(getActivity(), R.layout.datetime_popwindow,
				null);
		ll_pop_bottom = (LinearLayout) view.findViewById(R.id.pop_time_bottom);
		tv_cancle = (TextView) view.findViewById(R.id.tv_cancle);
		tv_submit = (TextView) view.findViewById(R.id.tv_submit);
		tv_submit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Confirming stores the wheel's date as the cycle end, or today in yyyy-MM-dd if
				// the wheel never stopped scrolling.
				if (repeatChooseDate != null) {
					IntentForResultDictBean.scheduleBean.cycleEndTime = repeatChooseDate;
				} else {
					IntentForResultDictBean.scheduleBean.cycleEndTime = new SimpleDateFormat(
							"yyyy-MM-dd").format(new Date());
				}
				SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
				repeatWindow.dismiss();
			}
		});
		tv_cancle.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				repeatWindow.dismiss();
			}
		});
		year = (WheelView) view.findViewById(R.id.date);
		dateAdapterRepeat = new DateWheelAdapter(getActivity(), 1, 12, "%d");
		dateAdapterRepeat.initDate();
		dateAdapterRepeat.setLabel("");
		year.setViewAdapter(dateAdapterRepeat);
		year.setCyclic(true);
		year.setVisibility(View.VISIBLE);
		year.addScrollingListener(scrollListenerRepeat);
		int rows = 5;
		year.setVisibleItems(rows);
		// Opens on today, looked up by its yyyy-MM-dd text.
		year.setCurrentItem(dateAdapterRepeat.getIndex(LocalDate.now()
				.toString("yyyy-MM-dd")));
		min = (WheelView) view.findViewById(R.id.min);
		min.setVisibility(View.GONE);
		sec = (WheelView) view.findViewById(R.id.sec);
		sec.setVisibility(View.GONE);
		ll_pop_bottom.setVisibility(View.GONE);

		return view;
	}

	/**
	 * Creates the repeat-end window on first use and shows it at the bottom of the main layout.
	 * Later calls reuse the same window and wheel position.
	 */
	public void showPopwindowRepeat() {
		if (repeatWindow == null) {
			repeatWindow = new PopupWindow(getDataPickRepeat(),
					ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

			repeatWindow.setFocusable(true);
			// 实例化一个透明的ColorDrawable
			ColorDrawable dw = new ColorDrawable(0);
			repeatWindow.setBackgroundDrawable(dw);
			repeatWindow.setAnimationStyle(R.style.mypopwindow_anim_style);
		}
		repeatWindow.showAtLocation(
				(View) rootView.findViewById(R.id.main), Gravity.BOTTOM, 0, 0);
	}

	// 年
	OnWheelScrollListener scrollListenerRepeat = new OnWheelScrollListener() {
		public void onScrollingStarted(WheelView wheel) {
		}

		// Reads the date text under the wheel each time it stops.
		public void onScrollingFinished(WheelView wheel) {
			repeatChooseDate = dateAdapterRepeat.getItemText(
					year.getCurrentItem()).toString();
		}
	};


	/**
	 * Fills the header texts and routes the header taps to onClick. An empty left or right mark
	 * hides that button as INVISIBLE, so it keeps its space.
	 */
	protected void initHeader(String leftMark, String titleMark,
			String rightMark) {
		if (rootView.findViewById(R.id.left_tview) != null) {
			rootView.findViewById(R.id.left_tview).setOnClickListener(this);
		}

		TextView leftTview = (TextView) rootView.findViewById(R.id.cancel_btn);
		TextView titleTview = (TextView) rootView.findViewById(R.id.nav_title);
		TextView rightTview = (TextView) rootView.findViewById(R.id.save_btn);
		if (leftTview != null) {
			leftTview.setText(leftMark);
			leftTview.setVisibility(leftMark.isEmpty() ? View.INVISIBLE
					: View.VISIBLE);
			leftTview.setOnClickListener(this);
		}
		if (titleTview != null) {
			titleTview.setText(titleMark);
			titleTview.setOnClickListener(this);
		}
		if (rightTview != null) {
			rightTview.setText(rightMark);
			rightTview
					.setVisibility(rightMark.isEmpty() ? View.INVISIBLE
							: View.VISIBLE);
			rightTview.setOnClickListener(this);
		}
	}

	/**
	 * Lets the host set the subtype before save or update. The subscribe response also writes this
	 * field.
	 */
	public void setScheduleSubType(int scheduleSubType) {
		IntentForResultDictBean.scheduleBean.scheduleSubtype = scheduleSubType;
	}

	/**
	 * Resets all four level icons to their non-hover images. The click handlers and initFirstData
	 * call it before highlighting one icon.
	 */
	public void clearLevelColor() {
		((ImageView) rootView.findViewById(R.id.level_0_img))
				.setImageResource(R.drawable.level_1);
		((ImageView) rootView.findViewById(R.id.level_1_img))
				.setImageResource(R.drawable.level_2);
		((ImageView) rootView.findViewById(R.id.level_2_img))
				.setImageResource(R.drawable.level_3);
		((ImageView) rootView.findViewById(R.id.level_3_img))
				.setImageResource(R.drawable.level_4);
	}

	/**
	 * Copies the intent bean into the edit bean and the views. It runs from the history-address
	 * success callback, after the subscribe response has marked the tags.
	 */
	private void initFirstData() {
		IntentForResultDictBean.scheduleBean.title = bean.title;
		IntentForResultDictBean.scheduleBean.content = bean.content;
		IntentForResultDictBean.scheduleBean.id = bean.id;
		try {
			// Reformats the times to yyyy-MM-dd HH:mm:ss. Example: "D 09:05" becomes "D 09:05:00".
			// Seconds in the source are ignored by the parse. On a parse failure the previous
			// values stay.
			IntentForResultDictBean.scheduleBean.startTime = new SimpleDateFormat(
					"yyyy-MM-dd HH:mm:ss")
					.format(new SimpleDateFormat("yyyy-MM-dd HH:mm")
							.parse(bean.startTime));
			IntentForResultDictBean.scheduleBean.endTime = new SimpleDateFormat(
					"yyyy-MM-dd HH:mm:ss")
					.format(new SimpleDateFormat("yyyy-MM-dd HH:mm")
							.parse(bean.endTime));
		} catch (ParseException e) {
			e.printStackTrace();
		}
		IntentForResultDictBean.scheduleBean.iscycled = bean.iscycled;
		IntentForResultDictBean.scheduleBean.cycleType = bean.cycleType;
		IntentForResultDictBean.scheduleBean.alertBeforeStart = bean.alertBeforeStart;
		IntentForResultDictBean.scheduleBean.twoAlertBeforeStart = bean.twoAlertBeforeStart;
		IntentForResultDictBean.scheduleBean.site = bean.site;
		IntentForResultDictBean.scheduleBean.level = bean.level;
		IntentForResultDictBean.scheduleBean.source = bean.source;
		IntentForResultDictBean.scheduleBean.deptIDS = bean.deptIDS;
		IntentForResultDictBean.scheduleBean.vrangeType = bean.vrangeType;
		IntentForResultDictBean.scheduleBean.cycleStartTime = bean.cycleStartTime;
		IntentForResultDictBean.scheduleBean.cycleEndTime = bean.cycleEndTime;
		// Set to 0 here. allDayBtn.setChecked at the end triggers its listener when the state
		// changes, and the listener then sets it to 1 and rewrites the times for whole-day beans.
		IntentForResultDictBean.scheduleBean.isWholeDay = 0;
		IntentForResultDictBean.scheduleBean.scheduleSubtype = bean.scheduleSubtype;

		// Type 3 rebuilds the visible-user and group id lists as strings from the bean's uid and
		// id lists.
		if (bean.vrangeType == 3) {
			if (bean.vrangeUIDList != null && bean.vrangeUIDList.size() > 0) {
				List<String> uids = new ArrayList<>();
				for (VrangeUIDList vrangeUIDList : bean.vrangeUIDList) {
					uids.add(vrangeUIDList.uid + "");
				}
				IntentForResultDictBean.scheduleBean.vrangeUIDS = uids;
			}
			if (bean.groupContacts != null && bean.groupContacts.size() > 0) {
				List<String> groupIds = new ArrayList<>();
				for (GroupContact item : bean.groupContacts) {
					groupIds.add(item.id + "");
				}
				IntentForResultDictBean.scheduleBean.groupIDS = groupIds;
			}
		}

		// invitees is rebuilt as uid strings from bean.invites, and is empty when there are none.
		IntentForResultDictBean.scheduleBean.invitees = new ArrayList<>();
		if (bean.invites != null) {
			for (PersonItem item : bean.invites) {
				IntentForResultDictBean.scheduleBean.invitees.add(item.uid + "");
			}
		}

		IntentForResultDictBean.scheduleBean.tempScheduleTime = bean.tempScheduleTime;
		IntentForResultDictBean.scheduleBean.isnotify = 1;
		IntentForResultDictBean.scheduleBean.updatetype = bean.updatetype;
		IntentForResultDictBean.scheduleBean.rank = bean.rank;

		titleView.setText(bean.title);
		siteView.setText(bean.site);
		noteView.setText(bean.content);
		
		startDate = bean.startTime;
		endDate = bean.endTime;
		StringBuffer sb = new StringBuffer();
		// Leader schedules relabel the invite row and show the leaders' owner names. Other
		// schedules show the invitees. Either way uidDatas is filled with the matching uids.
		if (bean.isLeaderSchedule == 1) {
			invite_mark_view.setText("为谁添加");
			Drawable back_icon = getResources().getDrawable(R.drawable.invite_new_icon);
			back_icon.setBounds(
					0,
					0,
					back_icon.getMinimumWidth(),
					back_icon.getMinimumHeight());
			invite_mark_view.setCompoundDrawables(back_icon, null, null,
					null);
			if (bean.leaderSchedule != null) {
				for (LeaderSchedule persion : bean.leaderSchedule) {
					uidDatas.add(persion.ownerUid);
					sb.append(persion.ownerName + "，");
				}
				if (sb.toString().endsWith("，")) {
					inviteView.setText(sb.toString().subSequence(0,sb.toString().length() - 1));
				} else {
					inviteView.setText(sb.toString());
				}
			} 
		} else {
			if (bean.invites != null) {	
				for (PersonItem persion : bean.invites) {
					uidDatas.add(persion.uid);
					sb.append(persion.name + "，");
				}
				if (sb.toString().endsWith("，")) {
					inviteView.setText(sb.toString().subSequence(0,sb.toString().length() - 1));
				} else {
					inviteView.setText(sb.toString());
				}
			}
		}

		
		// The range text joins group names and then visible-user names with "，". The static
		// groupNames, persionNames and PersionItemsBean lists are refilled for the range picker
		// and onNewStart.
		sb = new StringBuffer();
		if (IntentForResultDictBean.scheduleBean.groupIDS == null) {
			IntentForResultDictBean.scheduleBean.groupIDS = new ArrayList<>();
		}
		IntentForResultDictBean.groupNames.clear();
		if (bean.groupContacts != null) {
			IntentForResultDictBean.scheduleBean.groupIDS.clear();
			for (GroupContact groupContact : bean.groupContacts) {
				sb.append(groupContact.groupName + "，");
				IntentForResultDictBean.groupNames.add(groupContact.groupName);
				IntentForResultDictBean.scheduleBean.groupIDS.add(groupContact.id + "");
			}
		} 

		if (PersionItemsBean.personItems == null) {
			PersionItemsBean.personItems = new ArrayList<> ();
		}
		PersionItemsBean.personItems.clear();
		IntentForResultDictBean.persionNames.clear();
		if (bean.vrangeUIDList != null) {
			for (VrangeUIDList vrange : bean.vrangeUIDList) {
				sb.append(vrange.name + "，");
				IntentForResultDictBean.persionNames.add(vrange.name);
				PersonItem item = bean.new PersonItem();
				item.name = vrange.name;
				item.uid = vrange.uid;
				item.url = vrange.url;
				PersionItemsBean.personItems.add(item);
			}
		}

		if (sb.toString().endsWith("，")) {
			rangeView.setText(sb.toString().subSequence(0,sb.toString().length() - 1));
		} else {
			rangeView.setText(sb.toString());
		}
		wearView.setText(bean.dressing);
		// A non-zero isEvent checks the toggle, which runs the initEvent listener if the state
		// changes.
		eventBtn.setChecked(bean.isEvent == 0 ? false : true);

		clearLevelColor();
		// Highlights the icon for ranks 0 to 3. Other ranks leave every icon unhighlighted.
		switch (bean.rank) {
		case 0:
			iv0.setImageResource(R.drawable.level_1_hover);
			bean.rank = 0;
			break;
		case 1:
			iv1.setImageResource(R.drawable.level_2_hover);
			bean.rank = 1;
			break;
		case 2:
			iv2.setImageResource(R.drawable.level_3_hover);
			bean.rank = 2;
			break;
		case 3:
			iv3.setImageResource(R.drawable.level_4_hover);
			bean.rank = 3;
			break;
		}

		try {
			startTimeView.setText(format.format(new SimpleDateFormat(
					"yyyy-MM-dd HH:mm").parse(bean.startTime)));

			endTimeView.setText(format.format(new SimpleDateFormat(
					"yyyy-MM-dd HH:mm").parse(bean.endTime)));
		} catch (Exception e) {
			Loger.e("startTimeView","error");
		}

		// The bean's dictionary becomes the static dictBean, and its three lists are copied into
		// IntentForResultDictBean.dictBean.
		dictBean = bean.scheduleDictBean;
		IntentForResultDictBean.dictBean.rangTypeList = new ArrayList<ScheduleDictItem>();
		IntentForResultDictBean.dictBean.rangTypeList.addAll(bean.scheduleDictBean.rangTypeList);
		IntentForResultDictBean.dictBean.remindTypeList = new ArrayList<ScheduleDictItem>();
		IntentForResultDictBean.dictBean.remindTypeList.addAll(bean.scheduleDictBean.remindTypeList);
		IntentForResultDictBean.dictBean.repeatTypeList = new ArrayList<ScheduleDictItem>();
		IntentForResultDictBean.dictBean.repeatTypeList.addAll(bean.scheduleDictBean.repeatTypeList);


		// No break: with several selected repeat items, the last one sets the label.
		for (ScheduleDictItem item : bean.scheduleDictBean.repeatTypeList) {
			if (item.isSelect == 1) {
				repeatView.setText(item.mark);
				if (item.mark.equals("不重复")) {
				} else {
				}
			}
		}

		for (ScheduleDictItem item : bean.scheduleDictBean.remindTypeList) {
			if (item.isSelect == 1) {
				remind_item = item;
				remindView.setText(item.mark);
				break;
			}
		}

		// The first selected range item sets vrangeType on the intent bean. Ids -1 and 3 keep the
		// names text built above, and other ids show the item's mark.
		for (ScheduleDictItem item : bean.scheduleDictBean.rangTypeList) {
			if (item.isSelect == 1) {
				rang_item = item;
				bean.vrangeType = item.id;
				if (item.id == -1) {
				}else if (item.id == 3){
				}else {
					rangeView.setText(item.mark);
				}
				break;
			}
		}

		// The dress hint is visible only while the dress text is empty.
		if (wearView.getText().length() == 0) {
			rootView.findViewById(R.id.dress_mark_tview).setVisibility(View.VISIBLE);
		} else {
			rootView.findViewById(R.id.dress_mark_tview).setVisibility(View.GONE);
		}

		allDayBtn.setChecked(bean.isWholeDay == 1 ? true : false);
		Loger.e("allDayBtn"," bean.isWholeDay =" + bean.isWholeDay + "  " + (bean.isWholeDay == 1));
	}

	/**
	 * 日程修改
	 */
	public void update() {
		// Leader schedules need at least one uid. The edit bean then sends added owner uids and
		// removed leader schedule ids instead of invitees. Recurring schedules first ask how far
		// the change applies, and others are sent with updatetype 3.
		if (bean.isLeaderSchedule == 1 && uidDatas.isEmpty()) {
			ToastUtils.show(getActivity(), "请添加参与人");
		} else {
			if (bean.isLeaderSchedule == 1) {
				IntentForResultDictBean.scheduleBean.invitees = null;
				IntentForResultDictBean.scheduleBean.invites = null;
				IntentForResultDictBean.scheduleBean.addUidString.clear();
				IntentForResultDictBean.scheduleBean.delScheduleIdString.clear();
				// Example: original owners 10 and 11 with uidDatas [11, 12] give addUidString
				// ["12"] and delScheduleIdString with the leader schedule id of owner 10.
				for (int i=0;i<uidDatas.size();i++) {
					int uid = uidDatas.get(i);
					if (!originLeaderUids.contains(uid)) {
						IntentForResultDictBean.scheduleBean.addUidString.add(uid + "");
					}
				}
				
				for (int i=0;i<originLeaders.size();i++) {
					LeaderSchedule leader = originLeaders.get(i);
					if (!uidDatas.contains(leader.ownerUid)) {
						IntentForResultDictBean.scheduleBean.delScheduleIdString.add(leader.id+"");
					}
				}
			} 
			// The dialog passes the chosen option's index on to updateRequest as updatetype.
			if ("1".equals(bean.iscycled)) {// 判断，如果重复就提示用户弹出框
				DeleteAlertDialog alert = new DeleteAlertDialog(
						this.getActivity(), "修改方式", new String[] { "该条日程",
								"该条及以后日程", "全部日程" }, 1,
						new DeleteAlertDialog.ClickCallback() {

							@Override
							public void onOkCallBack(int index) {
								Log.e("-------", index + "");
								updateRequest(index);
							}
						});
				alert.show();
			} else {
				updateRequest(3);
			}

		}
	}

	/**
	 * Sends the edit bean as its toString() JSON. Title and site are overwritten only when the
	 * fields are non-empty. On success it sets a local reminder and either finishes or hands
	 * changed images to fileUpLoadListener.
	 */
	protected void updateRequest(int index) {
		if (!StringUtil.isEmpty(titleView.getText().toString())) {
			IntentForResultDictBean.scheduleBean.title = titleView.getText().toString();
		}
		if (!StringUtil.isEmpty(siteView.getText().toString())) {
			IntentForResultDictBean.scheduleBean.site = siteView.getText().toString();
		}
		ScheduleUpdateRequest request = new ScheduleUpdateRequest(getActivity());
		// Without a remind pick on this screen, alertBeforeStart goes back to the original bean's
		// remindTime.
		if (!isSelectRemindTime) {// 如果弹出框没有选就用原来的数字
			IntentForResultDictBean.scheduleBean.alertBeforeStart = bean.remindTime + "";
		}
		IntentForResultDictBean.scheduleBean.updatetype = index;

		request.json = IntentForResultDictBean.scheduleBean.toString();
		request.uid = cache.getUid(getActivity());
		request.courtId = cache.getCourtId(getActivity());
		request.token = cache.getToken(getActivity());
		request.setHttpCmdBack(new BaseRequest.HttpCmdBack() {
			@Override
			public void onSuccess(Header[] headers, JSONObject json) {

				RemindCommon remindCommon = new RemindCommon(getActivity());
				List<RemindBean> items = new ArrayList<RemindBean>();
				ScheduleRemindBean scheduleRemindBean = new ScheduleRemindBean();
				RemindBean remindBean = scheduleRemindBean.new RemindBean();
				remindBean.title = bean.title;
				try {
				// The reminder id is the scheduleId in the response. A missing or non-numeric
				// value is printed and leaves the id unset.
				remindBean.id = Integer.valueOf(json.getString("scheduleId"));
				} catch (NumberFormatException e1) {
					e1.printStackTrace();
				} catch (JSONException e1) {
					e1.printStackTrace();
				}
				remindBean.type = bean.scheduleType;
				// The reminder times are read back from the displayed text, so whole-day text,
				// which does not parse with format, gives empty strings.
				remindBean.startTime = getStartDateTime();
				remindBean.endTime = getEndDateTime();
				remindBean.remindCode = Integer
						.valueOf(IntentForResultDictBean.scheduleBean.alertBeforeStart);
				items.add(remindBean);
				remindCommon.setRemind(items);
				Loger.e("update", json.toString());
				Loger.e("update", gson.toJson(noteBean));
				Loger.e("update", (noteBean != null)+"noteBean.fileBeans!=null" +" "
						+ (noteBean != null && noteBean.fileBeans != null ? noteBean.fileBeans.size() : 0));
				Loger.e("update", (fileUpLoadListener != null)+"");
				// When no image was added or removed, the screen finishes here. Otherwise the
				// upload listener gets the new files and the deleted ids, and finishing is left to
				// it.
				if (imageAddIds.isEmpty() && imageDelIds.isEmpty()) {					
					ToastUtils.show(getActivity(), R.string.save_success);
					getActivity().finish();
				} else {
					if (fileUpLoadListener != null) {
						try {
							if (json.has("scheduleId")) {
								String scheduleId = json.getString("scheduleId");
								
								fileUpLoadListener.upLoadFile(scheduleId,imageAddFiles,imageDelIds);
							}
						} catch (Exception e) {
							Loger.e("update", json.toString()+e.getMessage());
						}
					}
					ScheduleIndexFragment.isLock = false;
				}
			}
			
			@Override
			public void onFailure(Header[] headers, byte[] responseBody,
					Throwable error) {
				ToastUtils.show(getActivity(), R.string.save_err);
			}
		});
		request.startRequest();
	}

	/**
	 * Fetches the schedule dictionary. It replaces the static dictBean and the
	 * IntentForResultDictBean lists, then sets the repeat, remind and range labels from their
	 * isSelect items; the range item also sets vrangeType.
	 */
	public void getInitRequest() {
		ScheduleInitRequest request = new ScheduleInitRequest(getActivity());
		request.courtId = cache.getCourtId(getActivity());
		request.uid = cache.getUid(getActivity());
		request.token = cache.getToken(getActivity());
		request.setHttpCmdBack(new BaseRequest.HttpCmdBack() {
			@Override
			public void onSuccess(Header[] headers, JSONObject json) {
				dictBean = gson.fromJson(json.toString(), ScheduleDictBean.class);
				IntentForResultDictBean.dictBean.rangTypeList = new ArrayList<ScheduleDictItem>();
				IntentForResultDictBean.dictBean.rangTypeList.addAll(dictBean.rangTypeList);
				IntentForResultDictBean.dictBean.remindTypeList = new ArrayList<ScheduleDictItem>();
				IntentForResultDictBean.dictBean.remindTypeList.addAll(dictBean.remindTypeList);
				IntentForResultDictBean.dictBean.repeatTypeList = new ArrayList<ScheduleDictItem>();
				IntentForResultDictBean.dictBean.repeatTypeList.addAll(dictBean.repeatTypeList);
				if (dictBean != null) {
					if (dictBean.repeatTypeList != null) {
						for (ScheduleDictItem item : dictBean.repeatTypeList) {
							if (item.isSelect == 1) {
								repeatView.setText(item.mark);
								if (item.mark.equals("不重复")) {
								} else {
								}
							}
						}
					}
					if (dictBean.remindTypeList != null) {
						for (ScheduleDictItem item : dictBean.remindTypeList) {
							if (item.isSelect == 1) {
								remind_item = item;
								remindView.setText(item.mark);
								break;
							}
						}
					}
					if (dictBean.rangTypeList != null) {
						for (ScheduleDictItem item : dictBean.rangTypeList) {
							if (item.isSelect == 1) {
								rang_item = item;
								IntentForResultDictBean.scheduleBean.vrangeType = item.id;
								rangeView.setText(item.mark);
								break;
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
	 * Fills the edit bean from the form and the cache and sends it as a new schedule. A missing
	 * start time shows a toast, and ScheduleHelper.isEmpty returning true also stops before the
	 * request.
	 */
	public void save() {
		IntentForResultDictBean.scheduleBean.title = titleView.getText()
				.toString();
		IntentForResultDictBean.scheduleBean.rank = rank;
		IntentForResultDictBean.scheduleBean.courtId = cache.getCourtId(mContext);
		IntentForResultDictBean.scheduleBean.creatorUid = cache.getUid(mContext);
		IntentForResultDictBean.scheduleBean.content = noteView.getText().toString().trim();
		// For recurring schedules the cycle start is the date part of startTime. The parse with
		// yyyy-MM-dd HH:mm ignores the seconds.
		if ("1".equals(IntentForResultDictBean.scheduleBean.iscycled)) {
			try {
				IntentForResultDictBean.scheduleBean.cycleStartTime = new SimpleDateFormat(
						"yyyy-MM-dd")
						.format(new SimpleDateFormat("yyyy-MM-dd HH:mm")
								.parse(IntentForResultDictBean.scheduleBean.startTime));
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}
		IntentForResultDictBean.scheduleBean.alertBeforeStart = remind_item.value;
		IntentForResultDictBean.scheduleBean.site = siteView.getText().toString();

		IntentForResultDictBean.scheduleBean.creatorName = cache.getUname(mContext);
		IntentForResultDictBean.scheduleBean.sourceName = cache.getUname(mContext);
		IntentForResultDictBean.scheduleBean.ownerUid = cache.getUid(mContext);
		IntentForResultDictBean.scheduleBean.scheduleType = 1;
		if (IntentForResultDictBean.scheduleBean.startTime == null ||
				IntentForResultDictBean.scheduleBean.startTime.isEmpty()) {
			Toast.makeText(getActivity(), "请设置日程时间!", Toast.LENGTH_LONG).show();
			return;
		}
		if (ScheduleHelper.isEmpty(getActivity(), IntentForResultDictBean.scheduleBean)) {
			return;
		}

		ScheduleAddRequest request = new ScheduleAddRequest(getActivity());

		request.json = IntentForResultDictBean.scheduleBean.toString();
		request.uid = cache.getUid(getActivity());
		request.courtId = cache.getCourtId(getActivity());
		request.token = cache.getToken(getActivity());
		request.setHttpCmdBack(new BaseRequest.HttpCmdBack() {
			@Override
			public void onSuccess(Header[] headers, JSONObject json) {
				Loger.e("schedule-save", json.toString());
				Loger.e("schedule-save", (noteBean == null)+"  "+(noteBean == null || noteBean.fileBeans == null) +" "
						+ (noteBean != null && noteBean.fileBeans != null ? noteBean.fileBeans.size() : 0));
				// With note files, the new scheduleId is read from content.scheduleId and every
				// note file is uploaded. Without files, the screen finishes at once.
				if (noteBean != null && noteBean.fileBeans != null && noteBean.fileBeans.size() > 0) {
					if (fileUpLoadListener != null) {
						try {
							if (json.has("content")) {
								JSONObject json2 = json.getJSONObject("content");					
								if (json2.has("scheduleId")) {
									String scheduleId = json2.getString("scheduleId");
									fileUpLoadListener.upLoadFile(scheduleId, noteBean.fileBeans, imageDelIds);	
								}
							}
						} catch (Exception e) {}
					}
				} else {
					ToastUtils.show(getActivity(), R.string.save_success);
					getActivity().finish();
				}
				ScheduleIndexFragment.isLock = false;
			}

			@Override
			public void onFailure(Header[] headers, byte[] responseBody,
								  Throwable error) {
			}
		});
		request.startRequest();
	}

	/**
	 * Loads the user's common addresses into the list under the site field, where a tap copies the
	 * address into the field. Success then runs initFirstData whether or not any address came
	 * back.
	 */
	public void getAddressRequest() {
		HistoryAddressRequest request = new HistoryAddressRequest(mContext);
		request.uid = cache.getUid(mContext);
		request.token = cache.getToken(mContext);
		request.setHttpCmdBack(new BaseRequest.HttpCmdBack() {
			@Override
			public void onSuccess(Header[] headers, JSONObject json) {
				// 常用地点
				historyAddressBean = gson.fromJson(json.toString(), HistoryAddressBean.class);
				// The adapter is set only when the list has entries. An empty list leaves the
				// previous adapter, if any.
				if (historyAddressBean != null && historyAddressBean.list.size()>0) {
					addressAdapter = new HistoryAddressAdapter(mContext,historyAddressBean);
					addressGridView.setAdapter(addressAdapter);
					addressGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

						@Override
						public void onItemClick(AdapterView<?> parent, View view, int position,
												long id) {
							siteView.setText(historyAddressBean.list.get(position));
							addressGridView.setVisibility(View.GONE);
						}
					});
					addressAdapter.notifyDataSetChanged();
				}
				initFirstData();
			}

			@Override
			public void onFailure(Header[] headers, byte[] responseBody,
								  Throwable error) {
				Loger.e("","onFailure");
			}
		});
		request.startRequest();
	}

	/**
	 * Converts the displayed start from yyyy/MM/dd HH:mm to yyyy-MM-dd HH:mm:ss. Example: "Y/M/D
	 * 09:05" becomes "Y-M-D 09:05:00". Text that does not parse, such as the whole-day form, gives
	 * "".
	 */
	public String getStartDateTime() {
		String s;
		try {
			s = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(format.parse(startTimeView.getText().toString()));
		} catch (ParseException e) {
			e.printStackTrace();
			s = "";
		}
		return s;
	}

	/**
	 * Same conversion for the displayed end, with "" when the text does not parse.
	 */
	public String getEndDateTime() {
		String s;
		try {
			s = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(format.parse(endTimeView.getText().toString()));
		} catch (ParseException e) {
			e.printStackTrace();
			s = "";
		}
		return s;
	}

	public HistoryAddressBean historyAddressBean;

	private TextView invite_mark_view;
	public EditText titleView;
	/**
	 * Set only by a remind result, case 11. updateRequest reads it to choose between the picked
	 * value and the original remindTime.
	 */
	private boolean isSelectRemindTime;
	/**
	 * Mirrors of the stored start and end times, updated by the wheel listener, the whole-day
	 * toggle and initFirstData.
	 */
	public String startDate = "";
	public String endDate = "";

	private List<ApproveAttachFileBean> fileBeans = null;
	private NoteBean noteBean = null;
	/**
	 * Leaders and owner uids as loaded, kept as the baseline for the add and delete lists in
	 * update.
	 */
	private ArrayList<LeaderSchedule> originLeaders = new ArrayList<>();
	private ArrayList<Integer> originLeaderUids = new ArrayList<>();
	private ArrayList<Integer> labelIds = new ArrayList<>();
	private ArrayList<Integer> originImageIds = new ArrayList<>();
	/**
	 * Recomputed on each note result. updateRequest uploads imageAddFiles and deletes imageDelIds,
	 * and save sends imageDelIds with the note files.
	 */
	private ArrayList<Integer> imageAddIds = new ArrayList<>();
	private ArrayList<Integer> imageDelIds = new ArrayList<>();
	private ArrayList<ApproveAttachFileBean> imageAddFiles = new ArrayList<>();
}

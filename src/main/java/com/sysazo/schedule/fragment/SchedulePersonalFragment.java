/*
 * Builds the form for adding a personal schedule entry, keeps every choice in one ScheduleBean,
 * and posts it when save() is called. onCreateView sets the bean's fixed fields, binds views in
 * initView, wires listeners in initEvent, then loads defaults from the cached dictionary and from
 * the times given earlier to setDateTime. Start and end times come from a bottom popup of day,
 * hour and minute wheels: finished wheel scrolls write chooseDate, and the gap buttons and the
 * confirm button turn it into the bean's times and the shown texts. Other fields are edited in
 * child screens whose results arrive in onActivityResult under request codes 3, 5, 6, 7, 10, 11
 * and 12. save() reads the shown times back into the bean before sending it.
 */
package com.sysazo.schedule.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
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
import com.byl.datepicker.wheelview.adapter.DateWheelAdapter;
import com.byl.datepicker.wheelview.adapter.NumericWheelAdapter;
import com.byl.datepicker.wheelview.adapter.SecNumericWheelAdapter;
import com.google.gson.reflect.TypeToken;
import com.sysazo.bjcourt.util.ScreenUtil;
import com.sysazo.bjcourt1.R;
import com.sysazo.schedule.BaseRequest;
import com.sysazo.schedule.activity.DressListActivity;
import com.sysazo.schedule.activity.ScheduleAddNotesActivity;
import com.sysazo.schedule.activity.ScheduleLevelActivity;
import com.sysazo.schedule.activity.ScheduleNewAddActivity;
import com.sysazo.schedule.activity.ScheduleOrganizationActivity;
import com.sysazo.schedule.activity.ScheduleRepeatActivity;
import com.sysazo.schedule.activity.ScheduleWhoSeeActivity;
import com.sysazo.schedule.adapter.GridViewClientAdapter;
import com.sysazo.schedule.adapter.HistoryAddressAdapter;
import com.sysazo.schedule.bean.HistoryAddressBean;
import com.sysazo.schedule.bean.IntentForResultDictBean;
import com.sysazo.schedule.bean.NoteBean;
import com.sysazo.schedule.bean.ScheduleBean;
import com.sysazo.schedule.bean.ScheduleDictBean;
import com.sysazo.schedule.bean.ScheduleRemindBean;
import com.sysazo.schedule.bean.SubscirbeBean;
import com.sysazo.schedule.remind.RemindCommon;
import com.sysazo.schedule.request.HistoryAddressRequest;
import com.sysazo.schedule.request.ScheduleAddRequest;
import com.sysazo.schedule.util.Loger;
import com.sysazo.schedule.util.ScheduleHelper;
import com.sysazo.schedule.util.StringUtil;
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
 * 个人日程添加
 *
 */
public class SchedulePersonalFragment extends BaseFragment {


	/**
	 * Row containers of the form. All of them except moreRootLayout get this fragment as click
	 * listener in initEvent; moreRootLayout is shown and hidden by the more row.
	 */
	public LinearLayout levelLayout;
	public RadioGroup.LayoutParams params;
	public LinearLayout repeatLayout;
	public LinearLayout signLayout;// 分类
	public LinearLayout remindLayout;
	public LinearLayout moreLayout;
	public LinearLayout rangeLayout;
	public LinearLayout noteLayout;
	public LinearLayout moreRootLayout;
	public LinearLayout startTimeLayout;
	public LinearLayout endTimeLayout;
	public LinearLayout inviteLayout;
	public LinearLayout wearLayout;
	/**
	 * Saved-address list under the site field. initAddress gives it a new adapter each time the
	 * history is loaded, and it is hidden whenever the site text changes.
	 */
	public NoScrollListView addressGridView;
	public HistoryAddressAdapter addressAdapter;

	/**
	 * Text views showing the current choice of each row. onActivityResult rewrites them from child
	 * screen results, and save() reads noteView back into the bean's content.
	 */
	public TextView remindView;
	public TextView repeatView;
	public TextView signView;
	public TextView inviteView;
	public TextView rangeView;
	public TextView noteView;
	/**
	 * Free-text site field; save() copies its text into scheduleBean.site.
	 */
	public EditText siteView;
	public TextView wearView;
	public TextView startTimeView;
	public TextView endTimeView;

	/**
	 * Title input. save() uses its hint as the title when the text is empty, so the hint's state
	 * at save time decides that title.
	 */
	public EditText titleView;
	public ToggleButton allDayBtn;
	public HistoryAddressBean historyAddressBean;
	public ToggleButton eventBtn;
	/**
	 * Last intent built in onClick; each row click replaces it.
	 */
	public Intent intent;
	/**
	 * Day text the repeat-end wheel last settled on. It stays null until that wheel finishes a
	 * scroll, and the repeat popup's confirm button then falls back to today.
	 */
	public String repeatChooseDate;

	public GridViewClientAdapter inviteAdapter;

	/**
	 * Dictionary of range, remind and repeat choices parsed from the cached base data in initData;
	 * being static, it is shared by every instance of this fragment.
	 */
	public static ScheduleDictBean dictBean = null;

	/**
	 * Date and time picked in the time popup, as yyyy-MM-dd HH:mm:ss text. initWidgetTime and the
	 * wheel scroll listener write it; the gap buttons and the confirm button parse only its
	 * leading yyyy-MM-dd HH:mm part, since SimpleDateFormat.parse ignores trailing text.
	 */
	public String chooseDate = "";

	public DateWheelAdapter dateAdapter;

	/**
	 * Uids of the invitees last chosen, passed to the organization screen as uiddatas; case 3 of
	 * onActivityResult clears and refills it.
	 */
	private ArrayList<Integer> uidDatas = new ArrayList<Integer>();

	public ImageView siteSateView = null;

	/**
	 * Root of whichever popup layout was built last; getDataPick and getDataPickRepeat both assign
	 * it.
	 */
	public View view;

	/**
	 * Row of gap buttons at the bottom of the time popup, filled in getDataPick.
	 */
	public LinearLayout ll_pop_bottom = null;

	/**
	 * Day wheel of the repeat-end popup.
	 */
	public WheelView year;

	/**
	 * Hour wheel (items 0 to 23); its item index is used as the hour.
	 */
	public WheelView min;

	/**
	 * Minute wheel; its item index is used as the minute.
	 */
	public WheelView sec;
	/**
	 * Labels of the gap buttons in the time popup. The entry at index 1 equals the default of
	 * choose_time_gap, which is why getDataPick highlights button 1 first.
	 */
	public String[] times = { "半小时", "1小时", "2小时", "1天", "自定义" };
	public WheelView dateView;
	public DateWheelAdapter dateAdapterRepeat;
	/**
	 * Display format of the start and end texts outside whole-day mode; save(), initWidgetTime and
	 * getStartDateTime parse those texts back with it.
	 */
	public SimpleDateFormat format = new SimpleDateFormat("yyyy/MM/dd HH:mm");
	/**
	 * Label of the selected gap button; the confirm button and the gap buttons add the matching
	 * span to the picked start to get the end.
	 */
	public String choose_time_gap = "1小时";
	public int rank = 0;
	public StringBuffer sb = new StringBuffer();
	/**
	 * Time picker popup, created once in showPopwindow and reused; repeatWindow plays the same
	 * role for the repeat-end day picker.
	 */
	public PopupWindow window = null;
	public PopupWindow repeatWindow = null;
	public TextView tv_cancle = null;
	public TextView tv_submit = null;
	/**
	 * The entry being built. Every picker and child screen result writes into it, and save() sends
	 * its toString() as the request JSON.
	 */
	private ScheduleBean scheduleBean = null;
	/**
	 * Notes and attachments from the notes screen; its links go into scheduleLinks, and its
	 * fileBeans are uploaded after a successful save.
	 */
	private NoteBean noteBean;
	/**
	 * People chosen in the visibility screen, stored by case 12 and passed back to that screen on
	 * the next open.
	 */
	ArrayList<ScheduleBean.PersonItem> personItems;
	public ArrayList<SubscirbeBean.ScheduleTypeBean> scheuleTags = new ArrayList<SubscirbeBean.ScheduleTypeBean>();// 分类标签


	/**
	 * Initial times as yyyy-MM-dd HH:mm:ss, set through setDateTime. initData shows them, the
	 * whole-day toggle rewrites them, and each finished wheel scroll overwrites endDate with
	 * chooseDate.
	 */
	public String startDate = "";
	public String endDate = "";

	private String flag_time;//用于标识获取开始还是结束时间
	private ScreenUtil screenUtil = null;

	/**
	 * The bean exists from construction, so setScheduleSubType works even before onCreateView
	 * runs.
	 */
	public SchedulePersonalFragment() {
		scheduleBean = new ScheduleBean();
	}



	/**
	 * Sets the bean's type and empty invitee list, then runs initView, initEvent and initData in
	 * that order: initEvent needs the views bound by initView, and initData writes default choices
	 * into those views.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		rootView = LinearLayout.inflate(getActivity(),
				R.layout.schedule_work_fragment, null);
		screenUtil = new ScreenUtil(getActivity());
		scheduleBean.scheduleType = 1;
		scheduleBean.invitees = new ArrayList<>();
		mContext = getActivity();
		initView();
		initEvent();
		initData();

		return rootView;
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@SuppressLint("NewApi")
	@Override
	protected void initView() {
		titleView = (EditText) rootView.findViewById(R.id.title_eview);
		siteView = (EditText) rootView.findViewById(R.id.site_eview);
		siteSateView = (ImageView) rootView.findViewById(R.id.site_icon_imgview);
		// The mode row is hidden in this form.
		rootView.findViewById(R.id.mode_root).setVisibility(View.GONE);
		titleView.setHint("个人日程");
		titleView.setHintTextColor(Color.GRAY);
		// Touching the title clears the hint; the focus listener below restores it only when focus
		// leaves an empty title.
		titleView.setOnTouchListener(new View.OnTouchListener() {
				
				@Override
				public boolean onTouch(View v, MotionEvent event) {
				titleView.setHint("");
				return false;
				}
			});
			
			titleView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
				
				@Override
				public void onFocusChange(View v, boolean hasFocus) {
					if(hasFocus==false){
						if(TextUtils.isEmpty(titleView.getText().toString())){
							titleView.setHint("个人日程");
						}
					}
				}
			});
		moreLayout = (LinearLayout) rootView.findViewById(R.id.more_layout);
		moreRootLayout = (LinearLayout) rootView.findViewById(R.id.more_root_layout);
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

		startTimeLayout = (LinearLayout) rootView.findViewById(R.id.start_time_layout);
		endTimeLayout = (LinearLayout) rootView.findViewById(R.id.end_time_layout);
		startTimeView = (TextView) rootView.findViewById(R.id.start_time_tview);
		// The start text is clickable as well as its row, and onClick handles both the same way.
		startTimeView.setOnClickListener(this);
		endTimeView = (TextView) rootView.findViewById(R.id.end_time_tview);
		remindLayout = (LinearLayout) rootView.findViewById(R.id.remind_layout);
		remindView = (TextView) rootView.findViewById(R.id.remind_tview);
		repeatLayout = (LinearLayout) rootView.findViewById(R.id.repeat_layput);
		repeatView = (TextView) rootView.findViewById(R.id.repeat_tview);
		addressGridView = (NoScrollListView) rootView.findViewById(R.id.address_gridView);
		rootView.findViewById(R.id.event_root_layout);
		rootView.findViewById(R.id.allday_root_layout);
	}

	/**
	 * Loads default choices: the address history, the first tag as the only selected label, the
	 * dictionary's second range item, the selected remind and repeat items, and the times from
	 * setDateTime.
	 */
	@SuppressLint("SimpleDateFormat")
	@Override
	protected void initData() {
		initAddress();
		// 设置日程标签默认为重要
		if (scheuleTags != null && scheuleTags.size() > 0) {
			scheduleBean.scheduleLabels.clear();
			scheduleBean.scheduleLabels.add(scheuleTags.get(0).scheduleSubType);
			signView.setText(scheuleTags.get(0).itemName);
		}
		// Marks only the first tag as selected, matching the single label put into scheduleLabels
		// above, so the tag screen opens with that choice.
		for (int i = 0; i < scheuleTags.size(); i++) {
			SubscirbeBean.ScheduleTypeBean typeBean = scheuleTags.get(i);
			if (i == 0) {
				typeBean.isSelected = 1;
				scheuleTags.set(i, typeBean);
			} else {
				typeBean.isSelected = 0;
				scheuleTags.set(i, typeBean);
			}
		}
		// When Gson yields null for the cached JSON, the range, remind and repeat rows keep their
		// layout text and the bean keeps its defaults.
		String json = cache.getScheduleBaseData(getActivity());
		dictBean = gson.fromJson(json, ScheduleDictBean.class);
		if (dictBean != null && dictBean.rangTypeList != null) {
			// The item at index 1 is the default range, so at least two items are needed; with
			// fewer, vrangeType stays unset.
			if (dictBean.rangTypeList.size() > 1) {
				ScheduleDictBean.ScheduleDictItem item = dictBean.rangTypeList
						.get(1);
				rangeView.setText(item.mark);
				scheduleBean.vrangeType = item.id;
			}

		}
		if (dictBean != null) {
			if (dictBean.remindTypeList != null) {
				for (ScheduleDictBean.ScheduleDictItem item : dictBean.remindTypeList) {
					if (item.isSelect == 1) {
						// Shows the selected item's mark with the no-remind wording shortened to
						// 无, and keeps the item's value as alertBeforeStart.
						remindView.setText(item.mark.replace("不提醒", "无"));
						scheduleBean.alertBeforeStart = item.value;
						break;
					}
				}
			}


			if (dictBean.repeatTypeList != null) {
				for (ScheduleDictBean.ScheduleDictItem item : dictBean.repeatTypeList) {
					if (item.isSelect == 1) {
						repeatView.setText(item.mark);
						// The selected repeat item only sets the label; cycleType becomes -1
						// whatever the item's value is.
						scheduleBean.cycleType = "-1";
						break;
					}
				}
			}
		}

		// Shows the times given to setDateTime. Any failure, such as empty texts because
		// setDateTime was not called first, is swallowed and leaves startTime unset, and save()
		// then refuses to send.
		try {

			SimpleDateFormat s = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			// s2 puts two spaces between date and time, unlike format.
			SimpleDateFormat s2 = new SimpleDateFormat("yyyy/MM/dd  HH:mm");
			Date startLocalDate = s.parse(startDate);
			Date endLocalDate = s.parse(endDate);
			startTimeView.setText(s2.format(startLocalDate));
			endTimeView.setText(s2.format(endLocalDate));
			scheduleBean.startTime = startDate;
			scheduleBean.endTime = endDate;
		} catch (Exception e) {
		}
	}

	/**
	 * Routes the rows through onClick and attaches the listeners that write straight into the
	 * bean.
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

			// Any change to the site text closes the address list and resets its arrow; choosing a
			// history item also sets this text, so that path passes through here too.
			@Override
			public void afterTextChanged(Editable s) {
				if (addressGridView.getVisibility() == View.VISIBLE) {
					addressGridView.setVisibility(View.GONE);
					siteSateView.setImageDrawable(getResources().getDrawable(R.drawable.down_icon));
				}
			}
		});
		eventBtn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			public void onCheckedChanged(CompoundButton buttonView,
										 boolean isChecked) {

				scheduleBean.isEvent = isChecked ? 1 : 0;
			}
		});
		allDayBtn.setOnCheckedChangeListener(

				new CompoundButton.OnCheckedChangeListener() {

					// Whole-day on keeps only the day of each time: start gets the clock from
					// cache.getWholeTime, end gets 23:59:59, and the texts show days only. Parsing
					// the full stored times with yyyy-MM-dd works because parse stops after the
					// pattern. For a start stored as day D 14:20:00, start becomes D plus the
					// whole-day clock. Both results are mirrored into startDate and endDate; a
					// parse failure leaves everything unchanged.
					public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
						scheduleBean.isWholeDay = isChecked ? 1 : 0;
						if (isChecked) {
							try {
								SimpleDateFormat s = new SimpleDateFormat("yyyy-MM-dd");
								SimpleDateFormat s2 = new SimpleDateFormat("yyyy/MM/dd");
								Date startLocalDate = s.parse(scheduleBean.startTime);
								Date endLocalDate = s.parse(scheduleBean.endTime);
								startTimeView.setText(s2.format(startLocalDate));
								endTimeView.setText(s2.format(endLocalDate));

								scheduleBean.startTime = s.format(startLocalDate) + " " + cache.getWholeTime(getActivity());
								scheduleBean.endTime = s.format(endLocalDate) + " 23:59:59";

								startDate = scheduleBean.startTime;
								endDate = scheduleBean.endTime;
								Loger.e("allDayBtn-open", scheduleBean.startTime + "   " + scheduleBean.endTime);
							} catch (Exception e) {
							}

						} else {
							// Whole-day off re-shows the stored times with hours and minutes; they
							// still carry the clocks set when whole-day was switched on.
							try {
								SimpleDateFormat s = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
								SimpleDateFormat s2 = new SimpleDateFormat("yyyy/MM/dd  HH:mm");
								Date startLocalDate = s.parse(scheduleBean.startTime);
								Date endLocalDate = s.parse(scheduleBean.endTime);
								startTimeView.setText(s2.format(startLocalDate));
								endTimeView.setText(s2.format(endLocalDate));
								startDate = scheduleBean.startTime;
								endDate = scheduleBean.endTime;
								Loger.e("allDayBtn-close", scheduleBean.startTime + "   " + scheduleBean.endTime);
							} catch (Exception e) {
							}
						}
					}
				});

		// The four level images set rank 0 to 3 in onClick.
		rootView.findViewById(R.id.level_0_img).setOnClickListener(this);
		rootView.findViewById(R.id.level_1_img).setOnClickListener(this);
		rootView.findViewById(R.id.level_2_img).setOnClickListener(this);
		rootView.findViewById(R.id.level_3_img).setOnClickListener(this);
	}

	/**
	 * 事件处理
	 */
	@SuppressLint("SimpleDateFormat")
	@Override
	public void onClick(View v) {
	 // Dispatches registered clicks by view id. The tv_submit and tv_cancle branches serve the
	 // time popup built in getDataPick; the repeat popup sets its own button listeners.
	 if (v.getId() == R.id.iv_title_left) {
			getActivity().finish();
		} else if (v.getId() == R.id.tv_submit) {
			// Confirm in the time popup. The base is chooseDate, or now when it is empty, and the
			// chosen gap is added to it. For the start target, start becomes the base and end
			// becomes base plus gap, so 09:30 with 1小时 gives 09:30:00 to 10:30:00; for the end
			// target only the end is set, to the base, and the gap is ignored.
			try {
				Calendar ca = Calendar.getInstance();
				// chooseDate is never cleared, so it is empty only until the picker first opens on a
				// parsable time or a wheel first finishes a scroll; until then the current time is used.
				if (StringUtil.isEmpty(chooseDate)) {
					ca.setTime(new Date());// 设置时间为当前时间
				} else {
					ca.setTime((new SimpleDateFormat("yyyy-MM-dd HH:mm")).parse(chooseDate));
				}

				if (choose_time_gap.equals("半小时")) {
					// Half an hour is added as 1800 seconds; Calendar carries over, so 23:40 gives
					// 00:10 on the next day.
					ca.add(Calendar.SECOND, 30 * 60);
				} else if (choose_time_gap.equals("1小时")) {
					ca.add(Calendar.HOUR, 1);
				} else if (choose_time_gap.equals("2小时")) {
					ca.add(Calendar.HOUR, 2);
				} else if (choose_time_gap.equals("1天")) {
					ca.add(Calendar.DATE, 1);
				} else if (choose_time_gap.equals("2天")) {
					ca.add(Calendar.DATE, 2);
				} else if (choose_time_gap.equals("自定义")) {
					// For the custom gap the bean's end is the base time, while the end text comes
					// from endDate, which the last finished scroll set. The gap then resets to 1小时
					// with button 1 highlighted again, and the popup closes without touching the
					// start.
					scheduleBean.endTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(ca.getTime());
					endTimeView.setText(format.format((new SimpleDateFormat("yyyy-MM-dd HH:mm")).parse(endDate)));
					choose_time_gap = "1小时";
					for (int i = 0; i < ll_pop_bottom.getChildCount(); i++) {
						if (i == 1) {
							((TextView) ll_pop_bottom.getChildAt(i)).setBackgroundResource(R.drawable.bg_corners_red);
							((TextView) ll_pop_bottom.getChildAt(i)).setTextColor(Color.WHITE);
						} else {
							((TextView) ll_pop_bottom.getChildAt(i)).setTextColor(Color.parseColor("#5c5c5c"));
							((TextView) ll_pop_bottom.getChildAt(i)).setBackgroundColor(Color.WHITE);
						}
					}
					window.dismiss();
					return;
				}
				Date lastMonth = ca.getTime(); //结果

				// flag_time is set by the start or end row click right before showPopwindow.
				if (flag_time.equals(ScheduleNewAddActivity.START_TIME)) {
					if (StringUtil.isEmpty(chooseDate)) {
						scheduleBean.startTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
					} else {
						scheduleBean.startTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new SimpleDateFormat("yyyy-MM-dd HH:mm").parse(chooseDate));
					}

					scheduleBean.endTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(lastMonth);
				} else {
					if (StringUtil.isEmpty(chooseDate)) {
						scheduleBean.endTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
					} else {
						scheduleBean.endTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new SimpleDateFormat("yyyy-MM-dd HH:mm").parse(chooseDate));
					}
				}

				// In whole-day mode both times are cut to their first 10 characters, the
				// yyyy-MM-dd day, pinned to 00:00:00 and 23:59:59, and shown as days only.
				if (scheduleBean.isWholeDay == 1) {
					scheduleBean.startTime = scheduleBean.startTime.substring(0, 10) + " 00:00:00";
					scheduleBean.endTime = scheduleBean.endTime.substring(0, 10) + " 23:59:59";
					startTimeView.setText(new SimpleDateFormat("yyyy/MM/dd").format((new SimpleDateFormat("yyyy-MM-dd")).parse(scheduleBean.startTime)));
					endTimeView.setText(new SimpleDateFormat("yyyy/MM/dd").format((new SimpleDateFormat("yyyy-MM-dd")).parse(scheduleBean.endTime)));
				} else {
					//如果是修改开始时间
					if (flag_time.equals(ScheduleNewAddActivity.START_TIME)) {
						//设置开始时间的 view
						startTimeView.setText(StringUtil.isEmpty(chooseDate) ? format.format(new Date()) : format.format((new SimpleDateFormat("yyyy-MM-dd HH:mm")).parse(chooseDate)));
						endTimeView.setText(format.format(lastMonth));
					} else {
						endTimeView.setText(StringUtil.isEmpty(chooseDate) ? format.format(new Date()) : format.format((new SimpleDateFormat("yyyy-MM-dd HH:mm")).parse(chooseDate)));
					}
				}
			} catch (ParseException e) {
				e.printStackTrace();
			}
			window.dismiss();
		} else if (v.getId() == R.id.tv_cancle) {
			window.dismiss();
		} else if (v.getId() == R.id.more_layout) {
			// Toggles the extra rows and flips the arrow icon to match.
			if (moreRootLayout.getVisibility() == View.VISIBLE) {
				moreRootLayout.setVisibility(View.GONE);
				Drawable down_drawable = getResources().getDrawable(R.drawable.down_icon);
				((ImageView) rootView.findViewById(R.id.more_icon_imgview)).setImageDrawable(down_drawable);
			} else {
				Drawable up_drawable = getResources().getDrawable(R.drawable.up_icon);
				up_drawable.setBounds(0, 0, up_drawable.getMinimumWidth(), up_drawable.getMinimumHeight());
				((ImageView) rootView.findViewById(R.id.more_icon_imgview)).setImageDrawable(up_drawable);
				moreRootLayout.setVisibility(View.VISIBLE);
			}
		} else if (v.getId() == R.id.remind_layout) {
			// Remind and repeat share ScheduleRepeatActivity, told apart by isRemind. Both are
			// started on the host activity with codes 11 and 10, so cases 11 and 10 below see the
			// results only if the activity passes them on.
			intent = new Intent(mContext, ScheduleRepeatActivity.class);
			intent.putExtra("isRemind", true);
			getActivity().startActivityForResult(intent, 11);
		} else if (v.getId() == R.id.repeat_layput) {
			// Without the repeat dictionary, the user is told about the delay, the host is asked
			// to reload it, which needs the host to be ScheduleNewAddActivity, and the screen is
			// not opened.
			if (IntentForResultDictBean.dictBean.repeatTypeList == null) {
				Toast.makeText(getActivity(), R.string.net_delay, Toast.LENGTH_SHORT).show();
				((ScheduleNewAddActivity) getActivity()).getInitRequest();
				return;
			}
			intent = new Intent(mContext, ScheduleRepeatActivity.class);
			intent.putExtra("isRemind", false);
			getActivity().startActivityForResult(intent, 10);
		} else if (v.getId() == R.id.tv_address) {
			addressGridView.setVisibility(View.VISIBLE);
		} else if (v.getId() == R.id.range_layout) {
			// The visibility screen gets the current range type, group ids and people; it is
			// started on the fragment with code 12, so case 12 below receives its result.
			intent = new Intent(mContext, ScheduleWhoSeeActivity.class);
			intent.putExtra("rangTypeList",
					IntentForResultDictBean.dictBean.rangTypeList);
			intent.putExtra("vrangeType", scheduleBean.vrangeType);
			intent.putExtra("groupIDS", (ArrayList) scheduleBean.groupIDS);
			intent.putExtra("personItems", personItems);
			startActivityForResult(intent, 12);
		} else if (v.getId() == R.id.tv_choose_repeat_time) {
			showPopwindowRepeat();
		} else if (v.getId() == R.id.invite_layout) {
			intent = new Intent();
			intent.setClass(mContext, ScheduleOrganizationActivity.class);
			if (uidDatas != null) {
				intent.putExtra("uiddatas", uidDatas);
			}
			startActivityForResult(intent, 3);
		} else if (R.id.site_icon_imgview == v.getId() || R.id.site_eview == v.getId()) {
			// The address list loads on first open: from cache when a history is stored, otherwise
			// from the server, whose reply rebuilds the adapter later. The list is then shown or
			// hidden and the arrow flipped, even before a server reply arrives.
			if ((addressGridView.getAdapter()==null) || addressGridView.getAdapter().getCount() == 0) {
				if (cache.getHistoryAddress(getActivity()) == null
						|| cache.getHistoryAddress(getActivity()).isEmpty()) {
					getAddressRequest();
				} else {
					initAddress();
				}
			}
			if (addressGridView.getVisibility() == View.VISIBLE) {
				addressGridView.setVisibility(View.GONE);
				siteSateView.setImageDrawable(getResources().getDrawable(R.drawable.down_icon));
			} else {
				addressGridView.setVisibility(View.VISIBLE);
				siteSateView.setImageDrawable(getResources().getDrawable(R.drawable.up_icon));
			}
		} else if (v.getId() == R.id.note_layout) {
			intent = new Intent();
			intent.putExtra("noteMsg", noteView.getText());
			// A NoteBean is created on first use and kept, so attachments chosen earlier go back
			// to the notes screen.
			intent.putExtra("noteBean", (noteBean = (noteBean == null) ? new NoteBean() : noteBean));
			intent.setClass(getActivity(), ScheduleAddNotesActivity.class);
			getActivity().startActivityForResult(intent, 5);
		} else if (v.getId() == R.id.wear_layout) {
			Intent intent = new Intent();
			intent.setClass(getActivity(), DressListActivity.class);
			intent.putExtra("dressMsg", wearView.getText());
			getActivity().startActivityForResult(intent, 7);
		} else if (v.getId() == R.id.sign_layout) {
			// Opens the tag screen with the current tag list and its isSelected marks.
			ScheduleLevelActivity.openActivityForResult(getActivity(), scheuleTags);
		} else if (v.getId() == R.id.start_time_layout || v.getId() == R.id.start_time_tview) {
			// flag_time must be set before showPopwindow, which reads it to pick the text to start
			// from and whether to show the gap bar.
			flag_time = ScheduleNewAddActivity.START_TIME;
			showPopwindow();
		} else if (v.getId() == R.id.end_time_layout) {
			flag_time = ScheduleNewAddActivity.END_TIME;
			showPopwindow();
		} else if (v.getId() == R.id.level_0_img) {
			// clearLevelColor resets all four images, then the tapped one shows its hover image;
			// level_k_img maps to rank k.
			clearLevelColor();
			((ImageView) v).setImageResource(R.drawable.level_1_hover);
			scheduleBean.rank = 0;
		} else if (v.getId() == R.id.level_1_img) {
			clearLevelColor();
			((ImageView) v).setImageResource(R.drawable.level_2_hover);
			scheduleBean.rank = 1;
		} else if (v.getId() == R.id.level_2_img) {
			clearLevelColor();
			((ImageView) v).setImageResource(R.drawable.level_3_hover);
			scheduleBean.rank = 2;
		} else if (v.getId() == R.id.level_3_img) {
			clearLevelColor();
			((ImageView) v).setImageResource(R.drawable.level_4_hover);
			scheduleBean.rank = 3;
		}
	}
	/**
	 * 创建pop的bottom
	 */
	public View getDataPick() {
		// Builds the time popup: a cyclic day wheel starting on today, hour and minute wheels
		// starting at the current hour and minute, and one gap button per entry of times. All
		// three wheels share scrollListener, so any finished scroll rebuilds chooseDate from all
		// three.
		Calendar c = Calendar.getInstance();
		// curMin holds the hour and curSec the minute, matching the wheels they position below.
		int curMin = c.get(Calendar.HOUR_OF_DAY);
		int curSec = c.get(Calendar.MINUTE);
		view = LinearLayout.inflate(getActivity(),
				R.layout.datetime_popwindow, null);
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
		dateView.setCurrentItem(dateAdapter.getIndex(LocalDate.now().toString("yyyy-MM-dd")));

		min = (WheelView) view.findViewById(R.id.min);
		NumericWheelAdapter minAdapter = new NumericWheelAdapter(getActivity(), 0, 23, "%d");
		minAdapter.setLabel("时");
		min.setViewAdapter(minAdapter);
		min.setCyclic(true);
		min.addScrollingListener(scrollListener);

		sec = (WheelView) view.findViewById(R.id.sec);
		SecNumericWheelAdapter secAdapter = new SecNumericWheelAdapter(getActivity(), 1, 60, "%d");
		secAdapter.setLabel("分");
		sec.setViewAdapter(secAdapter);
		sec.setCyclic(true);
		sec.addScrollingListener(scrollListener);

		int rows = 5;
		dateView.setVisibleItems(rows);
		min.setVisibleItems(rows);
		sec.setVisibleItems(rows);
		min.setCurrentItem(curMin);
		// The minute wheel's index is set to the minute itself, the same mapping
		// onScrollingFinished reads back.
		sec.setCurrentItem(curSec);

		// Clears the bar before adding buttons; this runs once per popup, since showPopwindow
		// builds the window only once.
		ll_pop_bottom.removeAllViews();
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		params.weight = 1;
		for (int i = 0; i < times.length; i++) {
			final TextView tv_time = new TextView(mContext);
			tv_time.setLayoutParams(params);
			tv_time.setPadding(com.sysazo.schedule.util.ScreenUtil.dpTopx(5.0F),
					com.sysazo.schedule.util.ScreenUtil.dpTopx(5.0F),
					com.sysazo.schedule.util.ScreenUtil.dpTopx(5.0F),
					com.sysazo.schedule.util.ScreenUtil.dpTopx(5.0F));
			tv_time.setText(times[i]);
			tv_time.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
			tv_time.setTextColor(Color.parseColor("#5c5c5c"));
			if (i == 1) {
				tv_time.setBackgroundResource(R.drawable.bg_corners_red);
				tv_time.setTextColor(Color.WHITE);
			}
			// A gap button highlights itself, stores its label and at once applies the gap from
			// the base time, so both texts update before confirm is pressed. The custom label sets
			// start and end to the base time and stops there.
			tv_time.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					for (int i = 0; i < ll_pop_bottom.getChildCount(); i++) {
						((TextView) ll_pop_bottom.getChildAt(i)).setTextColor(Color.parseColor("#5c5c5c"));
						((TextView) ll_pop_bottom.getChildAt(i)).setBackgroundColor((Color.WHITE));
					}
					tv_time.setBackgroundResource(R.drawable.bg_corners_red);
					tv_time.setTextColor(Color.WHITE);
					choose_time_gap = tv_time.getText().toString();
					try {
						Calendar ca = Calendar.getInstance();
						if (StringUtil.isEmpty(chooseDate)) {
							ca.setTime(new Date());// 设置时间为当前时间
						} else {
							ca.setTime(new SimpleDateFormat("yyyy-MM-dd HH:mm").parse(chooseDate));
						}

						if (choose_time_gap.equals("半小时")) {
							ca.add(Calendar.SECOND, 30 * 60);
						} else if (choose_time_gap.equals("1小时")) {
							ca.add(Calendar.HOUR, 1);
						} else if (choose_time_gap.equals("2小时")) {
							ca.add(Calendar.HOUR, 2);
						} else if (choose_time_gap.equals("1天")) {
							ca.add(Calendar.DATE, 1);
						} else if (choose_time_gap.equals("2天")) {
							ca.add(Calendar.DATE, 2);
						} else if (choose_time_gap.equals("自定义")) {
							scheduleBean.startTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(ca.getTime());
							scheduleBean.endTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(ca.getTime());
							startTimeView.setText(format.format(ca.getTime()));
							endTimeView.setText(format.format(ca.getTime()));
							return;
						}
						Date lastMonth = ca.getTime(); // 结果
						// This path always treats the base as the start, since showPopwindow shows
						// the gap bar only when the start is being picked.
						if (StringUtil.isEmpty(chooseDate)) {
							scheduleBean.startTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
						} else {
							scheduleBean.startTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new SimpleDateFormat("yyyy-MM-dd HH:mm").parse(chooseDate));
						}

						scheduleBean.endTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(lastMonth);
						startTimeView.setText(StringUtil.isEmpty(chooseDate) ? format.format(new Date()) : format.format((new SimpleDateFormat("yyyy-MM-dd HH:mm")).parse(chooseDate)));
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
	 * 弹出时间选择框
	 */
	public void showPopwindow() {
		// Hides the keyboard, syncs the wheels to the text being edited, creates the popup on
		// first use, and adapts it to whole-day mode and the current target.
		try {
			InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(getActivity().INPUT_METHOD_SERVICE);
			// getCurrentFocus returns null when nothing has focus; the resulting failure is only
			// logged.
			imm.hideSoftInputFromWindow((getActivity().getCurrentFocus()).getWindowToken(), 0);
		} catch (Exception e) {
			Loger.e("InputMethodManager",e.getMessage()+"");
		}
		// On the first call the wheels do not exist yet, so this does nothing; the second call
		// below positions the new wheels.
		initWidgetTime();
		if (window == null) {
			window = new PopupWindow(getDataPick(), LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			initWidgetTime();
			window.setFocusable(true);
			ColorDrawable dw = new ColorDrawable(0x00);// 透明背景
			window.setBackgroundDrawable(dw);
			window.setAnimationStyle(R.style.mypopwindow_anim_style);// 设置动画
		}
		// Whole-day picks only a day, so the hour and minute wheels and the gap bar are hidden;
		// otherwise the gap bar shows only for the start time.
		if (scheduleBean.isWholeDay == 1) {
			min.setVisibility(View.GONE);
			sec.setVisibility(View.GONE);
			ll_pop_bottom.setVisibility(View.GONE);
		} else {
			min.setVisibility(View.VISIBLE);
			sec.setVisibility(View.VISIBLE);
			//点击开始时间
			if (flag_time.equals(ScheduleNewAddActivity.START_TIME)) {
				ll_pop_bottom.setVisibility(View.VISIBLE);
			} else {
				//点击结束时间
				ll_pop_bottom.setVisibility(View.GONE);
			}

		}
		window.showAtLocation((View) rootView.findViewById(R.id.main), Gravity.BOTTOM, 0,
				0);
	}

	/**
	 * 初始化弹出框的 日期和时间
	 */
	private String widgetTime;

	/**
	 * Puts the wheels on the time in the start or end text and copies that time into chooseDate,
	 * so confirming without scrolling keeps it. When the text has no time part, as in whole-day
	 * mode, format cannot parse it, and the wheels and chooseDate stay as they were.
	 */
	private void initWidgetTime() {

		if (dateView!=null && dateAdapter!=null){
			try {
				if (flag_time.equals(ScheduleNewAddActivity.START_TIME)) {
					widgetTime = startTimeView.getText().toString();
				} else {
					widgetTime = endTimeView.getText().toString();
				}
				Date date = format.parse(widgetTime);
				chooseDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(date);

				String currentTime = new SimpleDateFormat("yyyy-MM-dd").format(date);
				dateView.setCurrentItem(dateAdapter.getIndex(currentTime));
				if (min!=null) {
					// The hour and minute of the parsed time become the wheel indexes directly.
					min.setCurrentItem(date.getHours());
				}
				if (sec!=null) {
					sec.setCurrentItem(date.getMinutes() / 1);
				}
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}

	}

	/***
	 * 时间轮的监听事件的处理
	 */
	OnWheelScrollListener scrollListener = new OnWheelScrollListener() {
		@Override
		public void onScrollingStarted(WheelView wheel) {
		}

		// Rebuilds chooseDate from all three wheels whichever one moved: the day text, the hour
		// and minute padded to two digits, then :00, so hour 9 and minute 5 give the day followed
		// by 09:05:00. endDate is overwritten with the same value even while the start is being
		// picked.
		@Override
		public void onScrollingFinished(WheelView wheel) {
			chooseDate = dateAdapter.getItemText(dateView.getCurrentItem())
					+ (min.getCurrentItem() < 10 ? (" 0" + min.getCurrentItem()) : (" " + min.getCurrentItem()))
					+ ":" + (sec.getCurrentItem() * 1 < 10 ? ("0" + sec.getCurrentItem() * 1) : (sec.getCurrentItem() * 1)) + "";

			chooseDate += ":00";
			endDate = chooseDate;
			Loger.e("onScrollingFinished", chooseDate);
		}
	};

	/**
	 * Only the repeat popup's day wheel reports here; the stored day text is what that popup's
	 * confirm button uses.
	 */
	OnWheelScrollListener scrollListenerRepeat = new OnWheelScrollListener() {
		@Override
		public void onScrollingStarted(WheelView wheel) {
		}

		@Override
		public void onScrollingFinished(WheelView wheel) {
			repeatChooseDate = dateAdapterRepeat.getItemText(year.getCurrentItem()).toString();
		}
	};

	/**
	 * Fills the bean's remaining fields, checks it, then posts it. The times sent are re-read from
	 * the start and end texts, so the shown values replace those stored earlier; if a text does
	 * not parse with format, as with days only in whole-day mode, the stored time is kept.
	 */
	public void save() {
		scheduleBean.title = titleView.getText().toString();
		if ("".equals(scheduleBean.title)) {
			scheduleBean.title = titleView.getHint().toString();
		}

		scheduleBean.courtId = cache.getCourtId(mContext);
		scheduleBean.creatorUid = cache.getUid(mContext);// 创建者ＵＩＤ
		scheduleBean.content = noteView.getText().toString().trim();
		// When repeating, cycleStartTime becomes the day of startTime; this happens before the
		// times are re-read from the texts below.
		if ("1".equals(scheduleBean.iscycled)) {
			try {
				scheduleBean.cycleStartTime = new SimpleDateFormat("yyyy-MM-dd").format(new SimpleDateFormat("yyyy-MM-dd HH:mm").parse(scheduleBean.startTime));
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}
		scheduleBean.site = siteView.getText().toString();
		scheduleBean.creatorName = cache.getUname(mContext);
		scheduleBean.sourceName = cache.getUname(mContext);
		scheduleBean.ownerUid = cache.getUid(mContext);
		scheduleBean.sourceUid = cache.getUid(mContext);
		scheduleBean.scheduleType = 1;

		// Without a start time the user is asked to set one and nothing is sent;
		// ScheduleHelper.isEmpty can also stop the save.
		if (scheduleBean.startTime == null || scheduleBean.startTime.isEmpty()) {
			Toast.makeText(getActivity(), "请设置日程时间!", Toast.LENGTH_LONG).show();
			return;
		}
		if (ScheduleHelper.isEmpty(getActivity(), scheduleBean)) {
			return;
		}

		ScheduleAddRequest request = new ScheduleAddRequest(getActivity());
		try {
			scheduleBean.startTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format( format.parse(startTimeView.getText().toString()));
			scheduleBean.endTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(format.parse(endTimeView.getText().toString()));
		} catch (ParseException e1) {
			e1.printStackTrace();
		}
		request.json = scheduleBean.toString();
		request.uid = cache.getUid(getActivity());
		request.courtId = cache.getCourtId(getActivity());
		request.token = cache.getToken(getActivity());
		// On success a local reminder is registered with the new scheduleId and alertBeforeStart.
		// Then either the note attachments go to fileUpLoadListener with that id, or the screen
		// closes when there are none.
		request.setHttpCmdBack(new BaseRequest.HttpCmdBack() {

			@Override
			public void onSuccess(Header[] headers, JSONObject json) {
				Toast.makeText(getActivity(), "添加成功", Toast.LENGTH_SHORT).show();
				RemindCommon remindCommon = new RemindCommon(getActivity());
				List<ScheduleRemindBean.RemindBean> items = new ArrayList<ScheduleRemindBean.RemindBean>();
				ScheduleRemindBean scheduleRemindBean = new ScheduleRemindBean();
				ScheduleRemindBean.RemindBean remindBean = scheduleRemindBean.new RemindBean();
				remindBean.title = scheduleBean.title;
				try {
					// A missing or non-numeric scheduleId is only logged, leaving remindBean.id as
					// it was.
					remindBean.id = Integer.valueOf(json.getString("scheduleId"));
				} catch (NumberFormatException e) {
					e.printStackTrace();
				} catch (JSONException e) {
					e.printStackTrace();
				}
				remindBean.type = scheduleBean.scheduleType;
				remindBean.startTime = scheduleBean.startTime;
				remindBean.endTime = scheduleBean.endTime;
				// remindCode is the numeric form of alertBeforeStart, which initData or case 11
				// sets.
				remindBean.remindCode = Integer
						.valueOf(scheduleBean.alertBeforeStart);
				items.add(remindBean);
				remindCommon.setRemind(items);
				// When attachments exist, the screen is not finished here.
				if (noteBean != null && noteBean.fileBeans != null && noteBean.fileBeans.size() > 0) {
					if (fileUpLoadListener != null) {
						try {
							if (json.has("scheduleId")) {
								String scheduleId = json.getString("scheduleId");
								fileUpLoadListener.upLoadFile(scheduleId, noteBean.fileBeans, new ArrayList<>());
							}

						} catch (Exception e) {
						}
					}
				} else {
					getActivity().finish();
				}
				// isLock is cleared on success here and also in onFailure.
				ScheduleIndexFragment.isLock = false;
			}

			@Override
			public void onFailure(Header[] headers,
								  byte[] responseBody, Throwable error) {
				Toast.makeText(getActivity(), "添加失败", Toast.LENGTH_SHORT).show();
				ScheduleIndexFragment.isLock = false;
			}
		});
		request.startRequest();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only result code 1 counts as a completed choice; any other code leaves the form
		// unchanged.
		if (resultCode != 1) {
			return;
		}
		switch (requestCode) {
		// Stores the chosen groups, people and range type. The text lists group names if there are
		// any, else person names; range types 1 and 2 replace it with fixed labels for only-me and
		// everyone.
		case 12:// 谁可见
			@SuppressWarnings("unchecked")
			ArrayList<String> groupNames = (ArrayList<String>) data
					.getSerializableExtra("groupNames");
			@SuppressWarnings("unchecked")
			ArrayList<String> persionNames = (ArrayList<String>) data
					.getSerializableExtra("persionNames");
			personItems = (ArrayList<ScheduleBean.PersonItem>) data
					.getSerializableExtra("personItems");
			scheduleBean.groupIDS = (List) data
					.getSerializableExtra("groupIDS");
			scheduleBean.vrangeUIDS = (List) data
					.getSerializableExtra("vrangeUIDS");
			scheduleBean.vrangeType = data.getIntExtra("vrangeType", 0);

			rangeView.setText("");
			if (groupNames != null && groupNames.size() > 0) {
				rangeView.setText(Arrays.toString(groupNames.toArray()));
			} else if (persionNames != null && persionNames.size() > 0) {
				rangeView.setText(Arrays.toString(persionNames.toArray()));
			}
			switch (scheduleBean.vrangeType) {
			case 1:
				rangeView.setText("仅自己可见");
				break;
			case 2:
				rangeView.setText("所有人可见");
				break;
			default:
				break;
			}
			Log.e("su------>scheduleBean.vrangeType", scheduleBean.vrangeType
					+ "");
			break;
		case 3:
			if (uidDatas != null) {
				uidDatas.clear();
			}
			// Rebuilds the invitee names, joined by a full-width comma with the last one cut off,
			// and refills uidDatas from the persons JSON. With no persons JSON, only the clearing
			// of uidDatas above takes effect.
			String json = data.getStringExtra("persons");
			StringBuffer sb = new StringBuffer();
			if (json != null && !json.isEmpty()) {
				try {
					JSONArray jsonArray = new JSONArray(json);
					for (int i = 0; i < jsonArray.length(); i++) {
						ScheduleBean.PersonItem item = scheduleBean.new PersonItem();
						item.uid = jsonArray.getJSONObject(i).getInt("uid");
						item.name = jsonArray.getJSONObject(i).getString("name");
						if (uidDatas != null) {
							uidDatas.add(item.uid);
						}
						sb.append(item.name + "，");
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				if (scheduleBean.invitees == null) {
					scheduleBean.invitees = new ArrayList<>();
				}
				// invitees come from the separate uids JSON, read as the raw ArrayList class, so
				// Gson turns JSON numbers into Double values.
				scheduleBean.invitees = gson.fromJson(data.getStringExtra("uids"),
						scheduleBean.invitees.getClass());
				if (sb.length() != 0) {
					inviteView.setText(sb.substring(0, sb.length() - 1).toString());
				} else {
					inviteView.setText("");
				}
				// level becomes 2 with any invitee and 1 with none.
				scheduleBean.level = scheduleBean.invitees.size()>0?2:1;
			}
			break;
		case 5:// 备注
			// The note text goes into content, and the returned note bean replaces the old one, so
			// the attachments uploaded after saving are the ones last returned.
			noteView.setText(data.getStringExtra("noteMsg"));
			scheduleBean.content = noteView.getText() + "";
			noteBean = gson.fromJson(data.getStringExtra("noteBean"), NoteBean.class);
			if (noteBean!=null) {
				scheduleBean.scheduleLinks = noteBean.linkBeans;
			}
			break;
		case 6:// 日程分类
			// scheduleLabels is replaced by the tagId JSON, and each tag's isSelected follows
			// whether tagList holds its scheduleSubType, so reopening the tag screen shows this
			// choice.
			signView.setText(data.getStringExtra("tagName"));
			if (scheduleBean.scheduleLabels ==null) {
				scheduleBean.scheduleLabels = new ArrayList<Integer>();
			}
			scheduleBean.scheduleLabels = gson.fromJson(data.getStringExtra("tagId"),new TypeToken<List<String>>(){}.getType());
			ArrayList<Integer> list = data.getIntegerArrayListExtra("tagList");
			for (int i=0;i<scheuleTags.size();i++){
				SubscirbeBean.ScheduleTypeBean typeBean = scheuleTags.get(i);
				if (list.contains(typeBean.scheduleSubType)) {
					typeBean.isSelected = 1;
					scheuleTags.set(i, typeBean);
				} else {
					typeBean.isSelected = 0;
					scheuleTags.set(i, typeBean);
				}
			}
			break;
		case 7:// 着装
			// The dress hint mark is hidden once a dress text exists and shown again when the text
			// is empty.
			wearView.setText((data.getStringExtra("dressMsg")));
			scheduleBean.dressing = wearView.getText() + "";
			if (!TextUtils.isEmpty(wearView.getText())) {
				rootView.findViewById(R.id.dress_mark_tview).setVisibility(View.GONE);
			} else {
				rootView.findViewById(R.id.dress_mark_tview).setVisibility(View.VISIBLE);
			}
			break;
		case 10:// 重复

			// Shows the repeat mark with 重复 appended. cycleStartTime copies startTime as it is
			// now; cycleEndTime is reformatted to yyyy-MM-dd when it parses, which adds leading
			// zeros to a single-digit month or day, and is kept as given otherwise.
			repeatView.setText(data.getStringExtra("mark")+"重复");
			scheduleBean.cycleType = data.getStringExtra("value");
			scheduleBean.cycleStartTime =  scheduleBean.startTime;
			scheduleBean.cycleEndTime = data.getStringExtra("date");
			SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
			try {
				Date date = dateFormat.parse(scheduleBean.cycleEndTime);
				scheduleBean.cycleEndTime = dateFormat.format(date);
			}catch (Exception e){

			}

			// iscycled is 0 for a null, empty or 0 cycleType and 1 otherwise; save() checks it
			// before setting cycleStartTime.
			if (scheduleBean.cycleType == null || "0".equals(scheduleBean.cycleType) || scheduleBean.cycleType.isEmpty()) {
				scheduleBean.iscycled = "0";
			} else {
				scheduleBean.iscycled = "1";
			}
			Loger.e("REPEAT",scheduleBean.cycleStartTime+"  "+scheduleBean.cycleEndTime);
			break;
		case 11:// 提醒
			// Two reminder values are kept; only alertBeforeStart feeds the local reminder
			// registered after saving.
			remindView.setText(data.getStringExtra("mark"));
			scheduleBean.alertBeforeStart = data.getStringExtra("value");
			scheduleBean.twoAlertBeforeStart = data.getStringExtra("value2");
			Loger.e("REMIND", "remind:" + scheduleBean.alertBeforeStart + "   " + scheduleBean.twoAlertBeforeStart);
			break;
		default:
			break;
		}
	}

	/**
	 * Builds the repeat-end popup from the same layout with only the day wheel visible. It assigns
	 * the shared view, ll_pop_bottom, tv_cancle, tv_submit, min and sec fields, so after it runs
	 * those names refer to this popup's views, not the time popup's.
	 */
	public View getDataPickRepeat() {
		view = LinearLayout.inflate(getActivity(),
				R.layout.datetime_popwindow, null);
		ll_pop_bottom = (LinearLayout) view.findViewById(R.id.pop_time_bottom);
		tv_cancle = (TextView) view.findViewById(R.id.tv_cancle);
		tv_submit = (TextView) view.findViewById(R.id.tv_submit);
		tv_submit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Confirm stores the picked day as cycleEndTime, or today when the wheel was never
				// scrolled; the repeat text is not changed here.
				if (repeatChooseDate != null) {
					scheduleBean.cycleEndTime = repeatChooseDate;
				} else {
					scheduleBean.cycleEndTime = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
				}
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
		year.setCurrentItem(dateAdapterRepeat.getIndex(LocalDate.now().toString("yyyy-MM-dd")));
		min = (WheelView) view.findViewById(R.id.min);
		min.setVisibility(View.GONE);

		sec = (WheelView) view.findViewById(R.id.sec);
		sec.setVisibility(View.GONE);
		ll_pop_bottom.setVisibility(View.GONE);

		return view;
	}

	/**
	 * Creates the repeat popup once and reuses it, so its wheel keeps its last position between
	 * openings.
	 */
	public void showPopwindowRepeat() {
		if (repeatWindow == null) {
			repeatWindow = new PopupWindow(getDataPickRepeat(),
					LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			repeatWindow.setFocusable(true);
			ColorDrawable dw = new ColorDrawable(0x00);// 透明背景
			repeatWindow.setBackgroundDrawable(dw);
			repeatWindow.setAnimationStyle(R.style.mypopwindow_anim_style);// 设置动画
		}
		repeatWindow.showAtLocation((View) rootView.findViewById(R.id.main),
				Gravity.BOTTOM, 0, 0);
	}

	/**
	 * Nothing is loaded up front; the address history is requested on demand from the site field.
	 */
	@Override
	protected void requesHttp() {

	}

	/**
	 * 设置头部
	 *
	 * @param leftMark
	 *            左侧文本
	 * @param titleMark
	 *            中间文本
	 * @param rightMark
	 *            右侧文本
	 */
	protected void initHeader(String leftMark, String titleMark, String rightMark) {
		// Sets the header texts and sends their clicks to onClick. A header view missing from the
		// layout is skipped, and an empty left or right text makes that view invisible while it
		// keeps its space.
		if(rootView.findViewById(R.id.left_tview) != null){
			rootView.findViewById(R.id.left_tview).setOnClickListener(this);
		}
		TextView leftTview = (TextView)rootView.findViewById(R.id.cancel_btn);
		TextView titleTview = (TextView)rootView.findViewById(R.id.nav_title);
		TextView rightTview = (TextView)rootView.findViewById(R.id.save_btn);
		if (leftTview != null) {
			leftTview.setText(leftMark);
			leftTview.setVisibility(leftMark.isEmpty() ? View.INVISIBLE : View.VISIBLE);
			leftTview.setOnClickListener(this);
		}
		if (titleTview != null) {
			titleTview.setText(titleMark);
			titleTview.setOnClickListener(this);
		}
		if (rightTview != null) {
			rightTview.setText(rightMark);
			rightTview.setVisibility(rightMark.isEmpty() ? View.INVISIBLE : View.VISIBLE);
			rightTview.setOnClickListener(this);
		}
	}
	public void setScheduleSubType(int scheduleSubType) {
		// Stored on the bean and sent with it by save().
		scheduleBean.scheduleSubtype = scheduleSubType;
	}

	/**
	 * Puts all four level images back to their normal drawables before onClick marks the tapped
	 * one.
	 */
	public void clearLevelColor() {
		((ImageView) rootView.findViewById(R.id.level_0_img)).setImageResource(R.drawable.level_1);
		((ImageView) rootView.findViewById(R.id.level_1_img)).setImageResource(R.drawable.level_2);
		((ImageView) rootView.findViewById(R.id.level_2_img)).setImageResource(R.drawable.level_3);
		((ImageView) rootView.findViewById(R.id.level_3_img)).setImageResource(R.drawable.level_4);
	}

	public void setDateTime(String startDate, String endDate) {
		// Takes yyyy-MM-dd HH:mm:ss texts; initData shows them only if this was called before the
		// view was created.
		this.startDate = startDate;
		this.endDate = endDate;
	}

	/**
	 * 初始化常用地址
	 */
	private void initAddress() {
		// Rebuilds the address list from the cached history JSON, using an empty bean when there
		// is none; tapping an item fills the site field and closes the list.
		String addressJson = cache.getHistoryAddress(getActivity());
		historyAddressBean = gson.fromJson(addressJson,	HistoryAddressBean.class);
		if (historyAddressBean == null) {
			historyAddressBean = new HistoryAddressBean();
		}
		addressAdapter = new HistoryAddressAdapter(getActivity(), historyAddressBean);
		addressGridView.setAdapter(addressAdapter);
		addressGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {
				siteView.setText(historyAddressBean.list.get(position));
				addressGridView.setVisibility(View.GONE);
			}
		});
		addressAdapter.notifyDataSetChanged();
	}

	public void getAddressRequest() {
		// Fetches the address history without the loading animation; on success it is cached and
		// the list rebuilt, and a failure is only logged.
		HistoryAddressRequest request = new HistoryAddressRequest(getActivity());
		request.uid = cache.getUid(getActivity());
		request.token = cache.getToken(getActivity());
		request.setHttpCmdBack(new BaseRequest.HttpCmdBack() {

			@Override
			public void onSuccess(Header[] headers, JSONObject json) {
				historyAddressBean = gson.fromJson(json.toString(),
						HistoryAddressBean.class);
				if (historyAddressBean != null) {
					cache.setHistoryAddress(getActivity(), gson.toJson(historyAddressBean));
					initAddress();
				}
			}

			@Override
			public void onFailure(Header[] headers, byte[] responseBody, Throwable error) {
				Loger.e("","onFailure");
			}
		});
		request.startRequestWithoutAnimation();
	}

	public String getStartDateTime() {
		// Returns the start text as yyyy-MM-dd HH:mm. A days-only text, as in whole-day mode,
		// fails the first parse and is retried with the cached whole-day clock appended; if both
		// fail, the result is empty.
		String date = "";
		try {
			startTimeView.getText().toString();
			date = new SimpleDateFormat("yyyy-MM-dd HH:mm").format(format.parse(startTimeView.getText().toString()));
		} catch (ParseException e) {
			e.printStackTrace();
			try {
				date = new SimpleDateFormat("yyyy-MM-dd HH:mm").format(format.parse(startTimeView.getText().toString()+" "+cache.getWholeTime(getActivity())));
			} catch (ParseException e1) {
				e1.printStackTrace();
			}
		}
		return date;
	}
	public String getEndDateTime() {
		// Works like getStartDateTime, but a days-only end text is completed with 23:59, the
		// whole-day end.
		String date = "";
		try {
			date = new SimpleDateFormat("yyyy-MM-dd HH:mm").format(format.parse(endTimeView.getText().toString()));
		} catch (ParseException e) {
			e.printStackTrace();
			try {
				date = new SimpleDateFormat("yyyy-MM-dd HH:mm").format(format.parse(endTimeView.getText().toString()+" 23:59"));
			} catch (ParseException e1) {
				e1.printStackTrace();
			}
		}
		return date;
	}
}

/*
 * Builds the form for creating one work schedule entry and fills the shared static bean
 * IntentForResultDictBean.scheduleBean from text fields, pop-up wheel pickers and the results of
 * other screens. onCreateView puts a fresh bean in place and then starts three chained requests:
 * subscribe types, then history addresses, then dictionaries for remind, repeat and range options.
 * onStart copies the options chosen on other screens back into the labels by reading the static
 * dictBean, groupNames and persionNames. The time picker turns a wheel date plus a chosen gap into
 * start and end times, and the repeat picker sets the cycle end date. save() copies the remaining
 * fields into the bean, checks it and posts it. The bean, dictBean and the name lists are static,
 * so they outlive this fragment and reset only when onCreateView runs again.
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
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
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
import com.sysazo.bjcourt1.R;
import com.sysazo.schedule.BaseRequest;
import com.sysazo.schedule.activity.ScheduleAddNotesActivity;
import com.sysazo.schedule.activity.ScheduleOrganizationActivity;
import com.sysazo.schedule.activity.ScheduleRepeatActivity;
import com.sysazo.schedule.activity.ScheduleWhoSeeActivity;
import com.sysazo.schedule.adapter.GridViewClientAdapter;
import com.sysazo.schedule.adapter.HistoryAddressAdapter;
import com.sysazo.schedule.bean.HistoryAddressBean;
import com.sysazo.schedule.bean.IntentForResultDictBean;
import com.sysazo.schedule.bean.ScheduleBean;
import com.sysazo.schedule.bean.ScheduleDetailBean;
import com.sysazo.schedule.bean.ScheduleDictBean;
import com.sysazo.schedule.bean.SubscirbeBean;
import com.sysazo.schedule.request.HistoryAddressRequest;
import com.sysazo.schedule.request.ScheduleAddRequest;
import com.sysazo.schedule.request.ScheduleInitRequest;
import com.sysazo.schedule.request.SubscribeRequest;
import com.sysazo.schedule.util.Loger;
import com.sysazo.schedule.util.ScheduleHelper;
import com.sysazo.schedule.util.ScreenUtil;
import com.sysazo.schedule.util.StringUtil;
import com.sysazo.schedule.view.NoScrollListView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.apache.http.Header;
import org.joda.time.LocalDate;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registers itself as the click listener for most rows and dispatches in onClick by view id. All
 * schedule values go into the shared bean rather than into fields of its own.
 */
public class ScheduleSingleFragment extends BaseFragment {

	private EditText titleView;
	private EditText siteView;
	private LinearLayout moreLayout, moreRootLayout;
	private LinearLayout noteLayout;
	private TextView noteView;
	private LinearLayout rangeLayout;
	private TextView rangeView;
	private LinearLayout inviteLayout;
	private TextView inviteView;
	private LinearLayout repeatLayout;
	private LinearLayout levelLayout;
	private TextView levelView;
	private ToggleButton eventBtn;
	private LinearLayout wearLayout;
	private TextView wearView;
	private LinearLayout signLayout;
	private TextView signView;
	private ToggleButton allDayBtn;
	private LinearLayout startTimeLayout, endTimeLayout;
	private TextView startTimeView, endTimeView;
	private LinearLayout remindLayout;
	private TextView remindView;
	private TextView repeatView;
	private LinearLayout ll_title_main;
	private ImageView siteSateView = null;
	private NoScrollListView addressGridView;
	private LinearLayout ll_pop_bottom = null;
	/**
	 * The five gap labels, in tab order. getDataPick highlights index 1 to match the default of
	 * choose_time_gap, and the custom branch highlights index 0 again after it runs.
	 */
	private String[] times = { "半小时", "1小时", "2小时", "1天", "自定义" };
	/**
	 * The display format has no year, so the start and end labels show month, day and 24-hour
	 * time. The stored values use full year-based patterns instead.
	 */
	private SimpleDateFormat format = new SimpleDateFormat("MM月dd HH:mm");
	/**
	 * Text of the selected gap tab. The end time is chosen by exact string equality, so this must
	 * match one of the labels in times.
	 */
	private String choose_time_gap = "1小时";
	/**
	 * Only set here; save copies it into the bean's rank.
	 */
	private int rank = 0;
	// 哪个组织 哪些人
	public static ArrayList<String> groupNames = new ArrayList<String>();
	/**
	 * onStart reads these static name lists to override the range label. When groupNames holds any
	 * entries it wins, and persionNames is used only when groupNames is empty.
	 */
	public static ArrayList<String> persionNames = new ArrayList<String>();
	// 受邀人
	private List<ScheduleBean.PersonItem> personItems = null;
	private View view;
	private StringBuffer sb = new StringBuffer();
	/**
	 * Created lazily in showPopwindow and reused afterwards, so getDataPick builds the time picker
	 * view only once for this window.
	 */
	private PopupWindow window = null;
	private PopupWindow repeatWindow = null;
	private TextView tv_cancle = null;
	private TextView tv_submit = null;
	// 提醒
	private ScheduleDictBean.ScheduleDictItem remind_item;
	// 重复
	private ScheduleDictBean.ScheduleDictItem repeat_item;
	// 范围
	private ScheduleDictBean.ScheduleDictItem rang_item;

	private SubscirbeBean.ScheduleTypeBean type;

	/**
	 * Static dictionary data set by getInitRequest. It stays null until that request succeeds,
	 * which is why onStart checks it before use.
	 */
	public static ScheduleDictBean dictBean = null;

	private Intent intent;

	/**
	 * The custom gap branch parses these with the pattern yyyy-MM-dd HH:mm. The scroll listener
	 * copies every wheel result into endDate.
	 */
	private String startDate = "";
	private String endDate = "";

	// 订阅分类实体
	public static SubscirbeBean subscirbeBean = null;

	private HistoryAddressBean historyAddressBean;
	private HistoryAddressAdapter addressAdapter;

	// 选受邀人的中grid的，和展示
	private GridViewClientAdapter inviteAdapter;

	// 重复日程结束时间选择
	private String repeatChooseDate;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = LinearLayout.inflate(getActivity(),
				R.layout.schedule_work_fragment, null);
		// Each new view gets a fresh shared bean with type 1 and an empty invitee list. This drops
		// whatever an earlier entry left in the static holder, and save later writes into this
		// same object.
		IntentForResultDictBean.scheduleBean = new ScheduleDetailBean();
		IntentForResultDictBean.scheduleBean.scheduleType = 1;
		IntentForResultDictBean.scheduleBean.invitees = new ArrayList<>();
		personItems = new ArrayList<ScheduleBean.PersonItem>();
		// mContext must be set before requesHttp, because the history request and the toasts read
		// it.
		mContext = getActivity();
		initView();
		initData();
		initEvent();
		// The requests run as a chain: subscribe, then history addresses, then dictionaries. The
		// history request starts once the subscribe request ends either way; the dictionary request
		// starts only from the history request's onSuccess, so a failure there stops it.
		requesHttp();
		return rootView;
	}

	@Override
	public void onStart() {
		super.onStart();

		// The range label is set in two passes. It first shows the dictionary item whose id equals
		// the bean's vrangeType, then the joined group or person names overwrite it when either
		// list is non-empty.
		if (dictBean != null && dictBean.rangTypeList != null) {
			for (ScheduleDictBean.ScheduleDictItem item : dictBean.rangTypeList) {
				if (IntentForResultDictBean.scheduleBean.vrangeType == item.id) {
					rangeView.setText(item.mark);
				}
			}

			StringBuffer sb = new StringBuffer();
			if (groupNames.size() != 0) {
				for (String name : groupNames) {
					sb.append(name + "，");
				}
				// Every name is followed by a one-character separator, so cutting the last
				// character drops only the trailing one. For example, groupNames A and B give
				// "A，B".
				rangeView.setText(sb.substring(0, sb.length() - 1));
			} else if (persionNames.size() != 0) {
				for (String name : persionNames) {
					sb.append(name + "，");
				}
				rangeView.setText(sb.substring(0, sb.length() - 1));
			}
		}

		// For both remind and repeat, the first item with isSelect 1 wins. The remind label swaps
		// the "不提醒" wording for "无", which getInitRequest does not do. remind_item must be set
		// here or by the init request, because save reads its value.
		if (dictBean != null) {
			if (dictBean.remindTypeList != null) {
				for (ScheduleDictBean.ScheduleDictItem item : dictBean.remindTypeList) {
					if (item.isSelect == 1) {
						remind_item = item;
						remindView.setText(item.mark.replace("不提醒", "无"));
						break;
					}
				}
			}

			if (dictBean.repeatTypeList != null) {
				for (ScheduleDictBean.ScheduleDictItem item : dictBean.repeatTypeList) {
					if (item.isSelect == 1) {
						repeat_item = item;
						repeatView.setText(item.mark);
						break;
					}
				}
			}
		}

	}

	/**
	 * Every lookup goes through rootView, so this has to run after the layout is inflated in
	 * onCreateView.
	 */
	@Override
	protected void initView() {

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
		startTimeView = (TextView) rootView.findViewById(R.id.start_time_tview);
		endTimeView = (TextView) rootView.findViewById(R.id.end_time_tview);
		remindLayout = (LinearLayout) rootView.findViewById(R.id.remind_layout);
		remindView = (TextView) rootView.findViewById(R.id.remind_tview);
		repeatLayout = (LinearLayout) rootView.findViewById(R.id.repeat_layput);
		repeatView = (TextView) rootView.findViewById(R.id.repeat_tview);
		addressGridView = (NoScrollListView) rootView
				.findViewById(R.id.address_gridView);
	}

	@Override
	protected void initData() {
	}

	/**
	 * The fragment itself is the listener, so each registered row arrives in onClick below.
	 */
	private void initEvent() {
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
			public void beforeTextChanged(CharSequence s, int start,
					int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// This also runs when a history address is picked, because setText on siteView
				// fires the watcher. That is what turns the arrow icon back to down in that path.
				if (addressGridView.getVisibility() == View.VISIBLE) {
					addressGridView.setVisibility(View.GONE);
					siteSateView.setImageDrawable(getResources().getDrawable(
							R.drawable.down_icon));
				}
			}
		});
	}

	@Override
	protected void requesHttp() {
		// uid and token come from the cache for this request and for the two requests chained
		// after it.
		SubscribeRequest sRequest = new SubscribeRequest(getActivity());
		sRequest.uid = cache.getUid(getActivity());
		sRequest.token = cache.getToken(getActivity());
		sRequest.setHttpCmdBack(new BaseRequest.HttpCmdBack() {

			@Override
			@SuppressLint("NewApi")
			public void onSuccess(Header[] headers, JSONObject json) {
				String jonString = json.toString();
				subscirbeBean = gson.fromJson(jonString, SubscirbeBean.class);

				// 工作默认显示类型
				if (subscirbeBean != null && subscirbeBean.dicSubsSchedules != null
						&& subscirbeBean.dicSubsSchedules.size() > 0) {
					SubscirbeBean.DicSubsSchedules dicSubsSchedules = subscirbeBean.dicSubsSchedules.get(0);
					if (dicSubsSchedules != null) {
						IntentForResultDictBean.scheduleBean.scheduleSubtype = dicSubsSchedules.scheduleSubType;
						if (dicSubsSchedules.dicSubsSchedule != null && dicSubsSchedules.dicSubsSchedule.size() > 0) {
							IntentForResultDictBean.scheduleBean.scheduleLabels.clear();
							IntentForResultDictBean.scheduleBean.scheduleLabels
									.add(dicSubsSchedules.dicSubsSchedule.get(0).scheduleSubType);
							signView.setText(dicSubsSchedules.dicSubsSchedule.get(0).itemName);
						}
					}
				}

				getAddressRequest();
			}

			@Override
			public void onFailure(Header[] headers, byte[] responseBody,
					Throwable error) {
				getAddressRequest();
			}
		});
		sRequest.startRequest();

	}

	@Override
	public void onClick(View v) {
		// Rows with no branch here do nothing. The level, wear and sign branches only show a
		// toast.
		if (v.getId() == R.id.save_btn) {
		} else if (v.getId() == R.id.iv_title_left) {
			getActivity().finish();
		} else if (v.getId() == R.id.ll_time) {
			showPopwindow();
		} else if (v.getId() == R.id.tv_submit) {

			try {
				// The start is the wheel choice in chooseDate, or the current time when no wheel
				// has stopped scrolling yet. The end is the start moved by the selected gap.
				Calendar ca = Calendar.getInstance();
				if (StringUtil.isEmpty(chooseDate)) {
					ca.setTime(new Date());
				} else {
					ca.setTime(new SimpleDateFormat("yyyy-MM-dd HH:mm")
							.parse(chooseDate));
				}
				// For example, a start of 14:50 gives an end of 15:20 for the half-hour tab, 15:50
				// for one hour, 16:50 for two hours, and the same time on the next day for one
				// day.
				if (choose_time_gap.equals("半小时")) {
					ca.add(Calendar.SECOND, 1800);

				} else if (choose_time_gap.equals("1小时")) {

					ca.add(Calendar.HOUR, 1);

				} else if (choose_time_gap.equals("2小时")) {

					ca.add(Calendar.HOUR, 2);

				} else if (choose_time_gap.equals("1天")) {

					ca.add(Calendar.DATE, 1);

				} else if (choose_time_gap.equals("2天")) {
					ca.add(Calendar.DATE, 2);
				} else if (choose_time_gap.equals("自定义")) {
					// The custom gap ignores chooseDate and takes both ends from startDate and
					// endDate. A ParseException here skips to the catch block, and the popup is
					// still dismissed after it.
					IntentForResultDictBean.scheduleBean.startTime = new SimpleDateFormat(
							"yyyy-MM-dd HH:mm:ss").format(new SimpleDateFormat(
							"yyyy-MM-dd HH:mm").parse(startDate));
					IntentForResultDictBean.scheduleBean.endTime = new SimpleDateFormat(
							"yyyy-MM-dd HH:mm:ss").format(new SimpleDateFormat(
							"yyyy-MM-dd HH:mm").parse(endDate));
					startTimeView.setText(format.format(new SimpleDateFormat(
							"yyyy-MM-dd HH:mm").parse(startDate)));
					endTimeView.setText(format.format(new SimpleDateFormat(
							"yyyy-MM-dd HH:mm").parse(endDate)));
					// After a custom pick the gap resets to the first tab, and the tabs are
					// recoloured to match before returning early.
					choose_time_gap = "半小时";
					for (int i = 0; i < ll_pop_bottom.getChildCount(); i++) {
						if (i == 0) {
							((TextView) ll_pop_bottom.getChildAt(i))
									.setBackgroundResource(R.drawable.bg_corners_red);
							((TextView) ll_pop_bottom.getChildAt(i))
									.setTextColor(Color.WHITE);
						} else {
							((TextView) ll_pop_bottom.getChildAt(i))
									.setTextColor(Color.parseColor("#5c5c5c"));
							((TextView) ll_pop_bottom.getChildAt(i))
									.setBackgroundColor(Color.WHITE);
						}
					}
					window.dismiss();
					return;

				}
				// Holds the computed end time. The start and end are stored with seconds as
				// yyyy-MM-dd HH:mm:ss, so a wheel value of 14:50 is stored as 14:50:00.
				Date lastMonth = ca.getTime(); // 结果
				if (StringUtil.isEmpty(chooseDate)) {
					IntentForResultDictBean.scheduleBean.startTime = new SimpleDateFormat(
							"yyyy-MM-dd HH:mm:ss").format(new Date());
				} else {
					IntentForResultDictBean.scheduleBean.startTime = new SimpleDateFormat(
							"yyyy-MM-dd HH:mm:ss")
							.format(new SimpleDateFormat("yyyy-MM-dd HH:mm")
									.parse(chooseDate));
				}
				IntentForResultDictBean.scheduleBean.endTime = new SimpleDateFormat(
						"yyyy-MM-dd HH:mm:ss").format(lastMonth);
				startTimeView
						.setText(StringUtil.isEmpty(chooseDate) ? format
								.format(new Date())
								: format.format(new SimpleDateFormat(
										"yyyy-MM-dd HH:mm").parse(chooseDate)));
				endTimeView.setText(format.format(lastMonth));
			} catch (ParseException e) {
				e.printStackTrace();
			}
			// This runs after a normal computation and also after a ParseException, so the popup
			// closes either way.
			window.dismiss();
		} else if (v.getId() == R.id.tv_cancle) {
			window.dismiss();
		} else if (v.getId() == R.id.more_layout) {
			// The panel with the extra rows is toggled, and the arrow icon swaps between down and
			// up to match.
			if (moreRootLayout.getVisibility() == View.VISIBLE) {
				moreRootLayout.setVisibility(View.GONE);
				Drawable drawable = getResources().getDrawable(
						R.drawable.down_icon);
				((ImageView) rootView.findViewById(R.id.more_icon_imgview))
						.setImageDrawable(drawable);
			} else {
				Drawable drawable = getResources().getDrawable(
						R.drawable.up_icon);
				drawable.setBounds(0, 0, drawable.getMinimumWidth(),
						drawable.getMinimumHeight());
				((ImageView) rootView.findViewById(R.id.more_icon_imgview))
						.setImageDrawable(drawable);
				moreRootLayout.setVisibility(View.VISIBLE);
			}
		} else if (v.getId() == R.id.remind_layout) {
			// The repeat activity is reused in remind mode. No result is read; onStart picks up
			// the chosen remind item from dictBean.
			intent = new Intent(mContext, ScheduleRepeatActivity.class);
			intent.putExtra("isRemind", true);
			startActivity(intent);
		} else if (v.getId() == R.id.repeat_layput) {
			// No result is read. onStart re-reads the selected repeat item from dictBean.
			intent = new Intent(mContext, ScheduleRepeatActivity.class);
			intent.putExtra("isRemind", false);
			startActivity(intent);
		} else if (v.getId() == R.id.tv_address) {
			// Shows the history address list without changing the arrow icon.
			addressGridView.setVisibility(View.VISIBLE);
		} else if (v.getId() == R.id.range_layout) {
			// No result is read here. onStart applies the range choice from dictBean, groupNames
			// and persionNames when this fragment starts again.
			intent = new Intent(mContext, ScheduleWhoSeeActivity.class);
			startActivity(intent);
		} else if (v.getId() == R.id.tv_choose_repeat_time) {
			showPopwindowRepeat();
		} else if (v.getId() == R.id.invite_layout) {
			intent = new Intent();
			intent.setClass(mContext, ScheduleOrganizationActivity.class);
			// The checked uids, when there is an adapter, are passed so the organisation screen can
			// pre-select them. The answer comes back through request code 3.
			if (inviteAdapter != null) {
				intent.putExtra("persenUidList", inviteAdapter.getCheckedUids());
			}
			startActivityForResult(intent, 3);
		} else if (R.id.site_icon_imgview == v.getId()
				|| R.id.site_eview == v.getId()) {
			// The site field and its icon toggle the history list together, and the icon follows
			// the visibility.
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
			// The current note text is passed on so the note screen can start from it.
			intent = new Intent();
			intent.putExtra("noteMsg", noteView.getText());
			intent.setClass(getActivity(), ScheduleAddNotesActivity.class);
			// The call goes through the host activity, not the fragment, so the case 5 branch of
			// onActivityResult gets the note only if the activity passes the result on to this
			// fragment.
			getActivity().startActivityForResult(intent, 5);
		} else if (v.getId() == R.id.level_layout) {
			Toast.makeText(mContext, "级别未设置", Toast.LENGTH_LONG).show();
		} else if (v.getId() == R.id.wear_layout) {
			Toast.makeText(mContext, "着装未设置", Toast.LENGTH_LONG).show();
		} else if (v.getId() == R.id.sign_layout) {
			Toast.makeText(mContext, "标记未设置", Toast.LENGTH_LONG).show();
		} else if (v.getId() == R.id.sign_layout) {
			Toast.makeText(mContext, "着装未设置", Toast.LENGTH_LONG).show();
		} else if (v.getId() == R.id.start_time_layout) {
			showPopwindow();
		} else if (v.getId() == R.id.end_time_layout) {
			showPopwindow();
		}
	}

	OnWheelScrollListener scrollListener = new OnWheelScrollListener() {
		@Override
		public void onScrollingStarted(WheelView wheel) {
		}

		@Override
		public void onScrollingFinished(WheelView wheel) {

			// Builds chooseDate as the date wheel text, a space, a two-digit hour from the min
			// wheel index and minutes from the sec wheel index times ten. For example, hour index
			// 9 and minute index 3 give " 09:30" after the date. The date text must be in
			// yyyy-MM-dd form, because the result is parsed with yyyy-MM-dd HH:mm.
			chooseDate = dateAdapter.getItemText(
					dateView.getCurrentItem())
					+ (min.getCurrentItem() < 10 ? (" 0" + min.getCurrentItem())
							: (" " + min.getCurrentItem()))
					+ ":"
					+ (sec.getCurrentItem() * 10 < 10 ? ("0" + sec
							.getCurrentItem() * 10) : sec.getCurrentItem() * 10);
			// Start and end are both set to the same wheel value, so the custom branch would see
			// no gap between them.
			endDate = chooseDate;
			Loger.e("onScrollingFinished", chooseDate);
		}
	};
	private DateWheelAdapter dateAdapter, dateAdapterRepeat;
	private WheelView dateView, min, sec, year;
	private String chooseDate = "";
	private RadioGroup.LayoutParams params;

	/**
	 * Builds the time picker: a date wheel, an hour wheel, a ten-minute wheel and a row of gap
	 * tabs. Each tab applies its gap at once.
	 */
	private View getDataPick() {
		Calendar c = Calendar.getInstance();
		// curMin holds the hour of the day and curSec the minute, to match the wheels they are set
		// on.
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
		// The date wheel is centred on today by looking up today's yyyy-MM-dd text in the adapter.
		dateAdapter = new DateWheelAdapter(getActivity(), 1, 12, "%d");
		dateAdapter.initDate();
		dateAdapter.setLabel("");
		dateView.setViewAdapter(dateAdapter);
		dateView.setCyclic(true);
		dateView.setVisibility(View.VISIBLE);
		dateView.addScrollingListener(scrollListener);
		dateView.setCurrentItem(dateAdapter.getIndex(LocalDate.now().toString(
				"yyyy-MM-dd")));

		min = (WheelView) view.findViewById(R.id.min);
		// The hour wheel shows 0 to 23, so its current index is the hour itself.
		NumericWheelAdapter numericWheelAdapter3 = new NumericWheelAdapter(
				getActivity(), 0, 23, "%d");
		numericWheelAdapter3.setLabel("时");
		min.setViewAdapter(numericWheelAdapter3);
		min.setCyclic(true);
		min.addScrollingListener(scrollListener);

		sec = (WheelView) view.findViewById(R.id.sec);
		SecNumericWheelAdapter numericWheelAdapter4 = new SecNumericWheelAdapter(
				getActivity(), 1, 60, "%d");
		numericWheelAdapter4.setLabel("分");
		sec.setViewAdapter(numericWheelAdapter4);
		sec.setCyclic(true);
		sec.addScrollingListener(scrollListener);

		// 设置可见条目数量
		int rows = 5;
		dateView.setVisibleItems(rows);
		min.setVisibleItems(rows);
		sec.setVisibleItems(rows);
		min.setCurrentItem(curMin);
		// Minutes are rounded down to a ten-minute step. For example, 14:37 selects index 3, which
		// chooseDate turns into minute 30.
		sec.setCurrentItem(curSec / 10);

		// 设置 半小时 1小时 2小时 1天 自定义 选项
		ll_pop_bottom.removeAllViews();
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);

		params.weight = 1;
		for (int i = 0; i < times.length; i++) {

			final TextView tv_time = new TextView(mContext);
			tv_time.setLayoutParams(params);
			tv_time.setPadding(ScreenUtil.dpTopx(5), ScreenUtil.dpTopx(5),
					ScreenUtil.dpTopx(5), ScreenUtil.dpTopx(5));
			tv_time.setText(times[i]);
			tv_time.setGravity(Gravity.CENTER);
			tv_time.setTextColor(Color.parseColor("#5c5c5c"));
			// Index 1 is the default highlight, matching the initial value of choose_time_gap.
			if (i == 1) {
				tv_time.setBackgroundResource(R.drawable.bg_corners_red);
				tv_time.setTextColor(Color.WHITE);
			}
			tv_time.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Clears every tab's highlight, then marks only the tapped one.
					for (int i = 0; i < ll_pop_bottom.getChildCount(); i++) {
						((TextView) ll_pop_bottom.getChildAt(i))
								.setTextColor(Color.parseColor("#5c5c5c"));
						((TextView) ll_pop_bottom.getChildAt(i))
								.setBackgroundColor(Color.WHITE);
					}
					tv_time.setBackgroundResource(R.drawable.bg_corners_red);
					tv_time.setTextColor(Color.WHITE);

					choose_time_gap = tv_time.getText().toString();
					// This copies the tv_submit branch of onClick, so a change to the end-time
					// rules has to be made in both places.
					try {
						Calendar ca = Calendar.getInstance();
						if (StringUtil.isEmpty(chooseDate)) {
							ca.setTime(new Date());
						} else {
							ca.setTime(new SimpleDateFormat("yyyy-MM-dd HH:mm")
									.parse(chooseDate));
						}
						if (choose_time_gap.equals("半小时")) {
							ca.add(Calendar.SECOND, 1800);

						} else if (choose_time_gap.equals("1小时")) {

							ca.add(Calendar.HOUR, 1);

						} else if (choose_time_gap.equals("2小时")) {

							ca.add(Calendar.HOUR, 2);

						} else if (choose_time_gap.equals("1天")) {

							ca.add(Calendar.DATE, 1);

						} else if (choose_time_gap.equals("2天")) {
							ca.add(Calendar.DATE, 2);
						} else if (choose_time_gap.equals("自定义")) {
							IntentForResultDictBean.scheduleBean.startTime = new SimpleDateFormat(
									"yyyy-MM-dd HH:mm:ss").format(new SimpleDateFormat(
									"yyyy-MM-dd HH:mm").parse(startDate));
							IntentForResultDictBean.scheduleBean.endTime = new SimpleDateFormat(
									"yyyy-MM-dd HH:mm:ss").format(new SimpleDateFormat(
									"yyyy-MM-dd HH:mm").parse(endDate));
							startTimeView.setText(format.format(new SimpleDateFormat(
									"yyyy-MM-dd HH:mm").parse(startDate)));
							endTimeView.setText(format.format(new SimpleDateFormat(
									"yyyy-MM-dd HH:mm").parse(endDate)));
							choose_time_gap = "半小时";
							for (int i = 0; i < ll_pop_bottom.getChildCount(); i++) {
								if (i == 0) {
									((TextView) ll_pop_bottom.getChildAt(i))
											.setBackgroundResource(R.drawable.bg_corners_red);
									((TextView) ll_pop_bottom.getChildAt(i))
											.setTextColor(Color.WHITE);
								} else {
									((TextView) ll_pop_bottom.getChildAt(i))
											.setTextColor(Color
													.parseColor("#5c5c5c"));
									((TextView) ll_pop_bottom.getChildAt(i))
											.setBackgroundColor(Color.WHITE);
								}
							}
							window.dismiss();
							return;

						}
						Date lastMonth = ca.getTime(); // 结果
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
						startTimeView
								.setText(StringUtil.isEmpty(chooseDate) ? format
										.format(new Date())
										: format.format(new SimpleDateFormat(
												"yyyy-MM-dd HH:mm")
												.parse(chooseDate)));
						endTimeView.setText(format.format(lastMonth));
					} catch (ParseException e) {
						e.printStackTrace();
					}
					window.dismiss();

				}
			});
			ll_pop_bottom.addView(tv_time);
		}

		return view;
	}

	private void showPopwindow() {
		// getCurrentFocus can be null when no view has focus. The resulting exception is caught
		// and logged, and the popup still opens.
		try {
			InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), 0);
		} catch (Exception e) {
			Loger.e("InputMethodManager", e.getMessage() + "");
		}
		// The window and its picker view are built only the first time, and later calls reshow the
		// same instance.
		if (window == null) {
			window = new PopupWindow(getDataPick(),
					LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			// 点PopupWindow后PopupWindow外其他区域是否可以操作(此处设置为不可以)
			window.setFocusable(true);
			// 设置点PopupWindow外屏幕其他地方消失
			ColorDrawable dw = new ColorDrawable(0);
			window.setBackgroundDrawable(dw);
			window.setAnimationStyle(R.style.mypopwindow_anim_style);
		}
		// Anchored at the bottom of the main layout, so this fragment's root must contain
		// R.id.main.
		window.showAtLocation(
				(View) rootView.findViewById(R.id.main), Gravity.BOTTOM, 0, 0);
	}

	private void getInitRequest() {
		ScheduleInitRequest initRequest = new ScheduleInitRequest(getActivity());
		initRequest.courtId = cache.getCourtId(getActivity());
		initRequest.uid = cache.getUid(getActivity());
		initRequest.token = cache.getToken(getActivity());
		initRequest.setHttpCmdBack(new BaseRequest.HttpCmdBack() {

			@Override
			public void onSuccess(Header[] headers, JSONObject json) {
				// The static dictBean is replaced on every successful response.
				dictBean = gson.fromJson(json.toString(), ScheduleDictBean.class);
				// The range list in the shared holder gets a new list and a copy of the items, so
				// it does not share the list object held by dictBean.
				IntentForResultDictBean.dictBean.rangTypeList = new ArrayList<ScheduleDictBean.ScheduleDictItem>();
				if (dictBean != null && dictBean.rangTypeList != null) {
					IntentForResultDictBean.dictBean.rangTypeList.addAll(dictBean.rangTypeList);
				}
				if (dictBean != null) {

					// There is no break in this loop, so the last repeat item with isSelect 1 sets
					// the label. repeat_item is not set here; onStart does that.
					if (dictBean.repeatTypeList != null) {
						for (ScheduleDictBean.ScheduleDictItem item : dictBean.repeatTypeList) {
							if (item.isSelect == 1) {
								repeatView.setText(item.mark);
								if (item.mark.equals("不重复")) {
								}
							}
						}
					}
					// Sets remind_item as well as the label, and save reads remind_item's value.
					if (dictBean.remindTypeList != null) {
						for (ScheduleDictBean.ScheduleDictItem item : dictBean.remindTypeList) {
							if (item.isSelect == 1) {
								remind_item = item;
								remindView.setText(item.mark);
								break;
							}
						}
					}
					// The first selected range item also sets the bean's vrangeType, which onStart
					// matches by id to restore the label.
					if (dictBean.rangTypeList != null) {
						for (ScheduleDictBean.ScheduleDictItem item : dictBean.rangTypeList) {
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

			// On failure nothing is set, so dictBean, remind_item and the labels keep their
			// earlier values.
			@Override
			public void onFailure(Header[] headers, byte[] responseBody,
					Throwable error) {

			}
		});
		initRequest.startRequest();
	}

	/**
	 * Copies the form and cached user data into the shared bean and posts it. A start time must
	 * already have been set by the time picker, and remind_item must already have been chosen.
	 */
	public void save() {
		IntentForResultDictBean.scheduleBean.title = titleView.getText()
				.toString();
		IntentForResultDictBean.scheduleBean.rank = rank;
		IntentForResultDictBean.scheduleBean.courtId = cache
				.getCourtId(mContext);
		IntentForResultDictBean.scheduleBean.creatorUid = cache.getUid(mContext);
		IntentForResultDictBean.scheduleBean.content = noteView.getText().toString().trim();
		// For a repeating entry, the cycle start is the date part of startTime.
		// SimpleDateFormat.parse reads only the leading yyyy-MM-dd HH:mm part, so the stored
		// seconds are ignored.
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
		IntentForResultDictBean.scheduleBean.site = siteView.getText()
				.toString();
		IntentForResultDictBean.scheduleBean.creatorName = cache.getUname(mContext);
		IntentForResultDictBean.scheduleBean.sourceName = cache.getUname(mContext);
		IntentForResultDictBean.scheduleBean.level = 1;
		IntentForResultDictBean.scheduleBean.isWholeDay = 0;
		IntentForResultDictBean.scheduleBean.ownerUid = cache.getUid(mContext);
		IntentForResultDictBean.scheduleBean.sourceUid = cache.getUid(mContext);
		IntentForResultDictBean.scheduleBean.scheduleType = 1;
		// Without a start time nothing is sent and only a toast is shown.
		if (IntentForResultDictBean.scheduleBean.startTime == null
				|| IntentForResultDictBean.scheduleBean.startTime.isEmpty()) {

			Toast.makeText(getActivity(), "请设置日程时间!", Toast.LENGTH_LONG).show();
		} else {
			// When the helper returns true, save returns without sending anything.
			if (ScheduleHelper.isEmpty(getActivity(),
					IntentForResultDictBean.scheduleBean)) {
				return;
			}
			ScheduleAddRequest addRequest = new ScheduleAddRequest(getActivity());
			// The request body is the bean's own toString output.
			addRequest.json = IntentForResultDictBean.scheduleBean.toString();
			addRequest.uid = cache.getUid(getActivity());
			addRequest.courtId = cache.getCourtId(getActivity());
			addRequest.token = cache.getToken(getActivity());
			addRequest.setHttpCmdBack(new BaseRequest.HttpCmdBack() {
				@Override
				public void onSuccess(Header[] headers, JSONObject json) {
					// The screen closes only on success. A failure leaves it open and shows a message.
					getActivity().finish();
				}

				@Override
				public void onFailure(Header[] headers, byte[] responseBody,
						Throwable error) {
					Toast.makeText(mContext, "保存失败", Toast.LENGTH_SHORT).show();
				}
			});
			addRequest.startRequest();

		}
	}
	
	private void getAddressRequest() {
		HistoryAddressRequest addressRequest = new HistoryAddressRequest(mContext);
		addressRequest.uid = cache.getUid(mContext);
		addressRequest.token = cache.getToken(mContext);
		
		addressRequest.setHttpCmdBack(new BaseRequest.HttpCmdBack() {
			
			@Override
			public void onSuccess(Header[] headers, JSONObject json) {
				historyAddressBean = gson.fromJson(json.toString(), HistoryAddressBean.class);
				// The adapter and click handler are set only when the list has entries. A picked
				// entry fills the site field and hides the list.
				if (historyAddressBean != null && historyAddressBean.list.size() > 0) {
					addressAdapter = new HistoryAddressAdapter(mContext, historyAddressBean);
					addressGridView.setAdapter(addressAdapter);
					addressGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

						@Override
						public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
							// position indexes the same list the adapter was built from.
							siteView.setText(historyAddressBean.list.get(position));
							addressGridView.setVisibility(View.GONE);
						}
					});
					addressAdapter.notifyDataSetChanged();
				}
				// 获取下拉选择项
				getInitRequest();
			}
			
			@Override
			public void onFailure(Header[] headers, byte[] responseBody, Throwable error) {
				Loger.e("", "onFailure");
			}
		});
		addressRequest.startRequest();
	}

	GridViewClientAdapter.DeleteListener listener = new GridViewClientAdapter.DeleteListener() {
		
		@Override
		public void onDelete(int position) {
			// Only personItems is changed here; the bean's invitees list is left as it was.
			personItems.remove(position);
			inviteAdapter.setRefresh(personItems);
		}
	};
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Results are handled only for result code 1; any other code leaves the form unchanged.
		if (resultCode == 1)
			switch (requestCode) {
				case 5:
					Loger.e("NOTE_MSG",new StringBuilder(String.valueOf(data.getStringExtra("noteMsg"))).toString());
					noteView.setText(data.getStringExtra("noteMsg"));
					break;
				case 3:
					// personItems is cleared even when the "persons" extra is missing or empty,
					// while the label and the invitees stay as they were.
					personItems.clear();
					String json = data.getStringExtra("persons");
					StringBuffer sb = new StringBuffer();
					if(json!=null&&!json.isEmpty()){
						try {
							JSONArray jsonArray  = new JSONArray(json);
							for(int i = 0;i<jsonArray.length();i++){
								// PersonItem is an inner class of ScheduleBean, so it needs an
								// enclosing instance; the shared bean serves as that instance.
								ScheduleBean.PersonItem item = IntentForResultDictBean.scheduleBean.new PersonItem();
								item.uid = jsonArray.getJSONObject(i).getInt("uid");
								item.name = jsonArray.getJSONObject(i).getString("name");
								// Each person goes to the front, so a response of A then B gives
								// personItems B, A, while the label still reads "A，B" in response
								// order. A JSONException partway through keeps the people added so
								// far.
								personItems.add(0,item);
								sb.append(item.name+"，");
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}

						// A non-null list is needed because the next line passes its runtime class
						// to gson as the target type.
						if(IntentForResultDictBean.scheduleBean.invitees == null){
							IntentForResultDictBean.scheduleBean.invitees = new ArrayList<>();
						}
						
						IntentForResultDictBean.scheduleBean.invitees = gson.fromJson(data.getStringExtra("uids"), IntentForResultDictBean.scheduleBean.invitees.getClass());
						
						// drop the trailing separator, if any name was added
						inviteView.setText(sb.length() > 0 ? sb.substring(0,sb.length()-1).toString() : "");
						// Level is 2 when at least one invitee came back and 1 otherwise.
						IntentForResultDictBean.scheduleBean.level = personItems.size() >0 ? 2:1;
	
					}
					break;

			}
	}

	// 重复日程 设置结束日期
	OnWheelScrollListener scrollListenerRepeat = new OnWheelScrollListener() {
		@Override
		public void onScrollingStarted(WheelView wheel) {
		}

		@Override
		public void onScrollingFinished(WheelView wheel) {

			// Stores the date wheel's text as the cycle end. It stays null until the first scroll
			// finishes.
			repeatChooseDate = dateAdapterRepeat.getItemText(
					year.getCurrentItem()).toString();
		}
	};

	/**
	 * 设置重复日程结束时间
	 */
	private View getDataPickRepeat() {
		// Reuses the time picker layout, with the hour wheel, minute wheel and gap tabs hidden, so
		// only the date wheel is left.
		view = LinearLayout.inflate(getActivity(), R.layout.datetime_popwindow,null);
		ll_pop_bottom = (LinearLayout) view.findViewById(R.id.pop_time_bottom);
		tv_cancle = (TextView) view.findViewById(R.id.tv_cancle);
		tv_submit = (TextView) view.findViewById(R.id.tv_submit);
		tv_submit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// With no scroll yet the wheel still sits on today, so the fallback to today's
				// date matches what the user sees.
				if (repeatChooseDate != null) {
					IntentForResultDictBean.scheduleBean.cycleEndTime = repeatChooseDate;
				} else {
					IntentForResultDictBean.scheduleBean.cycleEndTime = new SimpleDateFormat(
							"yyyy-MM-dd").format(new Date());
				}

				SimpleDateFormat simp = new SimpleDateFormat("yyyy-MM-dd");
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
		// Starts the wheel on today's yyyy-MM-dd entry, in the same way as the time picker.
		year.setCurrentItem(dateAdapterRepeat.getIndex(LocalDate.now().toString(
				"yyyy-MM-dd")));
		min = (WheelView) view.findViewById(R.id.min);
		// These assignments point min, sec and ll_pop_bottom at this popup's views.
		min.setVisibility(View.GONE);
		sec = (WheelView) view.findViewById(R.id.sec);
		sec.setVisibility(View.GONE);
		ll_pop_bottom.setVisibility(View.GONE);

		return view;
	}

	private void showPopwindowRepeat() {
		// Built once and reused, like the time picker window, but the soft keyboard is not hidden
		// first.
		if (repeatWindow == null) {
			repeatWindow = new PopupWindow(getDataPickRepeat(),
					LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			// 点PopupWindow后PopupWindow外其他区域是否可以操作(此处设置为不可以)
			repeatWindow.setFocusable(true);
			// 设置点PopupWindow外屏幕其他地方消失
			ColorDrawable dw = new ColorDrawable(0);
			repeatWindow.setBackgroundDrawable(dw);
			repeatWindow.setAnimationStyle(R.style.mypopwindow_anim_style);
		}
		repeatWindow.showAtLocation(
				(View) rootView.findViewById(R.id.main), Gravity.BOTTOM, 0, 0);
	}

	protected void initHeader(String mLeftStr, String mTitleStr, String mRigthStr) {
		// The left view is optional; it gets this fragment as its listener only when the layout
		// has it.
		if (rootView.findViewById(R.id.left_tview) != null) {
			rootView.findViewById(R.id.left_tview).setOnClickListener(this);
		}
		TextView leftTview = (TextView) rootView.findViewById(R.id.cancel_btn);;
		TextView titleTview = (TextView) rootView.findViewById(R.id.nav_title);;
		TextView rightTview = (TextView) rootView.findViewById(R.id.save_btn);;

		if (leftTview != null) {
			leftTview.setText(mLeftStr);
			// An empty string makes the view INVISIBLE, so it keeps its space in the header.
			leftTview.setVisibility(mLeftStr.isEmpty() ? View.INVISIBLE : View.VISIBLE);
			leftTview.setOnClickListener(this);
		}
		if (titleTview != null) {
			titleTview.setText(mTitleStr);
			titleTview.setOnClickListener(this);
		}
		if (rightTview != null) {
			rightTview.setText(mRigthStr);
			rightTview.setVisibility(mRigthStr.isEmpty() ? View.INVISIBLE : View.VISIBLE);
			rightTview.setOnClickListener(this);
		}
	}

	/**
	 * @param scheduleSubType the scheduleSubType to set
	 */
	public void setScheduleSubType(int scheduleSubType) {
		// Writes into the shared bean, so it only has an effect when called after onCreateView,
		// which replaces the bean with a fresh one.
		IntentForResultDictBean.scheduleBean.scheduleSubtype = scheduleSubType;
	}	
}

/*
 * Edits an existing personal schedule that arrives as a ScheduleDetailBean in the host activity's
 * intent, using the static draft IntentForResultDictBean.scheduleBean as the state shared by every
 * handler. Creating the view resets the draft, records the original attachment ids, label ids and
 * leader uids, and starts a subscription request followed by an address history request; only
 * after both finish does initFirstData copy the stored schedule into the draft and the form.
 * Clicks, two wheel-picker popups and onActivityResult then write the user's choices into that
 * same draft. update() works out leader additions and removals, asks which occurrences to change
 * when the schedule repeats, and updateRequest posts the draft, schedules a local reminder and
 * hands changed attachments to fileUpLoadListener; save() posts the draft as a new schedule
 * instead.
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
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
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
import com.sysazo.schedule.BaseRequest.HttpCmdBack;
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
import com.sysazo.schedule.bean.ScheduleBean.LeaderSchedule;
import com.sysazo.schedule.bean.ScheduleBean.PersonItem;
import com.sysazo.schedule.bean.ScheduleDetailBean;
import com.sysazo.schedule.bean.ScheduleDetailBean.GroupContact;
import com.sysazo.schedule.bean.ScheduleDetailBean.Label;
import com.sysazo.schedule.bean.ScheduleDetailBean.VrangeUIDList;
import com.sysazo.schedule.bean.ScheduleDictBean;
import com.sysazo.schedule.bean.ScheduleDictBean.ScheduleDictItem;
import com.sysazo.schedule.bean.ScheduleRemindBean;
import com.sysazo.schedule.bean.ScheduleRemindBean.RemindBean;
import com.sysazo.schedule.bean.SubscirbeBean;
import com.sysazo.schedule.bean.SubscirbeBean.DicSubsSchedules;
import com.sysazo.schedule.bean.SubscirbeBean.ScheduleTypeBean;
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
import com.sysazo.schedule.view.DeleteAlertDialog.ClickCallback;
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

public class ScheduleEditPersonalFragment extends BaseFragment{

	private View view;
	private WheelView year;
	private ScheduleDetailBean bean;
	/**
	 * Static, so it outlives this fragment and is shared with other instances; initFirstData
	 * replaces it with the schedule's own dictionary, and the range click falls back to
	 * bean.scheduleDictBean while it is still null.
	 */
	public static ScheduleDictBean dictBean = null;
	/**
	 * Static result of the subscription request; requesHttp overwrites it on each successful
	 * response.
	 */
	public static SubscirbeBean subscirbeBean = null;
	private ToggleButton allDayBtn;
	private LinearLayout levelLayout;
	private TextView signView;
	private TextView wearView;
	private LinearLayout wearLayout;
	private TextView repeatView;
	private TextView noteView;
	private LinearLayout repeatLayout;
	private LinearLayout remindLayout;
	private LinearLayout signLayout;
	private LinearLayout startTimeLayout;
	private LinearLayout endTimeLayout;
	private LinearLayout inviteLayout;
	private LinearLayout noteLayout;
	private TextView startTimeView;
	private TextView endTimeView;
	private PopupWindow repeatWindow = null;
	private WheelView min;
	private WheelView sec;
	private WheelView dateView;
	private DateWheelAdapter dateAdapter;
	private DateWheelAdapter dateAdapterRepeat;
	private ToggleButton eventBtn;
	/**
	 * Moment picked on the time wheels, written as "yyyy-MM-dd HH:mm:ss" by onScrollingFinished
	 * and initWidgetTime; an empty value makes the picker handlers use the current time instead.
	 */
	private String chooseDate = "";
	private LinearLayout rangeLayout;
	private EditText titleView;
	private EditText siteView;
	private TextView inviteView;
	private TextView remindView;
	private ImageView siteSateView = null;
	private GridViewClientAdapter inviteAdapter;
	private TextView rangeView;
	private LinearLayout ll_pop_bottom = null;
	/**
	 * Labels for the quick-gap buttons under the time wheels: half hour, 1 hour, 2 hours, 1 day
	 * and custom. Index 1 is highlighted when the bar is built, matching the default of
	 * choose_time_gap.
	 */
	private String times[] = {"半小时","1小时","2小时","1天","自定义"};
	/**
	 * Format shown in the start and end text views; initWidgetTime, getStartDateTime and
	 * getEndDateTime parse those texts back with it, so a view holding only a date makes those
	 * parses fail.
	 */
	private SimpleDateFormat format = new SimpleDateFormat("yyyy/MM/dd HH:mm");
	private Intent intent;
	private String widgetTime;
	/**
	 * Gap added to the picked start to get the end time; it holds the text of the tapped button
	 * and is compared against the same literal labels in both picker handlers.
	 */
	private String choose_time_gap = "1小时";
	private ImageView iv0,iv1,iv2,iv3;
	private int rank = 0;
	private ArrayList<PersonItem> personItems = null;
	private StringBuffer sb = new StringBuffer();
	private PopupWindow window = null;//弹出窗
	private TextView tv_cancle = null;
	private TextView tv_submit = null;
	/**
	 * Set to START_TIME or END_TIME by the layout click just before showPopwindow, and read there,
	 * by initWidgetTime and by the submit handler to decide which time the picker writes.
	 */
	private String flag_time;
	private ScheduleDictItem rang_item;
	private ScheduleDictItem remind_item;
	private ScheduleDictItem repeat_item;
	private ArrayList<ScheduleTypeBean> scheuleTags = new ArrayList<SubscirbeBean.ScheduleTypeBean>();
	private String startDate = "";
	private String endDate = "";
	private LinearLayout moreLayout,moreRootLayout;
	private boolean isFirstLoad = true;
	private HistoryAddressBean historyAddressBean;
	private HistoryAddressAdapter addressAdapter;
	private NoScrollListView addressGridView;
	private ScheduleTypeBean type;
	private List<ApproveAttachFileBean> fileBeans = null;//原附件
	private ArrayList<LeaderSchedule> originLeaders = new ArrayList<LeaderSchedule>();//原领导日程
	private ArrayList<Integer> originLeaderUids = new ArrayList<Integer>();//原领导日程领导
	private ArrayList<Integer> labelIds = new ArrayList<Integer>();//原标签
	private ArrayList<Integer> originImageIds = new ArrayList<Integer>();//原附件
	private ArrayList<Integer> imageAddIds = new ArrayList<Integer>();//修改新增加文件
	private ArrayList<Integer> imageDelIds = new ArrayList<Integer>();//修改删除文件
	/**
	 * Becomes true once a reminder comes back from the remind screen; while false, updateRequest
	 * sends the schedule's stored remindTime instead of the draft's alertBeforeStart.
	 */
	private boolean isSelectRemindTime;
	private ArrayList<ApproveAttachFileBean> imageAddFiles = new ArrayList<ApproveAttachFileBean>();
	private NoteBean noteBean = null;
	private RadioGroup.LayoutParams params;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The draft is replaced on every view creation, so values left by an earlier screen are
		// dropped; scheduleType 1 and an empty invitee list are the starting values.
		rootView = LinearLayout.inflate(getActivity(), R.layout.schedule_work_fragment, null);
		IntentForResultDictBean.scheduleBean = new ScheduleDetailBean();
		IntentForResultDictBean.scheduleBean.scheduleType = 1;
		IntentForResultDictBean.scheduleBean.invitees = new ArrayList<String>();
		personItems = new ArrayList<PersonItem>();
		mContext = getActivity();
		// The intent must carry "scheduleBean" with non-null scheduleImages and
		// scheduleLabelsList, or the loops below throw a NullPointerException.
		bean = (ScheduleDetailBean) getActivity().getIntent().getSerializableExtra("scheduleBean");
		for (ScheduleDetailBean.ScheduleImage image : bean.scheduleImages) {
			originImageIds.add(image.id);
		}
		for (Label label : bean.scheduleLabelsList) {
			labelIds.add(label.labelId);
		}
		// The draft holds the same list object as labelIds, so clearing the draft's labels (as the
		// tag result handler does) also empties labelIds.
		IntentForResultDictBean.scheduleBean.scheduleLabels = labelIds;
		// Original leader schedules and their owner uids are kept so update() can tell which
		// leaders were added and which schedules must be deleted.
		if (bean.isLeaderSchedule == 1) {
			for (int i = 0; i < bean.leaderSchedule.size(); i++) {
				LeaderSchedule leaderSchedule = bean.leaderSchedule.get(i);
				originLeaders.add(leaderSchedule);
				originLeaderUids.add(leaderSchedule.ownerUid);
			}
		}
		// initView must run first because initData and initEvent use the views it looks up.
		initView();
		initData();
		initEvent();
		// requesHttp starts a chain. The subscription request, on success or failure, starts the
		// address history request, and that request's response runs initFirstData. The form is
		// filled from bean only after both responses arrive, whether they succeed or fail.
		requesHttp();
		// Runs before any response arrives, so it sees only a dictBean left by an earlier
		// instance, or null on a first run, in which case it does nothing.
		onNewStart();
		return rootView;
	}
	
	/**
	 * Fills the range, remind and repeat labels from dictBean. The range text first takes the mark
	 * of the item whose id equals the draft's vrangeType, then is replaced by the group names, or
	 * if there are none by the person names, joined with a full-width comma and the last comma
	 * cut, e.g. groups A and B give "A，B". Reminder and repeat take the first item with isSelect
	 * 1; the no-reminder mark "不提醒" is shown as "无" (none).
	 */
	public void onNewStart() {
		super.onStart();
		super.onStart();
		if (dictBean!=null && isFirstLoad) {
			if(dictBean.rangTypeList!=null){
				for( ScheduleDictItem item:dictBean.rangTypeList) {
					if(IntentForResultDictBean.scheduleBean.vrangeType==item.id){
						rangeView.setText(item.mark);
					}
				}
				StringBuffer sb = new StringBuffer();
				if(IntentForResultDictBean.groupNames.size()!=0){
					for(String name:IntentForResultDictBean.groupNames){
						sb.append(name+"，");
					}
					rangeView.setText(sb.substring(0, sb.length()-1));
				}else{
					if(IntentForResultDictBean.persionNames.size()!=0){
						for(String name:IntentForResultDictBean.persionNames){
							sb.append(name+"，");
						}
						rangeView.setText(sb.substring(0, sb.length()-1));
					}
				}
			}
			isFirstLoad= true;
		}
		if(dictBean!=null){
			if(dictBean.remindTypeList!=null){
				for( ScheduleDictItem item:dictBean.remindTypeList) {
					if(item.isSelect == 1){
						remind_item = item;
						remindView.setText(item.mark.replace("不提醒", "无"));
						break;
					}
				}
			}
			if(dictBean.repeatTypeList!=null){
				for( ScheduleDictItem item:dictBean.repeatTypeList) {
					if(item.isSelect == 1){
						repeat_item = item;
						repeatView.setText(item.mark);
						break;
					}
				}
			}
		}
		
	}
	@Override
	protected void initView() {
		rootView.findViewById(R.id.mode_root).setVisibility(View.GONE);
		titleView = (EditText) rootView.findViewById(R.id.title_eview);
		siteView = (EditText) rootView.findViewById(R.id.site_eview);
		siteSateView = (ImageView) rootView.findViewById(R.id.site_icon_imgview);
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
		endTimeView = (TextView) rootView.findViewById(R.id.end_time_tview);
		remindLayout = (LinearLayout) rootView.findViewById(R.id.remind_layout);
		remindView = (TextView) rootView.findViewById(R.id.remind_tview);
		repeatLayout = (LinearLayout) rootView.findViewById(R.id.repeat_layput);
		repeatView = (TextView) rootView.findViewById(R.id.repeat_tview);
		addressGridView = (NoScrollListView) rootView.findViewById(R.id.address_gridView);
	}
	
	@Override
	protected void initData() {
		if (bean != null) {
			fileBeans = bean.getFileBean();
			noteBean = new NoteBean();
			noteBean.fileBeans = bean.getFileBean();
			noteBean.linkBeans = bean.scheduleLinks;
			Loger.e("initData-fileBeans", gson.toJson(noteBean.fileBeans));
		}

		//设置标签
		StringBuilder sb = new StringBuilder();
		// bean is used here without the null check above, so a null bean fails at this point.
		List<Label> labelsList = bean.scheduleLabelsList;
		for (int i = 0; i < labelsList.size(); i++) {
			Label label = labelsList.get(i);
			if (i!=labelsList.size()-1) {
				sb.append(label.labelName+",");
			}else{
				sb.append(label.labelName);
			}
		}
		signView.setText(sb.toString());
	}
	
	/**
	 * Routes clicks on the form rows to this fragment's onClick, which dispatches on view id, and
	 * wires the toggles and the site watcher.
	 */
	private void initEvent() {
		
		//日程说明
		noteLayout.setOnClickListener(this);
		//选择开始与结束时间
		startTimeLayout.setOnClickListener(this);
		endTimeLayout.setOnClickListener(this);
		//更多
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
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				if(addressGridView.getVisibility()==View.VISIBLE){
					addressGridView.setVisibility(View.GONE);
					siteSateView.setImageDrawable(getResources().getDrawable(R.drawable.down_icon));
				}
			}
		});
		
		eventBtn.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				// Stored as 1 or 0; initFirstData's setChecked call also runs this listener when
				// it changes the state.
				IntentForResultDictBean.scheduleBean.isEvent = isChecked?1:0;
			}
		});
		allDayBtn.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				// Checking converts the draft to a whole day: the date part is read back from the
				// stored times, start gets the time returned by cache.getWholeTime and end gets
				// 23:59:59, and the views show dates only. initFirstData's setChecked(true) comes
				// through here, which is why it runs after the draft times are set.
				IntentForResultDictBean.scheduleBean.isWholeDay = isChecked?1:0;
				if(isChecked){
					try {
						SimpleDateFormat s1 = new SimpleDateFormat("yyyy-MM-dd");
						SimpleDateFormat s2 = new SimpleDateFormat("yyyy/MM/dd");
						// Parsing with "yyyy-MM-dd" reads only the leading date and ignores the
						// rest of the string; any parse failure is swallowed and leaves the draft
						// and views unchanged.
						Date sd = s1.parse(IntentForResultDictBean.scheduleBean.startTime);
						Date ed = s1.parse(IntentForResultDictBean.scheduleBean.endTime);
						startTimeView.setText(s2.format(sd));
						endTimeView.setText(s2.format(ed));
						IntentForResultDictBean.scheduleBean.startTime = s1.format(sd)+" "+cache.getWholeTime(getActivity());
						IntentForResultDictBean.scheduleBean.endTime = s1.format(ed)+" "+"23:59:59";
						startDate = IntentForResultDictBean.scheduleBean.startTime;
						endDate = IntentForResultDictBean.scheduleBean.endTime;
						Loger.e("allDayBtn-open",IntentForResultDictBean.scheduleBean.startTime+"   "+IntentForResultDictBean.scheduleBean.endTime);
					} catch (Exception e) {
					}
				}else{
					try {
						// Unchecking does not rebuild the times: it re-shows the stored full
						// timestamps with hours and minutes. A stored time without seconds fails
						// this parse, and the views then keep their date-only text.
						SimpleDateFormat s1 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
						SimpleDateFormat s2 = new SimpleDateFormat("yyyy/MM/dd HH:mm");
						Date sd = s1.parse(IntentForResultDictBean.scheduleBean.startTime);
						Date ed = s1.parse(IntentForResultDictBean.scheduleBean.endTime);
						startTimeView.setText(s2.format(sd));
						endTimeView.setText(s2.format(ed));
						
						startDate = IntentForResultDictBean.scheduleBean.startTime;
						endDate = IntentForResultDictBean.scheduleBean.endTime;
						Loger.e("allDayBtn-close",IntentForResultDictBean.scheduleBean.startTime+"   "+IntentForResultDictBean.scheduleBean.endTime);
					} catch (Exception e) {
					}
				}
			}
		});
		
		//等级
		iv0 = (ImageView) rootView.findViewById(R.id.level_0_img);
		iv0.setOnClickListener(this);
		iv1 = (ImageView) rootView.findViewById(R.id.level_1_img);
		iv1.setOnClickListener(this);
		iv2 = (ImageView) rootView.findViewById(R.id.level_2_img);
		iv2.setOnClickListener(this);
		iv3 = (ImageView) rootView.findViewById(R.id.level_3_img);
		iv3.setOnClickListener(this);
	}
	
	@Override
	protected void requesHttp() {
		SubscribeRequest request = new SubscribeRequest(getActivity());
		request.uid = cache.getUid(getActivity());
		request.token = cache.getToken(getActivity());
		request.setHttpCmdBack(new HttpCmdBack() {
			
			@SuppressLint("NewApi") @Override
			public void onSuccess(Header[] headers, JSONObject json) {
				String jonString = json.toString();
				subscirbeBean = gson.fromJson(jonString, SubscirbeBean.class);
				if(subscirbeBean!=null&&subscirbeBean.dicSubsSchedules!=null&&subscirbeBean.dicSubsSchedules.size()>1){
					DicSubsSchedules type = subscirbeBean.dicSubsSchedules.get(1);
					
					if(type!=null){
						IntentForResultDictBean.scheduleBean.scheduleSubtype = type.scheduleSubType;
						if(type.dicSubsSchedule!=null&&type.dicSubsSchedule.size()>0){
							scheuleTags.clear();
							scheuleTags.addAll(type.dicSubsSchedule);
							for (int i = 0; i < scheuleTags.size(); i++) {
								ScheduleTypeBean typeBean = scheuleTags.get(i);
								if(labelIds.contains(typeBean.scheduleSubType)){
									typeBean.isSelected = 1;
									scheuleTags.set(i, typeBean);
								}else{
									typeBean.isSelected = 0;
									scheuleTags.set(i, typeBean);
								}
							}
						}	
					}
				}
				// Success and failure both go on to the address request, so the form is filled
				// even when this request fails.
				getAddressRequest();
			}
			
			@Override
			public void onFailure(Header[] headers, byte[] responseBody, Throwable error) {
				getAddressRequest();
			}
		});
		request.startRequest();
	}
	
	@Override
	public void onClick(View v) {
		if(v.getId() == R.id.iv_title_left){
			getActivity().finish();
		}else if(v.getId() == R.id.tv_submit){
			Date nowMonth;
			try {
				// The end time is the picked moment, or now when nothing was picked, plus the gap:
				// with a pick of 09:30, "半小时" adds 1800 seconds and gives 10:00, "1天" gives 09:30
				// the next day.
				Calendar ca = Calendar.getInstance();
				if(StringUtil.isEmpty(chooseDate)){
					ca.setTime(new Date());
				}else{
					ca.setTime(new SimpleDateFormat("yyyy-MM-dd HH:mm").parse(chooseDate));
				}
				if(choose_time_gap.equals("半小时")){
					ca.add(Calendar.SECOND, 1800);
				}else if(choose_time_gap.equals("1小时")){
					ca.add(Calendar.HOUR, 1);
				}else if(choose_time_gap.equals("2小时")){
					ca.add(Calendar.HOUR, 2);
				}else if(choose_time_gap.equals("1天")){
					ca.add(Calendar.DAY_OF_MONTH, 1);
				}else if(choose_time_gap.equals("2天")){
					ca.add(Calendar.DAY_OF_MONTH, 2);
				}else if(choose_time_gap.equals("自定义")){
					IntentForResultDictBean.scheduleBean.endTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(ca.getTime());
					endTimeView.setText(format.format(ca.getTime()));
					choose_time_gap = "1小时";
					for (int i = 0; i < ll_pop_bottom.getChildCount(); i++) {
						if(i==1){
							((TextView) ll_pop_bottom.getChildAt(i)).setBackgroundResource(R.drawable.bg_corners_red);
							((TextView) ll_pop_bottom.getChildAt(i)).setTextColor(Color.WHITE);
						}else{
							((TextView) ll_pop_bottom.getChildAt(i)).setTextColor(Color.parseColor("#5c5c5c"));
							((TextView) ll_pop_bottom.getChildAt(i)).setBackgroundColor(Color.WHITE);
						}
					}
					window.dismiss();
					return;
				}
				nowMonth = ca.getTime();
				// For the start field, start becomes the picked moment and end becomes that moment
				// plus the gap; for the end field only the end is set and the gap is ignored.
				if(flag_time.equals(ScheduleNewAddActivity.START_TIME)){
					if(StringUtil.isEmpty(chooseDate)){
						IntentForResultDictBean.scheduleBean.startTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
					}else{
						IntentForResultDictBean.scheduleBean.startTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new SimpleDateFormat("yyyy-MM-dd HH:mm").parse(chooseDate));
					}
					IntentForResultDictBean.scheduleBean.endTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(nowMonth);
				}else{
					if(StringUtil.isEmpty(chooseDate)){
						IntentForResultDictBean.scheduleBean.endTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
					}else{
						IntentForResultDictBean.scheduleBean.endTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new SimpleDateFormat("yyyy-MM-dd HH:mm").parse(chooseDate));
					}
				}
				// Whole-day drafts keep only the first ten characters, the date, and use 00:00:00
				// to 23:59:59, so a picked hour and minute are dropped.
				if(IntentForResultDictBean.scheduleBean.isWholeDay==1){
					//选择全天
					IntentForResultDictBean.scheduleBean.startTime = IntentForResultDictBean.scheduleBean.startTime.substring(0, 10)+" "+"00:00:00";
					IntentForResultDictBean.scheduleBean.endTime = IntentForResultDictBean.scheduleBean.endTime.substring(0, 10)+" "+"23:59:59";
					startTimeView.setText(new SimpleDateFormat("yyyy/MM/dd").format(new SimpleDateFormat("yyyy-MM-dd").parse(IntentForResultDictBean.scheduleBean.startTime)));
					endTimeView.setText(new SimpleDateFormat("yyyy/MM/dd").format(new SimpleDateFormat("yyyy-MM-dd").parse(IntentForResultDictBean.scheduleBean.endTime)));
				}
				else{
					//没有选择全天
					if(flag_time.equals(ScheduleNewAddActivity.START_TIME)){
						startTimeView.setText(StringUtil.isEmpty(chooseDate)?format.format(new Date()):format.format(new SimpleDateFormat("yyyy-MM-dd HH:mm").parse(chooseDate)));
						endTimeView.setText(format.format(nowMonth));
					}else{
						endTimeView.setText(StringUtil.isEmpty(chooseDate)?format.format(new Date()):format.format(new SimpleDateFormat("yyyy-MM-dd HH:mm").parse(chooseDate)));
					}
				}
			} catch (ParseException e) {
				e.printStackTrace();
			}
			// Reached after a parse failure as well, so the popup closes even when nothing was
			// applied.
			window.dismiss();
		}else if(v.getId() == R.id.tv_cancle){
			window.dismiss();
		}
		else if(v.getId() == R.id.more_layout){
			// Toggles the extra fields section and swaps the arrow between down and up to match
			// its new visibility.
			if(moreRootLayout.getVisibility()==View.VISIBLE){
				moreRootLayout.setVisibility(View.GONE);
				Drawable drawable = getResources().getDrawable(R.drawable.down_icon);
				ImageView image = (ImageView) rootView.findViewById(R.id.more_icon_imgview);
				image.setImageDrawable(drawable);
			}else{
				Drawable drawable = getResources().getDrawable(R.drawable.up_icon);
				drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
				ImageView image = (ImageView) rootView.findViewById(R.id.more_icon_imgview);
				image.setImageDrawable(drawable);
				moreRootLayout.setVisibility(View.VISIBLE);
			}
		}else if(v.getId() == R.id.remind_layout){
			// Reminder and repeat share ScheduleRepeatActivity, told apart by "isRemind"; their
			// results come back as request codes 11 and 10.
			intent = new Intent(mContext, ScheduleRepeatActivity.class);
			intent.putExtra("isRemind", true);
			startActivityForResult(intent, 11);
		}
		else if(v.getId() == R.id.repeat_layput){
			intent = new Intent(mContext, ScheduleRepeatActivity.class);
			intent.putExtra("isRemind", false);
			startActivityForResult(intent, 10);
		}
		else if(v.getId()==R.id.tv_address){
		addressGridView.setVisibility(View.VISIBLE);
		}
		else if(v.getId()==R.id.range_layout){
			intent = new Intent(mContext, ScheduleWhoSeeActivity.class);
			// Range options come from dictBean or, while it is null, from the schedule's own
			// dictionary; the current range type, group ids and chosen people go along so the
			// visibility screen opens with the current state, and its result returns as code 12.
			intent.putExtra("rangTypeList", (dictBean != null ? dictBean : bean.scheduleDictBean).rangTypeList);
			intent.putExtra("rangTypeList", (dictBean != null ? dictBean : bean.scheduleDictBean).rangTypeList);
			
			intent.putExtra("vrangeType", bean.vrangeType);
			intent.putExtra("groupIDS", (ArrayList)bean.groupIDS);
			intent.putExtra("personItems", personItems);
			startActivityForResult(intent, 12);
			
		}
		
		else if(v.getId()==R.id.tv_choose_repeat_time){
			showPopwindowRepeat();
		}else if(v.getId()==R.id.invite_layout){
			//选择参与人
			if(bean.isLeaderSchedule==1){
				intent = new Intent();
				intent.setClass(getActivity(), ScheduleSelectLeaderActivity.class);
				if(uidDatas!=null){
					intent.putExtra("uiddatas", uidDatas);
				}
				startActivityForResult(intent, 3);
			}else{
				intent = new Intent();
				intent.setClass(mContext, ScheduleOrganizationActivity.class);
				if(uidDatas!=null){
					intent.putExtra("uiddatas", uidDatas);
				}
				startActivityForResult(intent, 3);
			}
		}
		else if(R.id.site_icon_imgview==v.getId()||R.id.site_eview==v.getId()){
			
			if(addressGridView.getVisibility()==View.VISIBLE){
				addressGridView.setVisibility(View.GONE);
				siteSateView.setImageDrawable(getResources().getDrawable(R.drawable.down_icon));
			}else{
				addressGridView.setVisibility(View.VISIBLE);
				siteSateView.setImageDrawable(getResources().getDrawable(R.drawable.up_icon));
			}
		}else if(v.getId()==R.id.note_layout){
			intent = new Intent();
			intent.putExtra("noteMsg", ""+IntentForResultDictBean.scheduleBean.content);
			if (noteBean == null) {
				noteBean = new NoteBean();
			}
			intent.putExtra("noteBean", noteBean);
			intent.setClass(getActivity(), ScheduleAddNotesActivity.class);
			// Started through the activity, so the result goes to the activity's onActivityResult
			// first; case 5 below runs only when that result is passed on to this fragment, which
			// also holds for the dress screen (7) and the tag screen.
			getActivity().startActivityForResult(intent, 5);
		}else if(v.getId()==R.id.wear_layout){
			Intent intent = new Intent();
			intent.setClass(getActivity(), DressListActivity.class);
			intent.putExtra("dressMsg", wearView.getText());
			getActivity().startActivityForResult(intent, 7);
		}else if(v.getId()==R.id.sign_layout){
			ScheduleLevelActivity.openActivityForResult(getActivity(),scheuleTags);
		}else if(v.getId()==R.id.start_time_layout){
			// flag_time must be set before showPopwindow, because the wheel positions and the gap
			// bar's visibility depend on it.
			flag_time = ScheduleNewAddActivity.START_TIME;
			showPopwindow();
		}else if(v.getId()==R.id.end_time_layout){
			flag_time = ScheduleNewAddActivity.END_TIME;
			showPopwindow();
		}else if(v.getId()==R.id.level_0_img){
			// Each level image clears all four highlights, then lights itself and stores rank 0 to
			// 3 in the draft.
			clearLevelColor();
			((ImageView)v).setImageResource(R.drawable.level_1_hover);
			IntentForResultDictBean.scheduleBean.rank = 0;
		}else if(v.getId()==R.id.level_1_img){
			clearLevelColor();
			((ImageView)v).setImageResource(R.drawable.level_2_hover);
			IntentForResultDictBean.scheduleBean.rank = 1;
		}else if(v.getId()==R.id.level_2_img){
			clearLevelColor();
			((ImageView)v).setImageResource(R.drawable.level_3_hover);
			IntentForResultDictBean.scheduleBean.rank = 2;
		}else if(v.getId()==R.id.level_3_img){
			clearLevelColor();
			((ImageView)v).setImageResource(R.drawable.level_4_hover);
			IntentForResultDictBean.scheduleBean.rank = 3;
		}
	}
	
	/**
	 * Builds the time picker view: a cyclic date wheel positioned on today, an hour wheel over 0
	 * to 23, and a minute wheel using SecNumericWheelAdapter, all showing five rows. Below them a
	 * bar of equal-width gap buttons is rebuilt from times, each with a click handler that applies
	 * its gap at once.
	 */
	private View getDataPick() {
		Calendar c = Calendar.getInstance();
		int curMin = c.get(Calendar.HOUR_OF_DAY);
		int curSec = c.get(Calendar.MINUTE);
		view = LinearLayout.inflate(getActivity(), R.layout.datetime_popwindow, null);
		ll_pop_bottom = (LinearLayout) view.findViewById(R.id.pop_time_bottom);
		tv_cancle = (TextView) view.findViewById(R.id.tv_cancle);
		tv_submit = (TextView) view.findViewById(R.id.tv_submit);
		tv_submit.setOnClickListener(this);
		tv_cancle.setOnClickListener(this);
		dateView = (WheelView) view.findViewById(R.id.date);
		dateAdapter = new DateWheelAdapter(getActivity(), 1, 12,"%d");
		dateAdapter.initDate();
		dateAdapter.setLabel("");
		dateView.setViewAdapter(dateAdapter);
		dateView.setCyclic(true);// 可循环滚动
		dateView.setVisibility(View.VISIBLE);
		dateView.addScrollingListener(scrollListener);
		// DateWheelAdapter.getIndex maps a "yyyy-MM-dd" string to its wheel position; the same key
		// format is used by initWidgetTime.
		dateView.setCurrentItem(dateAdapter.getIndex(LocalDate.now().toString("yyyy-MM-dd")));
		min = (WheelView) view.findViewById(R.id.min);
		NumericWheelAdapter hourAdapter = new NumericWheelAdapter(getActivity(), 0, 23, "%d");
		hourAdapter.setLabel("时");
		min.setViewAdapter(hourAdapter);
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
		
		// The wheels start at the current hour and minute by item index; initWidgetTime moves them
		// to the displayed time afterwards.
		min.setCurrentItem(curMin);
		sec.setCurrentItem(curSec);
		// Clearing first keeps the bar from holding two sets of buttons if this view is built
		// again.
		ll_pop_bottom.removeAllViews();
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		params.weight = 1;
		for(int i=0;i<times.length;i++){
			final TextView tv_time = new TextView(mContext);
			
			tv_time.setLayoutParams(params);
			tv_time.setPadding(ScreenUtil.dpTopx(5), ScreenUtil.dpTopx(5), ScreenUtil.dpTopx(5), ScreenUtil.dpTopx(5));
			tv_time.setText(times[i]);
			tv_time.setGravity(Gravity.CENTER);
			tv_time.setTextColor(Color.parseColor("#5c5c5c"));
			if(i==1){
				tv_time.setBackgroundResource(R.drawable.bg_corners_red);
				tv_time.setTextColor(Color.WHITE);
			}
			tv_time.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Tapping a gap button clears every button's highlight, lights the tapped one
					// and applies the gap straight away, so the views change before submit is
					// pressed.
					for(int i=0;i<ll_pop_bottom.getChildCount();i++){
							((TextView)ll_pop_bottom.getChildAt(i)).setTextColor(Color.parseColor("#5c5c5c"));
							((TextView)ll_pop_bottom.getChildAt(i)).setBackgroundColor(Color.WHITE);
					}
					tv_time.setBackgroundResource(R.drawable.bg_corners_red);
					tv_time.setTextColor(Color.WHITE);
					choose_time_gap = tv_time.getText().toString();
					try {
						Date nowMonth;
						Calendar ca = Calendar.getInstance();
						if(StringUtil.isEmpty(chooseDate)){
							ca.setTime(new Date());
						}else{
							ca.setTime(new SimpleDateFormat("yyyy-MM-dd HH:mm").parse(chooseDate));
						}
						if(choose_time_gap.equals("半小时")){
							ca.add(Calendar.SECOND, 1800);
						}else if(choose_time_gap.equals("1小时")){
							ca.add(Calendar.HOUR, 1);
						}else if(choose_time_gap.equals("2小时")){
							ca.add(Calendar.HOUR, 2);
						}else if(choose_time_gap.equals("1天")){
							ca.add(Calendar.DAY_OF_MONTH, 1);
						}else if(choose_time_gap.equals("2天")){
							ca.add(Calendar.DAY_OF_MONTH, 2);
						}else if(choose_time_gap.equals("自定义")){
							IntentForResultDictBean.scheduleBean.startTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(ca.getTime());
							IntentForResultDictBean.scheduleBean.endTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(ca.getTime());
							startTimeView.setText(format.format(ca.getTime()));
							endTimeView.setText(format.format(ca.getTime()));
							return ;
						}
						nowMonth = ca.getTime();
						// This handler always writes the start as well as the end, regardless of
						// flag_time; the bar is shown only while the start is being edited.
						if(StringUtil.isEmpty(chooseDate)){
							IntentForResultDictBean.scheduleBean.startTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
						}else{
							IntentForResultDictBean.scheduleBean.startTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new SimpleDateFormat("yyyy-MM-dd HH:mm").parse(chooseDate));
						}
						IntentForResultDictBean.scheduleBean.endTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(nowMonth);
						startTimeView.setText(StringUtil.isEmpty(chooseDate)?format.format(new Date()):format.format(new SimpleDateFormat("yyyy-MM-dd HH:mm").parse(chooseDate)));
						endTimeView.setText(format.format(nowMonth));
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
	 * Hides the keyboard, positions the wheels on the displayed time, and shows the time popup at
	 * the bottom of the main view. The popup is built once and reused; later calls only reposition
	 * the wheels and adjust visibility.
	 */
	public void showPopwindow() {
		try {
			//隐藏软键盘
			InputMethodManager imm = (InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);  
			// getCurrentFocus can be null when nothing has focus; the resulting exception is
			// caught and logged, and the popup still opens.
			imm.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), 0);  
			
		} catch (Exception e) {
			Loger.e("InputMethodManager", e.getMessage()+"");
		}
		// On the first call dateView is still null, so this returns at once; the second call after
		// the popup is built does the positioning.
		initWidgetTime();
		if (window == null) {
			window = new PopupWindow(getDataPick(), LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			initWidgetTime();
			//设置PopupWindow弹出窗体可点击
			window.setFocusable(true);
			ColorDrawable dw = new ColorDrawable(0);
			//设置PopupWindow的背景
			window.setBackgroundDrawable(dw);
			//设置PopupWindow的显示和消失动画
			window.setAnimationStyle(R.style.mypopwindow_anim_style);
		}

		// Whole-day drafts hide the hour and minute wheels and the gap bar; otherwise the bar
		// shows only for the start field, since gaps are measured from the start.
		if(IntentForResultDictBean.scheduleBean.isWholeDay==1){
			min.setVisibility(View.GONE);
			sec.setVisibility(View.GONE);
			ll_pop_bottom.setVisibility(View.GONE);
		}else{
			min.setVisibility(View.VISIBLE);
			sec.setVisibility(View.VISIBLE);
			if(flag_time.equals(ScheduleNewAddActivity.START_TIME))
				ll_pop_bottom.setVisibility(View.VISIBLE);
			else
				ll_pop_bottom.setVisibility(View.GONE);
		}

		//在底部显示
		window.showAtLocation((View) rootView.findViewById(R.id.main),Gravity.BOTTOM, 0, 0);
	}
	/**
	 * 按界面上显示的时间设置滚轮位置
	 */
	private void initWidgetTime() {
		// Returns early until the picker view exists. It reads the start or end text per
		// flag_time, stores it in chooseDate with seconds added, and moves the date, hour and
		// minute wheels to it; a date-only text fails to parse, which is logged, and the wheels
		// and chooseDate stay as they were.
		if(dateView==null||dateAdapter==null)
			return;
		try {
			if(flag_time.equals(ScheduleNewAddActivity.START_TIME))
				widgetTime = startTimeView.getText().toString();
			else
				widgetTime = endTimeView.getText().toString();
			Date date = format.parse(widgetTime);
			chooseDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(date);
			String currentTime = new SimpleDateFormat("yyyy-MM-dd").format(date);
			dateView.setCurrentItem(dateAdapter.getIndex(currentTime));
			if(min!=null)
				min.setCurrentItem(date.getHours());
			if(sec!=null)
				sec.setCurrentItem(date.getMinutes() /1);
		} catch (ParseException e) {
			e.printStackTrace();
		}
	}
	
	private void getInitRequest() {
		ScheduleInitRequest request = new ScheduleInitRequest(getActivity());
		request.courtId = cache.getCourtId(getActivity());
		request.uid = cache.getUid(getActivity());
		request.token = cache.getToken(getActivity());
		request.setHttpCmdBack(new HttpCmdBack() {
			
			@Override
			public void onSuccess(Header[] headers, JSONObject json) {

				dictBean = gson.fromJson(json.toString(), ScheduleDictBean.class);
				IntentForResultDictBean.dictBean.rangTypeList =  new ArrayList<ScheduleDictItem>();
				IntentForResultDictBean.dictBean.rangTypeList.addAll(dictBean.rangTypeList);
				IntentForResultDictBean.dictBean.remindTypeList =  new ArrayList<ScheduleDictItem>();
				IntentForResultDictBean.dictBean.remindTypeList.addAll(dictBean.remindTypeList);
				IntentForResultDictBean.dictBean.repeatTypeList =  new ArrayList<ScheduleDictItem>();
				IntentForResultDictBean.dictBean.repeatTypeList.addAll(dictBean.repeatTypeList);
				
				if (dictBean != null ) {
					if(dictBean.repeatTypeList!=null){
						for( ScheduleDictItem item:dictBean.repeatTypeList) {
							if(item.isSelect == 1){
								repeatView.setText(item.mark);
								item.mark.equals("不重复");
							}
						}
					}
					
					if(dictBean.remindTypeList!=null){
						for( ScheduleDictItem item:dictBean.remindTypeList) {
							if(item.isSelect == 1){
								remind_item = item;
								remindView.setText(item.mark);
								break;
							}
						}
					}
					
					if(dictBean.rangTypeList!=null){
						for( ScheduleDictItem item:dictBean.rangTypeList) {
							if(item.isSelect == 1){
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
			public void onFailure(Header[] headers, byte[] responseBody, Throwable error) {
				
			}
		});
		
		request.startRequest();
	}
	
	/**
	 * Posts the draft as a new schedule. It first copies the title, note, site and user identity
	 * into the draft, derives the cycle start date when iscycled is "1", and takes the reminder
	 * from remind_item, which must be non-null by then. Without a start time it only shows a
	 * toast; otherwise the request goes out when ScheduleHelper.isEmpty returns false.
	 */
	public void save() {
		IntentForResultDictBean.scheduleBean.title = titleView.getText().toString();
		IntentForResultDictBean.scheduleBean.rank = rank;
		IntentForResultDictBean.scheduleBean.courtId = cache.getCourtId(mContext);
		IntentForResultDictBean.scheduleBean.creatorUid = cache.getUid(mContext);
		IntentForResultDictBean.scheduleBean.content = noteView.getText().toString().trim();
		
		if("1".equals(IntentForResultDictBean.scheduleBean.iscycled)){
			try {
				// The "yyyy-MM-dd HH:mm" parse ignores trailing seconds, so a start of "…
				// 09:30:00" gives just its date as the cycle start.
				IntentForResultDictBean.scheduleBean.cycleStartTime = new SimpleDateFormat("yyyy-MM-dd").format(new SimpleDateFormat("yyyy-MM-dd HH:mm").parse(IntentForResultDictBean.scheduleBean.startTime));
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}
		
		IntentForResultDictBean.scheduleBean.alertBeforeStart = remind_item.value;
		IntentForResultDictBean.scheduleBean.site = siteView.getText().toString();
		IntentForResultDictBean.scheduleBean.creatorName = cache.getUname(mContext);
		IntentForResultDictBean.scheduleBean.sourceName = cache.getUname(mContext);
		IntentForResultDictBean.scheduleBean.ownerUid =cache.getUid(mContext);
		IntentForResultDictBean.scheduleBean.sourceUid = cache.getUid(mContext);
		IntentForResultDictBean.scheduleBean.scheduleType = 1;
			
		if(IntentForResultDictBean.scheduleBean.startTime==null||IntentForResultDictBean.scheduleBean.startTime.isEmpty()){
			Toast.makeText(getActivity(), "请设置日程时间!", Toast.LENGTH_LONG).show();
		}else{
	
			if(!ScheduleHelper.isEmpty(getActivity(),IntentForResultDictBean.scheduleBean)){
				ScheduleAddRequest request = new ScheduleAddRequest(getActivity());
				request.json = IntentForResultDictBean.scheduleBean.toString();
				request.uid = cache.getUid(getActivity());
				request.courtId = cache.getCourtId(getActivity());
				request.token = cache.getToken(getActivity());
				
				request.setHttpCmdBack(new HttpCmdBack() {
					@Override
					public void onSuccess(Header[] headers, JSONObject json) {
						
						
						// With no attachments the screen closes straight away; otherwise closing
						// is left to the upload that fileUpLoadListener starts with the new
						// scheduleId.
						if(noteBean == null || noteBean.fileBeans==null||noteBean.fileBeans.size()<=0){
							ToastUtils.show(getActivity(), R.string.save_success);
							getActivity().finish();
						}else{
							if(fileUpLoadListener!=null){
								try {
									if(json.has("scheduleId")){
										String scheduleId = json.getString("scheduleId");
										fileUpLoadListener.upLoadFile(scheduleId, noteBean.fileBeans,imageDelIds);
									}
								} catch (Exception e) {
								}
							}
						}
						ScheduleIndexFragment.isLock = false;
					}
					
					@Override
					public void onFailure(Header[] headers, byte[] responseBody, Throwable error) {
						
					}
				});
				request.startRequest();
			}
		}
	}
	
	
	
	//开始与结束时间页
	
	OnWheelScrollListener scrollListener = new OnWheelScrollListener() {
		@Override
		public void onScrollingStarted(WheelView wheel) {
		}

		@Override
		public void onScrollingFinished(WheelView wheel) {
			// Joins the date wheel's text with the hour and minute item indexes, each padded to
			// two digits, plus ":00"; hour item 9 and minute item 5 give "<date> 09:05:00".
			// endDate gets the same value.
			chooseDate = ((dateAdapter.getItemText(dateView.getCurrentItem())) + 
					(min.getCurrentItem()<10?(" 0"+min.getCurrentItem()):(" "+min.getCurrentItem()))+":"+((sec.getCurrentItem()*1)<10?("0"+(sec.getCurrentItem()*1)):(sec.getCurrentItem()*1))).toString()+":00";	
			endDate = chooseDate;
			Loger.e("onScrollingFinished", chooseDate);
		}
	};
	
		/**
		 * Loads the user's past sites into the list under the site field; picking one fills the
		 * field and closes the list. An empty list leaves the adapter unset, and both outcomes go
		 * on to initFirstData.
		 */
		private void getAddressRequest(){
			HistoryAddressRequest request = new HistoryAddressRequest(mContext);
			request.uid = cache.getUid(mContext);
			request.token = cache.getToken(mContext);
			request.setHttpCmdBack(new HttpCmdBack() {
				
				@Override
				public void onSuccess(Header[] headers, JSONObject json) {
					historyAddressBean = gson.fromJson(json.toString(), HistoryAddressBean.class);
					if(historyAddressBean!=null){
						if(historyAddressBean.list.size()>0){
							addressAdapter = new HistoryAddressAdapter(mContext, historyAddressBean);
							addressGridView.setAdapter(addressAdapter);
							addressGridView.setOnItemClickListener(new OnItemClickListener() {

								@Override
								public void onItemClick(AdapterView<?> parent,
										View view, int position, long id) {
									siteView.setText(historyAddressBean.list.get(position));
									addressGridView.setVisibility(View.GONE);
								}
							});
							addressAdapter.notifyDataSetChanged();
						}
					}
					initFirstData();
				}
				
				@Override
				public void onFailure(Header[] headers, byte[] responseBody, Throwable error) {
					Loger.e("", "onFailure");
					initFirstData();
				}
			});
			request.startRequest();
		}
	
		/**
		 * Participant uids: filled from the stored invitees in initFirstData, replaced by the
		 * selector result, passed back to the selector screens and compared with the original
		 * leaders in update().
		 */
		private ArrayList<Integer> uidDatas = new ArrayList<Integer>();
		@Override
		public void onActivityResult(int requestCode, int resultCode, Intent data) {
			// Only result code 1 is handled; any other code, including Activity.RESULT_OK (-1),
			// leaves the form unchanged.
			if(resultCode==1){
				switch (requestCode) {
				case 3:
					// The old selection is cleared even when the returned "persons" is empty,
					// which leaves no participants.
					personItems.clear();
					if(uidDatas!=null){
						uidDatas.clear();
					}
					String json = data.getStringExtra("persons");
					StringBuffer sb = new StringBuffer();
					if(json != null && !json.isEmpty()){
						JSONArray jsonArray;
						try {
							jsonArray = new JSONArray(json);
							for(int i=0; i<jsonArray.length();i++){
								PersonItem item = IntentForResultDictBean.scheduleBean.new PersonItem();
								item.uid = jsonArray.getJSONObject(i).getInt("uid");
								item.name = jsonArray.getJSONObject(i).getString("name");
								// Inserting at index 0 stores personItems in reverse order, while
								// the names shown are joined in the order received.
								personItems.add(0, item);
								if(uidDatas!=null)
									uidDatas.add(item.uid);
								sb.append(item.name+"，");
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
						
						if(IntentForResultDictBean.scheduleBean.invitees==null){
							IntentForResultDictBean.scheduleBean.invitees = new ArrayList<String>();
						}
						// Gson needs a concrete class to decode "uids", taken from the current
						// invitee list, which is why that list is created just above when it is
						// null.
						IntentForResultDictBean.scheduleBean.invitees = gson.fromJson(data.getStringExtra("uids"), IntentForResultDictBean.scheduleBean.invitees.getClass());
						
					
						if(sb.length()!=0){
							inviteView.setText(sb.substring(0, sb.length()-1).toString());
						}else{
							inviteView.setText("");
						}
		        		//等级
		        		IntentForResultDictBean.scheduleBean.level = (personItems.size()>0?2:1);
					}
					break;
				case 11://提醒
					// Marks the reminder as chosen so updateRequest sends this value rather than
					// the stored one.
					isSelectRemindTime = true;
					remindView.setText(data.getStringExtra("mark"));
					IntentForResultDictBean.scheduleBean.alertBeforeStart = data.getStringExtra("value");
					IntentForResultDictBean.scheduleBean.twoAlertBeforeStart = data.getStringExtra("value2");
					Loger.e("REMIND","remind:"+IntentForResultDictBean.scheduleBean.alertBeforeStart+"   "+IntentForResultDictBean.scheduleBean.twoAlertBeforeStart);
					break;
				case 5:
					Loger.e("NOTE_MSG",""+data.getStringExtra("noteBean"));
					noteView.setText(data.getStringExtra("noteMsg"));
					IntentForResultDictBean.scheduleBean.content = ""+noteView.getText();
					noteBean = gson.fromJson(data.getStringExtra("noteBean"), NoteBean.class);
					// Recomputes the attachment diff against the original ids: originals {4, 7}
					// with returned files {7, 9} give added {9} and deleted {4}. The returned
					// noteBean must carry a non-null fileBeans list.
					if(noteBean!=null){
						IntentForResultDictBean.scheduleBean.scheduleLinks = noteBean.linkBeans;
						imageAddFiles.clear();
						imageAddIds.clear();
						imageDelIds.clear();
						ArrayList<Integer> ids = new ArrayList<Integer>();
						for (ApproveAttachFileBean fileBean : noteBean.fileBeans) {
							Integer id = fileBean.id;
							ids.add(id);
							if(!originImageIds.contains(id)){
								imageAddIds.add(id);
								imageAddFiles.add(fileBean);
							}
						}

						for (Integer id : originImageIds) {
							if(!ids.contains(id)){
								imageDelIds.add(id);
							}
						}
					}
					break;
				case 6:
					// A trailing comma is cut from the returned tag names, e.g. "x,y," becomes
					// "x,y".
					signView.setText(data.getStringExtra("tagName").endsWith(",")?
							data.getStringExtra("tagName").substring(0, data.getStringExtra("tagName").length()-1)
							:data.getStringExtra("tagName"));
					IntentForResultDictBean.scheduleBean.scheduleLabels.clear();
					IntentForResultDictBean.scheduleBean.scheduleLabels = data.getIntegerArrayListExtra("tagList");
					// Re-marks scheuleTags from the new label ids so the tag screen opens with
					// this selection next time.
					for (int i = 0; i < scheuleTags.size(); i++) {
						ScheduleTypeBean typeBean = scheuleTags.get(i);
						if(IntentForResultDictBean.scheduleBean.scheduleLabels.contains(typeBean.scheduleSubType)){
							typeBean.isSelected = 1;
							scheuleTags.set(i, typeBean);
						}else{
							typeBean.isSelected = 0;
							scheuleTags.set(i, typeBean);
						}
					}
					
					break;
				case 7:
					wearView.setText(data.getStringExtra("dressMsg"));
					IntentForResultDictBean.scheduleBean.dressing =  ""+wearView.getText();
					// The dress hint shows only while no dress text is set.
					if(wearView.getText().length() > 0){
						rootView.findViewById(R.id.dress_mark_tview).setVisibility(View.GONE);
					}else{
						rootView.findViewById(R.id.dress_mark_tview).setVisibility(View.VISIBLE);
					}
					break;
				case 10:
					// Shows the returned mark followed by "重复" (repeat).
					repeatView.setText(data.getStringExtra("mark")+"重复");
					IntentForResultDictBean.scheduleBean.cycleType = data.getStringExtra("value");
					// The cycle runs from the current start time to the returned date; both are
					// cut to "yyyy-MM-dd" by parsing the leading date, and either stays unchanged
					// if that parse fails.
					IntentForResultDictBean.scheduleBean.cycleStartTime = IntentForResultDictBean.scheduleBean.startTime;
					IntentForResultDictBean.scheduleBean.cycleEndTime = data.getStringExtra("date");
					try {
						SimpleDateFormat s1 = new SimpleDateFormat("yyyy-MM-dd");
						Date sd = s1.parse(IntentForResultDictBean.scheduleBean.cycleStartTime);
						Date ed = s1.parse(IntentForResultDictBean.scheduleBean.cycleEndTime);
						IntentForResultDictBean.scheduleBean.cycleStartTime = s1.format(sd);
						IntentForResultDictBean.scheduleBean.cycleEndTime = s1.format(ed);
					} catch (Exception e) {
					}
					
					
					// A null, empty or "0" cycle type means the schedule does not repeat ("0");
					// any other value marks it as repeating ("1").
					if(IntentForResultDictBean.scheduleBean.cycleType==null||"0".equals(IntentForResultDictBean.scheduleBean.cycleType)||IntentForResultDictBean.scheduleBean.cycleType.isEmpty()){
						IntentForResultDictBean.scheduleBean.iscycled = "0";
					}else{
						IntentForResultDictBean.scheduleBean.iscycled = "1";
					}
					break;
				case 12:
					
					ArrayList<String> groupNames = (ArrayList<String>)data.getSerializableExtra("groupNames");
					ArrayList<String> persionNames = (ArrayList<String>) data.getSerializableExtra("persionNames");
					personItems = (ArrayList<PersonItem>) data.getSerializableExtra("personItems");
					IntentForResultDictBean.scheduleBean.groupIDS = (List<String>) data.getSerializableExtra("groupIDS");
					IntentForResultDictBean.scheduleBean.vrangeUIDS = (List<String>) data.getSerializableExtra("vrangeUIDS");
					IntentForResultDictBean.scheduleBean.vrangeType = data.getIntExtra("vrangeType", 0);
					rangeView.setText("");
					// Groups are shown with Arrays.toString, e.g. "[A, B]"; without groups the
					// person names are joined with ASCII commas.
					if(groupNames!=null&&groupNames.size()>0){
						rangeView.setText(Arrays.toString(groupNames.toArray()));
					}else if(persionNames!=null&&persionNames.size()>0){
						String names = "";
						for(String name:persionNames){
								names += name+",";
						}
						if(names.endsWith(",")){
							names = names.substring(0, names.lastIndexOf(","));
						}
						rangeView.setText(names);
					}
					// Range types 1 and 2 replace any names with "仅自己可见" (only me) and "所有人可见"
					// (everyone); a missing "vrangeType" reads as 0 and keeps the names.
					switch (IntentForResultDictBean.scheduleBean.vrangeType) {
					case 1:
						rangeView.setText("仅自己可见");
						break;
					case 2:
						rangeView.setText("所有人可见");
						break;
					}
					break;
				default:
					break;
				}
			}
		};
		
		OnWheelScrollListener scrollListenerRepeat = new OnWheelScrollListener(){
			@Override
			public void onScrollingStarted(WheelView wheel) {}

			@Override
			public void onScrollingFinished(WheelView wheel) {
				// Keeps the date text under the repeat wheel; it is read by the repeat popup's
				// submit button.
				repeatChooseDate = (dateAdapterRepeat.getItemText(
						year.getCurrentItem())).toString();
			}
		};
		private String repeatChooseDate;
		GridViewClientAdapter.DeleteListener listener = new GridViewClientAdapter.DeleteListener() {
			@Override
			public void onDelete(int position) {
				personItems.remove(position);
				inviteAdapter.setRefresh(personItems);
			}
		};
		
		/**
		 * Builds a date-only popup from the same layout for the repeat end date. It reassigns
		 * view, ll_pop_bottom, tv_cancle, tv_submit, min and sec, which the time picker also uses,
		 * and hides the hour and minute wheels and the gap bar.
		 */
		private View getDataPickRepeat() {
			view = LinearLayout.inflate(getActivity(), R.layout.datetime_popwindow, null);
			ll_pop_bottom = (LinearLayout) view.findViewById(R.id.pop_time_bottom);
			tv_cancle = (TextView) view.findViewById(R.id.tv_cancle);
			tv_submit = (TextView) view.findViewById(R.id.tv_submit);
			tv_submit.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Without a scroll, the cycle end date falls back to today.
					if(repeatChooseDate!=null){
						IntentForResultDictBean.scheduleBean.cycleEndTime = repeatChooseDate;
					}else{
						IntentForResultDictBean.scheduleBean.cycleEndTime = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
					}
					SimpleDateFormat s2 = new SimpleDateFormat("yyyy-MM-dd");
					repeatWindow.dismiss();
				}
			});
			tv_cancle.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					repeatWindow.dismiss();
				}
			});
			year = (WheelView) view.findViewById(R.id.date);
			dateAdapterRepeat = new DateWheelAdapter(getActivity(), 1, 12,"%d");
			dateAdapterRepeat.initDate();
			dateAdapterRepeat.setLabel("");
			year.setViewAdapter(dateAdapterRepeat);
			year.setCyclic(true);// 可循环滚动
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
		 * Built once on first use and shown again at the bottom of the main view on later calls.
		 */
		private void showPopwindowRepeat() {
			if (repeatWindow == null) {
				repeatWindow = new PopupWindow(getDataPickRepeat(), LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
				repeatWindow.setFocusable(true);
				ColorDrawable dw = new ColorDrawable(0);
				//设置PopupWindow的背景
				repeatWindow.setBackgroundDrawable(dw);
				repeatWindow.setAnimationStyle(R.style.mypopwindow_anim_style);
			}
			
			repeatWindow.showAtLocation((View) rootView.findViewById(R.id.main),Gravity.BOTTOM, 0, 0);
		}
		/**
		 * Fills the header texts; an empty left or right mark makes that button invisible while it
		 * still keeps its space, and all header views route clicks to onClick.
		 */
		protected void initHeader(String leftMark, String titleMark,String rightMark) {
			
			if(rootView.findViewById(R.id.left_tview)!=null)
				rootView.findViewById(R.id.left_tview).setOnClickListener(this);
			TextView leftTview = (TextView) rootView.findViewById(R.id.cancel_btn);
			TextView titleTview = (TextView) rootView.findViewById(R.id.nav_title);
			TextView rightTview = (TextView) rootView.findViewById(R.id.save_btn);
			
			if(leftTview != null){
				leftTview.setText(leftMark);
				leftTview.setVisibility(leftMark.isEmpty()?View.INVISIBLE:View.VISIBLE);
				leftTview.setOnClickListener(this);
			}
			if(titleTview != null){
				titleTview.setText(titleMark);
				titleTview.setOnClickListener(this);
			}
			
			if(rightTview != null){
				rightTview.setText(rightMark);
				rightTview.setVisibility(rightMark.isEmpty()?View.INVISIBLE:View.VISIBLE);
				rightTview.setOnClickListener(this);
			}
		}
		
		public void setScheduleSubType(int scheduleSubType){
			IntentForResultDictBean.scheduleBean.scheduleSubtype = scheduleSubType;
		}
		
		/**
		 * Puts all four level images back to their plain drawables so a single highlight can be
		 * set after it.
		 */
		public void clearLevelColor(){
			((ImageView)rootView.findViewById(R.id.level_0_img)).setImageResource(R.drawable.level_1);
			((ImageView)rootView.findViewById(R.id.level_1_img)).setImageResource(R.drawable.level_2);
			((ImageView)rootView.findViewById(R.id.level_2_img)).setImageResource(R.drawable.level_3);
			((ImageView)rootView.findViewById(R.id.level_3_img)).setImageResource(R.drawable.level_4);
		}
		
		
				/**
				 * Copies the stored schedule into the draft and the form once both startup
				 * requests have finished. Times are re-read as "yyyy-MM-dd HH:mm" and written with
				 * seconds; the range lists, invitees, participant uids, group and person names are
				 * rebuilt, and the reminder, repeat and range items come from the schedule's own
				 * dictionary.
				 */
				private void initFirstData() {
					IntentForResultDictBean.scheduleBean.title = bean.title;
					IntentForResultDictBean.scheduleBean.content = bean.content;
					IntentForResultDictBean.scheduleBean.id = bean.id;
					try {
						// The parse ignores trailing seconds, so "… 09:30:45" is stored as "…
						// 09:30:00"; if either parse fails the earlier start and end stay in the
						// draft.
						IntentForResultDictBean.scheduleBean.startTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new SimpleDateFormat("yyyy-MM-dd HH:mm").parse(bean.startTime));
						IntentForResultDictBean.scheduleBean.endTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new SimpleDateFormat("yyyy-MM-dd HH:mm").parse(bean.endTime));
					} catch (ParseException e) {
						e.printStackTrace();
					}
					IntentForResultDictBean.scheduleBean.iscycled = bean.iscycled;
					IntentForResultDictBean.scheduleBean.cycleType = bean.cycleType;
					IntentForResultDictBean.scheduleBean.alertBeforeStart = bean.alertBeforeStart;
					IntentForResultDictBean.scheduleBean.site = bean.site;
					IntentForResultDictBean.scheduleBean.level = bean.level;
					IntentForResultDictBean.scheduleBean.source = bean.source;
					IntentForResultDictBean.scheduleBean.deptIDS = bean.deptIDS;
					IntentForResultDictBean.scheduleBean.vrangeType = bean.vrangeType;
					IntentForResultDictBean.scheduleBean.cycleStartTime = bean.cycleStartTime;
					IntentForResultDictBean.scheduleBean.cycleEndTime = bean.cycleEndTime;
					// Starts as not whole-day; the allDayBtn.setChecked call near the end switches
					// it through the toggle listener when the schedule is whole-day.
					IntentForResultDictBean.scheduleBean.isWholeDay= 0;
					IntentForResultDictBean.scheduleBean.scheduleSubtype= bean.scheduleSubtype;
					// Range type 3 carries explicit people and groups, turned into string uid and
					// group id lists.
					if(bean.vrangeType==3){
						if(bean.vrangeUIDList!=null&&bean.vrangeUIDList.size()>0){
							List<String> uids = new ArrayList<String>();
							for (VrangeUIDList vrangeUIDList : bean.vrangeUIDList) {
								uids.add(vrangeUIDList.uid+"");
							}
							IntentForResultDictBean.scheduleBean.vrangeUIDS = uids;
						}
						if(bean.groupContacts!=null&&bean.groupContacts.size()>0){
							List<String> groupIds = new ArrayList<String>();
							for (GroupContact item : bean.groupContacts) {
								groupIds.add(item.id+"");
							}
							IntentForResultDictBean.scheduleBean.groupIDS = groupIds;
						}
					}
					IntentForResultDictBean.scheduleBean.invitees = new ArrayList<String>();
					if(bean.invites!=null){
						for (PersonItem item : bean.invites) {
							IntentForResultDictBean.scheduleBean.invitees.add(item.uid+"");
						}
					}
					IntentForResultDictBean.scheduleBean.tempScheduleTime = bean.tempScheduleTime;
					IntentForResultDictBean.scheduleBean.isnotify = bean.isnotify;
					IntentForResultDictBean.scheduleBean.updatetype = bean.updatetype;
					IntentForResultDictBean.scheduleBean.rank = bean.rank;
					
					titleView.setText(bean.title);
					siteView.setText(bean.site);
					noteView.setText(bean.content);
					
					startDate = bean.startTime;
					endDate=bean.endTime;
					
					
					
					StringBuffer sb = new StringBuffer();
					if(bean.invites!=null){
						for (PersonItem persion : bean.invites) {
							uidDatas.add(persion.uid);
							sb.append(persion.name+"，");
						}
						if(sb.toString().endsWith("，")){
							inviteView.setText(sb.toString().subSequence(0, sb.toString().length()-1));
						}
						else{
							inviteView.setText(sb);
						}
					}
					sb = new StringBuffer();
					if(IntentForResultDictBean.scheduleBean.groupIDS==null){
						IntentForResultDictBean.scheduleBean.groupIDS = new ArrayList<String>();
					}
					IntentForResultDictBean.groupNames.clear();
					// Group ids are rebuilt here from groupContacts whatever the range type, and
					// their names go into the range text.
					if(bean.groupContacts!=null){
						IntentForResultDictBean.scheduleBean.groupIDS.clear();
						for (GroupContact item : bean.groupContacts) {
							sb.append(item.groupName+"，");
							IntentForResultDictBean.groupNames.add(item.groupName);
							IntentForResultDictBean.scheduleBean.groupIDS.add(""+item.id);
						}
					}
					// PersionItemsBean.personItems and the static name lists are rebuilt from this
					// schedule so the visibility screen starts from it.
					if(PersionItemsBean.personItems==null)
						PersionItemsBean.personItems = new ArrayList<PersonItem>();
					PersionItemsBean.personItems.clear();
					IntentForResultDictBean.persionNames.clear();
					if(bean.vrangeUIDList!=null){
						for (VrangeUIDList item : bean.vrangeUIDList) {
								sb.append(item.name+"，");
								IntentForResultDictBean.persionNames.add(item.name);
								PersonItem persionItem = bean.new PersonItem();
								persionItem.name = item.name;
								persionItem.uid = item.uid;
								persionItem.url = item.url;
								PersionItemsBean.personItems.add(persionItem);
						}
					}
					wearView.setText(bean.dressing);
					eventBtn.setChecked(bean.isEvent!=0);
					clearLevelColor();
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
						startTimeView.setText(format.format(new SimpleDateFormat("yyyy-MM-dd HH:mm").parse(bean.startTime)));
						endTimeView.setText(format.format(new SimpleDateFormat("yyyy-MM-dd HH:mm").parse(bean.endTime)));
					} catch (Exception e) {
						Loger.e("startTimeView", "error");
					}
					// IntentForResultDictBean.dictBean and all three lists of
					// bean.scheduleDictBean must be non-null here, or these copies throw.
					dictBean = bean.scheduleDictBean;
					IntentForResultDictBean.dictBean.rangTypeList =  new ArrayList<ScheduleDictItem>();
					IntentForResultDictBean.dictBean.rangTypeList.addAll(bean.scheduleDictBean.rangTypeList);
					IntentForResultDictBean.dictBean.remindTypeList =  new ArrayList<ScheduleDictItem>();
					IntentForResultDictBean.dictBean.remindTypeList.addAll(bean.scheduleDictBean.remindTypeList);
					IntentForResultDictBean.dictBean.repeatTypeList =  new ArrayList<ScheduleDictItem>();
					IntentForResultDictBean.dictBean.repeatTypeList.addAll(bean.scheduleDictBean.repeatTypeList);
					for( ScheduleDictItem item:bean.scheduleDictBean.repeatTypeList) {
						if(item.isSelect == 1){
							repeatView.setText(item.mark);
							item.mark.equals("不重复");
						}
					}
					for( ScheduleDictItem item:bean.scheduleDictBean.remindTypeList) {
						if(item.isSelect == 1){
							remind_item = item;
							remindView.setText(item.mark);
							break;
						}
					}
					// Sets bean.vrangeType as well as the label, so the visibility screen is later
					// opened with the selected item's id.
					for( ScheduleDictItem item:bean.scheduleDictBean.rangTypeList) {
						if(item.isSelect == 1){
							rang_item = item;
							bean.vrangeType = item.id;
							rangeView.setText(item.mark);
							break;
						}
					}
					if(wearView.getText().length() > 0){
						rootView.findViewById(R.id.dress_mark_tview).setVisibility(View.GONE);
					}else{
						rootView.findViewById(R.id.dress_mark_tview).setVisibility(View.VISIBLE);
					}
					// Must come after the draft times are set, since turning the toggle on
					// reparses them.
					allDayBtn.setChecked(bean.isWholeDay==1);
					Loger.e("allDayBtn", bean.isWholeDay+"");
					// The group and person names collected above are written last, so they replace
					// the range item mark shown a few lines up. With no groups or persons, the
					// range item mark stays.
					if(sb.toString().endsWith("，")){
						rangeView.setText(sb.toString().subSequence(0, sb.toString().length()-1));
					}else if(sb.length() > 0){
						rangeView.setText(sb);
					}
					Loger.e("rangeView", sb.toString());
				}
				/**
				 * Checks and prepares the draft, then sends it. A leader schedule needs at least
				 * one participant; it sends no invitee lists and instead sends uids to add and
				 * leader schedule ids to delete. A repeating schedule first asks which occurrences
				 * to change and passes the chosen index on; otherwise updatetype is 3.
				 */
				public void update() {
					if (bean.isLeaderSchedule==1 && uidDatas.isEmpty()) {
						ToastUtils.show(getActivity(), "请添加参与人");
					} else {
						if (bean.isLeaderSchedule == 1) {
							IntentForResultDictBean.scheduleBean.invitees = null;
							IntentForResultDictBean.scheduleBean.invites = null;
							IntentForResultDictBean.scheduleBean.addUidString.clear();
							IntentForResultDictBean.scheduleBean.delScheduleIdString.clear();

							// Original owners {1, 2} with participants {2, 3} give "3" to add and
							// the schedule id of owner 1 to delete.
							for (int i = 0; i < uidDatas.size(); i++) {
								int uid = uidDatas.get(i);
								if (!originLeaderUids.contains(uid)) {
									IntentForResultDictBean.scheduleBean.addUidString.add(uid + "");
								}
							}
							for (int i = 0; i < originLeaders.size(); i++) {
								LeaderSchedule leader = originLeaders.get(i);
								if (!uidDatas.contains(leader.ownerUid)) {
									IntentForResultDictBean.scheduleBean.delScheduleIdString.add(leader.id + "");
								}
							}
						}

						if ("1".equals(bean.iscycled)) {
							// The options are this schedule, this and later ones, and all of them,
							// with option 1 preselected.
							DeleteAlertDialog alert = new DeleteAlertDialog(getActivity(),
									//是循环日程弹出对话框
									"修改方式", new String[]{"该条日程", "该条及以后日程", "全部日程"}, 1,
									new ClickCallback() {

										@Override
										public void onOkCallBack(int index) {
											Log.e("-------", "" + index);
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
				 * Sends the draft as an update with updatetype set to index. An empty title or
				 * site leaves the draft's earlier value in place, so clearing a field does not
				 * blank it.
				 */
				protected void updateRequest(final int index) {
					if(!StringUtil.isEmpty(titleView.getText().toString())){
						IntentForResultDictBean.scheduleBean.title = titleView.getText().toString();
					}
					if(!StringUtil.isEmpty(siteView.getText().toString())){
						IntentForResultDictBean.scheduleBean.site = siteView.getText().toString();
					}
					ScheduleUpdateRequest request = new ScheduleUpdateRequest(getActivity());
					if(!isSelectRemindTime){
						IntentForResultDictBean.scheduleBean.alertBeforeStart = String.valueOf(bean.remindTime);
					}
					IntentForResultDictBean.scheduleBean.updatetype = index;
					request.json = IntentForResultDictBean.scheduleBean.toString();
					request.uid = cache.getUid(getActivity());
					request.courtId = cache.getCourtId(getActivity());
					request.token = cache.getToken(getActivity());
					request.setHttpCmdBack(new HttpCmdBack() {
						@Override
						public void onSuccess(Header[] headers, JSONObject json) {
							RemindCommon remindCommon = new RemindCommon(getActivity());
							List<RemindBean> items = new ArrayList<ScheduleRemindBean.RemindBean>();
							ScheduleRemindBean scheduleRemindBean = new ScheduleRemindBean();
							RemindBean remindBean = scheduleRemindBean.new RemindBean();
							remindBean.title = bean.title;
							try {
								remindBean.id = Integer.valueOf(json.getString("scheduleId"));
							} catch (NumberFormatException e1) {
								e1.printStackTrace();
							} catch (JSONException e1) {
								e1.printStackTrace();
							}
							remindBean.type = bean.scheduleType;
							remindBean.startTime = getStartDateTime();
							remindBean.endTime = getEndDateTime();
							// The reminder code is read as an integer from alertBeforeStart, so
							// that value must be a numeric string here.
							remindBean.remindCode = Integer.valueOf(IntentForResultDictBean.scheduleBean.alertBeforeStart);
							items.add(remindBean);
							remindCommon.setRemind(items);
							Loger.e("update", json.toString());
							Loger.e("update", (noteBean!=null) +"noteBean.fileBeans!=null"+" "
								+ (noteBean!=null&&noteBean.fileBeans!=null ? noteBean.fileBeans.size()+"" : "null"));
							Loger.e("update", (fileUpLoadListener!=null)+"");
							// With no attachments added or removed the screen closes; otherwise
							// only the new files and the removed ids go to fileUpLoadListener,
							// which needs the scheduleId from the response.
							if(imageAddIds.isEmpty()&&imageDelIds.isEmpty()){
								ToastUtils.show(getActivity(), R.string.save_success);
								getActivity().finish();
							}else{
									if(fileUpLoadListener!=null){
										
										try {
											if(json.has("scheduleId")){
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
						public void onFailure(Header[] headers, byte[] responseBody, Throwable error) {
							ToastUtils.show(getActivity(), "日程修改失败！");
						}
					});
					request.startRequest();
				}
		/**
		 * Converts the displayed start to "yyyy-MM-dd HH:mm:ss" with zero seconds; a date-only
		 * text fails to parse and yields an empty string. getEndDateTime does the same for the
		 * end.
		 */
		public String getStartDateTime() {
			String s="";
			try {
				s = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(format.parse(startTimeView.getText().toString()));
			} catch (ParseException e) {
				e.printStackTrace();
			}
			return s;
		}
		public String getEndDateTime() {
			String s="";
			try {
				s = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(format.parse(endTimeView.getText().toString()));
			} catch (ParseException e) {
				e.printStackTrace();
			}
			return s;
		}
}

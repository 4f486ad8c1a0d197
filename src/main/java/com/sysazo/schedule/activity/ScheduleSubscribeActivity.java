/*
 * Builds a new schedule entry on one form screen and sends it to the server. On creation it runs
 * three requests in a chain: subscriptions fill subscirbeBean, then history addresses fill the
 * address list, then the dictionary request fills dictBean and builds the repeat radio buttons and
 * the type tabs. User input collects into the static scheduleBean. The time popup's wheels write
 * chooseDate and endDate when a scroll ends, and its submit turns the chosen gap into startTime
 * and endTime. Save fills the remaining fields and posts the bean, closing the screen when the
 * server accepts it.
 */
package com.sysazo.schedule.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.ViewGroup.LayoutParams;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.byl.datepicker.wheelview.OnWheelScrollListener;
import com.byl.datepicker.wheelview.WheelView;
import com.byl.datepicker.wheelview.adapter.DateWheelAdapter;
import com.byl.datepicker.wheelview.adapter.NumericWheelAdapter;
import com.byl.datepicker.wheelview.adapter.SecNumericWheelAdapter;
import com.sysazo.bjcourt1.R;
import com.sysazo.schedule.BaseActivity;
import com.sysazo.schedule.BaseRequest.HttpCmdBack;
import com.sysazo.schedule.adapter.GridViewClientAdapter;
import com.sysazo.schedule.adapter.HistoryAddressAdapter;
import com.sysazo.schedule.bean.HistoryAddressBean;
import com.sysazo.schedule.bean.ScheduleBean;
import com.sysazo.schedule.bean.ScheduleDictBean;
import com.sysazo.schedule.bean.ScheduleDictBean.ScheduleDictItem;
import com.sysazo.schedule.bean.SubscirbeBean;
import com.sysazo.schedule.request.HistoryAddressRequest;
import com.sysazo.schedule.request.ScheduleAddRequest;
import com.sysazo.schedule.request.ScheduleInitRequest;
import com.sysazo.schedule.request.SubscribeRequest;
import com.sysazo.schedule.util.Loger;
import com.sysazo.schedule.util.ScheduleHelper;
import com.sysazo.schedule.util.ScreenUtil;
import com.sysazo.schedule.util.StringUtil;
import com.sysazo.schedule.util.Utils;
import com.sysazo.schedule.view.NoScrollGridView;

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

public class ScheduleSubscribeActivity extends BaseActivity {
	
    private RelativeLayout type_main;
    
	private LinearLayout ll_title_main,ll_time,ll_more,ll_remind,ll_repeat,ll_who_see,ll_pop_bottom,ll_invite;
	private EditText tv_name,tv_address,et_desc;
	private NoScrollGridView gv_persion;
	private TextView tv_more,tv_time,tv_prior_0,tv_prior_1,tv_prior_2,tv_prior_3,tv_remind,
					tv_title_name,tv_repeat,tv_cancle,tv_submit,tv_invite,tv_choose_repeat_time;
	
	private TextView iv_title_left,iv_title_right,tv_persion;
	private View view;
	private PopupWindow window,repeatWindow;
	private String chooseDate = "";
	private LayoutInflater inflater = null; 
	private WheelView dateView,min,sec,year;
	private DateWheelAdapter dateAdapter,dateAdapterRepeat;
	private RadioGroup rg_repeat;
	private SubscirbeBean subscirbeBean = null;
	/**
	 * Labels for the gap chips in the time popup. The submit handler matches choose_time_gap
	 * against these exact strings, so renaming one needs the same change there.
	 */
	private String[] times = {"半小时", "1小时", "2小时","1天","自定义"};
	/**
	 * Display format for the time range shown in tv_time; for example 09:40 plus "2小时" shows as
	 * "... 09:40 - ... 11:40".
	 */
	private SimpleDateFormat format = new SimpleDateFormat("MM月dd HH:mm");
	/**
	 * Starts as "1小时" because chip index 1 is the one highlighted when the popup is built; the two
	 * must agree.
	 */
	private String choose_time_gap = "1小时";
	/**
	 * Priority 0 to 3, set by the four tv_prior views and copied into scheduleBean.rank on save.
	 */
	private int rank = 0;
    /**
     * Static, so other classes can read and change the entry being built; onStart reads vrangeType
     * back from it when this screen returns.
     */
    public static ScheduleBean scheduleBean;
    private SubscirbeBean.ScheduleTypeBean type;
    private List<ScheduleBean.PersonItem> personItems = null;
    private GridViewClientAdapter inviteAdapter;
    
    private HistoryAddressBean historyAddressBean;
    private ListView lv_address;
    private HistoryAddressAdapter addressAdapter;
    /**
     * startDate is a snapshot of the wheels taken when the "自定义" chip is tapped. endDate follows
     * every finished scroll, so a custom range is the wheel position at the tap up to the position
     * at submit.
     */
    private String startDate = "";
    private String endDate = "";
    
    /**
     * Selected visibility names, shown in tv_persion by onStart. groupNames wins over persionNames
     * when both hold entries.
     */
    public  static ArrayList<String> groupNames = new ArrayList<String>();
    public  static ArrayList<String> persionNames = new ArrayList<String>();
    /**
     * Dictionary lists for repeat, remind and range types, loaded by getInitRequest; static and
     * re-read in onStart.
     */
    public static ScheduleDictBean dictBean = null;
    
    /**
     * The currently chosen dictionary items; remind_item.value becomes alertBeforeStart on save,
     * and repeat_item drives which radio button is checked.
     */
    private ScheduleDictBean.ScheduleDictItem repeat_item, remind_item, rang_item;
    
    private Intent intent;
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.schedule_subscribe);
		initHeader("取消", "新建日程", "保存");
		findViewById(R.id.left_tview).setVisibility(View.GONE);
		findViewById(R.id.cancel_btn).setVisibility(View.VISIBLE);
		inflater = LayoutInflater.from(mContext);
		// A fresh bean with an empty invitee list per screen, so onDelete and onActivityResult can
		// work on invitees without a null check.
		scheduleBean = new ScheduleBean();
		scheduleBean.invitees = new ArrayList<>();
		personItems = new ArrayList<ScheduleBean.PersonItem>();
		// One shared layout object for every repeat radio button; it must exist before
		// getInitRequest builds them.
		params  = new RadioGroup.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		params.gravity = Gravity.CENTER;
		params.leftMargin = (int)Utils.dip2Dimension(8, mContext);
		initView();
		initData();
		initEvent();
		
		// Starts the request chain; everything that depends on server data is filled in by the
		// callbacks, not here.
		requesHttp();
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Runs on every return to the screen, so changes made to the static dictBean, groupNames
		// or persionNames while another screen was on top show here.
		if(dictBean!=null && dictBean.rangTypeList!=null){
			for (ScheduleDictItem item : dictBean.rangTypeList) {
				if(scheduleBean.vrangeType == item.id){
					tv_persion.setText(item.mark);
				}
			}
			// Names are joined with a full-width comma and the last character is cut off, so
			// ["A","B"] becomes "A，B，" and then "A，B". This text replaces the range mark set just
			// above.
			StringBuffer sb = new StringBuffer();
			if(groupNames.size() != 0){
				for (String name : groupNames) {
					sb.append(name + "，");
				}
				tv_persion.setText(sb.substring(0, sb.length() - 1));
			}else if(persionNames.size() != 0){
				for (String name : persionNames) {
					sb.append(name + "，");
				}
				tv_persion.setText(sb.substring(0, sb.length() - 1));
			}
		}
		
		// Picks the first remind and repeat items whose isSelect is 1. "不提醒" is shown as "无" here,
		// though getInitRequest shows the raw mark.
		if(dictBean!=null){
			if(dictBean.remindTypeList!=null){
				for (ScheduleDictItem item : dictBean.remindTypeList){
					if(item.isSelect == 1){
						remind_item = item;
						tv_remind.setText(item.mark.replace("不提醒", "无"));
						break;
					}
				}
			}
			
			if (dictBean.repeatTypeList!=null) {
				for (ScheduleDictItem item : dictBean.repeatTypeList) {
					if (item.isSelect == 1) {
						repeat_item = item;
						tv_repeat.setText(item.mark);
						break;
					}
				}
			}
		}
		
	}
	
	@Override
	protected void initView() {
		ll_title_main = (LinearLayout)findViewById(R.id.ll_title_main);
		tv_name = (EditText)findViewById(R.id.tv_name);
		ll_time = (LinearLayout)findViewById(R.id.ll_time);
		tv_time = (TextView)findViewById(R.id.tv_time);
		type_main = (RelativeLayout)findViewById(R.id.type_main);
		ll_more = (LinearLayout)findViewById(R.id.ll_more);
		tv_more = (TextView)findViewById(R.id.tv_more);
		tv_prior_0 = (TextView)findViewById(R.id.tv_prior_0);
		tv_prior_1 = (TextView)findViewById(R.id.tv_prior_1);
		tv_prior_2 = (TextView)findViewById(R.id.tv_prior_2);
		tv_prior_3 = (TextView)findViewById(R.id.tv_prior_3);
		ll_remind = (LinearLayout)findViewById(R.id.ll_remind);
		tv_title_name = (TextView)findViewById(R.id.tv_title_name);
		iv_title_left = (TextView)findViewById(R.id.cancel_btn);
		iv_title_right = (TextView)findViewById(R.id.save_btn);
		ll_repeat = (LinearLayout)findViewById(R.id.ll_repeat);
		tv_repeat = (TextView)findViewById(R.id.tv_repeat);
		tv_remind = (TextView)findViewById(R.id.tv_remind);
		lv_address = (ListView)findViewById(R.id.lv_address);
		tv_address = (EditText)findViewById(R.id.tv_address);
		et_desc = (EditText)findViewById(R.id.et_desc);
		gv_persion = (NoScrollGridView)findViewById(R.id.gv_persion);
		ll_who_see = (LinearLayout)findViewById(R.id.ll_who_see);
		tv_persion = (TextView)findViewById(R.id.tv_persion);
		rg_repeat = (RadioGroup)findViewById(R.id.rg_repeat);
		tv_choose_repeat_time = (TextView)findViewById(R.id.tv_choose_repeat_time);
		ll_invite = (LinearLayout)findViewById(R.id.ll_invite);
		tv_invite = (TextView)findViewById(R.id.tv_invite);
		
		type_main.setVisibility(View.GONE);
		// Typing into the address field hides the history list as soon as the text changes.
		tv_address.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if(lv_address!=null && lv_address.getVisibility() == View.VISIBLE){
					lv_address.setVisibility(View.GONE);
				}
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}
			
			@Override
			public void afterTextChanged(Editable s) {
			}
		});
	}
	
	@Override
	protected void initData() {
		// The adapter and this activity share personItems; every change to that list is followed
		// by setRefresh so the grid matches.
		inviteAdapter = new GridViewClientAdapter(mContext, personItems,listener);
		gv_persion.setAdapter(inviteAdapter);
	}
	/**
	 * Wires the form's click targets to onClick, plus separate listeners for the address field.
	 */
	private void initEvent() {
		//添加选择时间
		ll_time.setOnClickListener(this);
		//点击更多
		tv_more.setOnClickListener(this);
		tv_prior_0.setOnClickListener(this);
		tv_prior_1.setOnClickListener(this);
		tv_prior_2.setOnClickListener(this);
		tv_prior_3.setOnClickListener(this);
		//点击新建提醒
		ll_remind.setOnClickListener(this);
		iv_title_left.setOnClickListener(this);
		iv_title_right.setOnClickListener(this);
		tv_address.setOnClickListener(this);
		ll_who_see.setOnClickListener(this);
		tv_choose_repeat_time.setOnClickListener(this);
		ll_invite.setOnClickListener(this);
		// Gaining focus toggles the history list and losing focus hides it, so the list only shows
		// while the address field is focused.
		tv_address.setOnFocusChangeListener(new OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if(hasFocus){
					if(lv_address.getVisibility()==View.VISIBLE){
						lv_address.setVisibility(View.GONE);
					}else{
						lv_address.setVisibility(View.VISIBLE);
					}
				}else{
					lv_address.setVisibility(View.GONE);
				}
			}
		});
		// This replaces the activity listener set for tv_address above, so a tap on the address
		// field toggles the list here instead of reaching onClick.
		tv_address.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(lv_address.getVisibility()==View.VISIBLE){
					lv_address.setVisibility(View.GONE);
				}else{
					lv_address.setVisibility(View.VISIBLE);
				}
			}
		});
		tv_remind.setOnClickListener(this);
	}

	@Override
	protected void requesHttp() {
		SubscribeRequest request = new SubscribeRequest(this);
		request.uid = cache.getUid(this);
		request.token = cache.getToken(this);
		request.setHttpCmdBack(new HttpCmdBack() {
			@SuppressLint("NewApi")
			@Override
			public void onSuccess(Header[] headers, JSONObject response) {
				// Gson maps the whole response into SubscirbeBean; getInitRequest later reads
				// list.get(0).ownerschedule from it.
				String temp = response.toString();
				subscirbeBean = gson.fromJson(temp,SubscirbeBean.class);
				// The three requests run in a chain: this one fills subscirbeBean, the address
				// request runs next, and its success or failure starts getInitRequest, which reads
				// subscirbeBean.list.
				getAddressRequest();
			}

			@Override
			public void onFailure(Header[] headers, byte[] responseString,Throwable throwable) {
				
			}
		});
		request.startRequest();
	}
	
	@Override
	public void onClick(View v) {
		super.onClick(v);
		// Every click routed here first hides the address history list.
		lv_address.setVisibility(View.GONE);
		//添加日程完成保存
		if(v.getId() == R.id.save_btn){
			// Save copies form fields and cached user ids into scheduleBean; startTime and endTime
			// were set earlier by the time popup's submit.
			scheduleBean.title = tv_name.getText().toString();
			scheduleBean.rank = rank;
			scheduleBean.courtId = cache.getCourtId(mContext);
			scheduleBean.creatorUid = cache.getUid(mContext);
			scheduleBean.content = et_desc.getText().toString().trim();
			// For repeating entries the cycle start is the date part of startTime.
			// DateFormat.parse reads only the leading "yyyy-MM-dd HH:mm", so the seconds suffix is
			// ignored; a parse failure leaves cycleStartTime unset.
			if("1".equals(scheduleBean.iscycled)){
				try {
					scheduleBean.cycleStartTime = new SimpleDateFormat("yyyy-MM-dd").format(new SimpleDateFormat("yyyy-MM-dd HH:mm").parse(scheduleBean.startTime));
				} catch (ParseException e) {
					e.printStackTrace();
				}
			}
			if (remind_item != null) {
				scheduleBean.alertBeforeStart = remind_item.value;
			}
			scheduleBean.site = tv_address.getText().toString();
			scheduleBean.creatorName = cache.getUname(mContext);
			scheduleBean.sourceName = cache.getUname(mContext);
			// Level is 2 with at least one invitee and 1 otherwise, the same rule onActivityResult
			// uses.
			scheduleBean.level = personItems.size()>0?2:1;
			scheduleBean.isWholeDay = 0;
			scheduleBean.ownerUid = cache.getUid(mContext);
			scheduleBean.sourceUid = cache.getUid(mContext);
			scheduleBean.scheduleType = 1;
			
			// A missing time blocks the save with a toast; otherwise save() runs its own check
			// through ScheduleHelper.isEmpty.
			if(scheduleBean.startTime==null || scheduleBean.startTime.isEmpty()){
				Toast.makeText(this, "请设置日程时间!", Toast.LENGTH_LONG).show();
			}else{
				save();
			}
		}else if(v.getId() == R.id.iv_title_left){//添加日程取消保存
			finish();
		}else if(v.getId() == R.id.ll_time){
			showPopwindow();
		}else if(v.getId() == R.id.tv_submit){
			// With no finished scroll yet, chooseDate is empty and the start is the current
			// moment. The end is start plus the gap: 09:40 with "半小时" gives 10:10, and with "1天"
			// gives 09:40 the next day.
			try {
				Calendar ca = Calendar.getInstance();
				if(StringUtil.isEmpty(chooseDate)){
					ca.setTime(new Date());
				}else{
					ca.setTime(new SimpleDateFormat("yyyy-MM-dd HH:mm").parse(chooseDate));
				}
				
				if(choose_time_gap.equals("半小时")){
					ca.add(Calendar.SECOND, 30*60);
				}else if(choose_time_gap.equals("1小时")){
					ca.add(Calendar.HOUR, 1);
				}else if(choose_time_gap.equals("2小时")){
					ca.add(Calendar.HOUR, 2);
				}else if(choose_time_gap.equals("1天")){
					ca.add(Calendar.DATE, 1);
				}else if(choose_time_gap.equals("2天")){
					ca.add(Calendar.DATE, 2);
				}else if(choose_time_gap.equals("自定义")){
					// The custom range takes both ends from the wheels instead of a gap. If
					// startDate is still empty the parse throws, the catch prints it, and the
					// popup closes with the times unchanged.
					scheduleBean.startTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new SimpleDateFormat("yyyy-MM-dd HH:mm").parse(startDate));
					scheduleBean.endTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new SimpleDateFormat("yyyy-MM-dd HH:mm").parse(endDate));
					Loger.e("scheduleBean", scheduleBean.startTime+"  "+scheduleBean.endTime);
					tv_time.setText(format.format(new SimpleDateFormat("yyyy-MM-dd HH:mm").parse(startDate)) + " - " + format.format(new SimpleDateFormat("yyyy-MM-dd HH:mm").parse(endDate)));
					// After a custom range the gap resets to "半小时" and chip 0 is highlighted, so
					// the next opening starts on that chip.
					choose_time_gap = "半小时";
					for (int i = 0; i < ll_pop_bottom.getChildCount(); i++) {
						if (i == 0) {
							((TextView)ll_pop_bottom.getChildAt(i)).setBackgroundResource(R.drawable.bg_corners_red);
							((TextView)ll_pop_bottom.getChildAt(i)).setTextColor(Color.WHITE);
						} else {
							((TextView)ll_pop_bottom.getChildAt(i)).setTextColor(Color.parseColor("#5c5c5c"));
							((TextView)ll_pop_bottom.getChildAt(i)).setBackgroundColor(Color.WHITE);
						}
					}
					window.dismiss();
					return;
				}
				
				// The end moment computed from the gap; startTime is formatted separately from
				// chooseDate or the current time.
				Date lastMonth = ca.getTime();
    			if(StringUtil.isEmpty(chooseDate)){
    				scheduleBean.startTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    			}else{
    				scheduleBean.startTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new SimpleDateFormat("yyyy-MM-dd HH:mm").parse(chooseDate));
    			}
    			scheduleBean.endTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(lastMonth);
				tv_time.setText(StringUtil.isEmpty(chooseDate)?format.format(new Date())+" - "+format.format(lastMonth):format.format(new SimpleDateFormat("yyyy-MM-dd HH:mm").parse(chooseDate)) + " - " + format.format(lastMonth));
			} catch (ParseException e) {
				e.printStackTrace();
			}
			// Reached after a gap submit and after a parse failure; the custom branch returns
			// before this.
			window.dismiss();
		}else if(v.getId() == R.id.tv_cancle){
			window.dismiss();
		}else if(v.getId() == R.id.tv_more){//展开更多
			if(ll_more.getVisibility() == View.VISIBLE){
				ll_more.setVisibility(View.GONE);
				Drawable drawable = getResources().getDrawable(R.drawable.bot);
				// 这一步必须要做,否则不会显示.
				drawable.setBounds(0, 0,
						drawable.getMinimumWidth(),
						drawable.getMinimumHeight());
				tv_more.setCompoundDrawables(null,null,drawable,null);
			}else{
				Drawable drawable = getResources().getDrawable(R.drawable.top);
				// 这一步必须要做,否则不会显示.
				drawable.setBounds(0, 0,
						drawable.getMinimumWidth(),
						drawable.getMinimumHeight());
				tv_more.setCompoundDrawables(null,null,drawable,null);
				
				ll_more.setVisibility(View.VISIBLE);
			}
		}else if(v.getId() == R.id.tv_prior_0){
			// Each priority tap resets all four views through cleanView, then highlights the
			// tapped one and stores its rank.
			cleanView();
			tv_prior_0.setTextColor(Color.WHITE);
			tv_prior_0.setBackgroundResource(R.drawable.prior_item_choose_bg);
			rank = 0;
		}else if(v.getId() == R.id.tv_prior_1){
			cleanView();
			tv_prior_1.setTextColor(Color.WHITE);
			tv_prior_1.setBackgroundResource(R.drawable.prior_item_choose_bg);
			rank = 1;
		}else if(v.getId() == R.id.tv_prior_2){
			cleanView();
			tv_prior_2.setTextColor(Color.WHITE);
			tv_prior_2.setBackgroundResource(R.drawable.prior_item_choose_bg);
			rank = 2;
		}else if(v.getId() == R.id.tv_prior_3){
			cleanView();
			tv_prior_3.setTextColor(Color.WHITE);
			tv_prior_3.setBackgroundResource(R.drawable.prior_item_choose_bg);
			rank = 3;
		}else if(v.getId() == R.id.tv_remind){
			// The repeat screen is opened with isRemind set; any choice it makes is read back from
			// dictBean in onStart.
			intent = new Intent(mContext,ScheduleRepeatActivity.class);
			intent.putExtra("isRemind", true);
			startActivity(intent);
		}else if(v.getId() == R.id.tv_address){
			lv_address.setVisibility(View.VISIBLE);
		}else if(v.getId() ==R.id.ll_who_see){
			intent = new Intent(mContext,ScheduleWhoSeeActivity.class);
			startActivity(intent);
		}else if(v.getId() ==R.id.tv_choose_repeat_time){
			showPopwindowRepeat();
		}else if(v.getId() ==R.id.ll_invite){
			// Passes the checked uids so the organization screen can pre-select them; the result
			// comes back in onActivityResult with request code 3.
			intent = new Intent();
			intent.setClass(mContext, ScheduleOrganizationActivity.class);
			intent.putExtra("persenUidList", inviteAdapter.getCheckedUids());
			startActivityForResult(intent,3);
		}
	}
	
	
	@Deprecated
	private void initDay(int arg1, int arg2) {
	}
	
	// 判断每年的天数和每个月的天数
	private int getDay(int year, int month) {
		int day = 30;
		boolean flag = false;
		switch (year % 4) {
		case 0:
			flag = true;
			break;
		default:
			flag = false;
			break;
		}
		switch (month) {
		case 1:
		case 3:
		case 5:
		case 7:
		case 8:
		case 10:
		case 12:
			day = 31;
			break;
		case 2:
			if (flag) {
				day = 29;
			} else {
				day = 28;
			}
			break;
		case 4:
		case 6:
		case 9:
		case 11:
			day = 30;
			break;
		}
		return day;
	}
	
	/**
	 * Builds the start-time popup once; showPopwindow keeps the window, so wheel positions and the
	 * chip highlight stay between openings.
	 */
	private View getDataPick() {
		Calendar c = Calendar.getInstance();
		// curMin holds the hour of day and curSec the minute; both are used directly as wheel
		// indexes below.
		int curMin = c.get(Calendar.HOUR_OF_DAY);
		int curSec = c.get(Calendar.MINUTE);
	
		view = inflater.inflate(R.layout.datetime_popwindow, null);
		ll_pop_bottom = (LinearLayout)view.findViewById(R.id.pop_time_bottom);
		tv_cancle = (TextView)view.findViewById(R.id.tv_cancle);
		tv_submit = (TextView)view.findViewById(R.id.tv_submit);
		tv_submit.setOnClickListener(this);
		tv_cancle.setOnClickListener(this);
		
		dateView = (WheelView) view.findViewById(R.id.date);
		// The date wheel's items come from DateWheelAdapter; its item text is parsed later as
		// "yyyy-MM-dd", and getIndex looks up a date string in that form.
		dateAdapter = new DateWheelAdapter(this, 1, 12, "%d");
		dateAdapter.initDate();
	    dateAdapter.setLabel("");
		dateView.setViewAdapter(dateAdapter);
		dateView.setCyclic(true);
		dateView.setVisibility(View.VISIBLE);
		dateView.addScrollingListener(scrollListener);
		// The date wheel starts on the caller's "date" (yyyy-MM-dd), else today.
		dateView.setCurrentItem(dateAdapter.getIndex(getIntent().hasExtra("date") ? getIntent().getStringExtra("date") : LocalDate.now().toString("yyyy-MM-dd")));

		min = (WheelView) view.findViewById(R.id.min);
		NumericWheelAdapter minAdapter = new NumericWheelAdapter(this, 0, 23, "%d");
		minAdapter.setLabel("时");
		min.setViewAdapter(minAdapter);
		min.setCyclic(true);
		min.addScrollingListener(scrollListener);

		sec = (WheelView) view.findViewById(R.id.sec);
		// The minute wheel is indexed from 0, so index 5 reads as minute 5 in chooseDate.
		SecNumericWheelAdapter secAdapter = new SecNumericWheelAdapter(this, 1, 60, "%d");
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
		// Calling the listener by hand fills chooseDate and endDate from the starting positions,
		// so submit works even if no wheel was touched.
		scrollListener.onScrollingFinished(dateView); // "确定" without a scroll takes the wheels' day and time

		// The chips are rebuilt in the order of times; the click handler for "自定义" depends on
		// finding its label text.
		ll_pop_bottom.removeAllViews();
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		params.weight = 1;
		for (int i = 0; i < times.length; i++) {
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
					// A chip tap un-highlights every chip, highlights the tapped one and stores
					// its label as the gap.
					for (int i = 0; i < ll_pop_bottom.getChildCount(); i++) {
						((TextView)ll_pop_bottom.getChildAt(i)).setTextColor(Color.parseColor("#5c5c5c"));
						((TextView)ll_pop_bottom.getChildAt(i)).setBackgroundColor(Color.WHITE);
					}
					tv_time.setBackgroundResource(R.drawable.bg_corners_red);
					tv_time.setTextColor(Color.WHITE);
					choose_time_gap = tv_time.getText().toString();
					if(choose_time_gap.equals("自定义")){
						// Same "<date> HH:mm" text that the scroll listener builds, taken at the
						// moment of the tap.
						startDate = dateAdapter.getItemText(dateView.getCurrentItem()) +(min.getCurrentItem()<10?" 0"+min.getCurrentItem():" "+min.getCurrentItem())+ ":" + (sec.getCurrentItem() < 10 ? "0" + sec.getCurrentItem() : sec.getCurrentItem());
					}
				}
			});
			ll_pop_bottom.addView(tv_time);
		}
		return view;
	}
	
    OnWheelScrollListener scrollListener = new OnWheelScrollListener() {
        @Override
        public void onScrollingStarted(WheelView wheel) {
        }
        @Override
        public void onScrollingFinished(WheelView wheel) {
			// The text is "<date item> HH:mm". The hour is padded to two digits, and the minute is
			// the minute wheel's index (0-59), padded the same way, so index 5 gives ":05". The
			// submit handler parses this with "yyyy-MM-dd HH:mm", so the date item text has to be
			// in yyyy-MM-dd form.
			chooseDate = dateAdapter.getItemText(dateView.getCurrentItem()) +(min.getCurrentItem()<10?" 0"+min.getCurrentItem():" "+min.getCurrentItem())+ ":" + (sec.getCurrentItem() < 10 ? "0" + sec.getCurrentItem() : sec.getCurrentItem());
			// endDate always tracks the latest scroll, which is why the custom range reads its end
			// from here.
			endDate = chooseDate;
			Loger.e("onScrollingFinished", chooseDate);
        }
    };
	
	private void showPopwindow() {
		try {
		    // Hides the keyboard before the popup opens; with no focused view getCurrentFocus
		    // returns null, and the exception is caught and only logged.
		    InputMethodManager imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
		    imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.RESULT_UNCHANGED_SHOWN);
		} catch (Exception e) {
			Loger.e("InputMethodManager", e.getMessage()+"");
		}
		// The popup and its view are built on the first opening only and reused afterwards.
		if(window==null){
			window = new PopupWindow(getDataPick(), LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			window.setFocusable(true);  
			tv_time.requestFocus();
			ColorDrawable dw = new ColorDrawable(0x00000000);  
	        window.setBackgroundDrawable(dw);
		    window.setAnimationStyle(R.style.mypopwindow_anim_style);
		}

	    // Anchored to the bottom of the R.id.main view at full width.
	    window.showAtLocation((View) findViewById(R.id.main), Gravity.BOTTOM, 0, 0);
	}
	
	/**
	 * Resets all four priority views to the unselected look before one is highlighted.
	 */
	private void cleanView(){
		tv_prior_0.setBackgroundResource(R.drawable.prior_item_bg);
		tv_prior_0.setTextColor(Color.BLACK);
		tv_prior_1.setBackgroundResource(R.drawable.prior_item_bg);
		tv_prior_1.setTextColor(Color.BLACK);
		tv_prior_2.setBackgroundResource(R.drawable.prior_item_bg);
		tv_prior_2.setTextColor(Color.BLACK);
		tv_prior_3.setBackgroundResource(R.drawable.prior_item_bg);
		tv_prior_3.setTextColor(Color.BLACK);
	}
	
	private RadioGroup.LayoutParams params;
	/**
	 * Third request of the chain; it needs params, and subscirbeBean for the type tabs.
	 */
	private void getInitRequest() {
		ScheduleInitRequest request = new ScheduleInitRequest(this);
		request.courtId = cache.getCourtId(this);
		request.uid = cache.getUid(this);
		request.token = cache.getToken(this);
		request.setHttpCmdBack(new HttpCmdBack() {
			
			@Override
			public void onSuccess(Header[] headers, JSONObject response) {
				dictBean = gson.fromJson(response.toString(), ScheduleDictBean.class);
				
				// Old tabs and radio buttons are removed first, so a repeated success does not
				// stack duplicates.
				ll_title_main.removeAllViews();
				rg_repeat.removeAllViews();
				
				if(dictBean!=null){
					if(dictBean.repeatTypeList!=null){
						for (final ScheduleDictBean.ScheduleDictItem item : dictBean.repeatTypeList) {
							// An item with isSelect 1 becomes the current repeat choice; the
							// end-date picker shows unless its mark is "不重复".
							if (item.isSelect == 1) {
								repeat_item = item;
								tv_repeat.setText(item.mark);
								
								if (item.mark.equals("不重复")) {
									tv_choose_repeat_time.setVisibility(View.GONE);
								} else {
									tv_choose_repeat_time.setVisibility(View.VISIBLE);
								}
							}
							
							final RadioButton rb = new RadioButton(mContext);
							params.weight = 1;
							rb.setText(item.mark);
							rb.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
							rb.setLayoutParams(params);
							// The item value becomes the button id through parseInt, so it must be
							// numeric or empty; an empty value maps to id 0. rg_repeat.check later
							// uses the same mapping to find the button.
							rb.setId(Integer.parseInt(StringUtil.isEmpty(item.value)?"0":item.value));
							rb.setTag(item);
							rb.setButtonDrawable(getResources().getDrawable(R.drawable.radio_checked_selector));
							rb.setOnCheckedChangeListener(new OnCheckedChangeListener() {
								@Override
								public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
									// Only the newly checked button acts: a non-empty value marks
									// the entry as repeating with that cycle type, an empty value
									// marks it as not repeating.
									if (isChecked) {
										repeat_item = (ScheduleDictBean.ScheduleDictItem) rb.getTag();
										if(!StringUtil.isEmpty(repeat_item.value)){
											tv_choose_repeat_time.setVisibility(View.VISIBLE);
											scheduleBean.iscycled = "1";
											scheduleBean.cycleType = repeat_item.value + "";
										}else{
											tv_choose_repeat_time.setVisibility(View.GONE);
											scheduleBean.iscycled = "0";
										}
									}

								}
							});
							rg_repeat.addView(rb);
							// The check runs after every add, so the preselected button is checked
							// once it exists. Checking it runs its listener, which sets iscycled
							// and cycleType for that item.
							if (repeat_item != null) {
								rg_repeat.check(Integer.parseInt(StringUtil.isEmpty(repeat_item.value) ? "0" : repeat_item.value));
							}
						}
					}
					
					if(dictBean.remindTypeList!=null){
						for (ScheduleDictBean.ScheduleDictItem item : dictBean.remindTypeList){
							if(item.isSelect == 1){
								remind_item = item;
								tv_remind.setText(item.mark);
								break;
							}
						}
					}
					
					// The preselected range item fills vrangeType, which onStart uses to look up
					// the mark again.
					if(dictBean.rangTypeList!=null){
						for (ScheduleDictBean.ScheduleDictItem item : dictBean.rangTypeList){
							if(item.isSelect == 1){
								rang_item = item;
								scheduleBean.vrangeType = rang_item.id;
								tv_persion.setText(item.mark);
								break;
							}
						}
					}
				}
				
				
				try {
					// Any exception here, such as a null subscirbeBean or an empty list, is caught
					// and hides the whole type area.
					for (int i = 0; i < subscirbeBean.list.get(0).ownerschedule.size(); i++) {
						final SubscirbeBean.ScheduleTypeBean type = subscirbeBean.list.get(0).ownerschedule.get(i);
						final LinearLayout ll_item = new LinearLayout(mContext);
						ll_item.setOrientation(LinearLayout.VERTICAL);
						TextView tv_title = new TextView(mContext);
						tv_title.setText(type.itemName);
						tv_title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
						tv_title.setTextColor(Color.parseColor("#747474"));
						tv_title.setPadding(ScreenUtil.dpTopx(15), ScreenUtil.dpTopx(10), ScreenUtil.dpTopx(15), ScreenUtil.dpTopx(10));
						View line = new View(mContext);
						line.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, ScreenUtil.dpTopx(3)));
						line.setBackgroundColor(Color.parseColor("#e76705"));
						line.setVisibility(View.INVISIBLE);
						// The first tab starts selected: orange title, visible underline, its name
						// as the title and its subtype in the bean.
						if(i==0){
							tv_title.setTextColor(Color.parseColor("#e76705"));
							line.setVisibility(View.VISIBLE);
							tv_name.setText(type.itemName);
							scheduleBean.scheduleSubtype = type.scheduleSubType;
						}
						ll_item.addView(tv_title);
						ll_item.addView(line);
						ll_title_main.addView(ll_item);
						ll_item.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								// Switching tabs starts a fresh bean that keeps only the repeat
								// settings and visibility range. Time, address, description and
								// invitees are cleared, so the time must be chosen again before
								// saving.
								ScheduleBean previous = scheduleBean;
								scheduleBean = new ScheduleBean();
								scheduleBean.iscycled = previous.iscycled;
								scheduleBean.cycleType = previous.cycleType;
								scheduleBean.cycleEndTime = previous.cycleEndTime;
								scheduleBean.vrangeType = previous.vrangeType;
								tv_address.setText("");
								tv_time.setText("");
								et_desc.setText("");
								// Each tab is a vertical layout whose child 0 is the title and
								// child 1 the underline; this loop relies on that order.
								for (int i = 0; i < ll_title_main.getChildCount(); i++) {
									((TextView)((LinearLayout)ll_title_main.getChildAt(i)).getChildAt(0)).setTextColor(Color.parseColor("#747474"));
									((LinearLayout)ll_title_main.getChildAt(i)).getChildAt(1).setVisibility(View.INVISIBLE);
								}
								
								ScheduleSubscribeActivity.this.type = type;
								scheduleBean.invitees = new ArrayList<>();
								scheduleBean.scheduleSubtype = type.scheduleSubType;
								ScheduleSubscribeActivity.this.personItems.clear();
								inviteAdapter.setRefresh(personItems);
								((TextView)ll_item.getChildAt(0)).setTextColor(Color.parseColor("#e76705"));
								ll_item.getChildAt(1).setVisibility(View.VISIBLE);	
								tv_name.setText(type.itemName);
								lv_address.setVisibility(View.GONE);
							}
						});
					}
					type_main.setVisibility(View.VISIBLE);
				} catch (Exception e) {
					type_main.setVisibility(View.GONE);
				}
			}

			@Override
			public void onFailure(Header[] headers, byte[] responseString,Throwable throwable) {
			}
		});
		request.startRequest();
	}
	
	private void save() {
		// The request is only sent when ScheduleHelper.isEmpty returns false; the bean is sent as
		// its toString text.
		if (!ScheduleHelper.isEmpty(this, scheduleBean)) {
			ScheduleAddRequest request = new ScheduleAddRequest(this);
			request.json = scheduleBean.toString();
			request.uid = cache.getUid(this);
			request.token = cache.getToken(this);
			request.setHttpCmdBack(new HttpCmdBack() {
				@Override
				public void onSuccess(Header[] headers, JSONObject response) {
					// Only a successful response closes the screen; a failure leaves the form as
					// it is.
					finish();
				}
				@Override
				public void onFailure(Header[] headers, byte[] responseString,Throwable throwable) {
				}
			});
			request.startRequest();
		}
	}
	
	//获取历史地址
	private void getAddressRequest(){
		HistoryAddressRequest request = new HistoryAddressRequest(mContext);
		request.uid = cache.getUid(mContext);
		request.token = cache.getToken(mContext);
		request.setHttpCmdBack(new HttpCmdBack() {
			
			@Override
			public void onSuccess(Header[] headers, JSONObject response) {
				historyAddressBean = gson.fromJson(response.toString(),HistoryAddressBean.class);
				// The list adapter and item click are only installed when the response has
				// addresses; a tap copies the address into the field and hides the list.
				if(historyAddressBean!=null && historyAddressBean.list.size()>0){
					addressAdapter = new HistoryAddressAdapter(mContext, historyAddressBean);
					lv_address.setAdapter(addressAdapter);
					lv_address.setOnItemClickListener(new OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
							tv_address.setText(historyAddressBean.list.get(position));
							lv_address.setVisibility(View.GONE);
						}
					});
				}
				// Success and failure both continue to getInitRequest, so a failed address load
				// does not block the dictionary.
				getInitRequest();
			}
			
			@Override
			public void onFailure(Header[] headers, byte[] responseString,Throwable throwable) {
				Loger.e("","onFailure");
				getInitRequest();
			}
		});
		request.startRequest();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			// Back closes an open address list before it closes the screen. Other keys go to
			// the default handling.
			if(lv_address.getVisibility()==View.VISIBLE){
				lv_address.setVisibility(View.GONE);
			}else{
				finish();
			}
			break;
		default:
			return super.onKeyDown(keyCode, event);
		}
		return true;
	}
	

	private GridViewClientAdapter.DeleteListener listener = new  GridViewClientAdapter.DeleteListener() {
		@Override
		public void onDelete(int num) {
			// num is the grid position of the person to remove, who leaves the invitee ids too. The
			// adapter is refreshed with the same list.
			scheduleBean.invitees.remove(personItems.get(num).uid + "");
			personItems.remove(num);
			inviteAdapter.setRefresh(personItems);
		}
	};
	
	@Override
	protected void onActivityResult(int requestCode, final int resultCode,
			Intent data) {
		 // Only result code 1 is handled, and only for request code 3 from the invite screen.
		 if(resultCode==1){
			 switch (requestCode) {
				case 3:
					// The old invitees are cleared first. Each parsed person is inserted at
					// position 0, so the grid shows them in reverse order of the JSON array.
					personItems.clear();
					String json = data.getStringExtra("persons");
					StringBuffer sb = new StringBuffer();
					if (json != null && !json.isEmpty()) {
						try {
							JSONArray jsonArray = new JSONArray(json);
							for (int i = 0; i < jsonArray.length(); i++) {
								ScheduleBean.PersonItem item = scheduleBean.new PersonItem();
								item.uid = jsonArray.getJSONObject(i).getInt("uid");
								item.name = jsonArray.getJSONObject(i).getString("name");
								personItems.add(0, item); 
								sb.append(item.name+"，");
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
						if(scheduleBean.invitees == null){
							scheduleBean.invitees = new ArrayList<>();
						}
						// The invitee list is rebuilt from the "uids" extra, parsed by Gson into
						// the same list class the field already holds; the null check above
						// ensures getClass has a receiver.
						scheduleBean.invitees = gson.fromJson(data.getStringExtra("uids"), scheduleBean.invitees.getClass());
						inviteAdapter.setRefresh(personItems);
						// The names are joined with "，" and the last comma is cut off, as in
						// onStart.
						tv_invite.setText(sb.length() > 0 ? sb.substring(0, sb.length()-1) : "");
						
						// Level is 2 when there is at least one invitee, otherwise 1. Save works
						// it out the same way.
						scheduleBean.level = personItems.size()>0?2:1;
					}
					break;

				default:
					break;
				}	
		 }
	}
	
	
	/**
	 * Builds the repeat end-date popup once, from the same layout as the time popup with the hour,
	 * minute and chip rows hidden.
	 */
	private View getDataPickRepeat() {
		view = inflater.inflate(R.layout.datetime_popwindow, null);
		ll_pop_bottom = (LinearLayout)view.findViewById(R.id.pop_time_bottom);
		tv_cancle = (TextView)view.findViewById(R.id.tv_cancle);
		tv_submit = (TextView)view.findViewById(R.id.tv_submit);
		tv_submit.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// With no finished scroll, repeatChooseDate is null and the end date is today in
				// "yyyy-MM-dd".
				if(repeatChooseDate!=null){
					scheduleBean.cycleEndTime = repeatChooseDate;
				}else{
					scheduleBean.cycleEndTime = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
				}
				
				SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
				
				try {
					// The label shows the end date in "yyyy年M月d日" form; if parsing fails the label
					// keeps its old text and the popup still closes.
					tv_choose_repeat_time.setText("结束日期："+new SimpleDateFormat("yyyy年M月d日").format(dateFormat.parse(scheduleBean.cycleEndTime)));
				} catch (Exception e) {
				}
				repeatWindow.dismiss();
			}
		});
		tv_cancle.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				repeatWindow.dismiss();				
			}
		});
		
		// This popup shares the fields view, ll_pop_bottom, tv_submit and tv_cancle with
		// getDataPick. Building it points those fields at this layout. Its own hour and minute
		// wheels are hidden.
		year = (WheelView) view.findViewById(R.id.date);
		dateAdapterRepeat = new DateWheelAdapter(this, 1, 12, "%d");
		dateAdapterRepeat.initDate();
	    dateAdapterRepeat.setLabel("");
		year.setViewAdapter(dateAdapterRepeat);
		year.setCyclic(true);
		year.setVisibility(View.VISIBLE);
		year.addScrollingListener(scrollListenerRepeat);
		int rows = 5;
		year.setVisibleItems(rows);
		// The wheel starts on today; repeatChooseDate stays null until a scroll ends.
		year.setCurrentItem(dateAdapterRepeat.getIndex(LocalDate.now().toString("yyyy-MM-dd")));
		
		WheelView min = (WheelView) view.findViewById(R.id.min);
		min.setVisibility(View.GONE);

		WheelView sec = (WheelView) view.findViewById(R.id.sec);
		sec.setVisibility(View.GONE);
		
		ll_pop_bottom.setVisibility(View.GONE);
		return view;
	}

	private String repeatChooseDate;
    OnWheelScrollListener scrollListenerRepeat = new OnWheelScrollListener() {
        @Override
        public void onScrollingStarted(WheelView wheel) {
        }
        @Override
        public void onScrollingFinished(WheelView wheel) {
			// Stores the date item text, which submit parses as "yyyy-MM-dd".
			repeatChooseDate = dateAdapterRepeat.getItemText(year.getCurrentItem()).toString();
        }
    };
	
    /**
     * The repeat popup is created on the first call only and then reused, anchored to the bottom
     * of R.id.main like the time popup.
     */
    private void showPopwindowRepeat() {
		if(repeatWindow==null){
			repeatWindow = new PopupWindow(getDataPickRepeat(), LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			repeatWindow.setFocusable(true);  
			ColorDrawable dw = new ColorDrawable(0x00000000);  
			repeatWindow.setBackgroundDrawable(dw);
			repeatWindow.setAnimationStyle(R.style.mypopwindow_anim_style);
		}

		repeatWindow.showAtLocation((View) findViewById(R.id.main), Gravity.BOTTOM, 0, 0);
	}
    
}

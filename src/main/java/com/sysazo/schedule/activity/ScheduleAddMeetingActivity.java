/*
 * Builds one meeting entry from a form and posts it to the server. onCreate reads either a
 * ScheduleBean to copy or a ScheduleTypeBean from the Intent, then runs initView, initEvent,
 * initData and requesHttp in that order. The text, toggle, grid and picker listeners write
 * straight into the shared scheduleBean, and that bean is what save() sends. The dictionary
 * request fills dictBean, which the grids and the whole-day toggle read. One date picker and one
 * time picker are shared by several fields, and viewID records which field opened them. Group and
 * invitee picks come back through onActivityResult with request codes 2 and 3.
 */
package com.sysazo.schedule.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.fourmob.datetimepicker.date.DatePickerDialog;
import com.sysazo.bjcourt1.R;
import com.sysazo.schedule.BaseFragmentActivity;
import com.sysazo.schedule.BaseRequest;
import com.sysazo.schedule.adapter.HistoryAddressAdapter;
import com.sysazo.schedule.adapter.InvitePersonAdapter;
import com.sysazo.schedule.adapter.ScheduleDictAdapter;
import com.sysazo.schedule.bean.HistoryAddressBean;
import com.sysazo.schedule.bean.Refush;
import com.sysazo.schedule.bean.ScheduleBean;
import com.sysazo.schedule.bean.ScheduleDictBean;
import com.sysazo.schedule.bean.SelectPeopleBean;
import com.sysazo.schedule.bean.SubscirbeBean;
import com.sysazo.schedule.remind.AutoGetTodaySchedule;
import com.sysazo.schedule.request.HistoryAddressRequest;
import com.sysazo.schedule.request.ScheduleAddRequest;
import com.sysazo.schedule.request.ScheduleInitRequest;
import com.sysazo.schedule.util.CalendarUtil;
import com.sysazo.schedule.util.DateFormatUtil;
import com.sysazo.schedule.util.Loger;
import com.sysazo.schedule.util.ScheduleHelper;
import com.sysazo.schedule.util.StringUtil;
import com.sysazo.schedule.view.AlertDialog;
import com.sysazo.schedule.view.NoScrollGridView;
import com.sleepbot.datetimepicker.time.RadialPickerLayout;
import com.sleepbot.datetimepicker.time.TimePickerDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ScheduleAddMeetingActivity extends BaseFragmentActivity implements View.OnClickListener {
	private TextView titleTview					= null;
	private TextView siteTview					= null;
	private TextView contentTview					= null;
	private ToggleButton toggleButton 					= null;
	private TextView startDateTview					= null;
	private TextView startWeekTview					= null;
	private TextView startTimeTview					= null;
	private TextView endWeekTview					= null;
	private TextView endDateTview					= null;
	private TextView endTimeTview					= null;
	private RelativeLayout repeatLayout					= null;
	private TextView repeatDateTview					= null;
	private NoScrollGridView repeatNoScrollGridView		= null;
	private NoScrollGridView remindNoScrollGridView		= null;
	private NoScrollGridView rangNoScrollGridView		= null;
	private NoScrollGridView inviteNoScrollGridView		= null;
	
	private HistoryAddressBean historyAddressBean				= null;

	/**
	 * Stays null until the init request succeeds. The grid click handlers index its lists by the
	 * tapped position.
	 */
	private ScheduleDictBean dictBean			= null;
	
	private ScheduleBean scheduleBean			= null;
	/**
	 * Non-null only when the Intent carries a "scheduleBean" extra. Its type, title, content and
	 * site seed the new entry.
	 */
	private ScheduleBean copyScheduleBean		= null; 
	private SubscirbeBean.ScheduleTypeBean scheduleTypeBean	= null;
	private final DateFormatUtil dateFormatUtil = new DateFormatUtil();
	
	private ScheduleDictAdapter repeatAdapter		= null;
	private ScheduleDictAdapter remindAdapter		= null;
	private ScheduleDictAdapter rangAdapter			= null;
	private InvitePersonAdapter inviteAdapter		= null;
	
	/**
	 * Read only in initView, to give both pickers today's date and time as their starting values.
	 */
	private final Calendar calendar = Calendar.getInstance();
	private DatePickerDialog datePickerDialog = null;
	private TimePickerDialog timePickerDialog = null;
	/**
	 * Working calendar for the form. initData seeds it and then moves it one hour ahead for the
	 * end time. onDateSet sets only its date, so the week labels follow the picked day.
	 */
	private Calendar _calendar = Calendar.getInstance();
    private CalendarUtil calendarUtil = new CalendarUtil(_calendar);
	
	/**
	 * Id of the text view that last opened a shared picker. The date and time callbacks switch on
	 * it, and 0 matches none of their cases.
	 */
	private int viewID	= 0;
	/**
	 * Backs inviteAdapter. Its last entry is a placeholder with uid -1, and tapping it opens the
	 * organization picker.
	 */
	private List<ScheduleBean.PersonItem> personItems	= null;
	private List<String> selectPeopleUids;
	private SelectPeopleBean selectPeopleBean ;
	private final String TAG = ScheduleAddMeetingActivity.class.getSimpleName();
	private Bundle mBundle = null;
	private List<String> invitees = new ArrayList<String>();
	private String vrangeUIDS = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    setContentView(R.layout.schedule_add_meeting);
	    scheduleTypeBean = (SubscirbeBean.ScheduleTypeBean) getIntent().getSerializableExtra("scheduleTypeBean");
	    copyScheduleBean = (ScheduleBean) getIntent().getSerializableExtra("scheduleBean");
	    if (copyScheduleBean!=null) {
	    	scheduleTypeBean = new SubscirbeBean.ScheduleTypeBean();
	    	scheduleTypeBean.scheduleType = copyScheduleBean.scheduleType;
	    	scheduleTypeBean.scheduleSubType = copyScheduleBean.scheduleSubtype;
	    	scheduleTypeBean.itemName = "复制添加";
		}
		initHeader("返回", scheduleTypeBean.itemName, "保存");
	    initView();
	    initEvent();
	    initData();
		requesHttp();
	}

	@Override
    protected void initView() {
	    titleTview = (TextView) findViewById(R.id.titleTview);
	    siteTview = (TextView) findViewById(R.id.siteTview);
	    contentTview = (TextView) findViewById(R.id.contentTview);
	    toggleButton = (ToggleButton) findViewById(R.id.wholeDayRbtn);
	    startDateTview = (TextView) findViewById(R.id.startDateTview);
	    startWeekTview = (TextView) findViewById(R.id.startWeekTview);
	    startTimeTview = (TextView) findViewById(R.id.startTimeTview);
	    endWeekTview = (TextView) findViewById(R.id.endWeekTview);
	    endDateTview = (TextView) findViewById(R.id.endDateTview);
	    endTimeTview = (TextView) findViewById(R.id.endTimeTview);
	    repeatLayout = (RelativeLayout) findViewById(R.id.repeatLayout);
	    repeatDateTview = (TextView) findViewById(R.id.repeatDateTview);
	    repeatNoScrollGridView = (NoScrollGridView) findViewById(R.id.repeatGridView);
	    remindNoScrollGridView = (NoScrollGridView) findViewById(R.id.remindGridView);
	    rangNoScrollGridView = (NoScrollGridView) findViewById(R.id.rangGridView);
	    inviteNoScrollGridView = (NoScrollGridView) findViewById(R.id.inviteGridView);
		// Each picker is built once and reused by every date or time field, so it only starts at
		// the current date or time.
		datePickerDialog = DatePickerDialog.newInstance(onDateSetListener, calendar.get(Calendar.YEAR), 
												calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH)
												, true);
		timePickerDialog = TimePickerDialog.newInstance(onTimeSetListener, calendar.get(Calendar.HOUR_OF_DAY), 
												calendar.get(Calendar.MINUTE), false, false);
        // Returning false leaves the long click unconsumed.
        siteTview.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) { 
                initPopup( v);//显示历史地址列表
                return false;
            }

        });
    }

	/*
	 * 添加控件的监听事件
	 */
	private void initEvent() {
		// Text watchers also fire on setText. This is why initData creates scheduleBean before it
		// fills the copied title, content and site.
		titleTview.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				scheduleBean.title = s+""; 
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
			
			@Override
			public void afterTextChanged(Editable s) {}
		});
		siteTview.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				scheduleBean.site = s+"";
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
			
			@Override
			public void afterTextChanged(Editable s) {}
		});
		contentTview.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				scheduleBean.content = s+"";
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
			
			@Override
			public void afterTextChanged(Editable s) {}
		});
		startDateTview.setOnClickListener(this);
		startTimeTview.setOnClickListener(this);
		endDateTview.setOnClickListener(this);
		endTimeTview.setOnClickListener(this);
		repeatDateTview.setOnClickListener(this);
		toggleButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				scheduleBean.isWholeDay = isChecked ? 1 : 0;
				startTimeTview.setVisibility(isChecked ? View.GONE : View.VISIBLE);
				endTimeTview.setVisibility(isChecked ? View.GONE : View.VISIBLE);
				// The strings here are built the same way in onDateSet and onTimeSet, so switching
				// modes and then picking a date gives the same format.
				if (toggleButton.isChecked()) {
					// A whole-day start uses the server dictionary's wholeTime when the init
					// request has filled dictBean, and the shown start time otherwise. The end is
					// pinned to 23:59:00. Times use "yyyy-MM-dd HH:mm:ss".
					scheduleBean.startTime = startDateTview.getText()+" "+(dictBean != null ? dictBean.wholeTime : startTimeTview.getText())+":00";
					scheduleBean.endTime = endDateTview.getText()+" 23:59:00";
				} else {
					scheduleBean.startTime = startDateTview.getText()+" "+startTimeTview.getText()+":00";
					scheduleBean.endTime = endDateTview.getText()+" "+endTimeTview.getText()+":00";
				}
			}
		});
		// The repeat grid is single-choice: clearSelected runs and then only the tapped item is
		// marked. Item id 0 means no repeat, which empties both cycle dates and hides the
		// repeat-end row. For example, an item with id 2 sets iscycled to "2" and copies the start
		// date and the repeat-end date into the cycle fields.
		repeatNoScrollGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				repeatAdapter.clearSelected();
				ScheduleDictBean.ScheduleDictItem item = dictBean.repeatTypeList.get(position);
				item.isSelect = 1;
				repeatAdapter.notifyDataSetChanged();
				scheduleBean.iscycled = item.id+"";
				scheduleBean.cycleType = item.value;
				scheduleBean.cycleStartTime = item.id==0 ? "" : startDateTview.getText()+"";
				scheduleBean.cycleEndTime = item.id==0 ? "" : repeatDateTview.getText()+"";
				repeatLayout.setVisibility(item.id==0 ? View.GONE : View.VISIBLE);
			}
		});
		remindNoScrollGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Only the tapped item is marked, and its value becomes the reminder offset sent
				// with the entry.
				remindAdapter.clearSelected();
				ScheduleDictBean.ScheduleDictItem item = dictBean.remindTypeList.get(position);
				item.isSelect = 1;
				remindAdapter.notifyDataSetChanged();
				scheduleBean.alertBeforeStart = item.value;
			}
		});
		rangNoScrollGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@SuppressWarnings({ "unchecked", "rawtypes" })
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					rangAdapter.clearSelected();
					ScheduleDictBean.ScheduleDictItem item = dictBean.rangTypeList.get(position);
					item.isSelect = 1;
					rangAdapter.notifyDataSetChanged();
					// An item with id -1 opens the custom group picker. Any other item replaces
					// groupIDS with a one-element list holding its value, and stores its id as
					// vrangeType.
					if(item.id != -1){
						scheduleBean.groupIDS = new ArrayList();
						scheduleBean.groupIDS.add(item.value+"");
						scheduleBean.vrangeType = item.id;
						rangAdapter.setOtherName("");
					}else{
						Intent intent = new Intent();
						intent.setClass(ScheduleAddMeetingActivity.this, ScheduleSelectGroup3Activity.class);
						// When no group is chosen yet, the picker receives a null "scheduleBean".
						// Otherwise it receives the current bean. Earlier person picks are passed
						// only when the list is non-empty.
						if (scheduleBean.groupIDS == null || scheduleBean.groupIDS.size() ==0) {
							Bundle mBundle=new Bundle();
							mBundle.putSerializable("scheduleBean",null);
							if(selectPeopleBean != null && selectPeopleBean.list != null && selectPeopleBean.list.size()>0){
								mBundle.putSerializable("selectPeopleBean",selectPeopleBean);
							}
							intent.putExtras(mBundle);
							setResult(3, intent);
							startActivityForResult(intent, 2);
						}else {
							Bundle mBundle=new Bundle();
							mBundle.putSerializable("scheduleBean",scheduleBean);
							if(selectPeopleBean != null && selectPeopleBean.list != null && selectPeopleBean.list.size()>0){
								mBundle.putSerializable("selectPeopleBean",selectPeopleBean);
							}
							intent.putExtras(mBundle);
							setResult(3, intent);
							startActivityForResult(intent, 2);
						}
					}
			}
		});
		inviteNoScrollGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Only the uid -1 placeholder starts the organization picker with request code 3.
				// Taps on real invitees do nothing.
				ScheduleBean.PersonItem item = personItems.get(position);
				if (item.uid==-1) {
					Intent intent = new Intent();
					intent.setClass(ScheduleAddMeetingActivity.this, ScheduleOrganizationActivity.class);
					startActivityForResult(intent, 3);
				}
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Both pickers report a completed pick with result code 1. Any other code leaves the form
		// unchanged.
		if (resultCode!=1) {
			return;
		}
		switch (requestCode) {
		case 2:
			String groups = data.getStringExtra("groups");
			String group_names = data.getStringExtra("groups_names");
			selectPeopleBean = (SelectPeopleBean) data.getSerializableExtra("select_people");
			// Emptied before refilling, so a new pick replaces the earlier one instead of adding
			// to it.
			selectPeopleUids.clear();
			if(selectPeopleBean != null && selectPeopleBean.list != null && selectPeopleBean.list.size()>0){
				for(int i=0;i<selectPeopleBean.list.size();i++){
					// Picked uids are collected in selectPeopleUids, which lives for the whole
					// activity. It is emptied before each pick.
					selectPeopleUids.add(selectPeopleBean.list.get(i).uid+"");
				}
				// gson comes from the base activity. The JSON text is logged, and the list itself
				// is stored on the bean.
				vrangeUIDS = gson.toJson(selectPeopleUids);
				scheduleBean.vrangeUIDS = selectPeopleUids;
				Loger.e("","---------"+vrangeUIDS);
			}
			// vrangeType 3 marks a custom range. The JSON array of group ids is read into the same
			// class as the current groupIDS list.
			if (groups != null && !groups.isEmpty()) {
				scheduleBean.vrangeType = 3;
				scheduleBean.groupIDS = gson.fromJson(groups, scheduleBean.groupIDS.getClass());
			} 
			if(!StringUtil.isEmpty(group_names)){
				try {
					JSONArray jsonArray = new JSONArray(group_names);
					// Picks the label for the custom grid cell. More than one name gives the first
					// fixed label and an empty array gives the second. A single name is shown as
					// it is, so ["A"] shows "A".
					rangAdapter.setOtherName(jsonArray.length()>1 ? "部分可见" : jsonArray.length() ==0? "其他小组" : jsonArray.getString(0));
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			break;
		case 3:
			// Clears the placeholder as well. Each parsed person goes in at index 0, so the order
			// is reversed: [a, b] becomes [b, a]. The placeholder is then appended after them.
			personItems.clear();
			String personIds = data.getStringExtra("persons");
			if (personIds != null && !personIds.isEmpty()) {
				try {
					JSONArray jsonArray = new JSONArray(personIds);
					for (int i = 0; i < jsonArray.length(); i++) {
						ScheduleBean.PersonItem item = scheduleBean.new PersonItem();
						item.uid = jsonArray.getJSONObject(i).getInt("uid");
						item.name = jsonArray.getJSONObject(i).getString("name");
						personItems.add(0, item);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// Invitees are replaced by the "uids" extra, parsed into the same list class.
				scheduleBean.invitees = gson.fromJson(data.getStringExtra("uids"), scheduleBean.invitees.getClass());
				personItems.add(scheduleBean.new PersonItem(-1, "", ""));
				inviteAdapter.setRefresh(personItems);
				// The placeholder was just appended, so size is at least 1 and level is set to 2
				// here.
				scheduleBean.level = personItems.size()>0 ? 2 : 1;
			}
			break;
		}
	}
	
	@Override
	protected void initData() {
		// Created here because onActivityResult and the invite adapter use these lists.
		selectPeopleUids = new ArrayList<String>();
		personItems = new ArrayList<ScheduleBean.PersonItem>();
		String uid = cache.getUid(this);
		// Created before the setText calls below, so the text watchers have a bean to write into.
		// The copied fields are also set directly.
		scheduleBean = new ScheduleBean();
	    if (copyScheduleBean!=null) {
	    	scheduleBean.title = copyScheduleBean.title;
	    	scheduleBean.content = copyScheduleBean.content;
	    	scheduleBean.site = copyScheduleBean.site;
		}
		scheduleBean.courtId = cache.getCourtId(this);
		scheduleBean.creatorName = cache.getUname(this);
		scheduleBean.creatorUid = uid;
		scheduleBean.deptIDS = new ArrayList<String>();
		scheduleBean.invitees = new ArrayList<String>();
		scheduleBean.groupIDS = new ArrayList<String>();
		// Default level. onActivityResult sets it again after an invitee pick.
		scheduleBean.level = 2;
		scheduleBean.ownerUid = uid;
		scheduleBean.scheduleType = scheduleTypeBean.scheduleType;
		scheduleBean.scheduleSubtype = scheduleTypeBean.scheduleSubType;
		scheduleBean.ownerUid = uid;
		scheduleBean.sourceUid= uid;
		scheduleBean.sourceName= cache.getUname(this);
		scheduleBean.uid = uid;
		
		// The three dictionary adapters start empty and are filled by requesHttp when the server
		// answers.
		repeatAdapter = new ScheduleDictAdapter(this, null);
		remindAdapter = new ScheduleDictAdapter(this, null);
		rangAdapter = new ScheduleDictAdapter(this, null);
		inviteAdapter = new InvitePersonAdapter(this, personItems);
		if (copyScheduleBean!=null) {
			titleTview.setText(copyScheduleBean.title);
			contentTview.setText(copyScheduleBean.content);
			siteTview.setText(copyScheduleBean.site);
		}
		repeatNoScrollGridView.setAdapter(repeatAdapter);
		remindNoScrollGridView.setAdapter(remindAdapter);
		rangNoScrollGridView.setAdapter(rangAdapter);
		inviteNoScrollGridView.setAdapter(inviteAdapter);
		


		try {
			// A "date" extra in yyyy-MM-dd sets the day, and the hour and minute come from now.
			// For day D at 09:30 the start is D 09:30 and the end is D 10:30. If parsing fails,
			// the exception is caught and _calendar keeps the time it was built with.
			if(!StringUtil.isEmpty(getIntent().getStringExtra("date"))){
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
				Date date = sdf.parse(getIntent().getStringExtra("date"));
				_calendar.setTimeInMillis(date.getTime());
				Calendar tempCalendar = Calendar.getInstance();
				tempCalendar.setTimeInMillis(System.currentTimeMillis());
				_calendar.set(Calendar.HOUR_OF_DAY, tempCalendar.get(Calendar.HOUR_OF_DAY));
				_calendar.set(Calendar.MINUTE, tempCalendar.get(Calendar.MINUTE));
			}else{
				_calendar.setTimeInMillis(System.currentTimeMillis());
			}
 		} catch (Exception e) {
			e.printStackTrace();
		}
		repeatDateTview.setText(dateFormatUtil.getDate(_calendar.getTime(), "yyyy-MM-dd"));
		startDateTview.setText(dateFormatUtil.getDate(_calendar.getTime(), "yyyy-MM-dd"));
		startWeekTview.setText(CalendarUtil.getWeek(_calendar));
		startTimeTview.setText(dateFormatUtil.getDateTime(_calendar.getTime(), "HH:mm"));
		// Adding one hour can cross midnight. A 23:30 start gives an end on the next day at 00:30,
		// and the end date and weekday follow.
		_calendar.add(Calendar.HOUR_OF_DAY, 1);
		endDateTview.setText(dateFormatUtil.getDate(_calendar.getTime(), "yyyy-MM-dd"));
		endWeekTview.setText(CalendarUtil.getWeek(_calendar));
		endTimeTview.setText(dateFormatUtil.getDate(_calendar.getTime(), "HH:mm"));
		// Both times take the "yyyy-MM-dd HH:mm:ss" form, with the seconds fixed at 00.
		scheduleBean.startTime = startDateTview.getText()+" "+startTimeTview.getText()+":00";
		scheduleBean.endTime = endDateTview.getText()+" "+endTimeTview.getText()+":00";
		// The invite grid starts with only the placeholder cell.
		personItems.add(scheduleBean.new PersonItem(-1, "", ""));
		
	}

	@Override
	protected void requesHttp() {
		// Fetches the repeat, reminder and range dictionaries for this court and user.
		ScheduleInitRequest request = new ScheduleInitRequest(this);
		request.courtId = cache.getCourtId(this);
		request.uid = cache.getUid(this);
		request.token = cache.getToken(this);
		request.setHttpCmdBack(new BaseRequest.HttpCmdBack() {
			@Override
			public void onSuccess(Header[] headers, JSONObject json) {
				dictBean = gson.fromJson(json.toString(), ScheduleDictBean.class);
				if (dictBean!=null) {
					repeatAdapter.setRefresh(dictBean.repeatTypeList);
					if(dictBean.remindTypeList!=null){
						// The first reminder item the server marks as selected becomes the default
						// offset, so the entry has a value before any tap.
						for (ScheduleDictBean.ScheduleDictItem item : dictBean.remindTypeList) {
							if (item.isSelect==1) {
								scheduleBean.alertBeforeStart = item.value;
								break;
							}
						}
					}
					remindAdapter.setRefresh(dictBean.remindTypeList);
					rangAdapter.setRefresh(dictBean.rangTypeList);
				}
			}
			// On failure nothing is changed. dictBean stays null and the grids stay empty.
			@Override
			public void onFailure(Header[] headers, byte[] responseBody, Throwable error) {}
		});
		request.startRequest();
	}
	
	/*
	 * 添加日程，处理返回结果
	 */
	private void save() {
		// When ScheduleHelper.isMeetEmpty returns true, nothing is sent.
		if (ScheduleHelper.isMeetEmpty(this, scheduleBean)) {
			return;
		}
		ScheduleAddRequest request = new ScheduleAddRequest(this);
		// The whole entry is sent as the text that scheduleBean.toString() produces.
		request.json = scheduleBean.toString();
		request.uid = cache.getUid(this);
		request.token = cache.getToken(this);
		request.setHttpCmdBack(new BaseRequest.HttpCmdBack() {
			@Override
			public void onSuccess(Header[] headers, JSONObject json) {
				new AlertDialog(ScheduleAddMeetingActivity.this).builder()
						.setTitle("提示")
						.setMsg("日程添加成功！是否继续添加日程？")
						.setCancelable(false)
						.setNegativeButton("退出", new View.OnClickListener() {
							@Override
							public void onClick(View arg0) {
								// Refush.isRefush is set before finish(), so the flag is already
								// raised when the activity closes.
								Refush.isRefush = true;
								finish();
							}
						})
						.setPositiveButton("继续添加", new View.OnClickListener() {
							@Override
							public void onClick(View arg0) {
								// Continuing clears only the title, site and content. The times,
								// repeat, reminder, range and invitees carry over into the next
								// entry.
								scheduleBean.content = "";
								scheduleBean.site = "";
								scheduleBean.title = "";
								titleTview.setText("");
								siteTview.setText("");
								contentTview.setText("");
								vrangeUIDS="";
							}
						})
						.show();
			}
			@Override
			public void onFailure(Header[] headers, byte[] responseBody, Throwable error) {}
		});
		request.startRequest();
		// Runs as soon as the request starts, without waiting for its answer.
		AutoGetTodaySchedule.setIsStart(true);
	}

	@Override
	public void onClick(View v) {
		// The base class handles its header clicks first. save_btn is matched here as well.
		super.onClick(v);
		switch (v.getId()) {
		case R.id.startDateTview:
			datePickerDialog.setVibrate(true);
			datePickerDialog.setCloseOnSingleTapDay(false);
			datePickerDialog.show(getSupportFragmentManager(), "datePickerDialog");
			// viewID is set after show(). The callback runs only when the user picks a value, so
			// it always sees the new id.
			viewID = R.id.startDateTview;
			break;
		case R.id.startTimeTview:
			timePickerDialog.setVibrate(true);
			timePickerDialog.setCloseOnSingleTapMinute(false);
			timePickerDialog.show(getSupportFragmentManager(), "timePickerDialog");
			viewID = R.id.startTimeTview;
			break;
		case R.id.endDateTview:
			datePickerDialog.setVibrate(true);
			datePickerDialog.setCloseOnSingleTapDay(false);
			datePickerDialog.show(getSupportFragmentManager(), "datePickerDialog");
			viewID = R.id.endDateTview;
			break;
		case R.id.endTimeTview:
			timePickerDialog.setVibrate(true);
			timePickerDialog.setCloseOnSingleTapMinute(false);
			timePickerDialog.show(getSupportFragmentManager(), "timePickerDialog");
			viewID = R.id.endTimeTview;
			break;
		case R.id.repeatDateTview:
			datePickerDialog.setVibrate(true);
			datePickerDialog.setCloseOnSingleTapDay(false);
			datePickerDialog.show(getSupportFragmentManager(), "datePickerDialog");
			viewID = R.id.repeatDateTview;
			break;
		case R.id.save_btn:
			save();
			break;
		}
	}
	
	private DatePickerDialog.OnDateSetListener onDateSetListener = new DatePickerDialog.OnDateSetListener() {

		@Override
		public void onDateSet(DatePickerDialog d, int year, int month, int day) {
			// The picker's month is zero-based. It is raised for the display text and lowered
			// again for Calendar.set. Year y, month 2, day 5 gives "y-03-05".
			month++;
			String date = year+"-"+(month<10 ? "0"+month : month)+"-"+(day<10 ? "0"+day : day);
			// Only the date part of _calendar changes. Its time of day is kept.
			_calendar.set(year, month-1, day);
			Loger.e("tag", year+" "+month+" "+day);
			switch (viewID) {
			case R.id.startDateTview:
				startDateTview.setText(date);
				startWeekTview.setText(CalendarUtil.getWeek(_calendar));
				if (toggleButton.isChecked()) {
					scheduleBean.startTime = startDateTview.getText()+" "+(dictBean != null ? dictBean.wholeTime : startTimeTview.getText())+":00";
				} else {
					scheduleBean.startTime = date+" "+startTimeTview.getText()+":00";
				}
				// The cycle start follows the start date whether or not a repeat item is chosen.
				scheduleBean.cycleStartTime = startDateTview.getText()+"";
				break;
			case R.id.endDateTview:
				endDateTview.setText(date);
				endWeekTview.setText(CalendarUtil.getWeek(_calendar));
				if (toggleButton.isChecked()) {
					scheduleBean.endTime = endDateTview.getText()+" 23:59:00";
				} else {
					scheduleBean.endTime = date+" "+endTimeTview.getText()+":00";
				}
				break;
			case R.id.repeatDateTview:
				// The cycle end is updated only from the repeat-end field.
				scheduleBean.cycleEndTime = date;
				repeatDateTview.setText(date);
				break;
			default:
				break;
			}
		}
	};
	
	private TimePickerDialog.OnTimeSetListener onTimeSetListener = new TimePickerDialog.OnTimeSetListener() {

		@Override
		public void onTimeSet(RadialPickerLayout view, int hourOfDay,
				int minute) {
			// Pads both parts to two digits: 9 and 5 give "09:05".
			String time = (hourOfDay<10 ? "0"+hourOfDay : hourOfDay)+":"
							+(minute<10 ? "0"+minute : minute);
			switch (viewID) {
			case R.id.startTimeTview:
				startTimeTview.setText(time);
				scheduleBean.startTime = startDateTview.getText() + " " + time+":"+"00";
				break;
			case R.id.endTimeTview:
				endTimeTview.setText(time);
				scheduleBean.endTime = endDateTview.getText() + " " + time+":"+"00";
				break;
			default:
				break;
			}
		}
	};


	/**
	 * The popup and its views are built on first use and then kept.
	 */
	private PopupWindow addressPopup = null;
	private HistoryAddressAdapter addressAdapter;
	private ListView addressListView;
	private LinearLayout addressLayout;
	/**
	 * 初始化POPUP历史地址
	 * 
	 */
	private void initPopup(View _view) {
		// The layout is inflated only once. After that, each long press only refreshes the address
		// list.
		if (addressPopup == null) {
			LayoutInflater mLayoutInflater = (LayoutInflater) getApplicationContext()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View v = mLayoutInflater.inflate(R.layout.address_select, null);
			addressListView = (ListView) v.findViewById(R.id.addressListView);
            addressLayout = (LinearLayout) v.findViewById(R.id.addressLayout);
			addressPopup = new PopupWindow(v, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, true);
		}
		// A new history request is sent on every long press. The popup is shown right away, and
		// its list is filled when the answer arrives.
		HistoryAddressRequest request = new HistoryAddressRequest(this);
		request.uid = cache.getUid(this);
		request.token = cache.getToken(this);
		request.setHttpCmdBack(new BaseRequest.HttpCmdBack() {
			@Override
			public void onSuccess(Header[] headers, JSONObject json) {
				historyAddressBean = gson.fromJson(json.toString(), HistoryAddressBean.class);
				// The adapter and item listener are set only when the server returns at least one
				// address.
				if (historyAddressBean != null&& historyAddressBean.list.size() > 0) {
					addressAdapter = new HistoryAddressAdapter(
							ScheduleAddMeetingActivity.this,historyAddressBean);
					addressListView.setAdapter(addressAdapter);
					addressListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
							// Setting the site text fires its watcher, so scheduleBean.site is
							// updated too.
							siteTview.setText(historyAddressBean.list.get(position));
							addressPopup.dismiss();
						}
					});
				}

			}
			@Override
			public void onFailure(Header[] headers, byte[] responseBody,Throwable error) {
				Loger.e("", "onFailure");
			}
		});
		request.startRequest();
		// With a background set and outside touch enabled, a touch outside the popup dismisses it.
		addressPopup.setBackgroundDrawable(new BitmapDrawable());
		addressPopup.setFocusable(true); 
		addressPopup.setOutsideTouchable(true);
		addressPopup.update();
		addressPopup.showAtLocation(_view, Gravity.CENTER, 0,_view.getHeight());
	}
	
	
}

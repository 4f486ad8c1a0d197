/*
 * Edits one existing anniversary on an Android screen. The id from the launching intent is sent in
 * a detail request, and the reply fills the views and builds the shared BirthdayBean that every
 * later edit writes into. A popup with a date wheel, an hour wheel and a ten-minute wheel sets the
 * date and the reminder time. The reminder offset comes back from ScheduleRepeatActivity and is
 * kept in step through IntentForResultDictBean.scheduleBean in onStart. Saving posts the bean as
 * JSON; on success, the chosen date and time minus the offset in minutes becomes an AlarmManager
 * broadcast to RemindReceive, and the screen closes.
 */
package com.sysazo.schedule.activity;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.inputmethod.InputMethodManager;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.byl.datepicker.wheelview.OnWheelScrollListener;
import com.byl.datepicker.wheelview.WheelView;
import com.byl.datepicker.wheelview.adapter.DateWheelAdapter;
import com.byl.datepicker.wheelview.adapter.NumericWheelAdapter;
import com.byl.datepicker.wheelview.adapter.SecNumericWheelAdapter;
import com.sysazo.bjcourt1.R;
import com.sysazo.schedule.BaseActivity;
import com.sysazo.schedule.BaseRequest;
import com.sysazo.schedule.bean.BirthdayBean;
import com.sysazo.schedule.bean.BirthdayDetailBean;
import com.sysazo.schedule.bean.IntentForResultDictBean;
import com.sysazo.schedule.cache.SharePreferencesCache;
import com.sysazo.schedule.remind.RemindReceive;
import com.sysazo.schedule.request.AddBirthdayRequest;
import com.sysazo.schedule.request.BirthdayDetailRequest;
import com.sysazo.schedule.request.DeleteBirthdayRequest;
import com.sysazo.schedule.util.Loger;
import com.sysazo.schedule.util.ToastUtils;
import com.sysazo.schedule.view.MyAlertDialog;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

import org.apache.http.Header;
import org.joda.time.LocalDate;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 纪念日编辑页面
 * 
 */
public class ScheduleEditBirthdayActivity extends BaseActivity{

	protected static final String Tag = ScheduleEditBirthdayActivity.class.getSimpleName();

	private WheelView	year;
	private WheelView	month;
	private WheelView	day, min, sec;
	private PopupWindow	repeatWindow;
	private EditText	title_eview;
	private TextView	date_eview;
	private TextView	remind_tview;
	private TextView	tv_cancle, tv_submit;
	private LinearLayout	ll_pop_bottom;
	/**
	 * Id of the record to edit, taken from the intent; it is 0 when the extra is absent and is
	 * sent as text in the detail request.
	 */
	private int			id		= 0;

	/**
	 * Static, so every instance of this screen shares it; initData replaces it with a fresh bean
	 * built from the detail, and save and the event toggle return early while it is null.
	 */
	public static BirthdayBean	birthdayBean	= null;
	private BirthdayDetailBean	birthdayDetail	= null;
	private ImageView save_btn;
	private TextView delimageButton;
	private View view;
	private ToggleButton event_btn;
	private int isEvent;
	private String	birthdayTime	= null;
	/**
	 * Set only when a wheel scroll finishes, as "<date> HH:mm:00"; save uses its time part when
	 * set, and otherwise reads the wheels or the stored default time.
	 */
	private String  chooseDate;
	private SharePreferencesCache	spCache	= new SharePreferencesCache();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.birthday_add1);
		Intent intent = getIntent();
		id = intent.getIntExtra("id", 0);
		isEvent = intent.getIntExtra("isEvent", 0);
		birthdayTime = getIntent().getStringExtra("birthdayTime");
		initHeader("返回", "纪念日", "保存");
		initView();
		// The views must exist before the request, because its success callback fills them through
		// initData.
		birthdayDetail();
	}

	private void birthdayDetail() {
		BirthdayDetailRequest request = new BirthdayDetailRequest(this);
		request.courtId = cache.getCourtId(this);
		request.uid = cache.getUid(this);
		request.token = cache.getToken(this);
		request.id = id + "";
		request.setHttpCmdBack(new BaseRequest.HttpCmdBack() {
			@Override
			public void onSuccess(Header[] headers, JSONObject json) {
				try {
					// If the reply has no "birthday" object, the exception is logged and json
					// stays the whole reply, which is then read as the detail.
					json=json.getJSONObject("birthday");
				} catch (JSONException e) {
					e.printStackTrace();
					Log.e("try_err", "json解析异常");
				}
					birthdayDetail=gson.fromJson(json.toString(), BirthdayDetailBean.class);
					Log.e("su------>", json.toString());
					// initData runs only here, so birthdayBean stays null and save does nothing
					// until the server answers; the failure callback changes nothing.
					initData();
			}
			@Override
			public void onFailure(Header[] headers, byte[] responseBody, Throwable error) {
			}
		});
		request.startRequest();
	}

	@Override
	protected void initView() {
		title_eview = (EditText) findViewById(R.id.title_eview);
		date_eview = (TextView) findViewById(R.id.date_eview);
		delimageButton = (TextView) findViewById(R.id.delimageButton);
		remind_tview = (TextView) findViewById(R.id.remind_tview);
		date_eview = (TextView) findViewById(R.id.date_eview);
		ll_pop_bottom = (LinearLayout) findViewById(R.id.pop_time_bottom);
		save_btn = (ImageView) findViewById(R.id.save_tview);
		event_btn = (ToggleButton) findViewById(R.id.event_btn);
		// The initial state comes from the intent extra; the listener below writes into
		// birthdayBean only after the detail has built it.
		event_btn.setChecked(isEvent==1 ? true:false);
		event_btn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if (birthdayBean == null) {
					return;
				}
				if (isChecked) {
					// Stored as the text "1" or "0", the same form initData uses.
					birthdayBean.isEvent = "1";
				} else {
					birthdayBean.isEvent = "0";
				}
			}
		});
		save_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				save();
			}
		});
		date_eview.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showPopwindowRepeat();
			}
		});
		remind_tview.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, ScheduleRepeatActivity.class);
				intent.putExtra("isRemind", true);
				// Request code 0; the answer is read in onActivityResult, which acts only on
				// result code 1.
				startActivityForResult(intent, 0);
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// ScheduleRepeatActivity answers with result code 1. The values are also written to the
		// shared scheduleBean so the copy made in onStart keeps them.
		if (resultCode == 1) {
			remind_tview.setText(data.getStringExtra("mark"));
			birthdayBean.alertBeforeStart = data.getStringExtra("value");
			IntentForResultDictBean.scheduleBean.alertBeforeStart = data.getStringExtra("value");
			IntentForResultDictBean.scheduleBean.twoAlertBeforeStart = data.getStringExtra("value2");
		}
	}

	@Override
	protected void initData() {
		// The detail's dictionary goes into the shared static holder.
		IntentForResultDictBean.dictBean=birthdayDetail.scheduleDictBean;
		title_eview.setText(birthdayDetail.birthdayName);
		try{
			remind_tview.setText(birthdayDetail.remindTime);
		}catch(Exception e){
		}
		try {
			// The stored date is expected as yyyy-MM-dd and shown as month and day, e.g.
			// "1990-05-01" becomes "05月01日"; text in another form only logs a trace and leaves the
			// date view unchanged.
			date_eview.setText(new SimpleDateFormat("MM月dd日").format(
					new SimpleDateFormat("yyyy-MM-dd").
						parse(birthdayDetail.birthday)));
		} catch (ParseException e) {
			e.printStackTrace();
		}
		birthdayBean = new BirthdayBean();
		birthdayBean.creatorUid = cache.getUid(mContext);
		birthdayBean.id = birthdayDetail.id;
		birthdayBean.isLunar = birthdayDetail.isLunar;
		birthdayBean.ownerName = birthdayDetail.birthdayName;
		birthdayBean.ownerUid = birthdayDetail.birthdayId;
		// Holds the yyyy-MM-dd date; save copies this field into birthdayText, so it is the date
		// sent unless the picker's submit overwrites it.
		birthdayBean.birthdayLunarText = birthdayDetail.birthday;
		birthdayBean.alertBeforeStart = birthdayDetail.remindCode;
		// Also written to the shared scheduleBean, because onStart copies the alert from there
		// back into the bean.
		IntentForResultDictBean.scheduleBean.alertBeforeStart = birthdayDetail.remindCode;
		birthdayBean.isEvent = birthdayDetail.isEvent + "";
		birthdayBean.startTimeText = birthdayDetail.startTime;
		birthdayBean.level = 1;
		birthdayBean.source = 2;
	}

	@Override
	protected void requesHttp() {
		// The base class hook here just opens the date and time picker.
		showPopwindowRepeat();
	}
	
	
	
	
	private void DeleteBirthday(final int id){
		MyAlertDialog alert=new MyAlertDialog(mContext, "提示", "确定要删除吗?", new MyAlertDialog.ClickCallback() {
			@Override
			public void onOkCallBack() {
				deleteRequest(id);
			}
		});
		alert.show();
	}
	
	//删除
	private void deleteRequest(int id){
		// Sends the id with the court, uid and token from the cache, the same credentials the
		// detail and save requests carry.
		DeleteBirthdayRequest request = new DeleteBirthdayRequest(mContext);
		request.courtId = cache.getCourtId(mContext);
		request.uid = cache.getUid(mContext);
		request.token = cache.getToken(mContext);
		request.id = id;
		request.setHttpCmdBack(new BaseRequest.HttpCmdBack() {
			@Override
			public void onSuccess(Header[] headers, JSONObject json) {
				Toast.makeText(mContext, "删除生日成功!", Toast.LENGTH_SHORT).show();
			}
			@Override
			public void onFailure(Header[] headers, byte[] responseBody, Throwable error) {
			}
		});
		request.startRequest();
	}

	@Override
	protected void onStart() {
		super.onStart();
		if (birthdayBean != null) {
			// Runs on each return to the screen, including after ScheduleRepeatActivity closes, so
			// the bean takes the alerts held in the shared scheduleBean.
			birthdayBean.alertBeforeStart = IntentForResultDictBean.scheduleBean.alertBeforeStart;
			birthdayBean.twoAlertBeforeStart = IntentForResultDictBean.scheduleBean.twoAlertBeforeStart;
			if (birthdayBean.alertBeforeStart != null
					&& !birthdayBean.alertBeforeStart.isEmpty()) {
				// "-1" reads as no reminder, "0" as on time, and any other value as minutes ahead,
				// e.g. "30" shows "提前30分钟"; a null or empty value keeps the current text.
				if ("-1".equals(birthdayBean.alertBeforeStart)) {
					remind_tview.setText("不提醒");
				} else if ("0".equals(birthdayBean.alertBeforeStart)) {
					remind_tview.setText("准时提醒");
				} else {
					remind_tview.setText("提前" + birthdayBean.alertBeforeStart+ "分钟");
				}
			}

		}
	}

	/**
	 * 显示popupwindow 选择时间
	 */
	private void showPopwindowRepeat() {
		try {
			InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
			// getCurrentFocus can be null when nothing has focus; the resulting exception is only
			// logged and the popup still opens.
			imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
		} catch (Exception e) {
			Loger.e("InputMethodManager", e.getMessage() + "");
		}
		// Built once and reused, so wheel positions and listeners persist between openings.
		if (repeatWindow == null) {
			repeatWindow = new PopupWindow(getDataPickRepeat(),LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			repeatWindow.setFocusable(true);
			ColorDrawable dw = new ColorDrawable(0);
			repeatWindow.setBackgroundDrawable(dw);
			repeatWindow.setAnimationStyle(R.style.mypopwindow_anim_style);
		}
		repeatWindow.showAtLocation((View) findViewById(R.id.birhtdayTview),
				Gravity.BOTTOM, 0, 0);
	}


	private WheelView dateWheelView=null;
	
	private DateWheelAdapter dateAdapter=null;

	OnWheelScrollListener scrollListener = new OnWheelScrollListener() {
		public void onScrollingStarted(WheelView wheel) {
		}
		public void onScrollingFinished(WheelView wheel) {
		 // Rebuilds the text from all three wheels whenever any scroll ends: the date item text, a
		 // zero-padded hour, then the minute index times ten; e.g. hour item 9 and minute item 3
		 // give "<date> 09:30:00".
		 chooseDate=	new StringBuilder().append(dateAdapter.getItemText(dateWheelView.getCurrentItem())).append(min.getCurrentItem() < 10 ? 
							" 0"+min.getCurrentItem() : " "+min.getCurrentItem())
					.append(":")
					.append(sec.getCurrentItem() * 10 < 10 ? "0"+ sec.getCurrentItem() * 10 : sec.getCurrentItem() * 10 )
					.toString()+":00";
		 endDate=chooseDate;
		Loger.e("onScrollingFinished",chooseDate);
		}
	};
	
	private View getDataPickRepeat() {
		Calendar c = Calendar.getInstance();
		// Holds the current hour of day, and curSec holds the current minute; they seed the hour
		// wheel and the ten-minute wheel below.
		int curMin = c.get(Calendar.HOUR_OF_DAY);
		int curSec = c.get(Calendar.MINUTE);
		view = View.inflate(mContext, R.layout.datetime_popwindow, null);
		ll_pop_bottom = (LinearLayout) view.findViewById(R.id.pop_time_bottom);
		tv_cancle = (TextView) view.findViewById(R.id.tv_cancle);
		tv_submit = (TextView) view.findViewById(R.id.tv_submit);//确定按钮
		tv_cancle.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				repeatWindow.dismiss();
			}
		});
		tv_submit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The item text must be an ISO date for LocalDate.parse. The same text goes into
				// both birthday fields, while the hour and minute are read from the wheels at save
				// time.
				org.joda.time.LocalDate localDate = org.joda.time.LocalDate.parse(""+ dateAdapter.getItemText(dateWheelView.getCurrentItem()));
				date_eview.setText(localDate.toString("MM月dd日")); 
				birthdayBean.birthdayText = ""+ dateAdapter.getItemText(dateWheelView.getCurrentItem());
				birthdayBean.birthdayLunarText = ""+ dateAdapter.getItemText(dateWheelView.getCurrentItem());
				if (repeatWindow != null && repeatWindow.isShowing()) {
					repeatWindow.dismiss();
				}
			}
		});
		
		dateWheelView=(WheelView) view.findViewById(R.id.date);
		dateAdapter=new DateWheelAdapter(mContext,1,12,"%d");//默认显示12个月
		dateAdapter.initDate();
		dateAdapter.setLabel("");
		dateWheelView.setViewAdapter(dateAdapter);
		dateWheelView.setCyclic(true);
		dateWheelView.setVisibility(View.VISIBLE);
		dateWheelView.addScrollingListener(scrollListener);
		
		// Starts on today's entry, found by its yyyy-MM-dd text.
		dateWheelView.setCurrentItem(dateAdapter.getIndex(LocalDate.now().toString("yyyy-MM-dd")));

		min = (WheelView) view.findViewById(R.id.min);
		NumericWheelAdapter minAdapter = new NumericWheelAdapter(mContext, 0, 23 , "%d");
		minAdapter.setLabel("时");
		min.setViewAdapter(minAdapter);
		min.setCyclic(true);
		min.addScrollingListener(scrollListener);
		sec = (WheelView) view.findViewById(R.id.sec);
		// Each index of this wheel counts as ten minutes in the scroll listener and in save.
		SecNumericWheelAdapter secAdapter = new SecNumericWheelAdapter(mContext, 1, 60, "%d");
		secAdapter.setLabel("分");

		sec.setViewAdapter(secAdapter);
		sec.setCyclic(true);
		sec.addScrollingListener(scrollListener);
		int rows = 5;
		dateWheelView.setVisibleItems(rows);
		min.setVisibleItems(rows);
		sec.setVisibleItems(rows);
		min.setCurrentItem(curMin);
		// The minute is divided by ten for the index, e.g. minute 47 selects index 4, which is
		// read back as 40 minutes.
		sec.setCurrentItem(curSec / 10);
		return view;
	}

	/**
	 * Sizes the day wheel to the month length from getDay, e.g. year 2023 and month 2 give days 1
	 * to 28.
	 */
	private void initDay(int arg1, int arg2) {
		NumericWheelAdapter numericWheelAdapter = new NumericWheelAdapter(
				mContext, 1, getDay(arg1, arg2), "%d");
		numericWheelAdapter.setLabel("日");
		day.setViewAdapter(numericWheelAdapter);
	}

	private int getDay(int year, int month) {
		int day = 30;
		boolean flag = false;
		// A year divisible by 4 counts as leap and gives February 29 days; months 4, 6, 9 and 11
		// fall to the default of 30.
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
			day = flag ? 29 : 28;
			break;
		default:
			day = 30;
			break;
		}
		return day;
	}

	public void save() {
		if (birthdayBean == null) {
			return;
		}
		AddBirthdayRequest request = new AddBirthdayRequest(mContext);
		// A blank or whitespace-only title sends nothing and only shows a toast.
		if(title_eview.getText()!=null&&!"".equals(title_eview.getText().toString().trim())){
			// The owner uid is sent empty on every save; the title is the one shown.
			birthdayBean.ownerUid = "";
			birthdayBean.ownerName = title_eview.getText().toString().trim();
			// The date sent is whatever birthdayLunarText holds: the picked wheel date after a
			// submit, otherwise the shown (solar) birthday of the detail.
			birthdayBean.birthdayText = birthdayBean.birthdayLunarText;
			
			request.courtId = cache.getCourtId(mContext);
			// gson serialises the whole bean, so every field set by initData, onStart, the toggle
			// and the picker is sent.
			request.json = gson.toJson(birthdayBean);
			request.uid = cache.getUid(mContext);
			request.token = cache.getToken(mContext);
			request.setHttpCmdBack(new BaseRequest.HttpCmdBack() {
				@Override
				public void onSuccess(Header[] headers, JSONObject json) {
					Intent intent = new Intent(mContext, RemindReceive.class);
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					try {
						// The id comes from "birthdayId" in the reply; if that is missing, the
						// extra is never put and the request code below falls back to the creator
						// uid.
						intent.putExtra("id", Integer.valueOf(json.getString("birthdayId")));
					} catch (JSONException e1) {
						e1.printStackTrace();
					}
					intent.putExtra("title", birthdayBean.ownerName);
	
					// The stored default time goes to the receiver, and it is also the time used
					// when the picker was never opened.
					String userFormat = spCache.getBirthdayTime(ScheduleEditBirthdayActivity.this);
					intent.putExtra("birthdayTime", userFormat);
					intent.putExtra("scheduleType", "birthday");
					
					SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
					// The date and time text is read as GMT+8 wall-clock time, whatever the device
					// zone.
					sdf.setTimeZone(TimeZone.getTimeZone("GMT+8"));
					Date date = null;
					try {
						// The time comes from, in order, the last scrolled wheel text, the wheel
						// positions if the popup was built, or the stored default; e.g.
						// "2025-05-01" with hour item 9 and minute item 3 parses as 2025-05-01
						// 09:30, since parse stops after the minutes and ignores ":00".
						if (chooseDate == null) {
							if(min!=null &&sec!=null){
								 date = sdf.parse(new StringBuilder(String.valueOf(birthdayBean.birthdayText)).append(
									" ").append(min.getCurrentItem()).append(":").append(sec.getCurrentItem()* 10 < 10 ? 
											"0"+ sec.getCurrentItem() * 10 : sec.getCurrentItem() * 10 )
											.append(":00").toString());	
							}else{
							 date = sdf.parse(new StringBuilder(String.valueOf(birthdayBean.birthdayText))
									.append(" ").append(userFormat).toString());
							}
						}else {
							// Index 1 is the time part after the date, e.g. "09:30:00".
							String[] split = chooseDate.split(" ");
							date = sdf.parse(new StringBuilder(String.valueOf(birthdayBean.birthdayText))
									.append(" ").append(split[1]).toString());
						}
						} catch (ParseException e) {
						e.printStackTrace();
						// An unreadable time ends the callback with no alarm, and the screen stays
						// open.
						return;
					}
					// 设置AlarmManager的参数
					if (date.getTime() >= System.currentTimeMillis()) {
						ToastUtils.show(mContext, "修改成功");
						Calendar calendar = Calendar.getInstance();
	
						int curYear = calendar.get(Calendar.YEAR);
						calendar.setTimeInMillis(date.getTime());
						int startYear = calendar.get(Calendar.YEAR);
						// The reminder text leaves out the year when the start falls in the
						// current year.
						if (curYear == startYear) {
							intent.putExtra("content", new SimpleDateFormat("MM月dd日 HH:mm").format(date));
						} else {
							intent.putExtra("content", new SimpleDateFormat( "yyyy年MM月dd日 HH:mm").format(date));
						}
						AlarmManager alarmManager = (AlarmManager) mContext.getSystemService(Context.ALARM_SERVICE);
						// The request code is the saved birthday's id (the creator uid only when
						// no id came back) and FLAG_UPDATE_CURRENT is set, so each save of a
						// birthday replaces that birthday's extras and alarm time.
						PendingIntent pIntent = PendingIntent.getBroadcast(mContext, intent.getIntExtra("id", Integer.valueOf(birthdayBean.creatorUid)), intent,PendingIntent.FLAG_UPDATE_CURRENT);
	
						// The offset is subtracted in minutes, e.g. alertBeforeStart "15" with a
						// 09:30 start sets the alarm for 09:15; for "-1" the set below is skipped,
						// though the shifted time is still logged.
						int minuteCode = 0 - Integer.valueOf(birthdayBean.alertBeforeStart);
						calendar.add(Calendar.MINUTE, minuteCode);
	
						if (!"-1".equals(birthdayBean.alertBeforeStart)) {
							alarmManager.set(AlarmManager.RTC_WAKEUP,calendar.getTimeInMillis(), pIntent);
						}
	
						SimpleDateFormat asf = new SimpleDateFormat( "yyyy-MM-dd HH:mm:ss");
						Log.e(Tag, "完成时间绑定  " + asf.format(calendar.getTime()));
						finish();
					}else{
						ToastUtils.show(mContext, "提醒的时间要大于当前系统时间");
	
					}
				}
				@Override
				public void onFailure(Header[] headers, byte[] responseBody, Throwable error) {
				}
			});
			request.startRequest();
		}else{
			Toast.makeText(mContext, "请输入纪念日标题!", Toast.LENGTH_SHORT).show();
		}
	}
	
	OnWheelScrollListener scrollListenerRepeat = new OnWheelScrollListener() {
		@Override
		public void onScrollingStarted(WheelView wheel) {
		}
		@Override
		public void onScrollingFinished(WheelView wheel) {
				int n_year = year.getCurrentItem() + 1950;//默认从1950开始计算
				int n_month = month.getCurrentItem() + 1;
				initDay(n_year, n_month);
				// Builds a zero-padded yyyy-MM-dd text from the wheel indexes, e.g. year index 40,
				// month index 4 and day index 0 give "1990-05-01"; the day wheel is resized first.
				date = new StringBuilder()
				.append((year.getCurrentItem() + 1950)).append("-")
				.append(((month.getCurrentItem() + 1) < 10) ? "0"
						+ (month.getCurrentItem() + 1) : (month
						.getCurrentItem() + 1))
				.append("-")
				.append(((day.getCurrentItem() + 1) < 10) ? "0"
						+ (day.getCurrentItem() + 1) : (day.getCurrentItem() + 1)).toString();
		}
	};
	
	private String date="";

}

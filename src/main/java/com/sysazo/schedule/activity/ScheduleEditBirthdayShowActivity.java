/*
 * Shows one saved anniversary or birthday, lets the user change its title and date, saves it to
 * the server and schedules a local reminder alarm. birthdayDetail fetches the record and hands it
 * to initData, which fills the views and builds the static birthdayBean. onStart, the bottom
 * date-picker popup and save all change that shared bean. onStart refreshes the reminder label
 * from the shared IntentForResultDictBean.scheduleBean. save posts the bean as JSON and, once the
 * server answers, registers an AlarmManager broadcast to RemindReceive. Deletion goes through a
 * confirmation dialog before its request is sent.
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
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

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
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The extras read in onCreate are kept in fields, while the shown values come from the server
 * record loaded by id.
 */
public class ScheduleEditBirthdayShowActivity extends BaseActivity{
	protected static final String Tag = ScheduleEditBirthdayActivity.class.getSimpleName();
	
	private EditText title_eview;
	private TextView date_eview;
	private TextView delimageButton,remind_tview;
	private int id=0;

	/**
	 * Static, so the popup listeners, onStart and save share one instance that also outlives this
	 * activity; it stays null until initData runs.
	 */
	public static BirthdayBean birthdayBean = null;
	/**
	 * Filled only by a successful detail response; initData reads its fields, so initData must run
	 * after that load.
	 */
	private BirthdayDetailBean birthdayDetail = null;
	private TextView save_btn;
	private String birthday;
    private String birthdayLunarText;
    private String birthdayName;
    private String startTime;
    private String birthdayTime=null;
    /**
     * Supplies the reminder time of day that save appends to the birthday date; it must be HH:mm
     * text for the parse there to succeed.
     */
    private SharePreferencesCache spCache = new SharePreferencesCache();
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
    	// The layout has to be set before initHeader and initView look up views in it.
    	setContentView(R.layout.birthday_add1);
    	Bundle extras = getIntent().getExtras();
        birthday = extras.getString("birthday");
        birthdayLunarText = extras.getString("birthdayLunarText");
        birthdayName = extras.getString("birthdayName");
        startTime = extras.getString("startTime");
        initHeader("返回", "纪念日", "");
        initView();
        
    }
    
    private void birthdayDetail(){
        BirthdayDetailRequest request = new BirthdayDetailRequest(this);
        request.courtId = cache.getCourtId(this);
        request.uid = cache.getUid(this);
        request.token = cache.getToken(this);
        request.id = id+"";
        request.setHttpCmdBack(new BaseRequest.HttpCmdBack() {

            @Override
            public void onSuccess(Header[] headers, JSONObject json) {
                // Narrows the response to its birthday object; if that key is missing the
                // exception is only logged and Gson is given the whole response instead.
                try {
                    json  = json.getJSONObject("birthday");

                } catch (JSONException e) {
                    e.printStackTrace();
                    Log.e("try_err", "json解析异常");
                }
                birthdayDetail = gson.fromJson(json.toString(),BirthdayDetailBean.class);
                Log.e("su------>", json.toString());           
                // initData is reached only from here, after birthdayDetail has been assigned.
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
        // Points at the activity layout's bottom bar until getDataPickRepeat rebinds it to the
        // popup's copy.
        ll_pop_bottom = (LinearLayout) findViewById(R.id.pop_time_bottom);
        save_btn = (TextView) findViewById(R.id.save_btn);
    }

    private LinearLayout ll_pop_bottom;
	@Override
    protected void initData() {
		// Publishes the record's dictionary bean through the shared static field on
		// IntentForResultDictBean.
		IntentForResultDictBean.dictBean = birthdayDetail.scheduleDictBean;
    	title_eview.setText(birthdayDetail.birthdayName);
    	// Any failure while setting the reminder text leaves the label as it was.
    	try {
			remind_tview.setText(birthdayDetail.remindTime);
		} catch (Exception e) {
		}
    	try {
    		// Reformats the stored yyyy-MM-dd birthday for display, e.g. 1990-03-05 becomes
    		// 03月05日; an unparseable value is logged and the label keeps its old text.
    		date_eview.setText(new SimpleDateFormat("MM月dd日").format(new SimpleDateFormat("yyyy-MM-dd").parse(birthdayDetail.birthday)));
		} catch (ParseException e) {
			e.printStackTrace();
		}
      	// Rebuilds the shared bean from the loaded record; the id is carried into the JSON that
      	// save later sends.
      	birthdayBean = new BirthdayBean();
    	birthdayBean.creatorUid = cache.getUid(mContext);
    	birthdayBean.id = birthdayDetail.id;
    	birthdayBean.isLunar = birthdayDetail.isLunar;
    	birthdayBean.ownerName = birthdayDetail.birthdayName;
    	birthdayBean.ownerUid = birthdayDetail.birthdayId;
    	birthdayBean.birthdayLunarText = birthdayDetail.birthday;
    	birthdayBean.alertBeforeStart = birthdayDetail.remindCode;
    	birthdayBean.startTimeText = birthdayDetail.startTime;
    	birthdayBean.level = 1;
    	birthdayBean.source = 2;
    	
    }

	@Override
	protected void requesHttp() {
		showPopwindowRepeat();
	}
	
	/**
	 * Asks for confirmation first; deleteRequest runs only when OK is tapped, using the id
	 * captured here.
	 */
	private void DeleteBirthday(final int id){
		   MyAlertDialog alert = new MyAlertDialog(mContext, "提示", "确定要删除吗?", new MyAlertDialog.ClickCallback() {
			
			@Override
			public void onOkCallBack() {
				deleteRequest(id);
			}
		});
		alert.show();
	}
	
	/**
	 * On success it only shows a toast and the activity stays open; onFailure does nothing.
	 */
	private void deleteRequest(int id){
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
    	// Skipped while birthdayBean is still null; being static, it may also hold a value left by
    	// an earlier instance.
    	if (birthdayBean!=null) {
    		//提醒
    		birthdayBean.alertBeforeStart = (IntentForResultDictBean.scheduleBean.alertBeforeStart);
    		
    		birthdayBean.twoAlertBeforeStart = IntentForResultDictBean.scheduleBean.twoAlertBeforeStart;
    		// Maps the minute offset to a label: -1 means no reminder, 0 means on time, and any
    		// other value such as 30 reads as 30 minutes early; null or empty leaves the label
    		// untouched.
    		if (birthdayBean.alertBeforeStart!=null&&!birthdayBean.alertBeforeStart.isEmpty()) {
        		if ("-1".equals(birthdayBean.alertBeforeStart)) {
    				remind_tview.setText("不提醒");
    			}else if ("0".equals(birthdayBean.alertBeforeStart)) {
    				remind_tview.setText("准时提醒");
    			}else{
    				remind_tview.setText("提前"+birthdayBean.alertBeforeStart+"分钟");
    			}
			}
		} 	
    }


	/**
	 * Created on the first show and reused afterwards, so the wheels and their listeners are built
	 * once.
	 */
	private PopupWindow repeatWindow;
	
	private void showPopwindowRepeat(){
		// getCurrentFocus can return null when nothing has focus; the exception is caught and
		// logged so the popup still opens.
		try {
            InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
                      0);    
        } catch (Exception e) {
            Loger.e("InputMethodManager", e.getMessage() + "");
        }
		// Focusable with a transparent background, shown full width at the bottom of the window.
		if(repeatWindow == null){
			repeatWindow = new PopupWindow(getDataPickRepeat(),ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
			repeatWindow.setFocusable(true);
			ColorDrawable dw = new ColorDrawable(0);
			repeatWindow.setBackgroundDrawable(dw);
			repeatWindow.setAnimationStyle(R.style.mypopwindow_anim_style);// PopupWindow的style
		}
		
		repeatWindow.showAtLocation((View) findViewById(R.id.birhtdayTview), Gravity.BOTTOM,
		0, 0);// 设置layout在PopupWindow中显示的位置
	}
	private View view;
	private WheelView year, month, day,min,sec;
	private TextView tv_cancle,tv_submit;
	private WheelView dateWheelView=null;
	private DateWheelAdapter dateAdapter=null;
	private String date = "";
	/**
	 * Builds the popup's content: a cyclic date wheel starting at today, plus hour and minute
	 * wheels set to the current time. Submit reads only the date wheel.
	 */
	private View getDataPickRepeat() {
		Calendar c = Calendar.getInstance();
		// Despite the names, curMin holds the hour and curSec the minute; they become the selected
		// indexes of the min wheel (hours 0–23) and the sec wheel.
		int curMin = c.get(Calendar.HOUR_OF_DAY);
		int curSec = c.get(Calendar.MINUTE);
		view =  LinearLayout.inflate(mContext, R.layout.datetime_popwindow, null);
		ll_pop_bottom = (LinearLayout) view.findViewById(R.id.pop_time_bottom);
		tv_cancle = (TextView) view.findViewById(R.id.tv_cancle);
		tv_submit = (TextView) view.findViewById(R.id.tv_submit);
		
		
		tv_cancle.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Cancel only closes the popup and leaves birthdayBean as it was.
				repeatWindow.dismiss();
			}
		});


		tv_submit.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Parses the selected item text as an ISO yyyy-MM-dd date for the label, e.g.
				// 2025-03-05 is shown as 03月05日.
				org.joda.time.LocalDate localDate = org.joda.time.LocalDate.parse(dateAdapter.getItemText(dateWheelView.getCurrentItem())+"");
				date_eview.setText(localDate.toString("MM月dd日"));
				birthdayBean.birthdayText = dateAdapter.getItemText(dateWheelView.getCurrentItem())+"";
				birthdayBean.birthdayLunarText = dateAdapter.getItemText(dateWheelView.getCurrentItem())+"";
				if (repeatWindow!=null&&repeatWindow.isShowing()) {
					
					repeatWindow.dismiss();
				}
			}
		});

		dateWheelView = (WheelView) view.findViewById(R.id.date);
		dateAdapter = new DateWheelAdapter(mContext, 1,12,"%d");
		dateAdapter.initDate();
		dateAdapter.setLabel("");
		dateWheelView.setViewAdapter(dateAdapter);
		dateWheelView.setCyclic(true);
		dateWheelView.setVisibility(View.VISIBLE);
		
		// Starts at today's entry, found by its yyyy-MM-dd text, the same format submit parses
		// back.
		dateWheelView.setCurrentItem(dateAdapter.getIndex(org.joda.time.LocalDate.now().toString("yyyy-MM-dd")));

		min = (WheelView) view.findViewById(R.id.min);
		NumericWheelAdapter adapter2 = new NumericWheelAdapter(mContext, 0, 23,"%d");
		adapter2.setLabel("时");
		min.setViewAdapter(adapter2);
		min.setCyclic(true);

		sec = (WheelView) view.findViewById(R.id.sec);
		SecNumericWheelAdapter adapter3 = new SecNumericWheelAdapter(mContext, 1,60, "%d");
		adapter3.setLabel("分");
		sec.setViewAdapter(adapter3);
		sec.setCyclic(true);

		// 初始化时间

		int visibleItems = 5;
		// All three wheels show five rows at a time.
		dateWheelView.setVisibleItems(visibleItems);
		min.setVisibleItems(visibleItems);
		sec.setVisibleItems(visibleItems);
		min.setCurrentItem(curMin);
		sec.setCurrentItem(curSec);
		return view;
	}
	
	/**
	 * When scrolling stops, rebuilds the day wheel for the chosen year and month and composes date
	 * as yyyy-MM-dd. The year index is offset by 1950 and the month and day indexes by 1,
	 * zero-padded, so indexes 40, 2 and 4 give 1990-03-05.
	 */
	OnWheelScrollListener scrollListenerRepeat = new OnWheelScrollListener() {
		public void onScrollingStarted(WheelView wheel) {
		}

		public void onScrollingFinished(WheelView wheel) {
			int n_year = year.getCurrentItem() + 1950;
			int n_month = month.getCurrentItem() + 1;
			initDay(n_year, n_month);
			date = (year.getCurrentItem() + 1950) + "-" + ((month.getCurrentItem() + 1)<10 ? ("0"+((month.getCurrentItem() + 1))):(month.getCurrentItem() + 1)) + "-"
					+ ((day.getCurrentItem() + 1)<10 ? ("0"+((day.getCurrentItem() + 1))):(day.getCurrentItem() + 1));
		}
	};
	
	/**
	 * Replaces the day wheel's adapter with days 1 to getDay(year, month), so February 1990 offers
	 * 1–28.
	 */
	private void initDay(int year, int month) {
		NumericWheelAdapter adapter = new NumericWheelAdapter(
				mContext, 1, getDay(year, month), "%d");
		adapter.setLabel("日");
		day.setViewAdapter(adapter);
	}

	// Number of days in the month; every year divisible by 4 counts as a leap year
	private int getDay(int year, int month) {
		int day = 30;
		boolean flag = false;
		// For example, 2024 sets the flag, so February has 29 days, while 2023 gives 28; April
		// falls to the default of 30.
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
	
    /**
     * Checks the title, serializes birthdayBean and posts it; the reminder alarm and finish()
     * happen only in the success callback.
     */
    public void save(){
    	AddBirthdayRequest request = new AddBirthdayRequest(mContext);
    	// A null or whitespace-only title stops here with a toast and nothing is sent.
    	if (title_eview.getText()!=null&&!"".equals(title_eview.getText().toString().trim())) {
        	// Cleared so the JSON carries an empty ownerUid instead of the one loaded in initData.
        	birthdayBean.ownerUid = "";
        	// birthdayText is sent as whatever was last stored in birthdayLunarText; the load (the
        	// shown solar birthday) and the picker write the same yyyy-MM-dd value into both.
        	birthdayBean.birthdayText = birthdayBean.birthdayLunarText;
        	request.courtId = cache.getCourtId(mContext);
        	request.json = gson.toJson(birthdayBean);
        	request.uid = cache.getUid(mContext);
        	request.token = cache.getToken(mContext);
        	request.setHttpCmdBack(new BaseRequest.HttpCmdBack() {
    			
    			@Override
    			public void onSuccess(Header[] headers, JSONObject json) {
    			    ToastUtils.show(mContext, "修改成功");
                    
                    
                    Intent intent = new Intent(mContext, RemindReceive.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                    try {
                        // The id extra comes from the response's birthdayId; if that key is
                        // missing, the JSONException is logged and no id extra is set.
                        intent.putExtra("id", Integer.valueOf(json.getString("birthdayId")));
                    } catch (JSONException e1) {
                        e1.printStackTrace();
                    }
                    intent.putExtra("title", birthdayBean.ownerName);
                    String birthdayTime=spCache.getBirthdayTime(ScheduleEditBirthdayShowActivity.this);
                    intent.putExtra("birthdayTime", birthdayTime);
                    intent.putExtra("scheduleType", "birthday");
                    
    				// The date and birthdayTime are read as GMT+8 wall time, e.g. 2025-03-05 plus
    				// 09:00 is 09:00 on that day at GMT+8; a parse failure leaves date null.
    				SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
    				sdf.setTimeZone(TimeZone.getTimeZone("GMT+8"));
                    Date date = null;
    				try {
    					date = sdf.parse(birthdayBean.birthdayText + " " + birthdayTime);
    				} catch (ParseException e2) {
    					e2.printStackTrace();
    				}
    				
    				// A past or unparseable time schedules nothing and the activity stays open,
    				// because finish() sits inside this block.
    				if(date != null && date.getTime() >= System.currentTimeMillis())
    				{
    					Calendar calendar = Calendar.getInstance();
    					int curYear = calendar.get(Calendar.YEAR);
    					calendar.setTimeInMillis(date.getTime());
    					int startYear = calendar.get(Calendar.YEAR);
    					// The year appears in the reminder text only when the birthday falls in a
    					// different year from now.
    					if(curYear == startYear)
    					{
    						intent.putExtra("content", new SimpleDateFormat("MM月dd日 HH:mm").format(date));
    					}else
    					{
    						intent.putExtra("content", new SimpleDateFormat("yyyy年MM月dd日 HH:mm").format(date));
    					}
    					AlarmManager am = (AlarmManager) mContext.getSystemService(Context.ALARM_SERVICE);
    	            	// The request code is the saved birthday's id (the creator uid only when no
    	            	// id came back), so with FLAG_UPDATE_CURRENT each save of a birthday
    	            	// replaces that birthday's alarm and its extras.
    	            	PendingIntent pIntent = PendingIntent.getBroadcast(mContext, intent.getIntExtra("id", Integer.valueOf(birthdayBean.creatorUid)), intent, PendingIntent.FLAG_UPDATE_CURRENT);
    	            	// Moves the trigger earlier by the reminder offset in minutes, e.g. 30
    	            	// turns 09:00 into 08:30. The value is parsed before the -1 check, so it
    	            	// must be numeric even when no alarm is set.
    	            	int alert = 0 - Integer.valueOf(birthdayBean.alertBeforeStart);
    	            	calendar.add(Calendar.MINUTE, alert);
    	            	// With -1 (no reminder) the alarm is skipped, but the log line and
    	            	// finish() still run.
    	            	if (!"-1".equals(birthdayBean.alertBeforeStart)) {
    	            		am.set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), pIntent);
    	            	}
    	            	// Logs the computed trigger time in the device's default time zone.
    	            	Log.e(Tag, "完成时间绑定  " + new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(calendar.getTime()));
    	            	
    					finish();
    				}
    			}
    			
    			@Override
    			public void onFailure(Header[] headers, byte[] responseBody, Throwable error) {
    				
    			}
    		});
        	request.startRequest();
		} else {
			Toast.makeText(mContext, "请输入纪念日标题!", Toast.LENGTH_SHORT).show();
		}

    }
}

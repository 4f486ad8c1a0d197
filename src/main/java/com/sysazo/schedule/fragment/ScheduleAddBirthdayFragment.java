/*
 * Lets the user add a new birthday entry or edit and delete an existing one, and sets a local
 * alarm for it once it has been saved. onCreateView reads the "id" extra and the cached birthday
 * time, builds the views and the date wheel, and seeds the shared static birthdayBean. It then
 * loads either the stored entry (id not 0) or the reminder defaults. The text watcher, the event
 * toggle, the date popup and onStart (which copies the reminder chosen in ScheduleRepeatActivity
 * out of IntentForResultDictBean) all write into that same bean. save posts the bean as JSON and,
 * on success, schedules a RemindReceive broadcast; deleteRequest cancels the broadcast registered
 * under the same id.
 */
package com.sysazo.schedule.fragment;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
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
import com.sysazo.schedule.BaseRequest;
import com.sysazo.schedule.activity.ScheduleRepeatActivity;
import com.sysazo.schedule.adapter.ScheduleDictAdapter;
import com.sysazo.schedule.bean.BirthdayBean;
import com.sysazo.schedule.bean.BirthdayDetailBean;
import com.sysazo.schedule.bean.IntentForResultDictBean;
import com.sysazo.schedule.bean.Refush;
import com.sysazo.schedule.bean.ScheduleDetailBean;
import com.sysazo.schedule.bean.ScheduleDictBean;
import com.sysazo.schedule.cache.SharePreferencesCache;
import com.sysazo.schedule.remind.AutoGetTodaySchedule;
import com.sysazo.schedule.remind.RemindReceive;
import com.sysazo.schedule.request.AddBirthdayRequest;
import com.sysazo.schedule.request.BirthdayDetailRequest;
import com.sysazo.schedule.request.DeleteBirthdayRequest;
import com.sysazo.schedule.request.ScheduleInitRequest;
import com.sysazo.schedule.util.Loger;
import com.sysazo.schedule.util.StringUtil;
import com.sysazo.schedule.view.MyAlertDialog;
import com.sysazo.schedule.view.NoScrollGridView;
import com.widget.time.ScreenInfo;
import com.widget.time.WheelMain;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

import org.apache.http.Header;
import org.joda.time.LocalDate;
import org.json.JSONException;
import org.json.JSONObject;

public class ScheduleAddBirthdayFragment extends BaseFragment {
	protected static final String Tag = ScheduleAddBirthdayFragment.class
			.getSimpleName();
	private View view;
	private PopupWindow repeatWindow;
	private LinearLayout ll_pop_bottom;
	/**
	 * Public and static, so the save callback reads it through the class name. It is replaced by
	 * initData and again by the detail callback, so a reference held elsewhere can go stale.
	 */
	public static BirthdayBean birthdayBean = null;
	private WheelView year;
	private WheelView month;
	private WheelView day;
	 private WheelView min;
	    private WheelView sec;
	
	    private TextView tv_cancle;
	    private TextView tv_submit;
	    
	    private WheelMain wheelMain;
	    private LinearLayout time_wheel;
	    private LinearLayout time_wheel1;

	private EditText nametview = null;
	private TextView dateView = null;
	private TextView remindView = null;
	private ToggleButton eventBtn = null;

	private WheelView dateWheelView = null;
	private DateWheelAdapter dateAdapter = null;

	private TextView birthdayTview = null;
	private ImageView imgView = null;
	private ToggleButton solarOrLunarBtn = null;
	private ScheduleDictBean dictBean = null;
	private ScheduleDictAdapter remindAdapter = null;
	private NoScrollGridView remindNoScrollGridView = null;
	/**
	 * Comes from the "id" extra, where 0 means a new entry. Any other value switches requesHttp to
	 * loading the stored entry and is the request code used when the alarm is cancelled on delete.
	 */
	private int id = 0;
	private BirthdayDetailBean birthdayDetail = null;
	private TextView delimageButton = null;
	/**
	 * Read from the cache in onCreateView before any init step runs. initCalender treats it as
	 * yyyy-MM-dd when it splits into at least three "-" parts, and initData copies it into all
	 * three date texts of the bean.
	 */
	private String birthdayTime = null;
	private final Calendar calendar = Calendar.getInstance();

	private static int START_YEAR = 1900;
	private static int END_YEAR = 2100;
	private String birthdayIsLunarTime = null;
	/**
	 * A second cache object, used only in the save callback to re-read the birthday time when the
	 * alarm is built.
	 */
	private SharePreferencesCache spCache = new SharePreferencesCache();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Fresh holders are created on every onCreate, so a reminder chosen on an earlier screen
		// is not copied into this bean by onStart.
		IntentForResultDictBean.scheduleBean = new ScheduleDetailBean();
		IntentForResultDictBean.dictBean = new ScheduleDictBean();
		Loger.e("onCreate-savedInstanceState", "savedInstanceState");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
			@Nullable Bundle savedInstanceState) {
		rootView = LinearLayout.inflate(getActivity(), R.layout.birthday_add,
				null);
		// A missing extra gives 0, which is treated as a new entry.
		id = getActivity().getIntent().getIntExtra("id", 0);
		birthdayTime = cache.getBirthdayTime(getActivity());
		// The order matters: initData must create birthdayBean before requesHttp starts requests
		// whose callbacks write into it, and before onStart, which runs after this method and
		// dereferences the bean.
		initView();
		initCalender();
		initData();
		requesHttp();

		return rootView;
	}

	private void initCalender() {
		
		 View timepickerview=rootView.findViewById(R.id.wheelView);
	     ScreenInfo screenInfo = new ScreenInfo(getActivity());
	     wheelMain = new WheelMain(timepickerview,false,true);
	     wheelMain.screenheight = screenInfo.getHeight() + 100;
	     // Example: "2024-05-17" gives year 2024, month 4 and day 17; the month is made zero-based
	     // to match Calendar. Each part must be numeric, because only the part count is checked.
	     if (birthdayTime != null && birthdayTime.split("-").length > 2) {

				int year = Integer.parseInt(birthdayTime.split("-")[0]);
				int month = Integer.parseInt(birthdayTime.split("-")[1]) - 1;
				int day = Integer.parseInt(birthdayTime.split("-")[2]);
				wheelMain.initDateTimePicker(year, month, day);
			} else {

				Calendar calendar = Calendar.getInstance();
				try {
					// Without a usable cached time, the wheel starts at the "date" extra
					// (yyyy-MM-dd) or at now. If parsing fails, the exception is caught and the
					// calendar keeps the current time it was created with.
					if (!StringUtil.isEmpty(getActivity().getIntent()
							.getStringExtra("date"))) {
						SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
						Date date = sdf.parse(getActivity().getIntent()
								.getStringExtra("date"));
						calendar.setTimeInMillis(date.getTime());
					} else {
						calendar.setTimeInMillis(System.currentTimeMillis());
					}

				} catch (Exception e) {
					e.printStackTrace();
				}

				SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy-MM-dd HH:mm");

				int year = calendar.get(Calendar.YEAR);
				int month = calendar.get(Calendar.MONTH);
				int day = calendar.get(Calendar.DAY_OF_MONTH);
				int hour = calendar.get(Calendar.HOUR_OF_DAY);
				int minute = calendar.get(Calendar.MINUTE);
				wheelMain.initDateTimePicker(year, month, day);
			}
	     
	     
	     wheelMain.onDateSelectChanger = new WheelMain.OnDateSelectChanger() {
			
			@Override
			public void onChecked(String time) {
				
			}
		};
		
	}

	@Override
	protected void initView() {
		rootView.findViewById(R.id.cancel_btn).setOnClickListener(this);
		nametview = (EditText) rootView.findViewById(R.id.title_eview);
		dateView = (TextView) rootView.findViewById(R.id.date_eview);
		remindView = (TextView) rootView.findViewById(R.id.remind_tview);
		eventBtn = (ToggleButton) rootView.findViewById(R.id.event_btn);

		// The same default title is also put into ownerName by initData, so saving without typing
		// sends that title. The hint is cleared on first touch and restored when focus leaves an
		// empty field.
		nametview.setHint("纪念日");
		nametview.setHintTextColor(Color.GRAY);
		nametview.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				nametview.setHint("");
				return false;
			}
		});
		nametview.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				
				if (!hasFocus
						&& TextUtils.isEmpty(nametview.getText().toString())) {
					nametview.setHint("纪念日");
				}
			}
		});

		nametview.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Runs on every edit, including setText from the detail callback, so birthdayBean
				// must already exist when text changes.
				birthdayBean.ownerName = s + "";
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});

		dateView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showPopwindowRepeat();
			}
		});
		eventBtn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				// The server field is a string flag: "1" when checked, "0" otherwise.
				birthdayBean.isEvent = isChecked ? "1" : "0";
			}
		});
		// Routed to onClick, which opens ScheduleRepeatActivity; the chosen reminder comes back
		// through IntentForResultDictBean and is applied in onStart.
		rootView.findViewById(R.id.remind_layout).setOnClickListener(this);
	}

	@Override
	protected void initData() {
		// Defaults for a new entry. The birthday, lunar and start texts all start from the cached
		// time, and the title starts as the hint text.
		birthdayBean = new BirthdayBean();
		birthdayBean.creatorUid = cache.getUid(getActivity());
		birthdayBean.isLunar = 0;
		birthdayBean.level = 1;
		birthdayBean.source = 2;
		birthdayBean.birthdayText = birthdayTime;
		birthdayBean.birthdayLunarText = birthdayTime;
		birthdayBean.startTimeText = birthdayTime;
		birthdayBean.ownerName = "纪念日";
	}

	@Override
	protected void requesHttp() {
		// Edit mode: loads the stored entry. Otherwise the reminder defaults are fetched.
		if (id != 0) {
			delimageButton.setVisibility(View.VISIBLE);
			birthdayDetail(id);
		} else {
			scheduleInit();
		}

	}

	private void birthdayDetail(int id) {
		BirthdayDetailRequest request = new BirthdayDetailRequest(getActivity());
		request.courtId = cache.getCourtId(getActivity());
		request.uid = cache.getUid(getActivity());
		request.token = cache.getToken(getActivity());
		request.id = id + "";
		request.setHttpCmdBack(new BaseRequest.HttpCmdBack() {

			@Override
			public void onSuccess(Header[] headers, JSONObject json) {
				try {
					// Uses the nested "birthday" object. If it is missing, the error is logged and
					// the whole response is deserialized instead.
					json = json.getJSONObject("birthday");
				} catch (JSONException e) {
					e.printStackTrace();
					Log.e("try_err", "json解析异常");
				}
				birthdayDetail = gson.fromJson(json.toString(),
						BirthdayDetailBean.class);
				initData(birthdayDetail);
			}


			// Builds a new bean from the loaded detail instead of updating the old one, so any
			// edits made before the response arrives are dropped.
			private void initData(BirthdayDetailBean birthdayDetail) {
				nametview.setText(birthdayDetail.birthdayName);
				
				
				try {
					// Example: birthdayTime "2024-05-17" is shown as "5月17日". A parse failure is
					// swallowed and the label keeps its previous text.
					birthdayTview.setText(new SimpleDateFormat("M月d日").format(new SimpleDateFormat("yyyy-MM-dd").parse(birthdayTime)));
				} catch (Exception e) {
					
				}

				// The toggle is checked only when isLunar is exactly 1.
				solarOrLunarBtn.setChecked(birthdayDetail.isLunar == 1);
				birthdayBean = new BirthdayBean();
				birthdayBean.creatorUid = cache.getUid(getActivity());
				birthdayBean.id = birthdayDetail.id;
				birthdayBean.isLunar = birthdayDetail.isLunar;
				birthdayBean.ownerName = birthdayDetail.birthdayName;
				birthdayBean.ownerUid = birthdayDetail.birthdayId;
				birthdayBean.birthdayLunarText = birthdayDetail.birthdayLunar;
				birthdayBean.alertBeforeStart = birthdayDetail.remindCode;
				birthdayBean.startTimeText = birthdayDetail.startTime;
				birthdayBean.level = 1;
				birthdayBean.source = 2;

				// The detail's own reminder list feeds the grid adapter; nothing is refreshed when
				// the detail has no dictionary.
				dictBean = birthdayDetail.scheduleDictBean;

				if (dictBean != null) {
					remindAdapter.setRefresh(dictBean.remindTypeList);
				}
			}

			

			@Override
			public void onFailure(Header[] headers, byte[] responseBody,
					Throwable error) {
			}
		});

		request.startRequest();
	}

	public void scheduleInit() {
		ScheduleInitRequest request = new ScheduleInitRequest(getActivity());
		request.courtId = cache.getCourtId(getActivity());
		request.uid = cache.getUid(getActivity());
		request.token = cache.getToken(getActivity());
		request.setHttpCmdBack(new BaseRequest.HttpCmdBack() {

			@Override
			public void onSuccess(Header[] headers, JSONObject json) {

				// Only the first item marked isSelect == 1 becomes the default reminder, and the
				// loop stops there. The second reminder is reset to "0". The label maps "-1" to no
				// reminder, "0" to on time, and any other value N to N minutes early; for example,
				// "15" shows 提前15分钟.
				dictBean = gson.fromJson(json.toString(),
						ScheduleDictBean.class);
				if (dictBean != null) {
					if (dictBean.remindTypeList != null) {
						for (ScheduleDictBean.ScheduleDictItem scheduleItem : dictBean.remindTypeList) {
							if (scheduleItem.isSelect == 1) {
								birthdayBean.alertBeforeStart = scheduleItem.value;
								birthdayBean.twoAlertBeforeStart = "0";
								
								if(scheduleItem.value.equals("-1")){
									remindView.setText("不提醒");
								}else if(scheduleItem.value.equals("0")){
									remindView.setText("准时提醒");
								}else{
									remindView.setText("提前" + scheduleItem.value + "分钟");
								}
								break;
							}
						}
					}

					// The shared holder gets a new list holding the same items, or an empty list
					// when the response has none.
					IntentForResultDictBean.dictBean.remindTypeList = new ArrayList<ScheduleDictBean.ScheduleDictItem>();
					if (dictBean.remindTypeList != null) {
						IntentForResultDictBean.dictBean.remindTypeList
								.addAll(dictBean.remindTypeList);
					}

				}
				
				// The key is read exactly as spelled here. When present, it overrides the start
				// time seeded in initData.
				if (json.has("brithdayStartTime")) {
					try {
						birthdayBean.startTimeText = json.getString("brithdayStartTime");
					} catch (JSONException e) {
						e.printStackTrace();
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

	public void save() {
		AddBirthdayRequest request = new AddBirthdayRequest(getActivity());

		// A date must have been picked through the popup. The title check passes if the field has
		// non-blank text or a non-empty hint, so an untouched field with its default hint is
		// accepted.
		if (dateView.getText() == null
				|| "".equals(dateView.getText().toString().trim())) {
			Toast.makeText(getActivity(), "请选择日期!", Toast.LENGTH_SHORT).show();
		} else if (!((nametview.getText() != null && !"".equals(nametview
				.getText().toString().trim())) || !TextUtils.isEmpty(nametview
				.getHint()))) {
			Toast.makeText(getActivity(), "标题为空!", Toast.LENGTH_SHORT).show();
		} else {

			request.courtId = cache.getCourtId(getActivity());
			// The bean is serialized at this moment, so later edits do not change the request
			// already built.
			request.json = gson.toJson(birthdayBean);
			request.uid = cache.getUid(getActivity());
			request.token = cache.getToken(getActivity());
			request.setHttpCmdBack(new BaseRequest.HttpCmdBack() {

				@Override
				public void onSuccess(Header[] headers, JSONObject json) {
					Toast.makeText(getActivity(), "添加成功", Toast.LENGTH_SHORT)
							.show();
					
					
					Intent intent = new Intent(getActivity(), RemindReceive.class);
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

					
					try {
						// The alarm id comes from the "birthdayId" string in the response. If that
						// key is missing, the extra stays unset and the fallback request code
						// below is used.
						intent.putExtra("id", Integer.valueOf(json.getString("birthdayId")));
					} catch (JSONException e) {
						e.printStackTrace();
					}
					
	
					intent.putExtra("title",
							ScheduleAddBirthdayFragment.birthdayBean.ownerName);
					
					// Shadows the field, and its value is used as the time of day. With
					// birthdayText "2024-05-17" and "09:00", the string "2024-05-17 09:00" is
					// parsed in GMT+8. Anything that does not fit "yyyy-MM-dd HH:mm" leaves date
					// null, so no alarm is set.
					String birthdayTime = spCache.getBirthdayTime(getActivity());
					
					intent.putExtra("birthdayTime", birthdayTime);
					
					intent.putExtra("scheduleType", "birthday");
					
					
					SimpleDateFormat sdf=new SimpleDateFormat("yyyy-MM-dd HH:mm");
					sdf.setTimeZone(TimeZone.getTimeZone("GMT+8")); //时区设定

					Date date = null;
					try {
						date = sdf.parse(
								birthdayBean.birthdayText + " "+birthdayTime
								);
					} catch (ParseException e) {
						e.printStackTrace();
					}
					// Only a start that has not already passed, with a reminder wanted, gets an
					// alarm. Otherwise the screen still finishes, but without scheduling anything.
					if (date != null && date.getTime() >= System
							.currentTimeMillis()
							&& !"-1".equals(birthdayBean.alertBeforeStart)) {
						// The calendar first gives the current year, then is moved to the start
						// time. A start in the current year drops the year from the notification
						// text. The same calendar is reused below as the alarm base.
						Calendar calendar = Calendar
								.getInstance();
						int curYear = calendar
								.get(Calendar.YEAR);
						calendar.setTimeInMillis(date
								.getTime());
						int startYear = calendar
								.get(Calendar.YEAR);
						if (curYear == startYear) {
							intent.putExtra(
									"content",
									new SimpleDateFormat(
											"MM月dd日 HH:mm")
											.format(date));
						} else {
							intent.putExtra(
									"content",
									new SimpleDateFormat(
											"yyyy年MM月dd日 HH:mm")
											.format(date));
						}

						AlarmManager alarmManager = (AlarmManager) getActivity()
								.getSystemService(
										Context.ALARM_SERVICE);

						// The request code is the saved birthday's id, so each birthday keeps its
						// own PendingIntent. The creator's uid is used only when no id came back,
						// and creatorUid must parse as an int here.
						PendingIntent pIntent = PendingIntent
								.getBroadcast(
										getActivity(),
										intent.getIntExtra("id", Integer.valueOf(ScheduleAddBirthdayFragment.birthdayBean.creatorUid)),
										intent,
										PendingIntent.FLAG_UPDATE_CURRENT);
						
						// The minutes before start are negated. For example, "15" moves the alarm
						// 15 minutes earlier and "0" keeps it at the start time. The value must
						// parse as an int; "-1" never reaches this point.
						int minuteCode = 0 - Integer.valueOf(birthdayBean.alertBeforeStart).intValue();
						
						calendar.add(Calendar.MINUTE,
								 minuteCode);
						// RTC_WAKEUP fires at the wall-clock time even while the device sleeps.
						alarmManager
								.set(AlarmManager.RTC_WAKEUP,
										calendar.getTimeInMillis(),
										pIntent);
						Log.e(Tag,
								"完成时间绑定  "+new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(calendar.getTime()));
					}

					// Static flags are set before finishing so that other screens can react once
					// this one closes.
					Refush.isRefush = true;
					ScheduleIndexFragment.isLock = false;
					getActivity().finish();
				}

				

				@Override
				public void onFailure(Header[] headers, byte[] responseBody,
						Throwable error) {
				}
			});

			request.startRequest();

			// Set right after the request is sent, without waiting for its response.
			AutoGetTodaySchedule.setIsStart(true);
		}

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onClick(View v) {

		if (v.getId() == R.id.cancel_btn) {
			getActivity().finish();
		} else if (v.getId() == R.id.imgview) {
			// image clicks are ignored
		} else if (v.getId() == R.id.delimageButton) {
			DeleteBirthday(id);
		} else if (v.getId() == R.id.remind_layout) {
			// Started without a result code; the selection comes back through the shared
			// IntentForResultDictBean, which onStart reads when this screen becomes visible again.
			Intent intent = new Intent(getActivity(), ScheduleRepeatActivity.class);
			intent.putExtra("isRemind", true);
			startActivity(intent);
		} else if (v.getId() == R.id.tv_cancle) {

			if (repeatWindow != null && repeatWindow.isShowing()) {
				repeatWindow.dismiss();
			}
		} else if (v.getId() == R.id.tv_submit) {
			// The current wheel item text must be an ISO date for LocalDate.parse. For example,
			// "2024-05-17" is shown as "2024/05/17" and stored unchanged in both the solar and
			// lunar texts.
			LocalDate localDate = LocalDate.parse(""
					+ dateAdapter.getItemText(dateWheelView.getCurrentItem()));
			dateView.setText(localDate.toString("yyyy/MM/dd"));
			birthdayBean.birthdayText = "" + dateAdapter.getItemText(dateWheelView.getCurrentItem());
			birthdayBean.birthdayLunarText = "" + dateAdapter.getItemText(dateWheelView.getCurrentItem());

			if (repeatWindow != null && repeatWindow.isShowing()) {
				repeatWindow.dismiss();
			}
		}
	}

	/**
	 * The delete request is sent only after the user confirms in the dialog.
	 */
	private void DeleteBirthday(final int id) {
		MyAlertDialog alert = new MyAlertDialog(getActivity(), "提示", "确定要删除吗?",
				new MyAlertDialog.ClickCallback() {

					@Override
					public void onOkCallBack() {
						deleteRequest(id);
					}
				});
		alert.show();
	}

	private void deleteRequest(final int id) {
		DeleteBirthdayRequest request = new DeleteBirthdayRequest(getActivity());
		request.courtId = cache.getCourtId(getActivity());
		request.uid = cache.getUid(getActivity());
		request.token = cache.getToken(getActivity());
		request.id = id;
		request.setHttpCmdBack(new BaseRequest.HttpCmdBack() {

			@Override
			public void onSuccess(Header[] headers, JSONObject json) {
				Toast.makeText(getActivity(), "删除生日成功!", Toast.LENGTH_SHORT)
						.show();
				AlarmManager alarmManager = (AlarmManager) getActivity()
						.getSystemService(Context.ALARM_SERVICE);
				// FLAG_NO_CREATE returns null when no matching broadcast exists. Matching uses the
				// request code and the intent's component, not its extras, so this bare intent
				// finds the one built in save under the same id.
				PendingIntent pIntent = PendingIntent.getBroadcast(getActivity(), id,
						new Intent(getActivity(), RemindReceive.class),
						PendingIntent.FLAG_NO_CREATE);
				if (pIntent != null) {
					alarmManager.cancel(pIntent);
					pIntent.cancel();
				}
				Refush.isRefush = true;
				ScheduleIndexFragment.isLock = false;
				getActivity().finish();
			}

			

			@Override
			public void onFailure(Header[] headers, byte[] responseBody,
					Throwable error) {
			}
		});
		request.startRequest();
	}

	@Override
	public void onStart() {
		super.onStart();
		// Runs on first display and after returning from ScheduleRepeatActivity. A reminder chosen
		// there replaces the bean's values, and the label uses the same three-way mapping as
		// scheduleInit.
		if (IntentForResultDictBean.scheduleBean.alertBeforeStart != null) {
			birthdayBean.alertBeforeStart = IntentForResultDictBean.scheduleBean.alertBeforeStart;
			birthdayBean.twoAlertBeforeStart = IntentForResultDictBean.scheduleBean.twoAlertBeforeStart;
		}
		if (birthdayBean.alertBeforeStart != null && !birthdayBean.alertBeforeStart.isEmpty()) {
			if("-1".equals(birthdayBean.alertBeforeStart)){
				remindView.setText("不提醒");
			}else if ("0".equals(birthdayBean.alertBeforeStart)) {
				remindView.setText("准时提醒");
			} else {
				remindView.setText("提前" + birthdayBean.alertBeforeStart + "分钟");
			}			
		}
		Loger.e("start-time", birthdayBean.alertBeforeStart+ "  "+birthdayBean.twoAlertBeforeStart);
	}

	
	private void showPopwindowRepeat() {
		// getCurrentFocus can return null when nothing has focus. The resulting exception is only
		// logged, and the popup still opens.
		try {
			InputMethodManager imm = (InputMethodManager) getActivity()
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), 0);
		} catch (Exception e) {
			Loger.e("InputMethodManager", e.getMessage() + "");
		}

		// The popup and its wheels are built once and reused, so the wheel position is kept
		// between openings.
		if (repeatWindow == null) {
			repeatWindow = new PopupWindow(getDataPickRepeat(), ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			repeatWindow.setFocusable(true);
			// A fully transparent background, used together with setFocusable above.
			ColorDrawable dw = new ColorDrawable(0x00000000);
			repeatWindow.setBackgroundDrawable(dw);
			repeatWindow.setAnimationStyle(R.style.mypopwindow_anim_style); //动画效果
		}
		
		repeatWindow.showAtLocation((View) rootView.findViewById(R.id.birhtdayTview),
				Gravity.BOTTOM, 0, 0);
	}
	private String date = "";
	private View getDataPickRepeat() {
		
		

        // curMin holds the hour of day and curSec the minute. They set the starting positions of
        // the min and sec wheels, which are hidden below.
        Calendar c = Calendar.getInstance();
        int curMin = c.get(Calendar.HOUR_OF_DAY);
        int curSec = c.get(Calendar.MINUTE);
        
		
		view = LinearLayout.inflate(getActivity(), R.layout.datetime_popwindow, null);
		ll_pop_bottom=(LinearLayout) view.findViewById(R.id.pop_time_bottom); 
		tv_cancle = (TextView) view.findViewById(R.id.tv_cancle);
		tv_submit=(TextView) view.findViewById(R.id.tv_submit);
		
		tv_submit.setOnClickListener(this);
		tv_cancle.setOnClickListener(this);
		
		dateWheelView = (WheelView) view.findViewById(R.id.date);
		// The date wheel is cyclic and starts at the index of today's date in yyyy-MM-dd form.
		dateAdapter = new DateWheelAdapter(getActivity(), 1, 12, "%d");

		dateAdapter.initDate();
		dateAdapter.setLabel("");
		dateWheelView.setViewAdapter(dateAdapter);
		dateWheelView.setCyclic(true);
		dateWheelView.setVisibility(View.VISIBLE);
		
		dateWheelView.setCurrentItem(dateAdapter.getIndex(LocalDate.now().toString("yyyy-MM-dd")));
		
		min = (WheelView) view.findViewById(R.id.min);
		NumericWheelAdapter numericWheelAdapter3 = new NumericWheelAdapter(getActivity(), 0, 23, "%d");
		numericWheelAdapter3.setLabel("时");
		min.setViewAdapter(numericWheelAdapter3);
		min.setCyclic(true);
		min.setVisibility(View.GONE);

		sec = (WheelView) view.findViewById(R.id.sec);
		SecNumericWheelAdapter numericWheelAdapter4 = new SecNumericWheelAdapter(getActivity(), 1, 60, "%d");
		numericWheelAdapter4.setLabel("分");
		sec.setViewAdapter(numericWheelAdapter4);
		sec.setCyclic(true);
		sec.setVisibility(View.GONE);

		int rows =5;
		dateWheelView.setVisibleItems(rows);
		min.setVisibleItems(rows);
		sec.setVisibleItems(rows);
		min.setCurrentItem(curMin);
		sec.setCurrentItem(curSec);
		return view;
	}
	/**
	 * Resizes the day wheel to the length of the given month, using getDay.
	 */
	private void initDay(int n_year, int n_month) {

		NumericWheelAdapter numericWheelAdapter = new NumericWheelAdapter(
				getActivity(), 1, getDay(n_year, n_month), "%d");
		numericWheelAdapter.setLabel("日");
		day.setViewAdapter(numericWheelAdapter);
	}
	/**
	 * Takes a 1-based month. A year divisible by 4 gives February 29 days: getDay(2024, 2) is 29,
	 * getDay(2023, 2) is 28 and getDay(2024, 4) is 30.
	 */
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
			day = flag ? 29 : 28;
			break;
		default:
			day = 30;
			break;
		}
		return day;
	}
	/**
	 * When scrolling stops, the year index is offset by 1950 and the month and day indexes by 1,
	 * and the day wheel is rebuilt for that month. Year index 74, month index 4 and day index 6
	 * give "2024-05-07", with month and day zero-padded.
	 */
	OnWheelScrollListener scrollListenerRepeat = new OnWheelScrollListener() {
		@Override
		public void onScrollingStarted(WheelView wheel) {

		}

		@Override
		public void onScrollingFinished(WheelView wheel) {
			int n_year = year.getCurrentItem() + 1950;// 年
			int n_month = month.getCurrentItem() + 1;// 月

			initDay(n_year, n_month);
			date = new StringBuilder()
			.append((year.getCurrentItem() + 1950))
			.append("-")
			.append((month.getCurrentItem() + 1) < 10 ? "0"
					+ (month.getCurrentItem() + 1) : (month
					.getCurrentItem() + 1))
			.append("-")
			.append(((day.getCurrentItem() + 1) < 10) ? "0"
					+ (day.getCurrentItem() + 1) : 
					(day.getCurrentItem() + 1)).toString();

		}
	};
	/**
	 * Stores the two strings into startDate and endDate without checking them.
	 */
	public void setDateTime(String startDate, String endDate) {
		this.startDate = startDate;
		this.endDate = endDate;
	}
}

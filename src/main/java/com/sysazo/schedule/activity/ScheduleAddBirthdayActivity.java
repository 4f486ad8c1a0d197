/*
 * Lets the user create, edit or delete a birthday record. The intent's "id" extra decides whether
 * an existing record is loaded or the reminder options for a new one are fetched, and both paths
 * fill the static birthdayBean that save() serializes to JSON and posts. The date can come from
 * the embedded WheelMain, the popup year/month/day wheels or a contact picked in
 * ScheduleOrganizationActivity. The popup and the contact picker write the static
 * WheelMain.birthday, which save() prefers over every other date source. A toggle rewrites the
 * date label between a solar form and a lunar form built with LunarCalendar and CalendarUtil.
 */
package com.sysazo.schedule.activity;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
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
import com.byl.datepicker.wheelview.adapter.NumericWheelAdapter;
import com.sysazo.bjcourt1.R;
import com.sysazo.schedule.BaseActivity;
import com.sysazo.schedule.BaseRequest;
import com.sysazo.schedule.adapter.ScheduleDictAdapter;
import com.sysazo.schedule.bean.BirthdayBean;
import com.sysazo.schedule.bean.BirthdayDetailBean;
import com.sysazo.schedule.bean.ContactBean;
import com.sysazo.schedule.bean.Refush;
import com.sysazo.schedule.bean.ScheduleDictBean;
import com.sysazo.schedule.remind.AutoGetTodaySchedule;
import com.sysazo.schedule.request.AddBirthdayRequest;
import com.sysazo.schedule.request.BirthdayDetailRequest;
import com.sysazo.schedule.request.DeleteBirthdayRequest;
import com.sysazo.schedule.request.ScheduleInitRequest;
import com.sysazo.schedule.util.CalendarUtil;
import com.sysazo.schedule.util.Loger;
import com.sysazo.schedule.util.LunarCalendar;
import com.sysazo.schedule.util.StringUtil;
import com.sysazo.schedule.view.AlertDialog;
import com.sysazo.schedule.view.MyAlertDialog;
import com.sysazo.schedule.view.NoScrollGridView;
import com.widget.time.ScreenInfo;
import com.widget.time.WheelMain;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class ScheduleAddBirthdayActivity extends BaseActivity {

	private EditText nametview = null;
	private TextView birthdayTview = null;
	private ImageView imgView = null;
	private ToggleButton solarOrLunarBtn = null;
	private NoScrollGridView remindNoScrollGridView = null;
	private ScheduleDictBean dictBean = null;
	private ScheduleDictAdapter remindAdapter = null;
	/**
	 * Static, so every instance of this activity shares one bean. It is replaced by initData, by
	 * the loaded detail and by "continue adding", and the listeners always write into whichever
	 * bean is current at that moment.
	 */
	public static BirthdayBean birthdayBean = null;
	/**
	 * Record id from the intent. 0 means a new birthday; any other value loads that record and
	 * shows the delete button.
	 */
	private int id = 0;
	private BirthdayDetailBean birthdayDetail = null;
	private TextView delimageButton = null;
	/**
	 * Date extra in yyyy-MM-dd form, e.g. "1990-05-12". It seeds the wheel, is save()'s second
	 * choice of date and is the label shown for a loaded record.
	 */
	private String birthdayTime = null;
	private LinearLayout time_wheel;
	private LinearLayout time_wheel1;
	private final Calendar calendar = Calendar.getInstance();
	/**
	 * Solar date captured when the lunar toggle is switched on. save() falls back to it only when
	 * WheelMain.birthday and birthdayTime are both null.
	 */
	private String birthdayIsLunarTime = null;
	private EditText title_eview;
	private WheelMain wheelMain;
	private PopupWindow repeatWindow;
	private LinearLayout ll_pop_bottom;
	private TextView tv_cancle;
	private TextView tv_submit;
	private View view;
	/**
	 * Last date string built from the popup wheels, in yyyy-MM-dd form with zero-padded month and
	 * day.
	 */
	private String date = "";
	private LinearLayout ll_title;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.birthday_add1);
		// id defaults to 0 when the extra is absent, which requesHttp treats as a new record.
		id = getIntent().getIntExtra("id", 0);
		birthdayTime = getIntent().getStringExtra("birthdayTime");
		Log.e("err--rr", id + "----------------" + birthdayTime);
		initHeader("返回", "生日", "保存");
		// initView must run before initData, which needs the grid it finds. initData must run
		// before requesHttp, whose callbacks write into birthdayBean and the reminder adapter.
		initView();
		initCalender();
		initData();
		requesHttp();
	}

	private void initCalender() {
		View timepickerview = findViewById(R.id.wheelView);

		ScreenInfo screenInfo = new ScreenInfo(this);

		wheelMain = new WheelMain(timepickerview, false, true);
		wheelMain.screenheight = screenInfo.getHeight() + 100;

		// Needs at least three dash-separated parts. "1990-05-12" gives year 1990, month 4
		// (Calendar months start at 0) and day 12. A non-numeric part throws NumberFormatException
		// here.
		if (birthdayTime != null && birthdayTime.split("-").length > 2) {
			int year = Integer.parseInt(birthdayTime.split("-")[0]);
			int month = Integer.parseInt(birthdayTime.split("-")[1]) - 1;
			int day = Integer.parseInt(birthdayTime.split("-")[2]);
			wheelMain.initDateTimePicker(year, month, day);
		} else {
			Calendar calendar = Calendar.getInstance();
			try {
				// Without a usable birthdayTime, the "date" extra (yyyy-MM-dd) seeds the wheel,
				// and otherwise the current time does. A parse failure is only printed, which
				// leaves the calendar at the moment it was created.
				if (!StringUtil.isEmpty(getIntent().getStringExtra("date"))) {
					SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
					Date date = sdf.parse(getIntent().getStringExtra("date"));
					calendar.setTimeInMillis(date.getTime());
				} else
					calendar.setTimeInMillis(System.currentTimeMillis());
			} catch (Exception e) {
				e.printStackTrace();
			}
			SimpleDateFormat dateFormat = new SimpleDateFormat(
					"yyyy-MM-dd HH:mm");

			int year = calendar.get(Calendar.YEAR);
			int month = calendar.get(Calendar.MONTH);
			int day = calendar.get(Calendar.DAY_OF_MONTH);

			int hour = calendar.get(Calendar.HOUR_OF_DAY);
			int minute = calendar.get(Calendar.MINUTE);

			wheelMain.initDateTimePicker(year, month, day);
		}
		// Date changes on this wheel are ignored; the date used on save comes from
		// WheelMain.birthday, which starts as this screen's date, not an earlier screen's.
		WheelMain.birthday = birthdayTime;
		wheelMain.onDateSelectChanger = new WheelMain.OnDateSelectChanger() {

			@Override
			public void onChecked(String date) {
			}
		};
	}

	@Override
	protected void initView() {
		time_wheel = (LinearLayout) findViewById(R.id.timewheel);
		time_wheel1 = (LinearLayout) findViewById(R.id.timewheel1);

		nametview = (EditText) findViewById(R.id.nameTview);
		imgView = (ImageView) findViewById(R.id.imgview);
		delimageButton = (TextView) findViewById(R.id.delimageButton);
		title_eview = (EditText) findViewById(R.id.title_eview);
		delimageButton.setOnClickListener(this);
		imgView.setOnClickListener(this);

		// Copies every edit into birthdayBean.ownerName, so typing replaces a name taken from a
		// contact.
		nametview.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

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

		// Tapping the date label opens the popup year/month/day picker.
		findViewById(R.id.birhtdayTview).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						showPopwindowRepeat();
					}
				});
		birthdayTview = (TextView) findViewById(R.id.birhtdayTview);
		solarOrLunarBtn = (ToggleButton) findViewById(R.id.solarOrLunarBtn);

		solarOrLunarBtn
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						// isLunar becomes 1 or 0. setChecked on a loaded record also lands here,
						// but only when it changes the state.
						birthdayBean.isLunar = isChecked == true ? 1 : 0;
						Loger.e("onCheckedChanged", isChecked + " : "
								+ birthdayBean.isLunar);
						if (isChecked) {
							time_wheel.setVisibility(View.GONE);
							time_wheel1.setVisibility(View.VISIBLE);
							// The solar source is WheelMain.birthday when set, and otherwise the
							// label's own text.
							birthdayIsLunarTime = WheelMain.birthday != null ? WheelMain.birthday : birthdayTview.getText()
									.toString().trim();
							if (birthdayIsLunarTime != null
									&& !"".equals(birthdayIsLunarTime)) {
								String data = "";
								data = com.sysazo.schedule.util.LunarCalendar
										.getLunarDate(birthdayIsLunarTime);
								Loger.e("time", birthdayIsLunarTime);
								// getLunarDate's result is split on "-" into year, month and day
								// numbers. These are rebuilt as cycle name, year in parentheses,
								// month name and day name.
								String[] dataToGregorianDate = data.split("-");
								String nDate = CalendarUtil
										.cyclicalm(Integer
												.parseInt(dataToGregorianDate[0]))
										+ "("
										+ dataToGregorianDate[0]
										+ ")"
										+ CalendarUtil
												.ConvertToMonth(Integer
														.parseInt(dataToGregorianDate[1]))
										+ CalendarUtil
												.getChinaDayString(Integer
														.parseInt(dataToGregorianDate[2]));
								Loger.e("nDate", ""
										+ Integer
												.parseInt(dataToGregorianDate[0])
										+ Integer
												.parseInt(dataToGregorianDate[1])
										+ Integer
												.parseInt(dataToGregorianDate[2]));
								birthdayTview.setText(nDate);

							} else {
								Toast.makeText(ScheduleAddBirthdayActivity.this,
										"生日日期为空!", Toast.LENGTH_SHORT).show();
							}
						} else {
							time_wheel.setVisibility(View.VISIBLE);
							time_wheel1.setVisibility(View.GONE);
							String birthdaynongliTime = birthdayTview.getText()
									.toString().trim();
							if (birthdaynongliTime != null
									&& !"".equals(birthdaynongliTime)) {
								// Lunar text looks like "<cycle>(<year>)<month>月<day>"
								int a = birthdaynongliTime.indexOf("(");
								int b = birthdaynongliTime.indexOf(")");
								int c = birthdaynongliTime.indexOf("月");
								// Any parse or conversion failure is swallowed, and the label
								// keeps its previous text. A label without "(", ")" and "月" ends
								// here because indexOf returns -1 and substring throws.
								try {
									String year = birthdaynongliTime.substring(
											a + 1, b);
									String month = CalendarUtil
											.monthToNum(birthdaynongliTime
													.substring(b + 1, c))
											+ "";
									// The month is zero-padded to two digits, so 3 becomes "03".
									// The day is left unpadded before getSolarString converts the
									// lunar y-M-d to a solar date.
									month = CalendarUtil.monthToNum(birthdaynongliTime
											.substring(b + 1, c)) < 10 ? "0" + month
											: month + "";
									String day = CalendarUtil
											.dayToNum(birthdaynongliTime
													.substring(c + 1,
															birthdaynongliTime
																	.length()))
											+ "";
									String date = year
											+ "-"
											+ month
											+ "-"
											+ day;
									date = com.sysazo.schedule.util.LunarCalendar
											.getSolarString(date);
									Loger.e("lohe", "lohe");
									birthdayTview.setText(date);
								} catch (Exception e) {

								}

							} else {
								Toast.makeText(ScheduleAddBirthdayActivity.this,
										"生日日期为空!", Toast.LENGTH_SHORT).show();
							}
						}
					}

				});

		remindNoScrollGridView = (NoScrollGridView) findViewById(R.id.remindGridView);
		remindNoScrollGridView
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View itemView,
							int position, long itemId) {
						// Single choice: every item is cleared before the tapped one is marked.
						// The tapped item's value becomes the reminder sent on save.
						remindAdapter.clearSelected();
						ScheduleDictBean.ScheduleDictItem bean = dictBean.remindTypeList
								.get(position);
						bean.isSelect = 1;
						remindAdapter.notifyDataSetChanged();
						birthdayBean.alertBeforeStart = bean.value;
					}
				});
	}

	@Override
	protected void initData() {
		// Starts with an empty dictionary and an adapter with no items until scheduleInit or the
		// detail load refreshes it.
		dictBean = new ScheduleDictBean();

		remindAdapter = new ScheduleDictAdapter(this, null);
		remindNoScrollGridView.setAdapter(remindAdapter);
		// Fresh bean for a new record. isLunar starts at 0 to match the unchecked toggle, and
		// level and source take the same fixed values that the detail load also sets.
		birthdayBean = new BirthdayBean();

		birthdayBean.creatorUid = cache.getUid(this);
		birthdayBean.isLunar = 0;
		birthdayBean.level = 1;
		birthdayBean.source = 2;
	}

	@Override
	protected void requesHttp() {
		// A non-zero id shows the delete button and loads that record. Otherwise only the reminder
		// dictionary and default start time are fetched.
		if (id != 0) {
			delimageButton.setVisibility(View.VISIBLE);
			birthdayDetail(id);
		} else {
			scheduleInit();
		}
	}

	private void birthdayDetail(int id) {
		BirthdayDetailRequest request = new BirthdayDetailRequest(this);
		request.courtId = cache.getCourtId(this);
		request.uid = cache.getUid(this);
		request.token = cache.getToken(this);
		request.id = id + "";
		request.setHttpCmdBack(new BaseRequest.HttpCmdBack() {

			@Override
			public void onSuccess(Header[] headers, JSONObject json) {
				try {
					// The record sits under "birthday". If that key is missing, the error is
					// logged and the whole response is parsed as the detail instead.
					json = json.getJSONObject("birthday");
				} catch (JSONException e1) {
					e1.printStackTrace();
					Log.e("try_err", "json解析异常");
				}
				birthdayDetail = gson.fromJson(json.toString(),
						BirthdayDetailBean.class);
				Log.e("su------>", json.toString());
				initData(birthdayDetail);
			}

			@Override
			public void onFailure(Header[] headers, byte[] error_response,
					Throwable throwable) {
			}

			// Fills the form before replacing birthdayBean. The name watcher and toggle listener,
			// fired by setText and setChecked, therefore write into the old bean, and the new bean
			// then takes every field from the detail.
			private void initData(BirthdayDetailBean detail) {
				nametview.setText(detail.birthdayName);
				try {
					SimpleDateFormat format = new SimpleDateFormat(
							"yyyy-MM-dd");
					// The label shows birthdayTime, not a date from the detail, e.g. "1990-05-12"
					// becomes "5月12日". With no parsable birthdayTime, the label is left unchanged.
					Date date = format.parse(birthdayTime);

					SimpleDateFormat sdf = new SimpleDateFormat("M月d日");
					birthdayTview.setText(sdf.format(date));
				} catch (Exception e) {
				}

				solarOrLunarBtn.setChecked((detail.isLunar == 1 ? true : false));

				birthdayBean = new BirthdayBean();

				birthdayBean.creatorUid = cache.getUid(ScheduleAddBirthdayActivity.this);
				birthdayBean.id = detail.id;
				birthdayBean.isLunar = detail.isLunar;
				birthdayBean.ownerName = detail.birthdayName;
				birthdayBean.ownerUid = detail.birthdayId;
				birthdayBean.birthdayLunarText = detail.birthdayLunar;
				birthdayBean.alertBeforeStart = detail.remindCode;
				birthdayBean.startTimeText = detail.startTime;
				birthdayBean.level = 1;
				birthdayBean.source = 2;
				// The detail carries its own reminder dictionary. The adapter is refreshed only
				// when that dictionary is present.
				dictBean = detail.scheduleDictBean;
				if (dictBean != null) {

					remindAdapter.setRefresh(dictBean.remindTypeList);
				}

			}
		});
		request.startRequest();
	}

	public void scheduleInit() {
		ScheduleInitRequest request = new ScheduleInitRequest(this);
		request.courtId = cache.getCourtId(this);
		request.uid = cache.getUid(this);
		request.token = cache.getToken(this);
		request.setHttpCmdBack(new BaseRequest.HttpCmdBack() {

			@Override
			public void onSuccess(Header[] headers, JSONObject json) {
				dictBean = gson.fromJson(json.toString(),
						ScheduleDictBean.class);
				if (dictBean != null) {
					if (dictBean.remindTypeList != null) {
						// Presets the reminder to the first item flagged isSelect == 1, matching
						// what the grid shows as selected. When no item is flagged,
						// alertBeforeStart keeps its value.
						for (ScheduleDictBean.ScheduleDictItem bean : dictBean.remindTypeList) {
							if (bean.isSelect == 1) {
								birthdayBean.alertBeforeStart = bean.value;
								break;
							}
						}
					}
					remindAdapter.setRefresh(dictBean.remindTypeList);
				}

				// The response key is spelled "brithdayStartTime". When it is absent,
				// startTimeText keeps its previous value.
				if (json.has("brithdayStartTime")) {
					try {
						birthdayBean.startTimeText = json
								.getString("brithdayStartTime");
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}

			@Override
			public void onFailure(Header[] headers, byte[] error_response,
					Throwable throwable) {
			}
		});
		request.startRequest();
	}

	public void save() {
		AddBirthdayRequest request = new AddBirthdayRequest(this);

		// The date label is checked before the name, so with both empty only the date toast
		// appears and nothing is sent.
		if (birthdayTview.getText() == null
				|| "".equals(birthdayTview.getText().toString().trim())) {
			Toast.makeText(this, "生日日期为空!", Toast.LENGTH_SHORT).show();
		} else if (nametview.getText() == null
				|| "".equals(nametview.getText().toString().trim())) {
			Toast.makeText(this, "请选择寿星!", Toast.LENGTH_SHORT).show();
		} else {
			// The birthday source is chosen in this order: the static WheelMain.birthday (the
			// last date picked here: wheel, popup or contact), the birthdayTime extra, the date
			// captured when switching to lunar, and then the raw view text.
			if (WheelMain.birthday != null) {

				birthdayBean.birthdayText = WheelMain.birthday;
				birthdayBean.birthdayLunarText = LunarCalendar
						.getLunarDate(WheelMain.birthday);

			} else if (birthdayTime != null) {
				birthdayBean.birthdayText = birthdayTime;
				birthdayBean.birthdayLunarText = LunarCalendar
						.getLunarDate(birthdayTime);
			} else if (birthdayIsLunarTime != null) {
				birthdayBean.birthdayText = birthdayIsLunarTime;
				birthdayBean.birthdayLunarText = com.sysazo.schedule.util.LunarCalendar
						.getLunarDate(birthdayBean.birthdayText);
			} else {

				birthdayBean.birthdayText = (String) birthdayTview.getText();
				if (birthdayBean.birthdayText != null) {
					birthdayBean.birthdayLunarText = com.sysazo.schedule.util.LunarCalendar
							.getLunarDate(birthdayBean.birthdayText);
				}
			}

			// Session fields come from the cache, and the bean goes out as one JSON string.
			request.courtId = cache.getCourtId(this);
			request.json = gson.toJson(birthdayBean);
			request.uid = cache.getUid(this);
			request.token = cache.getToken(this);
			request.setHttpCmdBack(new BaseRequest.HttpCmdBack() {

				@Override
				public void onSuccess(Header[] headers, JSONObject json) {
					new AlertDialog(ScheduleAddBirthdayActivity.this).builder()
							.setTitle("提示")
							.setMsg("添加生日成功！是否继续添加日程？")
							.setCancelable(false)
							.setNegativeButton("退出", new View.OnClickListener() {

								@Override
								public void onClick(View v) {
									// Sets the shared Refush.isRefush flag before closing this
									// screen.
									Refush.isRefush = true;
									finish();
								}
							})
							.setPositiveButton("继续添加", new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									// The name, the owner and the record id are cleared. The date,
									// reminder and the other settings carry over into the next save.
									BirthdayBean next = new BirthdayBean();
									next.creatorUid = birthdayBean.creatorUid;
									next.isLunar = birthdayBean.isLunar;
									next.level = birthdayBean.level;
									next.source = birthdayBean.source;
									next.alertBeforeStart = birthdayBean.alertBeforeStart;
									next.startTimeText = birthdayBean.startTimeText;
									next.birthdayText = birthdayBean.birthdayText;
									next.birthdayLunarText = birthdayBean.birthdayLunarText;
									birthdayBean = next;
									nametview.setText("");
								}
							}).show();
				}

				@Override
				public void onFailure(Header[] headers, byte[] error_response,
						Throwable throwable) {
				}
			});
			request.startRequest();
			// Runs right after the request is started, whatever its later outcome.
			AutoGetTodaySchedule.setIsStart(true);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only resultCode 1 with requestCode 3, the contact picker opened from imgView, is
		// handled. Any other result is ignored.
		if (resultCode == 1) {
			switch (requestCode) {
			case 3:
				ContactBean.ContactItem.PersonBean person = (ContactBean.ContactItem.PersonBean) data
						.getSerializableExtra("personBean");
				birthdayBean.ownerUid = person.uid + "";
				birthdayBean.ownerName = person.uname;
				nametview.setText(person.uname);
				birthdayTview.setText(person.birthday);
				// Setting WheelMain.birthday makes the contact's birthday the date save() uses,
				// and save() then rebuilds birthdayText and birthdayLunarText from it. When the
				// contact has no birthday, the static is cleared and save() falls back to its
				// other sources.
				WheelMain.birthday = person.birthday;
				birthdayBean.birthdayLunarText = person.birthday;
				birthdayBean.birthdayText = person.birthday;
				if (person.birthday != null) {
					birthdayBean.birthdayLunarText = person.birthday;
					birthdayBean.birthdayText = com.sysazo.schedule.util.LunarCalendar
							.getLunarDate(person.birthday);
				}
				break;
			}
		}
	}

	@Override
	public void onClick(View view) {
		super.onClick(view);
		// Checked after super.onClick has run. imgview opens the organization picker with
		// checkType 1 and request code 3, and delimageButton asks for confirmation before
		// deleting.
		if (view.getId() == R.id.save_btn) {
			save();
		} else if (view.getId() == R.id.imgview) {
			Intent intent = new Intent();
			intent.setClass(this, ScheduleOrganizationActivity.class);
			intent.putExtra("checkType", 1);
			startActivityForResult(intent, 3);
		} else if (view.getId() == R.id.delimageButton) {
			DeleteBirthday(id);
		}

	}

	private void DeleteBirthday(final int id) {
		MyAlertDialog alert = new MyAlertDialog(this, "提示", "确定要删除吗?",
				new MyAlertDialog.ClickCallback() {

					@Override
					public void onOkCallBack() {
						deleteRequest(id);
					}
				});
		alert.show();

	}

	private void deleteRequest(final int id) {
		DeleteBirthdayRequest request = new DeleteBirthdayRequest(this);
		request.courtId = cache.getCourtId(this);
		request.uid = cache.getUid(this);
		request.token = cache.getToken(this);
		request.id = id;
		request.setHttpCmdBack(new BaseRequest.HttpCmdBack() {

			@Override
			public void onSuccess(Header[] headers, JSONObject json) {
				Toast.makeText(ScheduleAddBirthdayActivity.this, "删除生日成功!",
						Toast.LENGTH_SHORT).show();
				Intent intent = new Intent();
				intent.setClass(ScheduleAddBirthdayActivity.this,
						IndexActivity.class);
				startActivity(intent);
			}

			@Override
			public void onFailure(Header[] headers, byte[] error_response,
					Throwable throwable) {
			}
		});
		request.startRequest();
	}

	private void showPopwindowRepeat() {


		// The popup and its wheels are built once and reused, so reopening it keeps the last wheel
		// positions instead of resetting to today.
		if (repeatWindow == null) {
			repeatWindow = new PopupWindow(getDataPickRepeat(),
					LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			repeatWindow.setFocusable(true);

			ColorDrawable dw = new ColorDrawable(0x00000000);
			repeatWindow.setBackgroundDrawable(dw);
			
			repeatWindow.setAnimationStyle(R.style.mypopwindow_anim_style);
		}

		// Shown at the bottom of the window that holds the date label.
		repeatWindow.showAtLocation(
				(View) this.findViewById(R.id.birhtdayTview),
				Gravity.BOTTOM, 0, 0);

	}

	private View getDataPickRepeat() {
		int curYear, curMonth, curDate;
		Calendar c = Calendar.getInstance();
		curYear = c.get(Calendar.YEAR);
		// curMonth is 1-based here (Calendar months start at 0), matching the month wheel's 1..12
		// labels.
		curMonth = c.get(Calendar.MONTH) + 1;
		curDate = c.get(Calendar.DATE);

		view = LinearLayout.inflate(this,
				R.layout.datetime_popwindow, null);

		ll_pop_bottom = (LinearLayout) view
				.findViewById(R.id.pop_time_bottom);
		tv_cancle = (TextView) view.findViewById(R.id.tv_cancle);
		tv_submit = (TextView) view.findViewById(R.id.tv_submit);
		tv_submit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Wheel indexes are offsets: year index + 1950, and month and day index + 1,
				// zero-padded. Year index 40, month index 4 and day index 8 give "1990-05-09".
				date = (year.getCurrentItem() + 1950)
						+ "-"
						+ (month.getCurrentItem() + 1 < 10 ? ("0" + (month
								.getCurrentItem() + 1))
								: (month.getCurrentItem() + 1))
						+ "-"
						+ (day.getCurrentItem() + 1 < 10 ? ("0" + (day
								.getCurrentItem() + 1)) : (day
								.getCurrentItem() + 1));
				// Both text fields get the same solar string here. save() then replaces the lunar
				// text through getLunarDate because WheelMain.birthday is now set.
				birthdayBean.birthdayLunarText = date;
				birthdayBean.birthdayText = date;
				WheelMain.birthday = date;
				try {

					SimpleDateFormat format = new SimpleDateFormat(
							"yyyy-MM-dd");
					Date date1 = format.parse(date);

					SimpleDateFormat sdf = new SimpleDateFormat("M月d日");
					// The label shows only the short form, e.g. "1990-05-09" as "5月9日". The toggle
					// and save() therefore read the full date from WheelMain.birthday rather than
					// from the label.
					birthdayTview.setText(sdf.format(date1));
				} catch (Exception e) {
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
		year = (WheelView) view.findViewById(R.id.year);
		year.setVisibility(View.VISIBLE);
		// The year wheel spans 1950 to the current year, which is why every index is offset by
		// 1950. All three wheels wrap around at their ends.
		NumericWheelAdapter numericWheelAdapter1 = new NumericWheelAdapter(
				this, 1950, curYear);
		numericWheelAdapter1.setLabel("年");
		year.setViewAdapter(numericWheelAdapter1);
		year.setCyclic(true);
		year.addScrollingListener(scrollListenerRepeat);

		month = (WheelView) view.findViewById(R.id.month);
		month.setVisibility(View.VISIBLE);
		NumericWheelAdapter numericWheelAdapter2 = new NumericWheelAdapter(
				this, 1, 12, "%d");
		numericWheelAdapter2.setLabel("月");
		month.setViewAdapter(numericWheelAdapter2);
		month.setCyclic(true);
		month.addScrollingListener(scrollListenerRepeat);

		day = (WheelView) view.findViewById(R.id.day);
		day.setVisibility(View.VISIBLE);
		// The day wheel starts with the length of the current month. scrollListenerRepeat rebuilds
		// it when the wheels move.
		initDay(curYear, curMonth);
		day.setCyclic(true);
		day.addScrollingListener(scrollListenerRepeat);

		// The min and sec wheels of the shared popup layout are hidden, leaving only year, month
		// and day.
		min = (WheelView) view.findViewById(R.id.min);
		min.setVisibility(View.GONE);
		sec = (WheelView) view.findViewById(R.id.sec);
		sec.setVisibility(View.GONE);

		int offset = 5;
		year.setVisibleItems(offset);
		month.setVisibleItems(offset);
		day.setVisibleItems(offset);
		// The wheels open on today's date, e.g. index curYear - 1950 for the year.
		year.setCurrentItem(curYear - 1950);
		month.setCurrentItem(curMonth - 1);
		day.setCurrentItem(curDate - 1);
		// The popup layout's own bottom bar is hidden.
		ll_pop_bottom.setVisibility(View.GONE);
		LinearLayout.LayoutParams para = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		para.weight = 1;

		return view;
	}

	/**
	 * Popup wheels are assigned only when getDataPickRepeat builds the popup. scrollListenerRepeat
	 * reads them, so it can only run after that.
	 */
	private WheelView day;

	private WheelView month;

	private WheelView year;

	private WheelView min;

	private WheelView sec;

	/**
	 * When any of the three wheels stops scrolling, the day wheel is rebuilt for the selected year
	 * and month and date is recomputed. The chosen date takes effect only when the submit button
	 * is pressed.
	 */
	OnWheelScrollListener scrollListenerRepeat = new OnWheelScrollListener() {

		@Override
		public void onScrollingStarted(WheelView wheel) {

		}

		@Override
		public void onScrollingFinished(WheelView wheel) {
			int n_year = year.getCurrentItem() + 1950;
			int n_month = month.getCurrentItem() + 1;
			initDay(n_year, n_month);

			date = (year.getCurrentItem() + 1950)
					+ "-"
					+ (month.getCurrentItem() + 1 < 10 ? ("0" + (month
							.getCurrentItem() + 1)) : (month.getCurrentItem() + 1))
					+ "-"
					+ (day.getCurrentItem() + 1 < 10 ? ("0" + (day
							.getCurrentItem() + 1)) : (day.getCurrentItem() + 1));

		}
	};

	/**
	 * Replaces the day wheel's adapter with entries 1 to getDay(year, month).
	 */
	private void initDay(int fyear, int fmonth) {
		NumericWheelAdapter numericWheelAdapter = new NumericWheelAdapter(this,
				1, getDay(fyear, fmonth), "%d");
		numericWheelAdapter.setLabel("日");
		day.setViewAdapter(numericWheelAdapter);
	}

	// Number of days in the month; every year divisible by 4 counts as a leap year
	private int getDay(int fyear, int fmonth) {
		// Examples: month 2 gives 29 in 1992 and 1900 but 28 in 1993, and month 4 gives 30. A
		// month outside 1..12 also gives 30.
		int day = 30;
		boolean flag = false;
		switch (fyear % 4) {
		case 0:
			flag = true;
			break;
		default:
			flag = false;
			break;
		}
		switch (fmonth) {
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
			if (flag)
				day = 29;
			else
				day = 28;
			break;
		default:
			day = 30;
			break;
		}
		return day;
	}
}

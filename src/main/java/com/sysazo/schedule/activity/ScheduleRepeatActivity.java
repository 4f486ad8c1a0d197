/*
 * Lets the user pick a reminder type or a repeat type for a schedule and returns the choice to the
 * caller; the boolean "isRemind" extra decides which. The choices live in the static dictBean
 * lists and the static scheduleBean from IntentForResultDictBean. Taps mark one list item as
 * selected and copy its value into scheduleBean. A bottom popup of wheels sets either the repeat
 * end date (cycleEndTime) or the reminder lead time in minutes (twoAlertBeforeStart). onCreate
 * must run initView before initData and initEvent, because both use the views it looks up.
 */
package com.sysazo.schedule.activity;

import static com.sysazo.schedule.bean.IntentForResultDictBean.dictBean;
import static com.sysazo.schedule.bean.IntentForResultDictBean.scheduleBean;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.byl.datepicker.wheelview.OnWheelScrollListener;
import com.byl.datepicker.wheelview.WheelView;
import com.byl.datepicker.wheelview.adapter.DateWheelAdapter;
import com.byl.datepicker.wheelview.adapter.NumericWheelAdapter;
import com.byl.datepicker.wheelview.adapter.SecNumericWheelAdapter;
import com.sysazo.bjcourt1.R;
import com.sysazo.schedule.BaseActivity;
import com.sysazo.schedule.adapter.ScheduleRepeatAdapter;
import com.sysazo.schedule.bean.ScheduleDetailBean;
import com.sysazo.schedule.bean.ScheduleDictBean;
import com.sysazo.schedule.bean.ScheduleDictBean.ScheduleDictItem;
import com.sysazo.schedule.util.StringUtil;
import com.sysazo.schedule.util.ToastUtils;
import com.sysazo.schedule.view.NoScrollListView;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.joda.time.LocalDate;

/**
 * 提醒、重复
 */
public class ScheduleRepeatActivity extends BaseActivity {
	private LayoutInflater inflater = null;
	private TextView tv_title_name;
	private ImageView iv_title_left, iv_title_right;
	private NoScrollListView lv_remind_main;
	private ScheduleRepeatAdapter repeatAdapter;
	/**
	 * Fixed for the life of the activity: it picks the title, the list, the visible row, the popup
	 * builder and the submit branch.
	 */
	private boolean isRemind;
	private LinearLayout ll_repeat_choose_time;
	private TextView tv_repeat_choose_time;
	private LinearLayout default_layout;
	private TextView dtime_view;
	/**
	 * year is set up only by the repeat popup and day only by the reminder popup; min and sec are
	 * filled by whichever popup is built, which is the one matching isRemind.
	 */
	private WheelView year, month, day, min, sec;
	private DateWheelAdapter dateWheelAdapter = null;
	/**
	 * Null until a wheel scroll ends or submit is pressed. In repeat mode it holds date text, in
	 * reminder mode the lead-time text; it is returned as the "date" extra.
	 */
	private String chooseDate;
	/**
	 * Built on the first showPopwindow call and reused afterwards, so its content never switches
	 * mode.
	 */
	private PopupWindow window;
	private LinearLayout ll_pop_bottom;
	private View view;
	private TextView tv_cancle;
	private TextView tv_submit;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_schedule_repeat);
		// Without the extra this falls back to repeat mode.
		isRemind = getIntent().getBooleanExtra("isRemind", false);
		inflater = LayoutInflater.from(mContext);
		// scheduleBean is static and shared with other screens, so it is created here only when no
		// earlier screen has set it.
		if (scheduleBean == null) {
			scheduleBean = new ScheduleDetailBean();
		}
		// Reset each time the screen opens, so "value2" comes back as "-1" unless the reminder
		// wheels are scrolled or submitted.
		scheduleBean.twoAlertBeforeStart = "-1";
		initView();
		initData();
		requesHttp();
		initEvent();
	}

	@Override
	protected void initView() {
		tv_title_name = (TextView) findViewById(R.id.tv_title_name);
		iv_title_left = (ImageView) findViewById(R.id.iv_title_left);
		iv_title_right = (ImageView) findViewById(R.id.iv_title_right);
		lv_remind_main = (NoScrollListView) findViewById(R.id.lv_remind_main);
		tv_repeat_choose_time = (TextView) findViewById(R.id.tv_repeat_choose_time);
		ll_repeat_choose_time = (LinearLayout) findViewById(R.id.ll_repeat_choose_time);
		default_layout = (LinearLayout) findViewById(R.id.default_layout);
		dtime_view = (TextView) findViewById(R.id.dtime_view);
	}

	@Override
	protected void initData() {
		tv_title_name.setText(isRemind ? "提醒" : "重复");
		iv_title_right.setVisibility(View.VISIBLE);
		// The other click listeners are set in initEvent; this one is set here alongside the
		// button's visibility.
		iv_title_right.setOnClickListener(this);
		// The adapter gets the same list objects whose isSelect flags the taps change, so
		// notifyDataSetChanged shows the new selection.
		if (repeatAdapter == null) {
			repeatAdapter = new ScheduleRepeatAdapter(mContext, isRemind ? dictBean.remindTypeList : dictBean.repeatTypeList);
			lv_remind_main.setAdapter(repeatAdapter);
		}
		// In reminder mode the end-date row is hidden, and the lead-time row is shown unless the
		// preselected item is "不提醒".
		if (isRemind) {
			ll_repeat_choose_time.setVisibility(View.GONE);
			default_layout.setVisibility(View.VISIBLE);
			if (null != dictBean.remindTypeList) {
				for (ScheduleDictItem bean : dictBean.remindTypeList) {
					if (bean.isSelect == 1) {
						curDictItem = bean;
					}
					// The loop stops at a selected "不提醒" item; otherwise curDictItem ends as the
					// last selected item in the list.
					if (bean.isSelect == 1 && bean.mark.equals("不提醒")) {
						default_layout.setVisibility(View.GONE);
						break;
					}
				}
			}

		} else {
			// In repeat mode the end-date row is shown unless the preselected item is "不重复".
			ll_repeat_choose_time.setVisibility(View.VISIBLE);
			default_layout.setVisibility(View.GONE);
			if (null != dictBean.repeatTypeList) {
				for (ScheduleDictBean.ScheduleDictItem bean : dictBean.repeatTypeList) {
					if (bean.isSelect == 1) {
						curDictItem = bean;
					}
					if (bean.isSelect == 1 && bean.mark.equals("不重复")) {
						ll_repeat_choose_time.setVisibility(View.GONE);
						break;
					}
				}
			}
		}
	}

	private void initEvent() {
		iv_title_left.setOnClickListener(this);
		ll_repeat_choose_time.setOnClickListener(this);
		default_layout.setOnClickListener(this);
		// Replaces the static listener of ScheduleRepeat2Activity with one created here.
		ScheduleRepeat2Activity.listener = new ScheduleRepeat2Activity.DataChangedListener() {

			@Override
			public void onDataChanges(ScheduleDictItem dictBean_repeat, ScheduleDictItem dictBean_remind) {
				if (dictBean_remind.mark.equals("不提醒")) {
				}
			}
		};
		lv_remind_main.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Clearing every flag first keeps the choice single: only the tapped item ends
				// with isSelect 1.
				for (ScheduleDictBean.ScheduleDictItem bean : isRemind ? dictBean.remindTypeList : dictBean.repeatTypeList) {
					bean.isSelect = 0;
				}
				// The row for the other mode is hidden, and this mode's row appears only when the
				// tapped mark is not the "none" entry.
				if (!isRemind) {
					default_layout.setVisibility(View.GONE);
					if (dictBean.repeatTypeList.get(position).mark.equals("不重复")) {
						ll_repeat_choose_time.setVisibility(View.GONE);
					} else {
						ll_repeat_choose_time.setVisibility(View.VISIBLE);
					}
				} else {
					ll_repeat_choose_time.setVisibility(View.GONE);
					if (dictBean.remindTypeList.get(position).mark.equals("不提醒")) {
						default_layout.setVisibility(View.GONE);
					} else {
						default_layout.setVisibility(View.VISIBLE);
					}
				}
				// Starts as the preselected item, if any, and follows each tap.
				curDictItem = isRemind ? dictBean.remindTypeList.get(position) : dictBean.repeatTypeList.get(position);
				(isRemind ? dictBean.remindTypeList : dictBean.repeatTypeList).get(position).isSelect = 1;
				// In both modes the tapped item's value is written to alertBeforeStart.
				scheduleBean.alertBeforeStart = (isRemind ? dictBean.remindTypeList : dictBean.repeatTypeList).get(position).value;
				repeatAdapter.notifyDataSetChanged();
			}
		});
	}

	/**
	 * Stays null if nothing was preselected and nothing was tapped; the title-right branch then
	 * sets no result.
	 */
	private ScheduleDictItem curDictItem;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Both rows open the same popup; its wheels were fixed by isRemind when it was first
		// built.
		case R.id.ll_repeat_choose_time:
			showPopwindow();
			break;
		case R.id.default_layout:
			showPopwindow();
			break;
		case R.id.tv_cancle:
			window.dismiss();
			break;
		case R.id.tv_submit:
			// Only wheels above item 0 add text. For example, day 2, hour 0 and sec item 3 give
			// "提前2日30分" and 2·1440 + 0 + 30 = 2910 minutes. With day at 0 the text has no "提前"
			// prefix, e.g. "5时".
			if (isRemind) {
				if (window != null && window.isShowing()) {
					chooseDate = "";
					if (day.getCurrentItem() > 0) {
						chooseDate = "提前" + day.getCurrentItem() + "日";
					}
					if (min.getCurrentItem() > 0) {
						chooseDate += (min.getCurrentItem() + "时");
					}
					if (sec.getCurrentItem() > 0) {
						chooseDate += (sec.getCurrentItem() * 10 + "分");
					}
					dtime_view.setText(chooseDate);
					scheduleBean.twoAlertBeforeStart = (day.getCurrentItem()*24*60  + min.getCurrentItem() * 60 + sec.getCurrentItem() * 10) + "";
					window.dismiss();
				}
			} else {
				// Keeps only the date wheel's text, replacing the date-and-time string the scroll
				// listener built. It becomes cycleEndTime and is shown in the row.
				chooseDate = dateWheelAdapter.getItemText(year.getCurrentItem()) + "";
				if (chooseDate!=null) {
					scheduleBean.cycleEndTime = chooseDate;
				}else {
					scheduleBean.cycleEndTime = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
				}
				tv_repeat_choose_time.setText(scheduleBean.cycleEndTime);
			}
			window.dismiss();
			break;
		case R.id.iv_title_left:
			finish();
			break;
		case R.id.iv_title_right:
			// A repeat type other than "不重复" needs an end date; without one a toast shows and the
			// screen stays open.
			if (!isRemind && ll_repeat_choose_time.getVisibility() == View.VISIBLE) {// 重复类型
				if (StringUtil.isEmpty(tv_repeat_choose_time.getText().toString())) {
					ToastUtils.show(mContext, "请选择结束时间！");
					break;
				}
			}
			if (curDictItem != null) {
				Intent intent = new Intent();
				// Both substrings are removed from the mark, so "每周重复" is returned as "周".
				intent.putExtra("mark", curDictItem.mark.replace("每", "").replace("重复", ""));
				intent.putExtra("value", curDictItem.value);
				// If chooseDate was never set, string concatenation turns it into the text "null".
				intent.putExtra("date", chooseDate + "");
				intent.putExtra("value2", scheduleBean.twoAlertBeforeStart + "");
				// The result code is 1, not RESULT_OK, so the caller must test for 1. With no item
				// tapped or preselected, no result is set at all.
				setResult(1, intent);
			}
			// Finishes even when no result was set.
			finish();
			break;
		default:
			break;
		}
	}

	/**
	 * 选择重复结束时间
	 */
	private View getDataPick() {
		// Unlike getDataPick1, this stores the popup views in the fields.
		view = inflater.inflate(R.layout.datetime_popwindow, null);
		ll_pop_bottom = (LinearLayout) view.findViewById(R.id.pop_time_bottom);
		tv_cancle = (TextView) view.findViewById(R.id.tv_cancle);
		tv_submit = (TextView) view.findViewById(R.id.tv_submit);
		tv_submit.setOnClickListener(this);
		tv_cancle.setOnClickListener(this);

		year = (WheelView) view.findViewById(R.id.date);
		dateWheelAdapter = new DateWheelAdapter(this, 1, 12);

		dateWheelAdapter.initDate();

		dateWheelAdapter.setLabel("");
		year.setViewAdapter(dateWheelAdapter);
		year.setCyclic(true);
		year.setVisibility(View.VISIBLE);
		// Every wheel in this popup reports to scrollListener, which rebuilds chooseDate.
		year.addScrollingListener(scrollListener);
		// 设置显示到当天的日期
		year.setCurrentItem(dateWheelAdapter.getIndex(LocalDate.now().toString("yyyy-MM-dd")));

		// The hour and minute wheels are set up but hidden below, so only the date wheel shows;
		// the listener still reads their current items.
		min = (WheelView) view.findViewById(R.id.min);
		NumericWheelAdapter numericWheelAdapter3 = new NumericWheelAdapter(
				this, 0, 23, "%d");
		numericWheelAdapter3.setLabel("时");
		min.setViewAdapter(numericWheelAdapter3);
		min.setCyclic(true);
		min.addScrollingListener(scrollListener);

		sec = (WheelView) view.findViewById(R.id.sec);
		SecNumericWheelAdapter dateWheelAdapter4 = new SecNumericWheelAdapter(this, 1, 60, "%d");
		dateWheelAdapter4.setLabel("分");
		sec.setViewAdapter(dateWheelAdapter4);
		sec.setCyclic(true);
		sec.addScrollingListener(scrollListener);

		year.setVisibleItems(5);
		min.setVisibleItems(5);
		sec.setVisibleItems(5);
		min.setVisibility(View.GONE);
		sec.setVisibility(View.GONE);
		// The bottom area of the shared popup layout is hidden in both popups.
		ll_pop_bottom.setVisibility(View.GONE);
		return view;
	}

	/**
	 * When any wheel stops, chooseDate becomes the date text, a space, a two-digit hour, ":" and
	 * the minute, which is sec item × 10. For example, hour 7 and sec item 3 give " 07:30". Only
	 * sec item 0 is zero-padded, giving "00".
	 */
	OnWheelScrollListener scrollListener = new OnWheelScrollListener() {
		public void onScrollingStarted(WheelView wheel) {
		}

		public void onScrollingFinished(WheelView wheel) {
			int n_year = year.getCurrentItem();

			chooseDate = new StringBuilder().append((dateWheelAdapter.getItemText(n_year))).append(min.getCurrentItem() < 10 ? " 0" + min.getCurrentItem() : " " + min.getCurrentItem()).append
					(":").append
					((sec.getCurrentItem() * 10 < 10 ? ("0" + sec.getCurrentItem() * 10) : sec.getCurrentItem() * 10)).toString();
		}
	};

	/**
	 * 按年份和月份更新日滚轮
	 */
	private void initDay(int arg1, int arg2) {
		// Rebuilds the day wheel so it runs from 1 to the length of the given month, shown with
		// two digits.
		NumericWheelAdapter numericWheelAdapter = new NumericWheelAdapter(
				this, 1, getDay(arg1, arg2), "%02d");
		numericWheelAdapter.setLabel("日");
		day.setViewAdapter(numericWheelAdapter);
	}

	/**
	 * 根据年份和月份 确定当月天数
	 */
	private int getDay(int year, int month) {
		// Only year % 4 decides February: 2024 gives 29 and 2023 gives 28. Months 4, 6, 9 and 11
		// fall to the default of 30.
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
	 * 显示日期弹出框
	 */
	private void showPopwindow() {
		// Only the first call builds the popup, choosing the wheel set by isRemind.
		if (window == null) {
			if (isRemind) {
				window = new PopupWindow(getDataPick1(), LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			} else {
				window = new PopupWindow(getDataPick(), LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			}
			window.setFocusable(true);
			// The popup gets a fully transparent background drawable (color 0).
			ColorDrawable dw = new ColorDrawable(0);
			window.setBackgroundDrawable(dw);
			window.setAnimationStyle(R.style.mypopwindow_anim_style);
		}
		// Anchored at the bottom of the root view with id main, at zero offset.
		window.showAtLocation((View) this.findViewById(R.id.main), Gravity.BOTTOM, 0, 0);
	}

	@Override
	protected void requesHttp() {

	}

	private View getDataPick1() {
		// Uses locals that shadow the fields, so in reminder mode the fields tv_cancle, tv_submit
		// and dateWheelAdapter stay null. Clicks still work because onClick matches by view id.
		View view = LinearLayout.inflate(this, R.layout.datetime_popwindow, null);
		LinearLayout ll_pop_bottom = (LinearLayout) view.findViewById(R.id.pop_time_bottom);
		TextView tv_cancle = (TextView) view.findViewById(R.id.tv_cancle);
		TextView tv_submit = (TextView) view.findViewById(R.id.tv_submit);
		tv_submit.setOnClickListener(this);
		tv_cancle.setOnClickListener(this);
		day = (WheelView) view.findViewById(R.id.day);
		// Days 0 to 30, where 0 means no day part; this local adapter is separate from the date
		// adapter field.
		NumericWheelAdapter dateWheelAdapter = new NumericWheelAdapter(this, 0, 30);
		dateWheelAdapter.setLabel("日");
		day.setViewAdapter(dateWheelAdapter);
		day.setCyclic(true);
		day.setVisibility(View.VISIBLE);
		day.addScrollingListener(scrollListener1);

		min = (WheelView) view.findViewById(R.id.min);
		NumericWheelAdapter numericWheelAdapter3 = new NumericWheelAdapter(
				this, 0, 23, "%d");
		numericWheelAdapter3.setLabel("时");
		min.setViewAdapter(numericWheelAdapter3);
		min.setCyclic(true);
		min.addScrollingListener(scrollListener1);

		sec = (WheelView) view.findViewById(R.id.sec);
		SecNumericWheelAdapter dateWheelAdapter4 = new SecNumericWheelAdapter(this, 1, 60, "%d");
		dateWheelAdapter4.setLabel("分");
		sec.setViewAdapter(dateWheelAdapter4);
		sec.setCyclic(true);
		sec.addScrollingListener(scrollListener1);
		// Unlike the repeat popup, the hour and minute wheels here are not hidden.
		day.setVisibleItems(5);
		min.setVisibleItems(5);
		sec.setVisibleItems(5);

		ll_pop_bottom.setVisibility(View.GONE);
		return view;
	}

	/**
	 * Runs after each scroll in the reminder popup, so the text and the lead time update before
	 * submit.
	 */
	OnWheelScrollListener scrollListener1 = new OnWheelScrollListener() {
		public void onScrollingStarted(WheelView wheel) {
		}
		public void onScrollingFinished(WheelView wheel) {
			// Restarts chooseDate, then only non-zero wheels add a part, the same as submit.
			chooseDate = "";
			if (day.getCurrentItem() > 0) {
				chooseDate = "提前" + day.getCurrentItem() + "日";
			}
			if (min.getCurrentItem() > 0) {
				chooseDate += (min.getCurrentItem() + "时");
			}
			if (sec.getCurrentItem() > 0) {
				chooseDate += (sec.getCurrentItem() * 10 + "分");
			}
			// Here the day count is the wheel item, as on submit.
			// For example, items 1, 2 and 3 give 1440 + 120 + 30 = 1590.
			int alert = day.getCurrentItem() * 24 * 60 + min.getCurrentItem() * 60 + sec.getCurrentItem() * 10;
			// Because the bean is written here, "value2" keeps a scrolled value even if the popup
			// is then cancelled.
			dtime_view.setText(chooseDate);
			scheduleBean.twoAlertBeforeStart = alert +"";
			
		}
	};

}

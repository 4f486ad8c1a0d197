/*
 * Shows the user's schedule in a WeekView, one month of events at a time. onCreate sets calendar
 * to now, wires the view's listeners and label interpreter, and requests the schedule. requesHttp
 * sends a date window starting at calendar. On success, initRequestData turns each whole-day and
 * timed item into a colored WeekViewEvent and appends it to events. When WeekView reports a
 * different year or month through onMonthChange, the window moves to that month's first day and
 * events is cleared and refetched. The view gets that same events list, which fills in after the
 * reply and notifyDatasetChanged.
 */
package com.sysazo.schedule.activity;

import android.graphics.RectF;
import android.os.Bundle;
import android.widget.TextView;
import android.widget.Toast;

import com.sysazo.bjcourt1.R;
import com.sysazo.schedule.BaseActivity;
import com.sysazo.schedule.BaseRequest;
import com.sysazo.schedule.bean.ScheduleListBean;
import com.sysazo.schedule.request.MainRequest;
import com.sysazo.schedule.util.CalendarUtil;
import com.sysazo.schedule.util.DateFormatUtil;
import com.sysazo.schedule.util.Loger;
import com.sysazo.schedule.view.DateTimeInterpreter;
import com.sysazo.schedule.view.WeekView;
import com.sysazo.schedule.view.WeekViewEvent;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * 周日视图
 */
public class ScheduleWeekActivity2 extends BaseActivity implements
		WeekView.MonthChangeListener, WeekView.EventClickListener, WeekView.EventLongPressListener {

	/**
	 * Last parsed response; replaced on each successful request.
	 */
	private ScheduleListBean bean = null;

	/**
	 * Both start at -1, which no real year or month equals, so the first onMonthChange always
	 * counts as a change and triggers a request.
	 */
	private int currYear = -1;// 请求数据的当前年份
	private int currMonth = -1;// 请求数据的当前月份

	private TextView dateTview = null;
	private WeekView weekView = null;

	/**
	 * Start of the next request window; requesHttp leaves it on the window's last day, and
	 * onMonthChange sets it back to a month's first day before requesting again.
	 */
	private Calendar calendar = null;
	private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");

	/**
	 * The list handed to WeekView from onMonthChange; responses append to it and only a month
	 * change clears it.
	 */
	private List<WeekViewEvent> events = new ArrayList<WeekViewEvent>();
	private DateFormatUtil dateFormatUtil = new DateFormatUtil();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.schedule_week);

		// initData runs first because requesHttp reads calendar and onMonthChange writes to both
		// calendar and events.
		initData();
		initView();
		requesHttp();
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void initView() {
		weekView = (WeekView) findViewById(R.id.weekView);
		weekView.setOnEventClickListener(this);
		weekView.setMonthChangeListener(this);
		weekView.setEventLongPressListener(this);
		setupDateTimeInterpreter(true);
	}

	@Override
	protected void initData() {
		calendar = Calendar.getInstance();
		calendar.setTimeInMillis(System.currentTimeMillis());
		events = new ArrayList<WeekViewEvent>();
	}

	/**
	 * 根据获取到的数据，绘制日程到相应的日期上面
	 * 
	 * @param bean
	 *            服务器返回的日程数据，通过执行回调的接口获取到
	 * @throws ParseException
	 */
	private void initRequestData(ScheduleListBean bean) throws ParseException {

		// A null or empty list skips the loop but still refreshes the view.
		if (bean != null && bean.scheudleList != null
				&& bean.scheudleList.size() > 0) {
			for (ScheduleListBean.ScheduleList item : bean.scheudleList) {
				//全天日程
				if (item.isWholeDaySchedule != null
						&& item.isWholeDaySchedule.size() > 0) {
					for (ScheduleListBean.ScheduleItem scheduleItem : item.isWholeDaySchedule) {
						Calendar startTime = Calendar.getInstance();
						// Times must be in yyyy-MM-dd HH:mm:ss form; a failure here or in parseInt
						// below propagates out, ending the loop so later items and
						// notifyDatasetChanged are skipped, while events already added remain.
						startTime.setTime(dateFormatUtil.parseDate("yyyy-MM-dd HH:mm:ss",scheduleItem.startTime));
						Calendar endTime = Calendar.getInstance();
						endTime.setTime(dateFormatUtil.parseDate("yyyy-MM-dd HH:mm:ss", scheduleItem.endTime));
						WeekViewEvent event = new WeekViewEvent(scheduleItem.id,
								scheduleItem.title, startTime, endTime);
						// scheduleSubType arrives as a string and is parsed to pick the color
						// code, e.g. "3" maps to event_color_03.
						event.setColor(getTextColor(Integer.parseInt(scheduleItem.scheduleSubType)));
						events.add(event);
					}
				}
				//非全天日程
				if (item.schedule != null && item.schedule.size() > 0) {
					// Timed items get the same treatment as whole-day items; the two kinds differ
					// only in which list they come from.
					for (ScheduleListBean.ScheduleItem scheduleItem : item.schedule) {
						Calendar startTime = Calendar.getInstance();
						startTime.setTime(dateFormatUtil.parseDate("yyyy-MM-dd HH:mm:ss",scheduleItem.startTime));
						Calendar endTime = Calendar.getInstance();
						endTime.setTime(dateFormatUtil.parseDate("yyyy-MM-dd HH:mm:ss", scheduleItem.endTime));
						WeekViewEvent event = new WeekViewEvent(scheduleItem.id,
								scheduleItem.title, startTime, endTime);
						event.setColor(getTextColor(Integer.parseInt(scheduleItem.scheduleSubType)));
						events.add(event);
					}
				}
			}
		}

		// Redraws the view from events after appending.
		weekView.notifyDatasetChanged();
	}

	@Override
	public List<WeekViewEvent> onMonthChange(int newYear, int newMonth) {
		Loger.e("year-month", String.format(
				"currYear=%d newYear=%d currMonth=%d newMonth=%d", currYear,
				newYear, currMonth, newMonth));
		// A repeat call for the month already loaded returns the existing list without a new
		// request.
		if (currYear != newYear || currMonth != newMonth) {// 非当前年月
			currYear = newYear;
			currMonth = newMonth;
			// Moves the window to day 1 of the reported month; requesHttp then requests from this
			// day to the day before the same day next month.
			calendar.set(newYear, newMonth, 1);
			// Clearing first keeps the previous month's events out; the view gets the now-empty
			// list and the new items arrive later through initRequestData.
			events.clear();
			requesHttp();
		}
		return events;
	}

	private String getEventTitle(Calendar time) {
		// Hour and minute are zero-padded and the month is shifted from Calendar's zero-based
		// value; e.g. 9:05 with MONTH 2 and day 7 gives " 09:05 3/7".
		return String.format(" %02d:%02d %s/%d", time.get(Calendar.HOUR_OF_DAY),
				time.get(Calendar.MINUTE), time.get(Calendar.MONTH) + 1,
				time.get(Calendar.DAY_OF_MONTH));
	}

	/**
	 * Set up a date time interpreter which shows the weekday and date for each
	 * day and the hour for each time row.
	 * 
	 * @param shortDate
	 *            not used.
	 */
	private void setupDateTimeInterpreter(final boolean shortDate) {
		weekView.setDateTimeInterpreter(new DateTimeInterpreter() {
			@Override
			public String interpretDate(Calendar date) {

				// Builds the day label as the week prefix followed by month and day without
				// padding, such as 3月7日.
				SimpleDateFormat weekdayNameFormat = new SimpleDateFormat(
						"M月d日", Locale.getDefault());
				String d = weekdayNameFormat.format(date.getTime());
				String week = "周" + CalendarUtil.ConvertToWeek(date.get(Calendar.DAY_OF_WEEK));
				return week + d;
			}

			@Override
			public String interpretTime(int hour) {
				// Hours are not padded, so 9 becomes "9:00" and 14 becomes "14:00".
				return hour + ":00";
			}
		});
	}

	@Override
	public void onEventLongPress(WeekViewEvent event, RectF eventRect) {
		Toast.makeText(this, "Long pressed event: " + event.getName(), Toast.LENGTH_SHORT)
				.show();
	}

	@Override
	public void onEventClick(WeekViewEvent event, RectF eventRect) {
		Toast.makeText(this, "Clicked " + event.getName(),
				Toast.LENGTH_SHORT).show();
	}

	@Override
	protected void requesHttp() {
		MainRequest mainRequest = new MainRequest(this);
		mainRequest.courtId = cache.getCourtId(this);
		mainRequest.uid = cache.getUid(this);
		// The window starts at calendar; adding one month then subtracting one day gives the day
		// before the same date next month, e.g. from the 1st of a 30-day month the end is the
		// 30th. calendar is left on that end day.
		mainRequest.startDate = dateFormat.format(calendar.getTime());
		calendar.add(Calendar.MONTH, 1);
		calendar.add(Calendar.DAY_OF_MONTH, -1);
		mainRequest.endDate = dateFormat.format(calendar.getTime());
		mainRequest.token = cache.getToken(this);
		mainRequest.setHttpCmdBack(new BaseRequest.HttpCmdBack() {

			@Override
			public void onSuccess(Header[] headers, JSONObject json) {
				String mainList = json.toString();
				// The raw JSON is mapped with Gson; any exception while drawing is logged and not
				// rethrown, so the view keeps what was already added.
				bean = gson.fromJson(mainList,ScheduleListBean.class);
				try {
					initRequestData(bean);
				} catch (Exception e) {
					Loger.e("Exception-onSuccess",e.getMessage() + " ");
				}
			}

			@Override
			public void onFailure(Header[] headers, byte[] responseBody, Throwable error) {

			}
		});
		mainRequest.startRequest();
	}
	/**
	 * 通过获取到不同日程类型，获取对应的颜色提供给日程圆点
	 * @param type
	 * @return 圆点颜色
	 */
	private int getTextColor(int type){
		
		int colorRes;
        // Several codes share a color: 1 and 5, 3 and 4, and 2 with any unlisted code, which all
        // use event_color_02.
        switch (type) {
		case 0:// 领导
			colorRes = getResources().getColor(R.color.leader_blue);// 领导颜色
			break;
		case 1:// 会议
		case 5:// 领导无主会议日程
			colorRes = getResources().getColor(R.color.event_color_01);// 黄色
			break;
		case 2:// 出差
			colorRes = getResources().getColor(R.color.event_color_02);// 蓝色
			break;
		case 3:// 开庭
		case 4:// 审判长出差 无主日程
			colorRes = getResources().getColor(R.color.event_color_03);// 绿色
			break;
		case 101:// 私人
			colorRes = getResources().getColor(R.color.personal_green);// 私人颜色
			break;
		case 102:// 工作
			colorRes = getResources().getColor(R.color.work_blue);// 工作颜色
			break;
		case 103:// 会务
			colorRes = getResources().getColor(R.color.meet_sky_blue);
			break;
		case 104:// 笔记
			colorRes = getResources().getColor(R.color.note_purple);// 笔记颜色
			break;
		case 105:// 生日
			colorRes = getResources().getColor(R.color.birthday_croci);// 生日和诞辰颜色
			break;
		default:
			colorRes = getResources().getColor(R.color.event_color_02);// 默认蓝色
			break;
		}
        
        return colorRes;
    }
	
	
}

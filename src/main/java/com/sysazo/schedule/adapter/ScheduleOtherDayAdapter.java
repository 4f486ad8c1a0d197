/*
 * Builds one header row per day, labelling the day "yesterday", "today" or "tomorrow" relative to
 * the current date, or with its month and day otherwise. Each label also gives the day's task,
 * work and meeting counts, with the three numbers coloured red. Each row then nests a list adapter
 * for that day's entries. Rows store their holder and their raw date string under separate keyed
 * tags, so other code can read the date back from the view.
 */
package com.sysazo.schedule.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sysazo.bjcourt1.R;
import com.sysazo.schedule.bean.ScheduleDayBean;
import com.sysazo.schedule.util.DateFormatUtil;
import com.sysazo.schedule.view.NoScrollListView;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class ScheduleOtherDayAdapter extends BaseAdapter {
	/**
	 * Caches the header's child views so a recycled row skips the lookups.
	 */
	class ItemHeaderHolder {
		public ItemHeaderHolder(View item) {
			this.dateTview = (TextView) item.findViewById(R.id.dateTview);
			this.weekTview = (TextView) item.findViewById(R.id.weekTview);
			this.lunarDateTview = (TextView) item
					.findViewById(R.id.lunarDateTview);
			this.lv_item = (NoScrollListView) item.findViewById(R.id.lv_item);
		}

		public TextView dateTview;
		public TextView weekTview;
		public TextView lunarDateTview;
		public NoScrollListView lv_item;
	}

	private Context mContext;
	private List<ScheduleDayBean> dayBeans = null;

	private DateFormatUtil dateFormatUtil = null;

	public ScheduleOtherDayAdapter(Context mContext,
			List<ScheduleDayBean> dayBeans) {
		super();
		this.mContext = mContext;
		this.dayBeans = dayBeans;
		dateFormatUtil = new DateFormatUtil();

	}

	@Override
	public int getCount() {
		return dayBeans.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ItemHeaderHolder itemHeaderHolder = null;
		if (convertView == null) {
			convertView = LinearLayout.inflate(mContext,
					R.layout.schedule_day_list_header, null);
			itemHeaderHolder = new ItemHeaderHolder(convertView);
			// A keyed tag is used because the same view also carries the date under R.id.date_day.
			convertView.setTag(R.id.item, itemHeaderHolder);
		} else {
			itemHeaderHolder = (ItemHeaderHolder) convertView
					.getTag(R.id.item);

		}

		// The day bean's date string must be in yyyy-MM-dd form.
		Date date = dateFormatUtil.parseDate("yyyy-MM-dd",
				dayBeans.get(position).date);

		// The tag is rewritten on every bind, so a recycled view reports its current date.
		convertView.setTag(R.id.date_day, dayBeans.get(position).date);

		Calendar tempCalendar = Calendar.getInstance();
		tempCalendar.setTime(date);

		String textDate = dateFormatUtil.getDate(date, "M月d日");

		Calendar dayCalender = Calendar.getInstance();
		dayCalender.setTime(date);

		Calendar currCalender = Calendar.getInstance();
		currCalender.setTimeInMillis(System.currentTimeMillis());

		// The day-of-year difference is only correct within one year. The adjustment below handles
		// neighbouring years. For example, day 1 of next year when today is day 365 of a 365-day
		// year gives 1 - 365 + 365 = 1, which is "tomorrow".
		int cha = dayCalender.get(Calendar.DAY_OF_YEAR)
				- currCalender.get(Calendar.DAY_OF_YEAR);

		// across a year boundary, count the days of the earlier year as well
		int yearCha = dayCalender.get(Calendar.YEAR)
				- currCalender.get(Calendar.YEAR);
		// Dates more than one year apart get MAX_VALUE, so they always fall through to the plain
		// month-day label.
		if (yearCha == 1)
			cha += currCalender.getActualMaximum(Calendar.DAY_OF_YEAR);
		else if (yearCha == -1)
			cha -= dayCalender.getActualMaximum(Calendar.DAY_OF_YEAR);
		else if (yearCha != 0)
			cha = Integer.MAX_VALUE;

		// Only the differences -1, 0 and 1 replace the date text. Any other difference keeps the
		// "M月d日" prefix.
		if (cha == -1) {
			textDate = "昨天"
					+ String.format("您有%d个任务、%d项工作、%d个会议",
							dayBeans.get(position).taskCount,
							dayBeans.get(position).workCourt,
							dayBeans.get(position).meetingCount);
		} else if (cha == 0) {
			textDate = "今天"
					+ String.format("您有%d个任务、%d项工作、%d个会议",
							dayBeans.get(position).taskCount,
							dayBeans.get(position).workCourt,
							dayBeans.get(position).meetingCount);
		} else if (cha == 1) {
			textDate = "明天"
					+ String.format("您有%d个任务、%d项工作、%d个会议",
							dayBeans.get(position).taskCount,
							dayBeans.get(position).workCourt,
							dayBeans.get(position).meetingCount);
		} else {
			textDate += String.format("您有%d个任务、%d项工作、%d个会议",
					dayBeans.get(position).taskCount,
					dayBeans.get(position).workCourt,
					dayBeans.get(position).meetingCount);
		}

		// The numbers are located by the text around them. In "今天您有2个任务、3项工作、1个会议", the first
		// count runs from after 您有 to the first 个. The second runs from after the first 、 to 项.
		// The third runs from after the last 、 to the last 个.
		SpannableStringBuilder msg = new SpannableStringBuilder(textDate);

		msg.setSpan(new ForegroundColorSpan(Color.RED),
				textDate.indexOf("您有") + 2, textDate.indexOf("个"),
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

		msg.setSpan(new ForegroundColorSpan(Color.RED),
				textDate.indexOf("、") + 1, textDate.indexOf("项"),
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

		msg.setSpan(new ForegroundColorSpan(Color.RED),
				textDate.lastIndexOf("、") + 1, textDate.lastIndexOf("个"),
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

		itemHeaderHolder.dateTview.setText(msg);
		// A new nested adapter is created on every bind from the whole day bean, replacing
		// whatever list a recycled row held.
		itemHeaderHolder.lv_item.setAdapter(new ScheduleDayItemAdapter(
				mContext, dayBeans.get(position)));
		return convertView;
	}

}

/*
 * Builds one row per day: a header line with the day's label and its task, work and meeting
 * counts, above a non-scrolling inner list that a new ScheduleDayItemAdapter fills with that day's
 * schedules. getView parses the bean's "yyyy-MM-dd" date and compares it with today's midnight. It
 * picks a relative label or keeps the month/day text, then colours the three counts red with
 * spans. Rows are recycled through a holder kept under the R.id.item tag key, so other keyed tags
 * can sit on the same view.
 */
package com.sysazo.schedule.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sysazo.bjcourt1.R;
import com.sysazo.schedule.bean.ScheduleDayBean;
import com.sysazo.schedule.util.DateFormatUtil;
import com.sysazo.schedule.view.NoScrollListView;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * 日程Adapter
 * 
 */
public class ScheduleDayAdapter extends android.widget.BaseAdapter {

	private Context mContext = null;
	/**
	 * Used as given: getCount and getItem read it directly, so it must be non-null.
	 */
	private List<ScheduleDayBean> dayBeans = null;
	private DateFormatUtil dateFormatUtil = null;

	public ScheduleDayAdapter(Context context,
			List<ScheduleDayBean> scheduleDayModels) {

		this.mContext = context;
		this.dayBeans = scheduleDayModels;
		dateFormatUtil = new DateFormatUtil();
	}

	@Override
	public int getCount() {
		return dayBeans.size();
	}

	@Override
	public Object getItem(int position) {
		return dayBeans.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ItemHeaderHolder itemHeaderHolder = null;
		if (null == convertView) {
			convertView = LinearLayout.inflate(mContext,
					R.layout.schedule_day_list_header, null);
			itemHeaderHolder = new ItemHeaderHolder(convertView);
			// A keyed tag is used so it can sit beside the date_day tag set on the same view
			// below.
			convertView.setTag(R.id.item, itemHeaderHolder);
		} else {
			itemHeaderHolder = (ItemHeaderHolder) convertView
					.getTag(R.id.item);
		}

		Date date = dateFormatUtil.parseDate("yyyy-MM-dd", dayBeans.get(position).date);
		// Set on every bind, so a recycled row carries the current bean's date string rather than
		// the one it was inflated for.
		convertView.setTag(R.id.date_day, dayBeans.get(position).date);
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(date);
		String tempDate = dateFormatUtil.getDate(date, "M月d日");

		// 加calendar 来比较 ，也可以用Data自带比较
        Calendar tempCalendar = Calendar.getInstance();
        tempCalendar.setTime(date);
        Calendar nowCalendar = Calendar.getInstance();
        nowCalendar.setTimeInMillis(System.currentTimeMillis());
        // Today is cut back to midnight so both sides count from the start of a day and the
        // difference is a whole number of days.
        nowCalendar.set(Calendar.HOUR_OF_DAY, 0);
        nowCalendar.set(Calendar.MINUTE, 0);
        nowCalendar.set(Calendar.SECOND, 0);
        nowCalendar.set(Calendar.MILLISECOND, 0);

		// Compares whole calendar days between the date and today. -1, 0 and 1 replace the month/day label with
		// yesterday, today or tomorrow. Other values keep the label and append the counts.
		int day = (int) Math.round((tempCalendar.getTimeInMillis() - nowCalendar.getTimeInMillis()) / (24 * 60 * 60 * 1000.0));
		// Rounding absorbs an hour lost or gained between the two midnights: a 23-hour gap gives
		// 0.958, which rounds to 1 and reads as tomorrow.
		if(day == -1){
			tempDate="昨天"+String.format("您有%d个任务、%d项工作、%d个会议", dayBeans.get(position).taskCount, dayBeans.get(position).workCourt, dayBeans.get(position).meetingCount);
			
		}else if(day == 0){
			tempDate="今天"+String.format("您有%d个任务、%d项工作、%d个会议", dayBeans.get(position).taskCount, dayBeans.get(position).workCourt, dayBeans.get(position).meetingCount);

		}else if(day == 1){
			tempDate="明天"+String.format("您有%d个任务、%d项工作、%d个会议", dayBeans.get(position).taskCount, dayBeans.get(position).workCourt, dayBeans.get(position).meetingCount);
			
		}else{
			// Other days keep the "M月d日" text and append the counts directly after it.
			tempDate+=(String.format("您有%d个任务、%d项工作、%d个会议", dayBeans.get(position).taskCount, dayBeans.get(position).workCourt, dayBeans.get(position).meetingCount));
		}
		
		SpannableStringBuilder builder = new SpannableStringBuilder(tempDate);  
		ForegroundColorSpan redSpan = new ForegroundColorSpan(Color.RED);
		// The first count sits between "您有" and the first "个". For "今天您有3个任务、2项工作、1个会议", start is
		// 2+2=4 and end is 5, so only "3" is coloured; counts with more digits widen the range the
		// same way.
		int start=tempDate.indexOf("您有")+2;
		int end=tempDate.indexOf("个");
		builder.setSpan(redSpan, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		
		// The second count runs from just after the first "、" up to "项": in the example above that
		// is 9 to 10, which covers "2".
		start=tempDate.indexOf("、")+1;
		end=tempDate.indexOf("项");
		builder.setSpan(new ForegroundColorSpan(Color.RED), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		
		// Last-index lookups reach the third count, 14 to 15 in the example, which covers "1".
		// These offsets hold only while the template keeps this word order.
		start=tempDate.lastIndexOf("、")+1;
		end=tempDate.lastIndexOf("个");
		builder.setSpan(new ForegroundColorSpan(Color.RED), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		
		itemHeaderHolder.dateTview.setText(builder);
		// A fresh child adapter is set on every bind, so a recycled row never shows the previous
		// day's schedules.
		itemHeaderHolder.lv_item.setAdapter(new ScheduleDayItemAdapter(
				mContext, dayBeans.get(position)));

		return convertView;
	}
	
	/**
	 * Caches the header's child views, so a recycled row skips the findViewById lookups.
	 */
	class ItemHeaderHolder {

		public TextView dateTview;
		public TextView weekTview;
		public TextView lunarDateTview;
		public NoScrollListView lv_item;
		
		public ItemHeaderHolder(View convertView){
			dateTview = (TextView) convertView.findViewById(R.id.dateTview);
			weekTview = (TextView) convertView.findViewById(R.id.weekTview);
			lunarDateTview = (TextView) convertView
					.findViewById(R.id.lunarDateTview);
			lv_item = (NoScrollListView) convertView.findViewById(R.id.lv_item);
			
		}
	}

	
	
}

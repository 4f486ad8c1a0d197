/*
 * Adapter for a flat list of ScheduleDayBean.Schedule items. Each item is drawn either as a
 * birthday group, a wrapping row of names, or as a schedule row with icon, title, time range and
 * source. When built with a ListView it also serves as that list's item click listener, opening a
 * detail screen chosen from the clicked item's fields. The list can be swapped through setRefresh,
 * and getCount and getItem treat a null list as empty.
 */
package com.sysazo.schedule.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.sysazo.bjcourt1.R;
import com.sysazo.schedule.activity.IndexActivity;
import com.sysazo.schedule.activity.ScheduleBirthdayActivity;
import com.sysazo.schedule.activity.ScheduleNotesDetailActivity;
import com.sysazo.schedule.activity.ScheduleWorkDetailActivity;
import com.sysazo.schedule.bean.ScheduleDayBean;
import com.sysazo.schedule.bean.ScheduleListBean;
import com.sysazo.schedule.util.DateFormatUtil;
import com.sysazo.schedule.util.ScreenUtil;
import com.sysazo.schedule.view.MyViewGroup;

import java.util.ArrayList;
import java.util.List;

public class ScheduleDayAdapter1 extends android.widget.BaseAdapter implements AdapterView.OnItemClickListener{

	private Context context = null;
	private ListView listView = null;
	private List<ScheduleDayBean.Schedule> dayBeans = null;
	private DateFormatUtil dateFormatUtil = null;
	
	/**
	 * Registers onItemClick on the given list. The second constructor does not, so rows built by
	 * it react to no click from this adapter.
	 */
	public ScheduleDayAdapter1(Context content,ListView listView,List<ScheduleDayBean.Schedule> dayBeans) {
		this.context = content;
		this.dayBeans = dayBeans;
		dateFormatUtil = new DateFormatUtil();
		listView.setOnItemClickListener(this);
	}

	/**
	 * Display-only variant: the adapter does not attach a click listener.
	 */
	public ScheduleDayAdapter1(Context content,List<ScheduleDayBean.Schedule> dayBeans) {
		this.context = content;
		this.dayBeans = dayBeans;
		dateFormatUtil = new DateFormatUtil();
	}
	
	@Override
	public int getCount() {
		return dayBeans != null ? dayBeans.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return dayBeans != null ? dayBeans.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ScheduleDayBean.Schedule schedule = dayBeans.get(position);

		// A non-empty birthday list takes precedence over the item's schedule fields.
		if(schedule.brithday != null && schedule.brithday.size() > 0){
			// Birthday rows are built fresh and carry no tag, so the check below never reuses
			// them.
			convertView = getBirthdayView(schedule.brithday);
		}else{		
			ItemHolder itemHolder = null;
			// The instanceof check stops a recycled birthday row, which has no ItemHolder tag,
			// from being filled as a schedule row.
			if(convertView != null && convertView.getTag() instanceof ItemHolder){
				itemHolder = (ItemHolder) convertView.getTag();
			}else{		
				convertView = LinearLayout.inflate(context, R.layout.schedule_day_list_item, null);
				itemHolder = new ItemHolder(convertView);
				convertView.setTag(itemHolder);
			}
			// icon holds a drawable resource id.
			itemHolder.iconImageView.setImageDrawable(context.getResources().getDrawable(schedule.icon));
			itemHolder.titleTview.setText(schedule.title);
			// Each time is the text after the first space, trimmed: "<date> 09:30:00" and "<date>
			// 11:00:00" give "09:30:00-11:00:00". Both strings need a space, because indexOf
			// returning -1 makes substring throw.
			itemHolder.dateTview.setText(schedule.startTime.substring(schedule.startTime.indexOf(" ")).trim() + "-" + schedule.endTime.substring(schedule.endTime.indexOf(" ")).trim());
			itemHolder.soureNameTview.setText(schedule.sourceName);
		}
		return convertView;
	}
	
	/**
	 * Inflates the birthday layout and adds a MyViewGroup that is 87% of the screen width wide.
	 * Each name goes into its own wrap-content dark-gray TextView followed by two spaces. An empty
	 * list leaves the group empty.
	 */
	public View getBirthdayView(List<ScheduleListBean.BirthdayItem> list){

		View view = LinearLayout.inflate(context, R.layout.schedule_day_birthday_item, null);		
		LinearLayout rootLayout = (LinearLayout) view.findViewById(R.id.rootLayout);

		MyViewGroup viewGroup = new MyViewGroup(context);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams((int)(new ScreenUtil(context).getScreenWidth() * 0.87), LinearLayout.LayoutParams.WRAP_CONTENT);
		viewGroup.setLayoutParams(lp);
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		for(int i = 0;i < list.size();i++){
			TextView textView = new TextView(context);
			textView.setText(list.get(i).birthdayName + "  ");
			textView.setTextColor(context.getResources().getColor(R.color.dark_gray));
			textView.setGravity(Gravity.CENTER_VERTICAL);
			textView.setLayoutParams(layoutParams);
			viewGroup.addView(textView);
		}		
		rootLayout.addView(viewGroup);
		
		return view;
	}
	
	/**
	 * Replaces the list reference and redraws; passing null shows an empty list.
	 */
	public void setRefresh(List<ScheduleDayBean.Schedule> items){
		this.dayBeans = items;
		notifyDataSetChanged();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
		ScheduleDayBean.Schedule schedule = dayBeans.get(position);
		Intent intent = new Intent();
		Log.e("----------", "您当前日没有日程！====="+ schedule.scheduleType);
		// The static lock flag is set before either screen starts.
		IndexActivity.isLock = true;

		// isSchedule 1 opens a schedule detail screen; any other value opens the birthday screen
		// with the item's birthday list.
		if(schedule.isSchedule == 1){
			if("104".equals(schedule.scheduleSubType)){
				//笔记
				intent.setClass(context, ScheduleNotesDetailActivity.class);
			}else{
				intent.setClass(context, ScheduleWorkDetailActivity.class);
			}
			intent.putExtra("id", schedule.id);
			// type is 0 when IndexActivity.groupId is -1, otherwise 1.
			intent.putExtra("type", IndexActivity.groupId == -1 ? 0 : 1);
			// Passes only the date part, the text before the first space of startTime.
			intent.putExtra("tempScheduleTime", schedule.startTime.split(" ")[0]);
			context.startActivity(intent);
		}else{
			Intent intent2 = new Intent(context,ScheduleBirthdayActivity.class);
			Bundle bundle = new Bundle();
			// The cast needs brithday to be an ArrayList at runtime, otherwise it throws
			// ClassCastException.
			bundle.putSerializable("birthdaySchedule", (ArrayList<ScheduleListBean.BirthdayItem>)schedule.brithday);
			intent2.putExtras(bundle);
			context.startActivity(intent2);
		}
		
	}
	
	/**
	 * Caches a schedule row's views, and getView checks for it to tell schedule rows from birthday
	 * rows.
	 */
	class ItemHolder{
		
		public ImageView iconImageView;
		public TextView soureNameTview;
		public TextView titleTview;
		public TextView dateTview;
		
		public ItemHolder(View convertView){			
			iconImageView = (ImageView) convertView.findViewById(R.id.iconImageView);
			soureNameTview = (TextView) convertView.findViewById(R.id.soureNameTview);
			titleTview = (TextView) convertView.findViewById(R.id.titleTview);
			dateTview = (TextView) convertView.findViewById(R.id.dateTview);
		}		
		
	}

}

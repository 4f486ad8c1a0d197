/*
 * Fills the inner list under one day header with that day's schedules. Each row is a birthday
 * group, a placeholder when the schedule id is -1001, or a numbered schedule row with icon, title,
 * hour-and-minute range and an optional source. Every getView call inflates a new row, ignoring
 * convertView. Rows other than the placeholder carry the day's date under the date_day tag key.
 */
package com.sysazo.schedule.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sysazo.bjcourt1.R;
import com.sysazo.schedule.bean.ScheduleDayBean;
import com.sysazo.schedule.bean.ScheduleListBean;
import com.sysazo.schedule.util.ScreenUtil;
import com.sysazo.schedule.view.MyViewGroup;

import java.util.List;

/**
 * 日程模块 ：每一天的详情
 * 
 */
public class ScheduleDayItemAdapter extends android.widget.BaseAdapter {

	private Context mContext = null;
	// 记录事件日程信息
	private ScheduleDayBean dayBeans = null;

	public ScheduleDayItemAdapter(Context context,
			ScheduleDayBean scheduleDayItemList) {

		dayBeans = scheduleDayItemList;
		this.mContext = context;

	}

	@Override
	public int getCount() {
		// Needs schedules to be non-null; a placeholder entry counts as one row.
		return dayBeans.schedules.size();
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
		ScheduleDayBean.Schedule schedule = dayBeans.schedules.get(position);
		if(schedule.brithday != null && schedule.brithday.size() > 0){
			convertView = getBirthdayView(schedule.brithday);
			// Birthday rows are tagged with the day's date like schedule rows.
			convertView.setTag(R.id.date_day, dayBeans.date);

		}else{
			convertView = LinearLayout.inflate(mContext, R.layout.schedule_day_list_item, null);
			ItemChildHolder itemChildHolder = new ItemChildHolder(convertView);
			// -1001 marks the entry standing for an empty day; it gets fixed text, a no_data icon
			// and no date tag.
			if(schedule.id == -1001){
				//没有日程
				itemChildHolder.titleTview.setText("今天没有日程安排");
				itemChildHolder.dateTview.setText("");
				itemChildHolder.soureNameTview.setText("");
				itemChildHolder.iconImageView.setImageDrawable(mContext.getResources().getDrawable(R.drawable.no_data));
			}else{
				convertView.setTag(R.id.date_day, dayBeans.date);
				// Numbering follows list position, so the first row reads "1."; birthday and
				// placeholder entries also take positions.
				itemChildHolder.sorTview.setText((position + 1) + "." );
				itemChildHolder.iconImageView.setImageDrawable(mContext.getResources().getDrawable(schedule.icon));
				itemChildHolder.titleTview.setText(schedule.title);
				// Each time keeps the text between the first space and the last colon, trimmed:
				// "<date> 09:30:00" becomes "09:30". Both strings need a space and a later colon,
				// or substring throws.
				itemChildHolder.dateTview.setText(schedule.startTime.substring(schedule.startTime.indexOf(" "),schedule.startTime.lastIndexOf(":")).trim() + "-" + schedule.endTime.substring(schedule.endTime.indexOf(" "),schedule.endTime.lastIndexOf(":")).trim());
				itemChildHolder.soureNameTview.setText("来源：" + schedule.sourceName);
				// second_layout is hidden only on real schedule rows; the placeholder keeps it as
				// inflated.
				convertView.findViewById(R.id.second_layout).setVisibility(View.GONE);
				// A null or empty source hides the field, so the prefixed text set above is never
				// shown alone.
				if(schedule.sourceName == null || schedule.sourceName.isEmpty()){
					itemChildHolder.soureNameTview.setVisibility(View.GONE);
				}
			}
		}
		return convertView;
	}
	
	/**
	 * Inflates the birthday layout and adds one dark-gray TextView per name inside a MyViewGroup
	 * that is 87% of the screen width wide.
	 */
	public View getBirthdayView(List<ScheduleListBean.BirthdayItem> list){

		View view = LinearLayout.inflate(mContext, R.layout.schedule_day_birthday_item, null);		
		LinearLayout rootLayout = (LinearLayout) view.findViewById(R.id.rootLayout);

		MyViewGroup viewGroup = new MyViewGroup(mContext);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams((int)(new ScreenUtil(mContext).getScreenWidth() * 0.87), LinearLayout.LayoutParams.WRAP_CONTENT);
		viewGroup.setLayoutParams(lp);
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		for(int i = 0;i < list.size();i++){
			TextView textView = new TextView(mContext);
			textView.setText(list.get(i).birthdayName + "  ");
			textView.setTextColor(mContext.getResources().getColor(R.color.dark_gray));
			textView.setGravity(Gravity.CENTER_VERTICAL);
			textView.setLayoutParams(layoutParams);
			viewGroup.addView(textView);
		}		
		rootLayout.addView(viewGroup);
		
		return view;
	}	

	class ItemChildHolder {

		public ImageView iconImageView;
		public TextView sorTview;
		public TextView soureNameTview;
		public TextView titleTview;
		public TextView dateTview;

		public ItemChildHolder(View convertView){
			iconImageView = (ImageView) convertView.findViewById(R.id.iconImageView);
			soureNameTview = (TextView) convertView.findViewById(R.id.soureNameTview);
			titleTview = (TextView) convertView.findViewById(R.id.titleTview);
			dateTview = (TextView) convertView.findViewById(R.id.dateTview);
			sorTview = (TextView) convertView.findViewById(R.id.sort_tview);
			// The sort number is drawn with fake bold on the paint rather than with a bold
			// typeface.
			sorTview.getPaint().setFakeBoldText(true);
		}

	}
}

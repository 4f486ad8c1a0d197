/*
 * Turns a list of day beans into an expandable list. Each group is one date header and each child
 * is one schedule entry on that day. Headers show the date, a lunar date and a weekday built from
 * one parsed Calendar. Child rows pick one of three layouts from the schedule's id and title. Only
 * the pull-to-refresh constructor registers this adapter as the group and child click listener.
 * setRefresh replaces the day list and setLoadMore appends to it, and both trigger a redraw.
 */
package com.sysazo.schedule.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshExpandableListView;
import com.sysazo.bjcourt1.R;
import com.sysazo.schedule.activity.ScheduleNotesDetailActivity;
import com.sysazo.schedule.activity.ScheduleWorkDetailActivity;
import com.sysazo.schedule.bean.ScheduleDayBean;
import com.sysazo.schedule.bean.ScheduleOthersListBean;
import com.sysazo.schedule.util.CalendarUtil;
import com.sysazo.schedule.util.DateFormatUtil;
import com.sysazo.schedule.util.Loger;
import com.sysazo.schedule.util.ToastUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class ScheduleOthersDayListAdapter extends BaseExpandableListAdapter implements ExpandableListView.OnGroupClickListener,
		ExpandableListView.OnChildClickListener {

	private Context context = null;
	private ListView listView = null;
	/**
	 * One entry per group; each entry's schedules list supplies that group's children. While null,
	 * getGroupCount reports zero groups.
	 */
	private List<ScheduleDayBean> dayBeans = null;
	private DateFormatUtil dateFormatUtil = null;
	
	/**
	 * Uses the wrapped ExpandableListView only to register the click listeners. The day list stays
	 * null until setRefresh or setLoadMore supplies one.
	 */
	public ScheduleOthersDayListAdapter(Context content, PullToRefreshExpandableListView listView , List<ScheduleDayBean> dayBeans) {
		this.context = content;
		this.dateFormatUtil = new DateFormatUtil();
		listView.getRefreshableView().setOnGroupClickListener(this);
		listView.getRefreshableView().setOnChildClickListener(this);
	}
	
	/**
	 * Takes its day list straight from the bean and registers no click listeners.
	 */
	public ScheduleOthersDayListAdapter(Context content,ScheduleOthersListBean list) {
		this.context = content;
		this.dayBeans = list.getScheduleList();
		this.dateFormatUtil = new DateFormatUtil();
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return this.dayBeans.get(groupPosition).schedules.get(childPosition);
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// Child ids are positions within their group, so they repeat across groups, which matches
		// hasStableIds returning false.
		return childPosition;
	}

	@Override
	public View getChildView( int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
		
		// Child rows are inflated anew on every call and convertView is never reused. The holders
		// are built only to find the row's views.
		ScheduleDayBean.Schedule schedule = this.dayBeans.get(groupPosition).schedules.get(childPosition);
		String date = dayBeans.get(groupPosition).date;
		// A title of "-1" selects the private-entry row. Any other title selects the regular row,
		// which then splits on the placeholder id.
		if(!schedule.title.equals("-1")){
			convertView = LinearLayout.inflate(this.context, R.layout.schedule_day_list_item, null);
			ItemChildHolder itemChildHolder = new ItemChildHolder(convertView);
			// Id -1001 marks a placeholder child for a day with no schedules. It shows the no_data
			// icon and empty time and source, and onChildClick ignores it.
			if(schedule.id==-1001){
				itemChildHolder.titleTview.setText("今天没有日程安排");
				itemChildHolder.dateTview.setText("");
				itemChildHolder.soureNameTview.setText("");
				itemChildHolder.iconImageView.setImageDrawable(this.context.getResources().getDrawable(R.drawable.no_data));
				convertView.setTag(R.id.date_day, date);
			}else{	
				convertView.setTag(R.id.date_day,dayBeans.get(groupPosition).date);
				itemChildHolder.iconImageView.setImageDrawable(this.context.getResources().getDrawable(schedule.icon));
				itemChildHolder.titleTview.setText(schedule.title);
				// Both times must contain a space. substring keeps the text from the first space
				// on, and trim drops that space. A start of "<day> 09:00" and an end of "<day>
				// 10:30" show as "09:00-10:30".
				itemChildHolder.dateTview.setText(schedule.startTime.substring(schedule.startTime.indexOf(" ")).trim() + "-" + schedule.endTime.substring(schedule.endTime.indexOf(" ")).trim());
				itemChildHolder.soureNameTview.setText(schedule.sourceName);
				convertView.setTag(R.id.date_day, date);
			}
		}else if(schedule.title.equals("-1")){
			convertView = LinearLayout.inflate(this.context, R.layout.schedule_private_item, null);
			PrivateChildHolder holder =new PrivateChildHolder(convertView);
			// The holder goes in the plain tag and the day string goes in the keyed date_day tag,
			// so neither overwrites the other.
			convertView.setTag(holder);
			convertView.setTag(R.id.date_day, dayBeans.get(groupPosition).date);
			// The time text is set only when both times are non-null; otherwise the layout's own
			// text stays.
			if(schedule.startTime!=null&&schedule.endTime!=null){
				holder.dateTview.setText(schedule.startTime.substring(schedule.startTime.indexOf(" ")).trim() + "-" + schedule.endTime.substring(schedule.endTime.indexOf(" ")).trim());
			}
			holder.soureNameTview.setText(schedule.sourceName);
			convertView.setTag(R.id.date_day, date);
		}
		return convertView;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		ScheduleDayBean bean = this.dayBeans.get(groupPosition);
		// A null day bean or a null schedules list yields zero children instead of throwing.
		return (bean != null && bean.schedules != null) ? bean.schedules.size() : 0;
	}

	@Override
	public Object getGroup(int groupPosition) {
		return this.dayBeans.get(groupPosition);
	}

	@Override
	public int getGroupCount() {
		return (this.dayBeans != null) ? this.dayBeans.size() : 0;
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,	View convertView, ViewGroup parent) {
		ItemHeaderHolder itemHeaderHolder = null;
		// Unlike child rows, headers reuse convertView and keep their holder in the plain tag.
		if(convertView == null){
			convertView = LinearLayout.inflate(this.context, R.layout.schedule_day_list_header, null);
			itemHeaderHolder = new ItemHeaderHolder(convertView);
			convertView.setTag(itemHeaderHolder);
		}else{
			itemHeaderHolder = (ItemHeaderHolder) convertView.getTag();
		}
		// The day string must be in yyyy-MM-dd form. It is parsed once, and the Calendar built
		// from it feeds both the lunar and weekday labels.
		Date date = this.dateFormatUtil.parseDate("yyyy-MM-dd", this.dayBeans.get(groupPosition).date);
		// Every group view and child view carries its raw day string under the date_day key.
		convertView.setTag(R.id.date_day, this.dayBeans.get(groupPosition).date);
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(date);
		itemHeaderHolder.dateTview.setText(this.dateFormatUtil.getDate(date, "yyyy年MM月dd日"));
		itemHeaderHolder.lunarDateTview.setText(CalendarUtil.getLunarDate(calendar));
		itemHeaderHolder.weekTview.setText(CalendarUtil.getWeek("星期", calendar));
		
		return convertView;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	class ItemHeaderHolder{
		
		public TextView dateTview = null;
		
		public TextView lunarDateTview = null;
		
		public TextView weekTview = null;
		
		public ItemHeaderHolder(View view){
			this.dateTview = (TextView) view.findViewById(R.id.dateTview);
			this.weekTview = (TextView) view.findViewById(R.id.weekTview);
			this.lunarDateTview = (TextView) view.findViewById(R.id.lunarDateTview);
		}
		
	}
	
	class PrivateChildHolder{
		
		public TextView soureNameTview;
		
		public TextView dateTview;
		
		public PrivateChildHolder(View view){
			this.soureNameTview = (TextView) view.findViewById(R.id.soureNameTview);
			this.dateTview = (TextView) view.findViewById(R.id.dateTview);
		}
	}
	
	class ItemChildHolder{
		
		public ImageView iconImageView;
		
		public TextView soureNameTview;
		
		public TextView titleTview;
		
		public TextView dateTview;
		
		public ItemChildHolder(View view){
			this.iconImageView = (ImageView) view.findViewById(R.id.iconImageView);
			this.soureNameTview = (TextView) view.findViewById(R.id.soureNameTview);
			this.titleTview = (TextView) view.findViewById(R.id.titleTview);
			this.dateTview = (TextView) view.findViewById(R.id.dateTview);
		}
		
	}

	/**
	 * Returning true consumes the tap, so the list does not run its default expand or collapse for
	 * the group.
	 */
	@Override
	public boolean onGroupClick(ExpandableListView parent, View v,
			int groupPosition, long id) {
		return true;
	}

	@Override
	public boolean onChildClick(ExpandableListView parent, View v,
			int groupPosition, int childPosition, long id) {
		
		ScheduleDayBean.Schedule schedule = dayBeans.get(groupPosition).schedules.get(childPosition);
		
		// Taps on the -1001 placeholder row do nothing.
		if (schedule.id != -1001) {
			// A detail screen opens only when isSchedule is 1 and the title is non-null, non-empty
			// and not "-1". Every other case logs the title and shows a toast saying the schedule
			// is not public.
			if(schedule.isSchedule == 1 && (schedule.title != null && !schedule.title.equals("")&&!schedule.title.equals("-1"))){
				Intent intent=new Intent();
				// Subtype "104" routes to the notes detail screen; any other subtype, including
				// null, routes to the work detail screen.
				if ("104".equals(schedule.scheduleSubType)) {// 小记
					intent.setClass(context, ScheduleNotesDetailActivity.class);
				} else {// 其他
					intent.setClass(context, ScheduleWorkDetailActivity.class);
				}
					intent.putExtra("id", schedule.id);
					intent.putExtra("type", 0);
					// Passes the part of startTime before its first space.
					intent.putExtra("tempScheduleTime",
							schedule.startTime.split(" ")[0]);
					context.startActivity(intent);
			}else{
				Loger.e("title2", schedule.title);
				ToastUtils.show(context, "非公开日程，不能查看");
			}
			
		}
		// Returning false leaves the list's default child-click handling in place.
		return false;
	}

	public void setRefresh(List<ScheduleDayBean> dayBeans) {
		this.dayBeans = dayBeans;
		this.notifyDataSetChanged();
	}
	
	/**
	 * Creates the list when it is still null, then appends the new page without filtering
	 * duplicate days.
	 */
	public void setLoadMore(ScheduleOthersListBean bean) {
		if (this.dayBeans == null) {
			this.dayBeans = new ArrayList<ScheduleDayBean>();
		}
		this.dayBeans.addAll(bean.getScheduleList());
		this.notifyDataSetChanged();
	}
}

/*
 * Shows notification rows, each with a title, type name, update time and source line, drawing
 * unread items in black and read ones in gray. Rows are reused through an ItemHolder kept in the
 * view tag, and onRefresh swaps in a new list and redraws.
 */
package com.sysazo.schedule.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.sysazo.bjcourt1.R;
import com.sysazo.schedule.bean.ScheduleNotifyBean;

import java.util.List;

/**
 * 
 * 通知列表对应Adapter
 * 
 */

public class NotifyListAdapter extends android.widget.BaseAdapter implements
		AdapterView.OnItemClickListener {

	private Context context = null;

	private List<ScheduleNotifyBean.ScheduleNotify> beans = null;

	public NotifyListAdapter(Context content, List<ScheduleNotifyBean.ScheduleNotify> beans) {
		this.context = content;
		this.beans = beans;
	}

	/**
	 * Also registers this adapter as the list's item click listener; its onItemClick takes no
	 * action.
	 */
	public NotifyListAdapter(Context content, List<ScheduleNotifyBean.ScheduleNotify> beans,
			ListView listView) {
		this.context = content;
		this.beans = beans;
		listView.setOnItemClickListener(this);

	}

	@Override
	public int getCount() {
		// A null list counts as empty, so the list shows no rows.
		if (null != beans) {
			return beans.size();
		}
		return 0;
	}

	@Override
	public Object getItem(int position) {
		if (null != beans) {
			return beans.get(position);
		}
		return null;
	}

	@Override
	public long getItemId(int position) {

		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ItemHolder holder = null;
		if (null == convertView) {
			convertView = LinearLayout.inflate(context,
					R.layout.schedule_notify_item, null);
			holder = new ItemHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ItemHolder) convertView.getTag();
		}

		ScheduleNotifyBean.ScheduleNotify bean = beans.get(position);
		// An isRead value of 0 draws the title in black; any other value draws it gray.
		if (bean.isRead == 0) {
			holder.typeTview.setTextColor(Color.BLACK);
		} else {
			holder.typeTview.setTextColor(Color.GRAY);
		}
		// The view names and the data they show differ: typeTview holds the title, dateTview the
		// type name and titleTview the update time.
		holder.typeTview.setText(bean.notifyTitle);
		holder.dateTview.setText(bean.notifytypeName);
		holder.titleTview.setText(bean.updateTime);
		// The source user name follows a fixed Chinese label.
		holder.fromTview.setText("来源：" + bean.sourceUname);
		return convertView;
	}

	/**
	 * Keeps the given list by reference; later changes to that list show only after another
	 * notifyDataSetChanged.
	 */
	public void onRefresh(List<ScheduleNotifyBean.ScheduleNotify> beans) {
		this.beans = beans;
		notifyDataSetChanged();
	}

	class ItemHolder {
		public TextView typeTview = null;

		public TextView dateTview = null;

		public TextView titleTview = null;

		public TextView fromTview = null;

		public ItemHolder(View convertView) {
			typeTview = (TextView) convertView.findViewById(R.id.typeTview);
			// dateTview is looked up by the id dateview.
			dateTview = (TextView) convertView.findViewById(R.id.dateview);
			titleTview = (TextView) convertView.findViewById(R.id.titleTview);
			fromTview = (TextView) convertView.findViewById(R.id.fromTview);

		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
	}
}

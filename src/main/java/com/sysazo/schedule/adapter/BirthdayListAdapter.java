/*
 * Adapter for the birthday list. Each row shows name, weekday text, lunar date, birthday and days
 * left, and row views are recycled through a ViewHorder kept in the row's tag. The list can be
 * replaced or appended to from outside, but neither setList nor addList calls
 * notifyDataSetChanged, so callers must call it after changing the data.
 */
package com.sysazo.schedule.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sysazo.bjcourt1.R;
import com.sysazo.schedule.bean.BirthdayList;

import java.util.ArrayList;
import java.util.List;

public class BirthdayListAdapter extends android.widget.BaseAdapter {
	/**
	 * Starts empty rather than null, so addList works before any setList.
	 */
	public List<BirthdayList.Birthday> list=new ArrayList<>();
	public Context context;


	public BirthdayListAdapter(Context context) {
		super();
		this.context = context;
	}

	
	public List<BirthdayList.Birthday> getList() {
		return list;
	}

	/**
	 * Keeps the given reference; passing null makes getCount report zero.
	 */
	public void setList(List<BirthdayList.Birthday> list) {
		this.list = list;
	}
	
	/**
	 * Appends into whatever list is current, including one passed earlier to setList.
	 */
	public void addList(List<BirthdayList.Birthday> list) {
		this.list.addAll(list);
	}
	
	@Override
	public int getCount() {
		return list!=null?list.size():0;
	}

	@Override
	public Object getItem(int position) {
		// Returns the Birthday object itself, not the position.
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHorder horld;
		if(convertView==null){
			// The five TextViews are looked up once and cached in the tag, so recycled rows only
			// get new text.
			convertView=LayoutInflater.from(context).inflate(R.layout.birthday_liat_item, null);
			horld=new ViewHorder();
			horld.birthday_item_day=(TextView) convertView.findViewById(R.id.birthday_item_day);
			horld.birthday_item_name=(TextView) convertView.findViewById(R.id.birthday_item_name);
			horld.birthday_item_new_time=(TextView) convertView.findViewById(R.id.birthday_item_new_time);
			horld.birthday_item_now_day=(TextView) convertView.findViewById(R.id.birthday_item_now_day);
			horld.birthday_item_time=(TextView) convertView.findViewById(R.id.birthday_item_time);
			convertView.setTag(horld);
		}else{
			horld=(ViewHorder) convertView.getTag();
		}
		horld.birthday_item_name.setText(list.get(position).getBirthdayName());
		horld.birthday_item_now_day.setText(list.get(position).getWeekText());
		horld.birthday_item_time.setText(list.get(position).getBirthdayLunarText());
		horld.birthday_item_day.setText(list.get(position).getBirthday());
		// dayNum is the count of days left, e.g. 5 gives "5天后过生日".
		horld.birthday_item_new_time.setText(list.get(position).getDayNum()+"天后过生日");
		return convertView;
	}
	public class ViewHorder{
		TextView birthday_item_name;//名字
		TextView birthday_item_new_time;//还有多长时间才过生日
		TextView birthday_item_time;//农历日期
		TextView birthday_item_now_day;//今天是星期几
		TextView birthday_item_day;//生日的公历日期
	}

}

/*
 * Fills a calendar grid with one cell per CalenderBean, showing the solar day number, lunar text,
 * an item-count badge and a marker for the highlighted or checked day. currentDate starts as today
 * in yyyy-MM-dd form and can be moved by setRefresh(String), so the highlight follows that field
 * rather than the clock. The list can be replaced, appended to or prepended to, and each change
 * calls notifyDataSetChanged.
 */
package com.sysazo.schedule.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sysazo.bjcourt1.R;
import com.sysazo.schedule.bean.CalenderBean;
import com.sysazo.schedule.util.Loger;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

public class CalenderDayAdapter extends android.widget.BaseAdapter implements AdapterView.OnItemClickListener{

	private List<CalenderBean> list = null;
	private GridView gridView = null;
	private Context context = null;
	private String currentDate = null;
	private Boolean flag = false;
	
	public CalenderDayAdapter(Context context,GridView gridView,List<CalenderBean> list) {
		this.list = list;
		this.gridView = gridView;
		this.context = context;
		// item.solarDate must use this same yyyy-MM-dd pattern, since the highlight and
		// setRefresh(String) compare the two strings exactly.
		currentDate = new SimpleDateFormat("yyyy-MM-dd").format(System.currentTimeMillis());
	}
	
	public CalenderDayAdapter(Context context, List<CalenderBean> list) {
		this.list = list;
		this.context = context;
		currentDate = new SimpleDateFormat("yyyy-MM-dd").format(System.currentTimeMillis());
	}

	@Override
	public int getCount() {
		return list != null ? list.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return list != null ? list.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Every call inflates a new cell and ignores convertView, so nothing carries over between
		// bindings.
		convertView = LinearLayout.inflate(context, R.layout.calender_item, null);
		ItemHolder itemHolder = new ItemHolder(convertView);
		convertView.setTag(itemHolder);
		CalenderBean item = list.get(position);

		// A day of -1 marks a cell that shows its whole solarDate in red and no lunar text. Other
		// cells show day in black, left blank when day is 0 or below.
		if (item.day == -1) {
			itemHolder.solarDayTview.setTextColor(context.getResources().getColor(R.color.month_color_red));
			itemHolder.solarDayTview.setText(item.solarDate + "");
		} else {
			itemHolder.solarDayTview.setTextColor(context.getResources().getColor(R.color.month_color_black));
			itemHolder.solarDayTview.setText(item.day > 0 ? item.day + "" : "");
		}
		Loger.e("ScheduleMonthActivity", item.solarDate+"  :  "+item.count);
		// The split line shows for any negative day; the count badge shows only when count is
		// nonzero.
		itemHolder.spitLine.setVisibility(item.day < 0 ? View.VISIBLE: View.INVISIBLE);
		itemHolder.layout.setVisibility(item.count == 0 ? View.GONE : View.VISIBLE);
		itemHolder.countTview.setText(item.count + "");
		itemHolder.lunarDayTview.setText(item.day != -1 ? item.lunarDate : "");

		// The currentDate match takes priority over isChecked, so a date that is both gets
		// bg_number. A cell that is neither keeps bg_number but invisible.
		if(currentDate.equals(item.solarDate)){
			itemHolder.imgView.setVisibility(View.VISIBLE);
			itemHolder.imgView.setImageDrawable(context.getResources().getDrawable(R.drawable.bg_number));
		}else if(item.isChecked){
			itemHolder.imgView.setVisibility(View.VISIBLE);
			itemHolder.imgView.setImageDrawable(context.getResources().getDrawable(R.drawable.checked_day));
		}else{
			itemHolder.imgView.setVisibility(View.INVISIBLE);
			itemHolder.imgView.setImageDrawable(context.getResources().getDrawable(R.drawable.bg_number));
		}

		return convertView;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
	}
	
	/**
	 * Puts the new days before the existing ones in their given order; null counts as empty, but
	 * this.list must already be non-null.
	 */
	public void setOnPreRefresh(List<CalenderBean> list){
		List<CalenderBean> list2 = list == null ? new ArrayList<CalenderBean>() : list;
		this.list.addAll(0, list2);
		notifyDataSetChanged();
	}
	
	public void setRefresh(List<CalenderBean> list) {
		// A null argument becomes an empty list, so getCount and getView still work.
		this.list = list == null ? new ArrayList<CalenderBean>() : list;
		notifyDataSetChanged();
	}
	
	/**
	 * 单独改变当前选中的日期
	 * @param date
	 */
	public boolean setRefresh(String date){
		// Moves the highlight to date and returns true only if some item has that solarDate.
		// Otherwise currentDate stays and false is returned, as it also is for a null list; flag
		// holds the last result.
		flag = false;
		if(list != null){
			for (CalenderBean item:list) {
				if(item.solarDate.equals(date)){
					flag = true;
				}
			}
			if(flag){
				this.currentDate = date;
				notifyDataSetChanged();
				return flag;
			}
			return flag;
		}
		return flag;
	}
	
	public void setOnRefresh(List<CalenderBean> list) {
		// Appends, creating the list first if there is none; unlike setRefresh it keeps the days
		// already present.
		if (this.list == null) {
			this.list = new ArrayList<CalenderBean>();
		}
		this.list.addAll(list);
		notifyDataSetChanged();
	}

	/**
	 * Returns the live list, so changes made through it show after the next notifyDataSetChanged.
	 */
	public List<CalenderBean> getList() {
		return list;
	}

	class ItemHolder {
		public FrameLayout layout = null;
		public TextView lunarDayTview = null;
		public TextView solarDayTview = null;
		public TextView countTview = null;
		public ImageView imgView = null;
		public ImageView spitLine = null;
		
		private int count = 0;
		private long firClick = 0;
		private long secClick = 0;
		
		public ItemHolder(View view){
			layout = (FrameLayout) view.findViewById(R.id.layout);
			lunarDayTview = (TextView) view.findViewById(R.id.lunarDayTview);
			solarDayTview = (TextView) view.findViewById(R.id.solarDayTview);
			countTview = (TextView) view.findViewById(R.id.countTview);
			imgView = (ImageView) view.findViewById(R.id.imgView);
			spitLine = (ImageView) view.findViewById(R.id.spit_line);
		}
	}

}

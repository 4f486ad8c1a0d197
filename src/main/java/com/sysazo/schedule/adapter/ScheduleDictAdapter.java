/*
 * Shows a list of dictionary options, each a text label over a background image, with the item's
 * isSelect flag choosing the colours. An item with id -1 can have its label replaced by a name set
 * through setOtherName. Selection state lives on the items themselves, so clearSelected,
 * setRefresh and setOtherName change what the next redraw shows.
 */
package com.sysazo.schedule.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sysazo.bjcourt1.R;
import com.sysazo.schedule.bean.ScheduleDictBean;
import com.sysazo.schedule.util.StringUtil;

import java.util.List;

/**
 * 字典项 adapter
 * 
 */
public class ScheduleDictAdapter extends android.widget.BaseAdapter{
	
	private Context context = null;
	private List<ScheduleDictBean.ScheduleDictItem> items = null;
	
	private String name;
	
	public ScheduleDictAdapter(Context context,List<ScheduleDictBean.ScheduleDictItem> items){
		this.items = items;
		this.context = context;
	}
	
	@Override
	public int getCount() {
		return items != null ? items.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return items != null ? items.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ItemHolder itemHolder = null;
		if(convertView == null){
			convertView = LinearLayout.inflate(context, R.layout.schedule_dict_item, null);
			itemHolder = new ItemHolder(convertView);
			// Rows are recycled through a plain tag, since every row in this list uses the same
			// layout.
			convertView.setTag(itemHolder);
		}else{
			itemHolder = (ItemHolder) convertView.getTag();
		}
		
		ScheduleDictBean.ScheduleDictItem item = items.get(position);
		// mark is set first so a recycled row never keeps the previous item's text.
		itemHolder.tview.setText(item.mark);
		// The id -1 label is replaced only when a non-empty name has been set; otherwise mark
		// stays.
		if(item.id == -1 && !StringUtil.isEmpty(name)){
			itemHolder.tview.setText(name);
		}
		// isSelect 0 means unselected, with gray text and the normal background; any other value
		// gets white text and the selected background.
		if(item.isSelect == 0){
			itemHolder.tview.setTextColor(Color.parseColor("#808080"));
		}else{
			itemHolder.tview.setTextColor(Color.WHITE);
		}
		itemHolder.imgView.setImageDrawable(item.isSelect == 0 ? context.getResources().getDrawable(R.drawable.dict_normal_bg) : context.getResources().getDrawable(R.drawable.dict_select_bg));
		return convertView;
	}
	
	/**
	 * Resets every flag but does not redraw; the caller needs notifyDataSetChanged or setRefresh
	 * for the change to show.
	 */
	public void clearSelected(){
		if(items != null && items.size() > 0){
			for(ScheduleDictBean.ScheduleDictItem item : items){
				item.isSelect = 0;
			}
		}
	}
	
	public void setRefresh(List<ScheduleDictBean.ScheduleDictItem> items){
		this.items = items;
		notifyDataSetChanged();
	}
	
	/**
	 * Stores the name and redraws; null or empty brings back the item's own mark.
	 */
	public void setOtherName(String name){
		this.name = name;
		notifyDataSetChanged();
	}
	
	class ItemHolder{
		
		public TextView tview = null;
		
		public ImageView imgView = null;

		
		public ItemHolder(View convertView){
			tview = (TextView) convertView.findViewById(R.id.tview);
			imgView = (ImageView) convertView.findViewById(R.id.imgView);
		}		
		
	}

}

/*
 * Shows schedule-type entries from SubscirbeBean as rows of the subscribe_dict_item layout, each
 * with the entry's itemName and an icon chosen from its scheduleSubType. getView reuses recycled
 * rows through an ItemHolder kept as the view tag and asks getDrawByType for the icon on every
 * bind, so a reused row never keeps another entry's icon. setRefresh swaps the backing list and
 * redraws.
 */
package com.sysazo.schedule.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sysazo.bjcourt1.R;
import com.sysazo.schedule.bean.SubscirbeBean;

import java.util.List;

public class SubscribeDictAdapter extends BaseAdapter {
	private Context context = null;
	private List<SubscirbeBean.ScheduleTypeBean> items = null;
	
	public SubscribeDictAdapter(Context context,List<SubscirbeBean.ScheduleTypeBean> items) {
		this.items = items;
		this.context = context;
	}
	@Override
	public int getCount() {
		return items != null?items.size():0;
	}

	@Override
	public Object getItem(int position) {
		return items != null?items.get(position):null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ItemHolder itemHolder = null;
		// A fresh row gets its views looked up once and kept as the tag, and a recycled row reads
		// them back.
		if(convertView == null){
			convertView = LinearLayout.inflate(context, R.layout.subscribe_dict_item, null);
			itemHolder = new ItemHolder(convertView);
			convertView.setTag(itemHolder);
		}else{
			itemHolder = (ItemHolder) convertView.getTag();
		}
		SubscirbeBean.ScheduleTypeBean bean = items.get(position);
		itemHolder.tview.setText(bean.itemName);
		itemHolder.imgView.setImageDrawable(getDrawByType(bean.scheduleSubType));
		return convertView;
	}

	/**
	 * Maps a subtype to a selector drawable: 0 and 101 through 105 each have their own case, and
	 * any other number, for example 200, falls to the default selector, so every subtype gets an
	 * icon.
	 */
	private Drawable getDrawByType(int scheduleSubType) {
		Drawable drawable = null;
		switch(scheduleSubType){
		case 0:
			drawable = context.getResources().getDrawable(R.drawable.subscribe_0_selector);
			break;
		case 101:
			drawable = context.getResources().getDrawable(R.drawable.subscribe_102_selector);
			break;
		case 102:
			drawable = context.getResources().getDrawable(R.drawable.subscribe_101_selector);
			break;
		case 103:
			drawable = context.getResources().getDrawable(R.drawable.subscribe_103_selector);
			break;
		case 104:
			drawable = context.getResources().getDrawable(R.drawable.subscribe_104_selector);
			break;
		case 105:
			drawable = context.getResources().getDrawable(R.drawable.subscribe_105_selector);
			break;
		default:
			drawable = context.getResources().getDrawable(R.drawable.subscribe_default_selector);
			break;
		}
		return drawable;
	}
	/**
	 * Takes the new list by reference and triggers a rebind of the visible rows.
	 */
	public void setRefresh(List<SubscirbeBean.ScheduleTypeBean> items){
		this.items = items;
		notifyDataSetChanged();
	}
	
	class ItemHolder{
		public TextView tview = null;
		public ImageView imgView = null;
		public ItemHolder(View view){
			tview = (TextView) view.findViewById(R.id.tview);
			imgView = (ImageView) view.findViewById(R.id.imgView);
		}
	}
}

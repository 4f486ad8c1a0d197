/*
 * Lists sent invitations with a truncated title, read-state color, update time, count text and
 * status text. Tapping a row's status text opens ReplyDetailActivity with the invitation id and
 * type 1. Rows reuse convertView through a holder in the tag, and onRefresh swaps in a new list
 * and redraws.
 */
package com.sysazo.schedule.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.sysazo.bjcourt1.R;
import com.sysazo.schedule.activity.ReplyDetailActivity;
import com.sysazo.schedule.bean.ScheduleSendInviteBean;

import java.util.List;

public class SendInviteAdapter extends BaseAdapter implements OnItemClickListener{
	
	private Context context = null;
	
	private List<ScheduleSendInviteBean.ScheduleSendInvite> personBeans = null;
	
	public SendInviteAdapter(Context content , List<ScheduleSendInviteBean.ScheduleSendInvite> personBeans) {
		this.context = content;
		this.personBeans = personBeans;
	}
	
	/**
	 * Registers this adapter as the ListView's item click listener. onItemClick is empty, so
	 * whole-row taps do nothing here.
	 */
	public SendInviteAdapter(Context content , List<ScheduleSendInviteBean.ScheduleSendInvite> personBeans,ListView listView) {
		this.context = content;
		this.personBeans = personBeans;
		listView.setOnItemClickListener(this);
	}
	
	@Override
	public int getCount() {
		return (this.personBeans != null) ? this.personBeans.size() : 0;
	}

	@Override
	public Object getItem(int arg0) {
		return this.personBeans != null ? this.personBeans.get(arg0) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
			
			String beanString = "";
			
			ItemHolder itemHolder = null;
			
			if(convertView == null){
				convertView = LinearLayout.inflate(this.context, R.layout.schedule_invite_send_item, null);
				itemHolder = new ItemHolder(convertView);
				convertView.setTag(itemHolder);
			}else{
				itemHolder = (ItemHolder) convertView.getTag();
			}
			
			final ScheduleSendInviteBean.ScheduleSendInvite bean = this.personBeans.get(position);
			
			// A title longer than 11 characters keeps its first 11 plus "...". A 15-character
			// title becomes 14 characters, and one of 11 or fewer shows unchanged.
			if(bean.title.length()>11){
				beanString = bean.title.substring(0, 11) + "...";
			}else{
				beanString = bean.title;
			}
			
			// Read invitations (isRead 1) show gray titles and all others show black. Both
			// branches set a color so recycled rows lose the old one.
			if (bean.isRead == 1) {
				itemHolder.titleTview.setTextColor(Color.GRAY);
			}else{
				itemHolder.titleTview.setTextColor(Color.BLACK);
			}
			
			itemHolder.titleTview.setText(beanString);
			
			itemHolder.dateTview.setText(bean.updateTime);
			
			itemHolder.countTview.setText(bean.getCount());
			
			itemHolder.statuTview.setText(bean.getStatu());
			
			// A new listener on each bind captures this row's bean, so a recycled view opens the
			// right invitation.
			itemHolder.statuTview.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					
					Intent intent2=new Intent(context,ReplyDetailActivity.class);
					intent2.putExtra("id", bean.id);
					intent2.putExtra("type", 1);
					context.startActivity(intent2);
					
				}
			});
		
			return convertView;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,long id) {

	}

	public void onRefresh(List<ScheduleSendInviteBean.ScheduleSendInvite> personBeans) {
		
		this.personBeans = personBeans;
		
		this.notifyDataSetChanged();
		
	}
	
	class ItemHolder{
		
		public TextView titleTview = null;
		
		public TextView dateTview = null;
		
		public TextView countTview = null;
		
		public TextView statuTview = null;
		
		public ItemHolder(View view){
			this.titleTview = (TextView) view.findViewById(R.id.titleTview);
			this.dateTview = (TextView) view.findViewById(R.id.dateTview);
			this.countTview = (TextView) view.findViewById(R.id.countTview);
			// The status view is looked up under the id satueTview.
			this.statuTview = (TextView) view.findViewById(R.id.satueTview);
		}
		
	}

}

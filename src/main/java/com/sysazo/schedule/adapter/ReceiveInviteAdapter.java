/*
 * Shows received schedule invitations as a flat list with rows reused through ItemHolder. Each row
 * has a title cut to 15 characters and greyed when read, a site line shown only when a site
 * exists, a status label and background chosen from the status code, and the source name and
 * update time. onRefresh swaps the list.
 */
package com.sysazo.schedule.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.sysazo.bjcourt1.R;
import com.sysazo.schedule.bean.ScheduleReceiveInviteBean;

import java.util.List;

public class ReceiveInviteAdapter extends android.widget.BaseAdapter implements AdapterView.OnItemClickListener {

	private Context context = null;
	
	private List<ScheduleReceiveInviteBean.ScheduleInviteReceive> beans = null;
	
	
	public ReceiveInviteAdapter(Context content, List<ScheduleReceiveInviteBean.ScheduleInviteReceive> beans) {
		this.context = content;
		this.beans = beans;
	}
	
	/**
	 * The list view must not be null, because the listener is set on it without a check.
	 */
	public ReceiveInviteAdapter(Context content, List<ScheduleReceiveInviteBean.ScheduleInviteReceive> beans, ListView listView) {
		this.context = content;
		this.beans = beans;
		listView.setOnItemClickListener(this);
	}

	@Override
	public int getCount() {
		return beans != null ? beans.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return beans != null ? beans.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("NewApi")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		ItemHolder itemHolder = null;
		if(convertView == null){
			convertView = LinearLayout.inflate(context, R.layout.schedule_invite_receive_item,null);
			itemHolder = new ItemHolder(convertView);
			convertView.setTag(itemHolder);
		}else{
			itemHolder =  (ItemHolder)convertView.getTag();
		}
		ScheduleReceiveInviteBean.ScheduleInviteReceive bean = beans.get(position);
		String beanString;
		// Titles longer than 15 characters keep their first 15 and gain "...", so a 20-character
		// title shows 15 plus the dots. The title must not be null.
		if(bean.title.length()>15){
			beanString = new StringBuilder().append(bean.title.substring(0,15)).append("...").toString();
		}
		  else{
			  beanString = bean.title;
		  }
		// 已读的设置为灰色
		 if(bean.isRead == 1)
			 itemHolder.titleTview.setTextColor(Color.GRAY);
		 else
			 itemHolder.titleTview.setTextColor(Color.BLACK);
		 // The site line is hidden when the site is null or empty, so recycled rows never keep an
		 // old site.
		 if(bean.site !=null && !bean.site.isEmpty()){
			 itemHolder.siteTview.setVisibility(View.VISIBLE);
			 itemHolder.siteTview.setText("地点："+ bean.site);
		 }else{
			 itemHolder.siteTview.setVisibility(View.GONE);
		 }
		itemHolder.titleTview.setText(beanString);
        itemHolder.statusTview.setText(getStatusMark(bean.status));
        // setBackground needs API level 16, which is why the method suppresses the NewApi lint
        // check.
        itemHolder.statusTview.setBackground(getStatusBg(bean.status));
        itemHolder.fromTview.setText("来源："+bean.sourceName);
        itemHolder.dateTview.setText(bean.updateTime);
		return convertView;
	}
	
	/**
	 * Codes 1, 4 and 5 all use the no-reply drawable; any other code returns null, and passing
	 * null to setBackground removes the label's background.
	 */
	public Drawable getStatusBg(int status){
		Drawable drawable = null;
		switch (status) {
		    /* 1=未回复
			 * 2=同意
			 * 3=拒绝
			 * 4=有更新
			 * 5=已删除 */
	    case 1: 
	    	 drawable = context.getResources().getDrawable(R.drawable.statue_noreplay);
	    	 break;
			case 2:
				drawable = context.getResources().getDrawable(R.drawable.statue_agree);
				break;
			case 3:
				drawable = context.getResources().getDrawable(R.drawable.statue_refuse);
	    	 break;
			case 4:
				drawable = context.getResources().getDrawable(R.drawable.statue_noreplay);
	    	 break;
			case 5:
				drawable = context.getResources().getDrawable(R.drawable.statue_noreplay);
	    	 break;
		}
		return drawable;
	}

	/**
	 * Any code outside 1 to 5 gives an empty label.
	 */
	private String getStatusMark(int status) {
		String mark;
		switch (status) {
		    /* 1=未回复
			 * 2=同意
			 * 3=拒绝
			 * 4=有更新
			 * 5=已删除 */
	    case 1: 
	    	 mark = "未回复";  
	    	 break;
			case 2:
				mark = "已同意";
				break;
			case 3:
				mark = "已拒绝";      
	    	 break;
			case 4:
				mark = "有更新";        
	    	 break;
			case 5:
				mark = "已删除";
	    	 break;
		default:
			mark = "";
		}
		return mark;
	}

	private Drawable getStatuMark(int status) {
		return null;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
	}
	
	class ItemHolder{
		public TextView titleTview = null;
		public TextView statusTview = null;
		public TextView fromTview= null;
		public TextView dateTview = null;
		public TextView siteTview = null;
		public ItemHolder(View view){
			titleTview = (TextView)view.findViewById(R.id.titleTview);
			siteTview= (TextView)view.findViewById(R.id.siteTview);
			statusTview = (TextView)view.findViewById(R.id.statusTview);
			fromTview = (TextView)view.findViewById(R.id.fromTview);
			dateTview = (TextView)view.findViewById(R.id.dateTview);
		}
	}

	/**
	 * Replaces the list reference and redraws; passing null gives an empty list.
	 */
	public void onRefresh(List<ScheduleReceiveInviteBean.ScheduleInviteReceive> beans){
		this.beans=beans;
		notifyDataSetChanged();
	}
	
}

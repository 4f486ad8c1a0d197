/*
 * Adapts the list of groups that can be chosen for a new schedule. Position 0 always renders as a
 * fixed "new group" entry whatever the first bean holds. Every later position shows the group
 * name, checked or unchecked styling, and an edit button that opens ScheduleEditGroupActivity with
 * the bean serialized into the intent. getCheckedList and getCheckedNameList read the isChecked
 * flags back out of the same list.
 */
package com.sysazo.schedule.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sysazo.bjcourt1.R;
import com.sysazo.schedule.activity.ScheduleEditGroupActivity;
import com.sysazo.schedule.bean.GroupListBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * 类名称：SelectGroupAdapter
 *类描述：添加日程的小组选择
 */
public class SelectGroupAdapter extends BaseAdapter{

	private Context context = null;
	private List<GroupListBean.GroupBean> items = null;
	private Handler handler = null;
	
	public SelectGroupAdapter(Context context , List<GroupListBean.GroupBean> items){
		this.notifyDataSetChanged();
		this.context = context;
		this.items = items;
	}
	
	public SelectGroupAdapter(Context context,List<GroupListBean.GroupBean> items,Handler handler){
		this.notifyDataSetChanged();
		this.context=context;
		this.items=items;
		this.handler=handler;
	}
	@Override
	public int getCount() {
		return this.items != null ? this.items.size() : 0;
	}
	
	@Override
	public Object getItem(int position) {
		return this.items != null ? this.items.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The bean is read for every position, including position 0, whose contents are never
		// displayed.
		final GroupListBean.GroupBean groupBean = this.items.get(position);
		ItemHolder itemHolder = null;
		if(convertView == null){
			convertView = LinearLayout.inflate(this.context, R.layout.item_select_group, null);
			itemHolder = new ItemHolder(convertView);
			convertView.setTag(itemHolder);
		}else{
			itemHolder = (ItemHolder) convertView.getTag();
		}
		
		// Position 0 hides the edit button and forces the unchecked look and fixed text.
		if(position==0){//第一个是新建小组功能
			itemHolder.edit.setVisibility(View.GONE);
			itemHolder.layout.setBackgroundResource(R.drawable.add_select_group);
			itemHolder.name.setTextColor(Color.BLACK);
			itemHolder.name.setText("新建小组");
		}else{//其他的为小组，选中小组，显示选中时的背影图片
			// Each bind attaches a new listener that captures this position's bean, so a recycled
			// view opens the group it now shows.
			itemHolder.edit.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(context, ScheduleEditGroupActivity.class);
	                Bundle bundle = new Bundle();
	                bundle.putSerializable("groupBean", groupBean);
	                intent.putExtras(bundle);
					context.startActivity(intent);
				}
			});
			itemHolder.edit.setVisibility(View.VISIBLE);
			itemHolder.name.setText(groupBean.groupName);
			// Each branch sets the background, text color and edit icon. This keeps a recycled
			// view from carrying the previous row's style.
			if(groupBean.isChecked == 1){
				itemHolder.layout.setBackgroundResource(R.drawable.add_select_group_check);
				itemHolder.name.setTextColor(Color.WHITE);
				itemHolder.edit.setBackgroundResource(R.drawable.select_other_white);
				
			}else{
				itemHolder.layout.setBackgroundResource(R.drawable.add_select_group);
				itemHolder.name.setTextColor(Color.BLACK);
				itemHolder.edit.setBackgroundResource(R.drawable.select_other_black);
			}
		}
		return convertView;
	}

	public void setOnRefresh(List<GroupListBean.GroupBean> items) {
		this.items = items;
		this.notifyDataSetChanged();
	}
	/**
	 *  设置handler
	 * @param handler
	 */
	public void setHandler(Handler handler){
		this.handler=handler;
	}
	
	/**
	 * 返回被选中小组的id
	 */
	public List<String> getCheckedList(){
		// Collects the ids of checked beans as strings in list order. No position is skipped, so
		// position 0 is included if its flag is 1. The result is empty for a null or empty list.
		List<String> beans = new ArrayList<String>();
		if(this.items != null && this.items.size()>0){
			for(GroupListBean.GroupBean groupBean :this.items){
				if(groupBean.isChecked == 1){
					beans.add(groupBean.id+"");
				}
			}
		}
		return beans;
	}
	
	
	/**
	 * Same filter as getCheckedList, but collects group names instead of ids.
	 */
	public List<String> getCheckedNameList(){
		List<String> beans = new ArrayList<String>();
		if(this.items != null && this.items.size()>0){
			for(GroupListBean.GroupBean groupBean :this.items){
				if(groupBean.isChecked == 1){
					beans.add(groupBean.groupName);
				}
			}
		}
		return beans;
	}
	
	private class ItemHolder{
		
		public LinearLayout layout = null;
		
		public ImageView edit = null;
		
		public TextView  name = null;
		
		public ItemHolder(View view){
			this.layout = (LinearLayout) view.findViewById(R.id.background);
			this.edit = (ImageView) view.findViewById(R.id.img);
			this.name = (TextView) view.findViewById(R.id.name);
		}
		
	}
}

/*
 * Feeds a list of groups to an Android list view, one row per group showing its name. A row whose
 * isChecked is 1 is drawn white on the chosen background, and any other row is drawn black on the
 * normal one. Rows are recycled through a holder kept in the view tag.
 */
package com.sysazo.schedule.request;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.sysazo.bjcourt1.R;
import com.sysazo.schedule.bean.GroupListBean;

import java.util.List;

public class GroupAdapter extends BaseAdapter{
	private Context mContext;
	private List<GroupListBean.GroupBean> groups;
	
	public GroupAdapter(Context mContext,List<GroupListBean.GroupBean> groups){
		this.mContext = mContext;
		this.groups = groups;
	}
	
	@Override
	public int getCount() {
		// A null list counts as empty, so the view shows no rows instead of failing.
		return groups == null ? 0 : groups.size();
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
		ViewHorld horld;
		// On first use the code inflates group_item and caches its TextView in a holder on the
		// tag; later calls reuse the row and skip findViewById.
		if (convertView==null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.group_item, null);
			horld = new ViewHorld();
			horld.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			convertView.setTag(horld);
		}else{
			horld = (ViewHorld) convertView.getTag();
		}
		// Both branches set the colour and the background, so a recycled row never keeps the look
		// of the group it showed before. For example, a row reused after a checked group turns
		// black again when the new group's isChecked is 0.
		if(groups.get(position).isChecked==1){
			horld.tv_name.setTextColor(Color.WHITE);
			horld.tv_name.setBackgroundResource(R.drawable.group_choose_bg);
		}else{
			horld.tv_name.setTextColor(Color.BLACK);
			horld.tv_name.setBackgroundResource(R.drawable.group_bg);
		}
		
		horld.tv_name.setText(groups.get(position).groupName);
		return convertView;
	}
	
	/**
	 * Holds the row's name view, so getView looks it up only once per inflated row.
	 */
	class ViewHorld{
		TextView tv_name;
	}

}

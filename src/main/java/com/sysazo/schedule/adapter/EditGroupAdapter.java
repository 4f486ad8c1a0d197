/*
 * Shows group members in cells with name and picture, followed by an add tile and a remove tile.
 * With no members it shows only the add tile. flag decides whether member cells show iconImgview,
 * and setRefresh swaps both the members and flag. getCheckedUids joins all member uids into one
 * comma-terminated string.
 */
package com.sysazo.schedule.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sysazo.bjcourt1.R;
import com.sysazo.schedule.bean.GroupDetailBean;
import com.sysazo.schedule.util.AsyncImageLoaderUtil;
import com.sysazo.schedule.util.Loger;
import com.sysazo.schedule.view.CircleImageView;

import java.util.List;

public class EditGroupAdapter extends android.widget.BaseAdapter {
	private Context context = null;
	private List<GroupDetailBean.Users> userGroup = null;
	/**
	 * When true, member cells show iconImgview; when false it is hidden.
	 */
	private Boolean flag = false;
	private AsyncImageLoaderUtil imageLoader = null;
	 
	public EditGroupAdapter(Context context,List<GroupDetailBean.Users> userGroup,Boolean flag) {
		this.context = context;
		this.userGroup = userGroup;
		this.flag = flag;
		
		imageLoader = new AsyncImageLoaderUtil(context);
		imageLoader.init(R.drawable.icon_user);
	}

	@Override
	public int getCount() {
		// Members plus the two action tiles: 3 members give 5 cells, with positions 0–2 for
		// members, 3 for add and 4 for remove. Null or empty gives the add tile alone.
		return userGroup!=null && userGroup.size()!=0 ? userGroup.size()+2 : 1;
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		// A member cell is inflated on every call and its icon is set; at the add and remove
		// positions that view is replaced by a separate layout.
		View convertView = LinearLayout.inflate(context, R.layout.schedule_add_group_item, null);
		ItemHolder itemHolder = new ItemHolder(convertView);
		
		if(!flag){
			itemHolder.iconImgview.setVisibility(View.GONE);
		}
		if(flag){
			itemHolder.iconImgview.setVisibility(View.VISIBLE);
		}
		
		if(userGroup==null || userGroup.size() == 0){
			if(position == 0){
				convertView = LinearLayout.inflate(context, R.layout.schedule_add_group_add, null);
			}
		} else {
			if(position==userGroup.size() ){
				convertView = LinearLayout.inflate(context, R.layout.schedule_add_group_add, null);
			}else if(position==userGroup.size()+1){
				convertView = LinearLayout.inflate(context, R.layout.schedule_add_group_reduce, null);
			}else if(position != userGroup.size()+1 && position != userGroup.size()){
				itemHolder = new ItemHolder(convertView);
				itemHolder.nameTview.setText(userGroup.get(position).uname);
				
				// The member's picture loads from its url through the loader set up with the
				// icon_user drawable.
				imageLoader.getImageLoader().displayImage(userGroup.get(position).url, itemHolder.picImgview);
				Loger.e("path",userGroup.get(position).url );
				Loger.e("path",userGroup.get(position).uname );
				Loger.e("path",userGroup.get(position).uid );
			}
		} 
		return convertView;
	}
	
	/**
	 * Joins the uid of every member, not only checked ones, each followed by a comma, as in
	 * "4,9,"; an empty string means no members.
	 */
	public String getCheckedUids(){
		   String uids = "";
		   if (userGroup != null && userGroup.size() > 0) {
			   for (GroupDetailBean.Users item : userGroup) {
				   uids += item.uid + ",";
			   }
			   return uids;
		   }
		   return uids;
	   }
	public void setRefresh(List<GroupDetailBean.Users> userGroup,Boolean flag){
		this.flag = flag;
		this.userGroup = userGroup;
		notifyDataSetChanged();
	}
	class ItemHolder {
		public TextView nameTview = null;
		public CircleImageView picImgview = null;
		public ImageView iconImgview = null;
		
		
		public ItemHolder(View view) {
			nameTview = (TextView) view.findViewById(R.id.nameTview);
			picImgview = (CircleImageView) view.findViewById(R.id.picImgview);
			iconImgview = (ImageView) view.findViewById(R.id.iconImgview);
		}
	}
}

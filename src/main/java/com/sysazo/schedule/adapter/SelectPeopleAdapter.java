/*
 * Shows the people invited to a new schedule as avatar-and-name rows, or an add layout when the
 * list is empty. Avatars load through an AsyncImageLoaderUtil set up with icon_user as its default
 * image. The holder makes each row's background open ScheduleOrganizationActivity through
 * startActivityForResult with request code 3, so the context must be an Activity.
 */
package com.sysazo.schedule.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sysazo.bjcourt1.R;
import com.sysazo.schedule.activity.ScheduleOrganizationActivity;
import com.sysazo.schedule.bean.SelectPeopleBean;
import com.sysazo.schedule.util.AsyncImageLoaderUtil;
import com.sysazo.schedule.view.CircleImageView;

/**
 * 类名称：SelectPeopleAdapter
 *类描述：添加日程的邀请对象选择
 */
public class SelectPeopleAdapter extends BaseAdapter{
	
	private Context context = null;
	private SelectPeopleBean bean = null;
	private AsyncImageLoaderUtil imageLoader = null;
	
	public SelectPeopleAdapter(Context context , SelectPeopleBean bean){
		this.context = context;
		this.bean = bean;
		this.imageLoader = new AsyncImageLoaderUtil(context);
		this.imageLoader.init(R.drawable.icon_user);
	}
	
	@Override
	public int getCount() {
		// A null bean, a null list or an empty list yields zero rows.
		return (null != bean && null != bean.list && bean.list.size() > 0) ? bean.list.size() : 0;
	}

	@Override
	public Object getItem(int arg0) {
		return bean.list.get(arg0);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Every call inflates a fresh row and never reuses convertView.
		View view =LinearLayout.inflate(this.context, R.layout.item_select_other, null);
		ItemHolder itemHolder = new ItemHolder(view);
		if(bean.list != null && bean.list.size() != 0){
			if(position==bean.list.size()){
				view=LinearLayout.inflate(this.context, R.layout.schedule_add_group_add, null);
			}else if (position!=bean.list.size()) {
				itemHolder.name.setText(bean.list.get(position).uname);
				// The avatar URL is bound to the CircleImageView through the image loader.
				imageLoader.getImageLoader().displayImage(bean.list.get(position).img, itemHolder.img);
			}
		}else{
			view=LinearLayout.inflate(this.context, R.layout.schedule_add_group_add, null);
		}
		return view;
	}

	public void setOnRefresh(SelectPeopleBean bean) {
		this.bean = bean;
		this.notifyDataSetChanged();
	}
	
	private class ItemHolder{
		
		public LinearLayout layout = null;
		
		public CircleImageView img = null;
		
		public TextView  name = null;
		
		public ItemHolder(View view){
			this.layout = (LinearLayout) view.findViewById(R.id.background);
			this.img = (CircleImageView) view.findViewById(R.id.img);
			this.name = (TextView) view.findViewById(R.id.name);
			// Sets the avatar border to zero width with the white color resource.
			this.img.setBorderWidth(0);
			this.img.setBorderColor(context.getResources().getColor(R.color.white));
			
			// The click goes to the row's background layout. The cast requires an Activity
			// context, and the result returns to that activity with request code 3.
			this.layout.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent = new Intent();
					intent.setClass(context, ScheduleOrganizationActivity.class);
					((Activity)context).startActivityForResult(intent, 3);
				}
			});
		}
		
	}
	
}

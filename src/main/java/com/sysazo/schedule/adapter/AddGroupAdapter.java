/*
 * Adapter for building a group: one cell per member with name and photo, then a "+" cell and a "-"
 * cell, or only a "+" cell when there are no members. flag decides whether member cells show their
 * icon, and setRefresh swaps both the list and flag. Views are inflated anew on every call rather
 * than recycled.
 */
package com.sysazo.schedule.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sysazo.bjcourt1.R;
import com.sysazo.schedule.bean.AddGroupBean;
import com.sysazo.schedule.util.AsyncImageLoaderUtil;

import java.util.ArrayList;

/**
 * 新建群组
 * 
 *
 */
public class AddGroupAdapter extends android.widget.BaseAdapter {

	private Context context = null;
	private ArrayList<AddGroupBean.Person> person = null;
	private Boolean flag = false;
	private AsyncImageLoaderUtil imageLoader = null;

	public AddGroupAdapter(Context context, ArrayList<AddGroupBean.Person> Person,
			Boolean flag) {
		this.context = context;
		this.person = Person;
		this.flag = flag;
		imageLoader = new AsyncImageLoaderUtil(context);
		imageLoader.init(R.drawable.icon_user);
	}

	@Override
	public int getCount() {
		// With 3 members this gives 5 cells: positions 0 to 2 are members, 3 is "+", 4 is "-";
		// with no members it gives the single "+" cell.
		if (person == null || person.size() == 0) {
			return 1;
		} else {
			return person.size() + 2;
		}
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself, not a member.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The member layout is inflated first and its icon visibility set; the "+" and "-"
		// positions then replace it with their own layouts.
		convertView = LinearLayout.inflate(context,
				R.layout.schedule_add_group_item, null);
		ItemHolder itemHolder = new ItemHolder(convertView);
		if (flag == false) {
			itemHolder.iconImgview.setVisibility(View.GONE);
		}
		if (flag == true) {
			itemHolder.iconImgview.setVisibility(View.VISIBLE);
		}
		if (person != null && person.size() != 0) {// 如果网络有返回的数值的话
			if (position == person.size()) {
				// 添加一个“+”
				convertView = LinearLayout.inflate(context,
						R.layout.schedule_add_group_add, null);
			} else if (position == person.size() + 1) {// “-”
				convertView = LinearLayout.inflate(context,
						R.layout.schedule_add_group_reduce, null);
			} else if (!(position == person.size() + 1)
					&& !(position == person.size())) {
				// Reached only for positions below person.size(), so the get calls stay in range.
				itemHolder = new ItemHolder(convertView);
				itemHolder.nameTview.setText(person.get(position).name);
				imageLoader.getImageLoader().displayImage(
						person.get(position).url, itemHolder.picImgview);
			}
		} else {// 如果网络没返回数值，那个就只添加一个“+”
			if (position == 0) {// 添加一个“+”
				convertView = LinearLayout.inflate(context,
						R.layout.schedule_add_group_add, null);
			}
		}
		return convertView;
	}

	/**
	 * Keeps the caller's list reference rather than a copy.
	 */
	public void setRefresh(ArrayList<AddGroupBean.Person> person, Boolean flag) {
		this.flag = flag;
		this.person = person;
		notifyDataSetChanged();
	}

	class ItemHolder {
		public TextView nameTview = null;
		public ImageView picImgview = null;
		public ImageView iconImgview = null;

		public ItemHolder(View view) {
			super();
			nameTview = (TextView) view.findViewById(R.id.nameTview);
			picImgview = (ImageView) view.findViewById(R.id.picImgview);
			iconImgview = (ImageView) view.findViewById(R.id.iconImgview);
		}
	}

}

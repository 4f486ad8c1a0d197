/*
 * Shows invited people as avatar tiles, with any entry whose uid is -1 drawn as an "add more" tile
 * instead of a person. getView loads each real person's picture from its url and shows a delete
 * mark tagged with that person. onClick uses the tag to remove the tapped person from items and
 * redraw. setRefresh replaces the list, and getCheckedUids joins the uids of all entries into one
 * string.
 */
package com.sysazo.schedule.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sysazo.bjcourt1.R;
import com.sysazo.schedule.bean.ScheduleBean;
import com.sysazo.schedule.util.AsyncImageLoaderUtil;
import com.sysazo.schedule.view.CircleImageView;

import java.util.List;

public class InvitePersonAdapter extends android.widget.BaseAdapter implements
		View.OnClickListener, AdapterView.OnItemClickListener {

	protected Context context = null;
	protected List<ScheduleBean.PersonItem> items = null;
	private AsyncImageLoaderUtil imageLoader = null;

	public InvitePersonAdapter(Context context, List<ScheduleBean.PersonItem> items) {

		this.items = items;
		this.context = context;
		// The loader is set up once, with the default user icon.
		imageLoader = new AsyncImageLoaderUtil(context);
		imageLoader.init(R.drawable.icon_user);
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
		if (convertView == null) {
			convertView = LinearLayout.inflate(context,
					R.layout.schedule_invite_item, null);

			itemHolder = new ItemHolder(convertView);

			convertView.setTag(itemHolder);
		} else {
			itemHolder = (ItemHolder) convertView.getTag();
		}
		ScheduleBean.PersonItem personItem = items.get(position);
		itemHolder.tview.setText(personItem.name);
		// The delete mark is hidden on the uid -1 tile, so that tile cannot be removed.
		itemHolder.iconImgView
				.setVisibility(personItem.uid != -1 ? View.VISIBLE : View.GONE);
		itemHolder.iconImgView
				.setVisibility(personItem.uid != -1 ? View.VISIBLE : View.GONE);
		// A local drawable is set first so a recycled view never keeps the previous person's
		// picture; the -1 tile keeps its add icon because no network load follows for it.
		itemHolder.picImgView.setImageDrawable(personItem.uid != -1 ? context
				.getResources().getDrawable(R.drawable.icon_user_inv) : context
				.getResources().getDrawable(R.drawable.add_more_person));// 单独设置默认参与者头像

		// 加载网络图片
		if (personItem.uid != -1)
			imageLoader.getImageLoader().displayImage(personItem.url,
					itemHolder.picImgView);
		// The adapter itself handles taps on every delete mark.
		itemHolder.iconImgView.setOnClickListener(this);
		itemHolder.iconImgView.setTag(personItem);// 存储头像对象，以便删除操作使用
		return convertView;
	}

	public void setRefresh(List<ScheduleBean.PersonItem> items) {
		this.items = items;
		notifyDataSetChanged();

	}

	public void setRefresh(List<ScheduleBean.PersonItem> items, ScheduleBean.PersonItem sb) {
		this.items = items;
		// Appends sb to the given list itself, after its existing entries, so the caller's list
		// changes too.
		items.add(sb);
		notifyDataSetChanged();

	}

	/**
	 * 数据项子viewholder
	 * 
	 */
	class ItemHolder {

		public TextView tview = null;
		public ImageView iconImgView = null;// 圆点
		public CircleImageView picImgView = null;// 人员头像

		public ItemHolder(View convertView) {

			tview = (TextView) convertView.findViewById(R.id.nameTview);
			iconImgView = (ImageView) convertView
					.findViewById(R.id.iconImgview);
			picImgView = (CircleImageView) convertView
					.findViewById(R.id.picImgview);

		}
	}

	@Override
	public void onClick(View v) {
		ScheduleBean.PersonItem personItem = (ScheduleBean.PersonItem) v.getTag();
		// Removes the person stored on the tapped mark; List.remove drops the first entry equal to
		// it.
		items.remove(personItem);
		notifyDataSetChanged();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

	}
	
	/**
	 * Every uid is followed by a comma, the last one included, and entries with uid -1 are counted
	 * too; e.g. uids 5, 7 and -1 give "5,7,-1,". A null or empty list gives "".
	 */
	public String getCheckedUids() {
		String uids = "";
		if (items != null && items.size() > 0) {
				for (ScheduleBean.PersonItem item : items) {
					uids += item.uid + ",";
				}
				return uids;
		}
		return uids;
	}

}

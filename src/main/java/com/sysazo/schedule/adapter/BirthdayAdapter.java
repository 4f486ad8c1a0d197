/*
 * Shows birthday entries as rows of name and date, recycling row views through an ItemHolder kept
 * in each view's tag. setOnRefresh swaps in a new list and redraws.
 */
package com.sysazo.schedule.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sysazo.bjcourt1.R;
import com.sysazo.schedule.bean.ScheduleListBean;
import com.sysazo.schedule.util.AsyncImageLoaderUtil;
import com.sysazo.schedule.view.CircleImageView;

import java.util.List;

public class BirthdayAdapter extends android.widget.BaseAdapter {
	private Context context;
	private List<ScheduleListBean.BirthdayItem> birth;
	private AsyncImageLoaderUtil imageLoader = null;

	public BirthdayAdapter(Context context, List<ScheduleListBean.BirthdayItem> birth) {
		super();
		this.context = context;
		this.birth = birth;

		imageLoader = new AsyncImageLoaderUtil(context);
		imageLoader.init(R.drawable.icon_user);
	}

	@Override
	public int getCount() {
		// A null or empty list gives no rows, so getView is never asked for one.
		if (birth != null && birth.size() != 0) {
			return birth.size();
		}
		return 0;
	}

	@Override
	public Object getItem(int position) {
		// Returns the position, not the BirthdayItem.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ScheduleListBean.BirthdayItem birthdayItem = birth.get(position);
		ItemHolder itemHolder = null;
		// A row is inflated only when none is offered for reuse; the holder saved in its tag lets
		// recycled rows skip the findViewById lookups.
		if (convertView == null) {
			convertView = LinearLayout.inflate(context,
					R.layout.schedule_birthday_item, null);
			itemHolder = new ItemHolder(convertView);
			convertView.setTag(itemHolder);
		} else {
			itemHolder = (ItemHolder) convertView.getTag();
		}

		// The photo is still requested, but the image view is hidden once the texts are set, so
		// only the name and date show.
		imageLoader.getImageLoader().displayImage(
				birthdayItem.birthdayPhotoPath, itemHolder.personImgview);
		itemHolder.birthTview.setText(birthdayItem.birthdayName);
		itemHolder.birthdateTview.setText(birthdayItem.birthday);
		itemHolder.personImgview.setVisibility(View.GONE);

		return convertView;
	}

	/**
	 * Keeps the given reference; a null list makes getCount return 0.
	 */
	public void setOnRefresh(List<ScheduleListBean.BirthdayItem> birth) {
		this.birth = birth;
		this.notifyDataSetChanged();
	}

	private class ItemHolder {
		public CircleImageView personImgview = null;
		public TextView birthTview = null;
		public TextView birthdateTview = null;

		public ItemHolder(View view) {
			personImgview = (CircleImageView) view
					.findViewById(R.id.personImgview);
			birthTview = (TextView) view.findViewById(R.id.birthTview);
			birthdateTview = (TextView) view.findViewById(R.id.birthdateTview);
		}
	}
}

package com.sysazo.schedule.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sysazo.bjcourt1.R;
import com.sysazo.schedule.bean.ScheduleBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 回复详情
 */
public class ReplyDetailAdapter extends android.widget.BaseAdapter {

	/**
	 * Starts as an empty list, so the adapter shows no rows until setPersonItems is called.
	 */
	private List<ScheduleBean.PersonItem> personItems = new ArrayList<ScheduleBean.PersonItem>();

	private Context mContext;

	public ReplyDetailAdapter(Context context) {
		mContext = context;
	}

	/**
	 * Holds the caller's list rather than a copy and does not refresh; call notifyDataSetChanged
	 * afterwards. Passing null makes getCount return 0.
	 */
	public void setPersonItems(List<ScheduleBean.PersonItem> personItems) {
		this.personItems = personItems;
	}
	
	
	@Override
	public int getCount() {
		return personItems != null ? personItems.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return personItems != null ? personItems.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		// With a null list getCount is 0, so getView is never reached and needs no null check.
		ViewHorld horld;
		if (null == convertView) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.reply_detail_item, null);
			horld = new ViewHorld();
			horld.reply_detail_item_text1 = (TextView) convertView
					.findViewById(R.id.reply_detail_item_text1);
			horld.reply_detail_item_text2 = (TextView) convertView
					.findViewById(R.id.reply_detail_item_text2);
			horld.reply_detail_item_text3 = (TextView) convertView
					.findViewById(R.id.reply_detail_item_text3);
			convertView.setTag(horld);
		} else {
			horld = (ViewHorld) convertView.getTag();
		}
		ScheduleBean.PersonItem personItem = personItems.get(position);
		
		// State 2 means accepted and 3 means refused. Every other value, including unknown ones,
		// is shown as not replied.
		switch (personItem.state) {
		default: 
			//未被回复
			horld.reply_detail_item_text1.setText(personItem.name + "未回复你发出的邀请信息");
			// The reason line is hidden again in every branch because recycled rows may still show
			// it from a refused item.
			horld.reply_detail_item_text3.setVisibility(View.GONE);
			break;
		case 2:
			//同意
			horld.reply_detail_item_text1.setText(personItem.name + "已同意您发出的邀请信息");
			horld.reply_detail_item_text2.setText(personItem.updateTimeString);
			horld.reply_detail_item_text3.setVisibility(View.GONE);
			break;
		case 3:
			//拒绝
			horld.reply_detail_item_text1.setText(personItem.name + "已拒绝了您的邀请" + " ");
			horld.reply_detail_item_text2.setText(personItem.updateTimeString);
			horld.reply_detail_item_text3.setVisibility(View.VISIBLE);
			horld.reply_detail_item_text3.setText("拒绝原因："
					+ personItem.reason);
			break;
		}

		return convertView;
	}

	class ViewHorld {

		TextView reply_detail_item_text1, reply_detail_item_text2,
				reply_detail_item_text3;

	}
	
	/**
	 * Removes the row at the given position and redraws. The position must be inside the list, or
	 * remove throws.
	 */
	GridViewClientAdapter.DeleteListener listener = new GridViewClientAdapter.DeleteListener() {
		
		@Override
		public void onDelete(int position) {
			personItems.remove(position);
			notifyDataSetChanged();
		}
	};


}

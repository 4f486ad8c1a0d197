/*
 * Shows each entry of a HistoryAddressBean's list as one text row, treating a null bean or null
 * list as empty.
 */
package com.sysazo.schedule.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.sysazo.bjcourt1.R;
import com.sysazo.schedule.bean.HistoryAddressBean;

public class HistoryAddressAdapter extends BaseAdapter {
	private Context context;
	private HistoryAddressBean bean;

	public HistoryAddressAdapter(Context context, HistoryAddressBean bean) {
		this.context = context;
		this.bean = bean;
	}

	@Override
	public int getCount() {
		return bean != null && bean.list != null && bean.list.size() != 0 ? bean.list
				.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return bean.list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// convertView is ignored: a new row is inflated on each call.
		View view = View.inflate(context, R.layout.schedule_main_group_list_item, null);
		TextView textView = (TextView) view.findViewById(R.id.nameTview);
		textView.setText(bean.list.get(position));
		return view;
	}

}

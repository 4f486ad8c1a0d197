/*
 * Shows a growing list of JsonMap rows, one name text per row, in Android's built-in
 * simple_list_item_1 layout.
 */
package com.sysazo.bjcourt.act.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.sysazo.bjcourt.data.JsonMap;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的栏目：每行显示栏目的 "name"
 */
public class OtherAdapter extends BaseAdapter {

	private List<JsonMap> dataList = new ArrayList<JsonMap>();

	public void addDatas(List<JsonMap> list) {
		// Null or empty lists are ignored. Other lists are appended rather than replacing rows, so
		// the same data added twice shows twice.
		if (list != null && list.size() > 0) {
			dataList.addAll(list);
			notifyDataSetChanged();
		}
	}

	@Override
	public int getCount() {
		return dataList.size();
	}

	@Override
	public JsonMap getItem(int position) {
		return dataList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Rows are recycled: a view is inflated only when none is offered, and its text is
			// then overwritten for the current position.
			convertView = LayoutInflater.from(parent.getContext()).inflate(android.R.layout.simple_list_item_1, parent, false);
		}
		((TextView) convertView.findViewById(android.R.id.text1)).setText(getItem(position).getString("name"));
		return convertView;
	}
}

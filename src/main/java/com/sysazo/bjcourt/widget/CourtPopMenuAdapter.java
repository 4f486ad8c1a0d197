package com.sysazo.bjcourt.widget;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.sysazo.bjcourt1.R;

/**
 * 法院列表，列表未取到时为空
 */
public class CourtPopMenuAdapter extends BaseAdapter {

	private String[] titles;

	public CourtPopMenuAdapter(String[] titles) {
		this.titles = titles == null ? new String[0] : titles;
	}

	@Override
	public int getCount() {
		return titles.length;
	}

	@Override
	public Object getItem(int position) {
		return titles[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView textView = (TextView) convertView;
		if (textView == null) {
			textView = new TextView(parent.getContext());
			int padding = parent.getResources().getDimensionPixelSize(R.dimen.pop_menu_padding);
			textView.setPadding(padding, padding, padding, padding);
		}
		textView.setText(titles[position]);
		return textView;
	}
}

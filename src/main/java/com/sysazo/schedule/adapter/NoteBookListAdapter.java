package com.sysazo.schedule.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sysazo.schedule.bean.NoteBookBean;

import java.util.ArrayList;

/**
 * 记事本列表：标题和记录时间
 */
public class NoteBookListAdapter extends BaseAdapter<NoteBookBean.NoteBookNotify> {

	public NoteBookListAdapter(Context context, ArrayList<NoteBookBean.NoteBookNotify> notifies) {
		super(context);
		mData = notifies;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = View.inflate(mContext, android.R.layout.simple_list_item_2, null);
		}
		NoteBookBean.NoteBookNotify item = getItem(position);
		((TextView) convertView.findViewById(android.R.id.text1)).setText(item.title);
		((TextView) convertView.findViewById(android.R.id.text2)).setText(item.tempScheduleTime);
		return convertView;
	}
}

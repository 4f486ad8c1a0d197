/*
 * Lists repeat options from dictionary items, each row showing a check icon and the option's mark
 * text. Rows reuse convertView through a holder kept in the view's tag, and refush swaps in a new
 * list and redraws.
 */
package com.sysazo.schedule.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.sysazo.bjcourt1.R;
import com.sysazo.schedule.bean.ScheduleDictBean;

import java.util.List;

public class ScheduleRepeatAdapter extends BaseAdapter {
	private Context mContext;
	private List<ScheduleDictBean.ScheduleDictItem> items;

	public ScheduleRepeatAdapter(Context mContext,
			List<ScheduleDictBean.ScheduleDictItem> items) {
		super();
		this.mContext = mContext;
		this.items = items;
	}

	@Override
	public int getCount() {
		// A null list yields zero rows.
		return items == null ? 0 : items.size();
	}

	@Override
	public Object getItem(int position) {
		// getItem always returns null and getItemId always returns 0, so callers must read items
		// from their own list.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHorld horld = null;
		if (convertView == null) {
			horld = new ViewHorld();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.repeat_item,
					null);
			horld.iv_check = (ImageView) convertView.findViewById(R.id.iv_check);
			horld.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			convertView.setTag(horld);
		} else {
			horld = (ViewHorld) convertView.getTag();
		}
		// INVISIBLE rather than GONE keeps the icon's space, so names stay aligned whether or not
		// a row is checked.
		if(items.get(position).isSelect==1){
			horld.iv_check.setVisibility(View.VISIBLE);
		}else{
			horld.iv_check.setVisibility(View.INVISIBLE);
		}
		
		// Removes every "每" from the mark, so "每天" shows as "天".
		horld.tv_name.setText(items.get(position).mark.replace("每", ""));
		
		
		return convertView;
	}
	public void refush(List<ScheduleDictBean.ScheduleDictItem> items) {
		this.items = items;
		notifyDataSetChanged();
	}
	class ViewHorld {
		//选中的图标
		ImageView iv_check;
		//重复的文字
		TextView tv_name;
	}

}

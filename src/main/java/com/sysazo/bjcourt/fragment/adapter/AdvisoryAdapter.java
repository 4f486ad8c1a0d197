/*
 * Backs the news list. Rows are kept in one list that only grows through addDatas. Each row shows
 * the title, author and publish time of a JsonMap, and recycled views are reused through a Holder
 * kept in the view's tag.
 */
package com.sysazo.bjcourt.fragment.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.sysazo.bjcourt.data.JsonMap;
import com.sysazo.bjcourt1.R;

import java.util.ArrayList;
import java.util.List;

public class AdvisoryAdapter extends BaseAdapter{
	
	private List<JsonMap> advisoryList = new ArrayList<JsonMap>();
	
	public void addDatas(List<JsonMap> advisoryList) {
		// Null or empty input is ignored and causes no redraw.
		if (advisoryList != null && advisoryList.size() > 0) {
			this.advisoryList.addAll(advisoryList);
			notifyDataSetChanged();
		}
	}

	@Override
	public int getCount() {
		return advisoryList != null ? advisoryList.size() : 0;
	}

	@Override
	public JsonMap getItem(int position) {
		return advisoryList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row index serves as the id.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		 // Recycled views carry their Holder in the tag, so findViewById runs only when a view is
		 // first inflated.
		 Holder holder = null;
	        if (convertView == null) {
	            holder = new Holder();
	            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.advisory_item, null);
	            holder.titleView = (TextView) convertView.findViewById(R.id.title_tv);
	            holder.authorView = (TextView) convertView.findViewById(R.id.author_tv);
	            holder.timeView = (TextView) convertView.findViewById(R.id.time_tv);
	            convertView.setTag(holder);
	        } else {
	        	holder = (Holder) convertView.getTag();
	        }

	        JsonMap data = getItem(position);
	        holder.titleView.setText(data.getString("title"));
	        String author = data.getString("author");
	        // An author made only of spaces, such as "  ", is shown as empty text.
	        if(TextUtils.isEmpty(author.replace(" ", "")))
	        	author = "";
	        holder.authorView.setText(author);
	        holder.timeView.setText(data.getString("pubTime"));
	        return convertView;
	}

	static class Holder {
        TextView titleView;
        TextView authorView;
        TextView timeView;
    }
}

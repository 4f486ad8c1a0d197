/*
 * Lists the visibility options from the dictionary items and ticks the one whose isSelect is 1.
 * When the ticked option's mark is the partial-visibility label, its row also shows a grid of
 * chosen people and a list of groups, both built from lists this adapter shares. Deleting a
 * person, toggling a group or calling setRefresh changes those lists and redraws the whole list.
 * Each redraw builds fresh adapters for the grid and the group list.
 */
package com.sysazo.schedule.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sysazo.bjcourt1.R;
import com.sysazo.schedule.activity.ScheduleOrganizationActivity;
import com.sysazo.schedule.activity.ScheduleWhoSeeActivity;
import com.sysazo.schedule.adapter.GridViewClientAdapter.DeleteListener;
import com.sysazo.schedule.bean.GroupListBean;
import com.sysazo.schedule.bean.ScheduleBean;
import com.sysazo.schedule.bean.ScheduleDictBean;
import com.sysazo.schedule.request.GroupAdapter;
import com.sysazo.schedule.view.NoScrollGridView;
import com.sysazo.schedule.view.NoScrollListView;

import java.util.List;

public class WhoSeeAdapter extends BaseAdapter{
	private Context mContext;
	private List<ScheduleDictBean.ScheduleDictItem> items;
	private List<ScheduleBean.PersonItem> personItems;
	private List<GroupListBean.GroupBean> groups;
	
	public WhoSeeAdapter(Context mContext, List<ScheduleDictBean.ScheduleDictItem> mItemLists, List<ScheduleBean.PersonItem> positems,List<GroupListBean.GroupBean> groups){
		this.mContext = mContext;
		this.items = mItemLists;
		this.personItems = positems;
		this.groups=groups;
	}

	/**
	 * Handed to the person grid adapter; it removes the person at that index and redraws, so the
	 * grid is rebuilt from the shorter list.
	 */
	DeleteListener listener = new DeleteListener() {
		@Override
		public void onDelete(int position) {
			personItems.remove(position);
			notifyDataSetChanged();
		}
	};
	@Override
	public int getCount() {
		return items!=null?items.size():0;
	}

	@Override
	public Object getItem(int position) {
		return items!=null?items.get(position):null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHorld horld;
		if(convertView == null){
			convertView = LayoutInflater.from(mContext).inflate(R.layout.whosee_item, null);
			horld = new ViewHorld();
			horld.iv_check = (ImageView)convertView.findViewById(R.id.iv_check);
			horld.tv_name = (TextView)convertView.findViewById(R.id.tv_name);
			horld.gv_persion = (NoScrollGridView)convertView.findViewById(R.id.gv_persion);
			horld.ll_perison = (LinearLayout) convertView.findViewById(R.id.ll_perison);

			horld.line1 = convertView.findViewById(R.id.line1);
			horld.line2 = convertView.findViewById(R.id.line2);

			horld.lv_group = (NoScrollListView) convertView.findViewById(R.id.lv_group);
			convertView.setTag(horld);
		}else{
			horld = (ViewHorld)convertView.getTag();
		}
		// Rows are recycled, so the dividers and person panel are hidden first and shown again
		// only for the expanded option.
		horld.line1.setVisibility(View.GONE);
		horld.line2.setVisibility(View.GONE);
		horld.ll_perison.setVisibility(View.GONE);
		if(items.get(position).isSelect==1){
			// Only the option whose mark equals this exact label expands; any other ticked option
			// shows just its tick.
			if(items.get(position).mark.equals("部分人可见")){
				horld.line1.setVisibility(View.VISIBLE);
				horld.line2.setVisibility(View.VISIBLE);
				horld.ll_perison.setVisibility(View.VISIBLE);

				// A new grid adapter is made on every redraw, so it always wraps the current
				// personItems list.
				final GridViewClientAdapter inviteAdapter = new GridViewClientAdapter(mContext, personItems, listener);
				horld.gv_persion.setAdapter(inviteAdapter);
				horld.lv_group.setAdapter(new GroupAdapter(mContext,groups));
				//点击groupItem
				horld.lv_group.setOnItemClickListener(new OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
											int position, long id) {
						// Flips the group's isChecked between 0 and 1, and any value other than 0
						// becomes 0. The redraw then rebuilds the group list from the changed
						// beans.
						if(groups.get(position).isChecked==0){
							groups.get(position).isChecked=1;
						}else{
							groups.get(position).isChecked=0;
						}
						notifyDataSetChanged();
					}
				});
				horld.gv_persion.setOnItemClickListener(new OnItemClickListener(){
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
											int position, long id) {
						// Only the position one past the last person opens the picker; for
						// example, with three people that is position 3. The checked uids go along
						// under persenUidList, and the result returns to the activity with request
						// code 3, so the context must be a ScheduleWhoSeeActivity.
						if(position ==personItems.size()){
							Intent intent = new Intent();
							intent.setClass(mContext, ScheduleOrganizationActivity.class);
							intent.putExtra("persenUidList", inviteAdapter.getCheckedUids());
							((ScheduleWhoSeeActivity)mContext).startActivityForResult(intent, 3);
						}
					}
				});
			}
			horld.iv_check.setVisibility(View.VISIBLE);
		}else{
			horld.iv_check.setVisibility(View.INVISIBLE);
		}
		horld.tv_name.setText(items.get(position).mark);
		return convertView;
	}
	
	public void  setRefresh(List<ScheduleBean.PersonItem> positems){
		// Replaces the people list; the redraw hands the new list to a fresh grid adapter.
		this.personItems=positems;
		notifyDataSetChanged();
	}
	class ViewHorld{
		TextView tv_name;
		ImageView iv_check;

		LinearLayout ll_perison;
		NoScrollGridView gv_persion;
		NoScrollListView lv_group;

		View line1,line2;

	}
}

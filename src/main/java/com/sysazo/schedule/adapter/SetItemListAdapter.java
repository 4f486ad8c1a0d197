/*
 * Binds ParentSetBean.SetBean entries to rows of the set_list_item layout in one of two modes.
 * With isParentSet 1 a row shows only the bean's sname. With 0 it shows a detail row: vname with a
 * selection mark, or a reminder setting drawn by SetItemView when pid is 3 or more. ItemHolder
 * reads the outer isParentSet when a row is first inflated to hide the views that mode does not
 * use, so the mode has to be fixed before the first getView.
 */
package com.sysazo.schedule.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.sysazo.bjcourt1.R;
import com.sysazo.schedule.bean.ParentSetBean;
import com.sysazo.schedule.bean.ParentSetBean.SetBean;

import java.util.List;

public class SetItemListAdapter extends BaseAdapter implements AdapterView.OnItemClickListener {
	private Context context = null;
	private List<ParentSetBean.SetBean> beans = null;
	/**
	 * 1 selects parent rows and 0 selects detail rows; any other value makes getView set no text
	 * at all.
	 */
	private int isParentSet = 1;
	/**
	 * Detail rows with a pid below 3 show a name and selection mark, and those with 3 and up show
	 * reminder times.
	 */
	private int pid = 1;

	public SetItemListAdapter(Context content,List<SetBean> beans,int IsParentSet,int pid){
		this.context = content;
		this.beans = beans;
		this.isParentSet = IsParentSet;
		this.pid = pid;
	}
	
	/**
	 * This constructor leaves isParentSet and pid at 1, so rows are drawn as parent rows, and it
	 * registers the adapter as the list's click listener.
	 */
	public SetItemListAdapter(Context content,List<ParentSetBean.SetBean> beans,ListView listView){
		this.context = content;
		this.beans = beans;
		listView.setOnItemClickListener(this);
	}
	
	@Override
	public int getCount() {
		return beans != null?beans.size():0;
	}

	@Override
	public Object getItem(int position) {
		return beans != null?beans.get(position):null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ItemHolder itemHolder = null;
		// A new view gets an ItemHolder stored as its tag and a recycled view hands it back, so
		// findViewById runs once per view.
		if(convertView == null){
			convertView = LinearLayout.inflate(context, R.layout.set_list_item, null);
			itemHolder = new ItemHolder(convertView);
			convertView.setTag(itemHolder);
		}else{
			itemHolder = (ItemHolder) convertView.getTag();
		}
		//给控件赋值
		SetBean setBean = beans.get(position);
		if(isParentSet == 1)
		 itemHolder.setView.setText(setBean.sname);
		if(isParentSet == 0){
			if(pid < 3){
				itemHolder.setItemTview.setText(setBean.vname);
				// isSelected 0 hides the mark and any other value shows it; both branches are
				// needed because a recycled row may carry the opposite state.
				if(setBean.isSelected == 0){
					itemHolder.setItemIview.setVisibility(View.GONE);
				}else{
					itemHolder.setItemIview.setVisibility(View.VISIBLE);
				}
			}else{
				SetItemView(itemHolder, setBean);
			}
		}
		
		//返回视图
		return convertView;
	}

	/**
	 * 提前通知时间设置
	 * @param itemHolder
	 * @param setBean
	 */
	public void SetItemView(ItemHolder itemHolder, SetBean setBean) {
		itemHolder.setItemTview.setText(setBean.alerttimeTypeName);
		itemHolder.setItemIview.setVisibility(View.GONE);
		// id 1 is the advance notice: timeStr "-1" reads as no reminder, "0" or an empty value
		// reads as on time, and a number such as "15" becomes a 15-minutes-ahead label.
		if(setBean.id == 1){
			if(setBean.timeStr != null && !"".equals(setBean.timeStr)){
				if("-1".equals(setBean.timeStr)){
					itemHolder.TimeTview.setText("不提醒");
				}else if("0".equals(setBean.timeStr)){
					itemHolder.TimeTview.setText("准时");
				}else{
					itemHolder.TimeTview.setText("提前"+setBean.timeStr+"分钟");
				}
			}else{
				itemHolder.TimeTview.setText("准时");
			}
		}
		// ids 2 and 3 show timeStr as given, falling back to 08:00 and 18:00 respectively when it
		// is null or empty.
		if(setBean.id == 2){
			if(setBean.timeStr != null && !"".equals(setBean.timeStr)){
				itemHolder.TimeTview.setText(setBean.timeStr);
			}else{
				itemHolder.TimeTview.setText("08:00");
			}
		}
		if(setBean.id == 3){
			if(setBean.timeStr != null && !"".equals(setBean.timeStr)){
				itemHolder.TimeTview.setText(setBean.timeStr);
			}else{
				itemHolder.TimeTview.setText("18:00");
			}
		}
	}

	class ItemHolder{
		public TextView setView = null;
		public TextView setItemTview = null;
		public TextView setItemIview = null;
		public TextView TimeTview = null;
		
		public ItemHolder(View view){
			setView = (TextView) view.findViewById(R.id.setview);
			setItemTview = (TextView) view.findViewById(R.id.setItemTview);
			setItemIview = (TextView) view.findViewById(R.id.setItemIview);
			TimeTview = (TextView) view.findViewById(R.id.TimeTview);
			if(isParentSet == 1){
				setItemTview.setVisibility(View.GONE);
				setItemIview.setVisibility(View.GONE);
				TimeTview.setVisibility(View.GONE);
			}
			if(isParentSet == 0){
				setView.setVisibility(View.GONE);
			}
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		
	}
	
	/**
	 * Takes the new list by reference and has the ListView rebind every visible row.
	 */
	public void onRefresh(List<ParentSetBean.SetBean> beans){
		this.beans = beans;
		notifyDataSetChanged();
	}
}

/*
 * Shows a flat list of record entries, each row giving the entry's content and period, with rows
 * reused through ItemHolder. The list is kept by reference and is swapped with onRefresh.
 */
package com.sysazo.schedule.adapter;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.sysazo.bjcourt1.R;
import com.sysazo.schedule.bean.PersonInfoBean;

import java.util.List;

public class PersonCvAdapter extends android.widget.BaseAdapter implements AdapterView.OnItemClickListener {

	private Context context = null;
	
	private List<PersonInfoBean.RecordBean> personBeans = null;
	
	private int preIndex = -1;
	
	private Handler  handler = null;
	
	public PersonCvAdapter(Context content, List<PersonInfoBean.RecordBean> personBeans) {
		this.context = content;
		this.personBeans = personBeans;
	}
	
	/**
	 * The list view must not be null, because the listener is set on it without a check.
	 */
	public PersonCvAdapter(Context content, List<PersonInfoBean.RecordBean> personBeans, ListView listView) {
		this.context = content;
		this.personBeans = personBeans;
		listView.setOnItemClickListener(this);
	}

	@Override
	public int getCount() {
		return personBeans != null ? personBeans.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return personBeans != null ? personBeans.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		ItemHolder itemHolder = null;
		// A recycled row keeps its ItemHolder in its tag, so only the two texts are rewritten.
		if(convertView == null){
			convertView = LinearLayout.inflate(context, R.layout.archives_cv_item,null);
			itemHolder = new ItemHolder(convertView);
			convertView.setTag(itemHolder);
		}else{
			itemHolder =  (ItemHolder)convertView.getTag();
		}
		
		PersonInfoBean.RecordBean bean = personBeans.get(position);
		itemHolder.cNameTview.setText(bean.content);
		itemHolder.dateTview.setText(bean.period);
		return convertView;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
	}
	
	public void setHandler(Handler handler){
		this.handler = handler;
	}
	
	class ItemHolder{
		public TextView cNameTview = null;
		public TextView dateTview = null;
		
		public ItemHolder(View view){
			cNameTview = (TextView)view.findViewById(R.id.cvNameTview);
			dateTview = (TextView)view.findViewById(R.id.dateTview);
		}
	}

    /**
     * Replaces the list reference and redraws; passing null gives an empty list.
     */
    public void onRefresh(List<PersonInfoBean.RecordBean> personBeans){
        this.personBeans=personBeans;
        notifyDataSetChanged();
    }
	
}

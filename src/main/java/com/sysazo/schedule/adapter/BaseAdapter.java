package com.sysazo.schedule.adapter;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * 列表适配器基类，数据放在 mData 中
 */
public abstract class BaseAdapter<T> extends android.widget.BaseAdapter {

	protected Context mContext;
	protected List<T> mData = new ArrayList<T>();

	public BaseAdapter(Context context) {
		mContext = context;
	}

	public List<T> getData() {
		return mData;
	}

	public void addAllData(List<T> data) {
		mData.addAll(data);
		notifyDataSetChanged();
	}

	public void clearData() {
		mData.clear();
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mData.size();
	}

	@Override
	public T getItem(int position) {
		return mData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
}

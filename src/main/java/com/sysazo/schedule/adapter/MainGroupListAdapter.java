package com.sysazo.schedule.adapter;

import android.content.Context;

import com.sysazo.schedule.bean.GroupListBean;

import java.util.List;

/**
 * 主页弹出窗口的小组列表
 */
public class MainGroupListAdapter extends DialogGroupListAdapter {

	public MainGroupListAdapter(Context context, List<GroupListBean.GroupBean> groups) {
		super(context);
		mData.addAll(groups);
	}

	public void setOnRefresh(List<GroupListBean.GroupBean> groups) {
		mData.clear();
		addAllData(groups);
	}
}

/*
 * Adds nothing to ScheduleRepeatAdapter except onRefresh, which only forwards the new items to the
 * inherited refush.
 */
package com.sysazo.schedule.adapter;

import android.content.Context;

import com.sysazo.schedule.bean.ScheduleDictBean;

import java.util.List;

/**
 * 默认提醒时间的选项列表
 */
public class RemindAdapter extends ScheduleRepeatAdapter {

	public RemindAdapter(Context context, List<ScheduleDictBean.ScheduleDictItem> items) {
		super(context, items);
	}

	public void onRefresh(List<ScheduleDictBean.ScheduleDictItem> items) {
		refush(items);
	}
}

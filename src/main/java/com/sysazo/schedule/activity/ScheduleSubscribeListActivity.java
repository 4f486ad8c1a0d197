/*
 * Shows the user's subscriptions as an expandable list that stays fully expanded. onCreate runs
 * initView, then initData, which binds an adapter seeded with the list of a new SubscirbeBean,
 * then a single request. The request's callback swaps in the parsed list and expands every group.
 * Group-header clicks are consumed so the groups cannot collapse.
 */
package com.sysazo.schedule.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.widget.ExpandableListView;

import com.sysazo.bjcourt1.R;
import com.sysazo.schedule.BaseActivity;
import com.sysazo.schedule.BaseRequest;
import com.sysazo.schedule.adapter.SubscribeListAdapter;
import com.sysazo.schedule.bean.SubscirbeBean;
import com.sysazo.schedule.request.SubscribeListRequest;

import org.apache.http.Header;
import org.json.JSONObject;

public class ScheduleSubscribeListActivity extends BaseActivity {

	private ExpandableListView expListView = null;
	private SubscribeListAdapter adapter = null;
	private SubscirbeBean subscirbeBean = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.schedule_subscribe_list);
		initHeader("返回", "订阅", "");
		initView();
		initData();
		// Unlike ScheduleSubscribe1Activity, the request is sent once, in onCreate, and is not
		// repeated on each onStart.
		requesHttp();
	}
	@Override
	protected void onStart() {
		super.onStart();
	}
	@Override
	protected void initView() {
		
		expListView = (ExpandableListView) findViewById(R.id.expListView);
		
		// Groups stay expanded; clicks on group headers are consumed
		expListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
			
			@Override
			public boolean onGroupClick(ExpandableListView parent, View view,
					int groupPosition, long id) {
				// Returning true marks the click as handled, so the default expand/collapse toggle
				// never runs.
				return true;
			}
		});
	}
	
	private void initWeekGridview() {
		
	}
	@Override
	protected void initData() {
		subscirbeBean = new SubscirbeBean();
		adapter = new SubscribeListAdapter(subscirbeBean.list,this);
		expListView.setAdapter(adapter);
	}
	@Override
	protected void requesHttp() {
		SubscribeListRequest request = new SubscribeListRequest(this);
		request.uid = cache.getUid(this);
		request.token = cache.getToken(this);
		request.setHttpCmdBack(new BaseRequest.HttpCmdBack() {

			@SuppressLint("NewApi")
			@Override
			public void onSuccess(Header[] headers, JSONObject jsonlist) {
				String jonString = jsonlist.toString();
				subscirbeBean = gson.fromJson(jonString, SubscirbeBean.class);
				if (subscirbeBean != null) {
					// The adapter gets the parsed list. If parsing yields null, the old list
					// stays.
					adapter.setRefresh(subscirbeBean.list);
				}
				// After the refresh, each group index from 0 to getGroupCount()-1 is expanded, so
				// a newly loaded list opens fully.
				if (expListView.getCount() > 0) {
					for (int i = 0; i < adapter.getGroupCount(); i++) {
						expListView.expandGroup(i);
					}
				}
			}

			@Override
			public void onFailure(Header[] headers, byte[] responseBody, Throwable error) {
			}
		});
		request.startRequest();
	}
}

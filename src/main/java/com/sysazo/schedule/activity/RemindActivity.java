/*
 * Lists the reminder types from the schedule initialisation dictionary and returns the tapped
 * type's value to the caller. onCreate runs initData before requesHttp because the success
 * callback refreshes the adapter that initData creates. Until the response arrives the list is
 * empty, backed by the placeholder list set up in initData.
 */
package com.sysazo.schedule.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.sysazo.bjcourt1.R;
import com.sysazo.schedule.BaseFragmentActivity;
import com.sysazo.schedule.BaseRequest;
import com.sysazo.schedule.adapter.RemindAdapter;
import com.sysazo.schedule.bean.ScheduleDictBean;
import com.sysazo.schedule.request.ScheduleInitRequest;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * 提醒类型选择列表界面
 */
public class RemindActivity extends BaseFragmentActivity implements AdapterView.OnItemClickListener {
	private ListView setListView = null;
	private ScheduleDictBean dictBean = null;
	private RemindAdapter remindAdapter = null;
	private List<ScheduleDictBean.ScheduleDictItem> remindList = null;
	private String name;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.set);
		name = getIntent().getStringExtra("name");
		initHeader("返回", name, "");
		initView();
		initData();
		requesHttp();
	}

	@Override
	protected void initView() {
		setListView = (ListView) this.findViewById(R.id.setListView);
	}

	@Override
	protected void initData() {
		remindList = new ArrayList<ScheduleDictBean.ScheduleDictItem>();
		remindAdapter = new RemindAdapter(RemindActivity.this, remindList);
		setListView.setAdapter(remindAdapter);
		setListView.setOnItemClickListener(this);
	}

	@Override
	protected void requesHttp() {
		ScheduleInitRequest request = new ScheduleInitRequest(RemindActivity.this);
		request.courtId = cache.getCourtId(RemindActivity.this);
		request.uid = cache.getUid(RemindActivity.this);
		request.token = cache.getToken(RemindActivity.this);
		request.setHttpCmdBack(new BaseRequest.HttpCmdBack() {

			@Override
			public void onSuccess(Header[] headers, JSONObject json) {

				dictBean = gson.fromJson(json.toString(), ScheduleDictBean.class);
				if (dictBean != null) {
					// remindList is replaced by the server's list, which is also handed to the
					// adapter. This way onItemClick indexes the same list the adapter was
					// refreshed with. A null list leaves the empty placeholder in place.
					remindList = dictBean.remindTypeList;
					if (remindList != null) {
						remindAdapter.onRefresh(remindList);
					}
				}
			}

			@Override
			public void onFailure(Header[] headers, byte[] responseBody, Throwable error) {

			}
		});
		request.startRequest();
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View view, int position, long arg3) {
		Intent intent = new Intent();
		// The selected item's value goes back under the "data" extra, with result code 3 for the
		// caller to match in onActivityResult.
		intent.putExtra("data", remindList.get(position).value);
		setResult(3, intent);
		finish();
	}
}

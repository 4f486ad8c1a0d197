/*
 * Shows a settings list loaded from the server and opens a detail screen for each row. initView
 * wires the row click, and initData must follow it because it attaches the adapter to the ListView
 * that initView found. requesHttp fills setItemBeans when the reply arrives. Row id 4 opens
 * ScheduleLeaderOrganizationActivity; every other row opens SetItemActivity, and both get the
 * row's id and name.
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
import com.sysazo.schedule.adapter.SetItemListAdapter;
import com.sysazo.schedule.bean.ParentSetBean;
import com.sysazo.schedule.request.SetRequest;
import com.sysazo.schedule.util.Loger;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * 设置界面
 */
public class SetActivity extends BaseFragmentActivity {
	private ListView setListView = null;
	
	private SetItemListAdapter setItemListAdapter = null;
	private List<ParentSetBean.SetBean> setItemBeans = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.set);
		initHeader("返回", "设置", "");
		// This screen has no save action, so the header's save view is hidden.
		findViewById(R.id.save_tview).setVisibility(View.GONE);
		
		initView();
		initData();
		requesHttp();
	}

	@Override
	protected void initView() {
		setListView = (ListView) findViewById(R.id.setListView);
		setListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent();
				// position indexes setItemBeans, which is the same list given to the adapter.
				ParentSetBean.SetBean bean = setItemBeans.get(position);
				intent.putExtra("id", bean.id);
				intent.putExtra("name", bean.sname);
				if(bean.id == 4){//关联组织
					intent.setClass(SetActivity.this, ScheduleLeaderOrganizationActivity.class);
					intent.putExtra("id", bean.id);
				}else{
					intent.setClass(SetActivity.this, SetItemActivity.class);
				}
				startActivity(intent);
			}
		});
	}

	@Override
	protected void initData() {
		// Starts empty so the list shows nothing until the reply; the adapter is given this same
		// list.
		setItemBeans = new ArrayList<ParentSetBean.SetBean>();
		//初始化设置listView
		setItemListAdapter = new SetItemListAdapter(this,
				setItemBeans,1,0);
		setListView.setAdapter(setItemListAdapter);
	}

	@Override
	protected void requesHttp() {
		SetRequest request = new SetRequest(this);
		request.uid = cache.getUid(this);
		request.token = cache.getToken(this);
		request.setHttpCmdBack(new BaseRequest.HttpCmdBack() {
			
			@Override
			public void onSuccess(Header[] headers, JSONObject json) {
				//加载数据
				Loger.e("------------------>",json.toString());
				ParentSetBean bean = gson.fromJson(json.toString(), ParentSetBean.class);
				if(bean.list != null){
					// Items are appended, not replaced; onCreate makes only one request, so the
					// list holds one reply. A reply without a list changes nothing.
					setItemBeans.addAll(bean.list);
					setItemListAdapter.onRefresh(setItemBeans);
				}
			}
			
			@Override
			public void onFailure(Header[] headers, byte[] responseBody, Throwable error) {
			}
		});
		request.startRequest();
	}

}

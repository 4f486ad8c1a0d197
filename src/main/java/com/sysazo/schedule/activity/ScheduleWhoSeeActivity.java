/*
 * Lets the user choose who can see a schedule: a range type from rangTypeList, plus groups or
 * chosen people. onCreate reads the current choice from the Intent, then requests the group list.
 * Only when that list arrives does initData mark the already chosen groups, sync each range item's
 * isSelect with vrangeType, and build the list adapter. Picking a row resets the selection to that
 * row, and person results from request 3 refill personItems. The right title button sends every
 * list and vrangeType back with result code 1, while the left button finishes without setting a
 * result.
 */
package com.sysazo.schedule.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.sysazo.bjcourt1.R;
import com.sysazo.schedule.BaseActivity;
import com.sysazo.schedule.BaseRequest;
import com.sysazo.schedule.adapter.WhoSeeAdapter;
import com.sysazo.schedule.bean.GroupListBean;
import com.sysazo.schedule.bean.IntentForResultDictBean;
import com.sysazo.schedule.bean.ScheduleBean;
import com.sysazo.schedule.bean.ScheduleDictBean;
import com.sysazo.schedule.request.GroupListRequest;

import java.util.ArrayList;
import java.util.Arrays;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ScheduleWhoSeeActivity extends BaseActivity {
	private TextView tv_title_name;
	private ImageView iv_title_left, iv_title_right;
	private ListView lv_main;
	private GroupListBean groupListBean;
	private WhoSeeAdapter adapter;
	/**
	 * Group ids as strings; initData trims and parses each to match GroupBean.id.
	 */
	private ArrayList<String> groupIDS = new ArrayList<>();
	/**
	 * User ids from the person picker, filled only from the uids extra in onActivityResult.
	 */
	private ArrayList<String> vrangeUIDS = new ArrayList<>();
	private ArrayList<String> groupNames = new ArrayList<>();
	private ArrayList<String> persionNames = new ArrayList<>();
	private ArrayList<ScheduleBean.PersonItem> personItems = new ArrayList<ScheduleBean.PersonItem>();
	private ArrayList<ScheduleDictBean.ScheduleDictItem> rangTypeList = new ArrayList<>();

	/**
	 * -1 lasts only if the caller passes it, since a missing extra reads as 0; initData then
	 * derives the type from the item already marked selected.
	 */
	private int vrangeType = -1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_who_see);

		rangTypeList = (ArrayList<ScheduleDictBean.ScheduleDictItem>) getIntent()
				.getSerializableExtra("rangTypeList");
		groupIDS = (ArrayList<String>) getIntent().getSerializableExtra(
				"groupIDS");
		personItems = (ArrayList<ScheduleBean.PersonItem>) getIntent().getSerializableExtra(
				"personItems");
		vrangeType = getIntent().getIntExtra("vrangeType", 0);// 获取其是哪一个选项
		// A missing extra gives null; the empty lists let initData and the result Intent iterate
		// and send them as usual.
		if(groupIDS == null){
			groupIDS = new ArrayList<String>();
		}
		if(personItems == null){
			personItems = new ArrayList<ScheduleBean.PersonItem>();
		}
		
		initView();
		requesHttp();
	}

	@Override
	protected void initView() {
		tv_title_name = (TextView) findViewById(R.id.tv_title_name);
		iv_title_left = (ImageView) findViewById(R.id.iv_title_left);
		iv_title_right = (ImageView) findViewById(R.id.iv_title_right);
		lv_main = (ListView) findViewById(R.id.lv_main);

		tv_title_name.setText("可见范围");
		iv_title_right.setOnClickListener(this);
		iv_title_left.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		Intent data;
		switch (v.getId()) {
		case R.id.iv_title_left:
			vrangeUIDS.clear();
			// Leaving via the left button never calls setResult, so the caller gets the default
			// cancelled result and none of these values.
			vrangeType = 1;
			finish();
			break;

		case R.id.iv_title_right:
			// Only types 3 and -1 rebuild the group lists from the checked groups, once the group
			// list has arrived. Otherwise the lists are returned unchanged.
			if((vrangeType == 3 || vrangeType == -1) && groupListBean != null){
				groupNames.clear();
				groupIDS.clear();
				for(GroupListBean.GroupBean groupBean : groupListBean.groups){
					if(groupBean.isChecked == 1){
						groupIDS.add(groupBean.id+"");
						groupNames.add(groupBean.groupName);
					}
				}
			}
			
			Log.e("sssssss------->persionNames", Arrays.toString(persionNames.toArray()));
			Log.e("sssssss------->vrangeUIDS", Arrays.toString(vrangeUIDS.toArray()));
			Log.e("sssssss------->vrangeType", vrangeType+"");
			// The target class is not started here; the Intent only carries extras back through
			// setResult, and code 1 is the same value this class's onActivityResult accepts.
			data = new Intent(mContext, ScheduleNewAddActivity.class);
			data.putExtra("groupIDS", groupIDS);
			data.putExtra("groupNames", groupNames);
			data.putExtra("persionNames", persionNames);
			data.putExtra("personItems", personItems);
			data.putExtra("vrangeUIDS", vrangeUIDS);
			data.putExtra("vrangeType", vrangeType);
			setResult(1, data);
			finish();
			break;
		}
	}

	@Override
	protected void initData() {
		// Runs only after groupListBean is set by the request callback; an id that is not numeric
		// after trim makes parseInt throw.
		for(String groupId : groupIDS){
			for(GroupListBean.GroupBean bean : groupListBean.groups){
				if(bean.id == Integer.parseInt(groupId.trim())){
					bean.isChecked = 1;
				}
			}
		}
		
		
		if(rangTypeList != null){
			if(rangTypeList.size() > 0){
				for(ScheduleDictBean.ScheduleDictItem item : rangTypeList){
					// With a known type, only items with that id are selected. With -1, the
					// selected item decides the type and id -1 maps to 3; e.g. a selected item
					// with id -1 gives vrangeType 3, one with id 2 gives 2.
					if(vrangeType != -1){
						item.isSelect = 0;
						if(item.id == vrangeType){
							item.isSelect = 1;
						}
					}else{
						if(item.isSelect == 1){
							if(item.id == -1){
								vrangeType = 3;
							}else{
								vrangeType = item.id;
							}
						}
					}
				}
			}
		}

		// The adapter is created only here, after the group list has arrived.
		adapter = new WhoSeeAdapter(mContext, rangTypeList, personItems,
				groupListBean.groups);
		lv_main.setAdapter(adapter);

		/*
		 * 此出点击listView的条目，应该是把所有的选项条目isSelect全部设置为0，
		 * 然后再把对应的positon的条目设置为1，然后刷新列表
		 */
		lv_main.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// A new row choice drops every previous group and person pick, so only data for
				// the new type is sent back.
				groupNames.clear();
				persionNames.clear();
				for (ScheduleDictBean.ScheduleDictItem item : rangTypeList) {
					item.isSelect = 0;
				}
				groupIDS.clear();
				personItems.clear();
				// position indexes rangTypeList directly, and id -1 again maps to type 3.
				rangTypeList.get(position).isSelect = 1;
				if (rangTypeList.get(position).id == -1) {// 无
					vrangeType = 3;// 其他范围
				} else {
					vrangeType = rangTypeList.get(position).id;
				}
				adapter.notifyDataSetChanged();
			}
		});

	}

	@Override
	protected void requesHttp() {
		GroupListRequest request = new GroupListRequest(this);
		request.courtId = cache.getCourtId(this);
		request.uid = cache.getUid(this);
		request.token = cache.getToken(this);
		request.setHttpCmdBack(new BaseRequest.HttpCmdBack() {

			@Override
			public void onSuccess(Header[] headers, JSONObject json) {
				// initData depends on groupListBean, so it is called from here rather than from
				// onCreate.
				groupListBean = gson.fromJson(json.toString(),
						GroupListBean.class);
				initData();
			}

			@Override
			public void onFailure(Header[] headers, byte[] responseBody, Throwable error) {
			}
		});
		request.startRequestWithoutAnimation();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		// Only result code 1 is handled; request code 3 is the person picker.
		if(resultCode != 1){
			return;
		}
		switch (requestCode) {
		case 3:// 用户选择之后的回调，
			// Old picks are cleared first, so an empty persons extra leaves no people selected and
			// the adapter unrefreshed.
			personItems.clear();
			persionNames.clear(); 
			String persons = intent.getStringExtra("persons");
			if(persons == null || persons.isEmpty()){
				return;
			}
			JSONArray jsonArray;
			try {
				jsonArray = new JSONArray(persons);
				for (int i = 0; i < jsonArray.length(); i++) {
					// PersonItem is an inner class, so it is created through the shared
					// IntentForResultDictBean.scheduleBean instance.
					ScheduleBean.PersonItem item = IntentForResultDictBean.scheduleBean.new PersonItem();
					item.uid = jsonArray.getJSONObject(i).getInt("uid");
					item.name = jsonArray.getJSONObject(i).getString("name");
					item.url = jsonArray.getJSONObject(i).getString("url");
					// Inserting at the front reverses the order relative to persionNames: JSON [A,
					// B] gives personItems [B, A] and persionNames [A, B]. A JSON error stops the
					// loop, keeping the items parsed so far.
					personItems.add(0, item);
					persionNames.add(item.name);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}

			// vrangeUIDS.getClass() is ArrayList, so Gson builds a raw list from the uids JSON.
			vrangeUIDS = gson.fromJson(intent.getStringExtra("uids"),
					vrangeUIDS.getClass());
			adapter.setRefresh(personItems);
			
			break;
		}
	}

}

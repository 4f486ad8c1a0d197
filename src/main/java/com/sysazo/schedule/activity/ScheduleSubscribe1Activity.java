/*
 * Shows two grids of schedule categories loaded from the server, and turns a tap on a category
 * into the matching add-schedule screen or the external approval app. onCreate builds the views
 * and empty adapters first, and onStart then calls requesHttp, so the adapters exist before the
 * response arrives. The request runs on every onStart, which reloads the grids each time the
 * screen comes back into view. The parsed SubscirbeBean list feeds the schedule grid and the
 * service grid. The save_btn view opens the subscription list, and cancel_btn closes this screen.
 */
package com.sysazo.schedule.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.sysazo.bjcourt1.R;
import com.sysazo.schedule.BaseActivity;
import com.sysazo.schedule.BaseRequest;
import com.sysazo.schedule.adapter.SubscribeDictAdapter;
import com.sysazo.schedule.bean.SubscirbeBean;
import com.sysazo.schedule.request.SubscribeRequest;
import com.sysazo.schedule.view.NoScrollGridView;

import org.apache.http.Header;
import org.json.JSONObject;

public class ScheduleSubscribe1Activity extends BaseActivity {

	private TextView scheduleTview = null;
	private TextView serviceTview = null;
	
	private NoScrollGridView scheduleGridView = null;
	private NoScrollGridView serviceGridView = null;
	
	private SubscribeDictAdapter scheduleAdapter = null;
	private SubscribeDictAdapter serviceAdapter = null;
	
	private SubscirbeBean subscirbeBean = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.schedule_subscribe1);
		initHeader("返回", "日程分类", "设置");
		initView();
		initData();
	}
	@Override
	protected void onStart() {
		super.onStart();
		// The data is reloaded every time the activity becomes visible, for example after
		// returning from ScheduleSubscribeListActivity.
		requesHttp();
	}
	@Override
	protected void initView() {
		
		scheduleTview = (TextView) findViewById(R.id.scheduleTview);
		serviceTview = (TextView) findViewById(R.id.serviceTview);
		
		scheduleGridView = (NoScrollGridView) findViewById(R.id.scheduleGridView);
		serviceGridView = (NoScrollGridView) findViewById(R.id.serviceGridView);
		
		scheduleGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The clicked item is read back from the adapter at the same position, so the
				// adapter must hold ScheduleTypeBean objects.
				SubscirbeBean.ScheduleTypeBean scheduleTypeBean = (SubscirbeBean.ScheduleTypeBean) scheduleAdapter.getItem(position);
				Intent intent = new Intent();
				// The subtype picks the target screen. -1 hands off to openApprove and returns,
				// because openApprove starts and finishes on its own. 101 and 102 share
				// ScheduleAddActivity. Any unlisted subtype returns and does nothing. For example,
				// 103 opens ScheduleAddMeetingActivity.
				switch (scheduleTypeBean.scheduleSubType) {
				case -1:
					openApprove();
					return;
				case 0:
					intent = new Intent(ScheduleSubscribe1Activity.this, ScheduleAddForLeaderActivity.class);
					break;
				case 101:
				case 102:
					intent = new Intent(ScheduleSubscribe1Activity.this, ScheduleAddActivity.class);
					break;
				case 103:
					intent = new Intent(ScheduleSubscribe1Activity.this, ScheduleAddMeetingActivity.class);
					break;
				case 104:
					intent = new Intent(ScheduleSubscribe1Activity.this, ScheduleAddNotesActivity.class);
					break;
				case 105:
					intent = new Intent(ScheduleSubscribe1Activity.this, ScheduleAddBirthdayActivity.class);
					break;
				default:
					return;
				}
				// The chosen type goes to the form. The "date" extra is forwarded from the intent
				// that opened this screen, and it is null if that intent had none.
				intent.putExtra("scheduleTypeBean", scheduleTypeBean);
				intent.putExtra("date", getIntent().getStringExtra("date"));
				startActivity(intent);
				// Finishing means that pressing back from the form skips this category picker.
				finish();
			}
		});
		
		serviceGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				SubscirbeBean.ScheduleTypeBean scheduleTypeBean = (SubscirbeBean.ScheduleTypeBean) serviceAdapter.getItem(position);
				// Only subtype -1 does anything in the service grid. Taps on any other service
				// item are ignored.
				switch (scheduleTypeBean.scheduleSubType) {
				case -1:
					openApprove();
					break;
				default:
					break;
				}
			}
		});
	}
	// Opens the external approval app, or downloads it when it is not installed
	private void openApprove(){
		try {
			Intent intent = new Intent();
			intent.setAction(Intent.ACTION_VIEW);
			// The target is an explicit component in another package. If that app is not
			// installed, startActivity throws and the catch block below runs.
			intent.setClassName("com.sysazo.approve", "com.sysazo.approve.activity.MainActivity");
			Bundle bundle = new Bundle();
			// The cached user's uid, court id, name and department id go to the approval app as
			// string extras.
			bundle.putString("uid", cache.getUid(this));
			bundle.putString("courtid", cache.getCourtId(this));
			bundle.putString("name", cache.getUname(this));
			bundle.putString("deptid", cache.getDeptId(this));
			intent.putExtras(bundle);
			startActivity(intent);
			finish();
		} catch (Exception e) {

			// As a fallback, the approval app's APK download address is opened with ACTION_VIEW.
			// This screen stays open in that case.
			Intent i = new Intent(Intent.ACTION_VIEW);
			i.setData(Uri.parse("http://203.0.113.10:9005/android_apk/approve.apk"));
			startActivity(i);
		}
	}
	@Override
	protected void initData() {
		subscirbeBean = new SubscirbeBean();
		// Both adapters start with no data. They are filled later by setRefresh in the request
		// callback.
		scheduleAdapter = new SubscribeDictAdapter(this, null);
		scheduleGridView.setAdapter(scheduleAdapter);
		
		serviceAdapter = new SubscribeDictAdapter(this, null);
		serviceGridView.setAdapter(serviceAdapter);
	}
	@Override
	protected void requesHttp() {
		SubscribeRequest request = new SubscribeRequest(this);
		request.uid = cache.getUid(this);
		request.token = cache.getToken(this);
		request.setHttpCmdBack(new BaseRequest.HttpCmdBack() {

			@SuppressLint("NewApi")
			@Override
			public void onSuccess(Header[] headers, JSONObject jsonlist) {
				
				String jonString = jsonlist.toString();
				subscirbeBean = gson.fromJson(jonString, SubscirbeBean.class);
				// A parse that yields null, or a response without a list, leaves both grids as
				// they were.
				if (subscirbeBean != null && subscirbeBean.list != null) {
					// With two or more entries, entry 0 fills the schedule grid and entry 1 fills
					// the service grid. Any further entries are ignored.
					if (subscirbeBean.list.size() > 1) {
						SubscirbeBean.SubscribeItem item = subscirbeBean.list.get(0);
						// 日常日程
						scheduleAdapter.setRefresh(item.ownerschedule);
						item = subscirbeBean.list.get(1);
						// 服务日程
						serviceAdapter.setRefresh(item.ownerschedule);
					} else if (subscirbeBean.list.size() > 0) {
						SubscirbeBean.SubscribeItem item = subscirbeBean.list.get(0);
						// With exactly one entry, typeId 1 fills the schedule grid and any other
						// typeId fills the service grid. For example, a single entry with typeId 2
						// fills only the service grid.
						if(item.typeId == 1) {
							// 日常日程
							scheduleAdapter.setRefresh(item.ownerschedule);
						} else {
							// 服务日程
							serviceAdapter.setRefresh(item.ownerschedule);
						}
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
	public void onClick(View v) {
		int viewId = v.getId();
		if (viewId == R.id.save_btn) {
			Intent intent = new Intent();
			// The list screen opens without finishing this one. Coming back triggers onStart and a
			// fresh request.
			intent.setClass(ScheduleSubscribe1Activity.this, ScheduleSubscribeListActivity.class);
			startActivity(intent);
		} else if (viewId == R.id.cancel_btn) {
			finish();
		}
	}
}

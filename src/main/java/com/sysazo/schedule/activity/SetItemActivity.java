/*
 * Shows the setting items of one settings group and lets the user toggle an item or, in the
 * reminder-time group, pick a time for it. onCreate reads the group id and title from the intent,
 * builds the list and fetches the items. A tap builds a fresh UpdateVisibleRequest and routes it
 * through setRequestParam. The request is then sent at once, from the time picker's callback, or
 * after RemindActivity returns. Only when the server reports success does StartRequest copy the
 * new flag and time into the tapped bean.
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
import com.sysazo.schedule.cache.SharePreferencesCache;
import com.sysazo.schedule.request.SetItemRequest;
import com.sysazo.schedule.request.UpdateVisibleRequest;
import com.sysazo.schedule.util.ToastUtils;
import com.sleepbot.datetimepicker.time.RadialPickerLayout;
import com.sleepbot.datetimepicker.time.TimePickerDialog;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONObject;

public class SetItemActivity extends BaseFragmentActivity implements
		AdapterView.OnItemClickListener {

	// 表格
	private ListView setListView = null;
	private SetItemListAdapter setItemListAdapter = null;
	private List<ParentSetBean.SetBean> setItemBeans = null;
	private UpdateVisibleRequest request = null;

	private TimePickerDialog timePickerDialog = null;

	private String tviewTime = null;

	private int pid;// 设置的id
	private String name;// 设置的名字
	private final Calendar calendar = Calendar.getInstance();

	private ParentSetBean.SetBean data = null;
	private int isSelect = 0;

	private SharePreferencesCache spCache = new SharePreferencesCache();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.set);
		// A missing "id" extra leaves pid at -1, which is sent to the server as "-1" and never
		// matches the reminder-time case 3.
		this.pid = getIntent().getIntExtra("id", -1);
		this.name = getIntent().getStringExtra("name");
		initHeader("返回", name, "");
		findViewById(R.id.save_tview).setVisibility(View.GONE);
		// initView must run before initData, because initData attaches the adapter to the ListView
		// that initView looks up.
		initView();
		initData();
		requesHttp();
	}

	@Override
	protected void initView() {
		setListView = (ListView) findViewById(R.id.setListView);
		setListView.setOnItemClickListener(this);
	}

	/**
	 * 请求成功后把这个item的isSelected【0或1】和时间保存
	 */
	public void StartRequest() {
		// Needs onItemClick to have created and filled request first; the callback reads data,
		// isSelect and tviewTime when the reply arrives, not when the request was sent.
		request.setHttpCmdBack(new BaseRequest.HttpCmdBack() {
			@Override
			public void onSuccess(Header[] headers, JSONObject json) {
				ToastUtils.show(SetItemActivity.this, "设置成功！");
				data.isSelected = isSelect;
				data.timeStr = tviewTime;
				setItemListAdapter.notifyDataSetChanged();
			}
			@Override
			public void onFailure(Header[] headers, byte[] responseBody,
					Throwable error) {

			}
		});
		request.startRequest();
	}

	@Override
	protected void initData() {
		setItemBeans = new ArrayList<ParentSetBean.SetBean>();
		// The list starts empty and is filled later by the callback in requesHttp.
		setItemListAdapter = new SetItemListAdapter(this, setItemBeans, 0, pid);
		setListView.setAdapter(setItemListAdapter);
	}

	@Override
	protected void requesHttp() {
		// This local request shadows the field of the same name, so the field used by StartRequest
		// is left as it was.
		SetItemRequest request = new SetItemRequest(this);
		request.uid = cache.getUid(this);
		request.pid = pid + "";

		request.token = cache.getToken(this);
		// 请求是否设置了 此行程状态
		request.setHttpCmdBack(new BaseRequest.HttpCmdBack() {
			@Override
			public void onSuccess(Header[] headers, JSONObject json) {
				ParentSetBean bean = gson.fromJson(json.toString(),
						ParentSetBean.class);

				// A reply without a list leaves the screen empty; items are appended, so a second
				// fetch would list them twice.
				if (bean.list != null) {
					setItemBeans.addAll(bean.list);
					setItemListAdapter.onRefresh(setItemBeans);
				}
			}
			@Override
			public void onFailure(Header[] headers, byte[] responseBody,
					Throwable error) {
			}
		});
		request.startRequest();

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request code 3 is the one setRequestParam uses to launch RemindActivity; the chosen time
		// is read from the "data" extra only when the result code is also 3.
		switch (requestCode) {
		case 3:
			if (3 == resultCode) {
				tviewTime = data.getStringExtra("data");
				request.timeStr = tviewTime;
				StartRequest();
			}
			break;
		}
	}

	private final TimePickerDialog.OnTimeSetListener onTimeSetListener = new TimePickerDialog.OnTimeSetListener() {
		@Override
		public void onTimeSet(RadialPickerLayout view, int hourOfDay, int minute) {
			// Pads hour and minute to two digits, so 9 and 5 become "09:05".
			tviewTime = (hourOfDay < 10 ? "0" + hourOfDay : hourOfDay + "")
					+ ":"
					+ (minute < 10 ? "0" + minute : minute
							+ "");
			try {
				// Parsing and reformatting with the same HH:mm pattern gives back the same text;
				// if parsing fails, the time is neither set on the request nor cached, but
				// StartRequest still runs.
				request.timeStr = new SimpleDateFormat("HH:mm")
						.format(new SimpleDateFormat("HH:mm")
								.parse(tviewTime));
				spCache.setBirthdayTime(SetItemActivity.this,request.timeStr);
			} catch (ParseException e) {
				e.printStackTrace();
			}
			StartRequest();
		}
	};

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		data = setItemBeans.get(position);
		// Only 1 counts as selected, so 1 becomes 0 and any other value becomes 1.
		isSelect = data.isSelected == 1 ? 0 : 1;

		// A new request per tap starts with empty fields, so parameters from an earlier tap do not
		// carry over.
		request = new UpdateVisibleRequest(this, pid);
		setRequestParam(isSelect, data);
	}

	private void setRequestParam(int isSelect, ParentSetBean.SetBean data) {
		request.uid =cache.getUid(this);
		request.typeId = data.id + "";
		request.token = cache.getToken(this);
		switch (pid) {
		case 3:// 默认提醒时间
			// The item with id 1 opens RemindActivity for a result; any other item opens the
			// picker preset to the hour and minute captured when the activity was created. Both
			// paths set timeStr and leave isSelected unset.
			if (data.id != 1) {
				timePickerDialog = TimePickerDialog
						.newInstance(onTimeSetListener,
								calendar.get(Calendar.HOUR_OF_DAY),
								calendar.get(Calendar.MINUTE), false, false);
				timePickerDialog.setVibrate(true);
				timePickerDialog.setCloseOnSingleTapMinute(false);
				timePickerDialog.show(getSupportFragmentManager(),
						"timePickerDialog");
			} else {
				Intent intent = new Intent();
				intent.putExtra("name", "提醒时间");
				intent.setClass(this, RemindActivity.class);
				startActivityForResult(intent, 3);
			}
			break;
		// Every other group sends the toggled flag at once, without a time.
		default:
			request.isSelected = isSelect + "";
			StartRequest();
			break;
		}
	}
}

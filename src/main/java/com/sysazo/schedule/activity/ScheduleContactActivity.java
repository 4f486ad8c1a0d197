/*
 * Android screen that fetches the user's contacts from the server and shows them in two switchable
 * lists: a flat list of frequent contacts and an expandable list grouped by department. The
 * request callback replaces the shared contactBean. Both adapters, the search filters and the
 * handler then read or change it. The search box filters whichever list indexPage marks as
 * visible. Tapping a person either returns that person to the calling screen or opens a detail
 * screen. The save button returns every checked person as JSON.
 */
package com.sysazo.schedule.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.sysazo.bjcourt1.R;
import com.sysazo.schedule.BaseRequest;
import com.sysazo.schedule.adapter.MyContactAdapter;
import com.sysazo.schedule.adapter.MyOrganizationAdapter;
import com.sysazo.schedule.bean.ContactBean;
import com.sysazo.schedule.bean.ContactBean.ContactItem;
import com.sysazo.schedule.bean.ContactBean.ContactItem.PersonBean;
import com.sysazo.schedule.bean.ScheduleBean;
import com.sysazo.schedule.bean.ScheduleBean.PersonItem;
import com.sysazo.schedule.request.ContactRequest;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * 联系人列表主界面
 */
public class ScheduleContactActivity extends ScheduleOrganizationActivity
		implements View.OnClickListener {

	private TextView searchTview; // 搜索框
	private LinearLayout favourateLayout; // 最近联系人按钮布局
	private LinearLayout contactLayout; // 通讯录按钮布局
	private TextView favoutateTview; // 最近联系人文字
	private TextView contactTview; // 通讯录文字

	private Context context = null; // 上下文对象
	private MyContactAdapter contactAdapter = null; // 最近联系人adapter
	private MyOrganizationAdapter origanAdapter = null; // 组织架构adapter
	private ListView favListView; // 最近联系人listview
	private ExpandableListView expListView; // 组织架构listview
	private ContactBean contactBean = null; // 联系人数据

	/**
	 * Set by the handler to the page (0 or 1) whose adapter selection was last reset.
	 */
	private int preSelect = -1; // 上一次选择的page
	/**
	 * 0 means the frequent-contact list is showing and 1 means the department list is; the search
	 * watcher uses it to pick which list to filter.
	 */
	private int indexPage = 0; // 当前显示页
	
	//联系人检查的类型，当为1时，点击联系人后需要将联系人数据返回前一个页面
	private int checkType = 0;

	/**
	 * Merges the checked people of both adapters and keeps only the first occurrence of each uid,
	 * as a string. For example, uid 7 checked in both lists yields a single "7".
	 */
	@Override
	public List<String> getInvites() {
		List<String> items = new ArrayList<String>();
		List<PersonItem> lists = contactAdapter.getChecked();
		lists.addAll(origanAdapter.getChecked());
		for (PersonItem personItem : lists) {
			if (!items.contains(personItem.uid + "")) {
				items.add(personItem.uid + "");
			}
		}
		return items;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.schedule_contact);
		// A value of 1 turns a tap on a person into picking that person for the previous screen.
		checkType = getIntent().getIntExtra("checkType", 0);
		context = this;
		if (findViewById(R.id.iv_title_left) != null) {
			findViewById(R.id.iv_title_left).setOnClickListener(this);
		}
		if (getIntent().getIntExtra("flag", 0) == 1) {
			// 隐藏右边的按钮
			if (findViewById(R.id.iv_title_right) != null) {
				findViewById(R.id.iv_title_right).setVisibility(
						View.INVISIBLE);
			}
		}
		TextView titleView = (TextView) findViewById(R.id.tv_title_name);
		if (titleView != null) {
			titleView.setText("我的联系人");
		}
		initView();
		initData();
		// The views must exist before initData binds the adapters, and the adapters must exist
		// before the response callback refreshes them.
		requesHttp();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_title_left: {
			finish();
		}
			break;
		// Sends back the deduplicated uids under "uids" and the checked people under "persons",
		// both as JSON, with result code 1.
		case R.id.save_btn: {
			Intent intent = new Intent();
			intent.putExtra("uids", gson.toJson(getInvites()));

			List<PersonItem> items = contactAdapter.getChecked();
			items.addAll(origanAdapter.getChecked());

			// 去除重复联系人
			HashSet<PersonItem> hashSet = new HashSet<ScheduleBean.PersonItem>(
					items);
			items.clear();
			items.addAll(hashSet);

			intent.putExtra("persons", gson.toJson(items));
			setResult(1, intent);
			finish();
		}
			break;
		case R.id.favourate_layout: {
			favListView.setVisibility(View.VISIBLE); // 显示最近联系人
			expListView.setVisibility(View.GONE); // 隐藏组织架构
			// Clearing the text fires the search watcher while indexPage still holds the old page,
			// so the page being left gets its full, unfiltered data back.
			searchTview.setText("");

			// 改变文字顔色
			favoutateTview.setTextColor(Color.parseColor("#eb6100"));
			contactTview.setTextColor(Color.BLACK);

			indexPage = 0;
		}
			break;
		case R.id.contact_layout: {
			favListView.setVisibility(View.GONE); // 隐藏最近联系人
			expListView.setVisibility(View.VISIBLE); // 显示组织架构

			// 改变文字顔色
			contactTview.setTextColor(Color.parseColor("#eb6100"));
			favoutateTview.setTextColor(Color.BLACK);
			// As on the other tab, this runs before indexPage changes, so the frequent-contact
			// list being left is restored.
			searchTview.setText("");
			indexPage = 1;
		}
			break;
		default:
			break;
		}
	}

	/**
	 * 搜索最近联系人信息
	 * 
	 * @param key
	 */
	private void searchPerson(String key) {
		// An empty key restores the full frequent list instead of filtering.
		if (key.isEmpty()) {
			if (contactAdapter != null)
				contactAdapter.onRefresh(contactBean.commons);

			return;
		}

		List<PersonBean> beans = new ArrayList<ContactBean.ContactItem.PersonBean>();
        if(contactBean.commons != null  &&  contactBean.commons.size() >0    ){
        	for (PersonBean personBean : contactBean.commons) {
				// This is a case-sensitive substring match on the display name.
				if (personBean.uname.contains(key)) {
					beans.add(personBean);
				}
			}
        }
		if (contactAdapter != null)
			contactAdapter.onRefresh(beans);
	}

	/**
	 * 搜索并刷新通讯录列表
	 * 
	 * @param key
	 */
	private void searchOrganation(String key) {
		// An empty key restores all departments.
		if (key.isEmpty()) {
			if (origanAdapter != null)
				origanAdapter.onRefresh(contactBean.deptList);
			return;
		}

		List<ContactItem> items = new ArrayList<ContactBean.ContactItem>();

		// With no department data, a non-empty key returns here and leaves the list as it is.
		if (contactBean == null || contactBean.deptList == null
				|| contactBean.deptList.size() <= 0)
			return;

		// Builds filtered copies of the departments rather than editing the loaded ones, so
		// clearing the key can restore them. For example, with key "Li", a department holding
		// "Zhang San" and "Li Si" comes back holding only "Li Si".
		ContactBean bean = new ContactBean();
		for (ContactItem approveContactBean : contactBean.deptList) {
			ContactItem item = bean.new ContactItem();

			item.deptName = approveContactBean.deptName;
			item.emps = new ArrayList<ContactBean.ContactItem.PersonBean>();
			if (approveContactBean.emps != null
					&& approveContactBean.emps.size() > 0) {
				for (PersonBean personBean : approveContactBean.emps) {
					if (personBean.uname.contains(key)) {
						item.emps.add(personBean);
					}
				}
			}

			// Departments with no matching employee are left out of the result.
			if (item.emps.size() > 0) {
				items.add(item);
			}
		}

		if (origanAdapter != null)
			origanAdapter.onRefresh(items);
	}

	@Override
	protected void initView() {
		searchTview = (TextView) findViewById(R.id.search_tview);
		favourateLayout = (LinearLayout) findViewById(R.id.favourate_layout);
		contactLayout = (LinearLayout) findViewById(R.id.contact_layout);
		favoutateTview = (TextView) findViewById(R.id.favourite_tview);
		contactTview = (TextView) findViewById(R.id.contact_tview);
		favListView = (ListView) findViewById(R.id.fav_listview);
		expListView = (ExpandableListView) findViewById(R.id.exp_listview);

		favourateLayout.setOnClickListener(this);
		contactLayout.setOnClickListener(this);

		// 添加搜索监听
		searchTview.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				String key = s.toString();
				if (indexPage == 0) {
					searchPerson(key);
				} else {
					searchOrganation(key);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});

		favListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				PersonBean bean = (PersonBean) contactAdapter
						.getItem(position);
				// Toggles the check flag between 1 and 0.
				bean.isChecked = bean.isChecked == 1 ? 0 : 1;
				contactAdapter.notifyDataSetChanged();
				
				// In pick mode the tapped person is returned with result code 1. Otherwise a
				// detail screen opens for that person. Passing it as an extra requires PersonBean
				// to be serializable or parcelable.
				if(checkType==1){
					Intent intent = new Intent();
					intent.putExtra("personBean", bean);
					setResult(1, intent);
					finish();
				}else{
					Intent intent = new Intent();
					Intent mIntent=new Intent(ScheduleContactActivity.this,ScheduleOtherIndexActivity.class);
					mIntent.putExtra("isContact", 1);
					mIntent.putExtra("personBean", bean);
					startActivity(mIntent);
				}
			}
		});

		expListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
			@Override
			public boolean onChildClick(ExpandableListView parent, View v,
					int groupPosition, int childPosition, long id) {
				PersonBean bean = (PersonBean) origanAdapter.getChild(
						groupPosition, childPosition);
				bean.isChecked = bean.isChecked == 1 ? 0 : 1;
				if(checkType!=1){
					Intent mIntent=new Intent(ScheduleContactActivity.this,ScheduleOtherIndexActivity.class);
					mIntent.putExtra("isContact", 1);
					mIntent.putExtra("personBean", bean);
					startActivity(mIntent);
				}
				origanAdapter.notifyDataSetChanged();
				if(checkType==1){
					Intent intent = new Intent();
					intent.putExtra("personBean", bean);
					setResult(1, intent);
					finish();
				}
				// Returning true marks the child click as handled.
				return true;
			}
		});
	}

	@Override
	protected void initData() {
		// The adapters start on the lists of an empty bean. requesHttp later refreshes them with
		// the server data.
		contactBean = new ContactBean();
		contactAdapter = new MyContactAdapter(this, contactBean.commons);
		// Both adapters get the same handler, which is how they report selection resets, changes
		// to the frequent list and group refreshes back to this screen.
		contactAdapter.setHandler(handler);
		favListView.setAdapter(contactAdapter);

		origanAdapter = new MyOrganizationAdapter(this, contactBean.deptList);
		origanAdapter.setHandler(handler);
		expListView.setAdapter(origanAdapter);
	}

	@Override
	protected void requesHttp() {
		ContactRequest request = new ContactRequest(this);
		// The court id, uid and token come from the cached login data.
		request.courtId = cache.getCourtId(this);
		request.uid = cache.getUid(this);
		request.token = cache.getToken(this);
		request.setHttpCmdBack(new BaseRequest.HttpCmdBack() {

			@Override
			public void onSuccess(Header[] headers, JSONObject json) {
				String jsonStr = json.toString();
				if (jsonStr != null && !jsonStr.isEmpty()) {
					// The parsed response replaces contactBean as a whole, so the searches and the
					// handler then work on the new lists.
					contactBean = gson.fromJson(jsonStr, ContactBean.class);
				}
				contactAdapter.onRefresh(contactBean.commons);
				origanAdapter.onRefresh(contactBean.deptList);
			}

			// On failure nothing changes, and the lists keep whatever they last showed.
			@Override
			public void onFailure(Header[] headers, byte[] responseBody, Throwable error) {

			}

		});
		request.startRequest();
	}

	/**
	 * Runs the messages the adapters send: 0 and 1 clear the other adapter's selection, 2 adds or
	 * removes a person in the frequent list, and 3 passes arg1 to the department adapter.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 0) {
				if (origanAdapter != null)
					origanAdapter.resertSelect();
				preSelect = 0;
			} else if (msg.what == 1) {
				if (contactAdapter != null)
					contactAdapter.resertSelect();
				preSelect = 1;
			} else if (msg.what == 2) {
				PersonBean bean = (PersonBean) msg.obj;
				// A person marked frequent goes to the front of the list, creating the list if it
				// is missing.
				if (bean.isCommon == 1) { // 该联系人设置为常用
					if(contactBean.commons == null){
						contactBean.commons = new ArrayList<ContactBean.ContactItem.PersonBean>();
					}
					contactBean.commons.add(0, bean);
					contactAdapter.onRefresh(contactBean.commons);
					contactAdapter.notifyDataSetChanged();
				} else { // 该联系人设置为不常用
					if (contactBean.commons == null
							|| contactBean.commons.size() <= 0) {
						return;
					}

					// Matches by uid, and stops after the first removal so the loop never iterates
					// again over a list it has just changed.
					for (PersonBean personBean : contactBean.commons) { // 删除此联系人
						if (personBean.uid == bean.uid) {
							contactBean.commons.remove(personBean);
							break;
						}
					}
					contactAdapter.onRefresh(contactBean.commons);
					contactAdapter.notifyDataSetChanged();
				}
			} else if(msg.what == 3){
				origanAdapter.refresh(msg.arg1);
			}
		};
	};
}

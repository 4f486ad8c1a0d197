/*
 * Lets the user pick groups from a paged list fetched with GroupListRequest and returns the
 * checked ids and names as JSON to the calling screen. requesHttp loads the first page and
 * replaces the list, and requesById appends the next page. Both share the cursor groupId, the flag
 * hasMore and selectGroups, the ids that stay checked across reloads. A pull-up gesture drives
 * paging, a pull-down reveals the search field, and typing a keyword resets the cursor and
 * reloads.
 */
package com.sysazo.schedule.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.sysazo.bjcourt1.R;
import com.sysazo.schedule.BaseActivity;
import com.sysazo.schedule.BaseRequest;
import com.sysazo.schedule.adapter.GroupList2Adapter;
import com.sysazo.schedule.bean.GroupListBean;
import com.sysazo.schedule.bean.GroupListBean.GroupBean;
import com.sysazo.schedule.bean.ScheduleBean;
import com.sysazo.schedule.request.GroupListRequest;
import com.sysazo.schedule.util.Loger;
import com.sysazo.schedule.util.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONObject;

/***
 * 选择小组
 * 
 */
public class ScheduleSelectGroup2Activity extends BaseActivity {
	private EditText searchEview = null;
	private PullToRefreshListView listView = null;
	private GroupList2Adapter groupListAdapter = null;
	private GroupListBean groupListBean = null;
	private ScheduleBean scheduleBean = null;
	private Intent intent = null;
	/**
	 * Paging cursor: Integer.MAX_VALUE means the first page, so no groupId is sent. After a page
	 * it holds the smallest positive id seen, and -1 once there are no more pages.
	 */
	private int groupId = Integer.MAX_VALUE;
	/**
	 * "1" when the server reported more pages, otherwise "0"; the pull-up handler reads it to
	 * decide whether to fetch.
	 */
	public String hasMore = null;
	/**
	 * Ids kept as strings so each response can be compared against them with equals on group.id +
	 * "".
	 */
	private List<String> selectGroups = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.schedule_group_list);
		initHeader("返回", "选择小组", "保存");
		initView();
		initData();
		// initData must run after initView because it sets the adapter on listView, and requesHttp
		// reads searchEview, so this order is required.
		requesHttp();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		Loger.e("", "onRestart");
		// Resetting the cursor makes the reload start from the first page, for example after
		// returning from ScheduleGroupAddActivity.
		groupId=Integer.MAX_VALUE;
		requesHttp();
	}

	@Override
	protected void initView() {
		searchEview = (EditText) findViewById(R.id.searchEview);
		// The search box starts hidden; the pull-down handler is the only place that shows it.
		searchEview.setVisibility(View.GONE);
		groupAdd=(ImageView) findViewById(R.id.group_add);
		groupAdd.setVisibility(View.VISIBLE);
		groupAdd.setOnClickListener(this);
		searchEview.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Any keyword change restarts paging from the first page with the new keyword.
				groupId=Integer.MAX_VALUE;
				requesHttp();
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {

			}

		});
		listView = (PullToRefreshListView) findViewById(R.id.listView);
		// 设置下拉刷新和上拉加载更多两种模式
		listView.setMode(PullToRefreshBase.Mode.BOTH);
		// 显示下拉刷新时候的标签状态
		ILoadingLayout startLabels = listView.getLoadingLayoutProxy(true, false);
		startLabels.setLastUpdatedLabel("");// 刷新时
		startLabels.setPullLabel("");// 下拉时
		startLabels.setRefreshingLabel("");// 正在刷新
		startLabels.setReleaseLabel("");// 松开刷新
		// 显示上拉加载时候的标签状态
		ILoadingLayout endLabels = listView.getLoadingLayoutProxy(false, true);
		endLabels.setLastUpdatedLabel("上拉加载");// 加载时
		endLabels.setPullLabel("");// 上拉时
		endLabels.setRefreshingLabel("正在加载...");// 正在刷新
		endLabels.setReleaseLabel("放开刷新...");// 松开刷新
		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				Loger.e("", "-------");
					// Pull-down fetches nothing; it only reveals the search field and ends the
					// refresh animation on the next message loop pass.
					listView.postDelayed(new Runnable() {
						@Override
						public void run() {
							searchEview.setVisibility(View.VISIBLE);
							listView.onRefreshComplete();
						}
					}, 0);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				if ("1".equals(hasMore)) {
					listView.scrollTo(0, 20000);
					requesById(groupId);
					// Cleared at once so a second pull cannot request the same page before the
					// response arrives; onSuccess sets it again, and onFailure sets it back to
					// "1".
					hasMore = "0";
					listView.onRefreshComplete();
				} else {
					listView.scrollTo(0, 20000);
					// With no further page, the current list is re-applied and the toast is shown,
					// while the spinner is stopped after one second.
					groupListAdapter.setOnRefresh(groups);
					listView.postDelayed(new Runnable() {
						@Override
						public void run() {
							listView.onRefreshComplete();
						}
					}, 1000);
					ToastUtils.show(getApplicationContext(), "没有更多小组!");
				}
			}
		});
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// One is subtracted to skip the refresh header row that PullToRefreshListView
				// places before the data rows.
				GroupBean groupBean = groups.get(position - 1);
				// isChecked flips between 0 and 1, and selectGroups is kept in step so later page
				// loads re-check this group.
				groupBean.isChecked = groupBean.isChecked == 0 ? 1 : 0;
				if (groupBean.isChecked == 1) {
					if(selectGroups!=null){
						selectGroups.add(groupBean.id + "");
					}
				} else {
					if (selectGroups.contains(groupBean.id + "")) {
						selectGroups.remove(groupBean.id + "");
					}
				}
				groupListAdapter.notifyDataSetChanged();
			}
		});
	}

	public List<GroupBean> groups = null;
	private ImageView groupAdd=null;
	@Override
	protected void initData() {
		groups = new ArrayList<GroupBean>();
		selectGroups=new ArrayList<String>();
		// When editing an existing schedule, its groupIDS seed the selection, so those groups
		// appear checked once loaded.
		if (getIntent().getExtras().getSerializable("scheduleBean") != null) {
			scheduleBean = (ScheduleBean) getIntent().getExtras().getSerializable("scheduleBean");
			selectGroups.addAll(scheduleBean.groupIDS);
		}
		groupListBean = new GroupListBean();
		// The adapter starts on the groups of an unfilled GroupListBean; the first response then
		// swaps in the shared groups list.
		groupListAdapter = new GroupList2Adapter(this, groupListBean.groups);
		groupListAdapter.setOnRefresh(groupListBean.groups);
		listView.setAdapter(groupListAdapter);
	}

	@Override
	protected void requesHttp() {
		GroupListRequest request = new GroupListRequest(this);
		request.courtId = cache.getCourtId(this);
		request.uid = cache.getUid(this);
		// On the first page the groupId parameter is left unset rather than sending the sentinel.
		if(groupId!=Integer.MAX_VALUE){
			request.groupId = groupId+"";
		}
		// The keyword is trimmed here, as in requesById.
		request.keyWord = searchEview.getText().toString().trim();
		request.token = cache.getToken(this);
		request.setHttpCmdBack(new BaseRequest.HttpCmdBack() {
			@Override
			public void onSuccess(Header[] headers, JSONObject response) {
				listView.onRefreshComplete();
				response.toString();
				groupListBean = gson.fromJson(response.toString(), GroupListBean.class);
				// Groups in selectGroups, seeded from scheduleBean, are pre-checked by comparing
				// their ids as strings.
				if (selectGroups.size() != 0) {
					for (String groupID : selectGroups) {
						if (groupListBean.groups != null
								&& groupListBean.groups.size() != 0) {
							for (GroupBean group : groupListBean.groups) {
								if (groupID.equals(group.id + "")) {
									group.isChecked = 1;
								}
							}
						}
					}
				}
						// The cursor moves to the lowest positive id below the current one; for
						// example, ids 40, 35 and 31 with a cursor of MAX_VALUE give 31, which
						// requesById sends next.
						if (groupListBean.hasMore.equals("1")) {
							for (GroupBean group : groupListBean.groups) {
								if (group.id > 0 && group.id < groupId) {
									groupId = group.id;
								}
							}
							hasMore = "1";
						} else {
							hasMore = "0";
							// -1 marks the end of paging; pull-up then takes the no-more-groups
							// branch because hasMore is "0".
							groupId = -1;
						}
						// A first-page load replaces the whole list, so a new keyword does not mix
						// with earlier results.
						groups.clear();
						groups.addAll(groupListBean.groups);
						groupListAdapter.setOnRefresh(groups);
					
			}

			@Override
			public void onFailure(Header[] headers, byte[] responseBody, Throwable error) {
				listView.onRefreshComplete();
			}
		});
		request.startRequest();
	}

	/*** 分页请求 */
	protected void requesById(int minId) {
		GroupListRequest request = new GroupListRequest(this);
		request.courtId = cache.getCourtId(this);
		request.uid = cache.getUid(this);
		request.groupId = minId + "";
		request.keyWord =searchEview.getText().toString().trim();
		request.token = cache.getToken(this);
		request.setHttpCmdBack(new BaseRequest.HttpCmdBack() {
			@Override
			public void onSuccess(Header[] headers, JSONObject response) {
				response.toString();
				groupListBean = gson.fromJson(response.toString(), GroupListBean.class);
				if (selectGroups.size() != 0) {
					for (String groupID : selectGroups) {
						if (groupListBean.groups != null
								&& groupListBean.groups.size() != 0) {
							for (GroupBean group : groupListBean.groups) {
								if (groupID.equals(group.id + "")) {
									group.isChecked = 1;
								}
							}
						}
					}
				}
						if (groupListBean.hasMore.equals("1")) {
							for (GroupBean group : groupListBean.groups) {
								if (group.id > 0 && group.id < groupId) {
									groupId = group.id;
								}
							}
							hasMore = "1";
						} else {
							hasMore = "0";
							groupId = -1;
						}
						// Unlike requesHttp, a later page is appended to the groups already shown.
						groups.addAll(groupListBean.groups);
						groupListAdapter.setOnRefresh(groups);
					
			}
			@Override
			public void onFailure(Header[] headers, byte[] responseBody,
					Throwable error) {
				// Restoring the flag lets the user pull up again to retry the same cursor.
				hasMore = "1";
			}
		});
		request.startRequest();
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		if (v.getId() == R.id.cancel_btn) {
			finish();
		}
		if (v.getId() == R.id.save_btn) {
			Intent intent = new Intent();
			// The result comes from the adapter's checked rows, not from selectGroups, and is sent
			// with result code 1.
			intent.putExtra("groups",
					gson.toJson(groupListAdapter.getCheckedList()));
			intent.putExtra("groups_names",
					gson.toJson(groupListAdapter.getCheckedNameList()));
			setResult(1, intent);
			finish();
		}
		if(v.getId()==R.id.group_add){
			Intent intent =new Intent();
			intent.setClass(this, ScheduleGroupAddActivity.class);
			// Request code 1; when this screen comes back to the foreground, onRestart reloads the
			// first page.
			startActivityForResult(intent, 1);
		}
	}
}

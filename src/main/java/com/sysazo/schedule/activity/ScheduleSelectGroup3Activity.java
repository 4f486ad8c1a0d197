/*
 * Lets the user tick groups from a paged server list and pick people, then hands both choices back
 * to the calling screen. The first request fetches a page, and each pull-up fetches the next page,
 * using the smallest positive group id seen so far as the cursor. Both fetches mark groups as
 * checked if their ids appear in the incoming scheduleBean.groupIDS; the first fetch also checks
 * ids in selectGroups. The groups list always starts with a placeholder entry, which the click
 * handler treats as the add-group row. The chosen people come from ScheduleOrganizationActivity
 * through onActivityResult, and the save button returns ids, names and people with result code 1.
 */
package com.sysazo.schedule.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.sysazo.bjcourt1.R;
import com.sysazo.schedule.BaseActivity;
import com.sysazo.schedule.BaseRequest.HttpCmdBack;
import com.sysazo.schedule.adapter.SelectGroupAdapter;
import com.sysazo.schedule.adapter.SelectPeopleAdapter;
import com.sysazo.schedule.bean.GroupListBean;
import com.sysazo.schedule.bean.GroupListBean.GroupBean;
import com.sysazo.schedule.bean.ScheduleBean;
import com.sysazo.schedule.bean.SelectPeopleBean;
import com.sysazo.schedule.bean.SelectPeopleBean.SelectPeople;
import com.sysazo.schedule.request.GroupListRequest;
import com.sysazo.schedule.util.Loger;
import com.sysazo.schedule.util.ToastUtils;
import com.sysazo.schedule.view.NoScrollGridView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ScheduleSelectGroup3Activity extends BaseActivity {
	private ImageView addMore;
	private PullToRefreshListView listView = null;
	private NoScrollGridView gridView = null;
	private GroupListBean groupListBean = null;
	private ScheduleBean scheduleBean = null;
	private Intent intent = null;
	/**
	 * Integer.MAX_VALUE means no cursor, so requesHttp omits groupId and gets the first page.
	 * After the last page the value is -1.
	 */
	private int groupId = Integer.MAX_VALUE;
	/**
	 * "1" while the server reports more pages, otherwise "0".
	 */
	public String hasMore = null;
	/**
	 * Ids, as strings, of groups ticked in this screen; requesHttp re-applies them after a reload.
	 */
	private List<String> selectGroups = null;
	public List<GroupBean> groups = null;
	private SelectGroupAdapter selectGroupAdapter = null;
	private SelectPeopleBean selectPeopleBean = null;
	private SelectPeopleAdapter selectPeopleAdapter = null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.schedule_group_list2);
		initHeader("返回", "小组列表", "提交");
		initView();
		initData();
		requesHttp();
	}
    @Override
    protected void onRestart() {
    	super.onRestart();
    	Loger.e("", "onRestart");
    	// Resets the cursor so the reload below fetches the first page again whenever the activity
    	// returns to the foreground, for example after the add-group or people screens.
    	groupId = Integer.MAX_VALUE;
    	requesHttp();
    }
	@Override
	protected void initView() {
		addMore = (ImageView) findViewById(R.id.add_more);
		findViewById(R.id.select_person_layout).setOnClickListener(this);
		gridView = (NoScrollGridView) findViewById(R.id.select_other);
		listView = (PullToRefreshListView) findViewById(R.id.listView);
		// Only pull-up paging is enabled, so onPullDownToRefresh is never needed.
		listView.setMode(Mode.PULL_FROM_END);
		ILoadingLayout startLabels = listView
				.getLoadingLayoutProxy(true, false);
		startLabels.setLastUpdatedLabel("下拉刷新");
		startLabels.setPullLabel("");
		startLabels.setRefreshingLabel("正在刷新");
		startLabels.setReleaseLabel("放开以刷新");
		ILoadingLayout endLabels = listView.getLoadingLayoutProxy(false, true);
		endLabels.setLastUpdatedLabel("上拉加载");
		endLabels.setPullLabel("");
		endLabels.setRefreshingLabel("正在加载...");
		endLabels.setReleaseLabel("放开刷新...");
		
		listView.setOnRefreshListener(new OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
			}
			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// add data
				if ("1".equals(hasMore)) {
					listView.scrollTo(0, 20000);
					requesById(groupId);
					// Cleared before the response arrives so further pulls cannot send the same
					// page twice; the response sets it again, and a failure restores "1".
					hasMore = "0";
					listView.onRefreshComplete();
				} else {
					listView.scrollTo(0, 20000);
					// Nothing to load: rebind the current list and end the refresh animation after
					// a one-second delay.
					selectGroupAdapter.setOnRefresh(groups);
					listView.postDelayed(new Runnable() {
		                public void run() {
		                	listView.onRefreshComplete();
		                }
					}, 1000);
					ToastUtils.show(getApplicationContext(), "没有更多小组!");
				}
			}
		});
		listView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Loger.e("", "position-" + position);
				// Click positions are one ahead of groups indexes (groups.get(position-1)), so
				// position 1 is groups[0], the placeholder entry with id 0, and opens the
				// add-group screen.
				if (position==1) {
					Intent intent = new Intent();
					intent.setClass(ScheduleSelectGroup3Activity.this, ScheduleGroupAddActivity.class);
					startActivityForResult(intent, 1);
				}else {
					GroupBean groupBean = groups.get(position-1);
					// Flips isChecked between 0 and 1.
					groupBean.isChecked = groupBean.isChecked==0?1:0;
					if (groupBean.isChecked==1) {
						if (selectGroups!=null) {
							selectGroups.add(groupBean.id+"");
						}
					}else {
						if (selectGroups.contains(groupBean.id+"")) {
							selectGroups.remove(groupBean.id+"");
						}
						// Also removed from the incoming schedule's ids, otherwise the next
						// requesHttp or requesById response would mark the group checked again.
						if (scheduleBean != null && scheduleBean.groupIDS != null) {
							scheduleBean.groupIDS.remove(groupBean.id+"");
						}
					}
					selectGroupAdapter.notifyDataSetChanged();
				}
			}
		});
	}

	@Override
	protected void initData() {
		selectPeopleBean = new SelectPeopleBean();
		if (selectPeopleBean.list==null) {
			selectPeopleBean.list = new ArrayList<SelectPeopleBean.SelectPeople>();
		}
		groups = new ArrayList<GroupBean>();
		selectGroups = new ArrayList<String>();
		// Expects the starting Intent to carry extras; both beans are optional inside them.
		if (getIntent().getExtras().getSerializable("scheduleBean") != null) {
			scheduleBean = (ScheduleBean) getIntent().getExtras()
					.getSerializable("scheduleBean");
			Loger.e("-----getintent", scheduleBean.toString());
		}
		if (getIntent().getExtras().getSerializable("selectPeopleBean") != null) {
			Loger.e("", "------");
			selectPeopleBean = (SelectPeopleBean) getIntent().getExtras()
					.getSerializable("selectPeopleBean");
		}
		groupListBean = new GroupListBean();
		selectGroupAdapter = new SelectGroupAdapter(this, groupListBean.groups);
		selectGroupAdapter.setOnRefresh(groupListBean.groups);
		listView.setAdapter(selectGroupAdapter);
		selectPeopleAdapter = new SelectPeopleAdapter(this, selectPeopleBean);
		selectPeopleAdapter.setOnRefresh(selectPeopleBean);
		gridView.setAdapter(selectPeopleAdapter);
	}

	@Override
	protected void requesHttp() {
		GroupListRequest request = new GroupListRequest(this);
		// Session values from the cache are sent on every page request.
		request.courtId = cache.getCourtId(this);
		request.uid = cache.getUid(this);
		if (groupId!=Integer.MAX_VALUE) {
			request.groupId = groupId+"";
		}
		request.token = cache.getToken(this);
		request.setHttpCmdBack(new HttpCmdBack() {
			@Override
			public void onSuccess(Header[] headers, JSONObject res) {
				listView.onRefreshComplete();
				res.toString();
				groupListBean = gson.fromJson(res.toString(), GroupListBean.class);
				// Marks server groups whose id matches a group already on the schedule being
				// edited.
				if (scheduleBean != null&&scheduleBean.groupIDS.size()!=0) {
					for (String temp : scheduleBean.groupIDS) {
						if (groupListBean.groups!=null&&groupListBean.groups.size()!=0) {
							for (GroupBean bean : groupListBean.groups) {
								if (temp.equals(bean.id+"")) {
									bean.isChecked = 1;
								}
							}
						}
					}
				}
				// Re-applies ticks made in this screen, so a reload after onRestart keeps them.
				if (selectGroups != null) {
					for (int j = 0;j<selectGroups.size();j++) {
						for (int i = 0;i<groupListBean.groups.size();i++) {
							if (selectGroups.get(j).equals(groupListBean.groups.get(i).id+"")) {
								groupListBean.groups.get(i).isChecked = 1;
							}
						}
					}
				}
				// Cursor for the next page: the smallest positive id in this page that is below
				// the current groupId. For example, starting from Integer.MAX_VALUE with page ids
				// 50, 48 and 45, groupId becomes 45.
				if (groupListBean.hasMore.equals("1")) {
					//查找最小值
					for (GroupBean temp : groupListBean.groups) {
						if (temp.id>0&&temp.id<groupId) {
							groupId = temp.id;
						}
					}
					hasMore = "1";
				}else {
					hasMore = "0";
					groupId = -1;
				}
				// Replaces rather than appends, then puts the placeholder row back at index 0
				// before the server groups.
				groups.clear();
				GroupBean groupBean = new GroupBean();
				groupBean.groupName = "";
				groupBean.isChecked = 0;
				groupBean.id = 0;
				groupBean.isCommon = 0;
				groups.add(groupBean);
				groups.addAll(groupListBean.groups);
				selectGroupAdapter.setOnRefresh(groups);
			}

			@Override
			public void onFailure(Header[] headers, byte[] errorResponse,
					Throwable e) {
				listView.onRefreshComplete();
			}
		});
		request.startRequest();
	}
	/**
	 * Fetches the page after the cursor id and appends it to groups; refresh completion is handled
	 * by the pull-up listener.
	 */
	protected void requesById(final int id) {
		GroupListRequest request = new GroupListRequest(this);
		request.courtId = cache.getCourtId(this);
		request.uid = cache.getUid(this);
		request.groupId = id+"";
		request.token = cache.getToken(this);
		request.setHttpCmdBack(new HttpCmdBack() {
			@Override
			public void onSuccess(Header[] headers, JSONObject res) {
				res.toString();
				groupListBean = gson.fromJson(res.toString(), GroupListBean.class);
				if (scheduleBean != null&&scheduleBean.groupIDS.size()!=0) {
					for (String temp : scheduleBean.groupIDS) {
						if (groupListBean.groups!=null&&groupListBean.groups.size()!=0) {
							for (GroupBean bean : groupListBean.groups) {
								if (temp.equals(bean.id+"")) {
									bean.isChecked = 1;
								}
							}
						}
					}
				}
				// Same cursor update as in requesHttp, so each page moves groupId further down.
				if (groupListBean.hasMore.equals("1")) {
					//查找最小值
					for (GroupBean temp : groupListBean.groups) {
						if (temp.id>0&&temp.id<groupId) {
							groupId = temp.id;
						}
					}
					hasMore = "1";
				}else {
					hasMore = "0";
					groupId = -1;
				}
				groups.addAll(groupListBean.groups);
				selectGroupAdapter.setOnRefresh(groups);
			}

			@Override
			public void onFailure(Header[] headers, byte[] errorResponse,
					Throwable e) {
				// Lets the next pull-up retry the same page.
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
			//完成 返回 选择后选人队列
			Intent intent = new Intent();
			// Both extras are JSON arrays built from the adapter's checked rows.
			intent.putExtra("groups", gson.toJson(selectGroupAdapter.getCheckedList()));
			intent.putExtra("groups_names", gson.toJson(selectGroupAdapter.getCheckedNameList()));
			// People are attached only when at least one was selected.
			if (selectPeopleBean!=null&&selectPeopleBean.list!= null && selectPeopleBean.list.size() >0) {
				intent.putExtra("select_people", selectPeopleBean);
			}
			setResult(1, intent);
			finish();
		}
		
		if (v.getId() == R.id.select_person_layout) {
			String persenUidList = "";
			if (selectPeopleBean!= null&&selectPeopleBean.list != null && selectPeopleBean.list.size()> 0) {
				for (SelectPeople select : selectPeopleBean.list) {
					// Builds a comma-terminated uid list, for example uids 3 and 7 give "3,7,".
					persenUidList += select.uid+",";
				}
			}
			Intent intent = new Intent();
			intent.setClass(this, ScheduleOrganizationActivity.class);
			intent.putExtra("persenUidList", persenUidList);
			startActivityForResult(intent, 3);
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request code 3 is the people picker; other results, such as the add-group screen's
		// request code 1, are not read here.
		if (requestCode == 3 && resultCode == 1) {
			// The returned list replaces the previous selection; if parsing fails partway, the
			// entries added before the error remain.
			selectPeopleBean.list.clear();
			String json = data.getStringExtra("persons");
			if (json != null && !json.isEmpty()) {
				JSONArray jsonArray;
				try {
					jsonArray = new JSONArray(json);
					for (int i = 0; i < jsonArray.length(); i++) {
						SelectPeople people = new SelectPeople();
						// Each "persons" entry needs an int "uid" and string "name" and "url"; the
						// uid is stored as a string.
						people.uid = jsonArray.getJSONObject(i).getInt("uid")+ "";
						people.uname = jsonArray.getJSONObject(i).getString("name");
						people.img = jsonArray.getJSONObject(i).getString("url");
						selectPeopleBean.list.add(people);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			selectPeopleAdapter.setOnRefresh(selectPeopleBean);
		}
	}
}

/*
 * Lets the user pick groups from a server list, filter it by keyword, load more by pulling up, and
 * return the chosen ids as JSON. requesHttp loads a first page and replaces groups. requesById
 * appends the next page, using groupId as a paging cursor. Both record hasMore, which the pull-up
 * handler checks. Checked state lives in three places: isChecked on each row, selectGroups for ids
 * checked in this screen, and scheduleBean.groupIDS for ids passed in. First-page responses
 * re-apply both id lists, while appended pages re-apply only the passed-in ids. onCreate must run
 * initView before initData, because initData attaches the adapter to the list that initView finds.
 */
package com.sysazo.schedule.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.sysazo.bjcourt1.R;
import com.sysazo.schedule.BaseActivity;
import com.sysazo.schedule.BaseRequest;
import com.sysazo.schedule.adapter.GroupListAdapter;
import com.sysazo.schedule.bean.GroupListBean;
import com.sysazo.schedule.bean.GroupListBean.GroupBean;
import com.sysazo.schedule.bean.ScheduleBean;
import com.sysazo.schedule.request.GroupListRequest;
import com.sysazo.schedule.util.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * 选择小组
 */
public class ScheduleSelectGroupActivity extends BaseActivity {
	private EditText searchEview = null;
	private PullToRefreshListView listView = null;
	private GroupListAdapter groupListAdapter = null;
	private GroupListBean groupListBean = null;
	private ScheduleBean scheduleBean = null;
	private Intent intent = null;
	/**
	 * Paging cursor sent as groupId. Integer.MAX_VALUE means none is sent, which is the case on
	 * the first load. -1 is set after a search edit or on the last page. Otherwise it holds the
	 * smallest positive id seen so far.
	 */
	private int groupId = Integer.MAX_VALUE;
	/**
	 * "1" while the server reports more pages, "0" otherwise or while a next-page request is
	 * pending.
	 */
	public String hasMore = null;
	/**
	 * Ids, as strings, of groups checked in this screen; kept apart from groups so checks survive
	 * a search that replaces the list.
	 */
	private List<String> selectGroups = null;
	public List<GroupBean> groups = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.schedule_group_list);
		initHeader("返回", "选择小组", "确定");
		initView();
		initData();
		// The first load runs with groupId still MAX_VALUE, so the request carries no groupId.
		requesHttp();
	}

	@Override
	protected void initView() {
		searchEview = (EditText) findViewById(R.id.searchEview);
		searchEview.addTextChangedListener(new TextWatcher() {
			

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Every edit of the search text sends groupId "-1" with the new keyword. Results
				// replace the contents of groups.
				groupId = -1;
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
		// Only pull-up is enabled, and the pull-down callback is empty.
		listView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		ILoadingLayout startLabels = listView.getLoadingLayoutProxy(true, false);
		startLabels.setLastUpdatedLabel("下拉刷新");
		startLabels.setPullLabel("");
		startLabels.setRefreshingLabel("正在刷新");
		startLabels.setReleaseLabel("放开以刷新");

		ILoadingLayout endLabels = listView.getLoadingLayoutProxy(false, true);
		endLabels.setLastUpdatedLabel("上拉加载");
		endLabels.setPullLabel("");
		endLabels.setRefreshingLabel("正在加载...");
		endLabels.setReleaseLabel("放开刷新...");
		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				// 上拉加载更多的操作
				
				if("1".equals(hasMore)){
					listView.scrollTo(0, 20000);
					requesById(groupId);
					hasMore="0";
					listView.onRefreshComplete();
				}
				else{	
					listView.scrollTo(0, 20000);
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
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// Click positions run one ahead of groups, so the clicked row's bean is at
				// position - 1.
				GroupBean bean = groups.get(position - 1);
				bean.isChecked = bean.isChecked == 1 ? 0 : 1;				
				if (bean.isChecked == 1) {
					if (selectGroups != null) {
						selectGroups.add(bean.id + "");
					}
				} else {
					if (selectGroups.contains(bean.id + "")) {
						selectGroups.remove(bean.id + "");
					}
					// Unchecking also drops the id from scheduleBean.groupIDS, so the next
					// response does not check the group again from the passed-in ids.
					if (scheduleBean != null && scheduleBean.groupIDS != null) {
						scheduleBean.groupIDS.remove(bean.id + "");
					}
				}
				groupListAdapter.notifyDataSetChanged();
			}
		});

	}

	@Override
	protected void initData() {
		groups=new ArrayList<GroupBean>();
		selectGroups=new ArrayList<String>();
		// getExtras() must be non-null, so the launching intent has to carry extras;
		// "scheduleBean" itself is optional.
		if (this.getIntent().getExtras().getSerializable("scheduleBean") != null) {
			scheduleBean = (ScheduleBean) this.getIntent().getExtras().getSerializable("scheduleBean");
		}

		groupListBean = new GroupListBean();
		// The adapter starts on a freshly built bean's list; each response later hands it groups
		// through setOnRefresh.
		groupListAdapter = new GroupListAdapter(this, groupListBean.groups);
		groupListAdapter.setOnRefresh(groupListBean.groups);
		listView.setAdapter(groupListAdapter);
	}

	@Override
	protected void requesHttp() {
		GroupListRequest request = new GroupListRequest(this);
		request.courtId = cache.getCourtId(this);
		request.uid = cache.getUid(this);
		if (groupId != Integer.MAX_VALUE) {
			request.groupId = groupId + "";
		}
		// The search text goes untrimmed as keyWord; an empty field sends an empty keyword.
		request.keyWord=""+searchEview.getText();
		request.token = cache.getToken(this);
		request.setHttpCmdBack(new BaseRequest.HttpCmdBack() {

			@Override
			public void onSuccess(Header[] headers, JSONObject json) {
				listView.onRefreshComplete();
				groupListBean = gson.fromJson(json.toString(), GroupListBean.class);
				// Ids passed in through scheduleBean are marked checked in the new page by
				// comparing them as strings with each bean id.
				if (scheduleBean != null) {
					if (scheduleBean.groupIDS.size() != 0) {
						for (String item : scheduleBean.groupIDS) {
							if (groupListBean.groups != null&&groupListBean.groups.size()!=0) {
								for (GroupBean bean : groupListBean.groups) {
									if (item.equals(bean.id+"")) {
										bean.isChecked=1;
									}
								}
							}
						}
					}
				}
		
				// The cursor restarts from MAX_VALUE and takes the smallest positive id on the page.
				// Example: groupId MAX_VALUE and page ids 12, 9, 15 give groupId 9.
				if (groupListBean.hasMore.equals("1")) {
					groupId = Integer.MAX_VALUE;
					for (GroupBean b :  groupListBean.groups) {
						if (b.id>0) {
							if (b.id < groupId) {
								groupId = b.id;
							}
						}				
					}
					hasMore="1";
				}
				else{
					// On the last page groupId becomes -1. The pull-up handler does not send it
					// while hasMore is "0".
					hasMore="0";
					groupId=-1;
					ToastUtils.show(ScheduleSelectGroupActivity.this, "当前已是最后一页！");
				}
				// Each first page replaces groups, which is what the adapter and item clicks index
				// into. Groups the user checked stay checked.
				for (GroupBean bean : groupListBean.groups) {
					if (selectGroups.contains(bean.id + "")) {
						bean.isChecked = 1;
					}
				}
				groups.clear();
				groups.addAll(groupListBean.groups);
				groupListAdapter.setOnRefresh(groups);
	
			}

			@Override
			public void onFailure(Header[] headers, byte[] responseBody,
					Throwable error) {
				// On failure only the refresh indicator closes; groups, hasMore and groupId keep
				// their previous values.
				listView.onRefreshComplete();
	
			}
		});
		request.startRequest();
	}
	
	/*
	 * @param id 组ID
	 */
	protected void requesById(int id) {
		GroupListRequest request = new GroupListRequest(this);
		request.courtId = cache.getCourtId(this);
		request.uid = cache.getUid(this);
		// Unlike requesHttp, this always sends groupId, and it trims the keyword.
		request.groupId=id+"";
		request.keyWord=searchEview.getText().toString().trim();
		request.token = cache.getToken(this);
		request.setHttpCmdBack(new BaseRequest.HttpCmdBack() {

			@Override
			public void onSuccess(Header[] headers, JSONObject json) {
				groupListBean = gson.fromJson(json.toString(), GroupListBean.class);
				if (scheduleBean != null) {
					if (scheduleBean.groupIDS.size() != 0) {
						for (String item : scheduleBean.groupIDS) {
							if (groupListBean.groups != null&&groupListBean.groups.size()!=0) {
								for (GroupBean bean : groupListBean.groups) {
									if (item.equals(bean.id+"")) {
										bean.isChecked=1;
									}
								}
							}
						}
					}
				}

				// The cursor is not reset here, so it only moves down: groupId 9 and page ids 7,
				// 5, 8 give 5.
				if (groupListBean.hasMore.equals("1")) {
					for (GroupBean b :  groupListBean.groups) {
						if (b.id>0) {
							if (b.id < groupId) {
								groupId = b.id;
							}
						}				
					}
					hasMore="1";
				}
				else{
					hasMore="0";
					groupId=-1;
				}
				// Pages are appended to groups, so click positions keep lining up with the rows
				// shown.
				groups.addAll(groupListBean.groups);
				groupListAdapter.setOnRefresh(groups);

			}

			@Override
			public void onFailure(Header[] headers, byte[] responseBody,
					Throwable error) {
				// Restoring "1" lets the next pull retry the same cursor, since groupId was left
				// unchanged.
				hasMore="1";
				ToastUtils.show(ScheduleSelectGroupActivity.this, "加载失败，请重试！");
			}
		});
		request.startRequest();
	}
	


	@Override
	public void onClick(View v) {
		super.onClick(v);
		if (v.getId() == R.id.cancel_btn) {
			// Cancel finishes without setResult, so the caller gets no group list.
			finish();
		}
		if (v.getId() == R.id.save_btn) {
			Intent intent = new Intent();
			// The result is the adapter's checked list as JSON under "groups", with result code 1.
			// Checked groups that the last search left out are kept.
			List<String> checked = groupListAdapter.getCheckedList();
			for (String id : selectGroups) {
				if (!checked.contains(id)) {
					checked.add(id);
				}
			}
			intent.putExtra("groups", gson.toJson(checked));
			setResult(1, intent);
			finish();
		}
	}
}

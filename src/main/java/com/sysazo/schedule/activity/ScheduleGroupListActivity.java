/*
 * Shows the user's groups for the cached court and account in a pull-up paged list, with live name
 * search, marking groups as common, deletion and editing. Every load goes through
 * GroupListRequest; the reply is parsed with gson into GroupListBean and copied, minus negative
 * ids, into the shared groups list the adapter renders. The fields hasMore and groupId carry
 * paging state from one load to the next pull-up. The adapter reports row actions through handler,
 * which starts the set-common, delete or edit flows, and results from the add and edit screens
 * trigger a reload.
 */
package com.sysazo.schedule.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.sysazo.bjcourt1.R;
import com.sysazo.schedule.BaseActivity;
import com.sysazo.schedule.BaseRequest;
import com.sysazo.schedule.adapter.GroupListAdapter;
import com.sysazo.schedule.bean.GroupDetailBean;
import com.sysazo.schedule.bean.GroupListBean;
import com.sysazo.schedule.request.DeleteGroupRequest;
import com.sysazo.schedule.request.GroupListRequest;
import com.sysazo.schedule.request.SetCommonGroupRequest;
import com.sysazo.schedule.util.SPUtils;
import com.sysazo.schedule.util.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONObject;

public class ScheduleGroupListActivity extends BaseActivity {
	/**
	 * Result code sent to this activity's caller when the edit screen returned a group id, which
	 * travels as the groupId extra.
	 */
	public static final int CODE_EDIT_GROUP = 101;

	private EditText searchEview = null;
	private PullToRefreshListView listView = null;
	private GroupListAdapter groupListAdapter = null;
	private GroupListBean groupListBean = null;
	private Intent intent = null;
	/**
	 * Paging cursor: Integer.MAX_VALUE means no cursor is sent and the first page loads, -1 marks
	 * that the last page was reached, and any other value is sent as the groupId to page after.
	 */
	private int groupId = Integer.MAX_VALUE;
	/**
	 * "1" when the server reported more pages, "0" otherwise; null before the first reply, which
	 * makes a pull-up report that there are no more groups.
	 */
	public String hasMore = null;
	public List<GroupListBean.GroupBean> groups = null;
	private GroupDetailBean detailBean = null;
	/**
	 * Net count of successful set-common minus unset-common calls in this activity instance.
	 */
	private int commonCount = 0;
	private int iscommon = 0;
	/**
	 * Group id from the last delete or edit message; GroupDelete's success callback compares the
	 * stored selection with this field, not with its own argument.
	 */
	private int deleteGroupId = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.schedule_group_list);
		initHeader("返回", "小组列表", "新建");
		// initView must run first because initData attaches the adapter to listView, and
		// requesHttp reads the search box.
		initView();
		initData();
		requesHttp();
	}

	@Override
	protected void initView() {
		searchEview = (EditText) findViewById(R.id.searchEview);
		findViewById(R.id.save_tview).setVisibility(View.GONE);
		// Every keystroke starts a new name search; replies for older text are dropped inside
		// findGroupByName.
		searchEview.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				String keyWord = s.toString();
				findGroupByName(keyWord);

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		listView = (PullToRefreshListView) findViewById(R.id.listView);
		// Only pulling from the end is enabled, so onPullUpToRefresh is the callback that fires;
		// the start labels and the empty pull-down callback stay inactive in this mode.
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
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// hasMore is set to "0" right after sending so another pull-up cannot request the
				// same page before the reply; the reply or a failure sets it again.
				if ("1".equals(hasMore)) {
					requesById(groupId);
					hasMore = "0";
					listView.onRefreshComplete();
				} else {
					// With no more pages the list is only redrawn, and the refresh indicator stays
					// visible for one second before it is closed.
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
	}

	@Override
	protected void initData() {
		groups = new ArrayList<GroupListBean.GroupBean>();
		groupListBean = new GroupListBean();
		groupListAdapter = new GroupListAdapter(this, groupListBean.groups,
				handler);
		groupListAdapter.setOnRefresh(groupListBean.groups);
		listView.setAdapter(groupListAdapter);
	}

	@Override
	protected void onRestart() {
		super.onRestart();
	}

	@Override
	protected void requesHttp() {
		GroupListRequest request = new GroupListRequest(this);
		request.courtId = cache.getCourtId(this);
		request.uid = cache.getUid(this);
		// A cursor is sent only when groupId holds a real id; at MAX_VALUE the first page is
		// requested.
		if (groupId != Integer.MAX_VALUE) {
			request.groupId = groupId + "";
		}
		request.keyWord = searchEview.getText().toString().trim();
		request.token = cache.getToken(this);
		request.setHttpCmdBack(new BaseRequest.HttpCmdBack() {
			@Override
			public void onSuccess(Header[] headers, JSONObject json) {
				groupListBean = gson.fromJson(json.toString(),
						GroupListBean.class);
				// An empty page clears the list; a null groups field falls through to the else
				// branch.
				if (null != groupListBean.groups
						&& groupListBean.groups.size() == 0) {
					groups.clear();
					groupListAdapter.notifyDataSetChanged();
				} else {
					// With more pages, groupId ends at Integer.MAX_VALUE whatever the loop found,
					// so the next pull-up's requesById derives its cursor from this reply's
					// groups; without more pages groupId becomes -1.
					if (groupListBean.hasMore.equals("1")) {
						for (GroupListBean.GroupBean group : groupListBean.groups) {
							if (group.id > 0 && group.id < groupId) {
								groupId = group.id;
							}
						}
						groupId = Integer.MAX_VALUE;
						hasMore = "1";
						groupId = Integer.MAX_VALUE;
					} else {
						hasMore = "0";
						groupId = -1;
					}
					if (null != groupListBean.groups
							&& groupListBean.groups.size() > 0) {
						groups.clear();
						addShown(groupListBean.groups);
						groupListAdapter.setOnRefresh(groups);
					}
				}
			}

			@Override
			public void onFailure(Header[] headers, byte[] responseBody,
					Throwable error) {

			}
		});
		request.startRequestWithoutAnimation();
	}

	/**
	 * Replaces the whole list with the first page for the current keyword. hasMore and groupId are
	 * reset from the response.
	 */
	protected void refreshRequesHttp() {
		GroupListRequest request = new GroupListRequest(this);
		request.courtId = cache.getCourtId(this);
		request.uid = cache.getUid(this);
		request.keyWord = searchEview.getText().toString().trim();
		request.token = cache.getToken(this);
		request.setHttpCmdBack(new BaseRequest.HttpCmdBack() {
			@Override
			public void onSuccess(Header[] headers, JSONObject json) {
				groupListBean = gson.fromJson(json.toString(),
						GroupListBean.class);
				// Compared as "1".equals, so a missing hasMore counts as no more pages.
				if ("1".equals(groupListBean.hasMore)) {
					hasMore = "1";
					groupId = Integer.MAX_VALUE;
				} else {
					hasMore = "0";
					groupId = -1;
				}
				groups.clear();
				addShown(groupListBean.groups);
				groupListAdapter.setOnRefresh(groups);
			}

			@Override
			public void onFailure(Header[] headers, byte[] responseBody,
					Throwable error) {

			}
		});
		request.startRequest();
	}

	/**
	 * Fetches the next page and appends it; the parameter shadows the groupId field. A real id in
	 * the parameter is the cursor; otherwise the cursor is the last group of the previous reply
	 * whose id is positive and below the field. Example: previous ids 30, 25, 20 with the field at
	 * MAX_VALUE send cursor 20; with the field at -1 no id qualifies and no cursor is sent.
	 */
	protected void requesById(int groupId) {
		GroupListRequest request = new GroupListRequest(this);
		request.courtId = cache.getCourtId(this);
		request.uid = cache.getUid(this);
		if (groupId != Integer.MAX_VALUE && groupId != -1) {
			request.groupId = groupId + "";
		} else {
			for (GroupListBean.GroupBean group : groupListBean.groups) {
				if (group.id > 0 && group.id < this.groupId) {
					request.groupId = group.id + "";
				}
			}
		}
		request.keyWord = searchEview.getText().toString().trim();
		request.token = cache.getToken(this);
		request.setHttpCmdBack(new BaseRequest.HttpCmdBack() {
			@Override
			public void onSuccess(Header[] headers, JSONObject json) {
				groupListBean = gson.fromJson(json.toString(),
						GroupListBean.class);
				// Only the end of data changes the field; while more pages exist it keeps its
				// value, so the next call derives the cursor again.
				if (groupListBean.hasMore.equals("1")) {
					hasMore = "1";
				} else {
					hasMore = "0";
					ScheduleGroupListActivity.this.groupId = -1;
				}
				// Appends without clearing, so pages build up in the order they arrive.
				addShown(groupListBean.groups);
				groupListAdapter.setOnRefresh(groups);
			}

			@Override
			public void onFailure(Header[] headers, byte[] responseBody,
					Throwable error) {
				// Restores hasMore, which the pull-up cleared, so pulling again retries the page.
				hasMore = "1";
			}
		});
		request.startRequestWithoutAnimation();
	}

	/** Adds a page's groups to the list; entries with a negative id are never shown. */
	private void addShown(List<GroupListBean.GroupBean> page) {
		for (GroupListBean.GroupBean group : page) {
			if (group.id >= 0) {
				groups.add(group);
			}
		}
	}

	/**
	 * 开始名称搜索小组
	 */
	protected void findGroupByName(final String groupName) {

		// Runs on every text change. Each response for the current search text replaces the list;
		// responses for an older keyword are ignored.
		GroupListRequest request = new GroupListRequest(this);
		request.courtId = cache.getCourtId(this);
		request.uid = cache.getUid(this);
		request.keyWord = groupName;
		request.token = cache.getToken(this);
		request.setHttpCmdBack(new BaseRequest.HttpCmdBack() {
			@Override
			public void onSuccess(Header[] headers, JSONObject json) {
				// The comparison uses the untrimmed text, which is also what this request sends,
				// whereas the other loads send trimmed text.
				if (!groupName.equals(searchEview.getText().toString())) {
					return;
				}
				groupListBean = gson.fromJson(json.toString(),
						GroupListBean.class);
				// hasMore and groupId are left as the previous load set them.
				groups.clear();
				addShown(groupListBean.groups);
				groupListAdapter.setOnRefresh(groups);
			}

			@Override
			public void onFailure(Header[] headers, byte[] responseBody,
					Throwable error) {

			}
		});
		request.startRequest();
	}

	/**
	 * 小组删除
	 */
	protected void GroupDelete(int groupId) {
		DeleteGroupRequest request = new DeleteGroupRequest(this);
		request.uid = cache.getUid(this);
		request.groupId = groupId + "";
		request.token = cache.getToken(this);
		request.setHttpCmdBack(new BaseRequest.HttpCmdBack() {

			@Override
			public void onSuccess(Header[] headers, JSONObject json) {
				ToastUtils.show(getApplicationContext(), "删除组成功");
				// Clears the stored group selection when it is the deleted group, and reloads the
				// list from the first page.
				if (SPUtils.get(ScheduleGroupListActivity.this, "groupId", -100).equals(deleteGroupId)) {
				SPUtils.remove(ScheduleGroupListActivity.this, "groupId");
				SPUtils.remove(ScheduleGroupListActivity.this, "groupName");
				}
				// The handler's delete case sets groupId to Integer.MAX_VALUE right after sending
				// the delete, so unless paging changes it meanwhile this reload sends no cursor
				// and gets the first page.
				requesHttp();
			}

			@Override
			public void onFailure(Header[] headers, byte[] responseBody,
					Throwable error) {

			}
		});
		request.startRequest();
	}

	/**
	 * Receives row actions from the adapter: what is the action and arg1 the group id; 1 unsets
	 * and 2 sets the common flag, 3 deletes, 4 opens the edit screen.
	 */
	public Handler handler = new Handler() {

		private int selectedGroupId = 0;
		private GroupListBean.GroupBean groupBean;

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				selectedGroupId = msg.arg1;
				setCommon(selectedGroupId + "", 0);
				break;
			case 2:
				selectedGroupId = msg.arg1;
				setCommon(selectedGroupId + "", 1);
				break;
			case 3:
				deleteGroupId = msg.arg1;
				GroupDelete(deleteGroupId);
				groupId = Integer.MAX_VALUE;
				// The list is redrawn at once with its old contents; the deleted row goes away
				// when GroupDelete's success reloads.
				groupListAdapter.setOnRefresh(groups);
				break;
			case 4:
				deleteGroupId = msg.arg1;
				// Keeps the last row with a matching id; if none matches, groupBean still holds
				// the group from an earlier edit message, or null.
				for (GroupListBean.GroupBean group : groups) {
					if (group.id == deleteGroupId) {
						groupBean = group;
					}
				}
				intent = new Intent(ScheduleGroupListActivity.this, ScheduleEditGroupActivity.class);
				Bundle bundle = new Bundle();
				bundle.putSerializable("groupBean", groupBean);
				intent.putExtras(bundle);
				// Sets this activity's own result to 2 with the groupBean extra before the editor
				// opens under request code 0; the intent field keeps this intent for
				// onActivityResult.
				setResult(2, intent);
				startActivityForResult(intent, 0);
				break;
			default:
				break;
			}

			super.handleMessage(msg);
		}

	};
	/**
	 * Latest outcome of setCommon: false after unsetting, true after setting, null before any
	 * success.
	 */
	private Boolean starFlag;

	/**
	 * Sends the common flag for one group, 0 to unset and 1 to set; on success the reply goes to
	 * detailBean and starFlag and commonCount follow isCommon, while a failure changes none of
	 * them.
	 */
	private void setCommon(final String groupId, final int isCommon) {
		SetCommonGroupRequest request = new SetCommonGroupRequest(this);
		request.uid = cache.getUid(this);
		request.commonGroupId = groupId;
		request.isCommon = isCommon + "";
		request.token = cache.getToken(this);
		request.setHttpCmdBack(new BaseRequest.HttpCmdBack() {

			@SuppressLint("NewApi")
			@Override
			public void onSuccess(Header[] headers, JSONObject json) {
				String jsonStr = json.toString();
				detailBean = gson.fromJson(jsonStr, GroupDetailBean.class);
				if (isCommon == 0) {
					Toast.makeText(getApplicationContext(), "取消常用组成功!", Toast.LENGTH_LONG)
							.show();
					starFlag = false;
					commonCount--;
				} else {
					Toast.makeText(getApplicationContext(), "设置常用组成功!", Toast.LENGTH_LONG)
							.show();
					starFlag = true;
					commonCount++;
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
		// Result code 1 is checked whatever the request code, so it covers both the add screen
		// (request 1) and the editor (request 0): the cursor is reset and the first page reloads.
		if (resultCode == 1) {
			groupId = Integer.MAX_VALUE;
			requesHttp();
		} else {
			// Any other result, a cancelled one included, reloads through refreshRequesHttp, and a
			// groupId extra other than -1 is passed up to the caller with CODE_EDIT_GROUP.
			refreshRequesHttp();
			if (data != null) {
				// This local shadows the groupId field; -1 is the default when the extra is
				// absent.
				int groupId = data.getIntExtra("groupId", -1);
				if (groupId != -1) {
					// Reuses the intent built for the editor in case 4, if any, to pass the group id
					// on to this activity's caller.
					if (intent == null) {
						intent = new Intent();
					}
					intent.putExtra("groupId", groupId);
					setResult(CODE_EDIT_GROUP, intent);
				}
			}

		}
	}

	@Override
	public void onClick(View v) {
		// Both the cancel button and the header's left text close the screen.
		if (v.getId() == R.id.cancel_btn || v.getId() == R.id.left_tview)
			finish();
		if (v.getId() == R.id.save_btn) {
			Intent intent = new Intent();
			intent.setClass(this, ScheduleGroupAddActivity.class);
			// Request code 1 marks the add screen; its result is handled in onActivityResult.
			startActivityForResult(intent, 1);
		}
	}
}

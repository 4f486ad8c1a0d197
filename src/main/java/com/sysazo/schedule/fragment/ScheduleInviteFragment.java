/*
 * Shows the user's schedule invitations in two tabs, received (requestType 1) and sent
 * (requestType 2), which share one pull-to-refresh list whose adapter is swapped when the tab
 * changes. Each tab keeps its own list, page counter and has-more flag. onStart clears both lists
 * and reloads only the current tab, and a tab switch fetches only when that tab's list is empty.
 * Pulling up appends the next page from ScheduleInviteRequest. Opening a row or pressing the
 * all-read button marks rows read locally and sends a mark-read request; on success the host
 * activity is asked to refresh its red-dot counts.
 */
package com.sysazo.schedule.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.loopj.android.http.RequestParams;
import com.sysazo.bjcourt1.R;
import com.sysazo.schedule.BaseRequest;
import com.sysazo.schedule.activity.ScheduleMainActivity;
import com.sysazo.schedule.activity.ScheduleWorkDetailActivity;
import com.sysazo.schedule.adapter.ReceiveInviteAdapter;
import com.sysazo.schedule.adapter.SendInviteAdapter;
import com.sysazo.schedule.bean.ScheduleReceiveInviteBean;
import com.sysazo.schedule.bean.ScheduleSendInviteBean;
import com.sysazo.schedule.request.AcceptInviteRemoveRequest;
import com.sysazo.schedule.request.ScheduleInviteRequest;
import com.sysazo.schedule.request.SendInviteRemoveRequest;
import com.sysazo.schedule.util.Loger;
import com.sysazo.schedule.util.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * 我的邀请
 */
public class ScheduleInviteFragment extends BaseFragment implements PullToRefreshBase.OnRefreshListener2<ListView> {
	private TextView receiveTView = null;
	private TextView sendTView = null;
	private PullToRefreshListView inviteListView = null;
	private SendInviteAdapter sendInviteAdapter = null;
	private ReceiveInviteAdapter receiveInviteAdapter = null;
	private ScheduleSendInviteBean sendInviteBean = null;
	private ScheduleReceiveInviteBean receiveInviteBean = null;
	/**
	 * Page to request next for the received tab. refreshData resets it to 1, and each received-tab
	 * response overwrites it with that response's currentPage.
	 */
	private int indexReceivePage = 1;
	private int indexSendPage = 1;
	/**
	 * Current tab: 1 selects received invites, and any other value (2 is used) selects sent. It
	 * chooses the list, adapter, page counter and request type everywhere below.
	 */
	private int requestType = 1;
	/**
	 * These initial lists are replaced in initData, and the adapters hold the replacements. Later
	 * code therefore only clears or appends to them in place; reassigning either field would leave
	 * its adapter showing a stale list.
	 */
	private List<ScheduleSendInviteBean.ScheduleSendInvite> sendInvites = new ArrayList<ScheduleSendInviteBean.ScheduleSendInvite>();
	private List<ScheduleReceiveInviteBean.ScheduleInviteReceive> receiveInvites = new ArrayList<ScheduleReceiveInviteBean.ScheduleInviteReceive>();
	/**
	 * Last has-more flag from the server for each tab. 0 means no further page, so pull-up only
	 * shows a toast. Both flags start at 0 until a response arrives.
	 */
	private int sendHasMore = 0;
	private int receiveHasMore = 0;
	/**
	 * Empty-state panel. It is shown when a fetched page contains no invites and hidden on every
	 * tab switch.
	 */
	private LinearLayout backgroudLayout = null;
	private TextView allRemove = null;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// initView must run before initData, because initData sets the adapter on the list view
		// that initView looks up. setFontColor then binds the received adapter and marks the
		// received tab selected. The first fetch is left to onStart.
		rootView = inflater.inflate(R.layout.schedule_invite, container, false);
		initHeader("", "我的邀请", "");
		initView();
		initData();
		sendInvites.clear();
		receiveInvites.clear();
		indexReceivePage = 1;
		indexSendPage = 1;
		requestType = 1;
		setFontColor(1);
		return rootView;
	}

	@Override
	public void onStart() {
		super.onStart();
		// Clears both tabs but fetches only the current one, so the other tab reloads when next
		// selected because its list is then empty.
		refreshData();

		updateRedNums();
	}

	public void refreshData() {
		sendInvites.clear();
		receiveInvites.clear();
		indexReceivePage = 1;
		indexSendPage = 1;
		requesHttp(false);
	}

	@Override
	protected void initView() {
		allRemove = (TextView) rootView.findViewById(R.id.red_dot_btn);
		allRemove.setText("全部已读");
		allRemove.setOnClickListener(this);
		allRemove.setVisibility(View.VISIBLE);
		rootView.findViewById(R.id.save_tview).setVisibility(View.GONE);
		backgroudLayout = (LinearLayout) rootView.findViewById(R.id.inviteLayout);
		receiveTView = (TextView) rootView.findViewById(R.id.receiverTview);
		sendTView = (TextView) rootView.findViewById(R.id.sendTview);
		inviteListView = (PullToRefreshListView) rootView.findViewById(R.id.inviteListView);
		// Only pull-up is enabled, and it drives paging through onPullUpToRefresh. Pull-down is
		// not offered in this mode.
		inviteListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		inviteListView.setOnRefreshListener(this);
		inviteListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int num, long arg3) {
				Intent intent = new Intent();
				if (requestType == 1) {
					intent.setClass(getActivity(), ScheduleWorkDetailActivity.class);
					// Row positions are one ahead of the data lists, so position 1 reads element
					// 0.
					ScheduleReceiveInviteBean.ScheduleInviteReceive data = receiveInvites.get(num - 1);
					intent.putExtra("id", data.id);
					// Received invites open the detail screen with type 0 plus status, reason and
					// inviteId as a string. Sent invites pass type 1 and only the id.
					intent.putExtra("type", 0);
					intent.putExtra("status", data.status);
					intent.putExtra("reason", data.reason);
					intent.putExtra("inviteId", String.valueOf(data.inviteId));
					if (data.isRead == 0) {// 未读，发送请求设置已读
						// The row is marked read locally first so it redraws at once. It stays
						// marked even if the mark-read request fails, since that failure only logs
						// or does nothing.
						data.isRead = 1;
						if (receiveInviteAdapter != null) {
							receiveInviteAdapter.notifyDataSetChanged();
						}
						acceptRemove(new StringBuilder(String.valueOf(data.inviteId)).toString());
					}
				} else {
					intent.setClass(getActivity(), ScheduleWorkDetailActivity.class);
					ScheduleSendInviteBean.ScheduleSendInvite data = sendInvites.get(num - 1);
					intent.putExtra("id", data.id);
					intent.putExtra("type", 1);
					if (data.isRead == 0) {// 未读，发送请求设置已读
						data.isRead = 1;
						if (sendInviteAdapter != null) {
							sendInviteAdapter.notifyDataSetChanged();
						}
						// Sent invites are marked read by their schedule id, received ones by
						// inviteId.
						sendRemove(new StringBuilder(String.valueOf(data.id)).toString());
					}
				}
				intent.putExtra("fromInvite", 1);
				startActivity(intent);
			}
		});
		receiveTView.setOnClickListener(this);
		sendTView.setOnClickListener(this);
		inviteListView.setOnRefreshListener(this);
		// Sets labels for the bottom (pull-up) loading view only; getLoadingLayoutProxy(false,
		// true) leaves the header labels unchanged.
		ILoadingLayout endLabels = inviteListView.getLoadingLayoutProxy(false, true);
		endLabels.setPullLabel("上拉刷新...");
		endLabels.setRefreshingLabel("正在载入...");
		endLabels.setReleaseLabel("放开刷新...");
	}

	/**
	 * index 1 colours the received tab as selected and binds its adapter; any other value does the
	 * same for the sent tab. The empty panel is hidden so it does not carry over from the previous
	 * tab.
	 */
	private void setFontColor(int index) {
		backgroudLayout.setVisibility(View.GONE);
		if (index == 1) {
			receiveTView.setTextColor(Color.parseColor("#E95903"));
			sendTView.setTextColor(Color.parseColor("#BCBCBC"));
			inviteListView.setAdapter(receiveInviteAdapter);
		} else {
			inviteListView.setAdapter(sendInviteAdapter);
			receiveTView.setTextColor(Color.parseColor("#BCBCBC"));
			sendTView.setTextColor(Color.parseColor("#E95903"));
		}
	}

	@Override
	protected void initData() {
		sendInviteBean = new ScheduleSendInviteBean();
		receiveInviteBean = new ScheduleReceiveInviteBean();
		receiveInvites = new ArrayList<ScheduleReceiveInviteBean.ScheduleInviteReceive>();
		sendInvites = new ArrayList<ScheduleSendInviteBean.ScheduleSendInvite>();
		// Each adapter is given the list object it keeps displaying. Only the received adapter is
		// bound here; setFontColor swaps them later.
		receiveInviteAdapter = new ReceiveInviteAdapter(getActivity(), receiveInvites);
		inviteListView.setAdapter(receiveInviteAdapter);
		sendInviteAdapter = new SendInviteAdapter(getActivity(), sendInvites);
	}

	@Override
	protected void requesHttp() {

	}

	/**
	 * Fetches one page for the current tab. showLoading chooses startRequest over
	 * startRequestWithoutAnimation: refreshData passes false, while tab switches and pull-up pass
	 * true.
	 */
	protected void requesHttp(boolean showLoading) {
		ScheduleInviteRequest request = new ScheduleInviteRequest(getActivity());
		request.uid = cache.getUid(getActivity());
		request.courtId = cache.getCourtId(getActivity());
		request.type = requestType;
		// This is page 1 on a fresh load; onPullUpToRefresh sets how later page numbers change.
		request.currentPage = requestType == 1 ? indexReceivePage : indexSendPage;
		request.token = cache.getToken(getActivity());
		final int sentType = requestType;
		request.setHttpCmdBack(new BaseRequest.HttpCmdBack() {
			@Override
			public void onSuccess(Header[] headers, JSONObject json) {
				// The tab is the one that was current when the request was sent, so a response
				// that arrives after a tab switch still goes to the list it was fetched for.
				if (sentType == 1) {
					Loger.e("", "1--" + json.toString());
					receiveInviteBean = gson.fromJson(json.toString(), ScheduleReceiveInviteBean.class);
					// The page counter takes the server's currentPage instead of counting locally.
					// The page is appended, so refreshData must clear the list first or rows would
					// be duplicated.
					indexReceivePage = receiveInviteBean.currentPage;
					receiveHasMore = receiveInviteBean.hasMore;
					receiveInvites.addAll(receiveInviteBean.schedules);
					receiveInviteAdapter.onRefresh(receiveInvites);
					// Only the size of this page is checked, not the size of the whole list.
					if (receiveInviteBean.schedules.size() == 0) {
						Loger.e("", "show");
						backgroudLayout.setVisibility(View.VISIBLE);
					} else {
						inviteListView.setVisibility(View.VISIBLE);
						backgroudLayout.setVisibility(View.GONE);
					}
				} else {
					Loger.e("", "2--" + json.toString());
					sendInviteBean = gson.fromJson(json.toString(), ScheduleSendInviteBean.class);
					indexSendPage = sendInviteBean.currentPage;
					sendHasMore = sendInviteBean.hasMore;
					sendInvites.addAll(sendInviteBean.schedules);
					sendInviteAdapter.onRefresh(sendInvites);
					if (sendInviteBean.schedules.size() == 0) {
						Loger.e("", "show");
						backgroudLayout.setVisibility(View.VISIBLE);
					} else {
						inviteListView.setVisibility(View.VISIBLE);
						backgroudLayout.setVisibility(View.GONE);
					}
				}
				// Ends the pull-up indicator for either tab. onFailure does the same without
				// touching lists, counters or flags.
				inviteListView.onRefreshComplete();
			}

			@Override
			public void onFailure(Header[] headers, byte[] responseBody, Throwable error) {
				inviteListView.onRefreshComplete();
			}
		});
		if (showLoading) {
			request.startRequest();
		} else {
			request.startRequestWithoutAnimation();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_tview:
			// For the back label, ScheduleMainActivity's isCocal() decides between finishing the
			// activity and calling its reBack(). Any other host does nothing.
			if (getActivity() instanceof ScheduleMainActivity) {
				ScheduleMainActivity scheduleMainActivity = (ScheduleMainActivity) getActivity();
				if (scheduleMainActivity.isCocal()) {
					getActivity().finish();
				} else {
					((ScheduleMainActivity) getActivity()).reBack();
				}
			}
			break;
		case R.id.red_dot_btn:
			if (requestType == 1) {// 全部接收
				// All-read acts on the current tab only and is skipped when that tab has no loaded
				// rows.
				if (receiveInvites != null && receiveInvites.size() > 0) {
					allAcceptRemove();
				}

			} else {
				if (sendInvites != null && sendInvites.size() > 0) {
					allSendRemove();
				}
			}
			break;
		case R.id.receiverTview:
			requestType = 1;
			setFontColor(1);
			// Fetches only when this tab holds no rows, so switching back keeps loaded pages and
			// their page counter.
			if (receiveInvites.size() == 0) {
				requesHttp(true);
			}
			break;
		case R.id.sendTview:
			requestType = 2;
			setFontColor(2);
			if (sendInvites.size() == 0) {
				requesHttp(true);
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		// Ends any refresh at once; nothing is loaded on pull-down.
		inviteListView.onRefreshComplete();
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		if (requestType == 1) {
			// 0 means no further pages. The Handler is created on the calling UI thread, and the
			// indicator is stopped and the toast shown one second later.
			if (receiveHasMore == 0) {// 最后一页
				Handler handler = new Handler() {

					@Override
					public void handleMessage(Message msg) {
						super.handleMessage(msg);
						inviteListView.onRefreshComplete();
						ToastUtils.show(getActivity(), "这就是最后一页！");
					}

				};
				handler.sendMessageDelayed(Message.obtain(), 1000);
			} else {
				// Only page 1 is advanced locally. For example, after the first load the counter
				// is 1, so pull-up requests page 2. From then on, the page sent is the currentPage
				// value of the last response, unchanged.
				if (indexReceivePage == 1) {
					indexReceivePage++;
				}
				requesHttp(true);
			}
		} else {
			if (sendHasMore == 0) {// 最后一页
				Handler handler = new Handler() {

					@Override
					public void handleMessage(Message msg) {
						super.handleMessage(msg);
						inviteListView.onRefreshComplete();
						ToastUtils.show(getActivity(), "这就是最后一页！");
					}

				};
				handler.sendMessageDelayed(Message.obtain(), 1000);
			} else {
				// Follows the same paging rule as the received tab, using the sent tab's counter.
				if (indexSendPage == 1) {
					indexSendPage++;
				}
				requesHttp(true);
			}
		}
	}

	/**
	 * Marks one sent invite read on the server, keyed by schedule id. On success the host's
	 * red-dot counts are refreshed; failure is ignored.
	 */
	public void sendRemove(String scheduleId) {
		SendInviteRemoveRequest request = new SendInviteRemoveRequest(getActivity());
		request.uid = cache.getUid(getActivity());
		request.token = cache.getToken(getActivity());
		request.courtId = cache.getCourtId(getActivity());
		request.scheduleId = scheduleId;
		request.setHttpCmdBack(new BaseRequest.HttpCmdBack() {
			@Override
			public void onSuccess(Header[] headers, JSONObject o) {
				updateRedNums();
			}

			@Override
			public void onFailure(Header[] headers, byte[] responseBody, Throwable error) {

			}

		});
		request.startRequestWithoutAnimation();
	}

	/**
	 * Received-tab counterpart of sendRemove, keyed by inviteId; failure is only logged.
	 */
	public void acceptRemove(String inviteId) {
		AcceptInviteRemoveRequest request = new AcceptInviteRemoveRequest(getActivity());
		request.uid = cache.getUid(getActivity());
		request.token = cache.getToken(getActivity());
		request.courtId = cache.getCourtId(getActivity());
		request.inviteId = inviteId;
		request.setHttpCmdBack(new BaseRequest.HttpCmdBack() {
			@Override
			public void onSuccess(Header[] headers, JSONObject o) {
				Loger.e("", "yaoqing--" + o.toString());
				updateRedNums();
			}

			@Override
			public void onFailure(Header[] headers, byte[] responseBody, Throwable error) {
				Loger.e("", "onFailure");
			}

		});
		request.startRequestWithoutAnimation();
	}

	/**
	 * Marks all sent invites read, with the loading animation. On success every row currently
	 * loaded in sendInvites is set read and redrawn, a toast is shown and red-dot counts are
	 * refreshed. Failure leaves the list unchanged.
	 */
	private void allSendRemove() {
		AllSendRemoveRequest request = new AllSendRemoveRequest(getActivity());
		request.uid = cache.getUid(getActivity());
		request.courtId = cache.getCourtId(getActivity());
		request.token = cache.getToken(getActivity());
		request.setHttpCmdBack(new BaseRequest.HttpCmdBack() {

			@Override
			public void onSuccess(Header[] headers, JSONObject o) {
				Loger.e("", "onSuccess");
				for (int i = 0; i < sendInvites.size(); i++) {
					sendInvites.get(i).isRead = 1;
				}
				sendInviteAdapter.notifyDataSetChanged();
				Toast.makeText(getActivity(), "已读操作成功", Toast.LENGTH_SHORT).show();
				updateRedNums();
			}

			@Override
			public void onFailure(Header[] headers, byte[] responseBody, Throwable error) {

			}

		});
		request.startRequest();
	}

	/**
	 * Received-tab counterpart of allSendRemove, updating receiveInvites and its adapter.
	 */
	private void allAcceptRemove() {
		AllAcceptRemoveRequest request = new AllAcceptRemoveRequest(getActivity());
		request.uid = cache.getUid(getActivity());
		request.courtId = cache.getCourtId(getActivity());
		request.token = cache.getToken(getActivity());
		request.setHttpCmdBack(new BaseRequest.HttpCmdBack() {

			@Override
			public void onSuccess(Header[] headers, JSONObject o) {
				Loger.e("", "onSuccess");
				for (int i = 0; i < receiveInvites.size(); i++) {
					receiveInvites.get(i).isRead = 1;
				}
				receiveInviteAdapter.notifyDataSetChanged();
				Toast.makeText(getActivity(), "已读操作成功", Toast.LENGTH_SHORT).show();
				updateRedNums();
			}

			@Override
			public void onFailure(Header[] headers, byte[] responseBody, Throwable error) {

			}

		});
		request.startRequest();
	}

	/**
	 * 一些固定的标签的更改
	 * 
	 * @param leftMark
	 *            讓左部的标签可见，并且改名，如果传入为空则不显示
	 * @param titleMark
	 *            改变标题名
	 * @param rightMark
	 *            让右部标签可见，并且改名，如果传入为空则不显示
	 */
	protected void initHeader(String leftMark, String titleMark, String rightMark) {
		// left_tview is optional in the layout; when present, its clicks reach the back case in
		// onClick.
		if (rootView.findViewById(R.id.left_tview) != null) {
			rootView.findViewById(R.id.left_tview).setOnClickListener(this);
		}
		TextView leftTview = (TextView) rootView.findViewById(R.id.cancel_btn);
		TextView titleTview = (TextView) rootView.findViewById(R.id.nav_title);

		TextView rightTview = (TextView) rootView.findViewById(R.id.save_btn);
		if (leftTview != null) {
			leftTview.setText(leftMark);
			// leftMark and rightMark must be non-null because isEmpty is called on them. An empty
			// string makes the label INVISIBLE, which keeps its space. This screen passes empty
			// strings, so only the title shows.
			leftTview.setVisibility(leftMark.isEmpty() ? View.INVISIBLE : View.VISIBLE);
			leftTview.setOnClickListener(this);
		}
		if (titleTview != null) {
			titleTview.setText(titleMark);
			titleTview.setOnClickListener(this);
		}
		if (rightTview != null) {
			rightTview.setText(rightMark);
			rightTview.setVisibility(rightMark.isEmpty() ? View.INVISIBLE : View.VISIBLE);
			rightTview.setOnClickListener(this);
		}
	}

	/**
	 * 全部已收邀请数据标记已读请求
	 * 
	 * @Title: AllAcceptRemoveRequest
	 */
	public class AllAcceptRemoveRequest extends BaseRequest {
		/**
		 * The caller fills these fields before starting the request, and they are sent as the
		 * token, uid and courtId parameters.
		 */
		public String uid = null;
		public String token = null;
		public String courtId = null;

		public AllAcceptRemoveRequest(Context context) {
			super(context);
		}

		@Override
		protected String requestMethod() {
			return "GET";
		}

		@Override
		protected String requestAbsoluteUrl() {
			// Appends the action name to the base URL returned by BaseRequest.
			return super.requestAbsoluteUrl() + "readAllReceiveMessage.action";
		}

		@Override
		protected RequestParams requestParams() {
			RequestParams params = new RequestParams();
			params.put("token", token);
			params.put("uid", uid);
			params.put("courtId", courtId);
			return params;
		}

	}

	/**
	 * 全部已发邀请数据标记已读请求
	 * 
	 * @Title: AllSendRemoveRequest
	 */
	public class AllSendRemoveRequest extends BaseRequest {
		/**
		 * Same fields and parameters as AllAcceptRemoveRequest; only the action path differs.
		 */
		public String uid = null;
		public String token = null;
		public String courtId = null;

		public AllSendRemoveRequest(Context context) {
			super(context);
		}

		@Override
		protected String requestMethod() {
			return "GET";
		}

		@Override
		protected String requestAbsoluteUrl() {
			return super.requestAbsoluteUrl() + "readAllSendMessage.action";
		}

		@Override
		protected RequestParams requestParams() {
			RequestParams params = new RequestParams();
			params.put("token", token);
			params.put("uid", uid);
			params.put("courtId", courtId);
			return params;
		}

	}

	private void updateRedNums() {
		// Skips the refresh when the fragment is detached, for example when a response arrives
		// after the user leaves the screen. The cast below assumes the host is
		// ScheduleMainActivity; any other host would throw ClassCastException.
		if (getActivity() == null) {
			return;
		}
		((ScheduleMainActivity) getActivity()).redRequest();
	}
}

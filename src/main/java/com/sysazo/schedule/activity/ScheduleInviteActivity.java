/*
 * Shows the user's schedule invitations in one pull-to-refresh list with two tabs, received
 * (requestType 1) and sent (requestType 2), each with its own item list, adapter, page number and
 * has-more flag. onCreate builds the views and adapters, then loads page 1 of the received tab.
 * Tab clicks swap the adapter and load only when that tab's list is empty, and pull-up appends
 * further pages to the same list. Opening an unread item, or pressing the header button, sends a
 * mark-read request whose success sets isRead to 1 in the loaded items and redraws the list.
 */
package com.sysazo.schedule.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.loopj.android.http.RequestParams;
import com.sysazo.bjcourt1.R;
import com.sysazo.schedule.BaseActivity;
import com.sysazo.schedule.BaseRequest;
import com.sysazo.schedule.BaseRequest.HttpCmdBack;
import com.sysazo.schedule.adapter.ReceiveInviteAdapter;
import com.sysazo.schedule.adapter.SendInviteAdapter;
import com.sysazo.schedule.bean.ScheduleReceiveInviteBean;
import com.sysazo.schedule.bean.ScheduleReceiveInviteBean.ScheduleInviteReceive;
import com.sysazo.schedule.bean.ScheduleSendInviteBean;
import com.sysazo.schedule.bean.ScheduleSendInviteBean.ScheduleSendInvite;
import com.sysazo.schedule.request.AcceptInviteRemoveRequest;
import com.sysazo.schedule.request.ScheduleInviteRequest;
import com.sysazo.schedule.request.SendInviteRemoveRequest;
import com.sysazo.schedule.util.Loger;
import com.sysazo.schedule.util.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.client.methods.HttpGet;
import org.json.JSONObject;

@Deprecated
public class ScheduleInviteActivity extends BaseActivity implements
		OnRefreshListener2<ListView> {

	private TextView receiveTView = null;
	private TextView sendTView = null;
	private PullToRefreshListView inviteListView = null;
	private SendInviteAdapter sendInviteAdapter = null;
	private ReceiveInviteAdapter receiveInviteAdapter = null;
	private ScheduleSendInviteBean sendInviteBean = null;
	private ScheduleReceiveInviteBean receiveInviteBean = null;
	/**
	 * One-based page numbers per tab. After each successful load they are overwritten with the
	 * response's currentPage.
	 */
	private int indexReceivePage = 1;
	private int indexSendPage = 1;
	/**
	 * Selects the tab for the list, the click handlers and the next request: 1 means received, any
	 * other value means sent.
	 */
	private int requestType = 1;
	private List<ScheduleSendInvite> sendInvites = new ArrayList<ScheduleSendInvite>();
	private List<ScheduleInviteReceive> receiveInvites = new ArrayList<ScheduleInviteReceive>();
	/**
	 * A value of 0 means no further page, so a pull-up before the first response of that tab shows
	 * the last-page toast instead of loading.
	 */
	private int sendHasMore = 0;
	private int receiveHasMore = 0;
	/**
	 * Empty-state view, hidden on every tab switch and shown when a loaded page has no schedules.
	 */
	private LinearLayout backgroudLayout = null;
	/**
	 * Header button reused as the "mark all read" action for whichever tab is active.
	 */
	private TextView allRemove = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.schedule_invite);
		initHeader("返回", "我的邀请", "");
		initView();
		initData();
		// These clears run after initData has replaced both lists, so they act on the lists the
		// adapters hold.
		sendInvites.clear();
		receiveInvites.clear();
		indexReceivePage = 1;
		indexSendPage = 1;
		requestType = 1;
		setFontColor(1);
		requesHttp(true);
	}

	@Override
	protected void onStart() {
		super.onStart();

	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// Both tabs are cleared, so switching to the tab that is not shown later refetches it,
		// because onClick loads only on an empty list.
		sendInvites.clear();
		receiveInvites.clear();
		indexReceivePage = 1;
		indexSendPage = 1;
		// requestType is not reset, so the tab the user left on is reloaded from page 1 without
		// the loading animation.
		requesHttp(false);
	}

	@Override
	protected void initView() {
		allRemove = (TextView) findViewById(R.id.red_dot_btn);
		allRemove.setText("全部已读");
		allRemove.setOnClickListener(this);
		allRemove.setVisibility(View.VISIBLE);
		findViewById(R.id.save_tview).setVisibility(View.GONE);
		backgroudLayout = (LinearLayout) findViewById(R.id.inviteLayout);
		receiveTView = (TextView) findViewById(R.id.receiverTview);
		sendTView = (TextView) findViewById(R.id.sendTview);
		inviteListView = (PullToRefreshListView) findViewById(R.id.inviteListView);
		// Only pull-up is enabled, which is why onPullDownToRefresh does no loading.
		inviteListView.setMode(Mode.PULL_FROM_END);
		inviteListView.setOnRefreshListener(this);
		inviteListView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position,
					long arg3) {
				Intent intent = new Intent();
				// positions are shifted by one for the pull-to-refresh header
				if (requestType == 1) {
					intent.setClass(ScheduleInviteActivity.this,
							ScheduleWorkDetailActivity.class);
					ScheduleInviteReceive data = receiveInvites
							.get(position - 1);
					intent.putExtra("id", data.id);
					// The detail screen gets type 0 for a received item and 1 for a sent one, and
					// only received items pass their status.
					intent.putExtra("type", 0);
					intent.putExtra("status", data.status);
					// The mark-read request runs alongside opening the detail screen. For received
					// items it is keyed by inviteId, for sent items by id.
					if (data.isRead ==0) {
						acceptRemove(data.inviteId + "");
					}
				} else {
					intent.setClass(ScheduleInviteActivity.this,
							ScheduleWorkDetailActivity.class);
					ScheduleSendInvite data = sendInvites.get(position - 1);
					intent.putExtra("id", data.id);
					intent.putExtra("type", 1);
					if (data.isRead == 0) {
						sendRemove(data.id + "");
					}
				}
				intent.putExtra("fromInvite", 1);
				startActivity(intent);
			}
		});
		receiveTView.setOnClickListener(this);
		sendTView.setOnClickListener(this);
		inviteListView.setOnRefreshListener(this);
		// The arguments (false, true) select the end (footer) loading labels only, matching the
		// pull-from-end mode.
		ILoadingLayout endLabels = inviteListView.getLoadingLayoutProxy(false,
				true);
		endLabels.setPullLabel("上拉刷新...");
		endLabels.setRefreshingLabel("正在载入...");
		endLabels.setReleaseLabel("放开刷新...");
	}

	/**
	 * Index 1 highlights the received tab and attaches its adapter, and any other index does the
	 * same for the sent tab. The empty-state view is hidden first so a previous tab's empty
	 * message does not linger.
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
		// New lists replace the ones created in the field initializers. Every later read and
		// write, including the adapters', goes through these instances.
		receiveInvites = new ArrayList<ScheduleReceiveInviteBean.ScheduleInviteReceive>();
		sendInvites = new ArrayList<ScheduleSendInviteBean.ScheduleSendInvite>();
		receiveInviteAdapter = new ReceiveInviteAdapter(this, receiveInvites);
		inviteListView.setAdapter(receiveInviteAdapter);
		sendInviteAdapter = new SendInviteAdapter(this, sendInvites);
	}

	/**
	 * The no-argument form does nothing. All loads go through requesHttp(boolean).
	 */
	@Override
	protected void requesHttp() {

	}

	/**
	 * The tab is taken from requestType when the request is made, and the response is handled for
	 * that tab. Type 1 is the received tab and type 2 the sent tab.
	 */
	protected void requesHttp(boolean showLoading) {
		ScheduleInviteRequest request = new ScheduleInviteRequest(this);
		request.uid = cache.getUid(this);
		request.courtId = cache.getCourtId(this);
		request.type = requestType;
		request.currentPage = requestType == 1 ? indexReceivePage
				: indexSendPage;
		request.token = cache.getToken(this);
		// The tab is captured here, so a reply that arrives after the user switched tabs still
		// fills the list that asked for it.
		final int type = requestType;
		request.setHttpCmdBack(new HttpCmdBack() {

			@Override
			public void onSuccess(Header[] headers, JSONObject obj) {
				if (type == 1) {
					// The adapter is reattached only if the requesting tab is still the visible
					// one, so a late reply for the hidden tab does not replace what is on screen.
					if (type == requestType)
						inviteListView.setAdapter(receiveInviteAdapter);
					Loger.e("", "1--" + obj.toString());
					receiveInviteBean = gson.fromJson(obj.toString(),
							ScheduleReceiveInviteBean.class);
					// The next pull-up uses this value. For example, after a first reply with
					// currentPage 1 a pull-up raises it to 2, but a reply reporting 3 is later
					// sent back as 3 unchanged.
					indexReceivePage = receiveInviteBean.currentPage;
					receiveHasMore = receiveInviteBean.hasMore;
					// Results are appended, never replaced, which is why callers clear the list
					// before restarting from page 1.
					receiveInvites.addAll(receiveInviteBean.schedules);
					receiveInviteAdapter.onRefresh(receiveInvites);
					// An empty page shows the empty-state view even when earlier pages are already
					// in the list.
					if (receiveInviteBean.schedules.size() == 0) {
						Loger.e("", "show");
						backgroudLayout.setVisibility(View.VISIBLE);
					}
				} else {
					if (type == requestType)
						inviteListView.setAdapter(sendInviteAdapter);
					Loger.e("", "2--" + obj.toString());
					sendInviteBean = gson.fromJson(obj.toString(),
							ScheduleSendInviteBean.class);
					indexSendPage = sendInviteBean.currentPage;
					sendHasMore = sendInviteBean.hasMore;
					sendInvites.addAll(sendInviteBean.schedules);
					sendInviteAdapter.onRefresh(sendInvites);
					if (sendInviteBean.schedules.size() == 0) {
						Loger.e("", "show");
						backgroudLayout.setVisibility(View.VISIBLE);
					}
				}
				// This ends the footer spinner whether the load came from pull-up or not.
				inviteListView.onRefreshComplete();
			}

			@Override
			public void onFailure(Header[] headers, byte[] responseBody,
					Throwable error) {
				// On failure only the spinner is stopped. Page numbers and lists keep their
				// previous values.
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
		super.onClick(v);
		switch (v.getId()) {
		case R.id.red_dot_btn:
			// The mark-all request is sent only when the active tab has loaded items, so pressing
			// the button on an empty tab does nothing.
			if (requestType == 1) {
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
			// A tab that already holds items is shown from memory without a new request.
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
		}
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		// This ends any refresh state at once. No reload happens on pull-down.
		inviteListView.onRefreshComplete();
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		if (requestType == 1) {
			// On the last page the spinner stops and the toast appears after a 1000 ms delay. The
			// Handler is created in this UI callback, so the message runs on the main thread.
			if (receiveHasMore == 0) {
				Handler handler = new Handler() {
					@Override
					public void handleMessage(Message msg) {
						super.handleMessage(msg);
						inviteListView.onRefreshComplete();
						ToastUtils.show(ScheduleInviteActivity.this, "这就是最后一页！");
					}
				};
				handler.sendMessageDelayed(Message.obtain(), 1000);
			} else {
				// The page is bumped only from 1. Other values are requested exactly as the last
				// reply left them.
				if (indexReceivePage == 1)
					indexReceivePage++;
				requesHttp(true);
			}
		} else {
			if (sendHasMore == 0) {
				Handler handler = new Handler() {
					@Override
					public void handleMessage(Message msg) {
						super.handleMessage(msg);
						inviteListView.onRefreshComplete();
						ToastUtils.show(ScheduleInviteActivity.this, "这就是最后一页！");
					}
				};
				handler.sendMessageDelayed(Message.obtain(), 1000);
			} else {
				if (indexSendPage == 1)
					indexSendPage++;
				requesHttp(true);
			}
		}
	}

	/**
	 * Marks one sent schedule as read on the server. The id is compared as a string against each
	 * loaded item's id.
	 */
	public void sendRemove(final String scheduleId) {
		SendInviteRemoveRequest request = new SendInviteRemoveRequest(this);
		request.uid = cache.getUid(this);
		request.token = cache.getToken(this);
		request.courtId = cache.getCourtId(this);
		request.scheduleId = scheduleId;
		request.setHttpCmdBack(new HttpCmdBack() {

			@Override
			public void onSuccess(Header[] headers, JSONObject obj) {
				// The entry is marked read in every loaded page.
				for (int i = 0; i < sendInvites.size(); i++) {
					if (scheduleId.equals(sendInvites.get(i).id
							+ "")) {
						sendInvites.get(i).isRead = 1;
					}
				}
				if (sendInviteAdapter != null) {
					sendInviteAdapter.notifyDataSetChanged();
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
	 * Marks one received invite as read. Failures are only logged, so the item stays unread
	 * locally.
	 */
	public void acceptRemove(final String inviteId) {
		AcceptInviteRemoveRequest request = new AcceptInviteRemoveRequest(this);
		request.uid = cache.getUid(this);
		request.token = cache.getToken(this);
		request.courtId = cache.getCourtId(this);
		request.inviteId = inviteId;
		request.setHttpCmdBack(new HttpCmdBack() {

			@Override
			public void onSuccess(Header[] headers, JSONObject obj) {
				Loger.e("", "yaoqing--" + obj.toString());
				// This matches on inviteId, not on id, in every loaded page, as in sendRemove.
				for (int i = 0; i < receiveInvites.size(); i++) {
					if (inviteId.equals(receiveInvites.get(i).inviteId+"")) {
						receiveInvites.get(i).isRead = 1;
					}
				}
				if (receiveInviteAdapter != null) {
					receiveInviteAdapter.notifyDataSetChanged();
				}

			}

			@Override
			public void onFailure(Header[] headers, byte[] responseBody,
					Throwable error) {
				Loger.e("", "onFailure");
			}
		});
		request.startRequestWithoutAnimation();
	}

	/**
	 * Marks all sent messages read in one call. Failure leaves local flags unchanged.
	 */
	private void allSendRemove() {
		AllSendRemoveRequest request = new AllSendRemoveRequest(this);
		request.uid = cache.getUid(this);
		request.courtId = cache.getCourtId(this);
		request.token = cache.getToken(this);
		request.setHttpCmdBack(new HttpCmdBack() {

			@Override
			public void onSuccess(Header[] headers, JSONObject obj) {
				Loger.e("", "onSuccess");
				// This marks every loaded item locally, and the request covers all sent
				// messages.
				for (int i = 0; i < sendInvites.size(); i++) {
					sendInvites.get(i).isRead = 1;
				}
				sendInviteAdapter.notifyDataSetChanged();
			}

			@Override
			public void onFailure(Header[] headers, byte[] responseBody,
					Throwable error) {

			}
		});
		// Unlike the single-item requests, the mark-all requests show the loading animation.
		request.startRequest();
	}

	/**
	 * Mirror of allSendRemove for the received tab, using the readAllReceiveMessage endpoint.
	 */
	private void allAcceptRemove() {
		AllAcceptRemoveRequest request = new AllAcceptRemoveRequest(this);
		request.uid = cache.getUid(this);
		request.courtId = cache.getCourtId(this);
		request.token = cache.getToken(this);
		request.setHttpCmdBack(new HttpCmdBack() {

			@Override
			public void onSuccess(Header[] headers, JSONObject obj) {
				Loger.e("", "onSuccess");
				// This marks every loaded item locally, and the request covers all
				// received messages.
				for (int i = 0; i < receiveInvites.size(); i++) {
					receiveInvites.get(i).isRead = 1;
				}
				receiveInviteAdapter.notifyDataSetChanged();
			}

			@Override
			public void onFailure(Header[] headers, byte[] responseBody,
					Throwable error) {

			}
		});
		request.startRequest();
	}

	/**
	 * Inner request for the sent mark-all call. It is a GET whose URL is the base URL from
	 * BaseRequest plus a fixed action name, and the caller must set uid, token and courtId before
	 * starting it.
	 */
	public class AllSendRemoveRequest extends BaseRequest {
		public String uid = null;
		public String token = null;
		public String courtId = null;

		public AllSendRemoveRequest(Context context) {
			super(context);
		}

		@Override
		protected String requestMethod() {
			return HttpGet.METHOD_NAME;
		}

		@Override
		protected String requestAbsoluteUrl() {
			return super.requestAbsoluteUrl() + "readAllSendMessage.action";
		}

		@Override
		protected RequestParams requestParams() {
			RequestParams param = new RequestParams();
			// The three identity values are sent as query parameters, since the method is GET.
			param.put("token", token);
			param.put("uid", uid);
			param.put("courtId", courtId);
			return param;
		}
	}

	/**
	 * Same shape as AllSendRemoveRequest, differing only in the action name appended to the base
	 * URL.
	 */
	public class AllAcceptRemoveRequest extends BaseRequest {
		public String uid = null;
		public String token = null;
		public String courtId = null;

		public AllAcceptRemoveRequest(Context context) {
			super(context);
		}

		@Override
		protected String requestMethod() {
			return HttpGet.METHOD_NAME;
		}

		@Override
		protected String requestAbsoluteUrl() {
			return super.requestAbsoluteUrl() + "readAllReceiveMessage.action";
		}

		@Override
		protected RequestParams requestParams() {
			RequestParams param = new RequestParams();
			param.put("token", token);
			param.put("uid", uid);
			param.put("courtId", courtId);
			return param;
		}
	}
}

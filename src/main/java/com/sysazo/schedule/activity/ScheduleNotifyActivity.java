/*
 * Shows the user's schedule notifications in a pull-to-refresh list that loads one page at a time
 * and lets the user mark them read. onCreate builds the views, binds an adapter to the shared
 * notifies list, then asks for the first page; each reply is appended to that list and its
 * currentPage and hasMore values drive the next pull-up. Tapping a row marks it read on the server
 * if it is unread and not deleted, and for delete or change notices opens a dialog whose OK leads
 * to the schedule detail screen. The header button marks every loaded notification read through
 * the nested request.
 */
package com.sysazo.schedule.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.loopj.android.http.RequestParams;
import com.sysazo.bjcourt1.R;
import com.sysazo.schedule.BaseActivity;
import com.sysazo.schedule.BaseRequest;
import com.sysazo.schedule.adapter.NotifyListAdapter;
import com.sysazo.schedule.bean.ScheduleNotifyBean;
import com.sysazo.schedule.request.NotifyRemoveRequest;
import com.sysazo.schedule.request.ScheduleNotifyRequest;
import com.sysazo.schedule.util.Loger;
import com.sysazo.schedule.util.ToastUtils;
import com.sysazo.schedule.view.NotifyAlertDialog;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * 我的通知
 */
public class ScheduleNotifyActivity extends BaseActivity implements PullToRefreshBase.OnRefreshListener2<ListView>  {
	
	private PullToRefreshListView notifyListView = null;
	private NotifyListAdapter notifyListAdapter = null;
	/**
	 * Page number sent as currentPage; starts at 0 and is replaced by the server's currentPage
	 * after each successful load.
	 */
	private int indexage = 0;
	/**
	 * Backing list shared with the adapter; pages are appended here and read flags are flipped
	 * here in place, so the adapter only needs a change notice.
	 */
	private List<ScheduleNotifyBean.ScheduleNotify> notifies = null;
	/**
	 * Copied from each reply; 0 means onPullUpToRefresh sends no further request.
	 */
	private int hasMore=0;
	/**
	 * Empty-state layout, hidden once a page brings notifications and shown again whenever the
	 * list is still empty.
	 */
	private LinearLayout backgroudLayout=null;
	private TextView allRemove=null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.schedule_notify);
		initHeader("返回", "我的通知", "");
		// The order matters: initData binds the adapter to the list view that initView finds, and
		// the request callback writes into the list and adapter that initData creates.
		initView();
		initData();
		requesHttp();
	}

	@Override
	protected void initView() {
		allRemove=(TextView)findViewById(R.id.red_dot_btn);
		allRemove.setText("全部已读");
		allRemove.setOnClickListener(this);
		allRemove.setVisibility(View.VISIBLE);
		findViewById(R.id.save_tview).setVisibility(View.GONE);
		backgroudLayout=(LinearLayout) findViewById(R.id.notifyLayout);

		notifyListView = (PullToRefreshListView) findViewById(R.id.notifyListView);
		notifyListView.setOnRefreshListener(this);
		// Only pull-up paging is enabled; loaded items are appended and never cleared, and
		// onPullDownToRefresh does nothing.
		notifyListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		notifyListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The code treats the click position as one ahead of the index in notifies, so it
				// subtracts one.
				final ScheduleNotifyBean.ScheduleNotify data=notifies.get(position-1);
				final int isDeleted=data.isDeleted;
				final Intent intent=new Intent();
				String notifytypeName=data.notifytypeName;
				// The detail intent is only filled in, and an unread item only marked read, when
				// the schedule is not deleted; deleted ones get a toast on OK instead.
				if(isDeleted != 1){
					intent.setClass(ScheduleNotifyActivity.this,ScheduleWorkDetailActivity.class);
					intent.putExtra("id", data.scheduleId);
					intent.putExtra("type", 1);
					// Takes the text before the first "》bjf》" marker in the content and keeps its
					// first ten characters; content with fewer than ten characters there would
					// make substring throw.
					intent.putExtra("tempScheduleTime", (data.notifyContent.toString().split("》bjf》")[0]).substring(0, 10));
					if(data.isRead == 0){
						NotifyRemove(data.id+"");
					}
				}
				// Only these two notice types open a dialog; a tap on any other type just marks
				// the item read when it qualifies.
				if("删除通知".equals(notifytypeName)){
					NotifyAlertDialog alert = new NotifyAlertDialog(ScheduleNotifyActivity.this, 
							"日程删除通知", data.notifyContent, new NotifyAlertDialog.ClickCallback() {
								@Override
								public void onOkCallBack() {
									if(isDeleted ==1){
										ToastUtils.show(ScheduleNotifyActivity.this, "自己的该日程已删除！");
									}else{
										startActivity(intent);
									}
								}
							});
					alert.show();
				}else if("修改通知".equals(notifytypeName)){
					NotifyAlertDialog alert = new NotifyAlertDialog(ScheduleNotifyActivity.this, 
							"日程变更通知", data.notifyContent, new NotifyAlertDialog.ClickCallback() {
								@Override
								public void onOkCallBack() {
									if(isDeleted ==1){
										ToastUtils.show(ScheduleNotifyActivity.this, "自己的该日程已删除！");
									}else{
										startActivity(intent);
									}
								}
							});
					alert.show();
				}
			}
		});

		// 设置下拉显示文本
		ILoadingLayout startLabels = notifyListView.getLoadingLayoutProxy(true,
				false);
		startLabels.setPullLabel("下拉刷新...");
		startLabels.setRefreshingLabel("正在载入...");
		startLabels.setReleaseLabel("放开刷新...");

		// 设置上拉显示文本
		ILoadingLayout endLabels = notifyListView.getLoadingLayoutProxy(false,
				true);
		endLabels.setPullLabel("上拉刷新...");
		endLabels.setRefreshingLabel("正在载入...");
		endLabels.setReleaseLabel("放开刷新...");

	}

	@Override
	protected void initData() {
		notifies = new ArrayList<ScheduleNotifyBean.ScheduleNotify>();
		notifyListAdapter = new NotifyListAdapter(ScheduleNotifyActivity.this,
				notifies);
		notifyListView.setAdapter(notifyListAdapter);
	}

	@Override
	protected void requesHttp() {

		ScheduleNotifyRequest request = new ScheduleNotifyRequest(this);
		request.uid = cache.getUid(this);
		request.courtId = cache.getCourtId(this);
		request.currentPage = indexage;
		request.token = cache.getToken(this);
		request.setHttpCmdBack(new BaseRequest.HttpCmdBack() {

			@Override
			public void onSuccess(Header[] headers, JSONObject json) {
				Loger.e("", "json--" + json.toString());
				ScheduleNotifyBean notifyBean=	gson.fromJson(json.toString(), ScheduleNotifyBean.class);
				hasMore=notifyBean.hasMore;
				// A reply with no notify array leaves the list untouched but still updates hasMore
				// and the page number.
				if(notifyBean.notify != null){
					notifies.addAll(notifyBean.notify);
					notifyListAdapter.onRefresh(notifies);
					backgroudLayout.setVisibility(View.GONE);
				}
				if(notifies.isEmpty()){
					Loger.e("", "show"+json.toString());
					backgroudLayout.setVisibility(View.VISIBLE);
				}
				Log.e("fuk", notifies.size()+" "+(notifyBean.notify==null));
				// Example: the first call sends page 0; if the reply says currentPage 1, a later
				// pull-up raises it to 2 before asking again.
				indexage = notifyBean.currentPage;
				// Called on both success and failure so the loading indicator always stops.
				notifyListView.onRefreshComplete();
			}

			@Override
			public void onFailure(Header[] headers, byte[] responseBody,
					Throwable error) {
				notifyListView.onRefreshComplete();
			}
		});
		request.startRequest();
		
	}

	@Override
	public void onClick(View view) {
		super.onClick(view);
		switch (view.getId()) {
		case R.id.red_dot_btn:
			Loger.e("", "red_dot_btn");
			// Skips the mark-all request when nothing is loaded.
			if(notifies!=null&& notifies.size()>0){
				allNotifyRemove();
			}
			break;
		}
	}
	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		if(hasMore == 0){
			// With no more pages, no request is sent; after a one-second delay the refresh
			// indicator is stopped and a last-page toast is shown.
			Handler handler =new Handler(){
				@Override
				public void handleMessage(Message msg) {
					super.handleMessage(msg);
					notifyListView.onRefreshComplete();
					ToastUtils.show(ScheduleNotifyActivity.this, "这就是最后一页！");
				}
			};
			handler.sendMessageDelayed(Message.obtain(), 1000);
		}else{
			// Only a stored page of 1 is incremented here; other values are sent as they are,
			// relying on the server's returned currentPage.
			if(indexage==1){
				indexage++;
			}
			requesHttp();
		}
	}
	
	/**
	 * Marks one notification read on the server and, on success, sets isRead on every loaded item
	 * whose id matches as text, then redraws; failures are only logged.
	 */
	private void NotifyRemove(final String notifyId){
		NotifyRemoveRequest request = new NotifyRemoveRequest(this);
		request.uid = cache.getUid(this);
		request.courtId = cache.getCourtId(this);
		request.token = cache.getToken(this);
		request.notifyId = notifyId;
		request.setHttpCmdBack(new BaseRequest.HttpCmdBack() {

			@Override
			public void onSuccess(Header[] headers, JSONObject json) {
				Loger.e("notify", json.toString());
						for(int i=0;i<notifies.size();i++){
							if(notifyId.equals(notifies.get(i).id+"")){
								Loger.e("", "---");
								notifies.get(i).isRead=1;
							}
						}
						notifyListAdapter.notifyDataSetChanged();
			}

			@Override
			public void onFailure(Header[] headers, byte[] responseBody,
					Throwable error) {
				Loger.e("", "onFailure");
			}
		});
		// Unlike the other two requests, this one starts without the loading animation.
		request.startRequestWithoutAnimation();
	
	}
	private void allNotifyRemove(){
		AllNotifyRemoveRequest request=new AllNotifyRemoveRequest(this);
		request.uid = cache.getUid(this);
		request.courtId = cache.getCourtId(this);
		request.token = cache.getToken(this);
		request.setHttpCmdBack(new BaseRequest.HttpCmdBack() {
			
			@Override
			public void onSuccess(Header[] headers, JSONObject json) {
				Loger.e("notify", "onSuccess");
					// Marks only the items loaded so far as read locally.
					for(int i=0;i<notifies.size();i++){
							notifies.get(i).isRead=1;
					}
					if(notifyListAdapter != null){
						notifyListAdapter.notifyDataSetChanged();
					}
				
			}
			
			@Override
			public void onFailure(Header[] headers, byte[] responseBody,
					Throwable error) {
			}
		});
		request.startRequest();
	}
	
    /**
     * Inner request for marking all notifications read: a GET to the base URL with
     * readAllNotify.action appended, carrying token, uid and courtId as parameters.
     */
    public class AllNotifyRemoveRequest extends BaseRequest{
    	public AllNotifyRemoveRequest(Context context) {
			super(context);
		}
    	
    	public String uid = null;
    	public String token = null;
    	public String courtId = null;
    	@Override
    	protected String requestMethod() {
    		return "GET";
    	}
    	
    	@Override
    	protected String requestAbsoluteUrl() {
    		return super.requestAbsoluteUrl()+"readAllNotify.action";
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

	

}

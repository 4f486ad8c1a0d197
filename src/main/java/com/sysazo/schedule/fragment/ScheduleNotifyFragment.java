/*
 * Shows the user's notifications in a pull-up-to-load list, fetches them page by page from the
 * server and marks them read there. onCreateView inflates the layout, wires the header and list,
 * builds the shared notifies list with its adapter, and only then sends the first page request;
 * onPullUpToRefresh asks for further pages while the last reply reported more. Tapping a row marks
 * it read, locally and on the server, then opens a dialog chosen by notification type that can
 * lead to the schedule detail screen. The "全部已读" button sends one request and, on success, flags
 * every loaded item as read.
 */
package com.sysazo.schedule.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.loopj.android.http.RequestParams;
import com.sysazo.bjcourt1.R;
import com.sysazo.schedule.BaseRequest;
import com.sysazo.schedule.activity.ScheduleMainActivity;
import com.sysazo.schedule.activity.ScheduleWorkDetailActivity;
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

public class ScheduleNotifyFragment extends BaseFragment implements PullToRefreshBase.OnRefreshListener2<ListView>{
	
	private PullToRefreshListView notifyListView = null;
	private NotifyListAdapter notifyListAdapter = null;
	/**
	 * Page number sent with the next list request; each reply overwrites it with the page the
	 * server reports.
	 */
	private int indexage = 0;//刷新的当前页
	/**
	 * Same list instance the adapter is built with in initData; replies change it in place, and
	 * the click handler indexes into it.
	 */
	private List<ScheduleNotifyBean.ScheduleNotify> notifies = null;
	/**
	 * Copied from each reply; it is 0 before the first reply, so a pull-up that early only shows
	 * the last-page toast.
	 */
	private int hasMore = 0;//是否还有更多，0为没有
	private LinearLayout backgroudLayout = null;
	private TextView allRemove = null;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// rootView must be set before initHeader and initView look up views in it.
		rootView=inflater.inflate(R.layout.schedule_notify, container,false);
		initHeader("", "我的通知", "");
		// initView must run before initData, which sets the adapter on the list view found here,
		// and requesHttp comes last because its callback fills notifies and the adapter.
		initView();
		initData();
		requesHttp();
		return rootView;
	}
	
	@Override
	public void onStart() {
		super.onStart();
	}
	
	@Override
	public void onStop() {
		super.onStop();
		// After a stop, the next request asks for page 0 again, and its reply replaces the
		// items kept in notifies.
		indexage = 0;
	}
	
	@Override
	protected void initView() {
		// The header's red-dot button becomes the mark-all-read button, and its clicks go to
		// onClick.
		allRemove = (TextView)rootView.findViewById(R.id.red_dot_btn);
		allRemove.setText("全部已读");
		allRemove.setOnClickListener(this);
		allRemove.setVisibility(View.VISIBLE);
		rootView.findViewById(R.id.save_tview).setVisibility(View.GONE);
		backgroudLayout = (LinearLayout)rootView.findViewById(R.id.notifyLayout);
		notifyListView = (PullToRefreshListView)rootView.findViewById(R.id.notifyListView);
		notifyListView.setOnRefreshListener(this);
		// Only pulling up from the end fires a refresh, so only onPullUpToRefresh does work.
		notifyListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		notifyListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				final ScheduleNotifyBean.ScheduleNotify data = notifies.get(position - 1);//从1开始
				final int isDeleted = data.isDeleted;
				final Intent intent = new Intent();
				final String notifytypeName = data.notifytypeName;
				// Only unread rows call the server, so tapping a read row sends nothing; the flag
				// flips first so the row redraws without waiting for the reply.
				if (data.isRead == 0) {
					data.isRead = 1;
					if (notifyListAdapter != null) {
						notifyListAdapter.notifyDataSetChanged();
					}
					NotifyRemove(data.id + "");
				}
				// The intent is filled only for schedules that are not deleted; for deleted ones
				// the dialog callbacks show a toast and never start it.
				if (isDeleted != 1) {
					intent.setClass(getActivity(),ScheduleWorkDetailActivity.class);
					intent.putExtra("id", data.scheduleId);
					intent.putExtra("type", 1);//源于通知
					// At most the first 10 characters before the first "》bjf》" are passed on.
					String scheduleTime = data.notifyContent.toString().split("》bjf》")[0];
					intent.putExtra("tempScheduleTime", scheduleTime.substring(0, Math.min(10, scheduleTime.length())));
				}
				
				// Any notifytypeName other than these three opens no dialog, though the row was
				// already marked read above; the system dialog gets a null callback and leads
				// nowhere.
				if ("删除通知".equals(notifytypeName)) {
					NotifyAlertDialog alert = new NotifyAlertDialog(getActivity(),"日程删除通知", data.notifyContent,new NotifyAlertDialog.ClickCallback() {
						@Override
						public void onOkCallBack() {
							if (isDeleted == 1) {
								ToastUtils.show(getActivity(), "自己的该日程已删除！");
							}else {
								startActivity(intent);
							}
						}
					});
					alert.show();
				}else if ("修改通知".equals(notifytypeName)) {
					NotifyAlertDialog alert = new NotifyAlertDialog(getActivity(),"日程变更通知", data.notifyContent,new NotifyAlertDialog.ClickCallback() {
						@Override
						public void onOkCallBack() {
							if (isDeleted == 1) {
								ToastUtils.show(getActivity(), "自己的该日程已删除！");
							}else {
								startActivity(intent);
							}
						}
					});
					alert.show();
				}else if ("系统通知".equals(notifytypeName)) {
					NotifyAlertDialog alert = new NotifyAlertDialog(getActivity(),"系统通知", data.notifyContent,null);
					alert.show();
				}
				
			}
		});
		
		// (true, false) selects the start labels and (false, true) the end labels.
		ILoadingLayout startLabels = notifyListView.getLoadingLayoutProxy(true, false);  
        startLabels.setPullLabel("下拉刷新...");// 刚下拉时，显示的提示  
        startLabels.setRefreshingLabel("正在载入...");  
        startLabels.setReleaseLabel("放开刷新...");// 下拉达到一定距离时，显示的提示  
          
        ILoadingLayout endLabels = notifyListView.getLoadingLayoutProxy(false, true);  
        endLabels.setPullLabel("上拉刷新...");// 刚上拉时，显示的提示  
        endLabels.setRefreshingLabel("正在载入...");  
        endLabels.setReleaseLabel("放开刷新...");// 上拉达到一定距离时，显示的提示  
        //初始加载
        notifyListView.setVisibility(View.GONE);
        // The list stays hidden behind the background view until a reply brings items.
        backgroudLayout.setVisibility(View.VISIBLE);
	}
	
	@Override
	protected void initData() {
		notifies = new ArrayList<ScheduleNotifyBean.ScheduleNotify>();
		notifyListAdapter = new NotifyListAdapter(getActivity(), notifies);
		notifyListView.setAdapter(notifyListAdapter);
	}
	
	@Override
	protected void requesHttp() {
		final ScheduleNotifyRequest request = new ScheduleNotifyRequest(getActivity());
		request.uid = cache.getUid(getActivity());
		request.courtId = cache.getCourtId(getActivity());
		// The callback tests request.currentPage, the page this request was sent with, not
		// indexage, which may change before the reply.
		request.currentPage = indexage;
		request.token = cache.getToken(getActivity());
		request.setHttpCmdBack(new BaseRequest.HttpCmdBack() {
			
			@Override
			public void onSuccess(Header[] headers, JSONObject json) {
				Loger.e("", "json--"+json.toString());
				ScheduleNotifyBean bean = gson.fromJson(json.toString(),ScheduleNotifyBean.class);
				// Taken even when the reply has no notify list, so an empty page can stop further
				// pull-ups.
				hasMore = bean.hasMore;
				if (bean.notify != null) {
					// Each page is appended to the same list that the adapter holds; page 0
					// replaces its contents.
					if (request.currentPage == 0) {
						notifies.clear();
					}
					notifies.addAll(bean.notify);
					notifyListAdapter.onRefresh(notifies);
					
					notifyListView.setVisibility(View.VISIBLE);
					backgroudLayout.setVisibility(View.GONE);
				}
				// An empty list still passed the block above, which cleared page 0 and showed the
				// list; this block then hides it again and shows the background view.
				if (bean.notify == null || bean.notify.size() == 0) {//没有数据
					Loger.e("", "show"+json.toString());
					notifyListView.setVisibility(View.GONE);
					backgroudLayout.setVisibility(View.VISIBLE);
				}
				Log.e("fuk", notifies.size()+" "+(bean.notify == null));
				// The next request sends the page the server reported, except that
				// onPullUpToRefresh turns 1 into 2.
				indexage = bean.currentPage;
				// Called on success and on failure, so the footer's loading state always ends.
				notifyListView.onRefreshComplete();
			}
			
			@Override
			public void onFailure(Header[] headers, byte[] responseBody, Throwable error) {
				// A failed request leaves notifies, indexage and hasMore unchanged.
				notifyListView.onRefreshComplete();
			}
			
		});
		request.startRequest();
	}


	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.red_dot_btn) {
			Loger.e("", "red_dot_btn");
			// With no loaded notifications the button sends nothing.
			if (notifies != null && notifies.size() > 0) {
				allNotifyRemove();
			}
		}
		if(R.id.left_tview == v.getId() && getActivity() instanceof ScheduleMainActivity) {
			ScheduleMainActivity scheduleMainActivity = (ScheduleMainActivity)getActivity();
			// When isCocal returns true the whole activity closes; otherwise reBack is called on
			// it.
			if (scheduleMainActivity.isCocal()) {
				getActivity().finish();
			}else
				((ScheduleMainActivity)getActivity()).reBack();
	    }
	}
	
	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		//只支持上拉加载
	}
	
	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		if (hasMore == 0) {
			// This Handler binds to the looper of the thread delivering the pull event; one second
			// later it ends the refresh and shows the last-page toast.
			Handler handler = new Handler(){
				@Override
				public void handleMessage(Message msg) {
					super.handleMessage(msg);
					notifyListView.onRefreshComplete();
					ToastUtils.show(getActivity(), "这就是最后一页！");
				}
			};
			handler.sendMessageDelayed(Message.obtain(), 1000);
		}else {
			// Only the value 1 is raised: after a reply reporting page 1 the request asks for 2,
			// while 0 or any other value is sent unchanged.
			if (indexage == 1) {
				indexage ++;
			}
			requesHttp();
		}
	}
	
	
	/*
	 *根据用户id，courtId，通知id提交请求
	 */
	private void NotifyRemove(String notifyId){
		// The notification's local isRead is already 1 when this request is sent, and onFailure
		// only logs, so a failed call leaves the row shown as read.
		NotifyRemoveRequest request = new NotifyRemoveRequest(getActivity());
		request.uid = cache.getUid(getActivity());
		request.courtId = cache.getCourtId(getActivity());
		request.token = cache.getToken(getActivity());
		request.notifyId = notifyId;
		request.setHttpCmdBack(new BaseRequest.HttpCmdBack() {
			@Override
			public void onSuccess(Header[] headers, JSONObject json) {
				// The badge is refreshed only while this fragment sits in ScheduleMainActivity
				// when the reply arrives.
				Loger.e("notify", json.toString());
				if (getActivity() instanceof ScheduleMainActivity) {
					((ScheduleMainActivity)getActivity()).redRequest();
				}
			}
			@Override
			public void onFailure(Header[] headers, byte[] responseBody, Throwable error) {
				Loger.e("", "onFailure");
			}
		});
		request.startRequestWithoutAnimation();
	}
	
	//一键读完所有未读消息
	private void allNotifyRemove(){
		// The request carries only the user, court and token, no notification ids; loaded items
		// are flagged read only after the server answers with success.
		AllNotifyRemoveRequest request = new AllNotifyRemoveRequest(getActivity());
		request.uid = cache.getUid(getActivity());
		request.courtId = cache.getCourtId(getActivity());
		request.token = cache.getToken(getActivity());
		request.setHttpCmdBack(new BaseRequest.HttpCmdBack() {
			@Override
			public void onSuccess(Header[] headers, JSONObject json) {
				Loger.e("notify", "onSuccess");
				// Only pages already loaded into notifies are updated here; later pages show
				// whatever read state the server returns.
				for (int i = 0; i < notifies.size(); i++) {
					notifies.get(i).isRead = 1;
				}
				if (notifyListAdapter != null) {
					notifyListAdapter.notifyDataSetChanged();
				}
			}
			
			@Override
			public void onFailure(Header[] headers, byte[] responseBody, Throwable error) {
			}
		});
		request.startRequest();
	}
	
	/**
	 * Every header view found gets this fragment as click listener, but onClick acts only on
	 * red_dot_btn and left_tview; an empty mark makes its view INVISIBLE, which keeps its space,
	 * and a null mark would throw on isEmpty.
	 */
	protected void initHeader(String leftMark, String titleMark, String rightMark) {
		if (rootView.findViewById(R.id.left_tview) != null) {
			rootView.findViewById(R.id.left_tview).setOnClickListener(this);
		}
		TextView leftTview = (TextView) rootView.findViewById(R.id.cancel_btn);
		TextView titleTview = (TextView) rootView.findViewById(R.id.nav_title);
		TextView rightTview = (TextView) rootView.findViewById(R.id.save_btn);
		if (leftTview != null) {
			leftTview.setText(leftMark);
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
	
	//全部已读请求
	public class AllNotifyRemoveRequest extends BaseRequest {
		
		public String uid = null;
		public String token = null;
		public String courtId = null;
		
		public AllNotifyRemoveRequest(Context context) {
			super(context);
		}
		
		@Override
		protected String requestMethod() {
			// With GET, the params built below travel as the query string.
			return "GET";
		}
		
		@Override
		protected String requestAbsoluteUrl() {
			// The action name is appended to the base URL that BaseRequest supplies.
			return super.requestAbsoluteUrl() + "readAllNotify.action";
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

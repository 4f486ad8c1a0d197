/*
 * Shows the user's notebook entries as a list that loads page by page from the server. onCreate
 * builds the views, then requesHttp asks for the page held in currentPage. Each successful reply
 * replaces currentPage and hasMore with the server's values and appends its entries to notifies,
 * which the one NoteBookListAdapter displays. Pulling up at the end of the list either requests
 * the next page or, when hasMore is 0, only ends the spinner a second later. Tapping the search
 * box opens NoteBookSearchActivity, and tapping an entry opens its detail screen.
 */
package com.sysazo.schedule.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.sysazo.bjcourt1.R;
import com.sysazo.schedule.BaseFragmentActivity;
import com.sysazo.schedule.BaseRequest;
import com.sysazo.schedule.adapter.NoteBookListAdapter;
import com.sysazo.schedule.bean.NoteBookBean;
import com.sysazo.schedule.bean.NoteBookBean.NoteBookNotify;
import com.sysazo.schedule.request.NoteBookRequest;
import com.sysazo.schedule.util.Loger;
import com.sysazo.schedule.util.ToastUtils;

import java.util.ArrayList;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * @类名: NoteBookActivity
 */
public class NoteBookActivity extends BaseFragmentActivity implements OnRefreshListener2<ListView>{
	private PullToRefreshListView notebookListView;
	private LinearLayout notebookLayout;
	/**
	 * Grows across pages: each reply's entries are appended, the list is never cleared here, and
	 * the adapter reads this same list.
	 */
	private ArrayList<NoteBookNotify> notifies = new ArrayList<NoteBookBean.NoteBookNotify>();
	private NoteBookListAdapter noteBookAdapter;
	/**
	 * After each successful response this takes the server's page value, the next page to ask for.
	 * A pull-up requests it.
	 */
	protected int currentPage = 1;
	/**
	 * Copied from each successful reply. A value of 0 stops onPullUpToRefresh from sending another
	 * request.
	 */
	protected int hasMore;
	private FrameLayout et_search;
	/**
	 * Never reassigned in this class, so every request carries this same keyword.
	 */
	private String keyWord ="";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.notebook);
		
		initView();
		requesHttp();
	}
	@SuppressLint("ClickableViewAccessibility")
	@Override
	protected void initView() {
		initHeader("", "记事本", "");
		findViewById(R.id.save_tview).setVisibility(View.GONE);
		et_search=(FrameLayout)findViewById(R.id.fl_search);
		et_search.setOnClickListener(new android.view.View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(NoteBookActivity.this,NoteBookSearchActivity.class);
				startActivity(intent);
			}
		});
		notebookListView = (PullToRefreshListView)findViewById(R.id.notebookListView);
		notebookLayout = (LinearLayout) findViewById(R.id.notebookLayout);
		// Only pulling from the end is enabled, so onPullUpToRefresh is the refresh path in use.
		notebookListView.setMode(Mode.PULL_FROM_END);
		notebookListView.setOnRefreshListener(this);
		notebookListView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> adapter, View arg1, int position,
					long id) {
				NoteBookNotify bean = (NoteBookNotify) adapter.getItemAtPosition(position);
				// Tapping a row whose id is -1001 does nothing.
				if(bean.id != -1001) {	
					Intent intent = new Intent();
					intent.setClass(NoteBookActivity.this, ScheduleNotesDetailActivity.class);
					intent.putExtra("id", bean.id);
					// type is 1 when IndexActivity.groupId is -1, and 0 otherwise.
					intent.putExtra("type", IndexActivity.groupId == -1 ? 1 : 0);
					// Only the text before the first space of tempScheduleTime is passed, so "X Y"
					// becomes "X".
					intent.putExtra("tempScheduleTime", bean.tempScheduleTime.split(" ")[0]);
					startActivity(intent);
				}
			}
			
		});
		
		ILoadingLayout startLabels = notebookListView.getLoadingLayoutProxy(true, false);
		startLabels.setPullLabel("下拉刷新...");
		startLabels.setRefreshingLabel("正在载入...");
		startLabels.setReleaseLabel("放开刷新...");
		
		ILoadingLayout endLabels = notebookListView.getLoadingLayoutProxy(false, true);
		endLabels.setPullLabel("上拉刷新...");
		endLabels.setRefreshingLabel("正在载入...");
		endLabels.setReleaseLabel("放开刷新...");
	}

	@Override
	protected void initData() {

	}

	@Override
	protected void requesHttp() {
		NoteBookRequest request = new NoteBookRequest(this);
		request.uid = cache.getUid(this);
		request.courtId = cache.getCourtId(this);
		request.token = cache.getToken(this);
		request.keyWord = keyWord;
		request.currentPage = currentPage;
		request.setHttpCmdBack(new BaseRequest.HttpCmdBack() {

			@Override
			public void onSuccess(Header[] headers, JSONObject json) {
				Loger.e("------------------>", json.toString());
				// The loading indicator ends before parsing, so it stops whatever the reply holds.
				notebookListView.onRefreshComplete();
				NoteBookBean noteBookBean = gson.fromJson(json.toString(), NoteBookBean.class);
				hasMore = noteBookBean.hasMore;//是否有更多
				currentPage = noteBookBean.currentPage;//当前第几页
				if(noteBookBean.notify != null) {					
					// The first request sends page 1, and each reply sets currentPage to the next
					// page. So currentPage 2 with no entries means the first page was empty: the
					// empty layout shows and pulling is turned off. An empty later page, such as
					// currentPage 3, keeps the list and pull-up mode.
					if(noteBookBean.notify.size() == 0 && currentPage == 2) {
						notebookLayout.setVisibility(View.VISIBLE);
						notebookListView.setMode(Mode.DISABLED);
					}else {
						notebookLayout.setVisibility(View.GONE);
						notebookListView.setMode(Mode.PULL_FROM_END);
					}
					notifies.addAll(noteBookBean.notify);
					// The adapter is built once over notifies. Later pages only need
					// notifyDataSetChanged because they were added to that same list.
					if(noteBookAdapter == null) {
						noteBookAdapter = new NoteBookListAdapter(NoteBookActivity.this, notifies);
						notebookListView.setAdapter(noteBookAdapter);
					}else {
						noteBookAdapter.notifyDataSetChanged();
					}
				}
			}

			@Override
			public void onFailure(Header[] headers, byte[] responseBody,
					Throwable error) {
				// currentPage is left unchanged, so the next pull-up asks for the same page again.
				notebookListView.onRefreshComplete();
			}
		});
		request.startRequest();
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		// When there are no more pages, no request is sent. A Handler on this thread delivers a
		// message one second later, which ends the refresh indicator and shows the last-page
		// toast.
		if (hasMore == 0) {
			Handler handler = new Handler(){
				@Override
				public void handleMessage(Message msg) {
					super.handleMessage(msg);
					notebookListView.onRefreshComplete();
					ToastUtils.show(NoteBookActivity.this, "这就是最后一页！");
				}
			};
			handler.sendMessageDelayed(Message.obtain(),1000);
		}else{
			requesHttp();
		}
	}
}

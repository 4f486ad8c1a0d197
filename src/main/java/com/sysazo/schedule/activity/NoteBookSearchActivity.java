/*
 * Searches the notebook entries by keyword as the user types and shows the matches in a list that
 * loads page by page from the server. Every edit stores the text in keyWord, increments
 * searchGeneration, resets currentPage to 1 and clears notifies. Non-empty text then sends a
 * request, while empty text only disables paging and empties the list. requesHttp captures the
 * keyword and generation when it sends, and its success callback drops any reply whose captured
 * values no longer match, so only the latest edit fills the list. Pull-up paging then uses the
 * page and hasMore values that each accepted reply stores.
 */
package com.sysazo.schedule.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.sysazo.bjcourt1.R;
import com.sysazo.schedule.BaseRequest;
import com.sysazo.schedule.adapter.NoteBookListAdapter;
import com.sysazo.schedule.bean.NoteBookBean;
import com.sysazo.schedule.bean.NoteBookBean.NoteBookNotify;
import com.sysazo.schedule.cache.SharePreferencesCache;
import com.sysazo.schedule.request.NoteBookRequest;
import com.sysazo.schedule.util.Loger;
import com.sysazo.schedule.util.ToastUtils;

import java.util.ArrayList;

import org.apache.http.Header;
import org.json.JSONObject;

public class NoteBookSearchActivity extends Activity implements OnRefreshListener2<ListView> {
	private EditText et_keyWord;
	private TextView tv_cancel;
	private int hasMore;
	private String keyWord = "";
	/**
	 * Counts keyword edits, and each request remembers the count when it is sent. Typing "a",
	 * deleting it and typing "a" again moves the count from 1 to 3, so a late reply for the first
	 * "a" is dropped even though the keyword text matches.
	 */
	private int searchGeneration;
	private PullToRefreshListView notebookListView;
	private LinearLayout notebookLayout;
	private NoteBookListAdapter noteBookAdapter;
	/**
	 * Set to 1 on every edit and replaced by the server's page value after each accepted reply.
	 */
	private int currentPage = 1;
	private ArrayList<NoteBookNotify> notifies = new ArrayList<NoteBookBean.NoteBookNotify>();
	/**
	 * This class extends Activity directly, so it holds its own cache and Gson. The cache supplies
	 * the uid, court id and token for each request.
	 */
	private final SharePreferencesCache cache = new SharePreferencesCache();
	private final Gson gson = new Gson();
	private InputMethodManager imm;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_notebook_search);
		initView();
	}

	private void initView() {
		imm = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);  
		et_keyWord = (EditText) findViewById(R.id.et_keyWord);
		et_keyWord.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {}

			@Override
			public void afterTextChanged(Editable s) {
				keyWord = s.toString();
				// Incremented before either branch, so even clearing the text makes any reply
				// still in flight stale.
				searchGeneration++;
				if (TextUtils.isEmpty(keyWord)) {
					// Empty text sends no request. The list is emptied and paging is switched off
					// until a new keyword arrives.
					currentPage = 1;
					notebookListView.setMode(Mode.DISABLED);
					notifies.clear();
					// The adapter exists only after the first accepted reply, so it may still be
					// null here.
					if (noteBookAdapter != null) {
						noteBookAdapter.notifyDataSetChanged();
					}
				}else{
					currentPage = 1;
					// Clearing first makes the reply for this keyword start a fresh list instead
					// of appending to the previous keyword's matches.
					notifies.clear();
					requesHttp();
				}
			}
		});

		tv_cancel = (TextView) findViewById(R.id.tv_cancel);
		tv_cancel.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		notebookListView = (PullToRefreshListView)findViewById(R.id.notebookListView);
		notebookLayout = (LinearLayout) findViewById(R.id.notebookLayout);
		// The library shows notebookLayout in place of the list while the adapter has no rows.
		notebookListView.setEmptyView(notebookLayout);
		// Paging stays off until an accepted reply switches it to PULL_FROM_END.
		notebookListView.setMode(Mode.DISABLED);
		notebookListView.setOnRefreshListener(this);
		// A tap on the list widget hides the soft keyboard when the input method is active.
		notebookListView.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				//隐藏键盘
    			if(imm.isActive()){
    	            imm.hideSoftInputFromWindow(et_keyWord.getWindowToken(), 
    	  InputMethodManager.HIDE_NOT_ALWAYS);
    	        }
				
			}
		});
		notebookListView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> adapter, View arg1, int position,
					long id) {
				NoteBookNotify bean = (NoteBookNotify) adapter.getItemAtPosition(position);
				// Rows whose id is -1001 open nothing. Other rows pass the same extras as the
				// notebook list does.
				if(bean.id != -1001) {	
					Intent intent = new Intent();
					intent.setClass(NoteBookSearchActivity.this, ScheduleNotesDetailActivity.class);
					intent.putExtra("id", bean.id);
					intent.putExtra("type", IndexActivity.groupId == -1 ? 1 : 0);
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

	protected void requesHttp() {
		NoteBookRequest request = new NoteBookRequest(this);
		request.uid = cache.getUid(this);
		request.courtId = cache.getCourtId(this);
		request.token = cache.getToken(this);
		request.keyWord = keyWord;
		request.currentPage = currentPage;
		// Captured so the callback can tell whether the user has edited the keyword since this
		// request was sent.
		final String sentKeyWord = keyWord;
		final int sentGeneration = searchGeneration;
		request.setHttpCmdBack(new BaseRequest.HttpCmdBack() {

			@Override
			public void onSuccess(Header[] headers, JSONObject json) {
				Loger.e("------------------>", json.toString());
				// Ended before the staleness check, so the indicator also stops for replies that
				// are then dropped.
				notebookListView.onRefreshComplete();
				// a reply for an older edit of the keyword (typed on since) is not shown
				if (!sentKeyWord.equals(keyWord) || sentGeneration != searchGeneration) {
					return;
				}
				NoteBookBean noteBookBean = gson.fromJson(json.toString(), NoteBookBean.class);
				hasMore = noteBookBean.hasMore;//是否有更多
				currentPage = noteBookBean.currentPage;//当前第几页
				if(noteBookBean.notify != null) {					
					// A reply sets currentPage to the next page, so currentPage 2 with no entries
					// means page 1 matched nothing. In that case the empty layout shows and paging
					// is switched off.
					if(noteBookBean.notify.size() == 0 && currentPage == 2) {
						notebookLayout.setVisibility(View.VISIBLE);
						notebookListView.setMode(Mode.DISABLED);
					}else {
						notebookLayout.setVisibility(View.GONE);
						notebookListView.setMode(Mode.PULL_FROM_END);
					}
					// Appends to the list the adapter already holds. An edit clears it first, so
					// only the pages of one keyword build up.
					notifies.addAll(noteBookBean.notify);
					if(noteBookAdapter == null) {
						noteBookAdapter = new NoteBookListAdapter(NoteBookSearchActivity.this, notifies);
						notebookListView.setAdapter(noteBookAdapter);
					}else {
						noteBookAdapter.notifyDataSetChanged();
					}
				}
			}

			@Override
			public void onFailure(Header[] headers, byte[] responseBody,
					Throwable error) {
				notebookListView.onRefreshComplete();
			}
		});
		request.startRequestWithoutAnimation();
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		// When the last reply reported no more pages, no request is sent. The indicator ends and a
		// toast appears after one second.
		if (hasMore == 0) {
			Handler handler = new Handler(){
				@Override
				public void handleMessage(Message msg) {
					super.handleMessage(msg);
					notebookListView.onRefreshComplete();
					ToastUtils.show(NoteBookSearchActivity.this, "这就是最后一页！");
				}
			};
			handler.sendMessageDelayed(Message.obtain(),1000);
		}else{
			// The last response set currentPage to the server's next page.
			requesHttp();
		}
	}
}

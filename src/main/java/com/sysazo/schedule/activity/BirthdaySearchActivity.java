/*
 * Searches birthday entries by keyword as the user types and shows the matches in a
 * pull-to-refresh list. Each edit of the keyword field clears birdata and, when the text is
 * non-empty, calls requesHttp. The success callback of requesHttp flattens the nested reply into
 * birdata and hands that list to the adapter. Tapping a row opens BirthdayDetail with that entry
 * as the "data" extra. Pulling up at the list end either shows a last-page toast or advances
 * currentPage and requests again.
 */
package com.sysazo.schedule.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.sysazo.bjcourt1.R;
import com.sysazo.schedule.BaseRequest;
import com.sysazo.schedule.adapter.BirthdayListAdapter;
import com.sysazo.schedule.bean.BirthdayList;
import com.sysazo.schedule.cache.SharePreferencesCache;
import com.sysazo.schedule.request.BirthdayRequest;
import com.sysazo.schedule.util.ToastUtils;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * OnRefreshListener2 gives separate start and end callbacks; initView enables only PULL_FROM_END,
 * so onPullDownToRefresh is left empty.
 */
public class BirthdaySearchActivity extends Activity implements
		PullToRefreshBase.OnRefreshListener2<ListView> {

	private EditText et_keyWord;
	private TextView tv_cancel;

	private PullToRefreshListView birthdayListView;
	private LinearLayout birthdayLayout;

	private BirthdayListAdapter birthdayAdapter;

	private String keyWord = ""; // 搜索关键字

	private int currentPage = 1; // 请求数据的当前页数

	private int hasMore; // 为0时表示已是最后一页

	/**
	 * Collects the rows from every accepted reply for the current keyword; it is cleared on each
	 * edit and on cancel, so its rows belong to one keyword.
	 */
	private List<BirthdayList.Birthday> birdata = new ArrayList<BirthdayList.Birthday>(); // 服务器返回的data

	private final SharePreferencesCache cache = new SharePreferencesCache(); // 缓存

	private final Gson gson = new Gson();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_birthday_search);
		initView();
		initData();

	}

	private void initData() {

		// The adapter starts empty and only gets rows when a successful reply calls setList.
		birthdayAdapter = new BirthdayListAdapter(this);
		birthdayListView.setAdapter(birthdayAdapter);

	}

	private void initView() {
		et_keyWord = (EditText) findViewById(R.id.et_birkeyWord);
		et_keyWord.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// Old rows are dropped on every edit, before the empty check, so no rows from a
				// previous keyword are kept; an empty field sends no request.
				birdata.clear();
				keyWord = s.toString();
				if (keyWord.length() == 0) {
					return;
				} else {
					requesHttp();
				}

			}
		});

		tv_cancel = (TextView) findViewById(R.id.tv_cancel);
		tv_cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
				currentPage = 1;
				birdata.clear();
				requesHttp();
			}
		});

		birthdayListView = (PullToRefreshListView) findViewById(R.id.birthdayListView);
		birthdayLayout = (LinearLayout) findViewById(R.id.birthdayLayout);

		// The list shows birthdayLayout in place of its rows while the adapter reports no items.
		birthdayListView.setEmptyView(birthdayLayout);
		// Only dragging past the end of the list fires the refresh listener, which reaches
		// onPullUpToRefresh.
		birthdayListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		birthdayListView.setOnRefreshListener(this);

		birthdayListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				Intent intent = new Intent(BirthdaySearchActivity.this,
						BirthdayDetail.class);
				// The pull list's header counts in position, so the row comes from the list's own
				// adapter. The cast throws ClassCastException unless Birthday implements
				// Serializable.
				intent.putExtra("data", (Serializable) parent.getAdapter().getItem(position));
				startActivity(intent);
			}
		});

		// The two boolean arguments select the start (header) or end (footer) loading layout, so
		// each label set applies to one side only.
		ILoadingLayout startLabels = birthdayListView.getLoadingLayoutProxy(
				true, false);
		startLabels.setPullLabel("下拉刷新..."); // 刚下拉时，显示的提示
		startLabels.setRefreshingLabel("正在载入..."); // 刷新时
		startLabels.setReleaseLabel("放开刷新..."); // 下来达到一定距离时，显示的提示

		ILoadingLayout endLabels = birthdayListView
				.getLoadingLayoutProxy(false, true);
		endLabels.setPullLabel("上拉刷新..."); // 刚上拉时，显示的提示
		endLabels.setRefreshingLabel("正在载入..."); // 刷新时
		endLabels.setReleaseLabel("放开刷新..."); // 上拉达到一定距离时，显示的提示

	}

	protected void requesHttp() {
		final BirthdayRequest request = new BirthdayRequest(BirthdaySearchActivity.this);
		// parseInt throws NumberFormatException when the cached court id or uid is not a plain
		// integer string, for example when it is empty.
		request.courtId = Integer.parseInt(cache.getCourtId(this));
		request.uid = Integer.parseInt(cache.getUid(this));
		request.keyWord = keyWord;

		Date date = new Date();
		// The pattern formats today's date in the device's default time zone as a four-digit year,
		// two-digit month and two-digit day joined by dashes.
		SimpleDateFormat simple = new SimpleDateFormat("yyyy-MM-dd");
		String tablename = simple.format(date);
		request.checkDateStr = tablename;
		request.token = cache.getToken(this);
		request.type = 1;
		request.lastDateStr = "";
		request.setHttpCmdBack(new BaseRequest.HttpCmdBack() {

			@Override
			public void onSuccess(Header[] headers, JSONObject json) {
				System.out.println("成功=======" + json.toString());
				// A reply to an earlier keystroke's keyword is dropped, so overlapping requests
				// do not add their rows twice.
				if (!keyWord.equals(request.keyWord)) {
					return;
				}

				Gson gson = new Gson();
				BirthdayList.BirthdayContent jsondata = gson.fromJson(json.toString(),
						BirthdayList.BirthdayContent.class);
				if (jsondata != null) {
					List<BirthdayList.ScheudleBirList> data = jsondata.getScheudleList();
					if (data != null) {
						// Each schedule entry carries its own birthday list; entries whose list is
						// null are skipped, and the rest are appended in reply order, entry by
						// entry.
						for (int i = 0; i < data.size(); i++) {
							System.out.println("====>" + data.size());
							if (data.get(i).getBirthday() != null) {
								for (int j = 0; j < data.get(i).getBirthday()
										.size(); j++) {
									System.out.println("======循环");
									birdata.add(data.get(i).getBirthday().get(j));
								}
							}
						}

						// The adapter is refreshed only when the reply has a schedule list, so a
						// reply without one leaves the shown rows as they were.
						birthdayAdapter.setList(birdata);
						birthdayAdapter.notifyDataSetChanged();
					}

				} else {
					Toast.makeText(BirthdaySearchActivity.this, "请求无数据", Toast.LENGTH_LONG)
							.show();

				}

			}

			@Override
			public void onFailure(Header[] headers, byte[] responseBody,
					Throwable error) {
				System.out.println("失败=======");

			}
		});
		request.startRequestWithoutAnimation();

	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {

	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		if (hasMore == 0) {
			// The last-page branch runs the reset through a Handler one second later, so the
			// refreshing indicator shows before onRefreshComplete hides it and the toast appears.
			Handler handler = new Handler() {

				@Override
				public void handleMessage(Message msg) {
					super.handleMessage(msg);

					birthdayListView.onRefreshComplete();
					ToastUtils.show(BirthdaySearchActivity.this, "这就是最后一页！");
				}
			};

			handler.sendMessageDelayed(Message.obtain(), 1000);
		} else {
			// The page counter is advanced before the search is sent again with the current
			// keyword.
			currentPage++;
			requesHttp();
		}

	}

}

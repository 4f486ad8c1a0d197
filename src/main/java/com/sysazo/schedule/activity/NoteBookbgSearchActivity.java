/*
 * Searches schedule and birthday notes by keyword as the user types and lists them through a
 * NotepadListAdapter. Each non-empty edit hides notebooksLayout and sends a ScheduleNoteRequest.
 * Empty text clears the adapter and shows notebooksLayout again. A reply is used only if the
 * keyword it was sent for still matches: its grouped schedules and birthdays are flattened into
 * one list of NoteListItemBean, tagged by sign, which replaces the adapter's data. Tapping a row
 * opens a birthday detail screen for sign 2, and a schedule detail screen for other rows that have
 * an id and a site.
 */
package com.sysazo.schedule.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.sysazo.bjcourt1.R;
import com.sysazo.schedule.BaseRequests;
import com.sysazo.schedule.adapter.NoteBookListAdapter;
import com.sysazo.schedule.adapter.NotepadListAdapter;
import com.sysazo.schedule.bean.NoteBookBean.NoteBookNotify;
import com.sysazo.schedule.bean.NoteContentBean;
import com.sysazo.schedule.bean.NoteListBean;
import com.sysazo.schedule.bean.NoteListItemBean;
import com.sysazo.schedule.cache.SharePreferencesCache;
import com.sysazo.schedule.request.ScheduleNoteRequest;
import com.sysazo.schedule.util.TimeUtils;

import java.util.ArrayList;

import org.apache.http.Header;
import org.json.JSONObject;

public class NoteBookbgSearchActivity extends Activity {

	private EditText et_keyWord;
	private TextView tv_cancel;
	private LinearLayout notebooksLayout;
	private ListView note_list;
	private TextView note_text;
	private int hasMore;
	private ArrayList<NoteBookNotify> notifies;
	private String keyWord = "";
	private final SharePreferencesCache cache = new SharePreferencesCache();
	private final Gson gson = new Gson();
	private NoteBookListAdapter noteBookAdapter;
	private NotepadListAdapter teamlistadapter;
	/**
	 * Always 1 in this class. It is sent as the request type, and onSuccess acts only while it is
	 * 1.
	 */
	private int requestType = 1;// 区分请求的资源
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_notebookbg_search);
		// initData must run before the user types or taps, because the watcher and the item click
		// listener both use teamlistadapter, which initData creates.
		initView();
		initData();
	}
	protected void initData() {
		
		teamlistadapter = new NotepadListAdapter(this);
	}
	private void initView() {

		note_list = (ListView) findViewById(R.id.note_list);
		note_text=(TextView)findViewById(R.id.note_text);
		note_text.setText("暂无大记事");
		et_keyWord = (EditText) findViewById(R.id.et_keyWord);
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
				keyWord = s.toString();
				// Each non-empty edit sends a request, and each reply replaces the whole list, so
				// no paging state is kept.
				if (!keyWord.equals("")) {
					notebooksLayout.setVisibility(View.GONE);
					requesHttps(false);
				} else {
					// Empty text sends no request. The adapter is emptied and notebooksLayout is
					// shown instead.
					teamlistadapter.clearData();
					teamlistadapter.notifyDataSetChanged();
					notebooksLayout.setVisibility(View.VISIBLE);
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
		// Assigned after the watcher is registered. The watcher reads it only on a later text
		// change.
		notebooksLayout = (LinearLayout) findViewById(R.id.notebooksLayout);
		note_list.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// sign 2 marks rows that onSuccess built from birthday entries. Their birthday
				// fields and start time go to BirthdayDetailbg.
				if (teamlistadapter.getData().get(position).getSign() == 2) {
					Intent intent = new Intent(NoteBookbgSearchActivity.this,
							BirthdayDetailbg.class);
					intent.putExtra("birthday", teamlistadapter.getData().get(position)
									.getBirthday());
					intent.putExtra(
							"birthdayLunarText",
							teamlistadapter.getData().get(position)
									.getBirthdayLunarText());
					intent.putExtra("birthdayName", teamlistadapter.getData().get(position)
									.getBirthdayName());
					intent.putExtra("startTime", ((NoteListItemBean) teamlistadapter.getData().get(position))
							.getStartTime());
					startActivity(intent);
				} else {// 不是生日类
					// A row with a null id or a null site opens nothing.
					if (teamlistadapter.getData()
							.get(position).getId() == null) {
					} else {
						if (teamlistadapter.getData().get(position)
								.getSite() == null) {

						} else {
							if (teamlistadapter.getData()
									.get(position).getId() == null) {
							} else {
								Intent intent = new Intent();
								// 新增日程详情
								intent.setClass(
										NoteBookbgSearchActivity.this,
										ScheduleWorkDetailActivity.class);
								// The id is stored as text and parsed here, so a non-numeric id
								// throws NumberFormatException.
								intent.putExtra(
										"id",
										Integer.parseInt(teamlistadapter.getData()
												.get(position).getId()));
								intent.putExtra("type", 1);

								startActivity(intent);

							}
						}
					}
				}

			}
		});

	}

	/**
	 * 请求网络获取大记事
	 * 
	 * @param showLoading
	 */
	protected void requesHttps(boolean showLoading) {
		ScheduleNoteRequest request = new ScheduleNoteRequest(this);
		request.uid = cache.getUid(this);
		request.courtId = cache.getCourtId(this);
		request.type = requestType;
		request.keyWord = keyWord;
		// Captured so onSuccess can drop a reply once the user has typed a different keyword.
		final String requestKeyWord = keyWord;
		// The date sent is today's date in yyyy-MM-dd form.
		request.checkDateStr = TimeUtils.getCurrentTime("yyyy-MM-dd");// 选定的时间
		request.lastDateStr = "";// 上一条的记录的时间
		request.token = cache.getToken(this);
		
		request.setHttpCmdBack(new BaseRequests.HttpCmdBack() {

			private ArrayList<NoteListBean> scheudleList;

			@Override
			public void onSuccess(Header[] headers, JSONObject json) {
				// A reply for an older keyword is ignored. onFailure does nothing, so after an
				// error the list keeps its previous rows.
				if (requestType == 1 && requestKeyWord.equals(keyWord)) {

					NoteContentBean fromJson = gson.fromJson(json.toString(),NoteContentBean.class);
					// 拿到所有list
					scheudleList = fromJson.getScheudleList();
					// 定义一个装载所有最终数据的 list
					ArrayList<NoteListItemBean> arrayList = new ArrayList<NoteListItemBean>();
					// Flattens the groups in server order, with each group's schedules before its
					// birthdays. A group with two schedules and one birthday adds s1 (sign 1), s2
					// (sign 1), then b1 (sign 2).
					for (int i = 0; i < scheudleList.size(); i++) {// 便利
						for (int j = 0; j < scheudleList.get(i).getSchedule().size(); j++) {
							// 得到每一条
								String notes = gson.toJson(scheudleList.get(i)
										.getSchedule().get(j));
								NoteListItemBean noteListItemBeans = gson
										.fromJson(notes, NoteListItemBean.class);
								noteListItemBeans.setSign(1);
								// 添加
								arrayList.add(noteListItemBeans);
						}
						for (int j = 0; j < scheudleList.get(i)
								.getNoteBirthday().size(); j++) {
							String birt = gson.toJson(scheudleList.get(i)
									.getNoteBirthday().get(j));// 返回json数据
							NoteListItemBean noteListItemBeans = gson.fromJson(birt,
									NoteListItemBean.class);// 返回的对象item
							noteListItemBeans.setSign(2);
							arrayList.add(noteListItemBeans);
						}
					}
					// The old rows are dropped before the new ones are added, and the adapter is
					// set on the list again on each reply.
					teamlistadapter.clearData();
					teamlistadapter.addAllData(arrayList);
					note_list.setAdapter(teamlistadapter);
				
				}
			}

			@Override
			public void onFailure(Header[] headers, byte[] responseBody,
					Throwable error) {
			}
		});
		// The text watcher always passes false, so its searches go through
		// startRequestWithoutAnimation.
		if (showLoading) {
			request.startRequest();
		} else {
			request.startRequestWithoutAnimation();
		}
		
	}

}

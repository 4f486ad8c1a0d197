/*
 * Shows today's notes list. onCreate hides the save and add buttons, creates the adapter, then
 * sends one ScheduleNoteRequest without the loading animation. The response's days are flattened
 * into NoteListItemBean rows, with schedule entries marked sign 1 and birthdays marked sign 2. The
 * list's click handler uses that sign to choose between the birthday detail screen and the
 * schedule detail screen. Tapping the search frame opens the search screen.
 */
package com.sysazo.schedule.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.sysazo.bjcourt1.R;
import com.sysazo.schedule.BaseActivity;
import com.sysazo.schedule.BaseRequests;
import com.sysazo.schedule.adapter.NotepadListAdapter;
import com.sysazo.schedule.bean.NoteContentBean;
import com.sysazo.schedule.bean.NoteListBean;
import com.sysazo.schedule.bean.NoteListItemBean;
import com.sysazo.schedule.request.ScheduleNoteRequest;
import com.sysazo.schedule.util.TimeUtils;

import java.util.ArrayList;

import org.apache.http.Header;
import org.json.JSONObject;

public class ScheduleNotepadActivity extends BaseActivity {
	private ListView note_list;
	private NotepadListAdapter teamlistadapter;// 填充数据

	private ImageView save_tview;
	private ImageView schedule_add_tview;

	private FrameLayout et_search;

	private TextView seach_texts;// 搜索内容
	private String schText;// 搜索标题
	/**
	 * Set to 1 and not changed in this class. Only type 1 responses are parsed, so any other value
	 * would send the request but ignore the reply.
	 */
	private int requestType=1;//请求类型
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.schedule_notepad);
		initHeader("返回", "大记事", "");
		initView();
		initData();
		requesHttps(false);
	}

	@Override
	protected void initView() {
		schedule_add_tview = (ImageView) findViewById(R.id.schedule_add_tview);
		save_tview = (ImageView) findViewById(R.id.save_tview);
		save_tview.setVisibility(View.GONE);
		schedule_add_tview.setVisibility(View.GONE);
		
		note_list = (ListView) findViewById(R.id.note_list);
		note_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// Rows are looked up by position in the adapter's data. That matches the list
				// order because the adapter is attached only after its data is added.
				if(teamlistadapter.getData().get(arg2).getSign()==2){//生日详情
					Intent intent=new Intent(ScheduleNotepadActivity.this,BirthdayDetailbg.class);
					intent.putExtra("birthday", teamlistadapter.getData().get(arg2).getBirthday());
					intent.putExtra("birthdayLunarText", teamlistadapter.getData().get(arg2).getBirthdayLunarText());
					intent.putExtra("birthdayName", teamlistadapter.getData().get(arg2).getBirthdayName());
					intent.putExtra("startTime", teamlistadapter.getData().get(arg2).getStartTime());
					startActivity(intent);
				}else if(teamlistadapter.getData().get(arg2).getId()!=null&&teamlistadapter.getData().get(arg2).getSite()!=null&&teamlistadapter.getData().get(arg2).getId()!=null){//日程详情
					Intent intent = new Intent();
					intent.setClass(ScheduleNotepadActivity.this, ScheduleWorkDetailActivity.class);
					intent.putExtra("id",
							Integer.parseInt(teamlistadapter.getData().get(arg2).getId()));
					intent.putExtra("type", 1);
					startActivity(intent);
				}
			}
		});
		et_search = (FrameLayout) findViewById(R.id.fl_search);
		et_search.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent=new Intent(ScheduleNotepadActivity.this, NoteBookbgSearchActivity.class);
				startActivity(intent);
			}
		});
	}

	@Override
	protected void initData() {
		// The adapter is created before any request so that the response callback can fill it.
		teamlistadapter = new NotepadListAdapter(this);
	}

	@Override

	protected void requesHttp() {

	}

	/**
	 * Days from the last type 1 response, kept so the callback can flatten them.
	 */
	private ArrayList<NoteListBean> scheudleList;

	protected void requesHttps(boolean showLoading) {
		ScheduleNoteRequest request = new ScheduleNoteRequest(this);
		// User, court and token come from the cached login. checkDateStr is today's date in
		// yyyy-MM-dd, and the keyword and last date are sent empty.
		request.uid = cache.getUid(this);
		request.courtId = cache.getCourtId(this);
		request.type = requestType;
		request.keyWord = "";
		request.checkDateStr = TimeUtils.getCurrentTime("yyyy-MM-dd");;
		request.lastDateStr = "";
		request.token = cache.getToken(this);
		request.setHttpCmdBack(new BaseRequests.HttpCmdBack() {
			@Override
			public void onSuccess(Header[] headers, JSONObject json) {
				System.out.println(json.toString()+"++");
				if (requestType==1) {
					NoteContentBean fromJson = gson.fromJson(json.toString(), NoteContentBean.class);
					scheudleList = fromJson.getScheudleList();
					ArrayList<NoteListItemBean> arrayList=new ArrayList<NoteListItemBean>();
					// Each day contributes its schedule entries first and then its birthdays. For
					// example, day 1 with schedules [s1, s2] and birthdays [b1] gives rows s1, s2,
					// b1 before the next day. Entries are converted by serializing to JSON and
					// parsing back as NoteListItemBean, which carries over fields with matching
					// names.
					for (int a = 0; a < scheudleList.size(); a++) {
						for(int b=0;b<scheudleList.get(a).getSchedule().size();b++){
							String notes = gson.toJson(scheudleList.get(a).getSchedule().get(b));
							NoteListItemBean noteListItemBeans = gson.fromJson(notes, NoteListItemBean.class);
							noteListItemBeans.setSign(1);
							arrayList.add(noteListItemBeans);
						}
						for(int b=0;b<scheudleList.get(a).getNoteBirthday().size();b++){
								String birt = gson.toJson(scheudleList.get(a).getNoteBirthday().get(b));
								System.out.println(birt+"}}}");
								NoteListItemBean noteListItemBeans = gson.fromJson(birt, NoteListItemBean.class);
								noteListItemBeans.setSign(2);
								arrayList.add(noteListItemBeans);
						}
						
					}
					System.out.println(arrayList.size()+"++++++++++++");
					// Data is added before setAdapter attaches the adapter to the list.
					teamlistadapter.addAllData(arrayList);
					
					note_list.setAdapter(teamlistadapter);
				}
			}

			// Failures are ignored and leave the list as it was.
			@Override
			public void onFailure(Header[] headers, byte[] responseBody,
					Throwable error) {
			}
		});
		// showLoading chooses between startRequest and the variant without the loading animation;
		// onCreate passes false.
		if(showLoading){
			request.startRequest();
		}else{
			request.startRequestWithoutAnimation();
		}
	}

}

/*
 * Screen for adding a schedule entry. It builds one tab per subscribed schedule category, three or
 * four tabs with the birthday form last, and seeds every form with a start of now and an end one
 * hour later. On save it asks the server for schedules that overlap the chosen range before
 * letting the current form save itself. The category list comes from cache first and is refreshed
 * by a background request; two more requests load addresses and dictionaries into cache. Forms
 * report a schedule id and attachment list through upLoadFile, and those files are uploaded one at
 * a time behind a progress dialog before the screen closes.
 */
package com.sysazo.schedule.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.sysazo.bjcourt.util.ScreenUtil;
import com.sysazo.bjcourt.widget.indicator.TabPageIndicator;
import com.sysazo.bjcourt1.R;
import com.sysazo.schedule.BaseFragmentActivity;
import com.sysazo.schedule.BaseRequest;
import com.sysazo.schedule.adapter.HistoryScheduleListAdapter;
import com.sysazo.schedule.adapter.ScheduleTypeFragmentAdapter;
import com.sysazo.schedule.bean.ApproveAttachFileBean;
import com.sysazo.schedule.bean.HistoryAddressBean;
import com.sysazo.schedule.bean.IntentForResultDictBean;
import com.sysazo.schedule.bean.ScheduleDictBean;
import com.sysazo.schedule.bean.ScheduleFieldBean;
import com.sysazo.schedule.bean.SubscirbeBean;
import com.sysazo.schedule.fragment.BaseFragment;
import com.sysazo.schedule.fragment.ScheduleAddBirthdayFragment;
import com.sysazo.schedule.fragment.ScheduleIndexFragment;
import com.sysazo.schedule.fragment.ScheduleLeaderFragment;
import com.sysazo.schedule.fragment.SchedulePersonalFragment;
import com.sysazo.schedule.fragment.ScheduleWorkFragment;
import com.sysazo.schedule.request.GetDateFieldScheduleListRequest;
import com.sysazo.schedule.request.HistoryAddressRequest;
import com.sysazo.schedule.request.NotesFileUpLoadRequest;
import com.sysazo.schedule.request.ScheduleInitRequest;
import com.sysazo.schedule.request.SubscribeRequest;
import com.sysazo.schedule.util.Loger;
import com.sysazo.schedule.util.ToastUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.joda.time.LocalDate;
import org.joda.time.LocalDateTime;
import org.joda.time.LocalTime;
import org.json.JSONObject;

/**
 * Listens to its own pager for page changes and to the work, personal and leader forms for
 * attachment uploads.
 */
public class ScheduleNewAddActivity extends BaseFragmentActivity implements ViewPager.OnPageChangeListener,BaseFragment.FileUpLoadListener {
	
	private ViewPager viewpager;
	private TabPageIndicator tabBar;
	private ScheduleTypeFragmentAdapter adapter;
	private ScreenUtil screenUtils;
	
	public static final String SCHEDULE_TYPE = "scheduleType";
	public static final String SCHEDULE_TYPE_BIRTHDAY = "birthday";
	
	
	/**
	 * Tab pages in display order. The same list object is handed to the adapter in initView while
	 * still empty, and refreshView fills it later.
	 */
	private List<BaseFragment> fragments = new ArrayList<BaseFragment>();
	/**
	 * The four forms are created once with the activity and the same instances serve both the
	 * three-tab and four-tab layouts, so code can reach a form directly instead of going through
	 * the adapter.
	 */
	private final ScheduleWorkFragment workFragment = new ScheduleWorkFragment();
	private final SchedulePersonalFragment personalFragment = new SchedulePersonalFragment();
	private final ScheduleLeaderFragment leaderFragment = new ScheduleLeaderFragment();
	private final ScheduleAddBirthdayFragment birthdayFragment = new ScheduleAddBirthdayFragment();

	public static String START_TIME="start_time";
	public static String END_TIME="end_time";
	
	private String startDate = "";
	private SubscirbeBean subscirbeBean = null;
	private ScheduleDictBean dictBean = null;
	private HistoryAddressBean historyAddressBean = null;
	private ListView filedScheduleListView = null;
	private HistoryScheduleListAdapter fieldAdaper = null;
	private TextView fieldHeadView = null;
	private Dialog hisScheduleDialog = null;
	/**
	 * 19, the length of a date-time with seconds; onClick compares against it to decide whether to
	 * cut a value down to targetLength.
	 */
	private int length = "yyyy-MM-dd HH:mm:ss".length();
	/**
	 * 16, the same value without its trailing ":ss".
	 */
	private int targetLength= "yyyy-MM-dd HH:mm".length();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_new_add);
		initHeader("取消", "日程添加", "");
		screenUtils = new  ScreenUtil(this);
		// initView must run before initData, because refreshView, reached from initData, calls the
		// adapter and tab bar that initView creates.
		initView();
		initData();
		// Both dialogs are built before the requests start, since the conflict and upload paths
		// use them without creating them.
		initFiledScheduleDialog();
		initDialog();
		// These three requests run in the background and their callbacks may arrive in any order;
		// each one only updates cache or UI when it lands.
		requesHttp();
		getAddressRequest();
		getInitRequest();
	}
	
	@Override
	@SuppressLint("NewApi")
	protected void initView() {
		findViewById(R.id.save_tview).setOnClickListener(this);
		
		viewpager = (ViewPager)findViewById(R.id.viewpager);
		// A limit of 4 keeps every tab's fragment alive while the user moves between pages, so
		// values typed into one form are not lost by swiping to another.
		viewpager.setOffscreenPageLimit(4);
		tabBar = (TabPageIndicator)findViewById(R.id.tab_bar);
		tabBar.setOnPageChangeListener(this);
		// setBackground needs API 16, which is why NewApi is suppressed on this method.
		tabBar.setBackground(null);
		FragmentManager fragmentManager = getSupportFragmentManager();
		// The adapter shares the fragments list, which is still empty here; tabs appear once
		// refreshView fills it.
		adapter = new ScheduleTypeFragmentAdapter(fragmentManager, fragments);
		viewpager.setAdapter(adapter);
		tabBar.setViewPager(viewpager);
		tabBar.setCurrentItem(0);
		viewpager.setCurrentItem(0);
	}

	@Override
	protected void initData() {
		// Null when the caller passes no start date; otherwise LocalDate.parse reads it as an ISO
		// date.
		startDate = getIntent().getStringExtra("startDate");
		// Category list cached by an earlier run. Gson returns null for a null string, in which
		// case refreshView builds no tabs and the subscription request builds them instead.
		String json = cache.getScheduleType(this);
		subscirbeBean = gson.fromJson(json, SubscirbeBean.class);
		refreshView();
		
		// The date comes from the intent and the time from the clock, with the end set one hour
		// later. The end is computed as a date-time, so a 23:30 start on that date gives an end of
		// 00:30 on the next day.
		if(startDate != null && !startDate.isEmpty()) {
			LocalDate localDate = LocalDate.parse(startDate);
			LocalTime localTime = LocalTime.now();
			
			// Both values carry seconds (19 characters), which onClick later trims to minutes
			// before querying.
			String targetStartDate = localDate.toString("yyyy-MM-dd") +" "+ localTime.toString("HH:mm:ss");
			String targetendDate = localDate.toLocalDateTime(localTime).plusHours(1).toString("yyyy-MM-dd HH:mm:ss");
			workFragment.setDateTime(targetStartDate, targetendDate);
			personalFragment.setDateTime(targetStartDate, targetendDate);
			leaderFragment.setDateTime(targetStartDate, targetendDate);
			birthdayFragment.setDateTime(targetStartDate, targetendDate);
			Loger.e("shit", targetStartDate +"  "+targetendDate);
		}else {
			LocalDateTime localDate = LocalDateTime.now();
			
			String tarStartDate = localDate.toString("yyyy-MM-dd HH:mm:ss");
			String tarendDate = localDate.plusHours(1).toString("yyyy-MM-dd HH:mm:ss");
			workFragment.setDateTime(tarStartDate, tarendDate);
			personalFragment.setDateTime(tarStartDate, tarendDate);
			leaderFragment.setDateTime(tarStartDate, tarendDate);
			birthdayFragment.setDateTime(tarStartDate, tarendDate);
			Loger.e("shit", tarStartDate +"  "+tarendDate);
		}
		// Only the three regular forms report attachments back through upLoadFile; the birthday
		// form is not registered.
		workFragment.setFileUpLoadListener(this);
		personalFragment.setFileUpLoadListener(this);
		leaderFragment.setFileUpLoadListener(this);
	}

	
	
	@Override
	public void onPageScrollStateChanged(int arg0) {
		
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
		
	}

	@Override
	public void onPageSelected(int index) {
		// Keeps the indicator in step when the page changes by swiping.
		tabBar.setCurrentItem(index);
	}
	
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Results go to the fragment on the page shown now, which is the one that launched the
		// request as long as the page was not changed in the meantime.
		adapter.getItem(viewpager.getCurrentItem()).onActivityResult(requestCode, resultCode, data);
	}
	
	@Override
	public void onClick(View v) {
		super.onClick(v);
		if(v.getId() == R.id.save_tview){
			// Clears the static ScheduleIndexFragment.isLock flag before any save path runs; the
			// conflict dialog's confirm button clears it again.
			ScheduleIndexFragment.isLock = false;

			// Tabs 0 to 2 first ask the server for schedules already in the chosen range. They
			// save only when none are found or when the user confirms in the conflict dialog. Tab
			// 3 saves at once, without that query. With three tabs the third is the birthday tab.
			switch (adapter.getItem(viewpager.getCurrentItem()) == birthdayFragment ? 3 : viewpager.getCurrentItem()) {
			case 0:
				String uid = cache.getUid(this);
				String tempStartDateTime = workFragment.getStartDateTime();
				String tempEndDateTime = workFragment.getEndDateTime();
				try {
					// sdf reads only the leading yyyy-MM-dd HH:mm, so values with or without
					// seconds compare by minute, and equal times pass. If parsing fails, the stack
					// trace is printed and the query goes ahead unchecked.
					if (sdf.parse(tempEndDateTime).before(sdf.parse(tempStartDateTime))) {
						Toast.makeText(this, "结束时间小于开始时间！", Toast.LENGTH_SHORT).show();
						return;
					}
				} catch (ParseException e) {
					e.printStackTrace();
				}
				// Seconds are trimmed for the query: a 19-character value ending in ":45" loses
				// those three characters and becomes 16 long, while a value already 16 long is
				// left alone.
				if(tempStartDateTime.length() == length) {
					tempStartDateTime = tempStartDateTime.substring(0, targetLength);
				}
				if(tempEndDateTime.length() == length) {
					tempEndDateTime = tempEndDateTime.substring(0, targetLength);
				}
				String mark = "您在 " + tempStartDateTime +"至"+ tempEndDateTime + "之间";
				// Saving waits for the reply to this query; see requestDateFieldScheduleList.
				requestDateFieldScheduleList(uid, tempStartDateTime, tempEndDateTime,mark);
				break;
			case 1:
				uid = cache.getUid(this);
				tempStartDateTime = personalFragment.getStartDateTime();
				tempEndDateTime = personalFragment.getEndDateTime();
				try {
					if (sdf.parse(tempEndDateTime).before(sdf.parse(tempStartDateTime))) {
						Toast.makeText(this, "结束时间小于开始时间！", Toast.LENGTH_SHORT).show();
						return;
					}
				} catch (ParseException e) {
					e.printStackTrace();
				}
				if(tempStartDateTime.length() == length) {
					tempStartDateTime = tempStartDateTime.substring(0, targetLength);
				}
				if(tempEndDateTime.length() == length) {
					tempEndDateTime = tempEndDateTime.substring(0, targetLength);
				}
				mark = "您在 " + tempStartDateTime +"至"+ tempEndDateTime + "之间";
				requestDateFieldScheduleList(uid, tempStartDateTime,tempEndDateTime,mark);
				break;
			case 2:
				// The leader form needs at least one participant; with none, nothing is queried or
				// saved.
				if(leaderFragment.getUidDatas().isEmpty()){
					ToastUtils.show(this, "请添加参与人");
				}else {
					uid = cache.getUid(this);
					tempStartDateTime = leaderFragment.getStartDateTime();
					tempEndDateTime = leaderFragment.getEndDateTime();
					try {
						if (sdf.parse(tempEndDateTime).before(sdf.parse(tempStartDateTime))) {
							Toast.makeText(this, "结束时间小于开始时间！", Toast.LENGTH_SHORT).show();
							return;
						}
					} catch (ParseException e) {
						e.printStackTrace();
					}
					if(tempStartDateTime.length() == length) {
						tempStartDateTime = tempStartDateTime.substring(0, targetLength);
					}
					if(tempEndDateTime.length() == length) {
						tempEndDateTime = tempEndDateTime.substring(0, targetLength);
					}
					mark = "您在 " + tempStartDateTime +"至"+ tempEndDateTime + "之间";
					requestDateFieldScheduleList(uid, tempStartDateTime,tempEndDateTime,mark);
				}
				break;
			case 3:
				// Birthday entries skip the overlap query and save directly.
				birthdayFragment.save();
				break;
			}
		} else if (v.getId() == R.id.continue_add_tview) {

		} else if (v.getId() == R.id.cancel_tview) {
			// cancel_tview closes the conflict dialog if it is open.
			if (hisScheduleDialog != null && hisScheduleDialog.isShowing()) {
				hisScheduleDialog.dismiss();
			}
		}
		
	}

	@Override
	protected void requesHttp() {
		SubscribeRequest request = new SubscribeRequest(this);
		request.uid = cache.getUid(this);
		request.token = cache.getToken(this);
		request.setHttpCmdBack(new BaseRequest.HttpCmdBack() {

			@Override
			public void onSuccess(Header[] headers, JSONObject json) {
				String jonString = json.toString();
				subscirbeBean = gson.fromJson(jonString, SubscirbeBean.class);
				// The cache is checked before it is overwritten below. When it was empty, initData
				// built no tabs and this response must build them. When it held data, tabs already
				// exist and the new list only goes to cache for the next visit.
				if(cache.getScheduleType(ScheduleNewAddActivity.this) == null || cache.getScheduleType(ScheduleNewAddActivity.this).isEmpty()) {
					refreshView();
				}
				if(subscirbeBean != null)
					cache.setScheduleType(ScheduleNewAddActivity.this, gson.toJson(subscirbeBean));
			}

			@Override
			public void onFailure(Header[] headers, byte[] responseBody, Throwable error) {

			}
		});
		request.startRequestWithoutAnimation();
	}
	
	/**
	 * Loads the user's earlier addresses; the result is only written to cache.
	 */
	public void getAddressRequest(){
		HistoryAddressRequest request = new HistoryAddressRequest(this);
		request.uid = cache.getUid(this);
		request.token = cache.getToken(this);
		request.setHttpCmdBack(new BaseRequest.HttpCmdBack() {
			
			@Override
			public void onSuccess(Header[] headers, JSONObject json) {
				historyAddressBean = gson.fromJson(json.toString(),
						HistoryAddressBean.class);
				if(historyAddressBean!=null){
					cache.setHistoryAddress(ScheduleNewAddActivity.this, gson.toJson(historyAddressBean));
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
	
	public void getInitRequest() {
		ScheduleInitRequest request = new ScheduleInitRequest(this);
		request.courtId = cache.getCourtId(this);
		request.uid = cache.getUid(this);
		request.token = cache.getToken(this);
		System.out.println("1111111===================");
		request.setHttpCmdBack(new BaseRequest.HttpCmdBack() {

			@Override
			public void onSuccess(Header[] headers, JSONObject json) {
				System.out.println("-----------------------" + json.toString());
				dictBean = gson.fromJson(json.toString(),
						ScheduleDictBean.class);
				// The raw response is cached here. Below, the parsed bean is cached again in
				// re-serialized form, along with two times that each get ":00" appended.
				cache.setScheduleInit(ScheduleNewAddActivity.this,
						json.toString());
				System.out.println("-----------------------" + json.toString());
				List<ScheduleDictBean.ScheduleDictItem> repeatTypeList = dictBean.repeatTypeList;
				if (dictBean != null) {
					cache.setScheduleBaseData(ScheduleNewAddActivity.this,
							gson.toJson(dictBean));
					cache.setBirthdayTime(ScheduleNewAddActivity.this,
							dictBean.brithdayStartTime + ":00");
					cache.setWholeTime(ScheduleNewAddActivity.this,
							dictBean.wholeTime + ":00");
				}
				// The three lists are copied into new lists on the static
				// IntentForResultDictBean.dictBean, replacing whatever an earlier response put
				// there.
				IntentForResultDictBean.dictBean.rangTypeList = new ArrayList<>();
				IntentForResultDictBean.dictBean.rangTypeList
						.addAll(dictBean.rangTypeList);

				IntentForResultDictBean.dictBean.remindTypeList = new ArrayList<>();
				IntentForResultDictBean.dictBean.remindTypeList
						.addAll(dictBean.remindTypeList);

				IntentForResultDictBean.dictBean.repeatTypeList = new ArrayList<>();
				IntentForResultDictBean.dictBean.repeatTypeList
						.addAll(dictBean.repeatTypeList);
				// Pager and indicator are redrawn after the dictionary lists change.
				adapter.notifyDataSetChanged();
				tabBar.notifyDataSetChanged();
			}

			@Override
			public void onFailure(Header[] headers, byte[] responseBody,
					Throwable error) {
				System.out.println("++++++++++++++++网络请求失败++");
			}
		});
		request.startRequestWithoutAnimation();
	}

	/**
	 * Builds tabs from subscirbeBean.dicSubsSchedules. With more than three entries, entries 0 to
	 * 3 give titles to the work, personal, leader and birthday tabs. Otherwise entries 0 to 2 give
	 * titles to work, personal and birthday, and no leader tab appears. Each title goes into a
	 * "title" argument, while sub type and tags are set only on the regular forms and never on the
	 * birthday form. Fragments are appended to the list rather than replacing it.
	 */
	public void refreshView() {
		if(subscirbeBean != null && subscirbeBean.dicSubsSchedules != null && subscirbeBean.dicSubsSchedules.size() > 0) {
			if(subscirbeBean.dicSubsSchedules.size() > 3) {
				Bundle bundle = new Bundle();
				bundle.putString("title", subscirbeBean.dicSubsSchedules.get(0).itemName);
				workFragment.setArguments(bundle);
				workFragment.setScheduleSubType(subscirbeBean.dicSubsSchedules.get(0).scheduleSubType);
				workFragment.scheuleTags = subscirbeBean.dicSubsSchedules.get(0).dicSubsSchedule;

				Bundle bundle1 = new Bundle();
				bundle1.putString("title", subscirbeBean.dicSubsSchedules.get(1).itemName);
				personalFragment.setArguments(bundle1);
				personalFragment.setScheduleSubType(subscirbeBean.dicSubsSchedules.get(1).scheduleSubType);
				personalFragment.scheuleTags = subscirbeBean.dicSubsSchedules.get(1).dicSubsSchedule;

				Bundle bundle2 = new Bundle();
				bundle2.putString("title", subscirbeBean.dicSubsSchedules.get(2).itemName);
				leaderFragment.setArguments(bundle2);
				leaderFragment.setScheduleSubType(subscirbeBean.dicSubsSchedules.get(2).scheduleSubType);
				leaderFragment.scheuleTags = subscirbeBean.dicSubsSchedules.get(2).dicSubsSchedule;

				Bundle bundle3 = new Bundle();
				bundle3.putString("title", subscirbeBean.dicSubsSchedules.get(3).itemName);
				birthdayFragment.setArguments(bundle3);


				fragments.add(workFragment);
				fragments.add(personalFragment);
				fragments.add(leaderFragment);
				fragments.add(birthdayFragment);

				// Arguments are set before the fragments are handed to the adapter, because
				// Android rejects setArguments on a fragment that is already added.
				adapter.refreshFragments(fragments);
				tabBar.notifyDataSetChanged();
			}else {
				Bundle bundle = new Bundle();
				bundle.putString("title", subscirbeBean.dicSubsSchedules.get(0).itemName);
				workFragment.setArguments(bundle);
				workFragment.setScheduleSubType(subscirbeBean.dicSubsSchedules.get(0).scheduleSubType);
				workFragment.scheuleTags = subscirbeBean.dicSubsSchedules.get(0).dicSubsSchedule;

				Bundle bundle1 = new Bundle();
				bundle1.putString("title", subscirbeBean.dicSubsSchedules.get(1).itemName);
				personalFragment.setArguments(bundle1);
				personalFragment.setScheduleSubType(subscirbeBean.dicSubsSchedules.get(1).scheduleSubType);
				personalFragment.scheuleTags = subscirbeBean.dicSubsSchedules.get(1).dicSubsSchedule;

				Bundle bundle2 = new Bundle();
				bundle2.putString("title", subscirbeBean.dicSubsSchedules.get(2).itemName);
				birthdayFragment.setArguments(bundle2);


				fragments.add(workFragment);
				fragments.add(personalFragment);
				fragments.add(birthdayFragment);

				adapter.refreshFragments(fragments);
				tabBar.notifyDataSetChanged();
			}
		}
	}
	
	/**
	 * Asks the server for the user's non-whole-day schedules between the two times. If any exist,
	 * the range and their list fill the conflict dialog, which is shown so the user can choose
	 * whether to save. If none exist, or the reply parses to null, the current tab's form saves at
	 * once.
	 */
	public void requestDateFieldScheduleList(String uid, String startDateTime,String endDateTime,final String mark) {
		final GetDateFieldScheduleListRequest request = new GetDateFieldScheduleListRequest(this);
		request.courtId = cache.getCourtId(this);
		request.isWholeDay = "0";
		request.uid = uid;
		request.startTime = startDateTime;
		request.endTime = endDateTime;
		request.token = cache.getToken(this);
		request.setHttpCmdBack(new BaseRequest.HttpCmdBack() {

			@Override
			public void onSuccess(Header[] headers, JSONObject json) {
				ScheduleFieldBean bean = gson.fromJson(json.toString(), ScheduleFieldBean.class);
				if (bean != null && bean.num > 0) {
					fieldHeadView.setText("您在 " + request.startTime + " - " + request.endTime);
					fieldAdaper.setRefresh(bean.schedules);
					if (hisScheduleDialog != null && !hisScheduleDialog.isShowing()) {
						hisScheduleDialog.show();
					}
				} else  {
					// Uses the raw page index: 0 work, 1 personal, 2 leader. onClick sends
					// birthday pages straight to save, so an index 2 that reaches this query is
					// the leader page of the four-tab layout, provided the page was not changed
					// while the request ran.
					switch (viewpager.getCurrentItem()) {
					case 0:
						workFragment.save();
						break;
					case 1:
						personalFragment.save();
						break;
					case 2:
						leaderFragment.save();
						break;
					}

				}
			}

			@Override
			public void onFailure(Header[] headers, byte[] responseBody, Throwable error) {
				// On failure nothing is saved; the user has to tap save again.
				ToastUtils.show(ScheduleNewAddActivity.this, "网络请求失败，请重试");
			}
		});
		request.startRequest();
	}
	
	/**
	 * Builds the overlap dialog once; each query reply refills its header and list instead of
	 * creating a new dialog.
	 */
	private void initFiledScheduleDialog(){
		hisScheduleDialog = new Dialog(this);
		hisScheduleDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		hisScheduleDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
		View tempView = LinearLayout.inflate(this, R.layout.schedule_list_new, null);
		filedScheduleListView = (ListView) tempView.findViewById(R.id.schedule_listView);
		fieldHeadView = (TextView) tempView.findViewById(R.id.header_mark_tview);
		fieldAdaper = new HistoryScheduleListAdapter(this, null);
		filedScheduleListView.setAdapter(fieldAdaper);
		tempView.findViewById(R.id.conflict_ok).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				ScheduleIndexFragment.isLock = false;
				if (hisScheduleDialog != null && hisScheduleDialog.isShowing()) {
					hisScheduleDialog.dismiss();
				}
				// Confirming saves the form on the page shown now, chosen by raw index; case 3 is
				// the birthday page of the four-tab layout.
				switch (viewpager.getCurrentItem()) {
					case 0:
						workFragment.save();
						break;
					case 1:
						personalFragment.save();
						break;
					case 2:
						leaderFragment.save();
						break;
					case 3:
						birthdayFragment.save();
						break;
				}
			}
		});
		tempView.findViewById(R.id.conflict_cancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Cancel only closes the dialog and leaves the form as entered.
				hisScheduleDialog.dismiss();
			}
		});
		hisScheduleDialog.setContentView(tempView);
	}

	/**
	 * Attachments still to upload. The head of the list is always the next file, because uploading
	 * starts at index 0, each finished upload removes the index it sent, and the next one is
	 * requested at index 0.
	 */
	private List<ApproveAttachFileBean> fileBeans = new ArrayList<>();
	private String scheduleID;
	/**
	 * Count of finished uploads, shown as progress.
	 */
	private int curSize = 0;
	// The fragments' getStartDateTime/getEndDateTime give "yyyy-MM-dd HH:mm".
	SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
	/**
	 * Each next upload is posted as a message whose what is the list index, so it starts from the
	 * main thread's queue after the current callback has returned rather than nested inside it.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			addAttachFile(msg.what);
		}
	};

	private ProgressDialog dialog = null;

	/**
	 * Uploads one attachment for scheduleID and then, on success or failure alike, drops it and
	 * moves on; a failed file is logged, not retried. When the list runs out, the progress dialog
	 * is cancelled and the activity finishes. With three files, index 0 is uploaded three times,
	 * progress goes to 1, then 2, and then the screen closes.
	 */
	private void addAttachFile(final int index) {
		// The dialog stays open across the whole chain, so it is shown only on the first call.
		if (!dialog.isShowing())
			dialog.show();
		NotesFileUpLoadRequest request = new NotesFileUpLoadRequest(this);
		request.uid = cache.getUid(this);
		request.courtId = cache.getCourtId(this);
		request.scheduleId = scheduleID;
		request.fileUrl = fileBeans.get(index).getPath();
		request.token = cache.getToken(this);
		request.setHttpCmdBack(new BaseRequest.HttpCmdBack() {
			@Override
			public void onSuccess(Header[] headers, JSONObject json) {
				fileBeans.remove(index);
				if (fileBeans.size() > 0) {
					handler.sendEmptyMessage(0);
					curSize++;
					dialog.setProgress(curSize);
				}else {
					dialog.cancel();
					finish();
				}
			}

			@Override
			public void onFailure(Header[] headers, byte[] responseBody, Throwable error) {
				Loger.e("fail", fileBeans.get(index).getPath());
				fileBeans.remove(index);
				if (fileBeans.size() > 0) {
					handler.sendEmptyMessage(0);
					curSize++;
					dialog.setProgress(curSize);
				}else {
					dialog.cancel();
					finish();
				}
			}
		});
		request.startRequestWithoutAnimation();
	}

	/**
	 * The progress dialog cannot be dismissed with the back key, so it stays up until the last
	 * upload ends and the activity finishes.
	 */
	private void initDialog() {
		dialog=new ProgressDialog(this, R.style.fileUploadDialog);
		dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);// 设置进度条的形式为水平进度条
		dialog.setTitle("上传附件");
		dialog.setIndeterminate(false);// 设置进度条是否为不明确
		dialog.setCancelable(false);// 设置进度条是否可以按退回键取消
		dialog.setProgress(100);
		dialog.setProgressNumberFormat("");
	}

	/**
	 * Called by a form with the saved schedule's id and its attachments. The list is kept by
	 * reference, so removals during upload also shrink the caller's list. The bar's maximum is the
	 * file count, and uploading starts at the head.
	 */
	@Override
	public void upLoadFile(String scheduleId, List<ApproveAttachFileBean> files, ArrayList<Integer> imageDelIds) {
		scheduleID = scheduleId;
		fileBeans = files;
		dialog.setMax(files.size());
		addAttachFile(0);
	}
}

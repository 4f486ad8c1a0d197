/*
 * Shows one schedule fetched from the server and lets the user answer an invitation to it, or
 * edit, delete or share it. onCreate runs initView (reads the intent extras and binds views), then
 * initData (sets the reply controls from the intent's type and status), then requesHttp. When that
 * request succeeds, it parses the schedule, builds the share text in sb and calls initDate to fill
 * the screen. Accepting goes through checkConflictAndReceive, which may show the conflict dialog
 * before Receive(2). Refusing goes through requesHttp1, which loads the reason choices before
 * Receive(3) opens the refuse dialog. Fields set from the response, such as scheduleBean,
 * systemLevel, iscycled and tempScheduleTimeIsValid, are read later by the click handlers, so
 * those handlers depend on the detail request having succeeded.
 */
package com.sysazo.schedule.activity;

import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.JsonSyntaxException;
import com.sysazo.bjcourt.act.ImageActivity;
import com.sysazo.bjcourt1.R;
import com.sysazo.schedule.BaseActivity;
import com.sysazo.schedule.BaseRequest;
import com.sysazo.schedule.adapter.DetailImageListAdapter;
import com.sysazo.schedule.adapter.HistoryScheduleListAdapter;
import com.sysazo.schedule.bean.ApproveAttachFileBean;
import com.sysazo.schedule.bean.NoteBean;
import com.sysazo.schedule.bean.Refush;
import com.sysazo.schedule.bean.ScheduleBean;
import com.sysazo.schedule.bean.ScheduleDetailBean;
import com.sysazo.schedule.bean.ScheduleDictBean;
import com.sysazo.schedule.bean.ScheduleFieldBean;
import com.sysazo.schedule.fragment.ScheduleIndexFragment;
import com.sysazo.schedule.request.AcceptInviteRemoveRequest;
import com.sysazo.schedule.request.DeleteScheduleRequest;
import com.sysazo.schedule.request.GetDateFieldScheduleListRequest;
import com.sysazo.schedule.request.ReceiveInvestRequest;
import com.sysazo.schedule.request.ScheduleDetailRequest;
import com.sysazo.schedule.request.ScheduleRefuseReasonRequest;
import com.sysazo.schedule.util.Loger;
import com.sysazo.schedule.util.PopUtil;
import com.sysazo.schedule.util.ToastUtils;
import com.sysazo.schedule.view.DeleteAlertDialog;
import com.sysazo.schedule.view.MyAlertDialog;
import com.sysazo.schedule.view.NoScrollGridView;
import com.sysazo.schedule.view.WordWrapView;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXTextObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 日程详情
 * 
 */
public class ScheduleWorkDetailActivity extends BaseActivity {
	/**
	 * Read in initView from the "id" extra, as a numeric string or an int, and -1 when neither is
	 * present; it is sent with the detail, delete and receive requests.
	 */
	private int scheduleId = 0;
	/**
	 * When 0, initData shows the agree/refuse controls, and initDate hides the edit, delete and
	 * reply-detail views; any other value shows the owner's controls instead.
	 */
	private int type;
	private TextView tv_location, start_time_tview, end_time_tview, remind_time,
			tv_event;
	private TextView title_eview;
	private LinearLayout choose;
	private TextView whosee_eview;
	private ScheduleDetailBean scheduleBean = null;
	private TextView schedule_type;
	private TextView et_desc;
	private ImageView left_iview;
	private ImageView right_iview;
	private WordWrapView wwv_invites;
	private WordWrapView wwv_whosee;
	private TextView tv_prior;
	private ImageView delete_iview;
	private View line;
	private TextView refuse_but1;
	private TextView agree_but1;
	private RelativeLayout reply_detail;

	private TextView tv_dress;
	private TextView title_invites;
	private LinearLayout no_raeson;
	private TextView no_raeson_text;
	/**
	 * Starts from the intent and is replaced by the response's state before initDate reruns
	 * initData; 2 and 3 pick the labels on isOveredu.
	 */
	private int status;
	/**
	 * Refusal reason, taken first from the intent and then from the response; it is shown in
	 * no_raeson_text only when status is 3.
	 */
	private String noreason;
	private Drawable leftDrawable;
	/**
	 * Its current label decides what a click does in onClick; initDate also uses it as a disabled
	 * status label.
	 */
	private Button isOveredu;
	private WordWrapView wwv_flag;
	/**
	 * Separator placed between the lines of the share text in sb.
	 */
	private String br;
	private LinearLayout linkLayout;
	private LinearLayout linkRootLayout;
	/**
	 * Last refusal reason picked in the refuse dialog; it is copied into the receive request
	 * before sending.
	 */
	private String reason;
	/**
	 * Set only by a successful detail response; requesHttp1 treats an empty value as "detail not
	 * loaded" and stops.
	 */
	private String systemLevel;
	private EditText editText;
	private List<ScheduleBean.PersonItem> persons;
	/**
	 * Id, as a string, of the repeat type marked selected; "1" together with
	 * tempScheduleTimeIsValid == 1 makes delSchedule offer three deletion scopes.
	 */
	private String iscycled;
	/**
	 * Becomes 1 when the tempScheduleTime day is on or after the start day; it stays 0 otherwise.
	 */
	private int tempScheduleTimeIsValid = 0;
	/**
	 * Occurrence date from the intent, parsed with "yyyy-MM-dd" in initDate and forwarded to the
	 * detail and reply-detail screens.
	 */
	private String tempScheduleTime;
	private NoScrollGridView notePicsGridView;
	private DetailImageListAdapter detailImageListAdapter;
	/**
	 * Attachment paths handed to ImageActivity together with the clicked path; initDate appends to
	 * it.
	 */
	private ArrayList<String> imgList = new ArrayList<String>();

	private View modeRoot;
	private View dot;
	private TextView tvUnit;
	private TextView tvWork;
	/**
	 * Share text; it is cleared and rebuilt on each detail response and sent by the WeChat and SMS
	 * options.
	 */
	private StringBuilder sb = new StringBuilder();
	/**
	 * Share popup, created on the first showShare call and reused afterwards.
	 */
	private PopupWindow pw;
	private IWXAPI wxApi;
	private View shareRoot;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_work_detail);
		getIntent().getBooleanExtra("isNotifyClicked", false);

		// The order matters: initView sets type, status and scheduleId and binds the views that
		// initData and requesHttp then read.
		initView();
		initData();
		requesHttp();
	}

	private TextView fieldHeadView;
	private ListView filedScheduleListView;
	private HistoryScheduleListAdapter fieldAdaper;
	private Dialog hisScheduleDialog;

	/**
	 * Builds the conflict dialog once. checkConflictAndReceive fills its header and list. The
	 * confirm button still accepts through Receive(2), and cancel only closes the dialog.
	 */
	private void initFiledScheduleDialog() {
		hisScheduleDialog = new Dialog(mContext);
		hisScheduleDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		hisScheduleDialog.getWindow().setBackgroundDrawableResource(
				android.R.color.transparent);
		View tempView = LinearLayout.inflate(this, R.layout.schedule_list_new,
				null);
		filedScheduleListView = (ListView) tempView
				.findViewById(R.id.schedule_listView);

		fieldHeadView = (TextView) tempView
				.findViewById(R.id.header_mark_tview);

		// Starts with no list; checkConflictAndReceive supplies the conflicting schedules through
		// setRefresh.
		fieldAdaper = new HistoryScheduleListAdapter(this, null);

		filedScheduleListView.setAdapter(fieldAdaper);

		tempView.findViewById(R.id.conflict_ok).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Receive(2);
						hisScheduleDialog.dismiss();
					}
				});

		tempView.findViewById(R.id.conflict_cancel).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						hisScheduleDialog.dismiss();
					}
				});

		hisScheduleDialog.setContentView(tempView);
	}

	@Override
	protected void initView() {
		initFiledScheduleDialog();
		// An extra may arrive as a string or an int, and the string form wins when present. For
		// example, "3" gives 3, and an absent extra gives -1. A non-numeric string makes parseInt
		// throw NumberFormatException.
		status = getIntent().getStringExtra("status") != null ? Integer
				.parseInt(getIntent().getStringExtra("status")) : getIntent()
				.getIntExtra("status", -1);
		scheduleId = getIntent().getStringExtra("id") != null ? Integer
				.parseInt(getIntent().getStringExtra("id")) : getIntent()
				.getIntExtra("id", -1);
		type = getIntent().getStringExtra("type") != null ? Integer
				.parseInt(getIntent().getStringExtra("type")) : getIntent()
				.getIntExtra("type", -1);
		// Unlike the extras above, it defaults to 0 rather than -1.
		fromInvite = getIntent().getStringExtra("fromInvite") != null ? Integer
				.parseInt(getIntent().getStringExtra("fromInvite"))
				: getIntent().getIntExtra("fromInvite", 0);
		modeRoot = findViewById(R.id.mode_root);
		dot = findViewById(R.id.tv_dot);
		tvUnit = (TextView) findViewById(R.id.tv_unit);
		tvWork = (TextView) findViewById(R.id.tv_work);
		tempScheduleTime = getIntent().getStringExtra("tempScheduleTime");
		tv_location = (TextView) findViewById(R.id.tv_location);
		start_time_tview = (TextView) findViewById(R.id.start_time_tview);
		end_time_tview = (TextView) findViewById(R.id.end_time_tview);
		remind_time = (TextView) findViewById(R.id.remind_time);
		title_eview = (TextView) findViewById(R.id.title_eview);
		tv_event = (TextView) findViewById(R.id.tv_event);
		choose = (LinearLayout) findViewById(R.id.choose_layout);
		wwv_flag = (WordWrapView) findViewById(R.id.wwv_flag);
		tv_dress = (TextView) findViewById(R.id.tv_dress);
		title_invites = (TextView) findViewById(R.id.title_invites);
		wwv_invites = (WordWrapView) findViewById(R.id.wwv_invites);
		whosee_eview = (TextView) findViewById(R.id.whosee_eview);
		schedule_type = (TextView) findViewById(R.id.schedule_type);
		et_desc = (TextView) findViewById(R.id.et_desc);

		left_iview = (ImageView) findViewById(R.id.left_iview);
		right_iview = (ImageView) findViewById(R.id.right_iview);

		wwv_whosee = (WordWrapView) findViewById(R.id.wwv_whosee);
		tv_prior = (TextView) findViewById(R.id.tv_prior);
		delete_iview = (ImageView) findViewById(R.id.delete_iview);
		line = findViewById(R.id.line);
		refuse_but1 = (TextView) findViewById(R.id.refuse_but1);
		agree_but1 = (TextView) findViewById(R.id.agree_but1);
		reply_detail = (RelativeLayout) findViewById(R.id.reply_detail);
		no_raeson = (LinearLayout) findViewById(R.id.no_raeson);
		no_raeson_text = (TextView) findViewById(R.id.no_raeson_text);
		isOveredu = (Button) findViewById(R.id.isOveredu);
		left_iview.setOnClickListener(this);
		right_iview.setOnClickListener(this);
		delete_iview.setOnClickListener(this);
		refuse_but1.setOnClickListener(this);
		agree_but1.setOnClickListener(this);
		reply_detail.setOnClickListener(this);
		isOveredu.setOnClickListener(this);

		notePicsGridView = (NoScrollGridView) findViewById(R.id.notePicsGridView);
		linkRootLayout = (LinearLayout) findViewById(R.id.link_root_layout);
		linkLayout = (LinearLayout) findViewById(R.id.link_layout);
		// Opens ImageActivity with the clicked attachment's path and all the paths. Any exception,
		// such as a null adapter before attachments are set, is swallowed and the tap does
		// nothing.
		notePicsGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				try {
					ApproveAttachFileBean fileBean = (ApproveAttachFileBean) notePicsGridView
							.getAdapter().getItem(position);
					Intent intent = new Intent();
					intent.putExtra("imgUrl", fileBean.getPath());
					intent.putStringArrayListExtra("imgList", imgList);
					intent.setClass(ScheduleWorkDetailActivity.this,
							ImageActivity.class);
					startActivity(intent);
				} catch (Exception e) {
				}

			}
		});
		// Separate delete button; initDate shows it only when the screen was opened with
		// IS_FROM_INDEX and the schedule may be deleted.
		btn_del = findViewById(R.id.btn_del);
		btn_del.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				delSchedule();
			}
		});
		br = System.getProperties().getProperty("line.separator");
	}

	/**
	 * Sends the invite id without a loading animation; a success is ignored and a failure is only
	 * logged.
	 */
	public void acceptRemove(String inviteId) {
		AcceptInviteRemoveRequest request = new AcceptInviteRemoveRequest(this);
		request.uid = cache.getUid(this);
		request.token = cache.getToken(this);
		request.courtId = cache.getCourtId(this);
		request.inviteId = inviteId;
		request.setHttpCmdBack(new BaseRequest.HttpCmdBack() {

			@Override
			public void onSuccess(Header[] headers, JSONObject json) {
			}

			@Override
			public void onFailure(Header[] headers, byte[] responseBody,
					Throwable error) {
				Loger.e("", "onFailure");
			}
		});
		request.startRequestWithoutAnimation();
	}

	@Override
	protected void initData() {

		// initData runs again from initDate after every detail response, so this client is created
		// and registered again each time.
		wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID");
		wxApi.registerApp("YOUR_WX_APP_ID");
		// For an invitation, status 2 shows a red "更改为拒绝" button that leads to the refuse flow.
		// Status 3 shows a green "更改为同意" button and, when a reason is known, the refusal reason.
		// Any other status shows the choose layout with agree and refuse buttons.
		if (type == 0) {
			noreason = getIntent().getStringExtra("reason");
			if (status == 2) {
				isOveredu.setVisibility(View.VISIBLE);
				choose.setVisibility(View.GONE);
				isOveredu.setText("更改为拒绝");
				no_raeson.setVisibility(View.GONE);
				isOveredu.setTextColor(Color.RED);
			} else if (status == 3) {
				isOveredu.setVisibility(View.VISIBLE);
				choose.setVisibility(View.GONE);
				if (noreason != null) {
					no_raeson.setVisibility(View.VISIBLE);
					no_raeson_text.setText("您已拒绝，拒绝原因：  " + noreason);
					no_raeson_text.setTextColor(Color.RED);
				}
				isOveredu.setText("更改为同意");
				isOveredu.setTextColor(Color.parseColor("#3EAD47"));
			} else {
				choose.setVisibility(View.VISIBLE);
				no_raeson.setVisibility(View.GONE);
				isOveredu.setVisibility(View.GONE);
				isOveredu.setTextColor(Color.GRAY);
			}

			reply_detail.setVisibility(View.GONE);

		} else {
			choose.setVisibility(View.GONE);
			no_raeson.setVisibility(View.GONE);
			isOveredu.setVisibility(View.GONE);
		}

		// The inviteId extra doubles as the notification id to cancel, so it must be numeric, or
		// Integer.valueOf throws; the server is then told about the invite through acceptRemove.
		if (getIntent() != null) {
			String inviteId = getIntent().getStringExtra("inviteId");
			if (!TextUtils.isEmpty(inviteId)) {
				NotificationManager nm = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
				nm.cancel(Integer.valueOf(inviteId));
				acceptRemove(inviteId);
			}
		}
	}

	@Override
	protected void requesHttp() {
		ScheduleDetailRequest request = new ScheduleDetailRequest(this);
		request.courtId = cache.getCourtId(this);
		request.uid = cache.getUid(this);
		request.token = cache.getToken(this);
		// Both values are sent as strings, so a missing id goes out as "-1".
		request.scheduleId = scheduleId + "";
		request.type = type + "";
		request.tempScheduleTime = tempScheduleTime;
		request.setHttpCmdBack(new BaseRequest.HttpCmdBack() {

			@Override
			public void onSuccess(Header[] headers, JSONObject json) {
				try {
					// If "schedule" is missing, the error is logged and json keeps the whole
					// response, which is then parsed as the bean.
					json = json.getJSONObject("schedule");
					Loger.e("==========日程详情", json.toString());
				} catch (JSONException e) {
					e.printStackTrace();
					Log.e("try_err", "json解析异常");
				}
				scheduleBean = gson.fromJson(json.toString(),
						ScheduleDetailBean.class);
				// persons is null when the response has no invites; initDate then hides
				// reply_detail.
				persons = scheduleBean.invites;
				systemLevel = scheduleBean.systemLevel;

				// sdf reads the start time as "yyyy-MM-dd HH:mm", and sdfNew rewrites it with
				// Chinese date units and the weekday name from the default locale.
				SimpleDateFormat sdf = new SimpleDateFormat(
						"yyyy-MM-dd HH:mm");
				SimpleDateFormat sdfNew = new SimpleDateFormat(
						"yyyy年MM月dd日 (E) HH:mm");
				// 拼装分享内容

				sb.setLength(0);
				sb.append("【日程提示】");
				sb.append(br);
				sb.append("主题：" + scheduleBean.title);
				sb.append(br);
				// If startTime does not match "yyyy-MM-dd HH:mm", nothing is appended and the
				// share text keeps an empty line where the time would be.
				try {
					sb.append("时间："
							+ sdfNew.format(sdf.parse(scheduleBean.startTime)));
				} catch (ParseException e) {
					e.printStackTrace();
				}
				// Place, dress and notes each add a line only when non-empty, so the share text
				// has from three to six lines.
				if (!TextUtils.isEmpty(scheduleBean.site)) {
					sb.append(br);
					sb.append("地点：" + scheduleBean.site);
				}
				if (!TextUtils.isEmpty(scheduleBean.dressing)) {
					sb.append(br);
					sb.append("着装：" + scheduleBean.dressing);
				}
				if (!TextUtils.isEmpty(scheduleBean.content)) {
					sb.append(br);
					sb.append("记事：" + scheduleBean.content);
				}

				// The server's state and reason override the intent's values, so the initData call
				// inside initDate labels the buttons from current data.
				if (scheduleBean.getState() != null) {
					status = scheduleBean.getState();
				}
				if (scheduleBean.getReason() != null) {
					noreason = scheduleBean.getReason();
				}
				System.out.println("======>" + noreason);
				initDate();
			}

			@Override
			public void onFailure(Header[] headers, byte[] responseBody,
					Throwable error) {
			}
		});

		request.startRequest();
	}

	/*
	 * 删除日程
	 * 
	 * @param type 删除方式
	 */
	public void deleteRequest(final int type) {
		// type is the index picked in DeleteAlertDialog, or 3 from the plain confirm. It needs
		// scheduleBean loaded, because the occurrence date falls back to the first 10 characters
		// of startTime. For example, "yyyy-MM-dd HH:mm" yields its "yyyy-MM-dd" part.
		DeleteScheduleRequest request = new DeleteScheduleRequest(mContext);
		request.deletetype = type;
		request.uid = cache.getUid(mContext);
		request.courtId = cache.getCourtId(mContext);
		request.token = cache.getToken(mContext);
		request.scheduleId = scheduleId;
		if (scheduleBean.tempScheduleTime != null
				&& !"".equals(scheduleBean.tempScheduleTime)) {
			request.tempScheduleTime = scheduleBean.tempScheduleTime;
		} else {
			request.tempScheduleTime = scheduleBean.startTime.substring(0, 10);
		}
		request.isnotify = 1;

		request.setHttpCmdBack(new BaseRequest.HttpCmdBack() {

			@Override
			public void onSuccess(Header[] headers, JSONObject json) {
				ToastUtils.show(mContext, "日程删除成功！");
				// Raises the shared Refush.isRefush flag before closing this screen.
				Refush.isRefush = true;
				finish();
			}

			@Override
			public void onFailure(Header[] headers, byte[] responseBody,
					Throwable error) {
				ToastUtils.show(mContext, "日程删除失败！");
			}
		});
		request.startRequest();
	}

	private int fromInvite;
	private View btn_del;

	/**
	 * Fills every view from scheduleBean; it is reached only from the detail response, after
	 * scheduleBean, status and noreason are set.
	 */
	private void initDate() {
		// Reruns initData so the reply controls reflect the state and reason just read from the
		// server.
		initData();

		// The dictionary comes from cache; a parse failure leaves it null, and then the unit and
		// work labels stay empty even when the mode row shows.
		ScheduleDictBean scheduleDictBean = null;
		try {
			String scheduleInit = cache.getScheduleInit(ScheduleWorkDetailActivity.this);
			scheduleDictBean = gson.fromJson(scheduleInit, ScheduleDictBean.class);
		} catch (JsonSyntaxException e1) {
			e1.printStackTrace();
		}
		// The row hides only when both tags equal "0"; a null tag counts as set. Each set tag is
		// matched by value against its list, and the dot between the labels shows only when both
		// found a mark.
		if ("0".equals(scheduleBean.dwTag) && "0".equals(scheduleBean.zbfTag)) {
			modeRoot.setVisibility(View.GONE);
		} else {
			modeRoot.setVisibility(View.VISIBLE);
			if (scheduleDictBean != null) {
				if (!"0".equals(scheduleBean.dwTag)) {

					for (ScheduleDictBean.ScheduleDictItem item : scheduleDictBean.dwTypeList) {
						if (item.value.equals(scheduleBean.dwTag)) {
							tvUnit.setText(item.mark);
						}
					}
				}
				if (!"0".equals(scheduleBean.zbfTag)) {

					for (ScheduleDictBean.ScheduleDictItem item : scheduleDictBean.msTypeList) {
						if (item.value.equals(scheduleBean.zbfTag)) {
							tvWork.setText(item.mark);
						}
					}
				}
				
				if (!TextUtils.isEmpty(tvUnit.getText()) 
						&& !TextUtils.isEmpty(tvWork.getText())) {
					dot.setVisibility(View.VISIBLE);
				}
			}
		}
		// Only the day is compared: parse reads the "yyyy-MM-dd" prefix of startTime and ignores
		// the time after it. For example, a tempScheduleTime equal to the start day gives equal
		// milliseconds and sets the flag. A failed parse leaves 0, and 0 on the start side makes
		// the test pass.
		if (tempScheduleTime != null) {
			long temptime = 0;
			long starttime = 0;
			try {
				temptime = new SimpleDateFormat("yyyy-MM-dd").parse(
						tempScheduleTime).getTime();
				starttime = new SimpleDateFormat("yyyy-MM-dd").parse(
						scheduleBean.startTime).getTime();
			} catch (ParseException e) {
				e.printStackTrace();
			}

			if (temptime >= starttime) {
				tempScheduleTimeIsValid = 1;
			}
		}

		// Takes the first repeat type marked selected; if none is marked, iscycled keeps its
		// earlier value, null at first.
		for (ScheduleDictBean.ScheduleDictItem item : scheduleBean.scheduleDictBean.repeatTypeList) {
			if (item.isSelect == 1) {
				iscycled = item.id + "";
				break;
			}

		}

		tv_location.setText(scheduleBean.site);
		start_time_tview.setText(scheduleBean.startTime);
		end_time_tview.setText(scheduleBean.endTime);
		// remindTime is in minutes: a negative value means no reminder, 0 means on time, and 15
		// shows "15分钟".
		if (scheduleBean.remindTime < 0) {
			remind_time.setText("不提醒");
		} else if (scheduleBean.remindTime == 0) {
			remind_time.setText("准时");
		} else {
			remind_time.setText(scheduleBean.remindTime + "分钟");
		}
		title_eview.setText(scheduleBean.title);
		tv_event.setText(scheduleBean.isEvent == 0 ? "未加入大事记" : "已加入大事记");
		if (scheduleBean.dressing != null && !scheduleBean.dressing.isEmpty()) {
			tv_dress.setText(scheduleBean.dressing);
		} else {
			tv_dress.setText("着装（无要求）");
		}
		if (scheduleBean.content == null || scheduleBean.content.isEmpty()) {
			et_desc.setText("无");
		} else {
			et_desc.setText(scheduleBean.content);
		}
		// Defaults from the server flags; the type branch below then overrides them.
		delete_iview.setVisibility(scheduleBean.delStatus == 0 ? View.GONE
				: View.VISIBLE);
		right_iview.setVisibility(scheduleBean.editStatus == 0 ? View.GONE
				: View.VISIBLE);

		// For an invitation, the owner controls are hidden. An overdue or deleted schedule
		// replaces the answer buttons with a disabled label. The deleted check runs second, so
		// "已删除" wins when both apply.
		if (type == 0) {
			reply_detail.setVisibility(View.GONE);
			delete_iview.setVisibility(View.GONE);
			right_iview.setVisibility(View.GONE);
			if (scheduleBean.isOverdue.equals("1")) {
				refuse_but1.setVisibility(View.GONE);
				agree_but1.setVisibility(View.GONE);
				isOveredu.setVisibility(View.VISIBLE);
				isOveredu.setText("已过期");
				isOveredu.setTextColor(Color.GRAY);
				isOveredu.setEnabled(false);
			}
			if (scheduleBean.isDeleted != null) {
				if (scheduleBean.isDeleted == 1) {
					refuse_but1.setVisibility(View.GONE);
					agree_but1.setVisibility(View.GONE);
					isOveredu.setVisibility(View.VISIBLE);
					isOveredu.setText("已删除");
					isOveredu.setTextColor(Color.GRAY);
					isOveredu.setEnabled(false);
				}
			}
		} else {
			// For the owner, the reply-detail entry shows only when editStatus is 0, and delete
			// shows unless delStatus is 0.
			delete_iview.setVisibility(View.VISIBLE);
			if (scheduleBean.editStatus != 0) {
				reply_detail.setVisibility(View.GONE);
			} else {
				reply_detail.setVisibility(View.VISIBLE);
			}
			if (scheduleBean.delStatus == 0) {
				delete_iview.setVisibility(View.GONE);
			}
		}
		// With no invitees there are no replies to view, whatever the branches above chose.
		if (persons == null) {
			reply_detail.setVisibility(View.GONE);
		} else if (persons.size() == 0) {
			reply_detail.setVisibility(View.GONE);
		}
		// 邀请或者主要参与人
		if (scheduleBean.isLeaderSchedule == 1) {
			title_invites.setText("参与人");
			for (ScheduleBean.LeaderSchedule item : scheduleBean.leaderSchedule) {
				TextView tv_persion = new TextView(this);
				tv_persion.setText(item.ownerName);
				tv_persion.setTextSize(16);
				leftDrawable = getResources().getDrawable(R.drawable.dot_agree);
				leftDrawable.setBounds(0, 0,
						leftDrawable.getMinimumWidth() / 3,
						leftDrawable.getMinimumHeight() / 3);
				tv_persion.setCompoundDrawables(leftDrawable, null, null, null);
				wwv_invites.addView(tv_persion);
			}
		} else if (scheduleBean.invites != null) {

			title_invites
					.setText(scheduleBean.invites.size() > 0 ? "已邀请" : "未邀请");
			for (ScheduleBean.PersonItem item : scheduleBean.invites) {
				TextView tv_persion = new TextView(this);
				tv_persion.setText(item.name);
				tv_persion.setTextSize(16);
				switch (item.state) {
				case 2:
					leftDrawable = getResources().getDrawable(
							R.drawable.dot_agree);
					break;
				case 3:
					leftDrawable = getResources().getDrawable(
							R.drawable.dot_refuse);
					break;
				default:
					leftDrawable = getResources()
							.getDrawable(R.drawable.dot_hover);
					break;
				}
				leftDrawable.setBounds(0, 0,
						leftDrawable.getMinimumWidth() / 3,
						leftDrawable.getMinimumHeight() / 3);
				tv_persion.setCompoundDrawables(leftDrawable, null, null, null);
				wwv_invites.addView(tv_persion);
			}
		} else {
			title_invites.setText("未邀请");
		}

		// The "who can see" label comes from the first visible-range entry marked selected; the
		// group and contact names below stay visible only when vrangeType is 3.
		for (ScheduleDictBean.ScheduleDictItem item : scheduleBean.scheduleDictBean.rangTypeList) {
			if (item.isSelect == 1) {
				whosee_eview.setText(item.mark);
				break;
			}
		}
		if (scheduleBean.vrangeType != 3) {
			wwv_whosee.setVisibility(View.GONE);
			line.setVisibility(View.GONE);
		}
		// 资源组
		if (scheduleBean.groupContacts != null) {
			for (ScheduleDetailBean.GroupContact groupContact : scheduleBean.groupContacts) {
				TextView tv_group_name = new TextView(this);
				tv_group_name.setTextSize(16);
				tv_group_name.setText(groupContact.groupName);
				Drawable leftDrawable = getResources().getDrawable(
						R.drawable.dot_hover);
				leftDrawable.setBounds(0, 0,
						leftDrawable.getMinimumWidth() / 3,
						leftDrawable.getMinimumHeight() / 3);
				tv_group_name.setCompoundDrawables(leftDrawable, null, null,
						null);
				wwv_whosee.addView(tv_group_name);
			}
		}
		// 联系人
		if (scheduleBean.vrangeUIDList != null) {
			for (ScheduleDetailBean.VrangeUIDList vrange : scheduleBean.vrangeUIDList) {
				TextView tv_group_name = new TextView(this);

				tv_group_name.setText(vrange.name);
				tv_group_name.setTextSize(16);
				wwv_whosee.addView(tv_group_name);
			}
		}

		String str = "";
		// rank 0 to 3 maps to none, low, medium and high; any other value leaves str empty and
		// shows "优先级(  )".
		switch (scheduleBean.rank) {
		case 0:
			str = "无";
			break;
		case 1:
			str = "低";
			break;
		case 2:
			str = "中";
			break;
		case 3:
			str = "高";
			break;
		}
		tv_prior.setText(new StringBuilder("优先级( ").append(str).append(" )")
				.toString());
		// delStatus is compared with equals(1), so a null never matches. When opened from the
		// index, the top-right icon becomes the share button, since its click opens showShare. The
		// separate delete button then handles deletion.
		if (scheduleBean.delStatus.equals(1)) {
			if (getIntent().getBooleanExtra(IS_FROM_INDEX, false)) {
				btn_del.setVisibility(View.VISIBLE);
				delete_iview.setImageResource(R.drawable.share_btn);
				delete_iview.setVisibility(View.VISIBLE);
			} else {
				btn_del.setVisibility(View.GONE);
				delete_iview.setImageResource(R.drawable.close);
			}
		}
		// Each label is added to wwv_flag with a dot; with no labels, the whole tag section is
		// hidden.
		if (scheduleBean.scheduleLabelsList != null
				&& scheduleBean.scheduleLabelsList.size() != 0) {
			for (ScheduleDetailBean.Label label : scheduleBean.scheduleLabelsList) {
				TextView tv_label = new TextView(this);
				tv_label.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
				tv_label.setText(label.labelName);

				Drawable leftDrawable = getResources().getDrawable(
						R.drawable.dot_hover);
				leftDrawable.setBounds(0, 0,
						leftDrawable.getMinimumWidth() / 3,
						leftDrawable.getMinimumHeight() / 3);
				tv_label.setCompoundDrawables(leftDrawable, null, null, null);
				wwv_flag.addView(tv_label);
				if (getIntent().getBooleanExtra(IS_FROM_INDEX, false)
						&& scheduleBean.delStatus.equals(1)) {
					delete_iview.setVisibility(View.VISIBLE);
				}
			}
		} else {
			findViewById(R.id.sign_root_layout).setVisibility(View.GONE);
		}

		// Rows are cleared before adding, so this section never holds rows from an earlier pass. A
		// link whose inorout is 1 is clickable at full opacity; any other value disables it and
		// draws it at 0.2 alpha.
		if (scheduleBean.scheduleLinks != null
				&& scheduleBean.scheduleLinks.size() > 0) {
			linkRootLayout.setVisibility(View.VISIBLE);
			linkLayout.removeAllViews();
			for (final NoteBean.LinkBean linkBean : scheduleBean.scheduleLinks) {
				View view = LinearLayout.inflate(this, R.layout.link_item_detial, null);
				TextView linkView = (TextView) view.findViewById(R.id.link_tview);
				linkView.setText(linkBean.name + ":" + linkBean.link);
				linkView.setEnabled(linkBean.inorout == 1);
				linkView.setAlpha(linkBean.inorout == 1 ? 1f:0.2f);
				linkView.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						 // Any failure to open the link, including a parse or start error, is
						 // swallowed silently.
						 try {  
						        Intent it = new Intent(Intent.ACTION_VIEW,Uri.parse(linkBean.link));  
						        // Targets the stock browser by class name. Where it is absent,
						        // the component is cleared so any app that views the link opens it.
						        it.setClassName("com.android.browser", "com.android.browser.BrowserActivity");  
						        if (getPackageManager().resolveActivity(it, 0) == null) {
						        	it.setComponent(null);
						        }
						        startActivity(it);  
						    } catch (Exception e){
						    }
						
					}
				});
				linkLayout.addView(view);
			}
		} else {
			linkRootLayout.setVisibility(View.GONE);
		}
		// getFileBean() must not return null here. Each path is added to imgList, and the grid
		// shows only when there is at least one attachment.
		if (scheduleBean.getFileBean().size() > 0) {
			for (ApproveAttachFileBean fileBean : scheduleBean.getFileBean()) {
				imgList.add(fileBean.getPath());
			}
			detailImageListAdapter = new DetailImageListAdapter(this,
					scheduleBean.getFileBean());
			notePicsGridView.setAdapter(detailImageListAdapter);
			notePicsGridView.setVisibility(View.VISIBLE);
		} else
			notePicsGridView.setVisibility(View.GONE);

		// Subtypes 101 to 104 get their type name; any other value leaves the layout's own text.
		switch (scheduleBean.scheduleSubtype) {
		case 101:
			schedule_type.setText("个人日程");
			break;
		case 102:
			schedule_type.setText("工作日程");
			break;
		case 103:
			schedule_type.setText("会议");
			break;
		case 104:
			schedule_type.setText("记事");
			break;
		default:
			break;

		}

	}

	/**
	 * right_iview opens the editor with the bean and its subtype under "id", then closes this
	 * screen. delete_iview shares when the screen was opened from the index and deletes otherwise.
	 * Agree and refuse start their request chains.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_iview:
			finish();
			break;
		case R.id.right_iview:
			if (scheduleBean != null) {
				Intent intent = new Intent(mContext, SchduleEditActivity.class);
				intent.putExtra("scheduleBean", scheduleBean);
				intent.putExtra("id", scheduleBean.scheduleSubtype);
				startActivity(intent);
				finish();
			}

			break;
		case R.id.delete_iview:
			if (scheduleBean != null) {
				if (getIntent().getBooleanExtra(IS_FROM_INDEX, false)) {
					showShare();
				} else {
					delSchedule();
				}

			}
			break;
		case R.id.agree_but1:
			checkConflictAndReceive();
			break;
		case R.id.refuse_but1:
			requesHttp1();
			break;
		case R.id.reply_detail:
			Intent intent = new Intent(this, ReplyDetailActivity.class);
			intent.putExtra("id", scheduleId);
			intent.putExtra("type", type);
			intent.putExtra("tempScheduleTime", tempScheduleTime);
			startActivity(intent);
			// fall through
		case R.id.isOveredu:
			// The button's current label picks the action; the "已过期" and "已删除" labels reach the
			// default case and do nothing.
			String text = isOveredu.getText().toString();
			switch (text) {
			case "更改为同意":
				checkConflictAndReceive();
				break;
			case "更改为拒绝":
				requesHttp1();
				break;

			default:
				break;
			}

			break;
		default:
			break;
		}
	}

	/**
	 * 底部弹出框
	 */
	private void showShare() {
		if (pw == null) {
			shareRoot = View.inflate(this, R.layout.share, null);
			pw = PopUtil.showBottom(this, shareRoot, findViewById(R.id.root));
		} else {
			PopUtil.changeWindowAlpha(ScheduleWorkDetailActivity.this, 1f,
					0.5f);
			pw.showAtLocation((View) findViewById(R.id.root), Gravity.BOTTOM, 0, 0);
		}
		shareRoot.findViewById(R.id.tv_cancel).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						pw.dismiss();
					}
				});
		shareRoot.findViewById(R.id.tv_wechat).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						if (scheduleBean != null) {
							wxShareMothed(sb.toString());
							pw.dismiss();
						}
					}
				});
		shareRoot.findViewById(R.id.tv_message).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						if (!TextUtils.isEmpty(sb.toString())) {
							sendSms(ScheduleWorkDetailActivity.this,
									sb.toString());
							pw.dismiss();
						}
					}
				});
	}

	/**
	 * 调用Android自带短信编辑器 实现短信分享功能
	 * 
	 * @param mContext
	 *            上下文
	 * @param smstext
	 *            短信要携带的文字
	 */
	public void sendSms(Context mContext, String smstext) {
		// The "smsto:" URI has no recipient, so only the body is filled in; a toast is shown when
		// no activity can handle the intent.
		Uri smsToUri = Uri.parse("smsto:");
		Intent mIntent = new Intent(android.content.Intent.ACTION_SENDTO,
				smsToUri);
		mIntent.putExtra("sms_body", smstext);
		if (getPackageManager().resolveActivity(mIntent, 0x10000) != null) {
			mContext.startActivity(mIntent);
		} else {
			Toast.makeText(mContext, "请先安装短信应用！", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * A repeating schedule whose occurrence day is on or after its start offers three scopes, and
	 * the chosen index goes to deleteRequest. Any other schedule asks a plain confirm and sends
	 * type 3. isLock is cleared as soon as the dialog opens, not after the user answers.
	 */
	private void delSchedule() {
		if (tempScheduleTimeIsValid == 1 && "1".equals(iscycled)) {
			DeleteAlertDialog alert = new DeleteAlertDialog(mContext, "删除方式",
					new String[] { "该条日程", "该条及以后日程", "全部日程" }, 1,
					new DeleteAlertDialog.ClickCallback() {

						@Override
						public void onOkCallBack(int index) {
							deleteRequest(index);
						}
					});
			alert.show();
		} else {
			MyAlertDialog alert = new MyAlertDialog(mContext, "提示", "确定要删除吗?",
					new com.sysazo.schedule.view.MyAlertDialog.ClickCallback() {

						@Override
						public void onOkCallBack() {
							deleteRequest(3);
						}
					});
			alert.show();
		}
		ScheduleIndexFragment.isLock = false;
	}

	/**
	 * 接收
	 */
	private void checkConflictAndReceive() {
		if (scheduleBean == null) {
			ToastUtils.show(getApplicationContext(), "网络错误，关闭页面后重试");
			return;
		}
		final GetDateFieldScheduleListRequest request = new GetDateFieldScheduleListRequest(
				ScheduleWorkDetailActivity.this);
		request.courtId = cache.getCourtId(ScheduleWorkDetailActivity.this);
		request.isWholeDay = "0";
		request.uid = cache.getUid(mContext);
		request.startTime = scheduleBean.startTime;
		request.endTime = scheduleBean.endTime;
		request.token = cache.getToken(ScheduleWorkDetailActivity.this);
		request.setHttpCmdBack(new BaseRequest.HttpCmdBack() {

			@Override
			public void onSuccess(Header[] headers, JSONObject json) {
				ScheduleFieldBean bean = gson.fromJson(json.toString(),
						ScheduleFieldBean.class);
				if (bean != null && bean.num > 0) {
					fieldHeadView.setText("您在 " + request.startTime + " - "
							+ request.endTime);
					fieldAdaper.setRefresh(bean.schedules);
					if (hisScheduleDialog != null
							&& !hisScheduleDialog.isShowing())
						hisScheduleDialog.show();
				} else {
					Receive(2);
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
	 * status 2 accepts and 3 refuses. An accept is sent at once. A refusal is only sent from the
	 * refuse dialog's OK button, after the callback below has been attached. Success toasts the
	 * result, flips which button is enabled and closes the screen.
	 */
	protected void Receive(final int status) {
		final ReceiveInvestRequest request = new ReceiveInvestRequest(mContext);
		request.status = status + "";
		request.uid = cache.getUid(mContext);
		request.token = cache.getToken(mContext);
		request.scheduleId = scheduleId;

		if (status == 3) {
			refuse(request);
		} else {
			request.startRequest();
		}
		request.setHttpCmdBack(new BaseRequest.HttpCmdBack() {
			@Override
			public void onSuccess(Header[] headers, JSONObject json) {

				if (status == 3) {
					Toast.makeText(ScheduleWorkDetailActivity.this, "您已拒绝该邀请",
							Toast.LENGTH_SHORT).show();
					agree_but1.setEnabled(true);
					agree_but1.setVisibility(View.VISIBLE);
					refuse_but1.setEnabled(false);
					refuse_but1.setVisibility(View.VISIBLE);
				} else {
					Toast.makeText(ScheduleWorkDetailActivity.this, "您已同意该邀请",
							Toast.LENGTH_SHORT).show();
					agree_but1.setEnabled(false);
					agree_but1.setVisibility(View.VISIBLE);
					refuse_but1.setEnabled(true);
					refuse_but1.setVisibility(View.VISIBLE);
				}
				finish();
			};

			@Override
			public void onFailure(Header[] headers, byte[] responseBody,
					Throwable error) {
				Log.i("", "");
			}

		});
	}

	private RadioGroup refuse_radioGroup;

	/**
	 * Builds a dialog with one radio button per loaded reason plus an "其他" button. Only the "其他"
	 * button reveals editText for a typed reason. The chosen text becomes request.refuse when OK
	 * is pressed.
	 */
	protected void refuse(final ReceiveInvestRequest request) {
		View view = LayoutInflater.from(mContext).inflate(
				R.layout.refuse_dialog, null);
		final Dialog dialog = new Dialog(mContext);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(view);
		dialog.getWindow().setBackgroundDrawableResource(
				android.R.color.transparent);
		dialog.show();

		refuse_radioGroup = (RadioGroup) view
				.findViewById(R.id.refuse_radioGroup);
		editText = (EditText) view.findViewById(R.id.refuse_refuse);
		editText.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					editText.setHint("");
				} else {
					editText.setHint("请输入其他原因");
				}

			}
		});
		// Typing is blocked at first. Inserted text is replaced with "", and on a deletion the
		// empty source is replaced by the same dest range, so the text stays unchanged.
		editText.setFilters(new InputFilter[] { new InputFilter() {

			@Override
			public CharSequence filter(CharSequence arg0, int arg1, int arg2,
					Spanned arg3, int arg4, int arg5) {
				if (arg0.length() < 1) {
					return arg3.subSequence(arg4, arg5);
				}
				return "";
			}
		} });
		for (int i = 0; i < reasonList.size(); i++) {
			RadioButton radioButton = (RadioButton) LayoutInflater.from(this)
					.inflate(R.layout.radiobutton, null);
			// Ids start at 1 so that 0 stays reserved for "其他"; the first reason starts checked.
			if (i == 0) {
				radioButton.setChecked(true);
			}
			radioButton.setText(reasonList.get(i));
			radioButton.setId(i + 1);
			refuse_radioGroup.addView(radioButton);
		}
		RadioButton radioButton = (RadioButton) LayoutInflater.from(this)
				.inflate(R.layout.radiobutton, null);

		radioButton.setText("其他");

		radioButton.setId(0);
		radioButton
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						if (isChecked) {
							editText.setVisibility(View.VISIBLE);
						} else {
							editText.setVisibility(View.GONE);
						}

					}
				});
		refuse_radioGroup.addView(radioButton);

		// 内容过高时限制对话框高度

		view.measure(0, 0);
		int measuredHeight = view.getMeasuredHeight();
		Resources resources = getResources();
		float applyDimension = TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, 380, resources.getDisplayMetrics());
		if (measuredHeight > applyDimension) {
			ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
			layoutParams.height = (int) applyDimension;
			view.setLayoutParams(layoutParams);
		}

		refuse_radioGroup
				.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(RadioGroup arg0, int arg1) {
						// A preset reason (id not 0) hides the keyboard and locks editText again;
						// choosing "其他" (id 0) installs a filter that returns null, which accepts
						// input as typed.
						if (arg1 != 0) {
							InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
							imm.hideSoftInputFromWindow(
									editText.getWindowToken(), 0);
							editText.setFilters(new InputFilter[] { new InputFilter() {

								@Override
								public CharSequence filter(CharSequence arg0,
										int arg1, int arg2, Spanned arg3,
										int arg4, int arg5) {
									if (arg0.length() < 1) {
										return arg3.subSequence(arg4, arg5);
									}
									return "";
								}
							} });
						} else {
							editText.setFilters(new InputFilter[] { new InputFilter() {

								@Override
								public CharSequence filter(CharSequence arg0,
										int arg1, int arg2, Spanned arg3,
										int arg4, int arg5) {
									return null;
								}
							} });
						}
					}
				});
		view.findViewById(R.id.refuse_cancel).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						dialog.dismiss();
					}
				});
		view.findViewById(R.id.refuse_ok).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						// Checks the reason buttons plus "其他". "其他" takes the trimmed typed text,
						// which may be empty. If nothing is checked, reason keeps its previous
						// value.
						for (int i = 0; i < reasonList.size() + 1; i++) {
							RadioButton childAt = (RadioButton) refuse_radioGroup
									.getChildAt(i);
							if (childAt.isChecked()) {
								if (childAt.getId() == 0) {
									reason = editText.getText().toString()
											.trim();
								} else {
									reason = childAt.getText().toString();
								}
							}
						}
						request.refuse = reason;
						dialog.dismiss();
						request.startRequest();
					}
				});

	}

	private List<String> reasonList = new ArrayList<String>();

	/**
	 * Loads the refusal reasons for this schedule's systemLevel, replaces reasonList and then
	 * opens the refuse flow through Receive(3). A response without "list" throws inside the try,
	 * is logged, and no dialog appears.
	 */
	protected void requesHttp1() {
		if (TextUtils.isEmpty(systemLevel)) {
			ToastUtils.show(getApplicationContext(), "网络错误，关闭页面后重试");
		} else {
			ScheduleRefuseReasonRequest request = new ScheduleRefuseReasonRequest(
					this);
			request.uid = cache.getUid(ScheduleWorkDetailActivity.this);
			request.token = cache.getToken(ScheduleWorkDetailActivity.this);
			request.systemLevel = systemLevel;
			request.setHttpCmdBack(new BaseRequest.HttpCmdBack() {

				@Override
				public void onSuccess(Header[] headers, JSONObject json) {

					try {
						JSONArray jsonArray = json.optJSONArray("list");
						Loger.e("==========", json.toString());
						reasonList.clear();
						for (int i = 0; i < jsonArray.length(); i++) {
							reasonList.add(jsonArray.optString(i));
						}
						Receive(3);
					} catch (Exception e) {
						e.printStackTrace();
						Log.e("try_err", "json解析异常");
					}

					System.err.println("============>" + json);

				}

				@Override
				public void onFailure(Header[] headers, byte[] responseBody,
						Throwable error) {
				}
			});
			request.startRequest();
		}
	}

	/**
	 * Intent extra key; when true, the top-right icon shares instead of deleting, and btn_del is
	 * shown for deletion.
	 */
	public static final String IS_FROM_INDEX = "is_from_index";

	/**
	 * Sends sb's text as a plain text message to a chat session; if WeChat is not installed, only
	 * a toast is shown.
	 */
	public void wxShareMothed(String str) {
		if (!wxApi.isWXAppInstalled()) {
			ToastUtils.show(this, "请先安装微信客户端");
		} else {
			WXTextObject wxtext = new WXTextObject();
			wxtext.text = str;

			WXMediaMessage msg = new WXMediaMessage();
			msg.mediaObject = wxtext;
			msg.description = str;

			SendMessageToWX.Req req = new SendMessageToWX.Req();
			req.transaction = "text";
			req.message = msg;
			req.scene = SendMessageToWX.Req.WXSceneSession;
			wxApi.sendReq(req);
		}
	}
}

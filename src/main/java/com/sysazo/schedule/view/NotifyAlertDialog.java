/*
 * Notification dialog whose message depends on the title. For the schedule-deletion and
 * schedule-change titles, a fixed sentence is put before a summary that updateConent builds from
 * the raw message. For the system-notice title the message is shown unchanged, and for any other
 * title it stays null. When no callback is given, the OK button is hidden.
 */
package com.sysazo.schedule.view;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.sysazo.bjcourt1.R;
import com.sysazo.schedule.bean.ScheduleNotifyJson;

public class NotifyAlertDialog extends AlertDialog implements
		View.OnClickListener {

	private Context mContext;
	private String mTitle;
	private View mContentView;
	private View d_tv_ok;
	private ClickCallback callback;
	private TextView tv;
	private String msg;// 修改的消息体
	private Gson gson = new Gson();

	public interface ClickCallback {
		public void onOkCallBack();
	}

	public NotifyAlertDialog(Context context, String title, String msg,
			ClickCallback clickCallback) {
		super(context);
		mContext = context;
		mTitle = title;
		mContentView = LayoutInflater.from(mContext).inflate(
				R.layout.my_alert_txt, null);// 解析布局
		callback = clickCallback;
		if ("日程删除通知".equals(title)) {
			this.msg = "日程发起人已删除日程。删除如下：\n" + updateConent(msg);
		} else if ("日程变更通知".equals(title)) {
			this.msg = "日程发起人已修改日程，变更如下：\n" + updateConent(msg);
		} else if ("系统通知".equals(title)) {
			this.msg = msg;
		}
	}

	/**
	 * 更新修改的内容
	 * 
	 * @param json
	 */
	private String updateConent(String json) {

		Log.e("tag", json);
		// The message is split on the marker "》bjf》". Two parts mean a change (scope text, then
		// ScheduleNotifyJson), one part means a deletion (scope text only), and any other count
		// adds no lines.
		String[] jsonArray = json.toString().split("》bjf》");
		StringBuffer result = new StringBuffer("");
		if (jsonArray != null) {
			// 修改
			if (jsonArray.length == 2) {
				// The first 10 characters are shown as the date. "==" means that day only, ">="
				// that day and later, and "<>" all occurrences.
				if (jsonArray[0].contains("==")) {
					result.append("修改了" + jsonArray[0].substring(0, 10) + "的日程"
							+ "\n\n");
				} else if (jsonArray[0].contains(">=")) {
					result.append("修改了" + jsonArray[0].substring(0, 10) + "及其以后的日程"
							+ "\n\n");
				} else if (jsonArray[0].contains("<>")) {
					result.append("在" + jsonArray[0].substring(0, 10) + "修改了所有的日程"
							+ "\n\n");
				}

				ScheduleNotifyJson jsonbean = gson.fromJson(jsonArray[1],
						ScheduleNotifyJson.class);
				Log.e("json", json);
				Log.e("json=-----", "" + jsonbean);

				if (jsonbean != null) {
					// iSCHANGE 0 means only formatting changed; otherwise each non-null field of
					// newSchedule adds one line.
					if (jsonbean.iSCHANGE == 0) {
						result.append("日程内容没有改动，改动的只是添加空格等格式"+"\n");
					} else {
						if (jsonbean.newSchedule.title != null) {
							result.append("标题变更为：" + jsonbean.newSchedule.title
									+ "\n");
						}

						if (jsonbean.newSchedule.content != null) {
							result.append("内容变更为：" + jsonbean.newSchedule.content
									+ "\n");
						}

						if (jsonbean.newSchedule.site != null) {
							result.append("地点变更为：" + jsonbean.newSchedule.site
									+ "\n");
						}

						if (jsonbean.newSchedule.startTime != null) {
							// Only the first 16 characters are kept, so start and end times must
							// be at least that long.
							result.append("开始时间变更为："
									+ jsonbean.newSchedule.startTime.substring(
											0, 16) + "\n");
						}
						if (jsonbean.newSchedule.endTime != null) {
							result.append("结束时间变更为："
									+ jsonbean.newSchedule.endTime.substring(0,
											16) + "\n");
						}
						if (jsonbean.newSchedule.isWholeDay != null) {
							// isWholeDay is a boxed value and is checked for null first; 1 means
							// all-day, and any other number means not all-day.
							if (jsonbean.newSchedule.isWholeDay == 1) {
								result.append("日程变更为：全天日程" + "\n");
							} else {
								result.append("日程变更为：非全天日程" + "\n");
							}
						}
					}

				} else {
					result.append("日程内容没有改动!!但请求通知。" + "\n");
				}

			}
			// 删除
			else if (jsonArray.length == 1) {
				if (jsonArray[0].contains("==")) {
					result.append("删除了" + jsonArray[0].substring(0, 10) + "的日程"
							+ "\n\n");
				} else if (jsonArray[0].contains(">=")) {
					result.append("删除了" + jsonArray[0].substring(0, 10) + "及其以后的日程"
							+ "\n\n");
				} else if (jsonArray[0].contains("<>")) {
					result.append("在" + jsonArray[0].substring(0, 10) + "删除了所有的日程"
							+ "\n\n");
				}
			}
		}

		// Drops everything from the last newline on, so "A\n\n" becomes "A\n" and the summary
		// loses its trailing break.
		return result.toString().substring(0,result.toString().lastIndexOf("\n"));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.notify_dialog);
		TextView tv_title = (TextView) findViewById(R.id.d_tv_title);
		tv_title.setText(mTitle);
		LinearLayout ll = (LinearLayout) findViewById(R.id.d_ll_center);
		ll.addView(mContentView);
		d_tv_ok = findViewById(R.id.d_tv_ok);
		// Hiding OK when there is no callback keeps onClick from ever calling a null callback.
		if (callback == null) {
			d_tv_ok.setVisibility(View.GONE);
		} else {
			d_tv_ok.setVisibility(View.VISIBLE);
		}
		d_tv_ok.setOnClickListener(this);
		findViewById(R.id.d_tv_cancel).setOnClickListener(this);

		tv = (TextView) mContentView.findViewById(R.id.al_tv_txt);
		tv.setTextColor(getContext().getResources().getColor(
				R.color.font_color));
		tv.setTextSize(16);
		tv.setGravity(Gravity.NO_GRAVITY);
		tv.setText(msg);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.d_tv_ok:
			callback.onOkCallBack();
			cancel();
			break;
		case R.id.d_tv_cancel:
			cancel();
			break;
		}

	}
}

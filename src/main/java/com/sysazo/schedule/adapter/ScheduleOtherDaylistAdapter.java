/*
 * Backs an expandable list in which each group is one day and each child is one schedule of that
 * day. A child is drawn as a birthday row, a placeholder row or a swipeable schedule row with
 * delete and edit actions. Every group and child view is inflated afresh, and the recycled view
 * passed in is not reused. Child clicks and the edit action open a detail screen chosen by the
 * schedule's type. The delete action confirms in a dialog and then sends a DeleteScheduleRequest.
 * setRefresh replaces the day list, setLoadMore appends to it and clear empties it.
 */
package com.sysazo.schedule.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ExpandableListView.OnChildClickListener;
import android.widget.ExpandableListView.OnGroupClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;

import com.sysazo.bjcourt1.R;
import com.sysazo.schedule.BaseRequest;
import com.sysazo.schedule.activity.IndexActivity;
import com.sysazo.schedule.activity.ScheduleBirthdayActivity;
import com.sysazo.schedule.activity.ScheduleNotesDetailActivity;
import com.sysazo.schedule.activity.ScheduleWorkDetailActivity;
import com.sysazo.schedule.bean.ScheduleDayBean;
import com.sysazo.schedule.bean.ScheduleDayBean.Schedule;
import com.sysazo.schedule.bean.ScheduleListBean;
import com.sysazo.schedule.bean.ScheduleListBean.BirthdayItem;
import com.sysazo.schedule.cache.SharePreferencesCache;
import com.sysazo.schedule.request.DeleteScheduleRequest;
import com.sysazo.schedule.util.DateFormatUtil;
import com.sysazo.schedule.util.Loger;
import com.sysazo.schedule.util.ScreenUtil;
import com.sysazo.schedule.util.ToastUtils;
import com.sysazo.schedule.view.DeleteAlertDialog;
import com.sysazo.schedule.view.MyAlertDialog;
import com.sysazo.schedule.view.MyViewGroup;
import com.sysazo.schedule.view.SwipeExpandListView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * Every getter indexes straight into dayBeans by group and child position, so positions refer to
 * whatever the list holds at the time of the call.
 */
@SuppressWarnings("deprecation")
public class ScheduleOtherDaylistAdapter extends BaseExpandableListAdapter implements OnGroupClickListener,
		OnChildClickListener {
	/**
	 * Used to inflate rows, resolve resources, start activities and show dialogs and toasts.
	 */
	private Context context = null;
	/**
	 * Holds the list returned by getScheduleList() as is, and clear() and setLoadMore() modify
	 * that same list in place.
	 */
	private List<ScheduleDayBean> dayBeans = null;
	private DateFormatUtil dateFormatUtil = null;
	private ForegroundColorSpan redSpan = new ForegroundColorSpan(Color.RED);
	/**
	 * Set only by the three-argument constructor; getChildView reads its getRightViewWidth() to
	 * size the action half of ordinary schedule rows.
	 */
	private SwipeExpandListView listView = null;

	/**
	 * Starts with no data, so getGroupCount reports zero until setRefresh or setLoadMore supplies
	 * a list.
	 */
	public ScheduleOtherDaylistAdapter(Context content) {
		this.context = content;
		this.dayBeans = null;
		dateFormatUtil = new DateFormatUtil();
	}

	public ScheduleOtherDaylistAdapter(Context content, ScheduleListBean scheduleListBean) {
		this.context = content;
		this.dayBeans = scheduleListBean.getScheduleList();
		dateFormatUtil = new DateFormatUtil();

	}

	/**
	 * Registers this adapter as the list's child-click listener so taps on child rows reach
	 * onChildClick; no group-click listener is registered here.
	 */
	public ScheduleOtherDaylistAdapter(Context content, SwipeExpandListView listView, ScheduleListBean scheduleListBean) {
		this.context = content;
		this.dayBeans = scheduleListBean.getScheduleList();
		dateFormatUtil = new DateFormatUtil();
		this.listView = listView;
		listView.setOnChildClickListener(this);
	}


	@Override
	public int getGroupCount() {
		// A null list counts as zero groups.
		return dayBeans != null ? dayBeans.size() : 0;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		ScheduleDayBean scheduleDayBean = dayBeans.get(groupPosition);
		// A null day bean or a null schedules list gives zero children.
		return scheduleDayBean != null && scheduleDayBean.schedules != null ? scheduleDayBean.schedules.size() : 0;
	}

	@Override
	public Object getGroup(int groupPosition) {
		return dayBeans.get(groupPosition);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return dayBeans.get(groupPosition).schedules.get(childPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// Child ids are positions within their group, so the same id appears in every group.
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View oldView, ViewGroup parent) {
		// A new header is inflated on every call, so nothing carries over from an earlier binding.
		View convertView = LinearLayout.inflate(context, R.layout.schedule_day_list_header, null);
		ItemHeaderHolder itemHeaderHolder = new ItemHeaderHolder(convertView);

		// The same pair of tags, no_scroll set to 1 and the day's date string, is put on every
		// header and child row.
		convertView.setTag(R.id.no_scroll, 1);
		convertView.setTag(R.id.date_day, dayBeans.get(groupPosition).date);

		Date date = dateFormatUtil.parseDate("yyyy-MM-dd",
				dayBeans.get(groupPosition).date);
		Calendar now = Calendar.getInstance();
		now.setTime(date);
		
		// Month-and-day label without leading zeros, such as 3月5日, kept only when the day is not
		// yesterday, today or tomorrow.
		String dateStr = dateFormatUtil.getDate(date, "M月d日");

		Calendar tempCalendar = Calendar.getInstance();
		tempCalendar.setTime(date);

		// Today at 00:00:00.000 in local time, the reference point for the day difference.
		Calendar currCalendar = Calendar.getInstance();
		currCalendar.setTimeInMillis(System.currentTimeMillis());
		currCalendar.set(Calendar.HOUR_OF_DAY, 0);
		currCalendar.set(Calendar.MINUTE, 0);
		currCalendar.set(Calendar.SECOND, 0);
		currCalendar.set(Calendar.MILLISECOND, 0);

		// Both calendars are at the start of their day, so the rounded difference in days counts
		// whole calendar days, including across years.
		int diffDay = (int) Math.round((tempCalendar.getTimeInMillis() - currCalendar.getTimeInMillis()) / 86400000.0);
		// Rounding absorbs an hour of clock shift: a 23-hour gap is 0.958 days and rounds to 1,
		// which still selects tomorrow. Any difference other than -1, 0 or 1 keeps the month-day
		// label.
		if (diffDay == -1) {// 昨天
			// Each branch appends the same sentence with the task, work and meeting counts in that
			// order.
			dateStr = "昨天"
					+ String.format("有%d个任务、%d项工作、%d个会议", dayBeans.get(groupPosition).taskCount,
							dayBeans.get(groupPosition).workCourt, dayBeans.get(groupPosition).meetingCount);
		} else if (diffDay == 0) {
			dateStr = "今天"
					+ String.format("有%d个任务、%d项工作、%d个会议", dayBeans.get(groupPosition).taskCount,
							dayBeans.get(groupPosition).workCourt, dayBeans.get(groupPosition).meetingCount);
		} else if (diffDay == 1) {
			dateStr = "明天"
					+ String.format("有%d个任务、%d项工作、%d个会议", dayBeans.get(groupPosition).taskCount,
							dayBeans.get(groupPosition).workCourt, dayBeans.get(groupPosition).meetingCount);
		} else {
			dateStr = dateStr
					+ String.format("有%d个任务、%d项工作、%d个会议", dayBeans.get(groupPosition).taskCount,
							dayBeans.get(groupPosition).workCourt, dayBeans.get(groupPosition).meetingCount);
		}

		// Colours the three counts red by finding them between marker characters. In
		// 今天有2个任务、3项工作、1个会议 the spans cover 3 to 4, 8 to 9 and 13 to 14, which are the digits 2, 3
		// and 1. Multi-digit counts work the same way. None of the prefixes contain 有, 个, 、 or 项,
		// so each index lands in the count sentence.
		SpannableStringBuilder builder = new SpannableStringBuilder(dateStr);
		builder.setSpan(new ForegroundColorSpan(Color.RED), dateStr.indexOf("有") + 1, dateStr.indexOf("个"),
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		builder.setSpan(new ForegroundColorSpan(Color.RED), dateStr.indexOf("、") + 1, dateStr.indexOf("项"),
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		builder.setSpan(new ForegroundColorSpan(Color.RED), dateStr.lastIndexOf("、") + 1, dateStr.lastIndexOf("个"),
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		itemHeaderHolder.dateTview.setText(builder);

		return convertView;
	}

	@SuppressLint("DefaultLocale")
	@Override
	public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View oldView,
			ViewGroup parent) {
		// A non-empty brithday list takes precedence: such a child is drawn by getBirthdayView and
		// gets no swipe actions or listeners.
		final Schedule schedule = dayBeans.get(groupPosition).schedules.get(childPosition);
		View convertView;
		if (schedule.brithday != null && schedule.brithday.size() > 0) {
			convertView = getBirthdayView(schedule.brithday);
			convertView.setTag(R.id.date_day, dayBeans.get(groupPosition).date);
			convertView.setTag(R.id.no_scroll, 1);
			return convertView;
		} else {
			convertView = LinearLayout.inflate(context, R.layout.schedule_day_list_item, null);
			ItemChildHolder itemChildHolder = new ItemChildHolder(convertView);
			convertView.setTag(R.id.date_day, dayBeans.get(groupPosition).date);

			// The content half fills the row, and the action half is given exactly the list's
			// right-view width.
			LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
			itemChildHolder.leftLayout.setLayoutParams(params);
			LayoutParams swipeLeftParams = new LayoutParams(listView.getRightViewWidth(), LayoutParams.MATCH_PARENT);
			itemChildHolder.rightLayout.setLayoutParams(swipeLeftParams);
			// 暂无安排界面
			if (schedule.id == -1001) {
				// Id -1001 marks the placeholder entry. It shows a fixed no-schedule message,
				// hides the source and participant lines, and gets no delete or edit listener.
				itemChildHolder.titleTview.setText("今天没有日程安排");
				itemChildHolder.dateTview.setText("");
				itemChildHolder.soureNameTview.setText("");
				itemChildHolder.iconImageView.setImageDrawable(context.getResources().getDrawable(R.drawable.no_data));
				itemChildHolder.soureNameTview.setVisibility(View.GONE);
				itemChildHolder.inviteNamesTview.setVisibility(View.GONE);
				convertView.setTag(R.id.no_scroll, 1);

			} else {

				convertView.setTag(R.id.no_scroll, 1);

				// Edit is enabled only when editStatus is 1; any other value leaves it disabled
				// and drawn at half opacity.
				itemChildHolder.editLayout.setEnabled(schedule.editStatus == 1);
				itemChildHolder.editLayout.setAlpha(schedule.editStatus == 1 ? 1f : 0.5f);

				convertView.setTag(R.id.date_day, dayBeans.get(groupPosition).date);
				// Numbering starts at 1 within each day, so the third child shows 3.
				itemChildHolder.sorTview.setText(String.valueOf(childPosition + 1) + ".");
				// schedule.icon is passed straight in as a drawable resource id.
				itemChildHolder.iconImageView.setImageDrawable(context.getResources().getDrawable(schedule.icon));
				itemChildHolder.titleTview.setText(schedule.title);
				// For a value shaped "yyyy-MM-dd HH:mm:ss" the space is at 10 and the last colon
				// at 16, giving "HH:mm".
				itemChildHolder.dateTview.setText(schedule.startTime
						.substring(schedule.startTime.indexOf(" "), schedule.startTime.lastIndexOf(":")).trim()
						+ "-"
						+ schedule.endTime.substring(schedule.endTime.indexOf(" "), schedule.endTime.lastIndexOf(":"))
								.trim());
				// A null value would read as null after its label, but the checks below hide any
				// line whose value is null or blank after trimming.
				itemChildHolder.soureNameTview.setText("来源：" + schedule.sourceName);
				itemChildHolder.siteTview.setText("地点：" + schedule.site);
				itemChildHolder.inviteNamesTview.setText("参与人：" + schedule.iniviteNames);
				Loger.e("schedule", String.valueOf(schedule == null));
				Loger.e("schedule.site", String.valueOf(schedule.site == null));
				if (schedule.site == null || schedule.site.trim().isEmpty()) {
					itemChildHolder.siteTview.setVisibility(View.GONE);
				} else {
					itemChildHolder.siteTview.setVisibility(View.VISIBLE);
				}
				if (schedule.sourceName == null || schedule.sourceName.trim().isEmpty()) {
					itemChildHolder.soureNameTview.setVisibility(View.GONE);
				} else {
					itemChildHolder.soureNameTview.setVisibility(View.VISIBLE);
				}
				if (schedule.iniviteNames == null || schedule.iniviteNames.trim().isEmpty()) {
					itemChildHolder.inviteNamesTview.setVisibility(View.GONE);
				} else {
					itemChildHolder.inviteNamesTview.setVisibility(View.VISIBLE);
				}
				// The second line collapses only when both the site and the participant views are
				// hidden.
				if (itemChildHolder.siteTview.getVisibility() == View.GONE
						&& itemChildHolder.inviteNamesTview.getVisibility() == View.GONE) {
					convertView.findViewById(R.id.second_layout).setVisibility(View.GONE);
				} else {
					convertView.findViewById(R.id.second_layout).setVisibility(View.VISIBLE);
				}

				// Passes the schedule's isCycled flag so deleteSchedule can choose between the
				// scope dialog and the plain confirmation.
				itemChildHolder.deleteLayout.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						deleteSchedule(schedule.isCycled, schedule);
					}
				});
				itemChildHolder.editLayout.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						IndexActivity.isLock = true;
						// Looks the schedule up again by position at click time and routes it
						// exactly as onChildClick does.
						Schedule schedule = dayBeans.get(groupPosition).schedules.get(childPosition);
						if (schedule.id != -1001) {
							if (schedule.isSchedule == 1) {
								Intent intent = new Intent();
								if ("104".equals(schedule.scheduleSubType))
									intent.setClass(context, ScheduleNotesDetailActivity.class);
								else
									intent.setClass(context, ScheduleWorkDetailActivity.class);
								intent.putExtra("id", schedule.id);
								intent.putExtra("type", 0);
								intent.putExtra("tempScheduleTime", schedule.startTime.split(" ")[0]);
								context.startActivity(intent);
							} else {
								Intent intent2 = new Intent();
								intent2 = new Intent(context, ScheduleBirthdayActivity.class);
								Bundle bundle = new Bundle();
								bundle.putSerializable("birthdaySchedule", (ArrayList<BirthdayItem>) schedule.brithday);
								intent2.putExtras(bundle);
								context.startActivity(intent2);

							}

						}
					}
				});

			}
			return convertView;
		}
	}

	/**
	 * Builds one row that shows every birthday name as its own TextView inside a MyViewGroup. That
	 * group is 87% of the screen width; on a screen 1080 pixels wide, (int)(1080 × 0.87) gives 939
	 * pixels.
	 */
	public View getBirthdayView(List<BirthdayItem> birthdays) {
		View birthdayRootView = LinearLayout.inflate(context, R.layout.schedule_day_birthday_item,
				null);
		LinearLayout rootLayout = (LinearLayout) birthdayRootView.findViewById(R.id.rootLayout);

		MyViewGroup myViewGroupView = new MyViewGroup(context);
		LinearLayout.LayoutParams viewParams = new LayoutParams((int) (new ScreenUtil(context)
				.getScreenWidth() * 0.87), LayoutParams.WRAP_CONTENT);
		myViewGroupView.setLayoutParams(viewParams);

		// One LayoutParams instance, wrapping both dimensions, is shared by all the name views.
		android.widget.LinearLayout.LayoutParams childParames = new android.widget.LinearLayout.LayoutParams(
				android.widget.LinearLayout.LayoutParams.WRAP_CONTENT,
				android.widget.LinearLayout.LayoutParams.WRAP_CONTENT);

		for (int i = 0; i < birthdays.size(); i++) {

			TextView textView = new TextView(context);
			// The two trailing spaces keep neighbouring names apart.
			textView.setText(birthdays.get(i).birthdayName + "  ");
			textView.setTextColor(context.getResources().getColor(R.color.dark_gray));
			textView.setGravity(Gravity.CENTER_VERTICAL);

			textView.setLayoutParams(childParames);
			myViewGroupView.addView(textView);

		}
		rootLayout.addView(myViewGroupView);
		return birthdayRootView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	/**
	 * Empties the held list in place and redraws; when no list is held it does nothing, not even a
	 * redraw.
	 */
	public void clear() {
		if (dayBeans != null) {
			dayBeans.clear();
			notifyDataSetChanged();
		}
	}

	/**
	 * Swaps in the new bean's list as the held list and redraws.
	 */
	public void setRefresh(ScheduleListBean scheduleListBean) {
		if (this.dayBeans == null) {
			this.dayBeans = new ArrayList<ScheduleDayBean>();
		}
		this.dayBeans = scheduleListBean.getScheduleList();
		notifyDataSetChanged();
	}

	/**
	 * Appends the next page's days after the current ones and redraws, creating an empty list
	 * first when none is held. Days are not merged, so a date that arrives a second time becomes a
	 * second group.
	 */
	public void setLoadMore(ScheduleListBean scheduleListBean) {
		if (this.dayBeans == null) {
			this.dayBeans = new ArrayList<ScheduleDayBean>();
		}
		this.dayBeans.addAll(scheduleListBean.getScheduleList());
		notifyDataSetChanged();
	}

	/**
	 * Looks up the header's three text views in a freshly inflated header.
	 */
	class ItemHeaderHolder {
		public TextView dateTview;
		public TextView weekTview;
		public TextView lunarDateTview;

		public ItemHeaderHolder(View convertView) {
			dateTview = (TextView) convertView.findViewById(R.id.dateTview);
			weekTview = (TextView) convertView.findViewById(R.id.weekTview);
			lunarDateTview = (TextView) convertView.findViewById(R.id.lunarDateTview);
		}
	}

	/**
	 * Resolves the child row's views. The four layouts are the content half, the action half, and
	 * the delete and edit buttons. The sort number is drawn in fake bold.
	 */
	class ItemChildHolder {
		public ImageView iconImageView;
		public TextView titleTview;
		public TextView dateTview;
		public TextView soureNameTview;
		public TextView sorTview;
		public TextView siteTview;
		public TextView inviteNamesTview;
		public LinearLayout leftLayout, rightLayout, deleteLayout, editLayout;

		public ItemChildHolder(View convertView) {
			iconImageView = (ImageView) convertView.findViewById(R.id.iconImageView);
			soureNameTview = (TextView) convertView.findViewById(R.id.soureNameTview);
			titleTview = (TextView) convertView.findViewById(R.id.titleTview);
			dateTview = (TextView) convertView.findViewById(R.id.dateTview);
			sorTview = (TextView) convertView.findViewById(R.id.sort_tview);
			sorTview.getPaint().setFakeBoldText(true);
			siteTview = (TextView) convertView.findViewById(R.id.site_tview);
			inviteNamesTview = (TextView) convertView.findViewById(R.id.persons_tview);

			leftLayout = (LinearLayout) convertView.findViewById(R.id.swipe_left_layout);
			rightLayout = (LinearLayout) convertView.findViewById(R.id.swipe_right_layout);
			deleteLayout = (LinearLayout) convertView.findViewById(R.id.left_swipe_layout);
			editLayout = (LinearLayout) convertView.findViewById(R.id.right_swipe_layout);
		}
	}

	/**
	 * Returning true marks a group click as handled, so the list skips its default expand and
	 * collapse for any list that uses this as its group-click listener.
	 */
	@Override
	public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
		return true;
	}

	@Override
	public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
		// Sets the shared IndexActivity.isLock flag before navigating; the edit action does the
		// same.
		IndexActivity.isLock = true;
		Schedule schedule = dayBeans.get(groupPosition).schedules.get(childPosition);
		// Placeholder rows (id -1001) open nothing. Items with isSchedule 1 open the notes screen
		// for sub type 104 and the work screen for any other sub type. Every other item opens the
		// birthday screen with its brithday list as a serializable extra.
		if (schedule.id != -1001) {
			if (schedule.isSchedule == 1) {
				Intent intent = new Intent();
				if ("104".equals(schedule.scheduleSubType))
					intent.setClass(context, ScheduleNotesDetailActivity.class);
				else
					intent.setClass(context, ScheduleWorkDetailActivity.class);
				intent.putExtra("id", schedule.id);
				intent.putExtra("type", 0);
				// Splitting on spaces keeps the date part, so a value shaped yyyy-MM-dd HH:mm:ss
				// yields yyyy-MM-dd.
				intent.putExtra("tempScheduleTime", schedule.startTime.split(" ")[0]);
				context.startActivity(intent);
			} else {
				Intent intent2 = new Intent();
				intent2 = new Intent(context, ScheduleBirthdayActivity.class);
				Bundle bundle = new Bundle();
				bundle.putSerializable("birthdaySchedule", (ArrayList<BirthdayItem>) schedule.brithday);
				intent2.putExtras(bundle);
				context.startActivity(intent2);

			}

		}

		// Reports the click as not handled once the activity has been started.
		return false;
	}
	
	/**
	 * A cycled schedule, isCycle equal to 1, offers three delete scopes (this one, this and later,
	 * all) and sends the position the dialog reports as deletetype. Any other value, null
	 * included, asks a yes/no question and sends deletetype 3.
	 */
	protected void deleteSchedule(String isCycle, final Schedule schedule) {
		if ("1".equals(isCycle)) {
			final DeleteAlertDialog alert = new DeleteAlertDialog(this.context, "删除方式", new String[] { "该条日程",
					"该条及以后日程", "全部日程" }, 1,
					new DeleteAlertDialog.ClickCallback() {

						@Override
						public void onOkCallBack(int pos) {
							deleteRequest(pos, schedule);
						}
					});
			alert.show();
		} else {
			final MyAlertDialog alert = new MyAlertDialog(this.context, "提示", "确定要删除吗?",
					new MyAlertDialog.ClickCallback() {

						@Override
						public void onOkCallBack() {
							deleteRequest(3, schedule);
						}
					});
			alert.show();
		}

	}

	/**
	 * Fills the request with uid, court id and token from SharePreferencesCache, plus the schedule
	 * id, and sets isnotify to 1. Both outcomes only show a toast, and the adapter's list is left
	 * unchanged here.
	 */
	public void deleteRequest(int deletetype, Schedule schedule) {
		DeleteScheduleRequest request = new DeleteScheduleRequest(context);
		SharePreferencesCache signDatas = new SharePreferencesCache();
		request.deletetype = deletetype;
		request.uid = signDatas.getUid(context);
		request.courtId = signDatas.getCourtId(context);
		request.token = signDatas.getToken(context);
		request.scheduleId = schedule.id;
		// Takes the first ten characters of startTime, which is the yyyy-MM-dd date for values
		// shaped yyyy-MM-dd HH:mm:ss, so startTime must be at least ten characters long.
		request.tempScheduleTime = schedule.startTime.substring(0, 10);
		request.isnotify = 1;
		request.setHttpCmdBack(new BaseRequest.HttpCmdBack() {

			@Override
			public void onSuccess(Header[] headers, JSONObject response) {
				ToastUtils.show(context, "日程删除成功！");
			}

			@Override
			public void onFailure(Header[] headers, byte[] responseBody, Throwable error) {
				ToastUtils.show(context, "日程删除失败！");
			}
		});
		request.startRequest();
	}

}

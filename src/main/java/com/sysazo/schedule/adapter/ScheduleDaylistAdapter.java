/*
 * Drives an expandable list with one group per day and one child row per schedule entry or
 * birthday. changeData first flattens each day's schedules into its sOrbs list, and the group and
 * child methods read only that list, so it must run before data is shown. It runs in the
 * constructor, setRefresh and setLoadMore. getGroupView builds a header with red counts.
 * getChildView binds one of two swipe layouts, chosen by whether the entry holds a birthday or a
 * schedule. Edit buttons and row clicks start detail activities. Delete buttons confirm in a
 * dialog, send a delete request and report success to the registered DeleteListener, which is left
 * to reload the data.
 */
package com.sysazo.schedule.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ExpandableListView.OnChildClickListener;
import android.widget.ExpandableListView.OnGroupClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;
import android.widget.Toast;

import com.sysazo.bjcourt1.R;
import com.sysazo.schedule.BaseRequest.HttpCmdBack;
import com.sysazo.schedule.activity.IndexActivity;
import com.sysazo.schedule.activity.ScheduleBirthdayActivity;
import com.sysazo.schedule.activity.ScheduleBirthdayDetailActivity;
import com.sysazo.schedule.activity.ScheduleNotesDetailActivity;
import com.sysazo.schedule.activity.ScheduleWorkDetailActivity;
import com.sysazo.schedule.bean.ScheduleDayBean;
import com.sysazo.schedule.bean.ScheduleDayBean.Schedule;
import com.sysazo.schedule.bean.ScheduleListBean;
import com.sysazo.schedule.bean.ScheduleListBean.BirthdayItem;
import com.sysazo.schedule.bean.ScheduleOrBirthday;
import com.sysazo.schedule.cache.SharePreferencesCache;
import com.sysazo.schedule.request.DeleteBirthdayRequest;
import com.sysazo.schedule.request.DeleteScheduleRequest;
import com.sysazo.schedule.util.DateFormatUtil;
import com.sysazo.schedule.util.SPUtils;
import com.sysazo.schedule.util.ScreenUtil;
import com.sysazo.schedule.util.ToastUtils;
import com.sysazo.schedule.util.Utils;
import com.sysazo.schedule.view.DeleteAlertDialog;
import com.sysazo.schedule.view.MyAlertDialog;
import com.sysazo.schedule.view.MyAlertDialog.ClickCallback;
import com.sysazo.schedule.view.MyViewGroup;
import com.sysazo.schedule.view.SwipeExpandListView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * 日程列表
 */
public class ScheduleDaylistAdapter extends BaseExpandableListAdapter implements OnGroupClickListener,
		OnChildClickListener {

	/**
	 * Used to inflate layouts, read resources, show toasts, start detail activities and construct
	 * the delete requests.
	 */
	private Context context = null;
	/**
	 * One entry per group. Each bean's sOrbs must be filled by changeData, because
	 * getChildrenCount, getChild, getChildView and onChildClick index into sOrbs rather than
	 * schedules.
	 */
	private List<ScheduleDayBean> dayBeans = null;
	/**
	 * Parses the "yyyy-MM-dd" day strings and formats the "M月d日" header text.
	 */
	private DateFormatUtil dateFormatUtil = null;
	private ForegroundColorSpan redSpan = new ForegroundColorSpan(Color.RED);

	/**
	 * Supplies getRightViewWidth, which sizes the right-hand swipe area of every child row. It is
	 * also the list this adapter registers itself on for child clicks.
	 */
	private SwipeExpandListView listView = null;
	/**
	 * Value written under the R.id.no_scroll tag on real schedule rows. Headers and the
	 * placeholder row always get 1 instead. Changed by setNoScrool.
	 */
	private int isNoScroll = 0;

	/**
	 * Source of the courtId, uid and token copied into each delete request.
	 */
	private SharePreferencesCache cache = new SharePreferencesCache();

	/**
	 * Holder of the most recently bound birthday row. It is reassigned on every birthday bind, so
	 * it is only meaningful inside getChildView.
	 */
	private ViewHolder bHolder;

	/**
	 * The list argument must be non-null because getScheduleList is called on it. A null schedule
	 * list inside it is tolerated and gives zero groups. Registering as child click listener
	 * routes row taps to onChildClick.
	 */
	public ScheduleDaylistAdapter(Context content, SwipeExpandListView listView, ScheduleListBean list) {
		this.context = content;
		this.dayBeans = list.getScheduleList();
		changeData(dayBeans);
		dateFormatUtil = new DateFormatUtil();
		this.listView = listView;
		listView.setOnChildClickListener(this);
	}

	/**
	 * Optional callback. It is checked for null and invoked only after a birthday or schedule
	 * delete request succeeds.
	 */
	private DeleteListener deleteListener;

	public interface DeleteListener {
		void onDelete();
	}

	public void setDeleteListener(DeleteListener deleteListener) {
		this.deleteListener = deleteListener;
	}

	/**
	 * Rebuilds sOrbs for every day, so calling it again on the same beans is harmless. A schedule
	 * with a non-null brithday list is replaced by one entry per birthday item. Any other schedule
	 * becomes one entry of its own. Example: schedules [A with brithday null, B with brithday [x,
	 * y]] give sOrbs [A, x, y], and B itself is never shown. An empty brithday list adds nothing,
	 * and null schedules give an empty sOrbs.
	 */
	private void changeData(List<ScheduleDayBean> dayBeans) {
		if (dayBeans == null) {
			return;
		}
		ScheduleDayBean bean = null;
		ScheduleOrBirthday sOrb = null;
		for (int i = 0; i < dayBeans.size(); i++) {
			bean = dayBeans.get(i);
			ArrayList<ScheduleOrBirthday> sOrbs = new ArrayList<ScheduleOrBirthday>();
			List<Schedule> schedules = bean.schedules;
			if (schedules != null) {
				for (Schedule schedule : schedules) {
					List<BirthdayItem> birthdays = schedule.brithday;
					if (birthdays != null) {
						for (BirthdayItem b : birthdays) {
							sOrb = new ScheduleOrBirthday();
							sOrb.b = b;
							sOrbs.add(sOrb);
						}
					} else {
						sOrb = new ScheduleOrBirthday();
						sOrb.s = schedule;
						sOrbs.add(sOrb);
					}
				}
			}
			bean.sOrbs = sOrbs;
		}
	}

	/**
	 * Looks up the header's three text views. getGroupView writes only dateTview.
	 */
	class ItemHeaderHolder {
		public TextView dateTview;
		public TextView lunarDateTview;// 农历
		public TextView weekTview;

		public ItemHeaderHolder(View view) {
			dateTview = (TextView) view.findViewById(R.id.dateTview);
			weekTview = (TextView) view.findViewById(R.id.weekTview);
			lunarDateTview = (TextView) view.findViewById(R.id.lunarDateTview);
		}
	}

	/**
	 * Caches the child row's views so a recycled schedule row is rebound without repeating the
	 * findViewById lookups.
	 */
	class ItemChildHolder {
		public TextView sorTview;// 序号
		public TextView soureNameTview;
		public TextView titleTview;
		public TextView dateTview;
		public ImageView iconImageView;
		public TextView siteTview;
		public TextView inviteNamesTview;
		public View lineView;
		public LinearLayout leftLayout;
		public LinearLayout rightLayout;
		public LinearLayout deleteLayout;
		public LinearLayout editLayout;

		public ItemChildHolder(View view) {
			iconImageView = (ImageView) view.findViewById(R.id.iconImageView);
			soureNameTview = (TextView) view.findViewById(R.id.soureNameTview);
			titleTview = (TextView) view.findViewById(R.id.titleTview);
			dateTview = (TextView) view.findViewById(R.id.dateTview);
			sorTview = (TextView) view.findViewById(R.id.sort_tview);
			// Draws the serial number in bold through the paint, without changing the typeface.
			sorTview.getPaint().setFakeBoldText(true);
			lineView = (View) view.findViewById(R.id.line_view);
			siteTview = (TextView) view.findViewById(R.id.site_tview);
			inviteNamesTview = (TextView) view.findViewById(R.id.persons_tview);
			leftLayout = (LinearLayout) view.findViewById(R.id.swipe_left_layout);
			rightLayout = (LinearLayout) view.findViewById(R.id.swipe_right_layout);
			deleteLayout = (LinearLayout) view.findViewById(R.id.left_swipe_layout);
			editLayout = (LinearLayout) view.findViewById(R.id.right_swipe_layout);
		}
	}

	@Override
	public int getGroupCount() {
		// A null list reports no groups, so the list view renders empty instead of failing.
		return dayBeans != null ? dayBeans.size() : 0;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// A null bean or a bean whose sOrbs was never built reports zero children.
		ScheduleDayBean bean = dayBeans.get(groupPosition);
		return bean != null && bean.sOrbs != null ? bean.sOrbs.size() : 0;
	}

	@Override
	public Object getGroup(int groupPosition) {
		return dayBeans.get(groupPosition);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		// Assumes changeData has run for this group; otherwise sOrbs is null here.
		return dayBeans.get(groupPosition).sOrbs.get(childPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		// Ids are plain positions, which is why hasStableIds returns false.
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public View getGroupView(final int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		// A fresh header is inflated on every call and convertView is ignored, so no holder reuse
		// applies to groups.
		View view = LinearLayout.inflate(context, R.layout.schedule_day_list_header, null);
		ItemHeaderHolder itemHeaderHolder = new ItemHeaderHolder(view);
		// The header is tagged 1 under no_scroll and carries its day string under date_day, the
		// same keys set on schedule rows.
		view.setTag(R.id.no_scroll, 1);
		view.setTag(R.id.date_day, dayBeans.get(groupPosition).date);
		String dateStr = null;
		// The day string must match "yyyy-MM-dd"; the parsed date feeds both the "M月d日" text and
		// the calendar comparison below.
		Date date = dateFormatUtil.parseDate("yyyy-MM-dd", dayBeans.get(groupPosition).date);
		Calendar weekCalendar = Calendar.getInstance();
		weekCalendar.setTime(date);

		dateStr = dateFormatUtil.getDate(date, "M月d日");
		Calendar currCalendar = Calendar.getInstance();
		currCalendar.setTime(date);
		Calendar todayCalendar = Calendar.getInstance();
		todayCalendar.setTimeInMillis(System.currentTimeMillis());
		// Year and DAY_OF_YEAR are compared: -1, 0 and 1 pick the yesterday, today and tomorrow
		// prefixes. Any other difference keeps the M月d日 text.
		int days = 2;
		// Each offset starts from a clone of today, so adding -1, 0 or 1 never accumulates across
		// iterations. Comparing YEAR as well as DAY_OF_YEAR keeps a matching day number from
		// another year from counting.
		for (int d = -1; d <= 1; d++) {
			Calendar dayCalendar = (Calendar) todayCalendar.clone();
			dayCalendar.add(Calendar.DAY_OF_YEAR, d);
			if (dayCalendar.get(Calendar.YEAR) == currCalendar.get(Calendar.YEAR)
					&& dayCalendar.get(Calendar.DAY_OF_YEAR) == currCalendar.get(Calendar.DAY_OF_YEAR)) {
				days = d;
			}
		}
		// The four counts are always written in the same order: tasks, work, meetings,
		// anniversaries. The blocks below can then strip zero entries by exact text and color each
		// number by finding the unit that follows it.
		if (days == -1) {
			// 昨天
			dateStr = "昨天" + String.format("您有%d个任务、%d项工作、%d个会议、%d个纪念日",
					dayBeans.get(groupPosition).taskCount, dayBeans.get(groupPosition).workCourt,
					dayBeans.get(groupPosition).meetingCount, dayBeans.get(groupPosition).brithdayCount);
		} else if (days == 0) {
			// 今天
			dateStr = "今天" + String.format("您有%d个任务、%d项工作、%d个会议、%d个纪念日", dayBeans.get(groupPosition).taskCount,
					dayBeans.get(groupPosition).workCourt, dayBeans.get(groupPosition).meetingCount,
					dayBeans.get(groupPosition).brithdayCount);
		} else if (days == 1) {
			// 明天
			dateStr = "明天" + String.format("您有%d个任务、%d项工作、%d个会议、%d个纪念日", dayBeans.get(groupPosition).taskCount,
					dayBeans.get(groupPosition).workCourt, dayBeans.get(groupPosition).meetingCount,
					dayBeans.get(groupPosition).brithdayCount);
		} else {
			dateStr += String.format("您有%d个任务、%d项工作、%d个会议、%d个纪念日", dayBeans.get(groupPosition).taskCount,
					dayBeans.get(groupPosition).workCourt, dayBeans.get(groupPosition).meetingCount,
					dayBeans.get(groupPosition).brithdayCount);
		}
		// Zero counts are removed as text. Example for today with counts 2, 0, 1, 0:
		// "今天您有2个任务、0项工作、1个会议、0个纪念日" becomes "今天您有2个任务、1个会议、" after the replacements.
		if (dayBeans.get(groupPosition).taskCount == 0) {
			dateStr = dateStr.replace("0个任务、", "");
		}
		if (dayBeans.get(groupPosition).workCourt == 0) {
			dateStr = dateStr.replace("0项工作、", "");
		}
		if (dayBeans.get(groupPosition).meetingCount == 0) {
			dateStr = dateStr.replace("0个会议、", "");
		}
		if (dayBeans.get(groupPosition).brithdayCount == 0) {
			dateStr = dateStr.replace("0个纪念日", "");
		}
		// A trailing separator remains when the anniversary count is zero, as in the example
		// above, which ends as "今天您有2个任务、1个会议". If all four counts are zero, only the prefix and
		// "您有" are left.
		if (dateStr.endsWith("、")) {
			dateStr = dateStr.substring(0, dateStr.lastIndexOf("、"));
		}
		// Each span starts at the unit character minus the digit count of its number. Example: in
		// "今天您有2个任务、1个会议", the first "个" is at index 5 and "2" has one digit, so indexes 4 to 5
		// are colored red.
		SpannableStringBuilder builder = new SpannableStringBuilder(dateStr);
		if (dateStr.contains("个任务")) {
			// The first "个" belongs to the task phrase whenever that phrase is present, because
			// tasks come first in the text.
			builder.setSpan(
					new ForegroundColorSpan(Color.RED),
					dateStr.indexOf("个")
							- new StringBuilder().append(dayBeans.get(groupPosition).taskCount).toString().length(),
					dateStr.indexOf("个"), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		// "项" appears only in the work phrase, so its first index locates the work count.
		if (dateStr.contains("项工作")) {
			builder.setSpan(
					new ForegroundColorSpan(Color.RED),
					dateStr.indexOf("项")
							- new StringBuilder().append(dayBeans.get(groupPosition).workCourt).toString().length(),
					dateStr.indexOf("项"), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		// The full "个会议" is searched because a task phrase before it also contains "个".
		if (dateStr.contains("个会议")) {
			builder.setSpan(
					new ForegroundColorSpan(Color.RED),
					dateStr.indexOf("个会议")
							- new StringBuilder().append(dayBeans.get(groupPosition).meetingCount).toString().length(),
					dateStr.indexOf("个会议"), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		// The anniversary phrase is always last when present, so the last "个" locates its count.
		if (dateStr.contains("个纪念日")) {
			builder.setSpan(
					new ForegroundColorSpan(Color.RED),
					dateStr.lastIndexOf("个")
							- new StringBuilder().append(dayBeans.get(groupPosition).brithdayCount).toString()
									.length(), dateStr.lastIndexOf("个"), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		// Only the date line is set. The week and lunar views keep whatever the layout defines.
		itemHeaderHolder.dateTview.setText(builder);
		return view;
	}

	@Override
	public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView,
			ViewGroup parent) {
		ItemChildHolder itemChildHolder = null;
		// The entry's b field decides the layout: a birthday item gets item_birthday, and anything
		// else is treated as a schedule.
		final ScheduleOrBirthday scheduleOrBirthday = dayBeans.get(groupPosition).sOrbs.get(childPosition);
		final BirthdayItem b = scheduleOrBirthday.b;
		if (b != null) {
			// A recycled view is reused only if its tag holds the matching holder type. A view
			// left over from a schedule row carries an ItemChildHolder and is re-inflated here.
			if (convertView == null || !(convertView.getTag() instanceof ViewHolder)) {
				bHolder = new ViewHolder();
				convertView = View.inflate(context, R.layout.item_birthday, null);
				bHolder.sort_tview = (TextView) convertView.findViewById(R.id.sort_tview);// 序号
				bHolder.titleTview = (TextView) convertView.findViewById(R.id.titleTview);
				bHolder.left = (LinearLayout) convertView.findViewById(R.id.left);
				bHolder.right = (LinearLayout) convertView.findViewById(R.id.swipe_right_layout);
				bHolder.edit = (LinearLayout) convertView.findViewById(R.id.right_swipe_layout);
				bHolder.del = (LinearLayout) convertView.findViewById(R.id.left_swipe_layout);
				convertView.setTag(bHolder);
			} else {
				bHolder = (ViewHolder) convertView.getTag();
			}
			// Numbers rows from 1 within their day, for example child position 2 shows "3.".
			bHolder.sort_tview.setText(new StringBuilder(String.valueOf((childPosition + 1))).append(".").toString());
			Drawable leftDrawable = context.getResources().getDrawable(R.drawable.type_holday_icon);
			// setCompoundDrawables draws nothing without explicit bounds, so the icon is sized to
			// a third of its minimum width and height.
			leftDrawable.setBounds(0, 0, leftDrawable.getMinimumWidth() / 3, leftDrawable.getMinimumHeight() / 3);
			bHolder.titleTview.setCompoundDrawables(leftDrawable, null, null, null);
			bHolder.titleTview.setText(b.birthdayName);
			// The left content fills the row, and the right part is fixed to the list view's swipe
			// width, which is the area revealed by a swipe.
			LinearLayout.LayoutParams lp1 = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
					LayoutParams.MATCH_PARENT);
			bHolder.left.setLayoutParams(lp1);
			LinearLayout.LayoutParams lp2 = new LayoutParams(listView.getRightViewWidth(), LayoutParams.MATCH_PARENT);
			bHolder.right.setLayoutParams(lp2);
			// Edit opens the birthday detail screen with the item's id and birthday value.
			bHolder.edit.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent();
					intent.setClass(context, ScheduleBirthdayDetailActivity.class);
					intent.putExtra("id", b.id);
					intent.putExtra("birthdayTime", b.birthday);
					context.startActivity(intent);
				}
			});

			// Delete asks for confirmation first and sends the request only from the dialog's OK
			// callback. The success callback leaves the list unchanged itself and relies on
			// deleteListener to refresh.
			bHolder.del.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					MyAlertDialog alert = new MyAlertDialog(context, "提示", "确定要删除吗?", new ClickCallback() {

						@Override
						public void onOkCallBack() {
							DeleteBirthdayRequest request = new DeleteBirthdayRequest(context);
							request.courtId = cache.getCourtId(context);
							request.uid = cache.getUid(context);
							request.token = cache.getToken(context);
							request.id = b.id;
							request.setHttpCmdBack(new HttpCmdBack() {

								@Override
								public void onSuccess(Header[] headers, JSONObject json) {
									Toast.makeText(context, "删除生日成功!", Toast.LENGTH_SHORT).show();
									if (deleteListener != null) {
										deleteListener.onDelete();
									}

								}

								@Override
								public void onFailure(Header[] headers, byte[] responseBody, Throwable error) {
									Toast.makeText(context, "删除生日失败!", Toast.LENGTH_SHORT).show();
								}
							});
							request.startRequest();

						}
					});
					alert.show();
				}
			});
		} else {
			// Schedule path. The entry's s field is used as is and may be the -1001 placeholder.
			final Schedule schedule = scheduleOrBirthday.s;
			if (convertView == null || !(convertView.getTag() instanceof ItemChildHolder)) {
				convertView = LinearLayout.inflate(context, R.layout.schedule_day_list_item, null);
				itemChildHolder = new ItemChildHolder(convertView);
				convertView.setTag(itemChildHolder);
			} else {
				itemChildHolder = (ItemChildHolder) convertView.getTag();
			}
			LinearLayout.LayoutParams lp1 = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
					LayoutParams.MATCH_PARENT);
			itemChildHolder.leftLayout.setLayoutParams(lp1);
			LinearLayout.LayoutParams lp2 = new LayoutParams(listView.getRightViewWidth(), LayoutParams.MATCH_PARENT);
			itemChildHolder.rightLayout.setLayoutParams(lp2);
			// A null subtype is parsed as "0", which falls to getColor's default. A non-numeric
			// subtype throws, and the catch leaves the line's current color.
			try {
				itemChildHolder.lineView.setBackgroundColor(getColor(Integer.parseInt(schedule.scheduleSubType == null ? "0"
						: schedule.scheduleSubType)));
			} catch (Exception e) {
			}
			// The color line is hidden on every schedule row, whatever color was set just above.
			itemChildHolder.lineView.setVisibility(View.INVISIBLE);
			// Id -1001 marks the placeholder day entry. It shows a fixed message and the no_data
			// icon, hides the source and participant lines, and is tagged 1 under no_scroll like a
			// header.
			if (schedule.id == -1001) {
				itemChildHolder.titleTview.setText("今天没有日程安排");
				itemChildHolder.dateTview.setText("");
				itemChildHolder.soureNameTview.setText("");
				itemChildHolder.iconImageView.setImageDrawable(context.getResources().getDrawable(
						R.drawable.no_data));
				itemChildHolder.soureNameTview.setVisibility(View.GONE);
				itemChildHolder.inviteNamesTview.setVisibility(View.GONE);
				convertView.setTag(R.id.no_scroll, 1);
			} else {
				// Real rows take the adapter-wide isNoScroll value, so a setNoScrool change
				// applies as rows are rebound.
				convertView.setTag(R.id.no_scroll, isNoScroll);
				// Editing is allowed only when editStatus is 1. Any other value disables the edit
				// area and draws it at half opacity.
				itemChildHolder.editLayout.setEnabled(schedule.editStatus == 1 ? true : false);
				itemChildHolder.editLayout.setAlpha(schedule.editStatus == 1 ? 1.0f : 0.5f);
				convertView.setTag(R.id.date_day, dayBeans.get(groupPosition).date);
				itemChildHolder.sorTview.setText(new StringBuilder(String.valueOf((childPosition + 1))).append(".")
						.toString());
				try {
					// Subtypes 2, 101 and 102 get a title icon. Other numbers set none, and a null
					// or non-numeric subtype throws NumberFormatException, which the empty catch
					// absorbs.
					switch (Integer.parseInt(schedule.scheduleSubType)) {
					case 2:
						// 假期
						Drawable leftDrawable = context.getResources().getDrawable(R.drawable.type_holday_icon);
						leftDrawable.setBounds(0, 0, leftDrawable.getMinimumWidth() / 3,
								leftDrawable.getMinimumHeight() / 3);
						itemChildHolder.titleTview.setCompoundDrawables(leftDrawable, null, null, null);
						break;
					case 101:
						leftDrawable = context.getResources().getDrawable(R.drawable.type_personel_icon);
						leftDrawable.setBounds(0, 0, leftDrawable.getMinimumWidth() / 3,
								leftDrawable.getMinimumHeight() / 3);
						itemChildHolder.titleTview.setCompoundDrawables(leftDrawable, null, null, null);
						break;
					case 102:
						// 工作
						leftDrawable = context.getResources().getDrawable(R.drawable.type_work_icon);
						leftDrawable.setBounds(0, 0, leftDrawable.getMinimumWidth() / 3,
								leftDrawable.getMinimumHeight() / 3);
						itemChildHolder.titleTview.setCompoundDrawables(leftDrawable, null, null, null);
						break;
					default:
						break;
					}
				} catch (Exception e) {
				}
				// schedule.icon is used directly as a drawable resource id.
				itemChildHolder.iconImageView.setImageDrawable(context.getResources()
						.getDrawable(schedule.icon));
				itemChildHolder.titleTview.setText(schedule.title);
				// The time range is cut from between the first space and the last colon of each
				// timestamp. Example: start "… 09:30:00" gives " 09:30", trimmed to "09:30", and
				// with end "… 11:00:00" the text is "09:30-11:00". Both strings need a space
				// before their last colon.
				itemChildHolder.dateTview.setText(new StringBuilder().append(
						schedule.startTime.substring(schedule.startTime.indexOf(" "), schedule.startTime.lastIndexOf(":"))
								.trim()).append("-").append(
						schedule.endTime.substring(schedule.endTime.indexOf(" "), schedule.endTime.lastIndexOf(":"))
								.trim()).toString());

				// Labels are set first and may read "null"; the checks below hide any line whose
				// value is null or blank.
				itemChildHolder.soureNameTview.setText("来源：" + schedule.sourceName);
				itemChildHolder.siteTview.setText("地点：" + schedule.site);
				itemChildHolder.inviteNamesTview.setText("参与人：" + schedule.iniviteNames);

				if (null == schedule.site || schedule.site.trim().isEmpty()) {
					itemChildHolder.siteTview.setVisibility(View.GONE);
				} else {
					itemChildHolder.siteTview.setVisibility(View.VISIBLE);
				}
				if (null == schedule.sourceName || schedule.sourceName.trim().isEmpty()) {
					itemChildHolder.soureNameTview.setVisibility(View.GONE);
				} else {
					itemChildHolder.soureNameTview.setVisibility(View.VISIBLE);
				}
				if (null == schedule.iniviteNames || schedule.iniviteNames.trim().isEmpty()) {
					itemChildHolder.inviteNamesTview.setVisibility(View.GONE);
				} else {
					itemChildHolder.inviteNamesTview.setVisibility(View.VISIBLE);
				}
				// The second row is hidden only when both site and participants are hidden, so an
				// empty row takes no space.
				if (itemChildHolder.siteTview.getVisibility() == View.GONE
						&& itemChildHolder.inviteNamesTview.getVisibility() == View.GONE) {
					convertView.findViewById(R.id.second_layout).setVisibility(View.GONE);
				} else {
					convertView.findViewById(R.id.second_layout).setVisibility(View.VISIBLE);
				}

				// Whether the schedule repeats decides which delete dialog deleteSchedule shows.
				itemChildHolder.deleteLayout.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						deleteSchedule(schedule.isCycled, schedule);
					}
				});
				// Schedules with isSchedule 1 open the notes detail for subtype "104" and the work
				// detail otherwise. All others open the birthday screen with the brithday list,
				// which must then be an ArrayList for the cast to succeed.
				itemChildHolder.editLayout.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						IndexActivity.isLock = true;
						if (schedule.id != -1001) {
							if (schedule.isSchedule == 1) {
								Intent intent = new Intent();
								if ("104".equals(schedule.scheduleSubType)) {
									intent.setClass(context, ScheduleNotesDetailActivity.class);
								} else {
									intent.setClass(context, ScheduleWorkDetailActivity.class);
								}
								intent.putExtra("id", schedule.id);
								// type is 1 only for one's own list (stored groupId -100), otherwise 0.
								intent.putExtra("type", (Integer) SPUtils.get(context, "groupId", -100) == -100 ? 1 : 0);
								// Passes the part of startTime before its first space.
								intent.putExtra("tempScheduleTime", schedule.startTime.split(" ")[0]);
								context.startActivity(intent);
							} else {
								Intent intent = new Intent();
								intent = new Intent(context, ScheduleBirthdayActivity.class);
								Bundle bundle = new Bundle();
								bundle.putSerializable("birthdaySchedule", (ArrayList<BirthdayItem>) schedule.brithday);
								intent.putExtras(bundle);
								context.startActivity(intent);
							}
						}
					}
				});
			}
		}
		return convertView;
	}

	/**
	 * Affects only rows bound after the call.
	 */
	public void setNoScrool(int noScroll) {
		this.isNoScroll = noScroll;
	}

	/**
	 * Subtypes 1 to 5 map to fixed colors. Any other value returns the same color as type 1.
	 */
	public int getColor(int type) {
		int color = Color.parseColor("#019A68");
		switch (type) {
		case 1:
			color = Color.parseColor("#019A68");
			break;
		case 2:
			color = Color.parseColor("#DD7346");// 假期
			break;
		case 3:
			color = Color.parseColor("#EB9411");
			break;
		case 4:
			color = Color.parseColor("#40A520");
			break;
		case 5:
			color = Color.parseColor("#E12E43");
			break;
		default:
			break;
		}
		return color;
	}

	/**
	 * Wraps a bold "1. " label and one text view per birthday name in a MyViewGroup, 87% of the
	 * screen width wide. For example, a 1080-pixel screen gives (int) 939.6 = 939. The bold span
	 * covers indexes 0 to 2, which is "1.", and each name gets the holiday icon at a third of its
	 * size.
	 */
	public View getBirthdayView(List<BirthdayItem> list) {
		View view = LinearLayout.inflate(context, R.layout.schedule_day_birthday_item, null);
		LinearLayout rootLayout = (LinearLayout) view.findViewById(R.id.rootLayout);
		MyViewGroup viewGroup = new MyViewGroup(context);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams((int) (new ScreenUtil(context).getScreenWidth() * 0.87),
				LinearLayout.LayoutParams.WRAP_CONTENT);
		viewGroup.setLayoutParams(lp);
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		SpannableString msp = new SpannableString("1. ");
		msp.setSpan(new StyleSpan(android.graphics.Typeface.BOLD), 0, 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		TextView tv = new TextView(context);
		tv.setTextSize(14);
		tv.setText(msp);
		tv.setTextColor(context.getResources().getColor(R.color.black));
		tv.setGravity(Gravity.CENTER_VERTICAL);
		tv.setLayoutParams(layoutParams);
		viewGroup.addView(tv);
		for (int i = 0; i < list.size(); i++) {
			TextView textView = new TextView(context);
			textView.setText(new StringBuilder().append(list.get(i).birthdayName).append("  ").toString());
			textView.setTextColor(context.getResources().getColor(R.color.dark_gray));
			textView.setGravity(Gravity.CENTER_VERTICAL);
			textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
			textView.setLayoutParams(layoutParams);
			Drawable leftDrawable = context.getResources().getDrawable(R.drawable.type_holday_icon);
			leftDrawable.setBounds(0, 0, leftDrawable.getMinimumWidth() / 3, leftDrawable.getMinimumHeight() / 3);
			textView.setCompoundDrawables(leftDrawable, null, null, null);
			textView.setCompoundDrawablePadding((int) Utils.dip2Dimension(4, context));
			viewGroup.addView(textView);
		}
		rootLayout.addView(viewGroup);
		return view;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	/**
	 * Empties the current list object in place and redraws. A null list is left untouched.
	 */
	public void clear() {
		if (dayBeans != null) {
			dayBeans.clear();
			notifyDataSetChanged();
		}
	}

	/**
	 * The new list replaces the old one. It is flattened, then filtered down to days whose first
	 * schedule title differs from the no_schedule string. Days with null or empty schedules are
	 * dropped too.
	 */
	public void setRefresh(ScheduleListBean bean) {
		this.dayBeans = bean.getScheduleList();
		changeData(dayBeans);
		// 只保留第一条日程不是"无日程"占位的日期
		ArrayList<ScheduleDayBean> temps = new ArrayList<ScheduleDayBean>();
		if (null != dayBeans && dayBeans.size() > 0) {
			for (ScheduleDayBean scheduleDayBean : dayBeans) {
				String dateStr = null;
				Date date = dateFormatUtil.parseDate("yyyy-MM-dd", scheduleDayBean.date);
				Calendar weekCalendar = Calendar.getInstance();
				weekCalendar.setTime(date);

				dateStr = dateFormatUtil.getDate(date, "M月d日");
				Calendar currCalendar = Calendar.getInstance();
				currCalendar.setTime(date);
				Calendar todayCalendar = Calendar.getInstance();
				todayCalendar.setTimeInMillis(System.currentTimeMillis());
				if (null != scheduleDayBean.schedules && scheduleDayBean.schedules.size() > 0) {
					Schedule childSchedule = scheduleDayBean.schedules.get(0);
					if (null != childSchedule) {
						if (!context.getResources().getString(R.string.no_schedule).equals(childSchedule.title)) {
							temps.add(scheduleDayBean);
						}
					}
				}
			}
		}
		// temps is a separate list, so clearing dayBeans here cannot lose the filtered days. A
		// null incoming list is replaced by a new empty one.
		if (dayBeans == null) {
			dayBeans = new ArrayList<ScheduleDayBean>();
		}
		dayBeans.clear();
		dayBeans.addAll(temps);
		notifyDataSetChanged();
	}

	/**
	 * Each page is flattened before it is appended, so its days already carry sOrbs when drawn.
	 * Unlike setRefresh, no placeholder days are filtered out.
	 */
	public void setLoadMore(ScheduleListBean bean) {
		if (dayBeans == null) {
			dayBeans = new ArrayList<ScheduleDayBean>();
		}
		changeData(bean.getScheduleList());
		this.dayBeans.addAll(bean.getScheduleList());
		notifyDataSetChanged();
	}

	@Override
	public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
		return true;// 消费分组点击，分组不展开也不收起
	}

	/**
	 * Schedule entries other than the -1001 placeholder open the notes or work detail with
	 * is_from_index set. Birthday entries open the birthday detail. The return value of false
	 * leaves the click unconsumed.
	 */
	@Override
	public boolean onChildClick(ExpandableListView parent, View v, final int groupPosition, final int childPosition,
			long id) {
		IndexActivity.isLock = true;
		ScheduleOrBirthday sOrb = dayBeans.get(groupPosition).sOrbs.get(childPosition);
		Schedule s = sOrb.s;
		if (s != null) {
			if (s.id != -1001) {
				Intent intent = new Intent();
				if ("104".equals(s.scheduleSubType)) {
					intent.setClass(context, ScheduleNotesDetailActivity.class);
				} else {
					intent.setClass(context, ScheduleWorkDetailActivity.class);
				}
				intent.putExtra("id", s.id);
				intent.putExtra("is_from_index", true);
				intent.putExtra("type", (Integer) SPUtils.get(context, "groupId", -100) == -100 ? 1 : 0);
				intent.putExtra("tempScheduleTime", s.startTime.split(" ")[0]);
				context.startActivity(intent);
			}
		} else {
			BirthdayItem b = sOrb.b;
			Intent intent = new Intent();
			intent.setClass(context, ScheduleBirthdayDetailActivity.class);
			intent.putExtra("id", b.id);
			intent.putExtra("birthdayTime", b.birthday);
			context.startActivity(intent);
		}
		return false;
	}

	/**
	 * Holder for birthday rows. Its type is what getChildView checks to decide whether a recycled
	 * view can show a birthday.
	 */
	class ViewHolder {
		TextView sort_tview;
		TextView titleTview;
		LinearLayout left;
		LinearLayout right;
		LinearLayout edit;
		LinearLayout del;
	}

	/**
	 * dialog循环逻辑处理
	 * 
	 * @param iscycled
	 *            是否有循环日程
	 * @param schedule
	 */
	protected void deleteSchedule(final String iscycled, final Schedule schedule) {
		// A repeating schedule ("1") offers three delete scopes, and the chosen dialog position is
		// sent unchanged as deletetype. Any other value asks a plain confirmation and sends
		// deletetype 3.
		if ("1".equals(iscycled)) {
			DeleteAlertDialog alert = new DeleteAlertDialog(context, "删除方式", new String[] { "该条日程", "该条及以后日程",
					"全部日程" }, 1, new DeleteAlertDialog.ClickCallback() {

				@Override
				public void onOkCallBack(int position) {
					deleteRequest(position, schedule);
				}
			});
			alert.show();
		} else {
			MyAlertDialog alert = new MyAlertDialog(context, "提示", "确定要删除吗?", new MyAlertDialog.ClickCallback() {

				@Override
				public void onOkCallBack() {
					deleteRequest(3, schedule);
				}
			});
			alert.show();
		}
	}

	/**
	 * deletetype comes straight from the caller. tempScheduleTime is the first 10 characters of
	 * startTime, so startTime must be at least that long, for example a "yyyy-MM-dd HH:mm:ss"
	 * value. Success shows a toast and notifies deleteListener. Failure shows a toast only.
	 */
	public void deleteRequest(int position, Schedule schedule) {
		DeleteScheduleRequest request = new DeleteScheduleRequest(context);
		request.deletetype = position;
		request.uid = cache.getUid(context);
		request.courtId = cache.getCourtId(context);
		request.token = cache.getToken(context);
		request.scheduleId = schedule.id;
		request.tempScheduleTime = schedule.startTime.substring(0, 10);
		request.isnotify = 1;
		request.setHttpCmdBack(new HttpCmdBack() {

			@Override
			public void onSuccess(Header[] headers, JSONObject json) {
				ToastUtils.show(context, "日程删除成功！");
				if (deleteListener != null) {
					deleteListener.onDelete();
				}
			}

			@Override
			public void onFailure(Header[] headers, byte[] responseBody, Throwable error) {
				ToastUtils.show(context, "日程删除失败！");
			}
		});
		request.startRequest();
	}
}

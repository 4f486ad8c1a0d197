/*
 * Main schedule screen: it hosts a day view and a week view in a ViewFlipper and switches the user
 * between a personal schedule and a chosen group's schedule. onCreate must run initView first,
 * then build the day and week controllers, then initData, because initData adds the controllers'
 * views into the flipper that initView looked up and uses the text views it found. The arc menu,
 * the group popup and the date picker all feed one state, the static groupId (-1 for personal) and
 * currentDateString, and then ask both controllers to reload. The left side menu highlights the
 * tapped row and launches another app; if the launch throws, it opens a download page in the
 * browser.
 */
package com.sysazo.schedule.activity;

import android.annotation.SuppressLint;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.example.calendar.manager.CalendarManager;
import com.fourmob.datetimepicker.date.DatePickerDialog;
import com.sysazo.bjcourt.act.AdvisoryActivity;
import com.sysazo.bjcourt.util.Constants;
import com.sysazo.bjcourt.util.ScreenUtil;
import com.sysazo.bjcourt.util.UpdateManager;
import com.sysazo.bjcourt1.R;
import com.sysazo.schedule.BaseFragmentActivity;
import com.sysazo.schedule.BaseRequest;
import com.sysazo.schedule.DateChangerOnListener;
import com.sysazo.schedule.adapter.MainGroupListAdapter;
import com.sysazo.schedule.adapter.ViewPageAdapter;
import com.sysazo.schedule.bean.GetPictureBean;
import com.sysazo.schedule.bean.GroupListBean;
import com.sysazo.schedule.bean.Refush;
import com.sysazo.schedule.bean.ScheduleDayBean;
import com.sysazo.schedule.broadcastReceiver.ScreemStatuReceiver;
import com.sysazo.schedule.request.GetPictureRequest;
import com.sysazo.schedule.request.GroupListRequest;
import com.sysazo.schedule.util.AsyncImageLoaderUtil;
import com.sysazo.schedule.util.Loger;
import com.sysazo.schedule.util.SPUtils;
import com.sysazo.schedule.view.CircleImageView;
import com.sysazo.schedule.view.ScreenUtils;
import com.sysazo.schedule.view.XCArcMenuView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.apache.http.Header;
import org.joda.time.LocalDate;
import org.json.JSONObject;

/**
* 功能描述: 日程安排主页
* 它包含的页面有：个人日程安排表
*  团队日程安排表
*  周日程安排表
*/
@Deprecated
public class IndexActivity extends BaseFragmentActivity implements DateChangerOnListener {
	
	/**
	 * Filled by requesHttp with the picture whose isSelected flag is 1.
	 */
	private CircleImageView personImgview;//用户头像图像控件	
	private TextView nameTview;//显示用户名称的文本框	
	/**
	 * Shown with the group's name after a group is picked and hidden again when the user returns
	 * to the personal schedule.
	 */
	private TextView groupNameTView;//顶部显示当前分组名称的文本框	


	public  static int curret_year,curret_month,curret_day;//当前年，当前月，当前日
	
	TextView tv_other;//好友规划 更多的文本框
  
	private String groupName;//当前组的名称字符串	
	/**
	 * Recomputed from viewPager.getCurrentView() before every use, so the stored value only
	 * mirrors the last check and is never the source of truth.
	 */
	public int vp_position = 0;//用于切换 日视图和周视图 的标记变量      0：表示每日日程安排视图  1：表示周日程变化表
	
	/**
	 * Built in the same order as the flipper's children (day at 0, week at 1), so
	 * views.indexOf(viewPager.getCurrentView()) yields the 0/1 convention used by vp_position.
	 */
	private List<View> views = null;     //它用于保存两个不同的要切换的子视图，通过变量vp_position来控制切换
	private ViewFlipper viewPager = null;//实现动画似的子视图切换效果 
	private ViewPageAdapter viewPageAdapter = null;//适配器

	private ImageView filterImage = null;//筛选按钮
	/**
	 * Created in onCreate with this activity; its view becomes flipper child 0.
	 */
	private ScheduleDayActivity daySchedule = null;//日程安排子视图        看我的每日日程控制类
	/**
	 * Created in onCreate with this activity; its view becomes flipper child 1.
	 */
	private ScheduleWeekActivity weekSchedule = null;//周日程安排子视图  看我的周日程安排控制类
	private TextView titleTview = null;//显示选择的年月
	private TextView dateTview = null;//显示选择的日期

	/**
	 * Rebuilt on every tap of the title rather than kept between taps.
	 */
	private DatePickerDialog datePickerDialog = null;//日期选择器
	/**
	 * Shared working calendar, reset to the current time in initData and again whenever a group is
	 * picked; the date picker opens on its fields, and onDateSet does not write back to it.
	 */
	private final Calendar calendar = Calendar.getInstance();//获取当前日期
	/**
	 * Built lazily on the first call to initPopupMenu and reused afterwards.
	 */
	private PopupWindow popupMenu = null;//弹出窗口
	private ListView listView = null;//滚动列表控件 
	private List<ScheduleDayBean> beans = new ArrayList<ScheduleDayBean>();//每天日程数据存储变量
	

	
	/**
	 * Replaced on each successful group-list response; used to fill the popup's adapter
	 * immediately when the popup is first built.
	 */
	public GroupListBean groupListBean = null;//小组数据存储实体
	
	/**
	 * Flipped by the state_tview tap and forced back to false by onDateChanged whenever either
	 * controller reports a new date.
	 */
	public static boolean isOpen = false;//周月视图是否展开

	/**
	 * Always written zero-padded (for example 2024-03-05), since onDateSet parses it back with
	 * LocalDate.parse, which needs that form.
	 */
	public static String currentDateString = null;//维护当前日期，格式是：yyyy-MM-dd  

	/**
	 * Static, so a group chosen earlier stays selected for a new instance in the same process; the
	 * persisted "groupId" preference is written separately, with -100 stored for the personal
	 * schedule.
	 */
	public static int groupId = -1;//当前小组id，-1表示个人日程

	/**
	 * Static reference to the arrow view set in initView; its clicks toggle isOpen.
	 */
	public static TextView stateTview = null;//周视图切换显示日历状态文本框

	public String currDate;

	/**
	 * Registered in onCreate and unregistered in onDestroy; both calls must stay paired.
	 */
	private final ScreemStatuReceiver screemStatuReceiver = new ScreemStatuReceiver();//屏幕状态广播接收器
	
	/**
	 * 功能描述:是否已经锁屏
	 */
	public static boolean isLock = false;
	
	/**
	 * Created empty in initData and refilled by requesHttpGetGroup; the popup's ListView shares
	 * this instance.
	 */
	private MainGroupListAdapter groupListAdapter = null;//弹出窗口小组列表适配器
	
	/**
	 * Created and initialised in initData before any picture is loaded into personImgview.
	 */
	private AsyncImageLoaderUtil imageLoader = null;

	/**
	 * Creates the screen and starts the first schedule load, the screen-state listener and the
	 * update check.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.schedule_index);

		// Must come before initData, which reads viewPager, nameTview and other views looked up
		// here.
		initView();
		// The controllers are built before initData because initData attaches their views and
		// listeners.
		daySchedule = new ScheduleDayActivity(this);
		weekSchedule = new ScheduleWeekActivity(this);
		initData();

		screemStatuReceiver.onScreemStatuListener = new ScreemStatuReceiver.OnScreemStatuListener() {
			@Override
			public void onUserPresent() {

			}

			@Override
			public void onScreenOn() {

			}

			@Override
			public void onScreenOff() {
				// Only screen off changes state here; the other two callbacks are intentionally
				// empty bodies.
				isLock = true;
				Loger.e("isLock", isLock + "");
			}
		};
		// SCREEN_OFF is only delivered to receivers registered at runtime, so this receiver is
		// registered in code rather than declared statically.
		IntentFilter filter = new IntentFilter();
		filter.addAction(Intent.ACTION_SCREEN_OFF);
		filter.addAction(Intent.ACTION_USER_PRESENT);
		registerReceiver(screemStatuReceiver, filter);
		// 更新提示程序

		UpdateManager manager = new UpdateManager(this);
		// 检查软件更新
		manager.checkUpdate();
	}

	/**
	 * setBackground needs API 16, which is why the NewApi lint warning is suppressed here and in
	 * onClick.
	 */
	@SuppressLint("NewApi")
	@Override
	protected void onRestart() {
		// Coming back to this screen re-marks the schedule row as selected in the side menu and
		// whitens every other row, undoing the highlight set when another row was tapped.
		super.onRestart();
		findViewById(R.id.cocall_layout).setBackground(getResources().getDrawable(R.color.white));
		findViewById(R.id.court_info_layout).setBackground(getResources().getDrawable(R.color.white));
		findViewById(R.id.case_search_layout).setBackground(getResources().getDrawable(R.color.white));
		findViewById(R.id.leadership_layout).setBackground(getResources().getDrawable(R.color.white));
		findViewById(R.id.approve_layout).setBackground(getResources().getDrawable(R.color.white));
		findViewById(R.id.law_case_layout).setBackground(getResources().getDrawable(R.color.white));
		findViewById(R.id.person_service_layout).setBackground(getResources().getDrawable(R.color.white));
		findViewById(R.id.cloud_layout).setBackground(getResources().getDrawable(R.color.white));
		findViewById(R.id.setting_layout).setBackground(getResources().getDrawable(R.color.white));
		findViewById(R.id.schedule_layout).setBackground(getResources().getDrawable(R.color.select_color));
		findViewById(R.id.sanzhong_layout).setBackground(getResources().getDrawable(R.color.white));
		findViewById(R.id.yueche_layout).setBackground(getResources().getDrawable(R.color.white));
		// Week data is reset, bound to the current groupId and its events cleared before the day
		// view reloads the same group, so both views show fresh data for one selection.
		weekSchedule.initData();
		weekSchedule.setGroupId(groupId);
		weekSchedule.clearEvent();
		daySchedule.request(groupId);

	}

	/**
	 * @Title: initView
	 * @Description: 初始化控件 触发界面的各种事件
	 */
	@Override
	protected void initView() {
		// Every lookup here must happen before initData, which writes to these views.
		personImgview = (CircleImageView) findViewById(R.id.person_imgview);//设置用户头像
		nameTview = (TextView) findViewById(R.id.nameTview);//设置用户名称
		groupNameTView = (TextView) findViewById(R.id.groupName);//当前组名称
		filterImage = (ImageView) findViewById(R.id.filterImgView);//筛选点击按钮
		filterImage.setOnClickListener(this);
		dateTview = (TextView) findViewById(R.id.dateTview);//顶部灰色条前面那个显示日期的
		titleTview = (TextView) findViewById(R.id.titleTbx);//顶部灰色条      年月

		((TextView) findViewById(R.id.titleTbx)).setText(new StringBuilder(String.valueOf(calendar.get(Calendar.YEAR))).append(
				"年").append(calendar.get(Calendar.MONTH) + 1).append("月").toString());//初始化显示系统年月	
		Log.i("schedule", new SimpleDateFormat("yyyy-MM-dd").format(System.currentTimeMillis()));//格式： yyyy-MM-dd	
		// Starts as today's date, zero-padded, for example 2024-03-05; onDateSet overwrites it
		// later.
		currentDateString = new SimpleDateFormat("yyyy-MM-dd").format(System.currentTimeMillis());//系统日期年月日
		findViewById(R.id.titleTbx).setOnClickListener(new View.OnClickListener() {
 
			@Override
			public void onClick(View v) {//点击年月触发 
 
				// The picker starts on calendar's date, which is the last reset time (initData or
				// a group pick), not the last date picked, since onDateSet leaves calendar
				// unchanged.
				datePickerDialog = DatePickerDialog.newInstance(onDateSetListener, calendar.get(Calendar.YEAR), calendar
						.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH), true);
				datePickerDialog.setVibrate(true);
				// With false the dialog stays open after a day is tapped, so the user confirms
				// before onDateSetListener runs.
				datePickerDialog.setCloseOnSingleTapDay(false);
				datePickerDialog.show(getSupportFragmentManager(), "datePickerDialog");

			}
		});

		stateTview = (TextView) findViewById(R.id.state_tview);//切换箭头
		// This and the following listeners route to onClick below, which switches on the view id.
		stateTview.setOnClickListener(this);//周月视图展开或收缩
		findViewById(R.id.rel_left).setOnClickListener(this);//左侧菜单栏
		findViewById(R.id.rel_center).setOnClickListener(this);
		findViewById(R.id.schedule_add_tview).setOnClickListener(this);//添加日程
		findViewById(R.id.statistics_view).setOnClickListener(this);//中间总结
		viewPager = (ViewFlipper) findViewById(R.id.viewPage);//它用于保存两个不同的要切换的子视图，通过变量vp_position来控制切换
		findViewById(R.id.taren_iview).setOnClickListener(this);
		findViewById(R.id.yueche_layout).setOnClickListener(this);
		findViewById(R.id.sanzhong_layout).setOnClickListener(this);
		// Each of these two rows is shown only when the cached court id equals the given string;
		// equals is called on the cached value, so that value must not be null.
		findViewById(R.id.yueche_layout).setVisibility(cache.getCourtId(this).equals("3")?View.VISIBLE:View.GONE);
		findViewById(R.id.sanzhong_layout).setVisibility(cache.getCourtId(this).equals("29")?View.VISIBLE:View.GONE);
		// 初始化菜单栏   里面还有一个小组列表
		XCArcMenuView menu = (XCArcMenuView) findViewById(R.id.menu);
		final ImageView idButton = (ImageView) menu.findViewById(R.id.id_button);

		//点击事件 切换大类别按钮
		menu.setOnMenuItemClickListener(new XCArcMenuView.OnMenuItemClickListener() {
			@Override
			public void onClick(View view, int pos) {
				// Called before handling any item, whichever one was tapped.
				menu.resert();
				switch (view.getId()) {
				case R.id.taren_iview:
					ImageView taren_iview = (ImageView) view;
					// The tag is compared as text; getTag()+"" turns a missing tag into "null", so
					// an untagged button goes to the else branch, opens the group popup and
					// becomes "0", and the next tap takes this branch and returns to the personal
					// schedule.
					if ("0".equals(view.getTag()+"")) {//为真   是团队
						view.setTag("1");//现在不是团队了
						groupName = "";
						groupId = -1;
						// The preference receives -100 for personal while the in-memory groupId is
						// -1.
						SPUtils.put(IndexActivity.this, "groupId", -100);
						groupNameTView.setVisibility(View.GONE);
						// Clears the day view's cached schedule map and redraws the calendar with
						// the emptied map, then rebuilds the week view and reloads its personal
						// data, and finally reloads today in the day view with mode 0 (personal).
						daySchedule.clearMapCache();
						daySchedule.getCollapseCalendarView().onRefresh(daySchedule.getMap());
						weekSchedule.initData();
						weekSchedule.initView();
						weekSchedule.requesHttp();
						String dateStr = LocalDate.now().toString("yyyy-MM-dd");
						daySchedule.setChangeTime(dateStr, dateStr, groupId, 0);
						taren_iview.setImageDrawable(getResources().getDrawable(R.drawable.taren));
					} else {
						view.setTag("0");
						initPopupMenu(findViewById(R.id.top));//根布局
						taren_iview.setImageDrawable(getResources().getDrawable(R.drawable.wo));
					}
					break;
				case R.id.zhou_iview://切换日视图和周视图
					// Read from the flipper itself, so a tap always flips from whichever view is
					// actually showing.
					vp_position = views.indexOf(viewPager.getCurrentView());
					if (vp_position == 0) {//当前为日视图
						// The week data for the current selection is requested before the flip: a
						// group request when a group is chosen, otherwise the personal request.
						if (groupId != -1) {
							weekSchedule.GroupscheduleRequest(groupId + "");
						} else {
							weekSchedule.requesHttp();
						}
						viewPager.showNext();
						// The week view opens on the day selected in the day view's calendar,
						// formatted yyyy-MM-dd.
						String dateStr = daySchedule.getCollapseCalendarView().getSelectedDate().toString("yyyy-MM-dd");
						weekSchedule.weekToDay(dateStr);
						ImageView zhou_iview = (ImageView) view;
						zhou_iview.setImageDrawable(getResources().getDrawable(R.drawable.zhou));
					} else if (vp_position == 1) {//当前为周视图
						viewPager.showPrevious();
						// Going back, the day view jumps to the first day visible in the week
						// view; the last argument is 1 for a group and 0 for personal, the same
						// convention onDateSet uses.
						Date date = weekSchedule.getWeekView().getFirstVisibleDay().getTime();
						String dateStr = new SimpleDateFormat("yyyy-MM-dd").format(date);
						daySchedule.setChangeTime(dateStr, dateStr, groupId, groupId != -1 ? 1 : 0);
						ImageView ri_iview = (ImageView) view;
						ri_iview.setImageDrawable(getResources().getDrawable(R.drawable.ri));
					}
					break;
				}
			}
		});
	}

	/**
	 * @Title: initData
	 * @Description: 初始化变量以及视图
	 */
	@Override
	protected void initData() {
		// The loader is initialised with the default user icon before requesHttp can use it for
		// the avatar.
		imageLoader = new AsyncImageLoaderUtil(this);
		imageLoader.init(R.drawable.icon_user);
		nameTview.setText( cache.getUname(this));//用户名称
		calendar.setTimeInMillis(System.currentTimeMillis());//设置当前系统日历
		// Year and month without padding, for example 2024-3 for March 2024.
		currDate = new StringBuilder(String.valueOf(calendar.get(Calendar.YEAR))).append("-")
				.append(calendar.get(Calendar.MONTH) + 1).toString();//当前年月
		// Both controllers report date changes to onDateChanged, which collapses the expanded
		// state.
		daySchedule.setDateChangerListener(this);//设置日期变更监听，回调onDateChanged
		weekSchedule.setDateChangerListener(this);//设置日期变更监听，回调onDateChanged
		daySchedule.setTitleView((TextView) findViewById(R.id.titleTbx));//设置文本视图
		weekSchedule.setTitleView((TextView) findViewById(R.id.titleTbx));//设置文本视图
		// The explicit indices fix the day view as child 0 and the week view as child 1; the views
		// list below repeats that order.
		viewPager.addView(daySchedule.getView(), 0);//每天日程添加到viewpager
		viewPager.addView(weekSchedule.getView(), 1);//周日程添加到viewpager
		views = new ArrayList<View>();
		views.add(daySchedule.getView());//每日日程放入视图列表
		views.add(weekSchedule.getView());//周日程放入视图列表
		// groupId is static and may still hold a group chosen earlier, so the first load follows
		// the current selection rather than always loading the personal schedule.
		if (groupId != -1) {//已选择小组，请求小组日程
			daySchedule.groupScheduleRequest(groupId, false);//http请求日程指定组id的日程安排默认当前日期或选择的日期
		} else {//个人日程 groupId==-1
			daySchedule.requesHttp(false);//http请求当前日期所有日程表  是否显示预约界面的等待圈圈
		}
		// Starts empty; the group list arrives asynchronously through requesHttpGetGroup.
		groupListAdapter = new MainGroupListAdapter(this, new ArrayList<GroupListBean.GroupBean>());//组成列表adapter
	}

	@Override
	protected void requesHttp() {
		// Asks for the user's pictures with the cached uid, court id and token; on success the
		// avatar shows the entry flagged isSelected == 1.
		GetPictureRequest r = new GetPictureRequest(this);
		r.uid = cache.getUid(this);
		r.courtId = cache.getCourtId(this);
		r.token = cache.getToken(this);
		r.setHttpCmdBack(new BaseRequest.HttpCmdBack() {

			@Override
			public void onSuccess(Header[] headers, JSONObject json) {
				String str = json.toString();
				// An empty body ends the callback without touching the avatar.
				if (str.isEmpty()) {
					return;
				}
				GetPictureBean bean = gson.fromJson(str, GetPictureBean.class);
				GetPictureBean b = new GetPictureBean();
				GetPictureBean.Picture picture = b.new Picture();
				picture.isSelected = -1;
				picture.photoPath = "";
				if (bean != null && bean.list != null && bean.list != null) {
					// Every entry flagged 1 is loaded into the same view in list order, so if
					// several are flagged the last one loaded is what remains.
					for (int i = 0; i < bean.list.size(); i++) {
						if (bean.list.get(i).isSelected == 1) {
							// The path is trimmed before loading so that surrounding whitespace in
							// the response does not change the image URL.
							imageLoader.getImageLoader().displayImage(bean.list.get(i).photoPath.trim(), personImgview);
						}
					}
				}

			}

			// Failures are ignored, leaving the avatar as it was.
			@Override
			public void onFailure(Header[] headers, byte[] responseBody, Throwable error) {

			}
		});
		r.startRequest();
	}

	/**
	 * 初始化popupwindow
	 */
	protected void initPopupMenu(View _view) {
		// The popup and its listeners are built only on the first call; later calls reuse them, so
		// the group list is requested from the server only once here.
		if (popupMenu == null) {
			View mListViewMenu = ((LayoutInflater) getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE))
					.inflate(R.layout.main_group_list, null);//组成列表视图
			tv_other = (TextView) mListViewMenu.findViewById(R.id.tv_other);//小组
			listView = (ListView) mListViewMenu.findViewById(R.id.groupListView);//滚动布局 组成列表
			listView.setAdapter(groupListAdapter);//设置适配器
			// Groups fetched earlier appear at once; the request below then replaces them when its
			// response arrives.
			if (groupListBean != null) {//小组数据
				this.groupListAdapter.setOnRefresh(groupListBean.groups);//设置小组数据
			}
			requesHttpGetGroup();//设置组成列表数据
			listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					// The group comes from the adapter by position, so the list shows what the
					// last setOnRefresh supplied.
					GroupListBean.GroupBean bean =  (GroupListBean.GroupBean) listView.getAdapter().getItem(position);//根据位置确定组
					if (null != bean) {
						groupNameTView.setText(bean.groupName);
						groupNameTView.setVisibility(View.VISIBLE);
					}
					// Selecting a group closes the popup, drops the day view's cached map, makes
					// the group current in memory and in the "groupId" preference, and then
					// reloads only the visible view.
					popupMenu.dismiss();//关闭弹出窗口
					daySchedule.clearMapCache();//缓存清空
					groupName = bean.groupName;
					groupId = bean.id;
					SPUtils.put(IndexActivity.this, "groupId", groupId);
					// calendar is reset to now, so picking a group always reloads today: 5 March
					// 2024 becomes 2024-03-05 after zero-padding month and day.
					calendar.setTimeInMillis(System.currentTimeMillis());
					final StringBuilder dateStr = new StringBuilder(String.valueOf(calendar.get(Calendar.YEAR))).append("-")
							.append((calendar.get(Calendar.MONTH) + 1) < 10 ? ("0" + (calendar.get(Calendar.MONTH) + 1)) : ((calendar
									.get(Calendar.MONTH) + 1))).append("-").append(calendar.get(Calendar.DATE) < 10 ? ("0" + calendar.get(Calendar.DATE)) : calendar.get(Calendar.DATE));

					
					// Only the view currently shown is reloaded; the other one is not reloaded
					// here.
					vp_position = views.indexOf(viewPager.getCurrentView());
					switch (vp_position) {
					case 0:
						//ScheduleDayActivity 获取当前日期，日程表http请求数据
						daySchedule.setChangeTime(dateStr.toString(), dateStr.toString(), groupId, 0);
						break;

					// The week view is rebuilt before the group's week data is requested.
					case 1:
						//ScheduleWeekActivity 显示周日程变化表
						weekSchedule.initData();
						weekSchedule.initView();
						weekSchedule.GroupscheduleRequest(groupId + "");//请求所选小组的周日程数据
						break;
					}
				}
			});
			// Returning to the personal schedule repeats the arc menu's reset: groupId -1, -100 in
			// the preference, group name hidden, day cache cleared, week view rebuilt and
			// reloaded, and today reloaded with mode 0.
			final TextView myScheduleView = (TextView) mListViewMenu.findViewById(R.id.myScheduleView);//我的日程安排表
			myScheduleView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					popupMenu.dismiss();//关闭弹出窗口
					groupName = "";
					groupId = -1;
					SPUtils.put(IndexActivity.this, "groupId", -100);
					groupNameTView.setVisibility(View.GONE);
					//ScheduleDayActivity
					daySchedule.clearMapCache();//每日现示设置map缓存器清空
					daySchedule.getCollapseCalendarView().onRefresh(daySchedule.getMap());
					//ScheduleWeekActivity
					weekSchedule.initData();
					weekSchedule.initView();
					weekSchedule.requesHttp();//请求周日程数据
					String dateStr = LocalDate.now().toString("yyyy-MM-dd");
					//ScheduleDayActivity 获取当前日期，日程表http请求数据
					daySchedule.setChangeTime(dateStr, dateStr, groupId, 0);
				}
			});
			// Opens ScheduleGroupListActivity after closing the popup.
			LinearLayout myGroupUpdateView = (LinearLayout) mListViewMenu.findViewById(R.id.myGroupUpdateView);//小组管理
			myGroupUpdateView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					popupMenu.dismiss();
					executeIntent(ScheduleGroupListActivity.class);
				}
			});
			// The final true makes the popup focusable, so it takes key and touch input while
			// shown.
			popupMenu = new PopupWindow(mListViewMenu, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, true);

		}

		// Reattached on every call; each tap toggles the group list between visible and gone.
		tv_other.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				//切换小组列表的显示与隐藏
				if (listView.getVisibility() == View.VISIBLE) {//为真 为可见
					listView.setVisibility(View.GONE);
				} else {
					listView.setVisibility(View.VISIBLE);
				}

			}
		});

		// Forced visible on every opening, so a list collapsed last time is shown expanded again.
		listView.setVisibility(View.VISIBLE);
		// 菜单背景色
		popupMenu.setBackgroundDrawable(new BitmapDrawable());
		// 触摸可点击 

		popupMenu.setFocusable(true);
		// Together with focusable, a touch outside the popup dismisses it.
		popupMenu.setOutsideTouchable(true); // 设置非PopupWindow区域可触摸
		// 让菜单露出来
		popupMenu.update();

		// The anchor is measured with UNSPECIFIED specs so its measured height is available even
		// before layout; the popup is then shown at the top, offset down by that height, just
		// below the anchor.
		int width = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
		int height = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
		_view.measure(width, height);
		// 显示在顶部，向下偏移锚点视图的高度
		popupMenu.showAtLocation(_view, Gravity.TOP, 0, _view.getMeasuredHeight());

	}
	
	/**
	 * Side-menu rows use one pattern: mark the tapped row with select_color, whiten all the
	 * others, then start the target; most launches sit in a try block whose catch opens a download
	 * page through Constants.go2Broswer when the target app cannot be started.
	 */
	@SuppressLint("NewApi")
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// The header opens ScheduleCenterActivity with no highlight change.
		case R.id.menu_header_layout:
			Intent intent_settpwd = new Intent();
			intent_settpwd.setClass(IndexActivity.this, ScheduleCenterActivity.class);
			startActivity(intent_settpwd);
			break;
		case R.id.cocall_layout:
			// The try covers the highlighting as well as the launch, so any exception in either
			// step sends the user to the download page.
			try {
				findViewById(R.id.cocall_layout).setBackground(getResources().getDrawable(R.color.select_color));
				findViewById(R.id.court_info_layout).setBackground(getResources().getDrawable(R.color.white));
				findViewById(R.id.case_search_layout).setBackground(getResources().getDrawable(R.color.white));
				findViewById(R.id.leadership_layout).setBackground(getResources().getDrawable(R.color.white));
				findViewById(R.id.approve_layout).setBackground(getResources().getDrawable(R.color.white));
				findViewById(R.id.law_case_layout).setBackground(getResources().getDrawable(R.color.white));
				findViewById(R.id.person_service_layout).setBackground(getResources().getDrawable(R.color.white));
				findViewById(R.id.cloud_layout).setBackground(getResources().getDrawable(R.color.white));
				findViewById(R.id.setting_layout).setBackground(getResources().getDrawable(R.color.white));
				findViewById(R.id.schedule_layout).setBackground(getResources().getDrawable(R.color.white));
				findViewById(R.id.sanzhong_layout).setBackground(getResources().getDrawable(R.color.white));
				findViewById(R.id.yueche_layout).setBackground(getResources().getDrawable(R.color.white));
				Intent intent = new Intent();
				// The target is addressed by explicit package and class name, and the account
				// fields from cache are passed as extras.
				intent.setClassName("com.zennotec.cocallmobile", "com.zennotec.cocallmobile.ui.LauncherActy"); // 调用第三方应用
				intent.putExtra("username", cache.getUserID(this));
				intent.putExtra("password", cache.getPassWord(this));
				intent.putExtra("departid", cache.getCourtId(this));
				startActivity(intent);
			} catch (Exception e) {
				Constants.go2Broswer(this, "http://203.0.113.10:8183/update/app/CoCall.apk");
			}
			break;
		// 法音库
		case R.id.court_info_layout:
			// The target here is in-app (AdvisoryActivity); the catch is empty, so a failure is
			// silent.
			try {
				findViewById(R.id.cocall_layout).setBackground(getResources().getDrawable(R.color.white));
				findViewById(R.id.court_info_layout).setBackground(getResources().getDrawable(R.color.select_color));
				findViewById(R.id.case_search_layout).setBackground(getResources().getDrawable(R.color.white));
				findViewById(R.id.leadership_layout).setBackground(getResources().getDrawable(R.color.white));
				findViewById(R.id.approve_layout).setBackground(getResources().getDrawable(R.color.white));
				findViewById(R.id.law_case_layout).setBackground(getResources().getDrawable(R.color.white));
				findViewById(R.id.person_service_layout).setBackground(getResources().getDrawable(R.color.white));
				findViewById(R.id.cloud_layout).setBackground(getResources().getDrawable(R.color.white));
				findViewById(R.id.setting_layout).setBackground(getResources().getDrawable(R.color.white));
				findViewById(R.id.schedule_layout).setBackground(getResources().getDrawable(R.color.white));
				findViewById(R.id.sanzhong_layout).setBackground(getResources().getDrawable(R.color.white));
				findViewById(R.id.yueche_layout).setBackground(getResources().getDrawable(R.color.white));
				Intent intent = new Intent();
				intent.setClass(IndexActivity.this, AdvisoryActivity.class);
				startActivity(intent);
				findViewById(R.id.schedule_layout).setBackground(getResources().getDrawable(R.color.white));
			} catch (Exception e) {
			}
			break;
		// 裁判文书
		case R.id.case_search_layout:
			try {
				findViewById(R.id.cocall_layout).setBackground(getResources().getDrawable(R.color.white));
				findViewById(R.id.court_info_layout).setBackground(getResources().getDrawable(R.color.white));
				findViewById(R.id.case_search_layout).setBackground(getResources().getDrawable(R.color.select_color));
				findViewById(R.id.leadership_layout).setBackground(getResources().getDrawable(R.color.white));
				findViewById(R.id.approve_layout).setBackground(getResources().getDrawable(R.color.white));
				findViewById(R.id.law_case_layout).setBackground(getResources().getDrawable(R.color.white));
				findViewById(R.id.person_service_layout).setBackground(getResources().getDrawable(R.color.white));
				findViewById(R.id.cloud_layout).setBackground(getResources().getDrawable(R.color.white));
				findViewById(R.id.setting_layout).setBackground(getResources().getDrawable(R.color.white));
				findViewById(R.id.schedule_layout).setBackground(getResources().getDrawable(R.color.white));
				findViewById(R.id.sanzhong_layout).setBackground(getResources().getDrawable(R.color.white));
				findViewById(R.id.yueche_layout).setBackground(getResources().getDrawable(R.color.white));
				// Launches the external app by an explicit ComponentName; if it is missing, the
				// browser opens its download page.
				ComponentName comp = new ComponentName("com.zennotec.zxlz", "com.zennotec.zxlz.MainActivity");
				Intent intent = new Intent();
				intent.setComponent(comp);
				startActivity(intent);
				findViewById(R.id.schedule_layout).setBackground(getResources().getDrawable(R.color.white));
			} catch (Exception e) {
				Constants.go2Broswer(this, "http://m.court-portal.example:8081/app/downloadApp?appKey=com.zennotec.zxlz");
			}
			break;
		// 领导驾驶舱
		case R.id.leadership_layout:
			try {
				findViewById(R.id.cocall_layout).setBackground(getResources().getDrawable(R.color.white));
				findViewById(R.id.court_info_layout).setBackground(getResources().getDrawable(R.color.white));
				findViewById(R.id.case_search_layout).setBackground(getResources().getDrawable(R.color.white));
				findViewById(R.id.leadership_layout).setBackground(getResources().getDrawable(R.color.select_color));
				findViewById(R.id.approve_layout).setBackground(getResources().getDrawable(R.color.white));
				findViewById(R.id.law_case_layout).setBackground(getResources().getDrawable(R.color.white));
				findViewById(R.id.person_service_layout).setBackground(getResources().getDrawable(R.color.white));
				findViewById(R.id.cloud_layout).setBackground(getResources().getDrawable(R.color.white));
				findViewById(R.id.setting_layout).setBackground(getResources().getDrawable(R.color.white));
				findViewById(R.id.schedule_layout).setBackground(getResources().getDrawable(R.color.white));
				findViewById(R.id.sanzhong_layout).setBackground(getResources().getDrawable(R.color.white));
				findViewById(R.id.yueche_layout).setBackground(getResources().getDrawable(R.color.white));
				// Launched by an action string, so startActivity throws if no installed app
				// handles it, which leads to the catch.
				Intent intent = new Intent("com.sysazo.decision.MOBILE_CHART");
				intent.putExtra("uid", cache.getUid(this));
				intent.putExtra("courtid", cache.getCourtId(this));
				intent.putExtra("name", cache.getUserID(this));
				intent.putExtra("deptid", cache.getDeptId(this));
				startActivity(intent);
				findViewById(R.id.schedule_layout).setBackground(getResources().getDrawable(R.color.white));
			} catch (Exception e) {
				Constants.go2Broswer(this, "http://m.court-portal.example:8071/schedule/apk/leadership.apk");
			}
			break;
		// 工作简报
		case R.id.approve_layout:
			try {
				findViewById(R.id.cocall_layout).setBackground(getResources().getDrawable(R.color.white));
				findViewById(R.id.court_info_layout).setBackground(getResources().getDrawable(R.color.white));
				findViewById(R.id.case_search_layout).setBackground(getResources().getDrawable(R.color.white));
				findViewById(R.id.leadership_layout).setBackground(getResources().getDrawable(R.color.white));
				findViewById(R.id.approve_layout).setBackground(getResources().getDrawable(R.color.select_color));
				findViewById(R.id.law_case_layout).setBackground(getResources().getDrawable(R.color.white));
				findViewById(R.id.person_service_layout).setBackground(getResources().getDrawable(R.color.white));
				findViewById(R.id.cloud_layout).setBackground(getResources().getDrawable(R.color.white));
				findViewById(R.id.setting_layout).setBackground(getResources().getDrawable(R.color.white));
				findViewById(R.id.schedule_layout).setBackground(getResources().getDrawable(R.color.white));
				findViewById(R.id.sanzhong_layout).setBackground(getResources().getDrawable(R.color.white));
				findViewById(R.id.yueche_layout).setBackground(getResources().getDrawable(R.color.white));
				findViewById(R.id.schedule_layout).setBackground(getResources().getDrawable(R.color.white));
				// Here the fields travel in a Bundle added with putExtras rather than as single
				// putExtra calls.
				Intent shangqi11 = new Intent();
				shangqi11.setClassName("com.sysazo.approve", "com.sysazo.approve.activity.MainActivity"); // 调用第三方应用
				Bundle mBundle = new Bundle();
				mBundle.putString("uid", cache.getUid(this));
				mBundle.putString("courtid", cache.getCourtId(this));
				mBundle.putString("name", cache.getUserID(this));
				mBundle.putString("deptid", cache.getDeptId(this));
				shangqi11.putExtras(mBundle);
				startActivity(shangqi11);
			} catch (Exception e) {
				Constants.go2Broswer(this, "http://m.court-portal.example:8071/schedule/apk/workjob.apk");
			}
			break;
		// 律商判例
		case R.id.law_case_layout:
			try {

				findViewById(R.id.cocall_layout).setBackground(getResources().getDrawable(R.color.white));
				findViewById(R.id.court_info_layout).setBackground(getResources().getDrawable(R.color.white));
				findViewById(R.id.case_search_layout).setBackground(getResources().getDrawable(R.color.white));
				findViewById(R.id.leadership_layout).setBackground(getResources().getDrawable(R.color.white));
				findViewById(R.id.approve_layout).setBackground(getResources().getDrawable(R.color.white));
				findViewById(R.id.law_case_layout).setBackground(getResources().getDrawable(R.color.select_color));
				findViewById(R.id.person_service_layout).setBackground(getResources().getDrawable(R.color.white));
				findViewById(R.id.cloud_layout).setBackground(getResources().getDrawable(R.color.white));
				findViewById(R.id.setting_layout).setBackground(getResources().getDrawable(R.color.white));
				findViewById(R.id.schedule_layout).setBackground(getResources().getDrawable(R.color.white));
				findViewById(R.id.sanzhong_layout).setBackground(getResources().getDrawable(R.color.white));
				findViewById(R.id.yueche_layout).setBackground(getResources().getDrawable(R.color.white));
				findViewById(R.id.schedule_layout).setBackground(getResources().getDrawable(R.color.white));
				Intent intent = new Intent();
				// The keyword is passed as an empty string, together with the user name and court
				// id.
				Bundle b = new Bundle();
				b.putString("name", cache.getUserID(this));
				b.putString("court", cache.getCourtId(this));
				b.putString("keyword", "");
				intent.setClassName("com.wangtiansoft.lawsearch", "com.wangtiansoft.lawsearch.MainActivity"); // 调用第三方应用
				intent.putExtras(b);
				startActivity(intent);
			} catch (Exception e) {
				Constants.go2Broswer(this, "http://m.lawsearch-vendor.example/bjc/apk/lawstarapp128.apk");
			}
			break;
		// 人事服务
		case R.id.person_service_layout:
			// Placeholder row: only a toast, no highlight change and no launch.
			Toast.makeText(this, "人事服务建设中……", Toast.LENGTH_LONG).show();
			break;
		// 云服务
		case R.id.cloud_layout:
			// Placeholder row, same as the one above.
			Toast.makeText(this, "云服务建设中……", Toast.LENGTH_LONG).show();
			break;
		// 三中
		case R.id.sanzhong_layout:
			// The highlighting happens outside the try, so only startActivity can reach the
			// fallback.
			findViewById(R.id.cocall_layout).setBackground(getResources().getDrawable(R.color.white));
			findViewById(R.id.court_info_layout).setBackground(getResources().getDrawable(R.color.white));
			findViewById(R.id.case_search_layout).setBackground(getResources().getDrawable(R.color.white));
			findViewById(R.id.leadership_layout).setBackground(getResources().getDrawable(R.color.white));
			findViewById(R.id.approve_layout).setBackground(getResources().getDrawable(R.color.white));
			findViewById(R.id.law_case_layout).setBackground(getResources().getDrawable(R.color.white));
			findViewById(R.id.person_service_layout).setBackground(getResources().getDrawable(R.color.white));
			findViewById(R.id.cloud_layout).setBackground(getResources().getDrawable(R.color.white));
			findViewById(R.id.setting_layout).setBackground(getResources().getDrawable(R.color.white));
			findViewById(R.id.schedule_layout).setBackground(getResources().getDrawable(R.color.white));
			findViewById(R.id.sanzhong_layout).setBackground(getResources().getDrawable(R.color.select_color));
			findViewById(R.id.yueche_layout).setBackground(getResources().getDrawable(R.color.white));
			Intent intent = new Intent();
			Bundle b = new Bundle();
			b.putString("uid", cache.getUserID(this));
			b.putString("upwd", cache.getPassWord(this));
			b.putString("fyid", cache.getCourtId(this));
			// Opened in a new task with ACTION_VIEW and an explicit class name.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.setAction(Intent.ACTION_VIEW);
			intent.putExtras(b);
			intent.setClassName("com.gcntc.bj_third_hospital", "com.gcntc.bj_third_hospital.ui.Welcome");
			// The log prints uid, while the extras carry getUserID.
			Loger.e("sanzhong_layout", cache.getUid(this) + "  " + cache.getCourtId(this));
			try {
				startActivity(intent);
			} catch (Exception e) {
				e.printStackTrace();
				Constants.go2Broswer(this, "http://203.0.113.20:8088/webTest/szy-dist.apk");
			}
			break;
		// 约车
		case R.id.yueche_layout:
			findViewById(R.id.cocall_layout).setBackground(getResources().getDrawable(R.color.white));
			findViewById(R.id.court_info_layout).setBackground(getResources().getDrawable(R.color.white));
			findViewById(R.id.case_search_layout).setBackground(getResources().getDrawable(R.color.white));
			findViewById(R.id.leadership_layout).setBackground(getResources().getDrawable(R.color.white));
			findViewById(R.id.approve_layout).setBackground(getResources().getDrawable(R.color.white));
			findViewById(R.id.law_case_layout).setBackground(getResources().getDrawable(R.color.white));
			findViewById(R.id.person_service_layout).setBackground(getResources().getDrawable(R.color.white));
			findViewById(R.id.cloud_layout).setBackground(getResources().getDrawable(R.color.white));
			findViewById(R.id.setting_layout).setBackground(getResources().getDrawable(R.color.white));
			findViewById(R.id.schedule_layout).setBackground(getResources().getDrawable(R.color.white));
			findViewById(R.id.sanzhong_layout).setBackground(getResources().getDrawable(R.color.white));
			findViewById(R.id.yueche_layout).setBackground(getResources().getDrawable(R.color.select_color));
			try {
				// Launched by an action string with the user and phone number as extras.
				Intent carintent = new Intent("net.yshow.yueche.activity.ThirdpartyLoginActivity");
				carintent.putExtra("user", cache.getUserID(this));
				carintent.putExtra("phoneNum", cache.getPhoneNumber(this));
				startActivity(carintent);
			} catch (Exception e) {
				e.printStackTrace();
				Constants.go2Broswer(this, "http://carbooking.court-portal.example/app-release.apk");
			}
			break;
		// 日程安排
		case R.id.schedule_layout:
			// This row does not leave the screen; after highlighting, it toggles the left menu.
			findViewById(R.id.cocall_layout).setBackground(getResources().getDrawable(R.color.white));
			findViewById(R.id.court_info_layout).setBackground(getResources().getDrawable(R.color.white));
			findViewById(R.id.case_search_layout).setBackground(getResources().getDrawable(R.color.white));
			findViewById(R.id.leadership_layout).setBackground(getResources().getDrawable(R.color.white));
			findViewById(R.id.approve_layout).setBackground(getResources().getDrawable(R.color.white));
			findViewById(R.id.law_case_layout).setBackground(getResources().getDrawable(R.color.white));
			findViewById(R.id.person_service_layout).setBackground(getResources().getDrawable(R.color.white));
			findViewById(R.id.cloud_layout).setBackground(getResources().getDrawable(R.color.white));
			findViewById(R.id.setting_layout).setBackground(getResources().getDrawable(R.color.white));
			findViewById(R.id.schedule_layout).setBackground(getResources().getDrawable(R.color.select_color));
			findViewById(R.id.sanzhong_layout).setBackground(getResources().getDrawable(R.color.white));
			findViewById(R.id.yueche_layout).setBackground(getResources().getDrawable(R.color.white));
			// Skipped when the current layout has no left_layout.
			if (findViewById(R.id.left_layout) != null) {
				// The left width is the screen width minus 200 raw pixels, for example 1080 - 200
				// = 880 on a 1080 px wide screen; the right pane always takes the full width.
				findViewById(R.id.left_layout).getLayoutParams().width = ScreenUtils.getScreenWidth(this) - 200;
				findViewById(R.id.right_layout).getLayoutParams().width = ScreenUtils.getScreenWidth(this);

				// Only the left pane toggles; the right pane stays visible in both branches.
				if (findViewById(R.id.left_layout).getVisibility() == View.VISIBLE) {
					findViewById(R.id.left_layout).setVisibility(View.GONE);
					findViewById(R.id.right_layout).setVisibility(View.VISIBLE);
				} else {
					findViewById(R.id.left_layout).setVisibility(View.VISIBLE);
					findViewById(R.id.right_layout).setVisibility(View.VISIBLE);
				}
			}
			break;
		// 设置
		case R.id.setting_layout:
			try {
				// The highlight and the launch of SetActivity share one try with an empty catch.
				findViewById(R.id.cocall_layout).setBackground(getResources().getDrawable(R.color.white));
				findViewById(R.id.court_info_layout).setBackground(getResources().getDrawable(R.color.white));
				findViewById(R.id.case_search_layout).setBackground(getResources().getDrawable(R.color.white));
				findViewById(R.id.leadership_layout).setBackground(getResources().getDrawable(R.color.white));
				findViewById(R.id.approve_layout).setBackground(getResources().getDrawable(R.color.white));
				findViewById(R.id.law_case_layout).setBackground(getResources().getDrawable(R.color.white));
				findViewById(R.id.person_service_layout).setBackground(getResources().getDrawable(R.color.white));
				findViewById(R.id.cloud_layout).setBackground(getResources().getDrawable(R.color.white));
				findViewById(R.id.setting_layout).setBackground(getResources().getDrawable(R.color.select_color));
				findViewById(R.id.schedule_layout).setBackground(getResources().getDrawable(R.color.white));
				findViewById(R.id.sanzhong_layout).setBackground(getResources().getDrawable(R.color.white));
				findViewById(R.id.yueche_layout).setBackground(getResources().getDrawable(R.color.white));
				executeIntent(SetActivity.class);
			} catch (Exception e) {
			}
			break;
		// 切换左侧菜单
		case R.id.rel_left:
			if (findViewById(R.id.left_layout) != null) {
				// Same toggle as the schedule row, but the left width is the screen width minus
				// 100 dp converted to pixels: at density 3 that is 1080 - 300 = 780 px.
				findViewById(R.id.left_layout).getLayoutParams().width = ScreenUtils.getScreenWidth(IndexActivity.this) - new ScreenUtil(IndexActivity.this).dpTopx(100);
				findViewById(R.id.right_layout).getLayoutParams().width = ScreenUtils.getScreenWidth(IndexActivity.this);
				if (findViewById(R.id.left_layout).getVisibility() == View.VISIBLE) {
					findViewById(R.id.left_layout).setVisibility(View.GONE);
					findViewById(R.id.right_layout).setVisibility(View.VISIBLE);
				} else {
					findViewById(R.id.left_layout).setVisibility(View.VISIBLE);
					findViewById(R.id.right_layout).setVisibility(View.VISIBLE);
				}
			}
			break;
		// 周月视图展开状态切换
		case R.id.state_tview:
			// Only the flag is flipped; nothing here redraws a view.
			if (isOpen) {
				isOpen = false;
			} else {
				isOpen = true;
			}
			break;
		// 过滤图标
		case R.id.filterImgView:
			// Opens the same settings screen as the setting row, but without changing the
			// highlight.
			executeIntent(SetActivity.class);
			break;
		}
	}
	//组合平移与缩放动画并在view上播放
	public void setAnimationOut(View view) {
		// Plays a fade-in combined with a horizontal slide from -20 to 20 px and a scale on the
		// given view.
		AnimationSet animationSet = new AnimationSet(false);//false：子动画各自使用自己的插值器
		ScaleAnimation scaleAnimation = new ScaleAnimation(1, 1, 35, 35);
		TranslateAnimation tranAimation = new TranslateAnimation(-20, 20, 0, 0);//水平方向从-20平移到20
		tranAimation.setFillAfter(true);//动画结束后保持最终状态
		animationSet.addAnimation(tranAimation);

		Animation alphaAnimationOut = new AlphaAnimation(0.1f, 1.0f);
		alphaAnimationOut.setFillAfter(true);

		animationSet.addAnimation(alphaAnimationOut);
		animationSet.addAnimation(scaleAnimation);

		// A duration set on an AnimationSet overrides its children's durations, so all three run
		// for 3000 ms together.
		animationSet.setDuration(3000);

		view.startAnimation(animationSet);
	}

	/**
	 * Called by either controller when its date changes; it collapses the expanded state and logs
	 * the new time.
	 */
	@Override
	public void onDateChanged(String time) {
		isOpen = false;
		Loger.e("onDateChanged", time);
	}

	/**
	 * 年月日选择默认监听在这里
	 */
	private final DatePickerDialog.OnDateSetListener onDateSetListener = new DatePickerDialog.OnDateSetListener() {

		// Month arrives zero-based: picking 5 March 2024 gives month 2, so dateTview shows
		// 2024年03月, the title 2024年3月 and currentDateString 2024-03-05.
		@Override
		public void onDateSet(DatePickerDialog datePickerDialog, int year, int month, int day) {
			Loger.e("", "onDateSet");
			String dateStr = new StringBuilder(String.valueOf(year)).append("年").append(
					month + 1 < 10 ? ("0" + (month + 1)) : (month + 1)).append("月").toString();
			
			// 顶部当前日期
			dateTview.setText(dateStr);//显示存放的当前日期。
			titleTview.setText(new StringBuilder(String.valueOf(year)).append("年").append((month + 1)).append("月").toString());//标题设置时间值的 文本
			//记录选择的日期，格式yyyy-MM-dd
			currentDateString = new StringBuilder(String.valueOf(year)).append("-").append(month + 1 < 10 ? ("0" + (month + 1)) : (month + 1))
					.append("-").append(day < 10 ? ("0" + day) : day).toString();
			
			
			Loger.e("currentDateString", currentDateString);
			// Parsing works only because month and day were zero-padded just above.
			LocalDate today = LocalDate.parse(currentDateString);
			//CollapsableCalendarView 跳转到选择时间的日历里面
			daySchedule.getCollapseCalendarView().init(new CalendarManager(today, CalendarManager.State.MONTH, today.withYear(100), today.plusYears(100)));
			// Both branches move the day view and the week view to the picked date; the group
			// branch passes mode 1 and asks for that group's week data, while the personal branch
			// passes mode 0 and asks for the personal data.
			if (groupId != -1) {//团队日程
				// 设置搜索时间
				daySchedule.setChangeTime(currentDateString, currentDateString, groupId, 1);
				weekSchedule.weekToDay(currentDateString);
				weekSchedule.GroupsOtherChangeTimecheduleRequest(currentDateString, groupId + "");
				
			} else {//个人日程
				// 设置搜索时间
				daySchedule.setChangeTime(currentDateString, currentDateString, groupId, 0);
				weekSchedule.weekToDay(currentDateString);
				weekSchedule.ChangeTimeScheduleRequest(currentDateString);
			}
		}
	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(screemStatuReceiver);

	}

	@Override
	protected void onStart() {
		super.onStart();
		if (Refush.isRefush) {
			switch (views.indexOf(viewPager.getCurrentView())) {
			default:
				break;

			}
		}
	}
	
	/**
	 * Fetches the user's groups with an empty keyword and the cached court id, uid and token; on
	 * success it replaces groupListBean and refreshes the popup's adapter, so an open or
	 * later-built popup shows the new list.
	 */
	public void requesHttpGetGroup() {
		GroupListRequest r = new GroupListRequest(this);
		r.courtId = cache.getCourtId(this);
		r.uid = cache.getUid(this);
		r.keyWord = "";
		r.token = cache.getToken(this);
		r.setHttpCmdBack(new BaseRequest.HttpCmdBack() {

			@Override
			public void onSuccess(Header[] headers, JSONObject json) {
				String str = json.toString();
				// Each response fully replaces the earlier groupListBean rather than merging into
				// it.
				groupListBean = gson.fromJson(json.toString(), GroupListBean.class);

				groupListAdapter.setOnRefresh(groupListBean.groups);

				Loger.e("groupListBean", groupListBean.groups.size() + "");
			}

			// Failures are ignored; the adapter keeps whatever list it had before the request.
			@Override
			public void onFailure(Header[] headers, byte[] responseBody, Throwable error) {

			}
		});
		r.startRequest();
	}
}

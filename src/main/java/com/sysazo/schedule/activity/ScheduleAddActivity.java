/*
 * Builds a new schedule entry from a form, either blank or prefilled with the type, title, site
 * and content of a schedule passed in for copying. Text watchers, the whole-day switch, the option
 * grids, the date and time pickers and the results of the group and person pickers all write
 * straight into one shared scheduleBean, so the bean holds the current form at any moment.
 * onCreate runs header setup, initView, initEvent, initData and requesHttp in that order.
 * requesHttp loads the option dictionary that fills the repeat, remind and range grids, and save
 * sends the bean's string form as the new schedule. One date dialog and one time dialog serve
 * several fields; viewID records which field opened them, so the shared callbacks know what to
 * update.
 */
package com.sysazo.schedule.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.fourmob.datetimepicker.date.DatePickerDialog;
import com.sysazo.bjcourt1.R;
import com.sysazo.schedule.BaseFragmentActivity;
import com.sysazo.schedule.BaseRequest.HttpCmdBack;
import com.sysazo.schedule.adapter.HistoryAddressAdapter;
import com.sysazo.schedule.adapter.InvitePersonAdapter;
import com.sysazo.schedule.adapter.ScheduleDictAdapter;
import com.sysazo.schedule.bean.HistoryAddressBean;
import com.sysazo.schedule.bean.Refush;
import com.sysazo.schedule.bean.ScheduleBean;
import com.sysazo.schedule.bean.ScheduleBean.PersonItem;
import com.sysazo.schedule.bean.ScheduleDictBean;
import com.sysazo.schedule.bean.ScheduleDictBean.ScheduleDictItem;
import com.sysazo.schedule.bean.SelectPeopleBean;
import com.sysazo.schedule.bean.SubscirbeBean.ScheduleTypeBean;
import com.sysazo.schedule.remind.AutoGetTodaySchedule;
import com.sysazo.schedule.request.HistoryAddressRequest;
import com.sysazo.schedule.request.ScheduleAddRequest;
import com.sysazo.schedule.request.ScheduleInitRequest;
import com.sysazo.schedule.util.CalendarUtil;
import com.sysazo.schedule.util.DateFormatUtil;
import com.sysazo.schedule.util.Loger;
import com.sysazo.schedule.util.ScheduleHelper;
import com.sysazo.schedule.util.StringUtil;
import com.sysazo.schedule.view.AlertDialog;
import com.sysazo.schedule.view.NoScrollGridView;
import com.sleepbot.datetimepicker.time.RadialPickerLayout;
import com.sleepbot.datetimepicker.time.TimePickerDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Also serves as the click listener for the date, time and repeat-end fields and for the header
 * save button; all of these are routed through onClick below.
 */
public class ScheduleAddActivity extends BaseFragmentActivity implements
        OnClickListener {
    private TextView titleTview = null;
    private TextView siteTview = null;
    private TextView contentTview = null;
    private ToggleButton toggleButton = null;
    private TextView startDateTview = null;
    private TextView startWeekTview = null;
    private TextView startTimeTview = null;
    private TextView endWeekTview = null;
    private TextView endDateTview = null;
    private TextView endTimeTview = null;
    private RelativeLayout repeatLayout = null;
    private TextView repeatDateTview = null;
    private NoScrollGridView repeatNoScrollGridView = null;
    private NoScrollGridView remindNoScrollGridView = null;
    private NoScrollGridView rangNoScrollGridView = null;
    private NoScrollGridView inviteNoScrollGridView = null;
    /**
     * Backs inviteAdapter. The last entry is always a placeholder with uid -1, and tapping it
     * opens the person picker.
     */
    private List<PersonItem> personItems = null;

    /**
     * Stays null until ScheduleInitRequest succeeds. The grid click handlers index its lists with
     * the tapped position, and whole-day mode reads wholeTime from it.
     */
    private ScheduleDictBean dictBean = null;
    /**
     * The schedule being edited. Every listener writes into it, and save sends its string form.
     */
    private ScheduleBean scheduleBean = null;
    /**
     * Read from the "scheduleBean" intent extra. When present, its type and subtype, title,
     * content and site seed the new entry.
     */
    private ScheduleBean copyScheduleBean = null;
    private ScheduleTypeBean scheduleTypeBean = null;
    private final DateFormatUtil dateFormatUtil = new DateFormatUtil();
    private ScheduleDictAdapter repeatAdapter = null;
    private ScheduleDictAdapter remindAdapter = null;
    private ScheduleDictAdapter rangAdapter = null;
    private InvitePersonAdapter inviteAdapter = null;
    /**
     * Only seeds the two picker dialogs with the current date and time when they are created.
     */
    private final Calendar calendar = Calendar.getInstance();
    private DatePickerDialog datePickerDialog = null;
    private TimePickerDialog timePickerDialog = null;
    /**
     * Holds the date being shown. initData sets it to the start and then adds one hour for the
     * end, and onDateSet overwrites year, month and day so the weekday label matches the picked
     * date.
     */
    private Calendar _calendar = Calendar.getInstance();
    private CalendarUtil calendarUtil = new CalendarUtil(_calendar);
    /**
     * Holds the id of the field that last opened a picker. onDateSet and onTimeSet switch on it to
     * choose the field and bean property to update.
     */
    private int viewID = 0;
    /**
     * Uid strings of the people returned by the group picker. The same list object is reused and
     * handed to scheduleBean.vrangeUIDS.
     */
    private List<String> selectPeopleUids;
    /**
     * The last people selection returned by the group picker. It is sent back when the picker is
     * reopened, provided it holds at least one person.
     */
    private SelectPeopleBean selectPeopleBean;

    /**
     * Built on the first long press of the site field and reused on every later one.
     */
    private PopupWindow addressPopup = null;
    private ListView addressListView;
    private LinearLayout addressLayout;
    private HistoryAddressBean historyAddressBean;
    private HistoryAddressAdapter addressAdapter;
    /**
     * JSON text of the picked uids, rebuilt on each group result and reset when the user chooses
     * to keep adding.
     */
    private String vrangeUIDS = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.schedule_add);
        // Without a copy source, the header title comes from the type bean passed by the caller.
        scheduleTypeBean = (ScheduleTypeBean) getIntent().getSerializableExtra("scheduleTypeBean");
        copyScheduleBean = (ScheduleBean) getIntent().getSerializableExtra("scheduleBean");
        // In copy mode the type bean is rebuilt from the copied schedule, and the header shows the
        // copy label instead.
        if (copyScheduleBean != null) {
            scheduleTypeBean = new ScheduleTypeBean();
            scheduleTypeBean.scheduleType = copyScheduleBean.scheduleType;
            scheduleTypeBean.scheduleSubType = copyScheduleBean.scheduleSubtype;
            scheduleTypeBean.itemName = "复制添加";
        }
        // The right-hand save button is handled in onClick under R.id.save_btn.
        initHeader("返回", scheduleTypeBean.itemName, "保存");
        // Order matters here. Views must exist before initEvent attaches listeners. initData must
        // create scheduleBean before its setText calls fire the watchers. requesHttp runs last
        // because its callback fills adapters that initData creates.
        initView();
        initEvent();
        initData();
        requesHttp();
    }

    @Override
    protected void initView() {
        titleTview = (TextView) findViewById(R.id.titleTview);
        siteTview = (TextView) findViewById(R.id.siteTview);
        contentTview = (TextView) findViewById(R.id.contentTview);
        toggleButton = (ToggleButton) findViewById(R.id.wholeDayRbtn);
        startDateTview = (TextView) findViewById(R.id.startDateTview);
        startWeekTview = (TextView) findViewById(R.id.startWeekTview);
        startTimeTview = (TextView) findViewById(R.id.startTimeTview);
        endWeekTview = (TextView) findViewById(R.id.endWeekTview);
        endDateTview = (TextView) findViewById(R.id.endDateTview);
        endTimeTview = (TextView) findViewById(R.id.endTimeTview);
        repeatLayout = (RelativeLayout) findViewById(R.id.repeatLayout);
        repeatDateTview = (TextView) findViewById(R.id.repeatDateTview);
        repeatNoScrollGridView = (NoScrollGridView) findViewById(R.id.repeatGridView);
        remindNoScrollGridView = (NoScrollGridView) findViewById(R.id.remindGridView);
        rangNoScrollGridView = (NoScrollGridView) findViewById(R.id.rangGridView);
        inviteNoScrollGridView = (NoScrollGridView) findViewById(R.id.inviteGridView);
        // Both dialogs are created once with the current date and time and then shared by all date
        // fields and both time fields. They open on that initial moment, not on the value already
        // shown in the field.
        datePickerDialog = DatePickerDialog.newInstance(onDateSetListener,
                calendar.get(Calendar.YEAR),
                calendar.get(Calendar.MONTH),
                calendar.get(Calendar.DAY_OF_MONTH), true);
        timePickerDialog = TimePickerDialog.newInstance(onTimeSetListener,
                calendar.get(Calendar.HOUR_OF_DAY),
                calendar.get(Calendar.MINUTE), false, false);

        // A long press on the site field opens the history-address popup. Returning false reports
        // the long click as not consumed.
        siteTview.setOnLongClickListener(new OnLongClickListener() {

            @Override
            public boolean onLongClick(View arg0) {
                initPopup(arg0);
                return false;
            }
        });

    }
    private void initEvent() {
        // Each watcher copies the field's whole current text into scheduleBean on every change.
        // Appending "" turns the CharSequence into a String. The watchers also fire on the
        // programmatic setText calls in initData and in the continue-adding reset.
        titleTview.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                    int count) {
                scheduleBean.title = s + "";
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                    int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        siteTview.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                    int count) {
                scheduleBean.site = s + "";
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                    int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        contentTview.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                    int count) {
                scheduleBean.content = s + "";
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                    int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // The repeat-end field shares the date dialog with the start and end date fields.
        startDateTview.setOnClickListener(this);
        startTimeTview.setOnClickListener(this);
        endDateTview.setOnClickListener(this);
        endTimeTview.setOnClickListener(this);
        repeatDateTview.setOnClickListener(this);

        toggleButton
                .setOnCheckedChangeListener(new OnCheckedChangeListener() {

                    @Override
                    public void onCheckedChanged(CompoundButton buttonView,
                            boolean isChecked) {
                        // The bean stores whole-day as 1 or 0. Hiding the time fields also means
                        // they cannot be tapped while whole-day is on.
                        scheduleBean.isWholeDay = isChecked ? 1 : 0;
                        startTimeTview.setVisibility(isChecked ? View.GONE
                                : View.VISIBLE);
                        endTimeTview.setVisibility(isChecked ? View.GONE
                                : View.VISIBLE);
                        if (toggleButton.isChecked()) {

                            // In whole-day mode, the start time of day comes from the dictionary
                            // that requesHttp loads (the start time field until it has loaded),
                            // and the end is pinned to 23:59:00 on the end date.
                            scheduleBean.startTime = startDateTview.getText()
                                    + " " + (dictBean != null ? dictBean.wholeTime
                                    : startTimeTview.getText()) + ":00";
                            scheduleBean.endTime = endDateTview.getText()
                                    + " 23:59:00";
                        } else {

                            // Leaving whole-day mode rebuilds both times from the visible fields.
                            // For example, a start date D with time 09:30 gives "D 09:30:00".
                            scheduleBean.startTime = startDateTview.getText()
                                    + " " + startTimeTview.getText() + ":00";
                            scheduleBean.endTime = endDateTview.getText() + " "
                                    + endTimeTview.getText() + ":00";
                        }
                    }
                });
        repeatNoScrollGridView
                .setOnItemClickListener(new OnItemClickListener() {

                    @Override
                    public void onItemClick(AdapterView<?> parent, View view,
                            int position, long id) {
                        // The grid keeps a single choice: all marks are cleared first, then the
                        // tapped item is marked and the grid redrawn.
                        repeatAdapter.clearSelected();
                        // The tap position indexes dictBean.repeatTypeList, the same list that
                        // requesHttp gave to repeatAdapter.
                        ScheduleDictItem item = (ScheduleDictItem) dictBean.repeatTypeList.get(position);
                        item.isSelect = 1;
                        repeatAdapter.notifyDataSetChanged();
                        // iscycled stores the item id as text. Id 0 means no repeat: both cycle
                        // bounds are emptied and the repeat-end row is hidden. Any other id starts
                        // the cycle on the shown start date and ends it on the repeat-end date.
                        scheduleBean.iscycled = item.id + "";
                        scheduleBean.cycleType = item.value;
                        scheduleBean.cycleStartTime = item.id == 0 ? "" : startDateTview.getText()+"";
                        scheduleBean.cycleEndTime = item.id == 0 ? ""
                                : repeatDateTview.getText() + "";
                        repeatLayout
                                .setVisibility(item.id == 0 ? View.GONE
                                        : View.VISIBLE);
                    }
                });
        remindNoScrollGridView
                .setOnItemClickListener(new OnItemClickListener() {

                    @Override
                    public void onItemClick(AdapterView<?> parent, View view,
                            int position, long id) {
                        remindAdapter.clearSelected();
                        ScheduleDictItem item = (ScheduleDictItem) dictBean.remindTypeList.get(position);
                        item.isSelect = 1;
                        remindAdapter.notifyDataSetChanged();
                        // Only the value of the chosen reminder item is kept, as alertBeforeStart.
                        scheduleBean.alertBeforeStart = item.value;

                    }
                });
        rangNoScrollGridView.setOnItemClickListener(new OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                    int position, long id) {
                rangAdapter.clearSelected();
                ScheduleDictItem item = (ScheduleDictItem) dictBean.rangTypeList.get(position);
                item.isSelect = 1;
                rangAdapter.notifyDataSetChanged();
                // A normal range item replaces groupIDS with a one-element list holding its value,
                // uses its id as vrangeType, and clears the custom label shown on the grid.
                if (item.id != -1) {
                    scheduleBean.groupIDS = new ArrayList<String>();
                    scheduleBean.groupIDS.add(item.value + "");
                    scheduleBean.vrangeType = item.id;
                	rangAdapter.setOtherName("");
                } else {
                    // id -1 opens the custom group selection
                    Intent intent = new Intent();
                    intent.setClass(ScheduleAddActivity.this, ScheduleSelectGroup3Activity.class);
                    // The group picker gets the current bean only when groups are already chosen,
                    // and null otherwise. In both cases it also gets the previous people selection
                    // if that selection has anyone in it. The result returns under request code 2.
                    if (scheduleBean.groupIDS == null
                            || scheduleBean.groupIDS.size() == 0) {
                        Bundle mBundle = new Bundle();
                        mBundle.putSerializable("scheduleBean", null);
                        if (selectPeopleBean != null
                                && selectPeopleBean.list != null
                                && selectPeopleBean.list.size() > 0) {
                            mBundle.putSerializable("selectPeopleBean",
                                    selectPeopleBean);
                        }
                        intent.putExtras(mBundle);
                        setResult(3, intent);
                        startActivityForResult(intent, 2);                       
                    } else {
                    	  Bundle mBundle = new Bundle();
                    	  mBundle.putSerializable("scheduleBean", scheduleBean);
                    	  if (selectPeopleBean != null
                                  && selectPeopleBean.list != null
                                  && selectPeopleBean.list.size() > 0) {
                      	   mBundle.putSerializable("selectPeopleBean",
                             selectPeopleBean);
                           }
                    	  intent.putExtras(mBundle);
                        setResult(3, intent);
                        startActivityForResult(intent, 2);                    	
                    }
                }

            }
        });
        inviteNoScrollGridView
                .setOnItemClickListener(new OnItemClickListener() {

                    @Override
                    public void onItemClick(AdapterView<?> parent, View view,
                            int position, long id) {
                        PersonItem item = (PersonItem) personItems.get(position);
                        // Only the trailing placeholder reacts to taps. The currently checked uids
                        // are sent so the person picker can start from them, and the result
                        // returns under request code 3.
                        if (item.uid == -1) {
                            Intent intent = new Intent();
                            intent.setClass(ScheduleAddActivity.this,
                                    ScheduleOrganizationActivity.class);
                            intent.putExtra("persenUidList",
                                    inviteAdapter.getCheckedUids());
                            startActivityForResult(intent, 3);
                        }
                    }
                });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only result code 1 is handled. Any other result leaves the form and bean unchanged.
        if (resultCode == 1) {
            switch (requestCode) {
                case 2:
                    String json = data.getStringExtra("groups");
                    String group_names = data.getStringExtra("groups_names");
                    // The group picker returns three extras: group ids as JSON, group names as
                    // JSON, and the selected people.
                    selectPeopleBean  = (SelectPeopleBean) data.getSerializableExtra("select_people");
                    // The picked uids replace the contents of the list created in initData.
                    selectPeopleUids.clear();
                    if (selectPeopleBean!= null&&selectPeopleBean.list!= null&&selectPeopleBean.list.size()>0) {
                     	for (int i = 0; i < selectPeopleBean.list.size(); i++) {
    						selectPeopleUids.add(selectPeopleBean.list.get(i).uid+"");
						}
    					//拿到指定的人员的uid
                       vrangeUIDS = gson.toJson(selectPeopleUids);
                       // The bean shares the list object, not a copy of it.
                       scheduleBean.vrangeUIDS  = selectPeopleUids;
                    
                     Loger.e("", "---------"+vrangeUIDS);
					}
                    // A non-empty group list switches vrangeType to 3 and replaces groupIDS. The
                    // JSON is parsed into the runtime class of the current list, so groupIDS must
                    // not be null here; initData and the range handler both keep it set.
                    if (json != null && !json.isEmpty()) {
                        scheduleBean.vrangeType = 3;
                        scheduleBean.groupIDS = gson.fromJson(json, scheduleBean.groupIDS.getClass());
                    }
                  
                    if (!StringUtil.isEmpty(group_names)) {
                    	JSONArray jsonArray;
						try {
							jsonArray = new JSONArray(group_names);
							// The label reflects the count of names. More than one name gives
							// "部分可见", none gives "其他小组", and exactly one shows that name, so ["A"]
							// shows A. Malformed JSON only prints a stack trace and leaves the
							// label unchanged.
							rangAdapter.setOtherName(jsonArray.length()>1?"部分可见":jsonArray.length()==0?"其他小组":jsonArray.getString(0));
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
                    break;
                case 3:
                    // The invitee list is rebuilt from scratch on every person-picker result.
                    personItems.clear();
                    json = data.getStringExtra("persons");


                    // An empty result clears the invitees, leaves only the placeholder, and sets
                    // level back to 1.
                    if (json == null || json.isEmpty()) {
                        scheduleBean.invitees.clear();
                        personItems.add(scheduleBean.new PersonItem(-1, "", ""));
                        inviteAdapter.setRefresh(personItems);
                        scheduleBean.level = 1;
                        break;
                    }

                    try {
                        JSONArray jsonArray = new JSONArray(json);
                        for (int i = 0; i < jsonArray.length(); i++) {
                            PersonItem item = scheduleBean.new PersonItem();
                            item.uid = jsonArray.getJSONObject(i).getInt("uid");
                            item.name = jsonArray.getJSONObject(i).getString(
                                    "name");
                            // Each person is inserted at the front, so the JSON order ends up
                            // reversed. For example, [A, B] becomes [B, A, placeholder] once the
                            // placeholder is appended.
                            personItems.add(0, item);
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // The "uids" extra replaces invitees, parsed into the runtime class of the
                    // existing list.
                    scheduleBean.invitees = gson.fromJson(data.getStringExtra("uids"), scheduleBean.invitees.getClass()) ;
                    personItems.add(scheduleBean.new PersonItem(-1, "", ""));
                    inviteAdapter.setRefresh(personItems);
                    // At this point personItems holds at least the placeholder, so the size check
                    // yields level 2.
                    scheduleBean.level = (personItems.size() > 0 ? 2 : 1);
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    protected void initData() {
        // These lists are created here, so onActivityResult and the grid handlers rely on initData
        // having run.
        selectPeopleUids = new ArrayList<String>();
        personItems = new ArrayList<PersonItem>();
        String uid = cache.getUid(this);
        scheduleBean = new ScheduleBean();
        // In copy mode only title, content and site are copied. Times, repeat, reminder, range and
        // invitees start fresh.
        if (copyScheduleBean != null) {
        	scheduleBean.title = copyScheduleBean.title;
        	scheduleBean.content = copyScheduleBean.content;
        	scheduleBean.site = copyScheduleBean.site;
		}
        
        // Identity fields come from the base class's cache. Creator, owner, source and uid are all
        // set to the current user.
        scheduleBean.courtId = cache.getCourtId(this);
        scheduleBean.creatorName = cache.getUname(this);
        scheduleBean.creatorUid = uid;
        scheduleBean.deptIDS = new ArrayList<>();
        scheduleBean.invitees = new ArrayList<>();
        scheduleBean.groupIDS = new ArrayList<String>();
        scheduleBean.level = 1;
        scheduleBean.ownerUid = uid;
        scheduleBean.scheduleType = scheduleTypeBean.scheduleType;
        scheduleBean.scheduleSubtype = scheduleTypeBean.scheduleSubType;
        scheduleBean.ownerUid = uid;
        scheduleBean.sourceUid = uid;
        scheduleBean.uid = uid;
        scheduleBean.sourceName = cache.getUname(this);
        // The three option adapters start with no data and are filled in requesHttp's success
        // callback. The invite adapter shares the personItems list, so the list mutations in
        // onActivityResult show up after setRefresh.
        repeatAdapter = new ScheduleDictAdapter(this, null);
        remindAdapter = new ScheduleDictAdapter(this, null);
        rangAdapter = new ScheduleDictAdapter(this, null);
        inviteAdapter = new InvitePersonAdapter(this, personItems);
        repeatNoScrollGridView.setAdapter(repeatAdapter);
        remindNoScrollGridView.setAdapter(remindAdapter);
        rangNoScrollGridView.setAdapter(rangAdapter);
        inviteNoScrollGridView.setAdapter(inviteAdapter);
        
        // These setText calls fire the watchers registered in initEvent, which write the same text
        // into scheduleBean again.
        if (copyScheduleBean != null) {
            titleTview.setText(copyScheduleBean.title);
            contentTview.setText(copyScheduleBean.content);
            siteTview.setText(copyScheduleBean.site);
		}

        try {
            // A "date" extra in yyyy-MM-dd form picks the day while keeping the current hour and
            // minute. Without it, the form starts at the current moment. If parsing fails, the
            // stack trace is printed and _calendar keeps the time it held since construction.
            if (!StringUtil.isEmpty(getIntent().getStringExtra("date"))) {
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                Date date = sdf.parse(getIntent().getStringExtra("date"));
                Loger.e("scheduleAddActivity-date", getIntent().getStringExtra("date"));
                _calendar.setTimeInMillis(date.getTime());
                Calendar tempCalendar = Calendar.getInstance();
                tempCalendar.setTimeInMillis(System.currentTimeMillis());
                _calendar.set(Calendar.HOUR_OF_DAY, tempCalendar.get(Calendar.HOUR_OF_DAY));
                _calendar.set(Calendar.MINUTE, tempCalendar.get(Calendar.MINUTE));
            } else {
                _calendar.setTimeInMillis(System.currentTimeMillis());

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The repeat end defaults to the start date.
        repeatDateTview.setText(dateFormatUtil.getDate(
                _calendar.getTime(), "yyyy-MM-dd"));
        startDateTview.setText(dateFormatUtil.getDate(_calendar.getTime(),
                "yyyy-MM-dd"));
        startWeekTview.setText(CalendarUtil.getWeek(_calendar));
        startTimeTview.setText(dateFormatUtil.getDateTime(_calendar.getTime(),
                "HH:mm"));
        // The end is the start plus one hour, so a start of 23:30 moves the end date and weekday
        // to the next day, at 00:30.
        _calendar.add(Calendar.HOUR_OF_DAY, 1);
        endDateTview.setText(dateFormatUtil.getDate(_calendar.getTime(),
                "yyyy-MM-dd"));
        endWeekTview.setText(CalendarUtil.getWeek(_calendar));
        endTimeTview.setText(dateFormatUtil.getDate(_calendar.getTime(),
                "HH:mm"));
        // Times are stored as "yyyy-MM-dd HH:mm:00". Every later update rebuilds them in the same
        // shape.
        scheduleBean.startTime = startDateTview.getText() + " "
                + startTimeTview.getText() + ":00";
        scheduleBean.endTime = endDateTview.getText() + " "
                + endTimeTview.getText() + ":00";
        // Adds the placeholder tile that opens the person picker.
        personItems.add(scheduleBean.new PersonItem(-1, "", ""));
    }

    @Override
    protected void requesHttp() {
        // Credentials and court id come from the base class's cache.
        ScheduleInitRequest request = new ScheduleInitRequest(
                this);
        request.courtId = cache.getCourtId(this);
        request.uid = cache.getUid(this);
        request.token = cache.getToken(this);
        request.setHttpCmdBack(new HttpCmdBack() {

            @Override
            public void onSuccess(Header[] headers, JSONObject json) {
                // The whole response is mapped onto ScheduleDictBean. onFailure does nothing, so
                // on failure the grids stay empty and dictBean stays null.
                dictBean = gson.fromJson(json.toString(),
                        ScheduleDictBean.class);
                if (dictBean != null) {
                    repeatAdapter.setRefresh(dictBean.repeatTypeList);
                    if (dictBean.remindTypeList != null) {
                        // The first reminder item flagged isSelect 1 becomes the default
                        // alertBeforeStart. The repeat and range choices get no default written
                        // into the bean here.
                        for (ScheduleDictItem item : dictBean.remindTypeList) {
                            if (item.isSelect == 1) {
                                scheduleBean.alertBeforeStart = item.value;
                                break;
                            }
                        }
                    }

                    // setGridView reads the size of remindTypeList, so the grid is sized for the
                    // reminder count before its data is set.
                    setGridView();

                    remindAdapter.setRefresh(dictBean.remindTypeList);
                    rangAdapter.setRefresh(dictBean.rangTypeList);
                }

            }

            @Override
            public void onFailure(Header[] headers, byte[] responseBody,
                    Throwable error) {

            }
        });
        request.startRequest();
    }

    private void save() {
        // When ScheduleHelper.isEmpty reports the bean as incomplete, nothing is sent.
        if (ScheduleHelper.isEmpty(this, scheduleBean)) {
            return;
        }
        ScheduleAddRequest request = new ScheduleAddRequest(
                this);
        // The bean's string form is sent as the request's json field.
        request.json = scheduleBean + "";
        request.uid = cache.getUid(this);
        request.token = cache.getToken(this);
 
        request.setHttpCmdBack(new HttpCmdBack() {

            @Override
            public void onSuccess(Header[] headers, JSONObject json) {
                // The success dialog cannot be cancelled. Exit sets Refush.isRefush and finishes
                // the activity.
                new AlertDialog(
                        ScheduleAddActivity.this)
                        .builder()
                        .setTitle("提示")
                        .setMsg("日程添加成功！是否继续添加日程？")
                        .setCancelable(false)
                        .setNegativeButton("退出", new OnClickListener() {

                            @Override
                            public void onClick(View arg0) {
                                Refush.isRefush = true;
                                finish();
                            }
                        })
                        .setPositiveButton("继续添加", new OnClickListener() {

                            @Override
                            public void onClick(View arg0) {
                            	// Continuing clears only title, site, content and vrangeUIDS.
                            	// Times, repeat, reminder, range and invitees carry over into the
                            	// next entry.
                            	scheduleBean.content="";
                            	scheduleBean.site ="";
                            	scheduleBean.title = "";
                            	titleTview.setText("");
                            	siteTview.setText("");
                           	  contentTview.setText("");
                           	vrangeUIDS = "";
                            }
                        }).show();
            }

            @Override
            public void onFailure(Header[] headers, byte[] responseBody,
                    Throwable error) {

            }
        });
        request.startRequest();
        // This runs right after the request starts, without waiting for its response.
        AutoGetTodaySchedule.setIsStart(true);
    }

    @Override
    public void onClick(View v) {
        // The base class sees every click first, then the fields handled here are matched by id.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.startDateTview:
                // setCloseOnSingleTapDay(false) keeps the date dialog open after a day is tapped.
                // viewID is set after show and is read only when the user confirms a date.
                datePickerDialog.setVibrate(true);
                datePickerDialog.setCloseOnSingleTapDay(false);
                datePickerDialog.show(getSupportFragmentManager(),
                        "datePickerDialog");
                viewID = R.id.startDateTview;
                break;
            case R.id.startTimeTview:
                timePickerDialog.setVibrate(true);
                timePickerDialog.setCloseOnSingleTapMinute(false);
                timePickerDialog.show(getSupportFragmentManager(),
                        "timePickerDialog");
                viewID = R.id.startTimeTview;
                break;
            case R.id.endDateTview:
                datePickerDialog.setVibrate(true);
                datePickerDialog.setCloseOnSingleTapDay(false);
                datePickerDialog.show(getSupportFragmentManager(),
                        "datePickerDialog");
                viewID = R.id.endDateTview;
                break;
            case R.id.endTimeTview:
                timePickerDialog.setVibrate(true);
                timePickerDialog.setCloseOnSingleTapMinute(false);
                timePickerDialog.show(getSupportFragmentManager(),
                        "timePickerDialog");
                viewID = R.id.endTimeTview;
                break;
            case R.id.repeatDateTview:
                datePickerDialog.setVibrate(true);
                datePickerDialog.setCloseOnSingleTapDay(false);
                datePickerDialog.show(getSupportFragmentManager(),
                        "datePickerDialog");
                viewID = R.id.repeatDateTview;
                break;
            case R.id.save_btn:
                save();
                break;

            default:
                break;
        }
    }

    private final DatePickerDialog.OnDateSetListener onDateSetListener = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePickerDialog datePickerDialog, int year,
                                                 int month, int day) {

            // The picker's month is zero-based. It is shifted for display and then shifted back
            // for Calendar. For example, month 0 and day 5 give "-01-05", with zero padding below
            // 10.
            month++;
            String date = year + "-" + (month < 10 ? "0" + month : month) + "-"
                    + (day < 10 ? "0" + day : day);
            // Only the picked date goes into _calendar. It drives the weekday label.
            _calendar.set(year, month - 1, day);
            switch (viewID) {
                case R.id.startDateTview:
                    startDateTview.setText(date);
                    startWeekTview.setText(CalendarUtil.getWeek(_calendar));
                    // In whole-day mode the start time of day is dictBean.wholeTime once the
                    // dictionary has loaded.
                    if (toggleButton.isChecked()) {
                        scheduleBean.startTime = startDateTview.getText()
                                + " " + (dictBean != null ? dictBean.wholeTime : startTimeTview.getText()) +":00";
                    } else {
                        scheduleBean.startTime = date + " "
                                + startTimeTview.getText() + ":00";

                    }
                    // The cycle start follows the start date even when no repeat is chosen.
                    scheduleBean.cycleStartTime = startDateTview.getText()+"";
                    break;
                case R.id.endDateTview:
                    endDateTview.setText(date);
                    endWeekTview.setText(CalendarUtil.getWeek(_calendar));
                    if (toggleButton.isChecked()) {
                        // A whole-day entry always ends at 23:59:00 on the end date.
                        scheduleBean.endTime = endDateTview.getText()
                                + " 23:59:00";
                    } else {
                        scheduleBean.endTime = date + " "
                                + endTimeTview.getText() + ":00";
                    }
                    break;
                case R.id.repeatDateTview:
                    // Picking a repeat-end date sets cycleEndTime directly, whichever repeat item
                    // is selected.
                    scheduleBean.cycleEndTime = date;
                    repeatDateTview.setText(date);
                    break;

                default:
                    break;
            }
        }
    };

    private final TimePickerDialog.OnTimeSetListener onTimeSetListener = new TimePickerDialog.OnTimeSetListener() {
        @Override
        public void onTimeSet(RadialPickerLayout view, int hour, int minute) {
            // Hour and minute are zero-padded, so 9 and 5 become "09:05". The time picker does not
            // touch _calendar or the weekday labels.
            String time = (hour < 10 ? "0" + hour : hour) + ":"
                    + (minute < 10 ? "0" + minute : minute);
            switch (viewID) {
                case R.id.startTimeTview:
                    startTimeTview.setText(time);
                    // Only the time part changes; the date part comes from the field shown on
                    // screen.
                    scheduleBean.startTime = startDateTview.getText() + " "
                            + time+":00";
                    break;
                case R.id.endTimeTview:
                    endTimeTview.setText(time);
                    scheduleBean.endTime = endDateTview.getText() + " " + time+":00";
                    break;

                default:
                    break;
            }

        }
    };

    private void setGridView() {
        // One column per reminder item, so all items sit in a single row. The grid is 73 dp per
        // item wide, columns are 70 dp and spacing is 6 px. With 4 items at density 2, that is 584
        // px wide with 140 px columns.
        int size = dictBean.remindTypeList.size();
        int length = 73;
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        float density = dm.density;
        int gridviewWidth = (int) (size * (length) * density);
        int itemWidth = (int) (70 * density);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                gridviewWidth, LinearLayout.LayoutParams.MATCH_PARENT);
        remindNoScrollGridView.setLayoutParams(params);
        remindNoScrollGridView.setColumnWidth(itemWidth);
        remindNoScrollGridView.setHorizontalSpacing(6);
        remindNoScrollGridView.setStretchMode(GridView.NO_STRETCH);
        remindNoScrollGridView.setNumColumns(size);
    }

    private void initPopup(View anchorView) {
        // The popup view is inflated once. Later long presses reuse it together with its list and
        // layout.
        if (addressPopup == null) {

            LayoutInflater inflater = (LayoutInflater) getApplicationContext()
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View v = inflater.inflate(R.layout.address_select, null);
            addressListView = (ListView) v.findViewById(R.id.addressListView);
            addressLayout = (LinearLayout) v.findViewById(R.id.addressLayout);
            addressPopup = new PopupWindow(v, LayoutParams.WRAP_CONTENT,
                    LayoutParams.WRAP_CONTENT, true);
        }
        // A fresh history request goes out on every long press. The list adapter is only set when
        // the response holds at least one address.
        HistoryAddressRequest request = new HistoryAddressRequest(ScheduleAddActivity.this);
        request.uid = cache.getUid(this);
        request.token = cache.getToken(this);
        request.setHttpCmdBack(new HttpCmdBack() {
            @Override
            public void onSuccess(Header[] headers, JSONObject json) {
                historyAddressBean = gson.fromJson(
                        json.toString(),
                        HistoryAddressBean.class);
                if (historyAddressBean != null
                        && historyAddressBean.list.size() > 0) {
                    addressAdapter = new HistoryAddressAdapter(
                            ScheduleAddActivity.this,
                            historyAddressBean
                    );
                    addressListView.setAdapter(addressAdapter);
                    addressListView
                            .setOnItemClickListener(new OnItemClickListener() {

                                @Override
                                public void onItemClick(AdapterView<?> parent,
                                                        View view, int position, long id) {
                                    // Setting the site text fires the site watcher, which copies
                                    // the picked address into scheduleBean.site.
                                    siteTview.setText(historyAddressBean.list
                                            .get(position));
                                    addressPopup.dismiss();

                                }
                            });

                }
            }

            @Override
            public void onFailure(Header[] headers,
                                  byte[] responseBody, Throwable error) {
                Loger.e("", "onFailure");
            }
        });
        request.startRequest();

        // A background drawable together with outside-touchable lets a touch outside the popup
        // dismiss it.
        addressPopup.setBackgroundDrawable(new BitmapDrawable());
        addressPopup.setFocusable(true);
        addressPopup.setOutsideTouchable(true);
        addressPopup.update();
        // The popup opens centred in the window, shifted down by the anchor's height, before the
        // history response arrives. Its list fills in when the response arrives.
        addressPopup.showAtLocation(anchorView, Gravity.CENTER, 0,
                anchorView.getHeight());
    }
}

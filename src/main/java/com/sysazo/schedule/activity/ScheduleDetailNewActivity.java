/*
 * Displays one schedule entry loaded from the server and lets the user edit its title, site,
 * content, times, repeat rule, reminder, visibility range and invitees, then save, delete or copy
 * it, or answer it as an invitation. onCreate reads the intent extras, binds views and listeners,
 * and calls requesHttp. Its success callback runs initDate, which fills the views and then calls
 * initScheduleBean to strip display-only fields so the same bean can be sent as the update
 * payload. Every listener writes straight into the shared scheduleBean, so nearly all handlers
 * assume the detail has already loaded. The date and time pickers are single shared dialogs, and
 * viewID records which field opened them. Group and people pickers return through onActivityResult
 * with request codes 2 and 3.
 */
package com.sysazo.schedule.activity;

import android.app.AlertDialog;
import android.app.AlertDialog.Builder;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fourmob.datetimepicker.date.DatePickerDialog;
import com.sysazo.bjcourt1.R;
import com.sysazo.schedule.BaseFragmentActivity;
import com.sysazo.schedule.BaseRequest;
import com.sysazo.schedule.BaseRequest.HttpCmdBack;
import com.sysazo.schedule.adapter.ScheduleDayAdapter1;
import com.sysazo.schedule.adapter.ScheduleDictAdapter;
import com.sysazo.schedule.adapter.ScheduleInvitePersonAdapter;
import com.sysazo.schedule.bean.Refush;
import com.sysazo.schedule.bean.ScheduleBean.PersonItem;
import com.sysazo.schedule.bean.ScheduleDetailBean;
import com.sysazo.schedule.bean.ScheduleDictBean;
import com.sysazo.schedule.bean.ScheduleDictBean.ScheduleDictItem;
import com.sysazo.schedule.bean.SelectPeopleBean;
import com.sysazo.schedule.request.DeleteScheduleRequest;
import com.sysazo.schedule.request.ReceiveInvestRequest;
import com.sysazo.schedule.request.ScheduleDetailRequest;
import com.sysazo.schedule.request.ScheduleUpdateRequest;
import com.sysazo.schedule.util.CalendarUtil;
import com.sysazo.schedule.util.DateFormatUtil;
import com.sysazo.schedule.util.Loger;
import com.sysazo.schedule.util.ScheduleHelper;
import com.sysazo.schedule.util.StringUtil;
import com.sysazo.schedule.util.ToastUtils;
import com.sysazo.schedule.view.DeleteAlertDialog;
import com.sysazo.schedule.view.MyAlertDialog;
import com.sysazo.schedule.view.MyAlertDialog.ClickCallback;
import com.sysazo.schedule.view.NoScrollGridView;
import com.sleepbot.datetimepicker.time.RadialPickerLayout;
import com.sleepbot.datetimepicker.time.TimePickerDialog;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashSet;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ScheduleDetailNewActivity extends BaseFragmentActivity
        implements OnClickListener {

    private TextView titleTview = null;
    private TextView siteTview = null;
    private TextView contentTview = null;
    private TextView titleSoruceTextview = null;
    private TextView statusTextView = null;
    private TextView rangTextView = null;
    private TextView inviteTextView = null;

    private TextView refuse_but = null;
    private TextView agree_but = null;
    private TextView refuse_but1 = null;
    private TextView agree_but1 = null;

    private CheckBox toggleButton = null;
    private TextView startDateTview = null;
    private TextView startWeekTview = null;
    private TextView startTimeTview = null;
    private TextView endWeekTview = null;
    private TextView endDateTview = null;
    private TextView endTimeTview = null;
    private TextView more_btn = null;
    private RelativeLayout repeatLayout = null;
    private TextView repeatDateTview = null;
    private TextView delimageButton = null;

    private NoScrollGridView repeatNoScrollGridView = null;
    private NoScrollGridView remindNoScrollGridView = null;
    private NoScrollGridView rangNoScrollGridView = null;
    private NoScrollGridView inviteNoScrollGridView = null;
    private ScheduleDictBean dictBean = null;
    private ScheduleDetailBean scheduleBean = null;

    private final DateFormatUtil dateFormatUtil = new DateFormatUtil();
    private ScheduleDictAdapter repeatAdapter = null;
    private ScheduleDictAdapter remindAdapter = null;
    private ScheduleDictAdapter rangAdapter = null;
    private ScheduleInvitePersonAdapter inviteAdapter = null;

    /**
     * Holds the moment the activity was built; it only supplies the initial year, month, day, hour
     * and minute of the two picker dialogs.
     */
    private final Calendar calendar = Calendar.getInstance();
    private DatePickerDialog datePickerDialog = null;
    private TimePickerDialog timePickerDialog = null;

    /**
     * Shared scratch calendar. StringToCalendar overwrites it in place, the date callback sets it,
     * and calendarUtil wraps this same instance.
     */
    private Calendar _calendar = Calendar.getInstance();
    private CalendarUtil calendarUtil = new CalendarUtil(_calendar);

    /**
     * Id of the view whose picker was opened last; onDateSet and onTimeSet switch on it to decide
     * which field the picked value belongs to.
     */
    private int viewID = 0;
    private List<PersonItem> personItems = new ArrayList<PersonItem>();
    /**
     * Intent extra "id", defaulting to -1; it identifies the schedule in the detail,
     * invitation-answer and delete requests.
     */
    private int scheduleId = 0;
    /**
     * Intent extra "type"; it is sent with the detail request, and a value of 0 hides the
     * visibility-range section in initView.
     */
    private int type = 1;
    /**
     * -1 means the screen is not showing an invitation; initStatus treats 1, 2 and 3 as
     * unanswered, agreed and refused.
     */
    private int status = -1;
    private PopupWindow popupMenu = null;
    /**
     * When this is 1, initDate zeroes editStatus and delStatus, so the screen becomes read-only
     * and the delete button is hidden.
     */
    private int fromInvite = 0;
    /**
     * Captured from the loaded bean in initDate; save and delete use this loaded value even after
     * the repeat grid changes the bean's iscycled.
     */
    private String isCycled;// 0:不重复 1：重复

    private String tempScheduleTime = "";// 拜访的排期时间
    /**
     * Set to 1 in initDate only when tempScheduleTime parses and falls on or after the schedule's
     * start date; the save and delete paths offer their three-way choice dialog only then.
     */
    private int tempScheduleTimeIsValid = 0;
    private Bundle mBundle = null;

    private ScheduleDayAdapter1 dayAdapter = null;
    /**
     * Scratch lists that onActivityResult uses to merge existing invitees with newly picked people
     * and to drop placeholders and duplicates.
     */
    private List<PersonItem> personData = null;
    private List<PersonItem> nativeData = null;

    private List<String> invitees = new ArrayList<String>();

    /**
     * People chosen for the visibility range. initScheduleBean builds it from vrangeUIDList, the
     * group picker result replaces it, and it is passed back into that picker so earlier choices
     * can be shown.
     */
    private SelectPeopleBean selectPeopleBean = null;
    /**
     * String uids of the range people; after a picker result the bean's vrangeUIDS points at this
     * same list object.
     */
    private List<String> selectPeopleUids;
    private String vrangeUIDS = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.schedule_detail);
        // Extras are read before initView because initView and initStatus branch on type and
        // status. requesHttp runs last because its callback fills adapters that initData creates.
        scheduleId = getIntent().getIntExtra("id", -1);
        type = getIntent().getIntExtra("type", -1);
        status = getIntent().getIntExtra("status", -1);
        fromInvite = getIntent().getIntExtra("fromInvite", 0);
        tempScheduleTime = getIntent().getStringExtra("tempScheduleTime");
        initHeader("返回", "日程详情", "保存");
        initView();
        initEvent();
        initData();
        requesHttp();
    }

    @Override
    protected void initView() {

        delimageButton = (TextView) findViewById(R.id.delimageButton);

        titleSoruceTextview = (TextView) findViewById(R.id.titleSourceTextView);
        statusTextView = (TextView) findViewById(R.id.statusTextView);
        more_btn = (TextView) findViewById(R.id.more_btn);
        more_btn.setVisibility(View.VISIBLE);
        refuse_but = (TextView) findViewById(R.id.refuse_but);
        agree_but = (TextView) findViewById(R.id.agree_but);
        refuse_but1 = (TextView) findViewById(R.id.refuse_but1);
        agree_but1 = (TextView) findViewById(R.id.agree_but1);
        titleTview = (TextView) findViewById(R.id.titleTview);
        siteTview = (TextView) findViewById(R.id.siteTview);
        contentTview = (TextView) findViewById(R.id.contentTview);
        toggleButton = (CheckBox) findViewById(R.id.wholeDayRbtn);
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
        rangTextView = (TextView) findViewById(R.id.rangText);
        // Type 0 hides both the range grid and its heading.
        if (type == 0) {
            rangNoScrollGridView.setVisibility(View.GONE);
            rangTextView.setVisibility(View.GONE);
        }
        inviteTextView = (TextView) findViewById(R.id.inviteText);
        // Each picker is created once and reused for every date or time field; onClick only
        // chooses which field the next result goes to.
        datePickerDialog = DatePickerDialog.newInstance(onDateSetListener,
                calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
                calendar.get(Calendar.DAY_OF_MONTH), true);
        timePickerDialog = TimePickerDialog.newInstance(onTimeSetListener,
                calendar.get(Calendar.HOUR_OF_DAY),
                calendar.get(Calendar.MINUTE), false, false);
        if (status != -1) {
            Log.e("status", "状态：" + status);
        }
    }

    protected void initEvent() {

        // Each keystroke copies the whole text into the bean. Before the detail arrives
        // scheduleBean is null, and those changes are dropped.
        titleTview.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                if (scheduleBean == null) return;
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
                if (scheduleBean == null) return;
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
                if (scheduleBean == null) return;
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
        startDateTview.setOnClickListener(this);
        startTimeTview.setOnClickListener(this);
        endDateTview.setOnClickListener(this);
        endTimeTview.setOnClickListener(this);
        repeatDateTview.setOnClickListener(this);
        delimageButton.setOnClickListener(this);
        more_btn.setOnClickListener(this);

        refuse_but.setOnClickListener(this);
        agree_but.setOnClickListener(this);
        refuse_but1.setOnClickListener(this);
        agree_but1.setOnClickListener(this);

        // Setting the checkbox in initDate also calls this listener when its state actually
        // changes. That call hides or shows the time fields and rebuilds both time strings.
        toggleButton.setOnCheckedChangeListener(new OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView,
                                         boolean isChecked) {
                if (scheduleBean == null) return;
                scheduleBean.isWholeDay = isChecked ? 1 : 0;
                startTimeTview.setVisibility(isChecked ? View.GONE : View.VISIBLE);
                endTimeTview.setVisibility(isChecked ? View.GONE : View.VISIBLE);
                // A whole-day start uses the dictionary's wholeTime and the end is fixed at
                // 23:59:00. With a wholeTime of "08:00", the start becomes the shown start date
                // followed by " 08:00:00". Otherwise the shown HH:mm values get ":00" appended.
                if (toggleButton.isChecked()) {
                    scheduleBean.startTime = startDateTview.getText()
                            + " " + dictBean.wholeTime + ":00";
                    scheduleBean.endTime = endDateTview.getText()
                            + " 23:59:00";
                } else {
                    scheduleBean.startTime = startDateTview.getText() + " "
                            + startTimeTview.getText() + ":00";

                    scheduleBean.endTime = endDateTview.getText() + " "
                            + endTimeTview.getText() + ":00";
                }


            }
        });

        // 初始化事件
        repeatNoScrollGridView.setOnItemClickListener(new OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // Selection is single-choice: every item is cleared, then only the tapped
                // dictionary item is marked.
                repeatAdapter.clearSelected();
                ScheduleDictItem item = dictBean.repeatTypeList
                        .get(position);
                item.isSelect = 1;
                repeatAdapter.notifyDataSetChanged();
                // The item id becomes iscycled as a string; id 0 means no repeat, which matches
                // the "0" checks in initDate and initStatus.
                scheduleBean.iscycled = item.id + "";
                scheduleBean.cycleType = item.value;

                // For id 0 both cycle bounds are cleared and the end-date row is hidden. Any other
                // id copies the currently shown start date and repeat end date as the cycle range.
                scheduleBean.cycleStartTime = item.id == 0 ? "" : startDateTview
                        .getText() + "";
                scheduleBean.cycleEndTime = item.id == 0 ? "" : repeatDateTview
                        .getText() + "";
                repeatLayout.setVisibility(item.id == 0 ? View.GONE
                        : View.VISIBLE);
            }
        });

        remindNoScrollGridView
                .setOnItemClickListener(new OnItemClickListener() {

                    @Override
                    public void onItemClick(AdapterView<?> parent, View view,
                                            int position, long id) {
                        remindAdapter.clearSelected();
                        ScheduleDictItem item = dictBean.remindTypeList
                                .get(position);
                        item.isSelect = 1;
                        remindAdapter.notifyDataSetChanged();
                        // The chosen reminder's value goes straight into alertBeforeStart, which
                        // is also the field initScheduleBean fills from remindTime.
                        scheduleBean.alertBeforeStart = item.value;
                    }
                });
        rangNoScrollGridView.setOnItemClickListener(new OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                Loger.e("", "3");
                rangAdapter.clearSelected();
                ScheduleDictItem item = dictBean.rangTypeList.get(position);
                item.isSelect = 1;
                rangAdapter.notifyDataSetChanged();
                // An id other than -1 is a fixed range: the groups are replaced by this single
                // item's value, its id becomes vrangeType, and any custom range label is cleared.
                if (item.id != -1) {
                    Loger.e("", "4");
                    scheduleBean.groupIDS = new ArrayList<String>();
                    scheduleBean.groupIDS.add(item.value + "");
                    scheduleBean.vrangeType = item.id;
                    rangAdapter.setOtherName("");
                } else {
                    // Id -1 opens the group picker with request code 2. It passes the current bean
                    // only when it already has groups, otherwise a null bean, plus the chosen
                    // people when there are any. The same intent is also stored as this activity's
                    // result with code 2.
                    Intent intent = new Intent();
                    intent.setClass(ScheduleDetailNewActivity.this,
                            ScheduleSelectGroup3Activity.class);
                    Loger.e("", "1");
                    if (scheduleBean.groupIDS != null
                            && scheduleBean.groupIDS.size() != 0) {
                        mBundle = new Bundle();
                        mBundle.putSerializable("scheduleBean", scheduleBean);
                        if (selectPeopleBean != null) {
                            if (selectPeopleBean.list != null && selectPeopleBean.list.size() > 0) {
                                mBundle.putSerializable("selectPeopleBean", selectPeopleBean);
                            }
                        }
                        Loger.e("fasongde", scheduleBean.toString());
                        intent.putExtras(mBundle);
                        setResult(2, intent);
                    } else {
                        Loger.e("", "2");
                        mBundle = new Bundle();
                        mBundle.putSerializable("scheduleBean", null);
                        if (selectPeopleBean != null) {
                            if (selectPeopleBean.list != null && selectPeopleBean.list.size() > 0)
                                mBundle.putSerializable("selectPeopleBean", selectPeopleBean);
                        }
                        intent.putExtras(mBundle);
                        setResult(2, intent);
                    }
                    startActivityForResult(intent, 2);
                }
            }

        });

        inviteNoScrollGridView
                .setOnItemClickListener(new OnItemClickListener() {

                    @Override
                    public void onItemClick(AdapterView<?> parent, View view,
                                            int position, long id) {

                        // The grid is backed by scheduleBean.invites, whose last entry is the uid
                        // -1 placeholder appended in initDate. Tapping that placeholder opens the
                        // people picker with request code 3.
                        if (scheduleBean.invites != null
                                && scheduleBean.invites.size() != 0) {
                            PersonItem item = scheduleBean.invites
                                    .get(position);
                            if (item.uid == -1) {
                                Intent intent = new Intent();
                                intent.setClass(ScheduleDetailNewActivity.this,
                                        ScheduleOrganizationActivity.class);
                                startActivityForResult(intent, 3);
                            } else {

                                Loger.e("state :", item.state + "");
                                // Only entries with state 1 can be removed by tapping;
                                // onActivityResult gives that state to newly picked people.
                                if (item.state == 1) {
                                    scheduleBean.invites.remove(position);
                                    inviteAdapter
                                            .setRefresh(scheduleBean.invites);
                                }
                            }
                        }
                    }
                });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only result code 1 is handled; any other result leaves the bean and grids unchanged.
        if (resultCode == 1) {
            switch (requestCode) {
                case 2:
                    // Results from the group picker: "groups" is a JSON array of group ids and
                    // "groups_names" a JSON array of their names.
                    String json = data.getStringExtra("groups");
                    String group_names = data.getStringExtra("groups_names");

                    // SelectPeopleBean(SerializableExtra)
                    selectPeopleBean = (SelectPeopleBean) data.getSerializableExtra("select_people");
                    // The uid list is emptied and attached to the bean before the new people are
                    // read. A result with no people therefore clears the range people as well.
                    selectPeopleUids.clear();
                    scheduleBean.vrangeUIDS = selectPeopleUids;
                    if (selectPeopleBean != null) {
                        if (selectPeopleBean.list != null && selectPeopleBean.list.size() > 0) {
                            for (int i = 0; i < selectPeopleBean.list.size(); i++) {
                                selectPeopleUids.add(selectPeopleBean.list.get(i).uid + "");
                            }
                            vrangeUIDS = gson.toJson(selectPeopleUids);
                            scheduleBean.vrangeUIDS = selectPeopleUids;
                        }
                    }

                    // A non-empty group list switches vrangeType to 3 and parses the ids as the
                    // runtime class of the existing groupIDS. initDate guarantees that list is not
                    // null for this reason.
                    if (json != null && !json.isEmpty()) {
                        scheduleBean.vrangeType = 3;
                        scheduleBean.groupIDS = gson.fromJson(json,
                                scheduleBean.groupIDS.getClass());
                    }
                    // The label depends on the name count: more than one shows "部分可见", none shows
                    // "其他小组", and exactly one shows that group's own name.
                    if (!StringUtil.isEmpty(group_names)) {
                        try {
                            JSONArray jsonArray = new JSONArray(group_names);
                            if (jsonArray.length() > 1) {
                                rangAdapter.setOtherName("部分可见");
                            } else if (jsonArray.length() == 0) {
                                rangAdapter.setOtherName("其他小组");
                            } else {
                                rangAdapter.setOtherName(jsonArray.getString(0));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    break;
                case 3:
                    // Rebuilds personItems from the "persons" JSON. Each person is inserted at the
                    // front, so a result [a, b] becomes [b, a], and each is given state 1 so it
                    // can be removed by a tap.
                    personItems.clear();
                    String json1 = data.getStringExtra("persons");
                    if (json1 != null && !json1.isEmpty()) {
                        try {
                            JSONArray jsonArray = new JSONArray(json1);
                            for (int i = 0; i < jsonArray.length(); i++) {
                                PersonItem item = scheduleBean.new PersonItem();
                                item.uid = jsonArray.getJSONObject(i).getInt(
                                        "uid");
                                item.name = jsonArray.getJSONObject(i)
                                        .getString("name");
                                item.state = 1;
                                personItems.add(0, item);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // The picker's "uids" extra replaces invitees, parsed as the runtime class
                        // of the current invitees list.
                        scheduleBean.invitees = gson.fromJson(
                                data.getStringExtra("uids"),
                                scheduleBean.invitees.getClass());

                        // personData keeps what it held before and gains the existing invites and
                        // the new people. nativeData gets the same merge from scratch and then
                        // loses every uid -1 placeholder.
                        personData.addAll(scheduleBean.invites);
                        personData.addAll(personItems);
                        nativeData.clear();
                        nativeData.addAll(scheduleBean.invites);
                        nativeData.addAll(personItems);
                        // Strips uid -1 placeholders from the merged list before deduplication.
                        // The loop runs from the end so that every element is examined.
                        for (int i = nativeData.size() - 1; i >= 0; i--) {
                            if (nativeData.get(i).uid == -1) {
                                nativeData.remove(i);
                            }
                        }
                        // The merged list is copied into a HashSet to drop duplicates according to
                        // PersonItem's equals and hashCode, which also loses the list order. A
                        // fresh placeholder is then appended so the add button stays last.
                        if (personData.size() != 0 && personData != null) {
                            personData.clear();
                            personData.addAll(nativeData);
                            HashSet<PersonItem> hashSet4 = new HashSet<PersonItem>(
                                    personData);

                            /** 把HashSet再次转换回List */
                            personData.clear();
                            personData.addAll(hashSet4);
                            personData.add(scheduleBean.new PersonItem(-1, "",
                                    ""));
                            scheduleBean.invites.clear();
                            scheduleBean.invites.addAll(personData);

                            inviteAdapter.setRefresh(scheduleBean.invites);
                        } else {
                            invitees.clear();
                            scheduleBean.invites.clear();
                            scheduleBean.invites.addAll(personItems);
                            inviteAdapter.setRefresh(scheduleBean.invites);
                        }

                    }
                    break;
                default:
                    break;
            }

        }

    }

    @Override
    protected void initData() {
        // Lists and adapters start empty; initDate fills the dictionary adapters once the detail
        // response arrives.
        selectPeopleUids = new ArrayList<String>();
        personItems = new ArrayList<PersonItem>();
        personData = new ArrayList<PersonItem>();
        nativeData = new ArrayList<PersonItem>();
        repeatAdapter = new ScheduleDictAdapter(this, null);
        remindAdapter = new ScheduleDictAdapter(this, null);
        rangAdapter = new ScheduleDictAdapter(this, null);
        inviteAdapter = new ScheduleInvitePersonAdapter(this, personItems);

        repeatNoScrollGridView.setAdapter(repeatAdapter);
        remindNoScrollGridView.setAdapter(remindAdapter);
        rangNoScrollGridView.setAdapter(rangAdapter);
        inviteNoScrollGridView.setAdapter(inviteAdapter);
    }

    @Override
    protected void requesHttp() {
        // Court id, uid and token come from the cache, along with the schedule id, type and the
        // visit time passed in the intent.
        ScheduleDetailRequest request = new ScheduleDetailRequest(this);
        request.courtId = cache.getCourtId(this);
        request.uid = cache.getUid(this);
        request.token = cache.getToken(this);
        request.scheduleId = scheduleId + "";
        request.type = type + "";
        request.tempScheduleTime = tempScheduleTime;
        request.setHttpCmdBack(new BaseRequest.HttpCmdBack() {

            @Override
            public void onSuccess(Header[] headers, JSONObject json) {

                // Unwraps the "schedule" object. If that key is missing, the exception is only
                // logged and the full response object is parsed as the bean instead.
                try {
                    json = json.getJSONObject("schedule");

                    Loger.e("==========", json.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                    Log.e("try_err", "json解析异常");
                }
                scheduleBean = gson.fromJson(json.toString(),
                        ScheduleDetailBean.class);
                initDate(scheduleBean);
            }

            @Override
            public void onFailure(Header[] headers, byte[] responseBody,
                                  Throwable error) {
                // A failed load closes the screen, so the rest of the activity never runs without
                // a bean.
                finish();
            }
        });
        request.startRequest();
    }

    /**
     * The parameter is the same object as the field that the success callback has just assigned.
     */
    protected void initDate(ScheduleDetailBean scheduleBean) {
        isCycled = scheduleBean.iscycled;
        // initStatus runs before delStatus is checked, so the delete button it shows can still be
        // hidden just below.
        initStatus();

        // Both values are parsed only to day precision. If the visit date is on or after the start
        // day, the per-occurrence choices are enabled; a parse failure leaves the flag at 0.
        if (tempScheduleTime != null) {
            // 比较拜访的排期时间和日程的开始时间
            long temptime = 0;
            long starttime = 0;
            try {
                temptime = new SimpleDateFormat("yyyy-MM-dd")
                        .parse(tempScheduleTime).getTime();
                starttime = new SimpleDateFormat("yyyy-MM-dd")
                        .parse(scheduleBean.startTime).getTime();
                if (temptime >= starttime) {
                    tempScheduleTimeIsValid = 1;
                }

            } catch (ParseException e) {
                e.printStackTrace();
            }

        }
        // Invitations opened from the invite list are read-only and cannot be deleted, whatever
        // the server sent.
        if (fromInvite == 1) {
            scheduleBean.delStatus = 0;
            scheduleBean.editStatus = 0;
        }

        // 是否可编辑
        if (scheduleBean.editStatus == 0) {
            isNoEdit();
        }

        if (scheduleBean.delStatus == 0) {
            delimageButton.setEnabled(false);
            delimageButton.setVisibility(View.GONE);
        }
        // dictBean and wholeTime are copied to fields because initScheduleBean later removes
        // scheduleDictBean from the bean, while the listeners and updateRequest still need them.
        dictBean = scheduleBean.scheduleDictBean;

        if (dictBean != null) {
            repeatAdapter.setRefresh(dictBean.repeatTypeList);
            remindAdapter.setRefresh(dictBean.remindTypeList);
            rangAdapter.setRefresh(dictBean.rangTypeList);
            wholeTime = dictBean.wholeTime;
        }
        // The uid -1 entry is the add-person placeholder. When invites is null, only the invite
        // heading is hidden.
        if (scheduleBean.invites != null) {
            scheduleBean.invites.add(scheduleBean.new PersonItem(-1, "", ""));
            inviteAdapter.setRefresh(scheduleBean.invites);
        } else {
            inviteTextView.setVisibility(View.GONE);
        }
        // The owner's name is shown as "所属" when it differs from the cached user name. Otherwise
        // the source name is shown as "来源".
        if ((scheduleBean.ownerName != null)
                && (!cache.getUname(this).equals(scheduleBean.ownerName))) {
            titleSoruceTextview.setText("所属：" + scheduleBean.ownerName);
        } else {
            titleSoruceTextview.setText("来源：" + scheduleBean.sourceName);
        }
        if (scheduleBean.groupIDS == null) {
            scheduleBean.groupIDS = new ArrayList<String>();
        }

        titleTview.setText(scheduleBean.title);
        siteTview.setText(scheduleBean.site);

        contentTview.setText(scheduleBean.content);
        // StringToCalendar fills _calendar. DateFormat.parse(String) ignores trailing text, so a
        // value such as "… 14:30:00" parses as 14:30. On failure _calendar keeps its previous
        // value.
        StringToCalendar("yyyy-MM-dd HH:mm", scheduleBean.startTime);
        startDateTview.setText(dateFormatUtil.getDate(_calendar.getTime(),
                "yyyy-MM-dd"));
        Date date = dateFormatUtil.parseDate("yyyy-MM-dd",
                dateFormatUtil.getDate(_calendar.getTime(), "yyyy-MM-dd"));
        Calendar startCalendar = Calendar.getInstance();
        startCalendar.setTime(date);
        startWeekTview.setText(CalendarUtil.getWeek("星期", _calendar));
        startTimeTview.setText(dateFormatUtil.getDate(_calendar.getTime(),
                "HH:mm"));
        StringToCalendar("yyyy-MM-dd HH:mm", scheduleBean.endTime);
        endDateTview.setText(dateFormatUtil.getDate(_calendar.getTime(),
                "yyyy-MM-dd"));
        Date date2 = dateFormatUtil.parseDate("yyyy-MM-dd",
                dateFormatUtil.getDate(_calendar.getTime(), "yyyy-MM-dd"));
        Calendar endCalendar = Calendar.getInstance();
        endCalendar.setTime(date2);
        endWeekTview.setText(CalendarUtil.getWeek("星期", _calendar));
        endTimeTview.setText(dateFormatUtil.getDate(_calendar.getTime(), "HH:mm"));

        // Normalises both times to "yyyy-MM-dd HH:mm:00" from the shown text. Later code relies on
        // this layout through substring(0, 10) and split(" ").
        scheduleBean.startTime = startDateTview
                .getText() + " " + startTimeTview.getText() + ":00";
        scheduleBean.endTime = endDateTview.getText() + " "
                + endTimeTview.getText() + ":00";
        // The repeat row is hidden only when iscycled is exactly "0". The repeat date shows
        // cycleEndTime when it is "1"; otherwise it shows the first ten characters of the end
        // time, which is its date.
        repeatLayout.setVisibility("0".equals(scheduleBean.iscycled) ? View.GONE
                : View.VISIBLE);
        if ("1".equals(scheduleBean.iscycled)) {
            repeatDateTview.setText(scheduleBean.cycleEndTime);
        } else {
            repeatDateTview.setText(scheduleBean.endTime.substring(0, 10));
        }

        // This can call the whole-day listener, which rewrites the times, so initScheduleBean runs
        // only after the bean holds its final loaded values.
        toggleButton.setChecked(scheduleBean.isWholeDay == 1);
        initScheduleBean();
    }

    // 从网络获取的bean为显示所用，有部分字段不适用于修改日程的json对象
    protected void initScheduleBean() {
        // 修改字段
        // 0.这些字段置null，因为这些字段不适用于修改日程的json对象
        if (scheduleBean.sourceName != null) {
            scheduleBean.sourceName = null;
        }
        if (scheduleBean.scheduleDictBean != null) {
            scheduleBean.scheduleDictBean = null;
        }
        if (scheduleBean.scheduleImages != null) {
            scheduleBean.scheduleImages = null;
        }
        scheduleBean.delStatus = null;
        scheduleBean.editStatus = null;
        // 1.scheduleBean.groupIDS,遍历groupContacts，一个接一个地把小组ID添加到list中，最后set进去
        List<String> groupIdList = new ArrayList<String>();
        // groupIDS is replaced only when groupContacts has entries; otherwise it keeps the loaded
        // value, or the empty list initDate created.
        if (scheduleBean.groupContacts != null
                && scheduleBean.groupContacts.size() > 0) {
            Log.e("tag","groupContacts的长度：" + scheduleBean.groupContacts.size());
            for (ScheduleDetailBean.GroupContact groupContact : scheduleBean.groupContacts) {
                groupIdList.add(groupContact.id + "");
            }
            scheduleBean.groupContacts = null;
            scheduleBean.groupIDS = groupIdList;
        }
        // 2.scheduleBean.invitees,遍历scheduleBean.invites，一个接一个地把用户ID添加到list中，最后set进去
        List<String> invitees = new ArrayList<String>();
        // invites already contains the placeholder appended in initDate, so "-1" ends up here too.
        // The save handler rebuilds the list and drops its last item.
        if (scheduleBean.invites != null && scheduleBean.invites.size() > 0) {
            for (PersonItem person : scheduleBean.invites) {
                invitees.add(person.uid + "");
            }
            scheduleBean.invitees = invitees;
        }
        // 3.scheduleBean.alertBeforeStart,把scheduleBean.remindTime的值付给这个,置空
        if (scheduleBean.remindTime != null) {
            scheduleBean.alertBeforeStart = scheduleBean.remindTime + "";
            scheduleBean.remindTime = null;
        }
        // 小组同事字段处理：可见范围内的人员
        if (scheduleBean != null && scheduleBean.vrangeUIDList != null && scheduleBean.vrangeUIDList.size() > 0) {
            selectPeopleBean = new SelectPeopleBean();
            selectPeopleBean.list = new ArrayList<SelectPeopleBean.SelectPeople>();
            for (int i = 0; i < scheduleBean.vrangeUIDList.size(); i++) {
                Loger.e("", scheduleBean.vrangeUIDList.get(i).name + "");
                SelectPeopleBean.SelectPeople selectPeople = new SelectPeopleBean.SelectPeople();
                selectPeople.uid = scheduleBean.vrangeUIDList.get(i).uid + "";
                selectPeople.img = scheduleBean.vrangeUIDList.get(i).url + "";
                selectPeople.uname = scheduleBean.vrangeUIDList.get(i).name + "";
                selectPeopleBean.list.add(selectPeople);
            }
        }
    }

    /**
     * Writes into the shared _calendar rather than returning a value. Callers read the result from
     * _calendar straight after calling it.
     */
    private void StringToCalendar(String formatString, String time) {
        try {
            Calendar c = _calendar;
            c.setTime(new SimpleDateFormat(formatString).parse(time));
        } catch (ParseException e) {
            Loger.e("edddddddddddddddddddrr", "时间转化失败" + e.getMessage());
            e.printStackTrace();
        }

    }

    private void initStatus() {
        long startTimeLog = 0l;
        try {
            // The reply deadline is the start time for a one-off schedule, and 23:00 on the cycle
            // end date for a repeating one. If parsing fails the deadline stays 0, and the buttons
            // end up disabled.
            if("0".equals(scheduleBean.iscycled)) {
                startTimeLog = new SimpleDateFormat("yyyy-MM-dd HH:mm").parse(scheduleBean.startTime).getTime();
            } else {
                startTimeLog = new SimpleDateFormat("yyyy-MM-dd HH:mm").parse(scheduleBean.cycleEndTime + " 23:00").getTime();
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // Answer buttons are enabled only while the deadline is in the future; disabled ones are
        // drawn at half opacity.
        boolean enable = startTimeLog > System.currentTimeMillis();
        // In invitation mode the range and invite sections are hidden and the status label is
        // shown. Status 1 shows the agree and refuse pair; 2 shows only refuse_but1; 3 shows only
        // agree_but1.
        if (status != -1) {
            rangNoScrollGridView.setVisibility(View.GONE);
            inviteNoScrollGridView.setVisibility(View.GONE);
            rangTextView.setVisibility(View.GONE);
            inviteTextView.setVisibility(View.GONE);
            statusTextView.setVisibility(View.VISIBLE);

            if (status == 1) {
                statusTextView.setText("未回复");
                agree_but.setVisibility(View.VISIBLE);
                refuse_but.setVisibility(View.VISIBLE);
                agree_but.setEnabled(enable);
                refuse_but.setEnabled(enable);
                agree_but.setAlpha(enable ? 1.0f : 0.5f);
                refuse_but.setAlpha(enable ? 1.0f : 0.5f);
            } else if (status == 2) {
                statusTextView.setText("已同意");
                refuse_but1.setVisibility(View.VISIBLE);
                agree_but1.setVisibility(View.GONE);
                refuse_but1.setEnabled(enable);
                refuse_but1.setAlpha(enable ? 1.0f : 0.5f);
            } else if (status == 3) {
                statusTextView.setText("已拒绝");
                agree_but1.setVisibility(View.VISIBLE);
                refuse_but1.setVisibility(View.GONE);
                agree_but1.setEnabled(enable);
                agree_but1.setAlpha(enable ? 1.0f : 0.5f);
            }

        } else {
            delimageButton.setVisibility(View.VISIBLE);
            statusTextView.setVisibility(View.GONE);
        }

    }

    private void isNoEdit() {
        // The header is rebuilt with an empty third label, and every input, picker field and grid
        // is disabled.
        initHeader("返回", "日程详情", "");
        titleTview.setEnabled(false);
        siteTview.setEnabled(false);
        contentTview.setEnabled(false);
        toggleButton.setEnabled(false);
        startDateTview.setEnabled(false);
        startWeekTview.setEnabled(false);
        startTimeTview.setEnabled(false);
        endWeekTview.setEnabled(false);
        endDateTview.setEnabled(false);
        endTimeTview.setEnabled(false);
        repeatLayout.setEnabled(false);
        repeatDateTview.setEnabled(false);
        repeatNoScrollGridView.setEnabled(false);
        remindNoScrollGridView.setEnabled(false);
        rangNoScrollGridView.setEnabled(false);
        inviteNoScrollGridView.setEnabled(false);
    }

    protected final DatePickerDialog.OnDateSetListener onDateSetListener = new DatePickerDialog.OnDateSetListener() {

        @Override
        public void onDateSet(DatePickerDialog datePickerDialog, int year,
                              int monthOfYear, int dayOfMonth) {
            if (scheduleBean == null) return;
            // The picker's month is zero-based, so it is shifted first. Month and day are
            // zero-padded; month index 2 and day 5 give the segment "-03-05".
            monthOfYear = monthOfYear + 1;
            String date = year
                    + "-"
                    + (monthOfYear < 10 ? "0" + monthOfYear : monthOfYear)
                    + "-"
                    + (dayOfMonth < 10 ? "0" + dayOfMonth : dayOfMonth);
            _calendar.set(year, monthOfYear, dayOfMonth);
            Loger.e("tag", year + " " + monthOfYear + " " + dayOfMonth);
            switch (viewID) {
                // The weekday is taken from the picked date. The bean's start keeps the current
                // time part, or uses wholeTime in whole-day mode, and the cycle start follows the
                // new start date.
                case R.id.startDateTview:
                    startDateTview.setText(date);
                    Date startDate = dateFormatUtil.parseDate("yyyy-MM-dd",
                            date);
                    Calendar calendar1 = Calendar.getInstance();
                    calendar1.setTime(startDate);

                    startWeekTview.setText(CalendarUtil.getWeek("星期",
                            calendar1));

                    if (toggleButton.isChecked()) {

                        scheduleBean.startTime = startDateTview.getText()
                                + " " + dictBean.wholeTime + ":00";
                    } else {
                        scheduleBean.startTime = date
                                + " "
                                + startTimeTview.getText() + ":00";
                    }
                    scheduleBean.cycleStartTime = startDateTview
                            .getText() + "";

                    break;
                case R.id.endDateTview:
                    endDateTview.setText(date);
                    Date endDate = dateFormatUtil.parseDate("yyyy-MM-dd",
                            date);
                    Calendar calendar2 = Calendar.getInstance();
                    calendar2.setTime(endDate);
                    endWeekTview.setText(CalendarUtil.getWeek("星期", calendar2));
                    // In whole-day mode the end time is fixed at 23:59:00 and the shown end time
                    // is ignored.
                    if (toggleButton.isChecked()) {

                        scheduleBean.endTime = endDateTview.getText()
                                + " 23:59:00";
                    } else {
                        scheduleBean.endTime = date
                                + " " + endTimeTview.getText() + ":00";
                    }
                    break;
                case R.id.repeatDateTview:
                    // Only the cycle end changes; this date is also the deadline initStatus uses
                    // for repeating schedules.
                    scheduleBean.cycleEndTime = date;
                    repeatDateTview.setText(date);
                    break;
                default:
                    break;
            }

        }
    };
    protected final TimePickerDialog.OnTimeSetListener onTimeSetListener = new TimePickerDialog.OnTimeSetListener() {

        @Override
        public void onTimeSet(RadialPickerLayout view, int hourOfDay,
                              int minute) {
            // Both fields are zero-padded, so hour 9 and minute 5 give "09:05". Only the time part
            // of the matching bean field is replaced, and the shown date is kept.
            String time = (hourOfDay < 10 ? "0" + hourOfDay : hourOfDay) + ":"
                    + (minute < 10 ? "0" + minute : minute);
            if (scheduleBean == null) return;

            switch (viewID) {
                case R.id.startTimeTview:

                    startTimeTview.setText(time);
                    scheduleBean.startTime = startDateTview
                            .getText() + " " + time + ":00";
                    break;
                case R.id.endTimeTview:

                    endTimeTview.setText(time);
                    scheduleBean.endTime = endDateTview.getText() + " "
                            + time + ":00";

                    break;

                default:
                    break;
            }

        }
    };

    /**
     * Copied from the dictionary in initDate; updateRequest uses it to rebuild whole-day start
     * times.
     */
    private String wholeTime = null;

    protected void update(String iscycled) {
        // The three-way choice appears only for a repeating schedule opened with a valid visit
        // date. Every other save goes straight to update type 3.
        if ("1".equals(iscycled) && tempScheduleTimeIsValid == 1) {
            DeleteAlertDialog alert = new DeleteAlertDialog(this, "修改方式",
                    new String[]{"该条日程", "该条及以后日程", "全部日程"}, 1,
                    new DeleteAlertDialog.ClickCallback() {
                        @Override
                        public void onOkCallBack(int index) {
                            Log.e("-------", index + "");
                            updateRequest(index);
                        }
                    });
            alert.show();
        } else {
            updateRequest(3);
        }
    }

    // Json类型：1:当前 2:当前及以后 3:全部
    protected void updateRequest(int index) {
        // The cycle start is set from the start date, which initDate normalised to the yyyy-MM-dd
        // prefix.
        scheduleBean.cycleStartTime = scheduleBean.startTime.substring(0, 10);
        // The invite list is detached while the request is built. It is restored if validation
        // stops the save or the request fails; on success the screen closes.
        List<PersonItem> invites = scheduleBean.invites;
        scheduleBean.invites = null;
        // With no visit time, the occurrence date defaults to the start date.
        if (scheduleBean.tempScheduleTime == null || "".equals(scheduleBean.tempScheduleTime)) {
            scheduleBean.tempScheduleTime = scheduleBean.cycleStartTime;
        }

        // Whole-day saves keep only the dates. With a wholeTime of "08:00", a start of "…
        // 10:00:00" becomes "… 08:00:00", and the end always becomes 23:59:00.
        if (scheduleBean.isWholeDay == 1) {

            scheduleBean.startTime = scheduleBean.startTime.split(" ")[0] + " "
                    + wholeTime + ":00";
            scheduleBean.endTime = scheduleBean.endTime.split(" ")[0] + " 23:59:00";

        }
        scheduleBean.updatetype = index;
        scheduleBean.isnotify = 1;
        // If ScheduleHelper.isMeetEmpty returns true, nothing is sent and the invite list is put
        // back.
        if (ScheduleHelper.isMeetEmpty(this, scheduleBean)) {
            scheduleBean.invites = invites;
            return;
        }
        ScheduleUpdateRequest request = new ScheduleUpdateRequest(this);
        request.json = scheduleBean.toString();
        request.uid = cache.getUid(this);
        request.courtId = cache.getCourtId(this);
        request.token = cache.getToken(this);

        request.setHttpCmdBack(new BaseRequest.HttpCmdBack() {

            @Override
            public void onSuccess(Header[] headers, JSONObject json) {

                ToastUtils.show(ScheduleDetailNewActivity.this, "日程修改成功！");
                // The shared refresh flag is raised before the screen closes.
                Refush.isRefush = true;
                finish();
            }

            @Override
            public void onFailure(Header[] headers, byte[] responseBody,
                                  Throwable error) {
                scheduleBean.invites = invites;
            }
        });
        request.startRequest();

    }

    @Override
    public void onClick(View v) {
        // The base class gets the click first; the header buttons, including save_btn, arrive
        // through this same method.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.agree_but1:
                Receive(2);
                break;
            case R.id.refuse_but1:
                Receive(3);
                break;

            case R.id.delimageButton:
                DeleteSchedule(isCycled);
                break;
            case R.id.startDateTview:
                // The date picker is shared by three fields; viewID is set once show is called,
                // and the choice is handled in onDateSet.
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

                // invitees is rebuilt from the visible invite list, then its last entry is removed
                // because that is the add-button placeholder. If invitees is null, this step is
                // skipped.
                if (scheduleBean != null && scheduleBean.invitees != null) {

                    scheduleBean.invitees.clear();
                    if (scheduleBean.invites != null
                            && scheduleBean.invites.size() > 0) {
                        for (PersonItem personItem : scheduleBean.invites) {
                            scheduleBean.invitees.add(personItem.uid + "");
                        }
                    }
                    // 去掉末尾的添加按钮占位项
                    if (!scheduleBean.invitees.isEmpty()) {
                        scheduleBean.invitees
                                .remove(scheduleBean.invitees.size() - 1);
                    }
                    Loger.e("size ()", scheduleBean.invitees.size() + "");
                }
                // Uses the iscycled value captured at load, not the one changed by the repeat
                // grid.
                update(isCycled);
                break;
            case R.id.more_btn:
                initPopupMenu();
                break;
            case R.id.refuse_but:

                Receive(3);
                break;
            case R.id.agree_but:
                Receive(2);
                break;

            default:
                break;
        }

    }

    /**
     * Status 2 agrees and 3 refuses. A refusal first opens the reason dialog, which sends the
     * request itself; agreeing sends at once.
     */
    protected void Receive(final int status) {
        ReceiveInvestRequest request = new ReceiveInvestRequest(this);
        request.status = status + "";
        request.uid = cache.getUid(this);
        request.token = cache.getToken(this);
        request.scheduleId = scheduleId;
        if (status == 3) {
            refuse(request);
        } else {
            request.startRequest();
        }
        request.setHttpCmdBack(new HttpCmdBack() {

            @Override
            public void onSuccess(Header[] headers, JSONObject json) {
                // Success swaps the unanswered buttons for the answered set matching the new
                // state, then closes the screen. Failure does nothing.
                if (status == 3) {
                    statusTextView.setText("已拒绝");
                    agree_but.setEnabled(false);
                    refuse_but.setEnabled(false);
                    agree_but.setVisibility(View.GONE);
                    refuse_but.setVisibility(View.GONE);

                    agree_but1.setEnabled(true);
                    agree_but1.setVisibility(View.VISIBLE);
                    refuse_but1.setEnabled(false);
                    refuse_but1.setVisibility(View.GONE);

                } else {
                    statusTextView.setText("已同意");
                    agree_but.setEnabled(false);
                    refuse_but.setEnabled(false);
                    agree_but.setVisibility(View.GONE);
                    refuse_but.setVisibility(View.GONE);

                    agree_but1.setEnabled(false);
                    agree_but1.setVisibility(View.GONE);
                    refuse_but1.setEnabled(true);
                    refuse_but1.setVisibility(View.VISIBLE);

                }
                finish();
            }

            @Override
            public void onFailure(Header[] headers, byte[] responseBody,
                                  Throwable error) {

            }
        });

    }

    protected void refuse(final ReceiveInvestRequest request) {
        // The inflated view is final so the OK handler can read the reason field from it.
        final View view = LayoutInflater.from(this).inflate(R.layout.refuse_dialog,
                null);
        AlertDialog.Builder alertDialog = new Builder(this, 5).setView(view);
        final AlertDialog alertBuilder = alertDialog.create();
        alertBuilder.show();

        view.findViewById(R.id.refuse_cancel).setOnClickListener(
                new OnClickListener() {

                    @Override
                    public void onClick(View arg0) {

                        // Cancelling only closes the dialog, so no refusal is sent.
                        alertBuilder.dismiss();
                    }
                });
        view.findViewById(R.id.refuse_ok).setOnClickListener(
                new OnClickListener() {

                    @Override
                    public void onClick(View arg0) {

                        EditText editText = (EditText) view
                                .findViewById(R.id.refuse_refuse);
                        // The typed reason is copied into the request before it is sent.
                        request.refuse = editText.getText().toString();
                        alertBuilder.dismiss();
                        request.startRequest();

                    }

                });

    }

    protected void DeleteSchedule(String iscycled) {
        // Mirrors update: the three-way delete choice appears only for a repeating schedule with a
        // valid visit date. Otherwise a confirmation leads to delete type 3.
        if (tempScheduleTimeIsValid == 1 && "1".equals(iscycled)) {
            DeleteAlertDialog alert = new DeleteAlertDialog(this, "删除方式",
                    new String[]{"该条日程", "该条及以后日程", "全部日程"}, 1,
                    new DeleteAlertDialog.ClickCallback() {
                        @Override
                        public void onOkCallBack(int index) {
                            deleteRequest(index);
                        }
                    });
            alert.show();
        } else {
            MyAlertDialog alert = new MyAlertDialog(this, "提示", "确定要删除吗?",
                    new ClickCallback() {
                        @Override
                        public void onOkCallBack() {
                            deleteRequest(3);
                        }
                    });
            alert.show();
        }

    }

    public void deleteRequest(int index) {
        Log.i("tag", "删除类型：：：：：" + index);
        DeleteScheduleRequest request = new DeleteScheduleRequest(this);
        request.deletetype = index;
        request.uid = cache.getUid(this);
        request.courtId = cache.getCourtId(this);
        request.token = cache.getToken(this);
        request.scheduleId = scheduleId;
        // The occurrence date is the bean's visit time if set, otherwise the first ten characters
        // of the normalised start time.
        if (scheduleBean.tempScheduleTime != null && !"".equals(scheduleBean.tempScheduleTime)) {
            request.tempScheduleTime = scheduleBean.tempScheduleTime;
        } else {
            request.tempScheduleTime = scheduleBean.startTime.substring(0, 10);
        }
        request.isnotify = 1;
        request.setHttpCmdBack(new BaseRequest.HttpCmdBack() {

            @Override
            public void onSuccess(Header[] headers, JSONObject json) {

                ToastUtils.show(ScheduleDetailNewActivity.this, "日程删除成功！");
                // On success the shared refresh flag is raised and the screen closes; a failed
                // delete leaves the screen open and silent.
                Refush.isRefush = true;
                finish();

            }

            @Override
            public void onFailure(Header[] headers, byte[] responseBody,
                                  Throwable error) {

            }
        });
        request.startRequest();

    }

    protected void initPopupMenu() {
        // The menu view and window are built once, on the first tap, then reused.
        if (popupMenu == null) {
            View v = ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                    .inflate(R.layout.popup_menu, null);
            ((Button) v.findViewById(R.id.copy_btn))
                    .setOnClickListener(new OnClickListener() {

                        @Override
                        public void onClick(View view) {
                            popupMenu.dismiss();
                            Intent intent = new Intent();
                            // Subtypes 101 and 102 open ScheduleAddActivity; 103 and every other
                            // value open ScheduleAddMeetingActivity. The current bean goes along,
                            // with the user's edits and with the fields initScheduleBean stripped.
                            switch (scheduleBean.scheduleSubtype) {
                                case 101:
                                    intent.setClass(ScheduleDetailNewActivity.this,
                                            ScheduleAddActivity.class);
                                    break;
                                case 102:
                                    intent.setClass(ScheduleDetailNewActivity.this,
                                            ScheduleAddActivity.class);
                                    break;
                                case 103:
                                    intent.setClass(ScheduleDetailNewActivity.this,
                                            ScheduleAddMeetingActivity.class);
                                    break;
                                default:
                                    intent.setClass(ScheduleDetailNewActivity.this,
                                            ScheduleAddMeetingActivity.class);
                                    break;
                            }
                            intent.putExtra("scheduleBean", scheduleBean);
                            startActivity(intent);
                        }
                    });

            // The window is a quarter of the screen's width and a quarter of its height.
            popupMenu = new PopupWindow(v, getApplicationContext()
                    .getResources().getDisplayMetrics().widthPixels / 4,
                    getApplicationContext().getResources().getDisplayMetrics().heightPixels / 4,
                    true);
        }
        // A background drawable, focus and outside touch let a tap outside the window close it;
        // update applies these settings before the menu drops below the more button.
        popupMenu.setBackgroundDrawable(new BitmapDrawable());
        popupMenu.setFocusable(true);
        popupMenu.setOutsideTouchable(true);
        popupMenu.update();
        popupMenu.showAsDropDown(more_btn);
    }

}

/*
 * Shows one schedule entry loaded from the server. The owner can edit and save it or delete it,
 * and an invitee can accept or decline it. onCreate reads the id, type, status, invite flag and
 * temp date from the Intent. It then wires the views, listeners and adapters before requesHttp
 * fetches the detail, which is parsed into mScheduleBean and rendered by initDate. From then on,
 * the text watchers, the whole-day switch, the option grids and the date/time pickers write edits
 * straight into mScheduleBean, and update, deleteRequest and the copy menu send that bean on; the
 * status field decides between the owner layout and the invitee reply buttons.
 */
package com.sysazo.schedule.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fourmob.datetimepicker.date.DatePickerDialog;
import com.sysazo.bjcourt1.R;
import com.sysazo.schedule.BaseFragmentActivity;
import com.sysazo.schedule.BaseRequest;
import com.sysazo.schedule.adapter.ScheduleDayAdapter1;
import com.sysazo.schedule.adapter.ScheduleDictAdapter;
import com.sysazo.schedule.adapter.ScheduleInvitePersonAdapter;
import com.sysazo.schedule.bean.ScheduleBean;
import com.sysazo.schedule.bean.ScheduleDetailBean;
import com.sysazo.schedule.bean.ScheduleDictBean;
import com.sysazo.schedule.request.DeleteScheduleRequest;
import com.sysazo.schedule.request.ReceiveInvestRequest;
import com.sysazo.schedule.request.ScheduleDetailRequest;
import com.sysazo.schedule.request.ScheduleUpdateRequest;
import com.sysazo.schedule.util.CalendarUtil;
import com.sysazo.schedule.util.DateFormatUtil;
import com.sysazo.schedule.util.Loger;
import com.sysazo.schedule.util.ScheduleHelper;
import com.sysazo.schedule.util.ToastUtils;
import com.sysazo.schedule.view.DeleteAlertDialog;
import com.sysazo.schedule.view.MyAlertDialog;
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

/**
 * Implements OnClickListener so that a single onClick, switching on the view id, serves the
 * pickers, save, the more menu, the reply buttons and delete.
 */
public class ScheduleInviteDetailActivity extends BaseFragmentActivity implements View.OnClickListener {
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
    private NoScrollGridView rangNoScrollGridView = null;//协同范围
    private NoScrollGridView inviteNoScrollGridView = null;//邀请

    /**
     * Assigned in initDate from the response; the repeat, remind and range grid listeners read its
     * lists by click position, which must match the lists handed to the three dictionary adapters.
     */
    private ScheduleDictBean dictBean = null;
    /**
     * Working copy of the schedule: null until the detail response arrives, then edited in place
     * by every listener, trimmed by initScheduleBean, and sent by updateRequest or passed to the
     * copy screen.
     */
    private ScheduleDetailBean mScheduleBean = null;
    private final DateFormatUtil dateFormatUtil = new DateFormatUtil();

    private ScheduleDictAdapter repeatAdapter = null;
    private ScheduleDictAdapter remindAdapter = null;
    private ScheduleDictAdapter rangAdapter = null;
    private ScheduleInvitePersonAdapter inviteAdapter = null;
    /**
     * Supplies today's date and the current time as the starting values of both picker dialogs
     * built in initView.
     */
    private final Calendar calendar = Calendar.getInstance();
    private DatePickerDialog datePickerDialog = null;
    private TimePickerDialog timePickerDialog = null;
    /**
     * Shared scratch calendar: StringToCalendar overwrites it with the start time and then the end
     * time, and onDateSet also sets it, so its value must be read right after the call that set
     * it.
     */
    private Calendar _calendar = Calendar.getInstance();// 得到日历
    private CalendarUtil calendarUtil = new CalendarUtil(_calendar);// 辅助计算工具

    /**
     * One date dialog and one time dialog serve several fields, so onClick records here which view
     * opened the picker and the picker listeners switch on it to pick the text view and bean field
     * to update.
     */
    private int viewID = 0;
    /**
     * Persons returned by the person picker (request code 3); also the list inviteAdapter starts
     * on before the detail loads.
     */
    private List<ScheduleBean.PersonItem> personItems = new ArrayList<ScheduleBean.PersonItem>();
    private int scheduleId = 0;
    /**
     * Defaults to -1 when the Intent lacks it; it is sent with the detail request, and type 0
     * hides the range grid and its title in initView.
     */
    private int type = 1;// 判断是其他类型跳转
    private int status = -1;// 日程状态（-1：我创建的日程，1：未回复，2：已同意，3：拒绝）
    private PopupWindow popupMenu = null;
    /**
     * When 1, initDate clears delStatus and editStatus, which makes the screen read-only and hides
     * the delete button.
     */
    private int fromInvite = 0;// 从邀请中列表进入

    /**
     * Start time of day used for whole-day entries, copied out of dictBean in initDate so
     * updateRequest can still use it after initScheduleBean clears scheduleDictBean from the bean.
     */
    private String wholeTime = null;
    /**
     * A yyyy-MM-dd date from the Intent, passed to the detail request and compared with the start
     * date in initDate; it may be null.
     */
    private String tempScheduleTime = "";// 临时日程
    /**
     * Set to 1 in initDate when tempScheduleTime falls on or after the start date; together with
     * an iscycled of "1" it makes update and DeleteSchedule offer the three-scope dialog.
     */
    private int tempScheduleTimeIsValid = 0;// 临时日程时间是否有效
    /**
     * 传值，返回值
     */
    private Bundle mBundle = null;
    private ScheduleDayAdapter1 dayAdapter = null;

    /**
     * Copy of iscycled taken when the detail loads; repeat-grid clicks change only the bean, so
     * save and delete pick their dialog by the loaded value.
     */
    private String isCycled;// 重复类型
    /**
     * Merge buffers for onActivityResult request 3, where existing invites and newly picked
     * persons are combined, filtered and de-duplicated.
     */
    private List<ScheduleBean.PersonItem> personData = null;
    private List<ScheduleBean.PersonItem> nativeData = null;
    private List<String> invitees = new ArrayList<String>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.schedule_detail);
        // Missing extras fall back to -1 (or 0 for fromInvite); a status of -1 selects the owner
        // layout in initStatus.
        scheduleId = getIntent().getIntExtra("id", -1);
        type = getIntent().getIntExtra("type", -1);
        status = getIntent().getIntExtra("status", -1);
        fromInvite = getIntent().getIntExtra("fromInvite", 0);
        tempScheduleTime = getIntent().getStringExtra("tempScheduleTime");
        initHeader("返回", "日程详情", "保存");
        // Order matters: initView finds the views that initEvent attaches listeners to, and
        // initData sets the adapters that the requesHttp callback later fills.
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

        // 结束时间
        endWeekTview = (TextView) findViewById(R.id.endWeekTview);
        endDateTview = (TextView) findViewById(R.id.endDateTview);
        endTimeTview = (TextView) findViewById(R.id.endTimeTview);

        repeatLayout = (RelativeLayout) findViewById(R.id.repeatLayout);
        repeatDateTview = (TextView) findViewById(R.id.repeatDateTview);
        // 提醒/得到其扩展类NoScrollGridView（防止同ScrollView滑动冲突）的一个实例对象
        repeatNoScrollGridView = (NoScrollGridView) findViewById(R.id.repeatGridView);
        remindNoScrollGridView = (NoScrollGridView) findViewById(R.id.remindGridView);
        rangNoScrollGridView = (NoScrollGridView) findViewById(R.id.rangGridView);
        inviteNoScrollGridView = (NoScrollGridView) findViewById(R.id.inviteGridView);
        rangTextView = (TextView) findViewById(R.id.rangText);

        // Type 0 hides the range grid and its title.
        if (type == 0) {
            rangNoScrollGridView.setVisibility(View.GONE);
            rangTextView.setVisibility(View.GONE);
        }
        inviteTextView = (TextView) findViewById(R.id.inviteText);

        // Both pickers are created once here with the current date and time and reused for every
        // date or time field; viewID tells their listeners which field asked.
        datePickerDialog = DatePickerDialog.newInstance(onDateSetListener, calendar.get(Calendar.YEAR),
                calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH), true);

        timePickerDialog =
                TimePickerDialog.newInstance(onTimeSetListener, calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE),
                        false, false);

        if (status != -1) {
            Log.e("status", "状态：" + status);
        }

    }

    protected void initEvent() {

        // Each watcher copies the edited text into mScheduleBean; changes before the detail
        // arrives are dropped because the bean is still null, and initDate's own setText calls
        // pass through here too.
        titleTview.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (mScheduleBean != null) {
                    mScheduleBean.title = s + "";
                }

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        siteTview.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (mScheduleBean != null) {
                    mScheduleBean.site = s + "";
                }

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        contentTview.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (mScheduleBean != null) {
                    mScheduleBean.content = s + "";
                }

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        /**
         * 监听开始时间和结束时间
         */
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

        // 开关按钮
        toggleButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (mScheduleBean == null) return;
                mScheduleBean.isWholeDay = isChecked ? 1 : 0;
                startTimeTview.setVisibility(isChecked ? View.GONE : View.VISIBLE);
                endTimeTview.setVisibility(isChecked ? View.GONE : View.VISIBLE);
                if (toggleButton.isChecked()) {
                    mScheduleBean.startTime = startDateTview.getText() + " " + dictBean.wholeTime + ":00";
                    mScheduleBean.endTime = endDateTview.getText() + " 23:59:00";
                } else {
                    mScheduleBean.startTime = startDateTview.getText() + " " + startTimeTview.getText() + ":00";
                    mScheduleBean.endTime = endDateTview.getText() + " " + endTimeTview.getText() + ":00";
                }
            }
        });

        // Clears the adapter's selection and marks the tapped item, then stores its id as iscycled
        // and its value as cycleType; id 0 blanks both cycle dates and hides repeatLayout, and any
        // other id takes them from the start-date and repeat-date texts.
        repeatNoScrollGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                repeatAdapter.clearSelected();
                ScheduleDictBean.ScheduleDictItem item = dictBean.repeatTypeList.get(position);
                item.isSelect = 1;
                repeatAdapter.notifyDataSetChanged();

                mScheduleBean.iscycled = item.id + "";
                mScheduleBean.cycleType = item.value;
                mScheduleBean.cycleStartTime = item.id == 0 ? "" : startDateTview.getText() + "";

                mScheduleBean.cycleEndTime = item.id == 0 ? "" : repeatDateTview.getText() + "";

                repeatLayout.setVisibility(item.id == 0 ? View.GONE : View.VISIBLE);

            }
        });

        // Marks the tapped reminder option and stores its value as alertBeforeStart.
        remindNoScrollGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                remindAdapter.clearSelected();
                ScheduleDictBean.ScheduleDictItem item = dictBean.remindTypeList.get(position);
                item.isSelect = 1;
                remindAdapter.notifyDataSetChanged();
                mScheduleBean.alertBeforeStart = item.value;
            }
        });

        // Any id other than -1 replaces groupIDS with a one-element list of the item's value and
        // sets vrangeType to the id; id -1 opens ScheduleSelectGroup2Activity with request code 2,
        // and the chosen groups come back through onActivityResult.
        rangNoScrollGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                rangAdapter.clearSelected();
                ScheduleDictBean.ScheduleDictItem item = dictBean.rangTypeList.get(position);
                item.isSelect = 1;
                rangAdapter.notifyDataSetChanged();
                if (item.id != -1) {// id=-1就是自定义类型了，其它类型不需要选择组。
                    mScheduleBean.groupIDS = new ArrayList<String>();
                    mScheduleBean.groupIDS.add(item.value + "");
                    mScheduleBean.vrangeType = item.id;

                } else {

                    Intent intent = new Intent();
                    intent.setClass(ScheduleInviteDetailActivity.this, ScheduleSelectGroup2Activity.class);
                    // The current bean is passed along when groups are already chosen; otherwise a
                    // null bean is put under the same key.
                    if ((mScheduleBean.groupIDS != null) && (mScheduleBean.groupIDS.size() != 0)) {
                        mBundle = new Bundle();
                        mBundle.putSerializable("scheduleBean", mScheduleBean);
                        intent.putExtras(mBundle);// 返回数据
                        setResult(2, intent);// 返回数据
                        startActivityForResult(intent, 2);

                    } else {

                        mBundle = new Bundle();
                        mBundle.putSerializable("scheduleBean", null);
                        intent.putExtras(mBundle);// 返回数据
                        setResult(2, intent);// 返回数据
                        startActivityForResult(intent, 2);

                    }

                }

            }
        });

        // Only invitees with state 3 respond: a dialog shows their reason with the input and
        // buttons hidden, and tapping its content closes it. Position indexes
        // mScheduleBean.invites, which must be the list the adapter shows.
        inviteNoScrollGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if ((mScheduleBean.invites != null) && (mScheduleBean.invites.size() != 0)) {
                    ScheduleBean.PersonItem item = mScheduleBean.invites.get(position);
                    if (item.state == 3) {
                        View notifyView = LayoutInflater.from(ScheduleInviteDetailActivity.this).inflate(R.layout.refuse_dialog, null);
                        TextView titleTView = (TextView) notifyView.findViewById(R.id.refuse_title);
                        titleTView.setGravity(Gravity.LEFT);
                        titleTView.setText("拒绝理由：" + item.reason);
                        notifyView.findViewById(R.id.refuse_refuse).setVisibility(View.GONE);
                        notifyView.findViewById(R.id.refuse_ok).setVisibility(View.GONE);
                        notifyView.findViewById(R.id.refuse_cancel).setVisibility(View.GONE);
                        AlertDialog.Builder alertDialog = new AlertDialog.Builder(ScheduleInviteDetailActivity.this, 5).setView(notifyView);
                        final AlertDialog alertBuilder = alertDialog.create();
                        alertBuilder.show();
                        notifyView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View arg0) {
                                alertBuilder.dismiss();
                            }
                        });
                    }
                }
            }
        });

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only result code 1 is handled; any other result, including a cancel (0), leaves the bean
        // untouched.
        if (resultCode == 1) {
            switch (requestCode) {
                // Group picker result: a non-empty "groups" JSON sets vrangeType to 3 and replaces
                // groupIDS, decoded into the runtime class of the current list, so groupIDS must
                // be non-null; initDate ensures this.
                case 2:
                    String json = data.getStringExtra("groups");
                    if ((json != null) && (!json.isEmpty())) {
                        mScheduleBean.vrangeType = 3;
                        mScheduleBean.groupIDS = gson.fromJson(json, mScheduleBean.groupIDS.getClass());
                    }
                    break;
                // Person picker result: each entry in "persons" becomes a PersonItem with state 1
                // inserted at index 0, so picks A then B end up as B, A; a JSON error stops the
                // loop and keeps the entries read so far.
                case 3:
                    personItems.clear();
                    json = data.getStringExtra("persons");
                    if ((json != null) && (!json.isEmpty())) {
                        try {
                            JSONArray jsonArray = new JSONArray(json);

                            for (int i = 0; i < jsonArray.length(); i++) {
                                ScheduleBean.PersonItem item = mScheduleBean.new PersonItem();
                                item.uid = jsonArray.getJSONObject(i).getInt("uid");
                                item.name = jsonArray.getJSONObject(i).getString("name");
                                item.state = 1;
                                personItems.add(0, item);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        // Replaces invitees from the "uids" JSON, decoded into the current list's
                        // runtime class, so invitees must be non-null here.
                        mScheduleBean.invitees = gson.fromJson(data.getStringExtra("uids"), mScheduleBean.invitees.getClass());// 接受被邀请人uid

                        // Both buffers receive the old invites followed by the new picks.
                        personData.addAll(mScheduleBean.invites);
                        personData.addAll(personItems);

                        nativeData.addAll(mScheduleBean.invites);// --原生数据nativedata
                        nativeData.addAll(personItems);// --加入原来的日程定数据和现添加的数据

                        // Drops entries whose uid is -1; walking from the end keeps remove(i) from
                        // shifting items not yet visited.
                        for (int i = nativeData.size() - 1; i >= 0; i--) {// --原生内容剔除-1
                            if (nativeData.get(i).uid == -1) {
                                nativeData.remove(i);
                            }
                        }

                        // With entries present, personData is replaced by the filtered nativeData
                        // and passed through a HashSet. That removes duplicates only as far as
                        // PersonItem's equals/hashCode allow, and the set gives no fixed order;
                        // the result then becomes invites and refreshes the grid.
                        if ((personData.size() != 0) && personData != null) {

                            personData.clear();
                            personData.addAll(nativeData);

                            HashSet<ScheduleBean.PersonItem> hashSet4 = new HashSet<ScheduleBean.PersonItem>(personData);// --使用set快速去重

                            personData.clear();
                            personData.addAll(hashSet4);

                            mScheduleBean.invites.clear();

                            mScheduleBean.invites.addAll(personData);
                            inviteAdapter.setRefresh(mScheduleBean.invites);

                        } else {
                            // Reached when both the old invites and the new picks are empty; the
                            // invites become the (empty) pick list.
                            invitees.clear();
                            mScheduleBean.invites.clear();
                            mScheduleBean.invites.addAll(personItems);
                            inviteAdapter.setRefresh(mScheduleBean.invites);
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
        // Fresh lists each time; the three dictionary adapters start without data and get their
        // lists in initDate.
        personItems = new ArrayList<ScheduleBean.PersonItem>();
        personData = new ArrayList<ScheduleBean.PersonItem>();
        nativeData = new ArrayList<ScheduleBean.PersonItem>();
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
        // Builds the detail request from the cached court id, uid and token plus the id, type and
        // temp date taken from the Intent.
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
                try {
                    // Unwraps the "schedule" object; if it is missing, the error is logged and the
                    // whole response object is parsed as the bean instead.
                    json = json.getJSONObject("schedule");
                } catch (JSONException e) {
                    e.printStackTrace();
                    Log.e("try_err", "json解析异常");
                }
                mScheduleBean = gson.fromJson(json.toString(), ScheduleDetailBean.class);
                initDate(mScheduleBean);
            }

            @Override
            public void onFailure(Header[] headers, byte[] responseBody, Throwable error) {
                // A failed load closes the screen, so no other code here runs without a bean from
                // a successful response.
                finish();
            }
        });
        request.startRequest();
    }

    /**
     * Steps are ordered: initStatus reads iscycled, startTime and cycleEndTime before they are
     * reformatted below, and initScheduleBean runs last because it clears scheduleDictBean,
     * delStatus and editStatus, which are read earlier here.
     */
    protected void initDate(ScheduleDetailBean mScheduleBean) {
        isCycled = mScheduleBean.iscycled;
        initStatus();
        // Compares dates only: the yyyy-MM-dd pattern reads the leading date of startTime and
        // parse(String) ignores the trailing time. If a parse fails, that value stays 0; when both
        // fail, 0 >= 0 marks the date valid.
        if (tempScheduleTime != null) {
            long temptime = 0;
            long starttime = 0;
            try {
                temptime = new SimpleDateFormat("yyyy-MM-dd").parse(tempScheduleTime).getTime();
                starttime = new SimpleDateFormat("yyyy-MM-dd").parse(mScheduleBean.startTime).getTime();
            } catch (ParseException e) {
                e.printStackTrace();
            }
            if (temptime >= starttime) {
                tempScheduleTimeIsValid = 1;
            }
        }
        // Opening from the invite list forces read-only mode and hides delete, whatever the server
        // sent.
        if (fromInvite == 1) {
            mScheduleBean.delStatus = 0;
            mScheduleBean.editStatus = 0;
        }
        if (mScheduleBean.editStatus == 0) {
            isNoEdit();
        }
        if (mScheduleBean.delStatus == 0) {
            delimageButton.setEnabled(false);
            delimageButton.setVisibility(View.GONE);
        }
        // With no dictionary in the response, the three option grids stay empty and wholeTime
        // stays null.
        dictBean = mScheduleBean.scheduleDictBean;
        if (dictBean != null) {
            repeatAdapter.setRefresh(dictBean.repeatTypeList);// 重复
            remindAdapter.setRefresh(dictBean.remindTypeList);// 提醒
            rangAdapter.setRefresh(dictBean.rangTypeList);// 协同范围
            wholeTime = dictBean.wholeTime;
        }
        // Without an invites list, the invite title is hidden and the grid keeps its earlier data.
        if (mScheduleBean.invites != null) {// 获取到附带人员的集合
            inviteAdapter.setRefresh(mScheduleBean.invites);
        } else {
            inviteTextView.setVisibility(View.GONE);
        }

        // 来自哪里
        if ((mScheduleBean.ownerName != null) && !cache.getUname(this).equals(mScheduleBean.ownerName)) {
            titleSoruceTextview.setText("所属：" + mScheduleBean.ownerName);
        } else {
            titleSoruceTextview.setText("来源：" + mScheduleBean.sourceName);
        }

        // Guarantees a list for the range listener and for the gson decode in onActivityResult.
        if (mScheduleBean.groupIDS == null) {
            mScheduleBean.groupIDS = new ArrayList<String>();
        }

        titleTview.setText(mScheduleBean.title);
        siteTview.setText(mScheduleBean.site);
        contentTview.setText(mScheduleBean.content);

        /** ============== 开始时间 ============ */
        StringToCalendar("yyyy-MM-dd HH:mm", mScheduleBean.startTime);
        startDateTview.setText(dateFormatUtil.getDate(_calendar.getTime(), "yyyy-MM-dd"));
        Date date = dateFormatUtil.parseDate("yyyy-MM-dd", dateFormatUtil.getDate(_calendar.getTime(), "yyyy-MM-dd"));
        Calendar c = Calendar.getInstance();
        c.setTime(date);
        startWeekTview.setText(CalendarUtil.getWeek("星期", _calendar));
        startTimeTview.setText(dateFormatUtil.getDate(_calendar.getTime(), "HH:mm"));
        /** ============== 结束时间 ============ */
        StringToCalendar("yyyy-MM-dd HH:mm", mScheduleBean.endTime);
        endDateTview.setText(dateFormatUtil.getDate(_calendar.getTime(), "yyyy-MM-dd"));
        Date date2 = dateFormatUtil.parseDate("yyyy-MM-dd", dateFormatUtil.getDate(_calendar.getTime(), "yyyy-MM-dd"));
        Calendar c2 = Calendar.getInstance();
        c2.setTime(date2);
        endWeekTview.setText(CalendarUtil.getWeek("星期", _calendar));
        endTimeTview.setText(dateFormatUtil.getDate(_calendar.getTime(), "HH:mm"));
        /** ======================================== */
        mScheduleBean.startTime = startDateTview.getText() + " " + startTimeTview.getText() + ":00";
        mScheduleBean.endTime = endDateTview.getText() + " " + endTimeTview.getText() + ":00";
        // The repeat row hides for iscycled "0"; the repeat date shows cycleEndTime for "1",
        // otherwise the yyyy-MM-dd part (first 10 characters) of endTime.
        repeatLayout.setVisibility("0".equals(mScheduleBean.iscycled) ? View.GONE : View.VISIBLE);
        if ("1".equals(mScheduleBean.iscycled)) {
            repeatDateTview.setText(mScheduleBean.cycleEndTime);
        } else {
            repeatDateTview.setText(mScheduleBean.endTime.substring(0, 10));
        }
        // setChecked fires the whole-day listener only when the state changes, which then rewrites
        // start and end in the whole-day form.
        toggleButton.setChecked(mScheduleBean.isWholeDay == 1 ? true : false);

        initScheduleBean();

    }

    /**
     * Clears fields used only for display or by the earlier steps from the bean, and turns
     * response shapes into the ones the update uses: group contacts become groupIDS strings,
     * invites become invitee uid strings, and remindTime becomes alertBeforeStart.
     */
    protected void initScheduleBean() {
        if (mScheduleBean.sourceName != null) {
            mScheduleBean.sourceName = null;
        }
        if (mScheduleBean.scheduleDictBean != null) {
            mScheduleBean.scheduleDictBean = null;
        }
        if (mScheduleBean.scheduleImages != null) {
            mScheduleBean.scheduleImages = null;
        }
        mScheduleBean.delStatus = null;
        mScheduleBean.editStatus = null;

        List<String> groupIdList = new ArrayList<String>();
        // groupIDS is replaced only when group contacts were sent; otherwise the list from
        // initDate stays.
        if ((mScheduleBean.groupContacts != null) && (mScheduleBean.groupContacts.size() > 0)) {
            Log.e("tag", "groupContacts的长度：" + mScheduleBean.groupContacts.size());
            for (ScheduleDetailBean.GroupContact gc : mScheduleBean.groupContacts) {
                groupIdList.add(gc.id + "");
            }
            mScheduleBean.groupContacts = null;
            mScheduleBean.groupIDS = groupIdList;
        }
        // Local list that shadows the invitees field; it reaches the bean only when invites is
        // non-empty.
        List<String> invitees = new ArrayList<String>();
        if ((mScheduleBean.invites != null) && (mScheduleBean.invites.size() > 0)) {
            for (ScheduleBean.PersonItem item : mScheduleBean.invites) {
                invitees.add(item.uid + "");
            }
            mScheduleBean.invitees = invitees;
        }

        // Moves the reminder into alertBeforeStart as text (15 becomes "15") and clears
        // remindTime.
        if (mScheduleBean.remindTime != null) {
            mScheduleBean.alertBeforeStart = mScheduleBean.remindTime + "";
            mScheduleBean.remindTime = null;
        }
    }

    /**
     * 按给定格式解析时间字符串并设置到_calendar
     * @param formatString
     * @param time
     */
    private void StringToCalendar(String formatString, String time) {
        try {
            // On a parse failure the error is logged and _calendar keeps its previous value.
            _calendar.setTime((new SimpleDateFormat(formatString)).parse(time));
        } catch (ParseException e) {
            Loger.e("edddddddddddddddddddrr", "时间转化失败" + e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * The reference time is the start for non-repeating ("0") entries and otherwise the cycle end
     * date at 23:00; the reply buttons are usable only while it is still in the future. A parse
     * failure leaves 0, which counts as past.
     */
    private void initStatus() {
        long startTimeLog = 0;
        try {
            if ("0".equals(mScheduleBean.iscycled)) {
                startTimeLog = (new SimpleDateFormat("yyyy-MM-dd HH:mm")).parse(mScheduleBean.startTime).getTime();
            } else {
                startTimeLog = (new SimpleDateFormat("yyyy-MM-dd HH:mm")).parse(mScheduleBean.cycleEndTime + " 23:00").getTime();
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }

        int editStatus;
        if (startTimeLog > System.currentTimeMillis()) {
            editStatus = 1;
        } else {
            editStatus = 0;
        }
        // Invitee layout: range and invite sections hide and the status label shows. Status 1
        // offers agree and refuse, 2 offers refuse_but1 and 3 offers agree_but1; buttons blocked
        // by editStatus are disabled and drawn at half alpha.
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
                agree_but.setEnabled(editStatus == 1 ? true : false);
                refuse_but.setEnabled(editStatus == 1 ? true : false);
                agree_but.setAlpha(editStatus == 1 ? 1.0f : 0.5f);
                refuse_but.setAlpha(editStatus == 1 ? 1.0f : 0.5f);
            } else if (status == 2) {
                statusTextView.setText("已同意");
                refuse_but1.setVisibility(View.VISIBLE);
                refuse_but1.setEnabled(editStatus == 1 ? true : false);
                refuse_but1.setAlpha(editStatus == 1 ? 1.0f : 0.5f);
            } else if (status == 3) {
                statusTextView.setText("已拒绝");
                agree_but1.setVisibility(View.VISIBLE);
                agree_but1.setEnabled(editStatus == 1 ? true : false);
                agree_but1.setAlpha(editStatus == 1 ? 1.0f : 0.5f);
            }
        } else {
            // Owner layout shows delete; initDate may hide it again right after, when delStatus is
            // 0.
            delimageButton.setVisibility(View.VISIBLE);
            statusTextView.setVisibility(View.GONE);
        }

    }

    /**
     * Read-only mode: the header loses its save label, and the text inputs, whole-day switch,
     * date/time fields and option grids are disabled.
     */
    private void isNoEdit() {
        initHeader("返回", "日程详情", "");
        // 不可输入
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

        // 不可编辑
        repeatNoScrollGridView.setEnabled(false);
        remindNoScrollGridView.setEnabled(false);
        rangNoScrollGridView.setEnabled(false);
    }

    protected void update(String iscycled) {
        // For a repeating entry with a valid temp date, the user picks the scope (this entry, this
        // and later, all) and the dialog's index becomes the update type; otherwise 3 is sent.
        if ("1".equals(iscycled) && (tempScheduleTimeIsValid == 1)) {
            DeleteAlertDialog alert =
                    new DeleteAlertDialog(ScheduleInviteDetailActivity.this, "修改方式", new String[] {"该条日程", "该条及以后日程", "全部日程"}, 1,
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

    protected void updateRequest(int index) {
        // cycleStartTime becomes the date part of startTime and becomes the fallback
        // tempScheduleTime; invites is cleared so the bean carries people only as invitees uids.
        mScheduleBean.cycleStartTime = mScheduleBean.startTime.substring(0, 10);
        mScheduleBean.invites = null;
        if ((mScheduleBean.tempScheduleTime == null) || ("".equals(mScheduleBean.tempScheduleTime))) {
            mScheduleBean.tempScheduleTime = mScheduleBean.cycleStartTime;
        }
        // Whole-day entries get their times rebuilt: "<date> 14:00:00" with wholeTime 08:00
        // becomes "<date> 08:00:00", and end becomes "<date> 23:59:00".
        if (mScheduleBean.isWholeDay == 1) {
            mScheduleBean.startTime = mScheduleBean.startTime.split(" ")[0] + " " + wholeTime + ":00";
            mScheduleBean.endTime = mScheduleBean.endTime.split(" ")[0] + " 23:59:00";
        }
        mScheduleBean.updatetype = index;
        mScheduleBean.isnotify = 1;
        // The request goes out only when ScheduleHelper.isEmpty returns false; the bean,
        // serialized by toString, is the payload, and success shows a toast and closes the screen.
        if (!ScheduleHelper.isEmpty(this, mScheduleBean)) {
            ScheduleUpdateRequest request = new ScheduleUpdateRequest(this);
            request.json = mScheduleBean.toString();
            request.uid = cache.getUid(this);
            request.courtId = cache.getCourtId(this);
            request.token = cache.getToken(this);
            request.setHttpCmdBack(new BaseRequest.HttpCmdBack() {
                @Override
                public void onSuccess(Header[] headers, JSONObject json) {
                    ToastUtils.show(ScheduleInviteDetailActivity.this, "日程修改成功！");
                    finish();
                }

                @Override
                public void onFailure(Header[] headers, byte[] responseBody, Throwable error) {
                }
            });
            request.startRequest();
        }
    }

    @Override
    public void onClick(View arg0) {
        // The base class sees every click first; the switch then handles this screen's ids.
        super.onClick(arg0);
        switch (arg0.getId()) {
            // Each date or time field opens the shared dialog and records itself in viewID; the
            // listener reads viewID only once the user picks, so setting it after show is enough.
            case R.id.startDateTview:
                datePickerDialog.setVibrate(true);
                datePickerDialog.setCloseOnSingleTapDay(false);
                datePickerDialog.show(getSupportFragmentManager(), "datePickerDialog");
                viewID = R.id.startDateTview;
                break;
            case R.id.startTimeTview:
                timePickerDialog.setVibrate(true);
                timePickerDialog.setCloseOnSingleTapMinute(false);
                timePickerDialog.show(getSupportFragmentManager(), "timePickerDialog");
                viewID = R.id.startTimeTview;
                break;
            case R.id.endDateTview:
                datePickerDialog.setVibrate(true);
                datePickerDialog.setCloseOnSingleTapDay(false);
                datePickerDialog.show(getSupportFragmentManager(), "datePickerDialog");
                viewID = R.id.endDateTview;
                break;
            case R.id.endTimeTview:
                timePickerDialog.setVibrate(true);
                timePickerDialog.setCloseOnSingleTapMinute(false);
                timePickerDialog.show(getSupportFragmentManager(), "timePickerDialog");
                viewID = R.id.endTimeTview;
                break;
            case R.id.repeatDateTview:
                datePickerDialog.setVibrate(true);
                datePickerDialog.setCloseOnSingleTapDay(false);
                datePickerDialog.show(getSupportFragmentManager(), "datePickerDialog");
                viewID = R.id.repeatDateTview;
                break;
            // Rebuilds invitees from the shown invites, so uids 7 and 9 give ["7", "9"], then
            // saves using the loaded repeat flag.
            case R.id.save_btn:
                if (mScheduleBean != null && mScheduleBean.invitees != null) {
                    mScheduleBean.invitees.clear();
                    if (mScheduleBean.invites != null && mScheduleBean.invites.size() > 0) {
                        for (ScheduleBean.PersonItem personItem : mScheduleBean.invites) {
                            mScheduleBean.invitees.add(personItem.uid + "");
                        }
                    }
                    Loger.e("size ()", mScheduleBean.invitees.size() + "");
                }
                if (mScheduleBean != null) {
                    update(isCycled);
                }
                break;
            case R.id.more_btn:
                initPopupMenu();
                break;
            // Refuse buttons send reply 3 and agree buttons reply 2, from either the unanswered or
            // the answered layout.
            case R.id.refuse_but:
                Receive(3);
                break;
            case R.id.agree_but:
                Receive(2);
                break;
            case R.id.delimageButton:
                DeleteSchedule(isCycled);
                break;
            case R.id.agree_but1:
                // 已拒绝切换为已同意
                Receive(2);
                break;
            case R.id.refuse_but1:
                // 已同意切换为已拒绝
                Receive(3);
                break;
            default:
                break;
        }
    }

    /**
     * 请求接受邀请，拒绝刷新状态。
     * @param status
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
        request.setHttpCmdBack(new BaseRequest.HttpCmdBack() {
            @Override
            public void onSuccess(Header[] headers, JSONObject json) {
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
            public void onFailure(Header[] headers, byte[] responseBody, Throwable error) {
            }
        });
    }

    /**
     * Cancel closes the dialog without sending anything; OK copies the typed reason (possibly an
     * empty string) into the request, closes the dialog and starts it.
     */
    protected void refuse(final ReceiveInvestRequest request) {
        final View view = LayoutInflater.from(this).inflate(R.layout.refuse_dialog, null);
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(this, 5).setView(view);
        final AlertDialog alertBuilder = alertDialog.create();
        alertBuilder.show();

        view.findViewById(R.id.refuse_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                alertBuilder.dismiss();
            }
        });
        view.findViewById(R.id.refuse_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                EditText editText = (EditText) view.findViewById(R.id.refuse_refuse);
                request.refuse = editText.getText().toString();
                alertBuilder.dismiss();
                request.startRequest();
            }
        });

    }

    /**
     * Same scope choice as update for repeating entries with a valid temp date; otherwise a plain
     * confirmation leads to deleteRequest(3).
     */
    protected void DeleteSchedule(String iscycled) {
        if ((tempScheduleTimeIsValid == 1) && "1".equals(iscycled)) {
            DeleteAlertDialog alert =
                    new DeleteAlertDialog(this, "删除方式", new String[] {"该条日程", "该条及以后日程", "全部日程"}, 1,
                            new DeleteAlertDialog.ClickCallback() {
                                @Override
                                public void onOkCallBack(int index) {
                                    deleteRequest(index);
                                }
                            });
            alert.show();
        } else {
            MyAlertDialog alert = new MyAlertDialog(this, "提示", "确定要删除吗?", new MyAlertDialog.ClickCallback() {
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
        // The date sent is the bean's temp date when it is set, otherwise the yyyy-MM-dd part of
        // startTime.
        if ((mScheduleBean.tempScheduleTime != null) && (!"".equals(mScheduleBean.tempScheduleTime))) {
            request.tempScheduleTime = mScheduleBean.tempScheduleTime;
        } else {
            request.tempScheduleTime = mScheduleBean.startTime.substring(0, 10);
        }
        request.isnotify = 1;
        request.setHttpCmdBack(new BaseRequest.HttpCmdBack() {
            @Override
            public void onSuccess(Header[] headers, JSONObject json) {
                ToastUtils.show(ScheduleInviteDetailActivity.this, "日程删除成功！");
                finish();
            }

            @Override
            public void onFailure(Header[] headers, byte[] responseBody, Throwable error) {
            }
        });
        request.startRequest();
    }

    protected void initPopupMenu() {
        // The popup is built once and reused. Its copy button opens ScheduleAddActivity for
        // subtypes 101 and 102 and ScheduleAddMeetingActivity for everything else, passing the
        // trimmed bean as a copy source.
        if (popupMenu == null) {

            LayoutInflater layoutInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
            View v = layoutInflater.inflate(R.layout.popup_menu, null);
            Button btn = (Button) v.findViewById(R.id.copy_btn);
            btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    popupMenu.dismiss();
                    Intent intent = new Intent();
                    switch (mScheduleBean.scheduleSubtype) {
                        case 101:
                            intent.setClass(ScheduleInviteDetailActivity.this, ScheduleAddActivity.class);
                            break;
                        case 102:
                            intent.setClass(ScheduleInviteDetailActivity.this, ScheduleAddActivity.class);
                            break;
                        case 103:
                            intent.setClass(ScheduleInviteDetailActivity.this, ScheduleAddMeetingActivity.class);
                            break;

                        default:
                            intent.setClass(ScheduleInviteDetailActivity.this, ScheduleAddMeetingActivity.class);
                            break;
                    }
                    intent.putExtra("scheduleBean", mScheduleBean);
                    startActivity(intent);

                }
            });
            DisplayMetrics dm = getApplicationContext().getResources().getDisplayMetrics();

            // Sized at a quarter of the screen each way, so a 1080x1920 display gives a 270x480
            // popup.
            int width = dm.widthPixels / 4;
            int height = dm.heightPixels / 4;
            // 需要指定宽度和高度
            popupMenu = new PopupWindow(v, width, height, true);
        }
        // A background drawable is set together with outside-touchable, which PopupWindow needs on
        // older Android releases for taps outside to dismiss it; the popup then drops down under
        // more_btn.
        popupMenu.setBackgroundDrawable(new BitmapDrawable());
        popupMenu.setFocusable(true);
        popupMenu.setOutsideTouchable(true);
        popupMenu.update();
        popupMenu.showAsDropDown(more_btn);
    }

    /**
     * Listener
     */
    protected final DatePickerDialog.OnDateSetListener onDateSetListener = new DatePickerDialog.OnDateSetListener() {

        // Fills the field recorded in viewID with a zero-padded date; start also updates its
        // weekday, startTime and cycleStartTime, end updates its weekday and endTime, and the
        // repeat date sets cycleEndTime.
        @Override
        public void onDateSet(DatePickerDialog datePickerDialog, int year, int month, int day) {
            // The picker's month is zero-based, so it is incremented before padding: month index 2
            // and day 5 give "-03-05".
            month++;
            String date =
                    year + "-"
                            + ((month < 10) ? ("0" + month) : (month + "")) + "-"
                            + ((day < 10) ? ("0" + day) : (day + ""));
            _calendar.set(year, month, day);
            Loger.e("tag", year + " " + month + " " + day);
            switch (viewID) {
                case R.id.startDateTview:
                    startDateTview.setText(date);
                    // 显示星期x
                    Date startDate = dateFormatUtil.parseDate("yyyy-MM-dd", date);
                    Calendar c = Calendar.getInstance();
                    c.setTime(startDate);
                    startWeekTview.setText(CalendarUtil.getWeek("星期", c));
                    // Whole-day mode keeps wholeTime as the start time rather than the hidden time
                    // field.
                    if (toggleButton.isChecked()) {
                        mScheduleBean.startTime = startDateTview.getText() + " " + dictBean.wholeTime + ":00";
                    } else {
                        mScheduleBean.startTime = date + " " + startTimeTview.getText() + ":00";
                    }
                    mScheduleBean.cycleStartTime = startDateTview.getText() + "";
                    break;
                case R.id.endDateTview:
                    endDateTview.setText(date);
                    // 显示星期x
                    Date endDate = dateFormatUtil.parseDate("yyyy-MM-dd", date);
                    Calendar c2 = Calendar.getInstance();
                    c2.setTime(endDate);
                    endWeekTview.setText(CalendarUtil.getWeek("星期", c2));
                    // Whole-day mode ends the day at 23:59:00 regardless of the hidden time field.
                    if (toggleButton.isChecked()) {
                        mScheduleBean.endTime = endDateTview.getText() + " 23:59:00";
                    } else {
                        mScheduleBean.endTime = date + " " + endTimeTview.getText() + ":00";
                    }
                    break;
                case R.id.repeatDateTview:
                    mScheduleBean.cycleEndTime = date;
                    repeatDateTview.setText(date);
                    break;
                default:
                    break;
            }

        }
    };
    /**
     * Zero-pads the picked time (9 and 5 give "09:05"), shows it in the start or end time field
     * chosen by viewID, and rebuilds the matching bean time from the shown date with ":00"
     * seconds.
     */
    protected final TimePickerDialog.OnTimeSetListener onTimeSetListener = new TimePickerDialog.OnTimeSetListener() {
        @Override
        public void onTimeSet(RadialPickerLayout view, int hourOfDay, int minute) {
            String time =
                    ((hourOfDay < 10) ? ("0" + hourOfDay) : (hourOfDay + "")) + ":"
                            + ((minute < 10) ? ("0" + minute) : (minute + ""));

            switch (viewID) {
                case R.id.startTimeTview:
                    startTimeTview.setText(time);
                    mScheduleBean.startTime = startDateTview.getText() + " " + time + ":00";
                    break;
                case R.id.endTimeTview:
                    endTimeTview.setText(time);
                    mScheduleBean.endTime = endDateTview.getText() + " " + time + ":00";
                    break;
                default:
                    break;
            }

        }
    };

}

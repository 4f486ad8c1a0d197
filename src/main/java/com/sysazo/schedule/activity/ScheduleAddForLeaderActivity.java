/*
 * Lets a user build a schedule entry on behalf of leaders and post it to the server. A single
 * ScheduleBean is the shared state: text watchers, the whole-day toggle, the dictionary-driven
 * grids, the shared date/time pickers and the results of child screens all write into it. onCreate
 * reads the schedule type from the intent, then finds views, attaches listeners and fills
 * defaults, then requests the option dictionary asynchronously. Group selection (request code 2)
 * and leader selection (request code 3) come back through onActivityResult. Saving posts the
 * bean's toString() text and then offers to exit or keep most settings for another entry.
 */
package com.sysazo.schedule.activity;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.fourmob.datetimepicker.date.DatePickerDialog;
import com.google.gson.Gson;
import com.sysazo.bjcourt1.R;
import com.sysazo.schedule.BaseRequest;
import com.sysazo.schedule.adapter.HistoryAddressAdapter;
import com.sysazo.schedule.adapter.InvitePersonAdapter;
import com.sysazo.schedule.adapter.ScheduleDictAdapter;
import com.sysazo.schedule.bean.HistoryAddressBean;
import com.sysazo.schedule.bean.Refush;
import com.sysazo.schedule.bean.ScheduleBean;
import com.sysazo.schedule.bean.ScheduleDictBean;
import com.sysazo.schedule.bean.SelectPeopleBean;
import com.sysazo.schedule.bean.SubscirbeBean;
import com.sysazo.schedule.cache.SharePreferencesCache;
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

public class ScheduleAddForLeaderActivity extends FragmentActivity implements View.OnClickListener {

    /**
     * Read fresh at each use for uid, court id, user name and token rather than being copied into
     * fields.
     */
    protected final SharePreferencesCache cache = new SharePreferencesCache();

    /**
     * Parses the dictionary and history-address responses and the result extras, and serialises
     * the selected uid list.
     */
    protected final Gson gson = new Gson();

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
     * Stays null until the init request succeeds. The toggle and date callbacks fall back to the
     * start time text while it is null, and the grid clicks index straight into its lists.
     */
    private ScheduleDictBean dictBean = null;

    /**
     * Created in initData. Its startTime and endTime strings are kept in the form "yyyy-MM-dd
     * HH:mm:ss" by appending ":00" to the picker text.
     */
    private ScheduleBean scheduleBean = null;

    /**
     * Comes from the "scheduleTypeBean" intent extra. It supplies the header title and the type
     * and subtype copied into the bean.
     */
    private SubscirbeBean.ScheduleTypeBean scheduleTypeBean = null;

    private final DateFormatUtil dateFormatUtil = new DateFormatUtil();

    private ScheduleDictAdapter repeatAdapter = null;

    private ScheduleDictAdapter remindAdapter = null;

    private ScheduleDictAdapter rangAdapter = null;

    /**
     * Used only to seed the initial values of the two pickers when they are built in initView.
     */
    private final Calendar calendar = Calendar.getInstance();

    private DatePickerDialog datePickerDialog = null;

    private TimePickerDialog timePickerDialog = null;

    /**
     * Holds the date behind the weekday labels. initData moves it forward an hour for the end
     * fields, and each date pick overwrites its year, month and day.
     */
    private Calendar _calendar = Calendar.getInstance();

    private CalendarUtil calendarUtil = new CalendarUtil(_calendar);

    /**
     * One picker instance serves several fields, so onClick stores the id of the tapped view here
     * and the picker callbacks switch on it to decide which field and bean value to update.
     */
    private int viewID = 0;

    /**
     * Backing list of the invite grid. initData and each non-empty leader result end it with a uid
     * -1 placeholder, and tapping that placeholder opens leader selection.
     */
    private List<ScheduleBean.PersonItem> personItems = new ArrayList<ScheduleBean.PersonItem>();
    private InvitePersonAdapter inviteAdapter = null;
    private List<ScheduleBean.PersonItem> nativeData = null;
    /**
     * When non-empty, this list is used instead of personItems to resolve a tapped invite
     * position.
     */
    private List<ScheduleBean.PersonItem> personData = null;
    private String isSelf = "";
    /**
     * Holds the JSON array text of the selected people's uids. It is reset to empty, together with
     * isSelf, when the user chooses to continue adding.
     */
    private String vrangeUIDS = "";
    /**
     * Returned by group selection and passed back on the next launch, so earlier choices are shown
     * again.
     */
    private SelectPeopleBean selectPeopleBean;
    /**
     * Uid strings of selectPeopleBean. The same list object is assigned to
     * scheduleBean.vrangeUIDS, so clearing it also empties the bean's list.
     */
    private List<String> selectPeopleUids;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.schedule_add_for_leader);

        // The extra is dereferenced on the next line, so callers must always supply it.
        this.scheduleTypeBean = (SubscirbeBean.ScheduleTypeBean) this.getIntent().getSerializableExtra("scheduleTypeBean");
        initHeader("返回", scheduleTypeBean.itemName, "保存");
        // Order matters: views must exist before listeners attach, and initData builds
        // scheduleBean and the adapters that the listeners and the dictionary callback use.
        initView();
        initEvent();
        initData();

        // Runs last because its success callback fills adapters created in initData.
        requesHttp();

    }

    /**
     * Empties the person lists and creates both pickers once; later shows reuse these instances.
     */
    protected void initView() {

        personItems = new ArrayList<>();
        personData = new ArrayList<>();
        nativeData = new ArrayList<>();
        this.titleTview = (TextView) this.findViewById(R.id.titleTview);
        this.siteTview = (TextView) this.findViewById(R.id.siteTview);
        this.contentTview = (TextView) this.findViewById(R.id.contentTview);
        this.toggleButton = (ToggleButton) this.findViewById(R.id.wholeDayRbtn);
        this.startDateTview = (TextView) this.findViewById(R.id.startDateTview);
        this.startWeekTview = (TextView) this.findViewById(R.id.startWeekTview);
        this.startTimeTview = (TextView) this.findViewById(R.id.startTimeTview);

        this.endWeekTview = (TextView) this.findViewById(R.id.endWeekTview);
        this.endDateTview = (TextView) this.findViewById(R.id.endDateTview);
        this.endTimeTview = (TextView) this.findViewById(R.id.endTimeTview);

        this.repeatLayout = (RelativeLayout) this.findViewById(R.id.repeatLayout);
        this.repeatDateTview = (TextView) this.findViewById(R.id.repeatDateTview);

        this.repeatNoScrollGridView = (NoScrollGridView) this.findViewById(R.id.repeatGridView);
        this.remindNoScrollGridView = (NoScrollGridView) this.findViewById(R.id.remindGridView);
        this.rangNoScrollGridView = (NoScrollGridView) this.findViewById(R.id.rangGridView);
        this.inviteNoScrollGridView = (NoScrollGridView) this.findViewById(R.id.inviteGridView);


        // Seeded with the current date at creation time; later shows do not reset it to the
        // field's value.
        this.datePickerDialog = DatePickerDialog.newInstance(onDateSetListener, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH), true);
        this.timePickerDialog = TimePickerDialog.newInstance(onTimeSetListener, calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE), false, false);
        // A long press on the site field opens the history-address popup. Returning false leaves
        // the event unconsumed.
        siteTview.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                initPopup(v);
                return false;
            }
        });
    }

    /**
     * Each header view is null-checked, and all three route their clicks to onClick, where cancel
     * finishes, save prompts, and the title falls to the default case.
     */
    protected void initHeader(String leftMark,String titleMark,String rightMark){
        TextView leftTview = (TextView) this.findViewById(R.id.cancel_btn);
        TextView titleTview = (TextView) this.findViewById(R.id.nav_title);
        TextView rightTview = (TextView) this.findViewById(R.id.save_btn);

        if (leftTview != null) {
            leftTview.setText(leftMark);
            leftTview.setOnClickListener(this);
        }

        if (titleTview != null) {
            titleTview.setText(titleMark);
            titleTview.setOnClickListener(this);
        }

        if (rightTview != null) {
            rightTview.setText(rightMark);
            rightTview.setOnClickListener(this);
        }
    }

    /**
     * Text watchers copy every edit into the bean, so the bean's title, site and content always
     * mirror the fields without reading them again at save time.
     */
    private void initEvent() {
        this.titleTview.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Concatenating with "" turns the CharSequence into a String snapshot.
                scheduleBean.title = "" + s;
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        this.siteTview.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                scheduleBean.site = "" + s;
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        this.contentTview.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                scheduleBean.content = s + "";
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        this.startDateTview.setOnClickListener(this);
        this.startTimeTview.setOnClickListener(this);
        this.endDateTview.setOnClickListener(this);
        this.endTimeTview.setOnClickListener(this);
        this.repeatDateTview.setOnClickListener(this);
        // Whole-day mode hides both time fields and rewrites both bean times; turning it off
        // rebuilds them from the visible time texts.
        this.toggleButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                scheduleBean.isWholeDay = isChecked ? 1 : 0;
                startTimeTview.setVisibility(isChecked ? View.GONE : View.VISIBLE);
                endTimeTview.setVisibility(isChecked ? View.GONE : View.VISIBLE);
                if (toggleButton.isChecked()) {
                    // The whole-day start uses dictBean.wholeTime once the dictionary has loaded,
                    // otherwise the start time text; either must be "HH:mm" because ":00" is
                    // appended. With end date text E, endTime becomes "E 23:59:00".
                    scheduleBean.startTime = startDateTview.getText() + " " + (dictBean != null ? dictBean.wholeTime : startTimeTview.getText()) + ":00";
                    scheduleBean.endTime = endDateTview.getText() + " 23:59:00";
                } else {
                    scheduleBean.startTime = startDateTview.getText() + " " + startTimeTview.getText() + ":00";
                    scheduleBean.endTime = endDateTview.getText() + " " + endTimeTview.getText() + ":00";
                }

            }
        });

        // Single selection: clearSelected unmarks every item before the tapped one is marked and
        // the grid redrawn.
        this.repeatNoScrollGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                repeatAdapter.clearSelected();
                ScheduleDictBean.ScheduleDictItem item = dictBean.repeatTypeList.get(position);
                item.isSelect = 1;
                repeatAdapter.notifyDataSetChanged();
                scheduleBean.iscycled = item.id + "";
                scheduleBean.cycleType = item.value;
                // Item id 0 means no repetition, so both cycle times are cleared and the repeat
                // end-date row is hidden. Any other id takes the current start date and repeat
                // date texts.
                scheduleBean.cycleStartTime = item.id == 0 ? "" : startDateTview.getText() + "";
                scheduleBean.cycleEndTime = item.id == 0 ? ""
                        : repeatDateTview.getText() + "";
                repeatLayout.setVisibility(item.id == 0 ? View.GONE : View.VISIBLE);
            }
        });

        // The tapped reminder's value replaces the default chosen from the dictionary in
        // requesHttp.
        this.remindNoScrollGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                remindAdapter.clearSelected();
                ScheduleDictBean.ScheduleDictItem item = dictBean.remindTypeList.get(position);
                item.isSelect = 1;
                remindAdapter.notifyDataSetChanged();
                scheduleBean.alertBeforeStart = item.value;
            }
        });

        // Entries with an id other than -1 set a single group id and use that id as vrangeType,
        // clearing any custom label. The -1 entry opens group selection instead.
        this.rangNoScrollGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                rangAdapter.clearSelected();
                ScheduleDictBean.ScheduleDictItem item = dictBean.rangTypeList.get(position);
                item.isSelect = 1;
                rangAdapter.notifyDataSetChanged();

                if (item.id != -1) {
                    scheduleBean.groupIDS = new ArrayList<String>();
                    scheduleBean.groupIDS.add(item.value + "");
                    scheduleBean.vrangeType = item.id;
                    rangAdapter.setOtherName("");
                } else {
                    Intent intent = new Intent();
                    intent.setClass(ScheduleAddForLeaderActivity.this,
                            ScheduleSelectGroup3Activity.class);
                    // If no groups are chosen yet, a null scheduleBean is passed so the selector
                    // starts empty; otherwise the current bean goes along. In both branches,
                    // people chosen earlier are forwarded when there are any.
                    if (null == scheduleBean.groupIDS || scheduleBean.groupIDS.size() == 0) {

                        Bundle mBundle = new Bundle();
                        mBundle.putSerializable("scheduleBean",
                                null);
                        if (null != selectPeopleBean && selectPeopleBean.list != null && selectPeopleBean.list.size() > 0) {
                            mBundle.putSerializable("selectPeopleBean",
                                    selectPeopleBean);
                        }
                        intent.putExtras(mBundle);
                        setResult(3, intent);
                        // Request code 2 is handled in onActivityResult.
                        startActivityForResult(intent, 2);

                    } else {

                        Bundle mBundle = new Bundle();
                        mBundle.putSerializable("scheduleBean", scheduleBean);
                        if (null != selectPeopleBean && selectPeopleBean.list != null && selectPeopleBean.list.size() > 0) {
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
        // Only the uid -1 placeholder reacts, opening leader selection with request code 3;
        // tapping an already chosen person does nothing.
        this.inviteNoScrollGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            // Reused across clicks and overwritten on each tap.
            private ScheduleBean.PersonItem item;

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position is resolved against personData when that list has entries,
                // otherwise against personItems.
                if (null != personData && personData.size() != 0) {
                    item = personData.get(position);
                } else {
                    item = personItems.get(position);
                }
                if (item.uid == -1) {
                    Intent intent = new Intent();
                    intent.setClass(ScheduleAddForLeaderActivity.this,
                            ScheduleSelectLeaderActivity.class);
                    startActivityForResult(intent, 3);
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only result code 1 is handled, so a selector closed any other way leaves the bean
        // unchanged.
        if (resultCode == 1) {
            switch (requestCode) {
                case 2:
                    // "groups" is expected to be a JSON array of group ids, and "groups_names" a
                    // JSON array of their names.
                    String json = data.getStringExtra("groups");
                    String group_names = data.getStringExtra("groups_names");

                    selectPeopleBean = (SelectPeopleBean) data.getSerializableExtra("select_people");
                    // Cleared before refilling, so each result replaces the previous people rather
                    // than adding to them.
                    selectPeopleUids.clear();
                    if (null != selectPeopleBean && selectPeopleBean.list != null && selectPeopleBean.list.size() > 0) {
                        for (int i = 0; i < selectPeopleBean.list.size(); i++) {
                            selectPeopleUids.add(selectPeopleBean.list.get(i).uid + "");
                        }

                        vrangeUIDS = gson.toJson(selectPeopleUids);
                        scheduleBean.vrangeUIDS = selectPeopleUids;
                        Loger.e("", "---------" + vrangeUIDS);
                    }

                    // Chosen groups switch the range type to 3. groupIDS is parsed using the
                    // runtime class of the current list, so groupIDS must be non-null here;
                    // initData and the grid click both guarantee that.
                    if (null != json && !json.isEmpty()) {

                        scheduleBean.vrangeType = 3;
                        scheduleBean.groupIDS = gson.fromJson(json,
                                scheduleBean.groupIDS.getClass());
                    }
                    if (!StringUtil.isEmpty(group_names)) {
                        try {
                            JSONArray jsonArray = new JSONArray(group_names);
                            // More than one name shows a generic multi-group label, exactly one
                            // shows that name, and an empty array shows a fallback label.
                            rangAdapter.setOtherName(jsonArray.length() > 1 ? "部分可见"
                                    : (jsonArray.length() == 0 ? "其他小组" : jsonArray
                                    .getString(0)));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    break;
                case 3:
                    // The grid list is rebuilt from the returned persons.
                    personItems.clear();
                    String json1 = data.getStringExtra("persons");
                    Loger.e("ScheduleAddForLeaderActivity", "--"+json1);
                    if (null != json1 && !json1.isEmpty()) {
                        try {
                            JSONArray jsonArray = new JSONArray(json1);
                            for (int i = 0; i < jsonArray.length(); i++) {
                                ScheduleBean.PersonItem item = scheduleBean.new PersonItem();
                                item.uid = jsonArray.getJSONObject(i).getInt("uid");
                                item.name = jsonArray.getJSONObject(i).getString("name");
                                // Inserting at index 0 reverses the order: persons [A, B] become
                                // [B, A], and the placeholder is then appended to give [B, A,
                                // placeholder].
                                personItems.add(0,item);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        personItems.add(scheduleBean.new PersonItem(-1, "", ""));
                        inviteAdapter.setRefresh(personItems);
                        // Leaders are replaced from the "uids" extra, typed by the runtime class
                        // of the existing leaders list.
                        scheduleBean.leaders = gson.fromJson(data
                                .getStringExtra("uids"), scheduleBean.leaders.getClass());
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * The creator, owner, source and uid fields are all set to the current user, and level is
     * fixed at 1. The three dictionary adapters start with null data until requesHttp fills them.
     */
    protected void initData() {
        selectPeopleUids = new ArrayList<>();
        String uid = cache.getUid(ScheduleAddForLeaderActivity.this);
        scheduleBean = new ScheduleBean();
        scheduleBean.courtId = cache.getCourtId(this);
        scheduleBean.creatorName = cache.getUname(this);
        scheduleBean.creatorUid = uid;
        scheduleBean.deptIDS = new ArrayList<String>();
        scheduleBean.leaders = new ArrayList<String>();
        scheduleBean.groupIDS = new ArrayList<String>();
        scheduleBean.level = 1;
        scheduleBean.ownerUid = uid;
        scheduleBean.scheduleType = scheduleTypeBean.scheduleType;
        scheduleBean.scheduleSubtype = scheduleTypeBean.scheduleSubType;
        scheduleBean.ownerUid = uid;
        scheduleBean.sourceUid = uid;
        scheduleBean.sourceName = cache.getUname(this);
        scheduleBean.uid = uid;

        repeatAdapter = new ScheduleDictAdapter(this, null);
        remindAdapter = new ScheduleDictAdapter(this, null);
        rangAdapter = new ScheduleDictAdapter(this, null);

        repeatNoScrollGridView.setAdapter(repeatAdapter);
        remindNoScrollGridView.setAdapter(remindAdapter);
        rangNoScrollGridView.setAdapter(rangAdapter);
        // The invite grid starts with just the add-person placeholder.
        personItems.add(scheduleBean.new PersonItem(-1, "", ""));
        inviteAdapter = new InvitePersonAdapter(this, personItems);
        inviteNoScrollGridView.setAdapter(inviteAdapter);
        // A "yyyy-MM-dd" date extra supplies the day while the hour and minute come from now.
        // Without the extra the current time is used. A parse failure is caught, leaving _calendar
        // at the time it was constructed.
        try {
            if (!StringUtil
                    .isEmpty(getIntent().getStringExtra("date"))) {
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                Date date = sdf.parse(getIntent().getStringExtra("date"));
                _calendar.setTimeInMillis(date.getTime());
                Calendar tempCalendar = Calendar.getInstance();
                tempCalendar.setTimeInMillis(System.currentTimeMillis());
                _calendar.set(Calendar.HOUR_OF_DAY,tempCalendar.get(Calendar.HOUR_OF_DAY));
                _calendar.set(Calendar.MINUTE,tempCalendar.get(Calendar.MINUTE));
            } else {
                _calendar.setTimeInMillis(System.currentTimeMillis());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        repeatDateTview.setText(dateFormatUtil.getDate(_calendar.getTime(),"yyyy-MM-dd"));
        startDateTview.setText(dateFormatUtil.getDate(_calendar.getTime(),"yyyy-MM-dd"));
        startWeekTview.setText(CalendarUtil.getWeek(this._calendar));

        startTimeTview.setText(dateFormatUtil.getDateTime(_calendar.getTime(),"HH:mm"));
        // The end defaults to one hour after the start. A start of 23:30 gives an end of 00:30,
        // and because the calendar rolls over, the end date and weekday show the next day.
        _calendar.add(Calendar.HOUR_OF_DAY, 1);

        endDateTview.setText(dateFormatUtil.getDate(_calendar.getTime(),"yyyy-MM-dd"));

        endWeekTview.setText(CalendarUtil.getWeek(this._calendar));

        endTimeTview.setText(dateFormatUtil.getDate(_calendar.getTime(),"HH:mm"));

        // Start text "09:15" on date D gives startTime "D 09:15:00".
        scheduleBean.startTime = startDateTview.getText() + " "
                + startTimeTview.getText() + ":00";
        scheduleBean.endTime = endDateTview.getText() + " "
                + endTimeTview.getText() + ":00";

        Loger.e("time", scheduleBean.startTime + "   " + scheduleBean.endTime);
    }

    /**
     * Loads the repeat, reminder and range options. Failure is ignored, so the grids stay empty
     * and dictBean stays null.
     */
    protected void requesHttp() {

        ScheduleInitRequest request = new ScheduleInitRequest(this);
        request.courtId = cache.getCourtId(this);
        request.uid = cache.getUid(this);
        request.token = cache.getToken(this);
        request.setHttpCmdBack(new BaseRequest.HttpCmdBack() {

            @Override
            public void onSuccess(Header[] headers, JSONObject json) {
                dictBean = gson.fromJson(json.toString(),
                        ScheduleDictBean.class);
                if (dictBean != null) {
                    // The repeat and range grids are only refreshed here; no default is copied
                    // into the bean for them.
                    repeatAdapter.setRefresh(dictBean.repeatTypeList);
                    // the first preselected reminder becomes the default
                    if (dictBean.remindTypeList != null) {
                        for (ScheduleDictBean.ScheduleDictItem item : dictBean.remindTypeList) {
                            if (item.isSelect == 1) {
                                scheduleBean.alertBeforeStart = item.value;
                                break;
                            }
                        }
                    }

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

    /**
     * Posts only when ScheduleHelper.isEmpty returns false. Type 1 temporarily adds the current
     * uid to leaders; it is taken out again on failure or when the user continues adding.
     */
    private void save(final int type) {
        if (!ScheduleHelper.isEmpty(this, scheduleBean)) {
            ScheduleAddRequest request = new ScheduleAddRequest(this);
            if (type == 1) {
                scheduleBean.leaders.add(cache.getUid(this));
            }
            // cycleStartTime is always overwritten with the date part of startTime, for example "D
            // 09:15:00" gives "D".
            scheduleBean.cycleStartTime = scheduleBean.startTime.split(" ")[0];
            // The request body is the bean's toString() text.
            request.json = scheduleBean.toString();
            request.uid = cache.getUid(this);
            request.token = cache.getToken(this);
            request.setHttpCmdBack(new BaseRequest.HttpCmdBack() {

                @Override
                public void onSuccess(Header[] headers, JSONObject json) {

                    // The success dialog cannot be cancelled. Exit sets Refush.isRefush and
                    // finishes; continue clears only the title, site and content, keeping times,
                    // range, reminder and leaders for the next entry.
                    new AlertDialog(ScheduleAddForLeaderActivity.this)
                            .builder()
                            .setTitle("提示")
                            .setMsg("日程添加成功！是否继续添加日程？")
                            .setCancelable(false)
                            .setNegativeButton("退出",
                                    new View.OnClickListener() {

                                        @Override
                                        public void onClick(View v) {
                                            Refush.isRefush = true;
                                            finish();
                                        }
                                    })
                            .setPositiveButton("继续添加",
                                    new View.OnClickListener() {

                                        @Override
                                        public void onClick(View v) {
                                            scheduleBean.content = "";
                                            scheduleBean.site = "";
                                            scheduleBean.title = "";
                                            titleTview.setText("");
                                            siteTview.setText("");
                                            contentTview.setText("");
                                            isSelf = "";
                                            vrangeUIDS = "";

                                            // Undoes the uid added to leaders for type 1.
                                            if (type == 1) {
                                                for (int i = 0; i < scheduleBean.leaders.size(); i++) {
                                                    if (scheduleBean.leaders.get(i).equals(cache.getUid(ScheduleAddForLeaderActivity.this))) {
                                                        scheduleBean.leaders.remove(i);
                                                    }
                                                }
                                            }

                                        }
                                    }).show();

                }

                @Override
                public void onFailure(Header[] headers, byte[] responseBody,
                                      Throwable error) {
                    if (type == 1) {
                        // List.remove(Object) removes the first occurrence of the current uid.
                        scheduleBean.leaders.remove(cache.getUid(ScheduleAddForLeaderActivity.this));
                    }
                    Toast.makeText(ScheduleAddForLeaderActivity.this, "日程添加失败", Toast.LENGTH_SHORT).show();
                }
            });
            request.startRequest();
            // Set as soon as the request starts, whatever its outcome.
            AutoGetTodaySchedule.setIsStart(true);
        }
    }

    /**
     * monthOfYear is zero-based, so 1 is added and both parts are zero-padded. Year Y, month index
     * 2 and day 5 give "Y-03-05".
     */
    private final DatePickerDialog.OnDateSetListener onDateSetListener = new DatePickerDialog.OnDateSetListener() {

        @Override
        public void onDateSet(DatePickerDialog datePickerDialog, int year, int monthOfYear, int dayOfMonth) {
            String month = (monthOfYear + 1) < 10 ? "0" + (monthOfYear + 1) : (monthOfYear + 1) + "";
            String day = dayOfMonth < 10 ? "0" + dayOfMonth : dayOfMonth + "";
            String date = year + "-"
                    + month + "-" + day;
            // _calendar is moved to the picked day so the weekday label computed next matches it.
            _calendar.set(year, monthOfYear, dayOfMonth);
            Loger.e("tag", new StringBuilder().append(year).append(" ").append((monthOfYear + 1)).append(" ").append(dayOfMonth).toString());
            switch (viewID) {
                case R.id.startDateTview:
                    startDateTview.setText(date);
                    startWeekTview.setText(CalendarUtil.getWeek(ScheduleAddForLeaderActivity.this._calendar));

                    if (toggleButton.isChecked()) {
                        scheduleBean.startTime = startDateTview.getText() + " " + (dictBean != null ? dictBean.wholeTime : startTimeTview.getText()) + ":00";
                    } else {
                        scheduleBean.startTime = date + " " + startTimeTview.getText()
                                + ":00";
                    }
                    // Picking a start date also moves the repeat start to that date.
                    scheduleBean.cycleStartTime = startDateTview.getText() + "";
                    break;
                case R.id.endDateTview:
                    endDateTview.setText(date);
                    endWeekTview.setText(CalendarUtil.getWeek(ScheduleAddForLeaderActivity.this._calendar));
                    if (toggleButton.isChecked()) {
                        // A whole-day end always falls at 23:59:00 on the picked date.
                        scheduleBean.endTime = endDateTview.getText() + " 23:59:00";
                    } else {
                        scheduleBean.endTime = date + " " + endTimeTview.getText()
                                + ":00";
                    }

                    break;
                case R.id.repeatDateTview:
                    // The repeat end date only changes cycleEndTime and its own label.
                    scheduleBean.cycleEndTime = date;
                    repeatDateTview.setText(date);
                    break;

                default:
                    break;
            }
        }
    };

    /**
     * Pads the hour and minute, so 9 and 5 give "09:05"; the existing date text supplies the day.
     */
    private final TimePickerDialog.OnTimeSetListener onTimeSetListener = new TimePickerDialog.OnTimeSetListener() {
        @Override
        public void onTimeSet(RadialPickerLayout view, int hourOfDay, int minute) {
            String time = (hourOfDay < 10 ? "0" + hourOfDay : hourOfDay) + ":"
                    + (minute < 10 ? "0" + minute : minute);
            switch (viewID) {
                case R.id.startTimeTview:
                    startTimeTview.setText(time);
                    scheduleBean.startTime = startDateTview.getText() + " " + time
                            + ":00";
                    break;
                case R.id.endTimeTview:
                    endTimeTview.setText(time);
                    scheduleBean.endTime = endDateTview.getText() + " " + time
                            + ":00";
                    break;

                default:
                    break;
            }
        }
    };

    /**
     * viewID is assigned after show() returns, which is still before the user's pick triggers the
     * callback.
     */
    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.startDateTview:
                this.datePickerDialog.setVibrate(true);
                this.datePickerDialog.setCloseOnSingleTapDay(false);
                this.datePickerDialog.show(getSupportFragmentManager(),
                        "datePickerDialog");
                viewID = R.id.startDateTview;
                break;
            case R.id.startTimeTview:
                this.timePickerDialog.setVibrate(true);
                this.timePickerDialog.setCloseOnSingleTapMinute(false);
                this.timePickerDialog.show(getSupportFragmentManager(),
                        "timePickerDialog");
                viewID = R.id.startTimeTview;
                break;
            case R.id.endDateTview:
                this.datePickerDialog.setVibrate(true);
                this.datePickerDialog.setCloseOnSingleTapDay(false);
                this.datePickerDialog.show(getSupportFragmentManager(),
                        "datePickerDialog");
                viewID = R.id.endDateTview;
                break;
            case R.id.endTimeTview:
                this.timePickerDialog.setVibrate(true);
                this.timePickerDialog.setCloseOnSingleTapMinute(false);
                this.timePickerDialog.show(getSupportFragmentManager(),
                        "timePickerDialog");
                viewID = R.id.endTimeTview;
                break;
            case R.id.repeatDateTview:
                this.datePickerDialog.setVibrate(true);
                this.datePickerDialog.setCloseOnSingleTapDay(false);
                this.datePickerDialog.show(getSupportFragmentManager(),
                        "datePickerDialog");
                viewID = R.id.repeatDateTview;
                break;

            case R.id.cancel_btn:
                finish();
                break;
            // The dialog asks whether the current user should also get this schedule: the negative
            // button calls save(0), and the positive button calls save(1), which adds the user's
            // uid to leaders.
            case R.id.save_btn:
                new AlertDialog(this).builder().setTitle("提示")
                        .setMsg("是否将本条日程同时添加至自己的日程中?").setCancelable(false)
                        .setNegativeButton("否", new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                save(0);
                            }
                        }).setPositiveButton("是", new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        save(1);

                    }
                }).show();
                break;
            default:
                break;
        }

    }

    /**
     * The popup and its views are created on the first long press and reused after that.
     */
    private PopupWindow addressPopup = null;
    private ListView addressListView = null;
    private LinearLayout addressLayout = null;
    private HistoryAddressAdapter addressAdapter = null;
    private HistoryAddressBean historyAddressBean = null;

    /**
     * Each long press fetches the address history again. The popup is shown at once, and its list
     * is filled when the response arrives; an empty result leaves whatever adapter was set before.
     */
    private void initPopup(View v) {
        if (this.addressPopup == null) {
            View view = ((LayoutInflater) getApplicationContext().getSystemService(LAYOUT_INFLATER_SERVICE)).inflate(R.layout.address_select, null);

            this.addressListView = (ListView) view.findViewById(R.id.addressListView);
            this.addressLayout = (LinearLayout) view
                    .findViewById(R.id.addressLayout);

            this.addressPopup = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        }
        HistoryAddressRequest request = new HistoryAddressRequest(this);
        request.uid = cache.getUid(this);
        request.token = cache.getToken(this);
        request.setHttpCmdBack(new BaseRequest.HttpCmdBack() {
            @Override
            public void onSuccess(Header[] headers, JSONObject json) {
                ScheduleAddForLeaderActivity.this.historyAddressBean = ScheduleAddForLeaderActivity.this.gson.fromJson(json.toString(), HistoryAddressBean.class);
                // The response's list must be non-null for this check.
                if (historyAddressBean != null && historyAddressBean.list.size() > 0) {
                    addressAdapter = new HistoryAddressAdapter(ScheduleAddForLeaderActivity.this, historyAddressBean);
                    addressListView.setAdapter(addressAdapter);
                    addressListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                            // Setting the text fires the site watcher, which copies the address
                            // into scheduleBean.site.
                            siteTview.setText(historyAddressBean.list.get(position));
                            addressPopup.dismiss();
                        }
                    });
                }
            }

            @Override
            public void onFailure(Header[] headers, byte[] responseBody, Throwable error) {
                Loger.e("", "onFailure");
            }
        });
        request.startRequest();

        // A background drawable is set so that touches outside the PopupWindow dismiss it.
        this.addressPopup.setBackgroundDrawable(new BitmapDrawable());
        this.addressPopup.setFocusable(true);
        this.addressPopup.setOutsideTouchable(true);
        this.addressPopup.update();
        // Centred in the window and moved down by the anchor view's height.
        this.addressPopup.showAtLocation(v, Gravity.CENTER, 0, v.getHeight());
    }
}

/*
 * Builds and submits a leader-schedule form. The user's choices (title, time span, unit and
 * work-mode tags, site, leaders, visibility, reminder, repeat, notes, dress, rank) are written
 * into one ScheduleBean, which save() posts with ScheduleAddRequest. onCreateView runs initView,
 * initEvent and initData in that order, and setDateTime must be called before it for initData to
 * seed the start and end times. Most rows open another activity whose answer returns through
 * onActivityResult by request code, while times and the repeat end date come from lazily built
 * bottom PopupWindows with wheel pickers. The time popup, its preset buttons and its scroll
 * listener share chooseDate, flag_time and choose_time_gap, and save() parses the displayed start
 * and end texts back into the bean.
 */
package com.sysazo.schedule.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.byl.datepicker.wheelview.OnWheelScrollListener;
import com.byl.datepicker.wheelview.WheelView;
import com.byl.datepicker.wheelview.adapter.AbstractWheelTextAdapter;
import com.byl.datepicker.wheelview.adapter.DateWheelAdapter;
import com.byl.datepicker.wheelview.adapter.NumericWheelAdapter;
import com.byl.datepicker.wheelview.adapter.SecNumericWheelAdapter;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.sysazo.bjcourt.util.ScreenUtil;
import com.sysazo.bjcourt1.R;
import com.sysazo.schedule.BaseRequest;
import com.sysazo.schedule.activity.DressListActivity;
import com.sysazo.schedule.activity.ScheduleAddNotesActivity;
import com.sysazo.schedule.activity.ScheduleLevelActivity;
import com.sysazo.schedule.activity.ScheduleNewAddActivity;
import com.sysazo.schedule.activity.ScheduleRepeatActivity;
import com.sysazo.schedule.activity.ScheduleSelectLeaderActivity;
import com.sysazo.schedule.activity.ScheduleWhoSeeActivity;
import com.sysazo.schedule.adapter.GridViewClientAdapter;
import com.sysazo.schedule.adapter.HistoryAddressAdapter;
import com.sysazo.schedule.bean.HistoryAddressBean;
import com.sysazo.schedule.bean.IntentForResultDictBean;
import com.sysazo.schedule.bean.NoteBean;
import com.sysazo.schedule.bean.ScheduleBean;
import com.sysazo.schedule.bean.ScheduleDictBean;
import com.sysazo.schedule.bean.ScheduleDictBean.ScheduleDictItem;
import com.sysazo.schedule.bean.ScheduleRemindBean;
import com.sysazo.schedule.bean.SubscirbeBean;
import com.sysazo.schedule.remind.RemindCommon;
import com.sysazo.schedule.request.HistoryAddressRequest;
import com.sysazo.schedule.request.ScheduleAddRequest;
import com.sysazo.schedule.util.Loger;
import com.sysazo.schedule.util.ScheduleHelper;
import com.sysazo.schedule.util.StringUtil;
import com.sysazo.schedule.view.NoScrollListView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.apache.http.Header;
import org.joda.time.LocalDate;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ScheduleLeaderFragment extends BaseFragment {
    /**
     * Wheel-selected moment as "yyyy-MM-dd HH:mm:ss", filled by scrollListener or initWidgetTime;
     * readers parse it with "yyyy-MM-dd HH:mm", and that parse ignores the trailing ":ss". Empty
     * means "use the current time".
     */
    public String chooseDate = "";
    public View view;
    public EditText titleView;
    public TextView inviteView;
    public TextView noteView;
    public ImageView siteSateView = null;
    public EditText siteView;
    public TextView rangeView;
    public LinearLayout ll_pop_bottom = null;
    public TextView remindView;
    public TextView repeatView;
    public TextView wearView;
    public TextView signView;
    public TextView startTimeView;
    public TextView endTimeView;
    public LinearLayout rangeLayout;
    public LinearLayout inviteLayout;
    public LinearLayout levelLayout;
    public LinearLayout noteLayout;
    public LinearLayout repeatLayout;
    public LinearLayout remindLayout;
    public LinearLayout moreLayout;
    public LinearLayout moreRootLayout;
    public LinearLayout wearLayout;
    public LinearLayout signLayout;
    public LinearLayout startTimeLayout;
    public LinearLayout endTimeLayout;
    public ToggleButton eventBtn;
    public ToggleButton allDayBtn;
    public NoScrollListView addressGridView;
    /**
     * Preset interval labels shown as buttons in the time popup; each label is matched by exact
     * string in the interval arithmetic, so renaming one here also needs the matching branches
     * changed. Index 1 is the initially highlighted preset.
     */
    public String[] times = {"半小时", "1小时", "2小时", "1天", "自定义"};
    /**
     * Display format for the start and end text views. save(), initWidgetTime and the get*DateTime
     * methods parse those texts back with this pattern, so anything written to the views must
     * follow it (or the date-only form used in all-day mode).
     */
    public SimpleDateFormat format = new SimpleDateFormat("yyyy/MM/dd HH:mm");
    /**
     * Currently chosen preset label; it starts at index 1 of times to match the initial highlight,
     * and the submit handler resets it to that value after a custom pick.
     */
    public String choose_time_gap = "1小时";// 选择的时间间隔
    public WheelView min;
    public WheelView sec;
    public WheelView dateView;
    public DateWheelAdapter dateAdapter;
    public DateWheelAdapter dateAdapterRepeat;
    public String repeatChooseDate;
    public GridViewClientAdapter inviteAdapter;
    public HistoryAddressAdapter addressAdapter;
    public HistoryAddressBean historyAddressBean;
    public RadioGroup.LayoutParams params;
    public int rank = 0;
    public StringBuffer sb = new StringBuffer();
    public PopupWindow window = null;
    public PopupWindow repeatWindow = null;
    public WheelView year;
    public TextView tv_cancle = null;
    public TextView tv_submit = null;
    public Intent intent;
    // 日程等级
    public ArrayList<SubscirbeBean.ScheduleTypeBean> scheuleTags = new ArrayList<>();
    /**
     * Seeded by setDateTime as "yyyy-MM-dd HH:mm:ss" strings and parsed in initData; the all-day
     * toggle and scroll listener later overwrite them.
     */
    public String startDate = "";
    public String endDate = "";
    /**
     * Static, so the dictionary parsed in initData stays visible to any code referring to
     * ScheduleLeaderFragment.dictBean after this instance goes away.
     */
    public static ScheduleDictBean dictBean = null;
    /**
     * Visibility-range people returned by request 12; sent back to ScheduleWhoSeeActivity so it
     * reopens with the previous selection.
     */
    ArrayList<ScheduleBean.PersonItem> personItems;
    /**
     * The single bean that every handler writes into and save() serialises as the request body.
     */
    private ScheduleBean scheduleBean = null;

    private ScreenUtil screenUtil = null;

    private ScheduleDictBean scheduleDictBean = null;

    private TextView tvUnit;
    private TextView tvWork;
    private TextView inviteMarkView;

    private NoteBean noteBean;

    /**
     * The bean is created here, before any view exists, so setScheduleSubType can write into it
     * before onCreateView runs.
     */
    public ScheduleLeaderFragment() {
        super();
        scheduleBean = new ScheduleBean();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = LinearLayout.inflate(getActivity(), R.layout.schedule_work_fragment, null);
        screenUtil = new ScreenUtil(getActivity());
        // Fixed type and an empty invitee list are set before initData so later handlers can add
        // to the list without a null check.
        scheduleBean.scheduleType = 1;
        scheduleBean.invitees = new ArrayList<>();
        mContext = getActivity();
        // Order matters: initEvent attaches listeners to views found by initView, and initData
        // fills those views and may trigger nothing that needs more setup.
        initView();
        initEvent();
        initData();
        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();

    }

    @Override
    protected void initView() {
        titleView = (EditText) rootView.findViewById(R.id.title_eview);
        siteView = (EditText) rootView.findViewById(R.id.site_eview);
        siteSateView = (ImageView) rootView.findViewById(R.id.site_icon_imgview);
        tvUnit = (TextView) rootView.findViewById(R.id.tv_unit);
        tvWork = (TextView) rootView.findViewById(R.id.tv_work);
        // Opens a bottom wheel popup for choosing the unit tag (dwTag) from dwTypeList. The popup
        // and its wheel live in this listener's own fields, so they are built once and reused.
        tvUnit.setOnClickListener(new OnClickListener() {
            private PopupWindow pwMode;
            private WheelView wheelMode;

            @Override
            public void onClick(View v) {
                // getCurrentFocus() returns null when nothing has focus, and the resulting
                // exception is caught and logged so the popup still opens.
                try {
                    InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(
                            Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), 0);
                } catch (Exception e) {
                    Loger.e("InputMethodManager", e.getMessage() + "");
                }
                // The dictionary is re-parsed from cache on every click, so the popup always
                // reflects the latest cached list. If parsing fails or the cache is empty,
                // scheduleDictBean stays as before and, when null, nothing is shown.
                String scheduleInitJson = cache.getScheduleInit(getActivity());
                try {
                    scheduleDictBean = gson.fromJson(scheduleInitJson, ScheduleDictBean.class);
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                }
                if (scheduleDictBean != null) {
                    // The popup is built only on the first click; later clicks reuse it and only
                    // reposition the wheel below.
                    if (pwMode == null) {
                        View view = LinearLayout.inflate(getActivity(),
                                R.layout.mode_popwindow, null);
                        view.findViewById(R.id.tv_submit).setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                pwMode.dismiss();
                                // The wheel index selects the item in dwTypeList, and its value
                                // becomes the bean's dwTag.
                                ScheduleDictItem scheduleDictItem = scheduleDictBean.dwTypeList
                                        .get(wheelMode.getCurrentItem());
                                scheduleBean.dwTag = scheduleDictItem.value;
                                // An item with isSelect == 1 acts as the "nothing chosen" entry,
                                // so the label returns to the prompt text and grey color; any
                                // other item shows its mark in yellow.
                                if (scheduleDictItem.isSelect != 1) {
                                    tvUnit.setText(scheduleDictItem.mark);
                                    tvUnit.setTextColor(getResources().getColor(R.color.yellow));
                                } else {
                                    tvUnit.setText(R.string.sel_unit);
                                    tvUnit.setTextColor(getResources().getColor(R.color.schedule_fragment_text_color));
                                }
                            }
                        });
                        view.findViewById(R.id.tv_cancle).setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                pwMode.dismiss();
                            }
                        });
                        wheelMode = (WheelView) view.findViewById(R.id.wheel_mode);

                        // The adapter reads scheduleDictBean at call time, so a re-parse on a
                        // later click changes the items the wheel draws without building a new
                        // adapter.
                        wheelMode.setViewAdapter(new AbstractWheelTextAdapter(getActivity()) {
                            @Override
                            public int getItemsCount() {
                                return scheduleDictBean.dwTypeList.size();
                            }

                            @Override
                            protected CharSequence getItemText(int index) {
                                return scheduleDictBean.dwTypeList.get(index).mark;
                            }

                            @Override
                            public View getItem(int index, View convertView, ViewGroup parent) {
                                View view = super.getItem(index, convertView, parent);
                                TextView textView = getTextView(view, itemTextResourceId);
                                textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
                                // Guards against screenUtil not yet being set so each row still
                                // gets its 5 dp vertical padding.
                                if (screenUtil == null)
                                    screenUtil = new ScreenUtil(getActivity());
                                textView.setPadding(0, screenUtil.dpTopx(5), 0, screenUtil.dpTopx(5));
                                textView.setTextColor(Color.BLACK);
                                return view;
                            }
                        });
                        pwMode = new PopupWindow(view, LayoutParams.MATCH_PARENT,
                                LayoutParams.WRAP_CONTENT);
                        pwMode.setFocusable(true);
                        // Giving the popup a transparent background drawable, together with
                        // setFocusable, lets it be dismissed by touching outside or pressing back.
                        ColorDrawable dw = new ColorDrawable(0x00);
                        pwMode.setBackgroundDrawable(dw);
                        pwMode.setAnimationStyle(R.style.mypopwindow_anim_style);
                    }
                    // Moves the wheel to the item whose value equals the current dwTag; if none
                    // matches, the wheel keeps its last position.
                    for (int i = 0; i < scheduleDictBean.dwTypeList.size(); i++) {
                        ScheduleDictBean.ScheduleDictItem item = scheduleDictBean.dwTypeList.get(i);
                        if (item.value.equals(scheduleBean.dwTag)) {
                            wheelMode.setCurrentItem(i);
                        }
                    }
                    pwMode.showAtLocation((View) rootView.findViewById(R.id.main), Gravity.BOTTOM, 0, 0);
                }
            }
        });
        // Same flow as the unit popup, but it reads msTypeList and writes zbfTag, with its own
        // lazily built popup and wheel.
        tvWork.setOnClickListener(new OnClickListener() {
            private PopupWindow workMode;
            private WheelView wheelMode;

            @Override
            public void onClick(View v) {
                try {
                    InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(
                            Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), 0);
                } catch (Exception e) {
                    Loger.e("InputMethodManager", e.getMessage() + "");
                }
                String scheduleInitJson = cache.getScheduleInit(getActivity());
                try {
                    scheduleDictBean = gson.fromJson(scheduleInitJson, ScheduleDictBean.class);
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                }
                if (scheduleDictBean != null) {
                    if (workMode == null) {
                        View view = LinearLayout.inflate(getActivity(),
                                R.layout.mode_popwindow, null);
                        view.findViewById(R.id.tv_submit).setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                workMode.dismiss();
                                ScheduleDictItem scheduleDictItem = scheduleDictBean.msTypeList
                                        .get(wheelMode.getCurrentItem());
                                scheduleBean.zbfTag = scheduleDictItem.value;
                                if (scheduleDictItem.isSelect != 1) {
                                    tvWork.setText(scheduleDictItem.mark);
                                    tvWork.setTextColor(getResources().getColor(R.color.yellow));

                                } else {
                                    tvWork.setText(R.string.sel_work_mode);
                                    tvWork.setTextColor(getResources().getColor(R.color.schedule_fragment_text_color));
                                }
                            }
                        });
                        view.findViewById(R.id.tv_cancle).setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                workMode.dismiss();
                            }
                        });
                        wheelMode = (WheelView) view.findViewById(R.id.wheel_mode);

                        wheelMode.setViewAdapter(new AbstractWheelTextAdapter(getActivity()) {
                            @Override
                            public int getItemsCount() {
                                return scheduleDictBean.msTypeList.size();
                            }

                            @Override
                            protected CharSequence getItemText(int index) {
                                return scheduleDictBean.msTypeList.get(index).mark;
                            }

                            @Override
                            public View getItem(int index, View convertView, ViewGroup parent) {
                                View view = super.getItem(index, convertView, parent);
                                TextView textView = getTextView(view, itemTextResourceId);
                                textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
                                if (screenUtil == null)
                                    screenUtil = new ScreenUtil(getActivity());
                                textView.setPadding(0, screenUtil.dpTopx(5), 0, screenUtil.dpTopx(5));
                                textView.setTextColor(Color.BLACK);
                                return view;
                            }
                        });
                        workMode = new PopupWindow(view, LayoutParams.MATCH_PARENT,
                                LayoutParams.WRAP_CONTENT);
                        workMode.setFocusable(true);
                        ColorDrawable dw = new ColorDrawable(0x00);
                        workMode.setBackgroundDrawable(dw);
                        workMode.setAnimationStyle(R.style.mypopwindow_anim_style);
                    }
                    for (int i = 0; i < scheduleDictBean.msTypeList.size(); i++) {
                        ScheduleDictItem item = scheduleDictBean.msTypeList.get(i);
                        if (item.value.equals(scheduleBean.zbfTag)) {
                            wheelMode.setCurrentItem(i);
                        }
                    }
                    workMode.showAtLocation((View) rootView.findViewById(R.id.main), Gravity.BOTTOM, 0, 0);
                }
            }
        });
        titleView.setHint("领导日程");
        titleView.setHintTextColor(Color.GRAY);
        // Touching the title clears the hint so the default title text is not mistaken for typed
        // text; returning false lets normal touch handling continue.
        titleView.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                titleView.setHint("");
                return false;
            }
        });

        // The hint comes back only when focus leaves with no text, matching the default title
        // save() uses for an empty field.
        titleView.setOnFocusChangeListener(new OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus && TextUtils.isEmpty(titleView.getText().toString())) {
                    titleView.setHint("领导日程");
                }
            }
        });
        moreLayout = (LinearLayout) rootView.findViewById(R.id.more_layout);
        moreRootLayout = (LinearLayout) rootView.findViewById(R.id.more_root_layout);
        noteLayout = (LinearLayout) rootView.findViewById(R.id.note_layout);
        noteView = (TextView) rootView.findViewById(R.id.note_eview);
        rangeLayout = (LinearLayout) rootView.findViewById(R.id.range_layout);
        rangeView = (TextView) rootView.findViewById(R.id.range_eview);
        inviteLayout = (LinearLayout) rootView.findViewById(R.id.invite_layout);
        inviteView = (TextView) rootView.findViewById(R.id.invite_eview);
        inviteMarkView = (TextView) rootView.findViewById(R.id.invite_mark_view);
        levelLayout = (LinearLayout) rootView.findViewById(R.id.level_layout);
        eventBtn = (ToggleButton) rootView.findViewById(R.id.event_tbtn);
        wearLayout = (LinearLayout) rootView.findViewById(R.id.wear_layout);
        wearView = (TextView) rootView.findViewById(R.id.wears_eview);
        signLayout = (LinearLayout) rootView.findViewById(R.id.sign_layout);
        signView = (TextView) rootView.findViewById(R.id.sign_tview);
        allDayBtn = (ToggleButton) rootView.findViewById(R.id.allday_tbtn);
        startTimeLayout = (LinearLayout) rootView.findViewById(R.id.start_time_layout);
        endTimeLayout = (LinearLayout) rootView.findViewById(R.id.end_time_layout);
        startTimeView = (TextView) rootView.findViewById(R.id.start_time_tview);
        startTimeView.setOnClickListener(this);
        endTimeView = (TextView) rootView.findViewById(R.id.end_time_tview);
        remindLayout = (LinearLayout) rootView.findViewById(R.id.remind_layout);
        remindView = (TextView) rootView.findViewById(R.id.remind_tview);
        repeatLayout = (LinearLayout) rootView.findViewById(R.id.repeat_layput);
        repeatView = (TextView) rootView.findViewById(R.id.repeat_tview);
        addressGridView = (NoScrollListView) rootView.findViewById(R.id.address_gridView);
        rootView.findViewById(R.id.event_root_layout);
        rootView.findViewById(R.id.allday_root_layout);
    }

    /**
     * Uids of the leaders chosen in request 8; handed to ScheduleSelectLeaderActivity to preselect
     * them and exposed through getUidDatas.
     */
    private ArrayList<Integer> uidDatas;

    @Override
    protected void initData() {
        // Runs after initView and initEvent; it fills the form with defaults from cached
        // dictionaries and from startDate/endDate.
        uidDatas = new ArrayList<>();
        inviteMarkView.setText("为谁添加");
        Drawable drawable = getResources().getDrawable(R.drawable.invite_new_icon);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        inviteMarkView.setCompoundDrawables(drawable, null, null, null);
        initAddress();
        // When tags exist, the first tag becomes the schedule's only label and its name is shown.
        if (scheuleTags != null && scheuleTags.size() > 0) {

            scheduleBean.scheduleLabels.clear();
            scheduleBean.scheduleLabels.add(scheuleTags.get(0).scheduleSubType);
            signView.setText(scheuleTags.get(0).itemName);
        }

        // Marks only the first tag as selected so ScheduleLevelActivity opens with the same
        // selection that was just applied to the bean.
        for (int i = 0; i < scheuleTags.size(); i++) {
            SubscirbeBean.ScheduleTypeBean typeBean = scheuleTags.get(i);
            if (i == 0) {
                typeBean.isSelected = 1;
                scheuleTags.set(i, typeBean);
            } else {
                typeBean.isSelected = 0;
                scheuleTags.set(i, typeBean);
            }
        }
        String json = cache.getScheduleBaseData(getActivity());
        // Base dictionary from cache, used only to choose the initial range, reminder and repeat
        // values below; if it parses to null, those rows keep their layout defaults.
        dictBean = gson.fromJson(json, ScheduleDictBean.class);
        if (dictBean != null) {
            if (dictBean.rangTypeList != null) {
                // The loop breaks on its first pass, so the first visibility range is taken
                // whatever its isSelect flag.
                for (ScheduleDictItem item : dictBean.rangTypeList) {
                    rangeView.setText(item.mark);
                    scheduleBean.vrangeType = item.id;
                    break;
                }
            }
        }
        if (dictBean != null) {
            if (dictBean.remindTypeList != null) {
                for (ScheduleDictItem item : dictBean.remindTypeList) {
                    if (item.isSelect == 1) {
                        // The reminder default is the first item flagged isSelect == 1; the
                        // displayed mark has "不提醒" replaced by "无", while the bean stores the
                        // item's value.
                        remindView.setText(item.mark.replace("不提醒", "无"));
                        scheduleBean.alertBeforeStart = item.value;
                        break;
                    }
                }
            }
            if (dictBean.repeatTypeList != null) {
                for (ScheduleDictItem item : dictBean.repeatTypeList) {
                    if (item.isSelect == 1) {
                        repeatView.setText(item.mark);
                        // The repeat row shows the flagged item's mark, but the bean gets the
                        // fixed cycleType "-1" rather than the item's value.
                        scheduleBean.cycleType = "-1";
                        break;
                    }
                }
            }
        }

        // If setDateTime was not called, startDate is empty, parsing throws, the empty catch
        // leaves the time views and bean times unset, and save() will later ask the user to set a
        // time.
        try {
            SimpleDateFormat simpleDateFormat1 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            SimpleDateFormat simpleDateFormat2 = new SimpleDateFormat("yyyy/MM/dd  HH:mm");
            Date startLocalDate = simpleDateFormat1.parse(startDate);
            Date endLocalDate = simpleDateFormat1.parse(endDate);
            startTimeView.setText(simpleDateFormat2.format(startLocalDate));
            endTimeView.setText(simpleDateFormat2.format(endLocalDate));
            scheduleBean.startTime = startDate;
            scheduleBean.endTime = endDate;
        } catch (Exception e) {
        }
    }

    public void initEvent() {
        // 额外信息
        noteLayout.setOnClickListener(this);
        startTimeLayout.setOnClickListener(this);
        endTimeLayout.setOnClickListener(this);
        moreLayout.setOnClickListener(this);
        remindLayout.setOnClickListener(this);
        siteSateView.setOnClickListener(this);
        rangeLayout.setOnClickListener(this);
        repeatLayout.setOnClickListener(this);
        inviteLayout.setOnClickListener(this);
        remindLayout.setOnClickListener(this);
        siteSateView.setOnClickListener(this);
        siteView.setOnClickListener(this);
        levelLayout.setOnClickListener(this);
        signLayout.setOnClickListener(this);
        wearLayout.setOnClickListener(this);

        // Typing in the site field hides the history list and flips the arrow back down, so the
        // list never covers freshly typed text.
        siteView.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (addressGridView.getVisibility() == View.VISIBLE) {
                    addressGridView.setVisibility(View.GONE);
                    siteSateView.setImageDrawable(getResources().getDrawable(
                            R.drawable.down_icon));
                }

            }
        });
        // 事件
        eventBtn.setOnCheckedChangeListener(new OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Stored as 1/0 because the bean carries it as an int flag.
                scheduleBean.isEvent = isChecked ? 1 : 0;

            }
        });
        // 全天
        allDayBtn.setOnCheckedChangeListener(new OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The flag is written first so that any later save() or popup sees the new mode
                // even if the date reformatting below fails.
                scheduleBean.isWholeDay = isChecked ? 1 : 0;
                if (isChecked) {
                    try {
                        SimpleDateFormat simpleDateFormat1 = new SimpleDateFormat("yyyy-MM-dd");
                        SimpleDateFormat simpleDateFormat2 = new SimpleDateFormat("yyyy/MM/dd");
                        // Parsing "yyyy-MM-dd HH:mm:ss" with "yyyy-MM-dd" reads only the leading
                        // date and ignores the rest, so a time ending " 09:30:00" becomes midnight
                        // of the same day.
                        Date startLocalDate = simpleDateFormat1.parse(scheduleBean.startTime);
                        Date endLocalDate = simpleDateFormat1.parse(scheduleBean.endTime);
                        startTimeView.setText(simpleDateFormat2.format(startLocalDate));
                        endTimeView.setText(simpleDateFormat2.format(endLocalDate));
                        // Start becomes the date plus the time string from cache.getWholeTime, and
                        // end becomes the date plus " 23:59:59"; startDate and endDate are kept
                        // equal to the bean so the two stay in step.
                        scheduleBean.startTime = simpleDateFormat1.format(startLocalDate)
                                + " " + cache.getWholeTime(getActivity());
                        scheduleBean.endTime = simpleDateFormat1.format(endLocalDate)
                                + " " + "23:59:59";
                        startDate = scheduleBean.startTime;
                        endDate = scheduleBean.endTime;
                        Loger.e("allDayBtn-open", scheduleBean.startTime + "   " + scheduleBean.endTime);
                    } catch (Exception e) {
                    }
                } else {
                    // Turning all-day off reparses the full timestamps and shows them with hours
                    // and minutes again; the bean values are not changed here, so the all-day
                    // start and end times carry over.
                    try {
                        SimpleDateFormat simpleDateFormat1 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                        SimpleDateFormat simpleDateFormat2 = new SimpleDateFormat("yyyy/MM/dd HH:mm");
                        Date startLocalDate = simpleDateFormat1.parse(scheduleBean.startTime);
                        Date
                                endLocalDate = simpleDateFormat1.parse(scheduleBean.endTime);
                        startTimeView.setText(simpleDateFormat2.format(startLocalDate));
                        endTimeView.setText(simpleDateFormat2.format(endLocalDate));
                        startDate = scheduleBean.startTime;
                        endDate = scheduleBean.endTime;
                        Loger.e("allDayBtn-close", scheduleBean.startTime + "   " + scheduleBean.endTime);
                    } catch (Exception e) {
                    }
                }
            }
        });
        // 等级
        rootView.findViewById(R.id.level_0_img).setOnClickListener(this);
        // Each of the four rank images is routed to onClick, which highlights it and sets the
        // rank.
        rootView.findViewById(R.id.level_1_img).setOnClickListener(this);
        rootView.findViewById(R.id.level_2_img).setOnClickListener(this);
        rootView.findViewById(R.id.level_3_img).setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        // Central click dispatcher for views registered with this fragment, including the time
        // popup's submit and cancel buttons created in getDataPick.
        if (v.getId() == R.id.iv_title_left) {
            getActivity().finish();
        } else if (v.getId() == R.id.tv_submit) {
            // Confirms the time popup. The base moment is chooseDate, or now when it is empty, and
            // the chosen preset interval is added to get the end.
            try {
                Calendar ca = Calendar.getInstance();
                if (StringUtil.isEmpty(chooseDate)) {
                    ca.setTime(new Date());// 用当前日期初始化
                } else {
                    ca.setTime(new SimpleDateFormat("yyyy-MM-dd HH:mm").parse(chooseDate));
                }
                // With a base of 09:40, "半小时" adds 1800 seconds giving 10:10, "1小时" gives 10:40,
                // and "1天" keeps 09:40 on the next calendar day.
                if (choose_time_gap.equals("半小时"))
                    ca.add(Calendar.SECOND, 60 * 30);// 半小時
                else if (choose_time_gap.equals("1小时"))
                    ca.add(Calendar.HOUR, 1);// 一小時
                else if (choose_time_gap.equals("2小时"))
                    ca.add(Calendar.HOUR, 2);// 两小時
                else if (choose_time_gap.equals("1天"))
                    ca.add(Calendar.DATE, 1);// 一天
                else if (choose_time_gap.equals("2天")) {
                    ca.add(Calendar.DATE, 2);// 两天
                } else if (choose_time_gap.equals("自定义")) {
                    // For the custom preset, only the end is set, to the base moment without any
                    // interval. The preset row is reset to index 1 and the method returns early,
                    // leaving startTime untouched.
                    scheduleBean.endTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(ca
                            .getTime());
                    endTimeView.setText(format.format(ca.getTime()));
                    choose_time_gap = "1小时";
                    for (int i = 0; i < ll_pop_bottom.getChildCount(); i++) {
                        if (i == 1) {
                            ((TextView) ll_pop_bottom.getChildAt(i))
                                    .setBackgroundResource(R.drawable.bg_corners_red);
                            ((TextView) ll_pop_bottom.getChildAt(i)).setTextColor(Color.WHITE);
                        } else {
                            ((TextView) ll_pop_bottom.getChildAt(i)).setTextColor(Color
                                    .parseColor("#5c5c5c"));
                            ((TextView) ll_pop_bottom.getChildAt(i)).setBackgroundColor(Color.WHITE);
                        }
                    }
                    window.dismiss();
                    return;
                }
                Date lastMonth = ca.getTime(); // 结果
                // When editing the start, start becomes the base moment and end becomes base plus
                // interval. When editing the end, only end changes, to the wheel moment, and the
                // interval is not applied.
                if (flag_time.equals(ScheduleNewAddActivity.START_TIME)) {
                    if (StringUtil.isEmpty(chooseDate))
                        scheduleBean.startTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
                                .format(new Date());
                    else
                        scheduleBean.startTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
                                .format(new SimpleDateFormat("yyyy-MM-dd HH:mm")
                                        .parse(chooseDate));
                    scheduleBean.endTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(lastMonth);
                } else {
                    if (StringUtil.isEmpty(chooseDate))
                        scheduleBean.endTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
                    else
                        scheduleBean.endTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(
                                new SimpleDateFormat("yyyy-MM-dd HH:mm")
                                        .parse(chooseDate));
                }
                // All-day mode keeps only the first 10 characters (the "yyyy-MM-dd" part) and pins
                // start to 00:00:00 and end to 23:59:59; the views then show dates without times.
                if (scheduleBean.isWholeDay == 1) {
                    scheduleBean.startTime = scheduleBean.startTime.substring(0, 10)
                            + " 00:00:00";
                    scheduleBean.endTime = scheduleBean.endTime.substring(0, 10) + " 23:59:59";
                    startTimeView.setText(new SimpleDateFormat("yyyy/MM/dd").format(new SimpleDateFormat("yyyy-MM-dd").parse(scheduleBean.startTime)));
                    endTimeView.setText(new SimpleDateFormat("yyyy/MM/dd").format(new SimpleDateFormat("yyyy-MM-dd").parse(scheduleBean.endTime)));
                } else {
                    // Outside all-day mode, the views are refreshed the same way the bean was
                    // updated: both views when editing the start, and only the end view otherwise.
                    if (flag_time.equals(ScheduleNewAddActivity.START_TIME)) {
                        startTimeView.setText(StringUtil.isEmpty(chooseDate) ? format
                                .format(new Date())
                                : format.format(new SimpleDateFormat("yyyy-MM-dd HH:mm")
                                .parse(chooseDate)));
                        endTimeView.setText(format.format(lastMonth));
                    } else {
                        endTimeView.setText(StringUtil.isEmpty(chooseDate) ? format
                                .format(new Date())
                                : format.format(new SimpleDateFormat("yyyy-MM-dd HH:mm")
                                .parse(chooseDate)));
                    }
                }
            } catch (ParseException e) {
                e.printStackTrace();
            }
            window.dismiss();
        } else if (v.getId() == R.id.tv_cancle) {
            window.dismiss();
        } else if (v.getId() == R.id.more_layout) {
            // Toggles the extra-fields section and swaps the arrow icon to match its new state.
            if (moreRootLayout.getVisibility() == View.VISIBLE) {
                moreRootLayout.setVisibility(View.GONE);
                Drawable drawable = getResources().getDrawable(R.drawable.down_icon);
                ((ImageView) rootView.findViewById(R.id.more_icon_imgview)).setImageDrawable(drawable);
            } else {
                Drawable drawable = getResources().getDrawable(R.drawable.up_icon);
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                ((ImageView) rootView.findViewById(R.id.more_icon_imgview)).setImageDrawable(drawable);
                moreRootLayout.setVisibility(View.VISIBLE);
            }
        } else if (v.getId() == R.id.remind_layout) {
            // The reminder and repeat pickers share ScheduleRepeatActivity; the isRemind extra
            // selects the mode, and results come back as request 11 (reminder) or 10 (repeat).
            intent = new Intent(mContext, ScheduleRepeatActivity.class);
            intent.putExtra("isRemind", true);
            getActivity().startActivityForResult(intent, 11);
        } else if (v.getId() == R.id.repeat_layput) {
            // If the repeat dictionary has not loaded yet, the user is told about the delay and
            // the host activity re-requests the initial data instead of opening the picker.
            if (IntentForResultDictBean.dictBean.repeatTypeList == null) {
                Toast.makeText(getActivity(), R.string.net_delay, Toast.LENGTH_SHORT).show();
                ((ScheduleNewAddActivity) getActivity()).getInitRequest();
            } else {
                intent = new Intent(mContext, ScheduleRepeatActivity.class);
                intent.putExtra("isRemind", false);
                getActivity().startActivityForResult(intent, 10);
            }
        } else if (v.getId() == R.id.tv_address) {
            addressGridView.setVisibility(View.VISIBLE);
        } else if (v.getId() == R.id.range_layout) {// 可见范围
            // Passes the current range type, group ids and people so the range picker opens with
            // the existing selection; its answer returns as request 12.
            intent = new Intent(mContext, ScheduleWhoSeeActivity.class);
            intent.putExtra("rangTypeList", IntentForResultDictBean.dictBean.rangTypeList);
            intent.putExtra("vrangeType", scheduleBean.vrangeType);
            intent.putExtra("groupIDS", (ArrayList) scheduleBean.groupIDS);
            intent.putExtra("personItems", personItems);
            startActivityForResult(intent, 12);
        } else if (v.getId() == R.id.tv_choose_repeat_time) {
            showPopwindowRepeat();
        } else if (v.getId() == R.id.invite_layout) {//谁的日程
            // Opens the leader picker with the uids already chosen; the answer returns as request
            // 8.
            Intent intent = new Intent();
            intent.putExtra("uiddatas", uidDatas);
            intent.setClass(getActivity(),
                    ScheduleSelectLeaderActivity.class);

            startActivityForResult(intent, 8);
        } else if (R.id.site_icon_imgview == v.getId()
                || R.id.site_eview == v.getId()) {
            // The history list is filled lazily on first use: from cache when something is stored,
            // otherwise by a network request whose callback fills the list later.
            if (addressGridView.getAdapter() == null || addressGridView.getAdapter().getCount() == 0) {
                if (cache.getHistoryAddress(getActivity()) == null || cache.getHistoryAddress(getActivity()).isEmpty()) {
                    getAddressRequest();
                } else {
                    initAddress();
                }
            }

            // Each tap flips the list between shown and hidden and keeps the arrow icon in step
            // with that state.
            if (addressGridView.getVisibility() == View.VISIBLE) {
                addressGridView.setVisibility(View.GONE);
                siteSateView.setImageDrawable(getResources().getDrawable(
                        R.drawable.down_icon));
            } else {
                addressGridView.setVisibility(View.VISIBLE);
                siteSateView.setImageDrawable(getResources().getDrawable(
                        R.drawable.up_icon));
            }
        } else if (v.getId() == R.id.note_layout) {
            intent = new Intent();
            intent.putExtra("noteMsg", noteView.getText());
            // A NoteBean is created and kept on first use, so the note screen always receives a
            // non-null bean; the result returns as request 5.
            intent.putExtra("noteBean", noteBean == null ? noteBean = new NoteBean() : noteBean);
            intent.setClass(getActivity(),
                    ScheduleAddNotesActivity.class);

            getActivity().startActivityForResult(intent, 5);
        } else if (v.getId() == R.id.wear_layout) {
            Intent intent = new Intent();
            intent.setClass(getActivity(), DressListActivity.class);
            intent.putExtra("dressMsg", wearView.getText());
            getActivity().startActivityForResult(intent, 7);
        } else if (v.getId() == R.id.sign_layout) {// 标签
            // The tag picker receives scheuleTags with their isSelected flags so it opens with the
            // current selection.
            ScheduleLevelActivity.openActivityForResult(getActivity(), scheuleTags);
        } else if (v.getId() == R.id.start_time_layout
                || v.getId() == R.id.start_time_tview) {
            // flag_time tells showPopwindow, initWidgetTime and the submit handler whether the
            // start or the end is being edited.
            flag_time = ScheduleNewAddActivity.START_TIME;
            showPopwindow();
        } else if (v.getId() == R.id.end_time_layout) {
            flag_time = ScheduleNewAddActivity.END_TIME;
            showPopwindow();
        } else if (v.getId() == R.id.level_0_img) {
            // Image n shows highlight drawable n+1 and sets rank n, so level_0_img gives rank 0
            // with level_1_hover. clearLevelColor first resets all four, so only one stays
            // highlighted.
            clearLevelColor();
            ((ImageView) v).setImageResource(R.drawable.level_1_hover);
            scheduleBean.rank = 0;

        } else if (v.getId() == R.id.level_1_img) {
            clearLevelColor();
            ((ImageView) v).setImageResource(R.drawable.level_2_hover);
            scheduleBean.rank = 1;
        } else if (v.getId() == R.id.level_2_img) {
            clearLevelColor();
            ((ImageView) v).setImageResource(R.drawable.level_3_hover);
            scheduleBean.rank = 2;
        } else if (v.getId() == R.id.level_3_img) {
            clearLevelColor();
            ((ImageView) v).setImageResource(R.drawable.level_4_hover);
            scheduleBean.rank = 3;
        }

    }

    /**
     * Builds the time popup content: a cyclic date wheel, an hour wheel (0–23), a minute wheel and
     * a row of preset interval buttons. The views are stored in fields that the submit handler and
     * scroll listener read later.
     */
    public View getDataPick() {
        Calendar c = Calendar.getInstance();
        int curMin = c.get(Calendar.HOUR_OF_DAY);
        int curSec = c.get(Calendar.MINUTE);

        view = LinearLayout.inflate(getActivity(), R.layout.datetime_popwindow, null);
        ll_pop_bottom = (LinearLayout) view.findViewById(R.id.pop_time_bottom);
        tv_cancle = (TextView) view.findViewById(R.id.tv_cancle);
        tv_submit = (TextView) view.findViewById(R.id.tv_submit);
        tv_submit.setOnClickListener(this);
        tv_cancle.setOnClickListener(this);
        dateView = (WheelView) view.findViewById(R.id.date);
        dateAdapter = new DateWheelAdapter(getActivity(), 1, 12, "%d");
        dateAdapter.initDate();
        dateAdapter.setLabel("");
        dateView.setViewAdapter(dateAdapter);
        dateView.setCyclic(true);
        dateView.setVisibility(View.VISIBLE);
        dateView.addScrollingListener(scrollListener);
        // The date adapter is indexed by "yyyy-MM-dd" text, so the wheel starts on today's entry.
        dateView.setCurrentItem(dateAdapter.getIndex(LocalDate.now().toString("yyyy-MM-dd")));
        min = (WheelView) view.findViewById(R.id.min);
        NumericWheelAdapter numericWheelAdapter3 = new NumericWheelAdapter(getActivity(), 0, 23, "%d");
        numericWheelAdapter3.setLabel("时");
        min.setViewAdapter(numericWheelAdapter3);
        min.setCyclic(true);
        min.addScrollingListener(scrollListener);
        sec = (WheelView) view.findViewById(R.id.sec);
        // The minute wheel's current index is used directly as the minute value, both when it is
        // set here from the clock and when scrollListener reads it back.
        SecNumericWheelAdapter numericWheelAdapter4 = new SecNumericWheelAdapter(getActivity(), 1, 60, "%d");
        numericWheelAdapter4.setLabel("分");
        sec.setViewAdapter(numericWheelAdapter4);
        sec.setCyclic(true);
        sec.addScrollingListener(scrollListener);
        int rows = 5;
        dateView.setVisibleItems(rows);
        min.setVisibleItems(rows);
        sec.setVisibleItems(rows);
        // Both wheels start at the current clock time; showPopwindow then calls initWidgetTime to
        // move them to the displayed time when that text parses.
        min.setCurrentItem(curMin);
        sec.setCurrentItem(curSec);
        ll_pop_bottom.removeAllViews();
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        params.weight = 1;
        // Each preset button is added with equal weight so the row splits evenly; index 1 starts
        // highlighted to match choose_time_gap's initial value.
        for (int i = 0; i < times.length; i++) {
            TextView tv_time = new TextView(mContext);
            tv_time.setLayoutParams(params);
            tv_time.setPadding(com.sysazo.schedule.util.ScreenUtil.dpTopx(5), com.sysazo.schedule.util.ScreenUtil.dpTopx(5), com.sysazo.schedule.util.ScreenUtil.dpTopx(5), com.sysazo.schedule.util.ScreenUtil.dpTopx(5));
            tv_time.setText(times[i]);
            tv_time.setGravity(Gravity.CENTER);
            tv_time.setTextColor(Color.parseColor("#5c5c5c"));
            if (i == 1) {
                tv_time.setBackgroundResource(R.drawable.bg_corners_red);
                tv_time.setTextColor(Color.WHITE);
            }
            tv_time.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Un-highlights every preset before highlighting the tapped one, so exactly
                    // one preset looks selected.
                    for (int i = 0; i < ll_pop_bottom.getChildCount(); i++) {
                        ((TextView) ll_pop_bottom.getChildAt(i)).setTextColor(Color.parseColor("#5c5c5c"));
                        ((TextView) ll_pop_bottom.getChildAt(i)).setBackgroundColor(Color.WHITE);
                    }
                    tv_time.setBackgroundResource(R.drawable.bg_corners_red);
                    tv_time.setTextColor(Color.WHITE);
                    choose_time_gap = tv_time.getText().toString();
                    try {
                        Calendar ca = Calendar.getInstance();
                        if (StringUtil.isEmpty(chooseDate)) {
                            ca.setTime(new Date());// 用当前日期初始化
                        } else {
                            ca.setTime(new SimpleDateFormat("yyyy-MM-dd HH:mm").parse(chooseDate));
                        }
                        // Tapping a preset applies it at once, with the same arithmetic as the
                        // submit handler, so the start and end views update before the popup is
                        // confirmed.
                        if (choose_time_gap.equals("半小时"))
                            ca.add(Calendar.SECOND, 60 * 30);// 半小時
                        else if (choose_time_gap.equals("1小时"))
                            ca.add(Calendar.HOUR, 1);// 一小時
                        else if (choose_time_gap.equals("2小时"))
                            ca.add(Calendar.HOUR, 2);// 两小時
                        else if (choose_time_gap.equals("1天"))
                            ca.add(Calendar.DATE, 1);// 一天
                        else if (choose_time_gap.equals("2天")) {
                            ca.add(Calendar.DATE, 2);// 两天
                        } else if (choose_time_gap.equals("自定义")) {
                            // The custom preset sets start and end both to the base moment, with
                            // no interval, and leaves further adjustment to the wheels.
                            scheduleBean.startTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
                                    .format(ca.getTime());
                            scheduleBean.endTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(ca
                                    .getTime());
                            startTimeView.setText(format.format(ca.getTime()));
                            endTimeView.setText(format.format(ca.getTime()));
                            return;
                        }
                        Date lastMonth = ca.getTime(); // 结果

                        // Start becomes the base moment and end becomes the base plus the
                        // interval, regardless of flag_time, unlike the submit handler.
                        if (StringUtil.isEmpty(chooseDate))
                            scheduleBean.startTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
                                    .format(new Date());
                        else
                            scheduleBean.startTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
                                    .format(new SimpleDateFormat("yyyy-MM-dd HH:mm")
                                            .parse(chooseDate));
                        scheduleBean.endTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(lastMonth);

                        startTimeView.setText(StringUtil.isEmpty(chooseDate) ? format
                                .format(new Date())
                                : format.format(new SimpleDateFormat("yyyy-MM-dd HH:mm")
                                .parse(chooseDate)));
                        endTimeView.setText(format.format(lastMonth));
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                }
            });
            ll_pop_bottom.addView(tv_time);
        }
        return view;
    }

    // Rebuilds chooseDate from the date, hour and minute wheels once scrolling stops
    OnWheelScrollListener scrollListener = new OnWheelScrollListener() {

        @Override
        public void onScrollingStarted(WheelView wheel) {
        }

        // Rebuilds chooseDate from the three wheels with zero-padded hour and minute; date text D
        // with hour 9 and minute 5 gives "D 09:05:00", and hour 14 with minute 30 gives "D
        // 14:30:00".
        @Override
        public void onScrollingFinished(WheelView wheel) {
            chooseDate = dateAdapter.getItemText(dateView.getCurrentItem())
                    + (min.getCurrentItem() < 10 ? " 0" + min.getCurrentItem() : " "
                    + min.getCurrentItem())
                    + ":"
                    + (sec.getCurrentItem() * 1 < 10 ? "0" + sec.getCurrentItem()
                    * 1 : sec.getCurrentItem() * 1) + ":00";
            // endDate follows every wheel change, so the all-day toggle and later reads see the
            // last scrolled moment.
            endDate = chooseDate;
            Loger.e("onScrollingFinished", chooseDate);
        }
    };
    private String flag_time;
    public void showPopwindow() {
        try {
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(
                    Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), 0);
        } catch (Exception e) {
            Loger.e("InputMethodManager", e.getMessage() + "");
        }
        // The first call does nothing when the wheels do not exist yet. After getDataPick builds
        // them, the second call syncs them to the displayed start or end time.
        initWidgetTime();
        if (window == null) {
            window = new PopupWindow(getDataPick(),
                    LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            initWidgetTime();
            window.setFocusable(true);
            ColorDrawable dw = new ColorDrawable(0x00);
            window.setBackgroundDrawable(dw);
            window.setAnimationStyle(R.style.mypopwindow_anim_style);
        }

        // In all-day mode only the date wheel is shown. Otherwise the preset row appears only for
        // the start time, because presets define the end relative to the start.
        if (scheduleBean.isWholeDay == 1) {
            min.setVisibility(View.GONE);
            sec.setVisibility(View.GONE);
            ll_pop_bottom.setVisibility(View.GONE);
        } else {
            min.setVisibility(View.VISIBLE);
            sec.setVisibility(View.VISIBLE);
            if (flag_time.equals(ScheduleNewAddActivity.START_TIME)) {
                ll_pop_bottom.setVisibility(View.VISIBLE);
            } else {
                ll_pop_bottom.setVisibility(View.GONE);
            }
        }

        window.showAtLocation((View) rootView.findViewById(R.id.main),
                Gravity.BOTTOM, 0, 0);
    }

    private String widgetTime;

    /**
     * Reads the start or end text (chosen by flag_time), stores it in chooseDate, and moves the
     * date, hour and minute wheels to it. In all-day mode the text holds no time, parsing throws,
     * and the wheels keep their positions.
     */
    private void initWidgetTime() {
        if (dateView != null && dateAdapter != null) {
            try {
                if (flag_time.equals(ScheduleNewAddActivity.START_TIME)) {
                    widgetTime = startTimeView.getText().toString();
                } else {
                    widgetTime = endTimeView.getText().toString();
                }
                Date date = format.parse(widgetTime);
                chooseDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(date);
                String currentTime = new SimpleDateFormat("yyyy-MM-dd").format(date);
                dateView.setCurrentItem(dateAdapter.getIndex(currentTime));
                if (min != null)
                    min.setCurrentItem(date.getHours());
                if (sec != null)
                    sec.setCurrentItem(date.getMinutes() / 1);
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Fills the remaining bean fields from the views and cache, checks the bean, and posts it. On
     * success it schedules a local reminder and either uploads note attachments or closes the
     * activity.
     */
    public void save() {

        titleView = (EditText) rootView.findViewById(R.id.title_eview);
        // 防止没有输入内容直接发送
        if ("".equals(scheduleBean.title)) {
            scheduleBean.title = titleView.getHint().toString();
        }
        System.out.println("================>" + titleView);
        // The final title is the typed text, or the default leader-schedule title when the field
        // is empty.
        if (TextUtils.isEmpty(titleView.getText())) {
            scheduleBean.title = "领导日程";
        } else
            scheduleBean.title = titleView.getText() + "";
        scheduleBean.courtId = cache.getCourtId(mContext);
        scheduleBean.creatorUid = cache.getUid(mContext);
        scheduleBean.content = noteView.getText().toString().trim();
        // For a repeating schedule the cycle start is the date part of startTime; the "yyyy-MM-dd
        // HH:mm" parse ignores the trailing seconds.
        if ("1".equals(scheduleBean.iscycled)) {
            try {
                scheduleBean.cycleStartTime = new SimpleDateFormat("yyyy-MM-dd").format(new SimpleDateFormat("yyyy-MM-dd HH:mm").parse(scheduleBean.startTime));
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        scheduleBean.site = siteView.getText().toString();
        scheduleBean.creatorName = cache.getUname(mContext);
        scheduleBean.sourceName = cache.getUname(mContext);
        scheduleBean.ownerUid = cache.getUid(mContext);
        scheduleBean.sourceUid = cache.getUid(mContext);
        scheduleBean.scheduleType = 1;
        // Without a start time nothing is sent and the user is asked to set one. With one, the
        // request goes out only when ScheduleHelper.isEmpty reports the bean as not empty.
        if (scheduleBean.startTime != null && !scheduleBean.startTime.isEmpty()) {
            if (!ScheduleHelper.isEmpty(getActivity(), scheduleBean)) {
                ScheduleAddRequest request = new ScheduleAddRequest(getActivity());
                try {
                    // The bean times are rebuilt from the displayed texts so they match what the
                    // user sees. In all-day mode those texts lack a time, parsing throws, and the
                    // bean keeps its 00:00:00/23:59:59 values.
                    scheduleBean.startTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
                            .format(format.parse(startTimeView.getText()
                                    .toString()));
                    scheduleBean.endTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
                            .format(format.parse(endTimeView.getText()
                                    .toString()));
                } catch (ParseException e1) {
                    e1.printStackTrace();
                }
                // The bean's toString output is sent as the JSON body, together with the uid,
                // court id and token from cache.
                request.json = scheduleBean.toString();
                request.uid = cache.getUid(getActivity());
                request.courtId = cache.getCourtId(getActivity());
                request.token = cache.getToken(getActivity());
                request.setHttpCmdBack(new BaseRequest.HttpCmdBack() {
                    @Override
                    public void onSuccess(Header[] headers, JSONObject json) {
                        // Registers a local reminder for the new schedule using the server's
                        // scheduleId and the reminder code from alertBeforeStart.
                        Toast.makeText(getActivity(), "添加成功", Toast.LENGTH_SHORT).show();
                        RemindCommon remindCommon = new RemindCommon(getActivity());
                        List<ScheduleRemindBean.RemindBean> items = new ArrayList<>();
                        ScheduleRemindBean scheduleRemindBean = new ScheduleRemindBean();
                        ScheduleRemindBean.RemindBean remindBean = scheduleRemindBean.new RemindBean();
                        remindBean.title = scheduleBean.title;
                        try {
                            remindBean.id = Integer.valueOf(json.getString("scheduleId"));
                        } catch (NumberFormatException e1) {
                            e1.printStackTrace();
                        } catch (JSONException e1) {
                            e1.printStackTrace();
                        }
                        remindBean.type = scheduleBean.scheduleType;
                        remindBean.startTime = scheduleBean.startTime;
                        remindBean.endTime = scheduleBean.endTime;
                        remindBean.remindCode = Integer.valueOf(scheduleBean.alertBeforeStart);
                        items.add(remindBean);
                        remindCommon.setRemind(items);
                        Loger.e("schedule", json.toString());
                        // When the note has attached files and an upload listener is set, the
                        // files are uploaded under the new scheduleId and the activity stays open.
                        // Otherwise the activity finishes at once.
                        if (noteBean != null && noteBean.fileBeans != null && noteBean.fileBeans.size() > 0) {
                            if (fileUpLoadListener != null) {
                                try {
                                    if (json.has("scheduleId")) {
                                        String scheduleId = json.getString("scheduleId");
                                        fileUpLoadListener.upLoadFile(scheduleId, noteBean.fileBeans, new ArrayList<>());
                                    }
                                } catch (Exception e) {
                                }
                            }
                        } else {
                            getActivity().finish();
                        }
                        // The lock is released on both success and failure so another save can
                        // start.
                        ScheduleIndexFragment.isLock = false;
                    }

                    @Override
                    public void onFailure(Header[] headers, byte[] responseBody, Throwable error) {
                        System.out.println(error);
                        Toast.makeText(getActivity(), "添加失败", Toast.LENGTH_SHORT).show();
                        ScheduleIndexFragment.isLock = false;
                    }
                });
                request.startRequest();
            }
        } else {
            Toast.makeText(getActivity(), "请设置日程时间!", Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only results with code 1 are applied; any other result code leaves the form unchanged.
        if (resultCode == 1) {
            switch (requestCode) {
                case 3:
                    // Request 3 joins the returned names with a full-width comma and drops the
                    // trailing one; invitees come from the "uids" extra.
                    String json = data.getStringExtra("persons");
                    StringBuffer sb = new StringBuffer();
                    if (json != null && !json.isEmpty()) {
                        try {
                            JSONArray jsonArray = new JSONArray(json);
                            for (int i = 0; i < jsonArray.length(); i++) {
                                ScheduleBean.PersonItem item = scheduleBean.new PersonItem();
                                item.uid = jsonArray.getJSONObject(i).getInt("uid");
                                item.name = jsonArray.getJSONObject(i).getString("name");
                                sb.append(item.name + "，");
                            }
                        } catch (JSONException e1) {
                            e1.printStackTrace();
                        }
                        if (scheduleBean.invitees == null) {
                            scheduleBean.invitees = new ArrayList<>();
                        }
                        scheduleBean.invitees = gson.fromJson(
                                data.getStringExtra("uids"), scheduleBean.invitees.getClass());
                        if (sb.length() != 0) {
                            inviteView.setText(sb.substring(0, sb.length() - 1).toString());
                        } else {
                            inviteView.setText("");
                        }
                        // level is 2 when there is at least one invitee and 1 otherwise.
                        scheduleBean.level = scheduleBean.invitees.size() > 0 ? 2 : 1;
                    }
                    break;
                case 11:
                    // Request 11 stores the first and second reminder values and shows the
                    // returned mark.
                    remindView.setText(data.getStringExtra("mark"));
                    scheduleBean.alertBeforeStart = data.getStringExtra("value");
                    scheduleBean.twoAlertBeforeStart = data.getStringExtra("value2");
                    Loger.e("REMIND", "remind:" + scheduleBean.alertBeforeStart + "   " + scheduleBean.twoAlertBeforeStart);
                    break;
                case 10:
                    // Request 10 records the repeat type and end date; the cycle start is copied
                    // from the current startTime.
                    repeatView.setText(data.getStringExtra("mark") + "重复");
                    scheduleBean.cycleType = data.getStringExtra("value");
                    scheduleBean.cycleStartTime = scheduleBean.startTime;
                    scheduleBean.cycleEndTime = data.getStringExtra("date");
                    SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
                    // Reformats the end date to "yyyy-MM-dd", dropping anything after the date
                    // part. An unparsable value is kept as returned.
                    try {
                        Date date = simpleDateFormat.parse(scheduleBean.cycleEndTime);
                        scheduleBean.cycleEndTime = simpleDateFormat.format(date);
                    } catch (Exception e2) {
                    }
                    // A null, empty or "0" cycle type means no repetition, so iscycled is "0"; any
                    // other value gives "1", which save() uses to fill cycleStartTime.
                    if (scheduleBean.cycleType == null || "0".equals(scheduleBean.cycleType) || scheduleBean.cycleType.isEmpty()) {
                        scheduleBean.iscycled = "0";
                    } else {
                        scheduleBean.iscycled = "1";
                    }
                    Loger.e("REPEAT", scheduleBean.cycleStartTime + "  " + scheduleBean.cycleEndTime);
                    break;
                case 5:
                    Loger.e("NOTE_MSG", "" + data.getStringExtra("noteMsg"));
                    noteView.setText(data.getStringExtra("noteMsg"));
                    scheduleBean.content = noteView.getText() + "";
                    noteView.setText(data.getStringExtra("noteMsg"));
                    scheduleBean.content = noteView.getText() + "";
                    // Request 5 also takes the returned NoteBean, whose files save() uploads later
                    // and whose links go into the bean.
                    noteBean = gson.fromJson(data.getStringExtra("noteBean"), NoteBean.class);
                    if(noteBean!=null)
                        scheduleBean.scheduleLinks =noteBean.linkBeans;
                    break;
                case 6:
                    // Request 6 replaces the bean's labels with the returned tag ids and re-marks
                    // scheuleTags from "tagList", so the picker reopens with the same selection.
                    signView.setText(data.getStringExtra("tagName"));
                    if (scheduleBean.scheduleLabels == null) {
                        scheduleBean.scheduleLabels = new ArrayList<>();
                    }
                    scheduleBean.scheduleLabels = gson.fromJson(
                            data.getStringExtra("tagId"), new TypeToken<List<String>>() {
                            }.getType());
                    ArrayList<Integer> list = data.getIntegerArrayListExtra("tagList");
                    for (int i = 0; i < scheuleTags.size(); i++) {
                        SubscirbeBean.ScheduleTypeBean typeBean = scheuleTags.get(i);
                        if (list.contains(typeBean.scheduleSubType)) {
                            typeBean.isSelected = 1;
                            scheuleTags.set(i, typeBean);
                        } else {
                            typeBean.isSelected = 0;
                            scheuleTags.set(i, typeBean);
                        }
                    }
                    break;
                //返回获取穿衣
                case 7:
                    // Request 7 stores the dress text; the hint label is shown only when that text
                    // is empty.
                    wearView.setText(data.getStringExtra("dressMsg"));
                    scheduleBean.dressing = wearView.getText() + "";
                    if (TextUtils.isEmpty(wearView.getText())) {
                        rootView.findViewById(R.id.dress_mark_tview).setVisibility(View.VISIBLE);
                    } else {
                        rootView.findViewById(R.id.dress_mark_tview).setVisibility(View.GONE);
                    }
                    break;
                case 8:
                    // Request 8 joins leader names with "," (two picks A and B show "A,B"),
                    // refills uidDatas with their uids, and sets leaders from the "uids" extra.
                    json = data.getStringExtra("persons");
                    String names = "";
                    if (json != null && !json.isEmpty()) {
                        try {
                            uidDatas.clear();
                            JSONArray jsonArray = new JSONArray(json);
                            for (int i = 0; i < jsonArray.length(); i++) {
                                ScheduleBean.PersonItem item = IntentForResultDictBean.scheduleBean.new PersonItem();
                                item.uid = jsonArray.getJSONObject(i).getInt("uid");
                                item.name = jsonArray.getJSONObject(i).getString("name");
                                uidDatas.add(item.uid);
                                if (i == jsonArray.length() - 1) {
                                    names += item.name;
                                } else {
                                    names += item.name + ",";
                                }
                            }
                            inviteView.setText(names);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        scheduleBean.leaders = new ArrayList<>();
                        scheduleBean.leaders = gson.fromJson(
                                data.getStringExtra("uids"), scheduleBean.leaders.getClass());
                    }
                    break;
                case 12:
                    // Request 12 copies the visibility selection into the bean and keeps
                    // personItems to pass back on the next open.
                    ArrayList<String> groupNames = (ArrayList<String>) data.getSerializableExtra("groupNames");
                    ArrayList<String> persionNames = (ArrayList<String>) data.getSerializableExtra("persionNames");
                    personItems = (ArrayList<ScheduleBean.PersonItem>) data.getSerializableExtra("personItems");
                    scheduleBean.groupIDS = (List) data.getSerializableExtra("groupIDS");
                    scheduleBean.vrangeUIDS = (List) data.getSerializableExtra("vrangeUIDS");
                    scheduleBean.vrangeType = data.getIntExtra("vrangeType", 0);
                    rangeView.setText("");
                    // The text shows the group names if any, otherwise the person names, otherwise
                    // nothing.
                    if (groupNames != null && groupNames.size() > 0) {
                        rangeView.setText(Arrays.toString(groupNames.toArray()));
                    } else if (persionNames != null && persionNames.size() > 0) {
                        rangeView.setText(Arrays.toString(persionNames.toArray()));
                    }
                    // Types 1 and 2 replace any names with fixed "only me" / "everyone" labels;
                    // other types keep the names set above.
                    switch (scheduleBean.vrangeType) {
                        case 1:
                            rangeView.setText("仅自己可见");
                            break;
                        case 2:
                            rangeView.setText("所有人可见");
                            break;
                    }
                    Log.e("su------>scheduleBean.vrangeType", scheduleBean.vrangeType + "");
                    break;
                default:
                    break;
            }
        }


    }

    /**
     * Builds the repeat end-date popup from the same layout as the time popup, showing only the
     * date wheel. Its submit stores the picked date, or today when none was scrolled, as
     * cycleEndTime.
     */
    public View getDataPickRepeat() {
        view = LinearLayout.inflate(getActivity(), R.layout.datetime_popwindow, null);
        ll_pop_bottom = (LinearLayout) view.findViewById(R.id.pop_time_bottom);
        tv_cancle = (TextView) view.findViewById(R.id.tv_cancle);
        tv_submit = (TextView) view.findViewById(R.id.tv_submit);
        tv_submit.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (repeatChooseDate != null) {
                    scheduleBean.cycleEndTime = repeatChooseDate;
                } else {
                    scheduleBean.cycleEndTime = new SimpleDateFormat("yyyy-MM-dd")
                            .format(new Date());
                }
                repeatWindow.dismiss();
            }
        });
        tv_cancle.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                repeatWindow.dismiss();
            }
        });
        year = (WheelView) view.findViewById(R.id.date);
        dateAdapterRepeat = new DateWheelAdapter(getActivity(), 1, 12, "%d");
        dateAdapterRepeat.initDate();
        dateAdapterRepeat.setLabel("");
        year.setViewAdapter(dateAdapterRepeat);
        year.setCyclic(true);
        year.setVisibility(View.VISIBLE);
        year.addScrollingListener(scrollListenerRepeat);
        int rows = 5;
        year.setVisibleItems(rows);
        year.setCurrentItem(dateAdapterRepeat.getIndex(LocalDate.now().toString("yyyy-MM-dd")));
        // These assignments reuse the fields view, ll_pop_bottom, tv_submit, tv_cancle, min and
        // sec that getDataPick also sets, so after this popup is built those fields refer to this
        // popup's views.
        min = (WheelView) view.findViewById(R.id.min);
        min.setVisibility(View.GONE);
        sec = (WheelView) view.findViewById(R.id.sec);
        sec.setVisibility(View.GONE);
        ll_pop_bottom.setVisibility(View.GONE);
        return view;
    }

    // Keeps repeatChooseDate in step with the repeat end-date wheel
    OnWheelScrollListener scrollListenerRepeat = new OnWheelScrollListener() {

        @Override
        public void onScrollingStarted(WheelView wheel) {
        }

        @Override
        public void onScrollingFinished(WheelView wheel) {
            // The picked text is in the adapter's "yyyy-MM-dd" form and is stored unchanged as the
            // cycle end.
            repeatChooseDate = dateAdapterRepeat.getItemText(
                    year.getCurrentItem()).toString();
        }
    };

    /**
     * The repeat popup is built once and reused, so the last picked date stays on the wheel
     * between openings.
     */
    public void showPopwindowRepeat() {
        if (repeatWindow == null) {
            repeatWindow = new PopupWindow(getDataPickRepeat(),
                    LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            repeatWindow.setFocusable(true);
            ColorDrawable dw = new ColorDrawable(0x00);
            repeatWindow.setBackgroundDrawable(dw);
            repeatWindow.setAnimationStyle(R.style.mypopwindow_anim_style);
        }
        repeatWindow.showAtLocation((View) rootView.findViewById(R.id.main),
                Gravity.BOTTOM, 0, 0);
    }

    @Override
    protected void requesHttp() {

    }

    /**
     * Fills the optional header views when the layout has them; a side button whose label is empty
     * stays INVISIBLE, keeping its space.
     */
    protected void initHeader(String leftMark, String titleMark, String rightMark) {
        if (rootView.findViewById(R.id.left_tview) != null) {
            rootView.findViewById(R.id.left_tview).setOnClickListener(this);
        }
        TextView leftTview = (TextView) rootView.findViewById(R.id.cancel_btn);
        TextView titleTview = (TextView) rootView.findViewById(R.id.nav_title);
        TextView rightTview = (TextView) rootView.findViewById(R.id.save_btn);
        if (leftTview != null) {
            leftTview.setText(leftMark);
            leftTview.setVisibility(leftMark.isEmpty() ? View.INVISIBLE : View.VISIBLE);
            leftTview.setOnClickListener(this);
        }

        if (titleTview != null) {
            titleTview.setText(titleMark);
            titleTview.setOnClickListener(this);
        }

        if (rightTview != null) {
            rightTview.setText(rightMark);
            rightTview.setVisibility(rightMark.isEmpty() ? View.INVISIBLE : View.VISIBLE);
            rightTview.setOnClickListener(this);
        }
    }

    /**
     * Writes straight into the bean, so it may be called before or after the view is created.
     */
    public void setScheduleSubType(int scheduleSubType) {
        scheduleBean.scheduleSubtype = scheduleSubType;
    }

    /**
     * Resets all four rank images to their non-highlighted drawables before one is highlighted.
     */
    public void clearLevelColor() {
        ((ImageView) rootView.findViewById(R.id.level_0_img))
                .setImageResource(R.drawable.level_1);
        ((ImageView) rootView.findViewById(R.id.level_1_img))
                .setImageResource(R.drawable.level_2);
        ((ImageView) rootView.findViewById(R.id.level_2_img))
                .setImageResource(R.drawable.level_3);
        ((ImageView) rootView.findViewById(R.id.level_3_img))
                .setImageResource(R.drawable.level_4);
    }

    /**
     * Must be called before onCreateView for initData to show the times; both strings are expected
     * as "yyyy-MM-dd HH:mm:ss".
     */
    public void setDateTime(String s, String e) {
        startDate = s;
        endDate = e;
    }


    /**
     * 初始化历史地址列表数据
     */
    private void initAddress() {
        // Rebuilds the history-address adapter from cached JSON; missing or empty cache yields an
        // empty bean, so the list is still attached.
        String addressJson = cache.getHistoryAddress(getActivity());
        historyAddressBean = gson.fromJson(addressJson, HistoryAddressBean.class);
        if (historyAddressBean == null) {
            historyAddressBean = new HistoryAddressBean();
        }
        addressAdapter = new HistoryAddressAdapter(getActivity(),
                historyAddressBean);
        addressGridView.setAdapter(addressAdapter);
        addressGridView.setOnItemClickListener(new OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // Picking an entry fills the site field and hides the list. That text change also
                // fires the watcher, which finds the list already hidden.
                siteView.setText(historyAddressBean.list.get(position));
                addressGridView.setVisibility(View.GONE);
            }
        });
        addressAdapter.notifyDataSetChanged();
    }

    /**
     * 获取历史地址
     */
    public void getAddressRequest() {
        // Fetches history addresses, caches the re-serialised result, and rebuilds the list; a
        // failure is only logged and the list stays empty.
        HistoryAddressRequest request = new HistoryAddressRequest(getActivity());
        request.uid = cache.getUid(getActivity());
        request.token = cache.getToken(getActivity());
        request.setHttpCmdBack(new BaseRequest.HttpCmdBack() {

            @Override
            public void onSuccess(Header[] headers, JSONObject json) {
                historyAddressBean = gson.fromJson(json.toString(), HistoryAddressBean.class);
                if (historyAddressBean != null) {
                    cache.setHistoryAddress(getActivity(),
                            gson.toJson(historyAddressBean));
                    initAddress();
                }
            }

            @Override
            public void onFailure(Header[] headers, byte[] responseBody, Throwable error) {
                Loger.e("", "onFailure");
            }
        });
        request.startRequestWithoutAnimation();

    }

    /**
     * Returns the displayed start as "yyyy-MM-dd HH:mm". In all-day mode the view shows only a
     * date, so the first parse fails and the cached whole-day time is appended before retrying; if
     * both fail the result is empty.
     */
    public String getStartDateTime() {
        String s;
        try {
            startTimeView.getText().toString();
            s = new SimpleDateFormat("yyyy-MM-dd HH:mm")
                    .format(format.parse(startTimeView.getText()
                            .toString()));
        } catch (ParseException e) {
            e.printStackTrace();
            // Retry for the date-only all-day display: appending a time makes the text fit the
            // "yyyy/MM/dd HH:mm" pattern.
            try {
                s = new SimpleDateFormat("yyyy-MM-dd HH:mm")
                        .format(format.parse(startTimeView.getText()
                                .toString() + " " + cache.getWholeTime(getActivity())));
            } catch (ParseException e1) {
                e1.printStackTrace();
                s = "";
            }
        }
        return s;
    }

    /**
     * Same as getStartDateTime for the end view, except the all-day retry appends the fixed
     * end-of-day time 23:59.
     */
    public String getEndDateTime() {
        String s;
        try {
            s = new SimpleDateFormat("yyyy-MM-dd HH:mm")
                    .format(format.parse(endTimeView.getText()
                            .toString()));
        } catch (ParseException e) {
            e.printStackTrace();
            try {
                s = new SimpleDateFormat("yyyy-MM-dd HH:mm")
                        .format(format.parse(endTimeView.getText()
                                .toString() + " " + "23:59"));
            } catch (ParseException e1) {
                e1.printStackTrace();
                s = "";
            }
        }
        return s;
    }

    /**
     * Returns the live list rather than a copy, so callers see later changes from request 8.
     */
    public ArrayList<Integer> getUidDatas() {
        return uidDatas;
    }
}

/*
 * Collects the fields of a work schedule entry in one fragment, keeps them in a single
 * ScheduleBean, and posts that bean as JSON when save is called. onCreateView runs initView, then
 * initEvent, then initData, so every view exists before a listener or default touches it. The
 * unit, work-mode, time and repeat pickers are bottom popups built on first use and then reused.
 * Other fields are edited in separate activities whose results come back through onActivityResult,
 * keyed by request code. Start and end times are held as bean strings in yyyy-MM-dd HH:mm:ss, as
 * view text in yyyy/MM/dd HH:mm, and in the chooseDate, startDate and endDate fields, and each
 * handler re-syncs some of these.
 */
package com.sysazo.schedule.fragment;

import android.app.Dialog;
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
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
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
import com.sysazo.schedule.activity.ScheduleOrganizationActivity;
import com.sysazo.schedule.activity.ScheduleRepeatActivity;
import com.sysazo.schedule.activity.ScheduleWhoSeeActivity;
import com.sysazo.schedule.adapter.GridViewClientAdapter;
import com.sysazo.schedule.adapter.HistoryAddressAdapter;
import com.sysazo.schedule.adapter.HistoryScheduleListAdapter;
import com.sysazo.schedule.bean.HistoryAddressBean;
import com.sysazo.schedule.bean.IntentForResultDictBean;
import com.sysazo.schedule.bean.NoteBean;
import com.sysazo.schedule.bean.ScheduleBean;
import com.sysazo.schedule.bean.ScheduleDictBean;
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
import java.util.Iterator;
import java.util.List;

import org.apache.http.Header;
import org.joda.time.LocalDate;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds one ScheduleBean for the whole life of the fragment; handlers change it in place and save
 * sends it. The fragment itself is passed as the click listener for most rows, so onClick
 * dispatches on view id. Shared fields such as window, min, sec and ll_pop_bottom are reassigned
 * whenever a picker view is built.
 */
public class ScheduleWorkFragment extends BaseFragment {


    public View view;
    public LinearLayout main, moreLayout, moreRootLayout, noteLayout, startTimeLayout, endTimeLayout, levelLayout, wearLayout, repeatLayout, remindLayout, signLayout;
    public LinearLayout inviteLayout, rangeLayout;
    public LinearLayout ll_pop_bottom = null;
    public TextView noteView, startTimeView, endTimeView, remindView, signView, repeatView, wearView;
    public TextView tv_cancle = null, tv_submit = null;
    public TextView inviteView, rangeView;
    public EditText siteView, titleView;
    public WheelView year, min, sec, dateView;
    public ImageView siteSateView = null;
    /**
     * Labels for the gap chips in the time picker, one chip per entry. The text of a chip is
     * compared against fixed strings in onClick and in each chip's handler, so changing a label
     * here also needs those comparisons changed. Index 1 is drawn highlighted by default and again
     * after a 自定义 submit, which matches the default of choose_time_gap.
     */
    public String[] times = new String[]{"半小时", "1小时", "2小时", "1天", "自定义"};
    /**
     * Gap added to the chosen start to derive the end when the start time is picked; with this
     * default, a start of 09:30 gives an end of 10:30. It persists across picker openings and is
     * reset to this value after a 自定义 submit.
     */
    public String choose_time_gap = "1小时";
    /**
     * Set to ScheduleNewAddActivity.START_TIME or END_TIME just before showPopwindow.
     * initWidgetTime, showPopwindow and the tv_submit branch all call equals on it, so it has to
     * be set before any of them runs.
     */
    private String flag_time;
    /**
     * Display format for both time views. save, initWidgetTime and the two getters parse the view
     * text back with it, so the text on screen doubles as the stored time.
     */
    public SimpleDateFormat format = new SimpleDateFormat("yyyy/MM/dd HH:mm");
    /**
     * Created on the first opening of the note row and replaced by the result of request 5; save
     * reads its fileBeans to choose between uploading files and finishing the activity.
     */
    private NoteBean noteBean;
    public String repeatChooseDate;
    public PopupWindow window = null;
    public PopupWindow repeatWindow = null;

    public GridViewClientAdapter inviteAdapter;
    public ToggleButton eventBtn, allDayBtn;
    public Intent intent;
    ArrayList<ScheduleBean.PersonItem> personItems;
    /**
     * Static, so the dictionary parsed in initData is shared by every instance of this fragment.
     * It is a different object from IntentForResultDictBean.dictBean, which the repeat and range
     * rows read.
     */
    public static ScheduleDictBean dictBean = null;
    public StringBuffer sb = new StringBuffer();
    public DateWheelAdapter dateAdapter, dateAdapterRepeat;
    public NoScrollListView addressGridView;
    public HistoryAddressAdapter addressAdapter;
    public HistoryAddressBean historyAddressBean;
    public RadioGroup.LayoutParams params;
    public int rank = 0;
    /**
     * Uids of the chosen invitees. They are sent to the organization picker so it can show the
     * current choice, and they are rebuilt from each request 3 result.
     */
    private ArrayList<Integer> uidDatas = new ArrayList<>();
    private ListView filedScheduleListView = null;
    private HistoryScheduleListAdapter fieldAdaper = null;
    private TextView fieldHeadView = null;
    private Dialog hisScheduleDialog = null;
    private ScreenUtil screenUtil = null;
    private ScheduleBean scheduleBean = null;
    /**
     * Tag choices for the sign row. initData marks index 0 as selected and every other entry as
     * not, and request 6 marks them again by id; the list is handed to ScheduleLevelActivity as
     * is.
     */
    public ArrayList<SubscirbeBean.ScheduleTypeBean> scheuleTags = new ArrayList<>();

    private LinearLayout bottom;
    private TextView tvUnit;
    private TextView tvWork;

    /**
     * scheduleBean is created here rather than in onCreateView, so setScheduleSubType can be
     * called before the view exists and its value survives view creation.
     */
    public ScheduleWorkFragment() {
        scheduleBean = new ScheduleBean();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // initView must run before initEvent and initData because both use the views it looks up.
        // scheduleType 1 and an empty invitee list are the defaults that save and request 3 build
        // on.
        rootView = LinearLayout.inflate(getActivity(), R.layout.schedule_work_fragment, null);
        screenUtil = new ScreenUtil(getActivity());
        scheduleBean.scheduleType = 1;
        scheduleBean.invitees = new ArrayList<>();
        mContext = getActivity();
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
        bottom = (LinearLayout) rootView.findViewById(R.id.bottom);
        main = (LinearLayout) rootView.findViewById(R.id.main);
        titleView = (EditText) rootView.findViewById(R.id.title_eview);
        siteView = (EditText) rootView.findViewById(R.id.site_eview);
        siteSateView = (ImageView) rootView.findViewById(R.id.site_icon_imgview);
        tvUnit = ((TextView) rootView.findViewById(R.id.tv_unit));
        tvWork = ((TextView) rootView.findViewById(R.id.tv_work));
        // Opens a wheel over the dwTypeList entries from the cached init data. The dictionary is
        // parsed again on every click into the shared scheduleDictBean field, and the wheel
        // adapter reads that field each time it draws, so a popup built on the first click shows
        // the latest list. A JsonSyntaxException leaves the previous dictionary in place; the
        // popup opens only while the field is non-null.
        tvUnit.setOnClickListener(new View.OnClickListener() {
            private PopupWindow pwMode;
            private WheelView wheelMode;

            @Override
            public void onClick(View v) {
                // Hides the soft keyboard before the popup appears. When no view has focus,
                // getCurrentFocus returns null; the exception that follows is caught and only
                // logged, so the popup still opens.
                try {
                    InputMethodManager imm = (InputMethodManager) getActivity()
                            .getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(getActivity().getCurrentFocus()
                            .getWindowToken(), 0);
                } catch (Exception e) {
                    Loger.e("InputMethodManager", e.getMessage() + "");
                }

                String str = cache.getScheduleInit(getActivity());
                try {
                    scheduleDictBean = gson.fromJson(str, ScheduleDictBean.class);
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                }

                if (scheduleDictBean != null) {
                    // The popup and its wheel are built once and kept in this anonymous listener's
                    // own fields; later clicks reuse them.
                    if (pwMode == null) {
                        View view = LinearLayout.inflate(getActivity(), R.layout.mode_popwindow, null);
                        view.findViewById(R.id.tv_submit).setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                pwMode.dismiss();
                                // The wheel position indexes dwTypeList directly, so the list must
                                // not change between drawing and submit. The chosen value goes
                                // into dwTag in both branches. An entry with isSelect equal to 1
                                // only resets the label to the placeholder text and normal color,
                                // instead of showing the entry's mark in yellow.
                                ScheduleDictBean.ScheduleDictItem item = scheduleDictBean.dwTypeList.get(wheelMode.getCurrentItem());
                                scheduleBean.dwTag = item.value;
                                if (item.isSelect != 1) {
                                    tvUnit.setText(item.mark);
                                    tvUnit.setTextColor(getResources().getColor(R.color.yellow));
                                } else {
                                    tvUnit.setText(R.string.sel_unit);
                                    tvUnit.setTextColor(getResources().getColor(R.color.schedule_fragment_text_color));
                                }
                            }
                        });
                        view.findViewById(R.id.tv_cancle).setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                pwMode.dismiss();
                            }
                        });
                        wheelMode = (WheelView) view.findViewById(R.id.wheel_mode);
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
                                View view = super.getItem(index, convertView,
                                        parent);
                                TextView textView = getTextView(view,
                                        itemTextResourceId);
                                textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP,
                                        18);
                                if (screenUtil == null) {
                                    screenUtil = new ScreenUtil(getActivity());
                                }
                                textView.setPadding(0,
                                        screenUtil.dpTopx(5f), 0,
                                        screenUtil.dpTopx(5f));
                                textView.setTextColor(Color.BLACK);
                                return view;
                            }
                        });
                        pwMode = new PopupWindow(view,
                                LayoutParams.MATCH_PARENT,
                                LayoutParams.WRAP_CONTENT);
                        pwMode.setFocusable(true);
                        ColorDrawable dw = new ColorDrawable(0);
                        pwMode.setBackgroundDrawable(dw);
                        pwMode.setAnimationStyle(R.style.mypopwindow_anim_style);
                    }
                    // Moves the wheel to the entry whose value equals the stored dwTag. If several
                    // entries match, the last one wins; if none match, the wheel keeps its
                    // previous position.
                    for (int i = 0; i < scheduleDictBean.dwTypeList.size(); i++) {
                        ScheduleDictBean.ScheduleDictItem item = scheduleDictBean.dwTypeList.get(i);
                        if (item.value.equals(scheduleBean.dwTag)) {
                            wheelMode.setCurrentItem(i);
                        }
                    }
                    pwMode.showAtLocation(main, Gravity.BOTTOM, 0, 0);
                }
            }
        });
        // Same popup scheme as the unit picker, but over msTypeList and writing zbfTag. It keeps
        // its own popup and wheel and shares only the scheduleDictBean field with the unit picker.
        tvWork.setOnClickListener(new View.OnClickListener() {
            private PopupWindow workMode;
            private WheelView wheelMode;

            @Override
            public void onClick(View v) {
                try {
                    InputMethodManager imm = (InputMethodManager) getActivity()
                            .getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(getActivity().getCurrentFocus()
                            .getWindowToken(), 0);
                } catch (Exception e) {
                    Loger.e("InputMethodManager", e.getMessage() + "");
                }

                String str = cache.getScheduleInit(getActivity());
                try {
                    scheduleDictBean = gson.fromJson(str, ScheduleDictBean.class);
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                }

                if (scheduleDictBean != null) {
                    if (workMode == null) {
                        View view = LinearLayout.inflate(getActivity(), R.layout.mode_popwindow, null);
                        view.findViewById(R.id.tv_submit).setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                workMode.dismiss();
                                ScheduleDictBean.ScheduleDictItem item = scheduleDictBean.msTypeList.get(wheelMode.getCurrentItem());
                                scheduleBean.zbfTag = item.value;
                                if (item.isSelect != 1) {
                                    tvWork.setText(item.mark);
                                    tvWork.setTextColor(getResources().getColor(R.color.yellow));
                                } else {
                                    tvWork.setText(R.string.sel_work_mode);
                                    tvWork.setTextColor(getResources().getColor(R.color.schedule_fragment_text_color));
                                }
                            }
                        });
                        view.findViewById(R.id.tv_cancle).setOnClickListener(new View.OnClickListener() {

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
                                View view = super.getItem(index, convertView,
                                        parent);
                                TextView textView = getTextView(view,
                                        itemTextResourceId);
                                textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP,
                                        18);
                                if (screenUtil == null) {
                                    screenUtil = new ScreenUtil(getActivity());
                                }
                                textView.setPadding(0,
                                        screenUtil.dpTopx(5f), 0,
                                        screenUtil.dpTopx(5f));
                                textView.setTextColor(Color.BLACK);
                                return view;
                            }
                        });
                        workMode = new PopupWindow(view,
                                LayoutParams.MATCH_PARENT,
                                LayoutParams.WRAP_CONTENT);
                        workMode.setFocusable(true);
                        ColorDrawable dw = new ColorDrawable(0);
                        workMode.setBackgroundDrawable(dw);
                        workMode.setAnimationStyle(R.style.mypopwindow_anim_style);
                    }
                    for (int i = 0; i < scheduleDictBean.msTypeList.size(); i++) {
                        ScheduleDictBean.ScheduleDictItem item = scheduleDictBean.msTypeList.get(i);
                        if (item.value.equals(scheduleBean.zbfTag)) {
                            wheelMode.setCurrentItem(i);
                        }
                    }
                    workMode.showAtLocation(main, Gravity.BOTTOM, 0, 0);
                }
            }
        });

        // The hint doubles as the default title, because save copies it into the bean when the
        // text is empty. Touching the field clears the hint, and the focus listener below puts it
        // back when the field is left empty.
        titleView.setHint("工作日程");
        titleView.setHintTextColor(Color.GRAY);
        titleView.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                titleView.setHint("");
                return false;
            }
        });
        titleView.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus && TextUtils.isEmpty(titleView.getText().toString())) {
                    titleView.setHint("工作日程");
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
        levelLayout = (LinearLayout) rootView.findViewById(R.id.level_layout);
        eventBtn = (ToggleButton)rootView.findViewById(R.id.event_tbtn);
        wearLayout = (LinearLayout) rootView.findViewById(R.id.wear_layout);
        wearView = (TextView) rootView.findViewById(R.id.wears_eview);
        signLayout = (LinearLayout) rootView.findViewById(R.id.sign_layout);
        signView = (TextView) rootView.findViewById(R.id.sign_tview);
        allDayBtn = (ToggleButton)rootView.findViewById(R.id.allday_tbtn);
        startTimeLayout = (LinearLayout) rootView.findViewById(R.id.start_time_layout);
        endTimeLayout = (LinearLayout) rootView.findViewById(R.id.end_time_layout);
        startTimeView = (TextView) rootView.findViewById(R.id.start_time_tview);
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
     * Fills defaults after initView: the first tag, the first visible-range entry, the remind and
     * repeat entries flagged isSelect 1, and the times passed in through setDateTime.
     */
    @Override
    protected void initData() {
        initAddress();
        // When tags exist, only the first tag's scheduleSubType becomes the label and its name is
        // shown. The loop below mirrors that choice in the isSelected flags, so the tag page opens
        // with the same selection.
        if (scheuleTags != null && scheuleTags.size() > 0) {
            scheduleBean.scheduleLabels.clear();
            scheduleBean.scheduleLabels.add((scheuleTags.get(0).scheduleSubType));
            signView.setText(scheuleTags.get(0).itemName);
        }
        for (int i = 0; i < scheuleTags.size(); i++) {
            SubscirbeBean.ScheduleTypeBean bean = scheuleTags.get(i);
            if (i == 0) {
                bean.isSelected = 1;
                scheuleTags.set(i, bean);
            } else {
                bean.isSelected = 0;
                scheuleTags.set(i, bean);
            }
        }
        String str = cache.getScheduleBaseData(getActivity());
        dictBean = gson.fromJson(str, ScheduleDictBean.class);

        if (dictBean != null && dictBean.rangTypeList != null) {
            // The break makes this loop run at most once, so only the first range entry is used;
            // its id, not its value, becomes vrangeType.
            Iterator<ScheduleDictBean.ScheduleDictItem> iterator = dictBean.rangTypeList.iterator();
            while (iterator.hasNext()) {
                ScheduleDictBean.ScheduleDictItem item = iterator.next();
                rangeView.setText(item.mark);
                scheduleBean.vrangeType = item.id;
                break;
            }
        }

        if (dictBean != null && dictBean.remindTypeList != null && dictBean.remindTypeList != null) {
            if (dictBean.remindTypeList != null) {
                for (ScheduleDictBean.ScheduleDictItem item : dictBean.remindTypeList) {
                    if (item.isSelect == 1) {
                        // Shows the mark of the first entry flagged isSelect 1, with 不提醒 displayed
                        // as 无. Its value becomes alertBeforeStart, which save later turns into
                        // remindCode with Integer.valueOf.
                        remindView.setText(item.mark.replace("不提醒", "无"));
                        scheduleBean.alertBeforeStart = item.value;
                        break;
                    }
                }
            }
            if (dictBean.repeatTypeList != null && dictBean.repeatTypeList != null) {
                for (ScheduleDictBean.ScheduleDictItem item : dictBean.repeatTypeList) {
                    if (item.isSelect == 1) {
                        repeatView.setText(item.mark);
                        // Only the label comes from the flagged repeat entry; cycleType is set to
                        // "-1" whatever that entry's value is. iscycled is not touched here and is
                        // set only by request 10.
                        scheduleBean.cycleType = "-1";
                        break;
                    }
                }
            }
        }

        // startDate and endDate are expected as yyyy-MM-dd HH:mm:ss and are shown as yyyy/MM/dd
        // HH:mm, so 09:30:00 appears as 09:30. If setDateTime was not called, both are empty and
        // parsing throws; the views and the bean times are then left as they were.
        try {
            SimpleDateFormat simpleDateFormat1 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            SimpleDateFormat simpleDateFormat2 = new SimpleDateFormat("yyyy/MM/dd HH:mm");
            Date start = simpleDateFormat1.parse(startDate);
            Date end = simpleDateFormat1.parse(endDate);
            startTimeView.setText(simpleDateFormat2.format(start));
            endTimeView.setText(simpleDateFormat2.format(end));
            scheduleBean.startTime = startDate;
            scheduleBean.endTime = endDate;
        } catch (Exception e) {

        }
    }

    /**
     * Must run after initView. Row clicks go to onClick, which dispatches on view id; the two
     * toggles and the site text watcher keep bean fields in step with their widgets.
     */
    public void initEvent() {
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
        siteView.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Typing collapses the history list and resets its arrow. Picking a history entry
                // also sets this text, so the list collapses through this watcher before the item
                // click hides it again.
                if (addressGridView.getVisibility() == View.VISIBLE) {
                    addressGridView.setVisibility(View.GONE);
                    siteSateView.setImageDrawable(getResources().getDrawable(R.drawable.down_icon));
                }
            }
        });
        eventBtn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // isEvent mirrors the toggle as 1 or 0.
                scheduleBean.isEvent = isChecked ? 1 : 0;
            }
        });

        allDayBtn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Turning all-day on reads only the date part of each bean time with yyyy-MM-dd,
                // which parses the leading part of the string, and shows the dates alone. The
                // start is then rewritten to that date plus cache.getWholeTime and the end to that
                // date plus 23:59:59, and startDate and endDate copy the new values. For example,
                // an end of D 18:00:00 becomes D 23:59:59.
                scheduleBean.isWholeDay = isChecked ? 1 : 0;
                if (isChecked) {
                    try {
                        SimpleDateFormat simpleDateFormat1 = new SimpleDateFormat("yyyy-MM-dd");
                        SimpleDateFormat simpleDateFormat2 = new SimpleDateFormat("yyyy/MM/dd");
                        Date start = simpleDateFormat1.parse(scheduleBean.startTime);
                        Date end = simpleDateFormat1.parse(scheduleBean.endTime);
                        startTimeView.setText(simpleDateFormat2.format(start));
                        endTimeView.setText(simpleDateFormat2.format(end));

                        scheduleBean.startTime = simpleDateFormat1.format(start) + " " + cache.getWholeTime(getActivity());
                        scheduleBean.endTime = simpleDateFormat1.format(end) + " " + "23:59:59";
                        startDate = scheduleBean.startTime;
                        endDate = scheduleBean.endTime;
                        Loger.e("allDayBtn-open", scheduleBean.startTime+"   "+scheduleBean.endTime+"  "+scheduleBean.isWholeDay);
                    } catch (Exception e) {
                        Loger.e("allDayBtn-open", "error");
                    }
                } else {
                    // Turning all-day off does not bring back the earlier times; it reformats
                    // whatever the bean now holds. After an on-off cycle the end therefore stays
                    // at 23:59:59 until a new time is picked. A parse failure is only logged and
                    // leaves the views showing dates alone.
                    try {
                        SimpleDateFormat simpleDateFormat1 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                        SimpleDateFormat simpleDateFormat2 = new SimpleDateFormat("yyyy/MM/dd HH:mm");
                        Date start = simpleDateFormat1.parse(scheduleBean.startTime);
                        Date end = simpleDateFormat1.parse(scheduleBean.endTime);
                        startTimeView.setText(simpleDateFormat2.format(start));
                        endTimeView.setText(simpleDateFormat2.format(end));
                        startDate = scheduleBean.startTime;
                        endDate = scheduleBean.endTime;
                        Loger.e("allDayBtn-open", scheduleBean.startTime+"   "+scheduleBean.endTime+"  "+scheduleBean.isWholeDay);
                    } catch (Exception e) {
                        Loger.e("allDayBtn-close", "error");
                    }
                }
            }
        });

        // The four level icons share one branch in onClick that clears all of them and then
        // highlights the tapped one, so only one shows as selected after a tap.
        rootView.findViewById(R.id.level_0_img).setOnClickListener(this);
        rootView.findViewById(R.id.level_1_img).setOnClickListener(this);
        rootView.findViewById(R.id.level_2_img).setOnClickListener(this);
        rootView.findViewById(R.id.level_3_img).setOnClickListener(this);
    }

    /**
     * Dispatches on view id for every view registered with this fragment, including the time
     * picker's submit and cancel buttons added in getDataPick.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_title_left) {
            getActivity().finish();
        } else if (v.getId() == R.id.tv_submit) {
            try {
                // The base time is the wheel time in chooseDate, or now when chooseDate is empty.
                // chooseDate holds yyyy-MM-dd HH:mm:ss but is parsed with yyyy-MM-dd HH:mm, which
                // reads only the leading part, so seconds are dropped. The gap is then added: 半小时
                // as 1800 seconds, 1天 as one calendar day.
                Calendar ca = Calendar.getInstance();
                if (StringUtil.isEmpty(chooseDate))
                    ca.setTime(new Date());
                else
                    ca.setTime(new SimpleDateFormat("yyyy-MM-dd HH:mm").parse(chooseDate));
                if (choose_time_gap.equals("半小时")) {
                    ca.add(Calendar.SECOND, 1800);
                } else if (choose_time_gap.equals("1小时")) {
                    ca.add(Calendar.HOUR, 1);
                } else if (choose_time_gap.equals("2小时")) {
                    ca.add(Calendar.HOUR, 2);
                } else if (choose_time_gap.equals("1天")) {
                    ca.add(Calendar.DATE, 1);
                } else if (choose_time_gap.equals("2天")) {
                    ca.add(Calendar.DATE, 2);
                } else if (choose_time_gap.equals("自定义")) {
                    // For 自定义 only the end moves: it becomes the wheel time itself, since no gap
                    // was added, and the start is left as it was. The gap then resets to 1小时 and
                    // chip 1 is highlighted again, so the next opening starts from the default
                    // gap.
                    scheduleBean.endTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(ca.getTime());
                    endTimeView.setText(format.format(ca.getTime()));
                    choose_time_gap = "1小时";
                    Loger.e("data-submit", scheduleBean.endTime);
                    for (int i = 0; i < ll_pop_bottom.getChildCount(); i++) {
                        if (i == 1) {
                            ((TextView) ll_pop_bottom.getChildAt(i)).setBackgroundResource(R.drawable.bg_corners_red);
                            ((TextView) ll_pop_bottom.getChildAt(i)).setTextColor(Color.WHITE);
                        } else {
                            ((TextView) ll_pop_bottom.getChildAt(i)).setTextColor(Color.parseColor("#5c5c5c"));
                            ((TextView) ll_pop_bottom.getChildAt(i)).setBackgroundColor(Color.WHITE);
                        }
                    }
                    window.dismiss();
                    return;
                }
                // When editing the start, the start becomes the wheel time and the end becomes
                // start plus gap; with 2小时 and a start of 09:30, the end is 11:30. When editing
                // the end, only the end becomes the wheel time and date_next is not used.
                Date date_next = ca.getTime();
                if (flag_time.equals(ScheduleNewAddActivity.START_TIME)) {
                    if (StringUtil.isEmpty(chooseDate))
                        scheduleBean.startTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
                    else
                        scheduleBean.startTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new SimpleDateFormat("yyyy-MM-dd HH:mm").parse(chooseDate));
                    scheduleBean.endTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(date_next);
                } else if (StringUtil.isEmpty(chooseDate))
                    scheduleBean.endTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
                else
                    scheduleBean.endTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new SimpleDateFormat("yyyy-MM-dd HH:mm").parse(chooseDate));
                // In all-day mode only the first ten characters, the yyyy-MM-dd date, are kept.
                // The start becomes 00:00:00 and the end 23:59:59, and both views show the date
                // alone. This start differs from the all-day toggle, which uses
                // cache.getWholeTime.
                if (scheduleBean.isWholeDay == 1) {
                    scheduleBean.startTime = scheduleBean.startTime.substring(0, 10) + " 00:00:00";
                    scheduleBean.endTime = scheduleBean.endTime.substring(0, 10) + " 23:59:59";
                    startTimeView.setText(new SimpleDateFormat("yyyy/MM/dd").format(new SimpleDateFormat("yyyy-MM-dd").parse(scheduleBean.startTime)));
                    endTimeView.setText(new SimpleDateFormat("yyyy/MM/dd").format(new SimpleDateFormat("yyyy-MM-dd").parse(scheduleBean.endTime)));
                } else {
                    if (flag_time.equals(ScheduleNewAddActivity.START_TIME)) {
                        startTimeView.setText(StringUtil.isEmpty(chooseDate) ? format.format(new Date()) : format.format(new SimpleDateFormat("yyyy-MM-dd HH:mm").parse(chooseDate)));
                        endTimeView.setText(format.format(date_next));
                    } else {
                        endTimeView.setText(StringUtil.isEmpty(chooseDate) ? format.format(new Date()) : format.format(new SimpleDateFormat("yyyy-MM-dd HH:mm").parse(chooseDate)));
                    }
                }
            } catch (ParseException e) {
                e.printStackTrace();
            }
            // The popup closes whether or not parsing succeeded.
            window.dismiss();

        } else if (v.getId() == R.id.tv_cancle) {
            window.dismiss();
        } else if (v.getId() == R.id.more_layout) {
            // Toggles the extra rows and flips the arrow icon to match.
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

        }

        else if (v.getId() == R.id.remind_layout) {
            // Launched from the host activity rather than the fragment, so the result reaches the
            // activity with request code 11; this fragment's onActivityResult sees it only if the
            // activity passes it on. Codes 10, 5 and 7 below go the same way, while 12 and 3 use
            // the fragment's own startActivityForResult.
            intent = new Intent(mContext, ScheduleRepeatActivity.class);
            intent.putExtra("isRemind", true);
            getActivity().startActivityForResult(intent, 11);
        } else if (v.getId() == R.id.repeat_layput) {
            // With no repeat types in IntentForResultDictBean.dictBean, the row asks the host to
            // reload init data and opens nothing this time; the cast means the host must be a
            // ScheduleNewAddActivity.
            if (IntentForResultDictBean.dictBean.repeatTypeList == null) {
                Toast.makeText(getActivity(), R.string.net_delay, Toast.LENGTH_SHORT).show();
                ((ScheduleNewAddActivity) getActivity()).getInitRequest();
            } else {
                intent = new Intent(mContext, ScheduleRepeatActivity.class);
                intent.putExtra("isRemind", false);
                getActivity().startActivityForResult(intent, 10);
            }
        }

        else if (v.getId() == R.id.tv_address) {
            addressGridView.setVisibility(View.VISIBLE);
        }

        // 可见范围
        else if (v.getId() == R.id.range_layout) {
            // The picker receives the current range type, group ids and person items so it can
            // show the present selection; its answer comes back as request 12.
            intent = new Intent(mContext, ScheduleWhoSeeActivity.class);
            intent.putExtra("rangTypeList", IntentForResultDictBean.dictBean.rangTypeList);
            intent.putExtra("vrangeType", scheduleBean.vrangeType);
            intent.putExtra("groupIDS", (ArrayList) scheduleBean.groupIDS);
            intent.putExtra("personItems", personItems);
            startActivityForResult(this.intent, 12);
        }

        else if (v.getId() == R.id.tv_choose_repeat_time) {
            // bottom is shown together with the repeat popup and hidden again by that popup's
            // dismiss listener.
            bottom.setVisibility(View.VISIBLE);
            showPopwindowRepeat();
        }

        else if (v.getId() == R.id.invite_layout) {
            // The current invitee uids go to the organization picker; its result returns as
            // request 3.
            intent = new Intent();
            intent.setClass(mContext, ScheduleOrganizationActivity.class);
            if (uidDatas != null)
                intent.putExtra("uiddatas", uidDatas);
            startActivityForResult(this.intent, 3);
        } else if (R.id.site_icon_imgview == v.getId() || R.id.site_eview == v.getId()) {
            // The history list is loaded only when its adapter is missing or empty: from the cache
            // if anything is stored, otherwise from the server. The request is asynchronous, so
            // the list is made visible first and fills in when initAddress runs from the response.
            if (addressGridView.getAdapter() == null || addressGridView.getAdapter().getCount() == 0) {
                if (cache.getHistoryAddress(getActivity()) == null || cache.getHistoryAddress(getActivity()).isEmpty()) {
                    getAddressRequest();
                } else {
                    initAddress();
                }
            }
            if (addressGridView.getVisibility() == View.VISIBLE) {
                addressGridView.setVisibility(View.GONE);
                siteSateView.setImageDrawable(getResources().getDrawable(R.drawable.down_icon));
            } else {
                addressGridView.setVisibility(View.VISIBLE);
                siteSateView.setImageDrawable(getResources().getDrawable(R.drawable.up_icon));
            }
        }

        // 跳转新建备注
        else if (v.getId() == R.id.note_layout) {
            intent = new Intent();
            intent.putExtra("noteMsg", noteView.getText());
            // noteBean is created on the first opening and kept, so the note page always receives
            // a bean; the result returns as request 5.
            intent.putExtra("noteBean", noteBean == null ? (noteBean = new NoteBean()) : noteBean);
            intent.setClass(getActivity(), ScheduleAddNotesActivity.class);
            getActivity().startActivityForResult(intent, 5);
        }

        // 跳转着装
        else if (v.getId() == R.id.wear_layout) {
            Intent intent = new Intent();
            intent.setClass(getActivity(), DressListActivity.class);
            intent.putExtra("dressMsg", wearView.getText());
            getActivity().startActivityForResult(intent, 7);
        }

        // 跳转日程标签页
        else if (v.getId() == R.id.sign_layout) {
            // The tag page receives scheuleTags with their isSelected flags, which initData and
            // request 6 keep current.
            ScheduleLevelActivity.openActivityForResult(getActivity(), scheuleTags);
        }

        // 时间选择框
        else if (v.getId() == R.id.start_time_layout) {
            // flag_time is set before showPopwindow because the picker reads it to choose which
            // view to load from and whether to show the gap chips.
            flag_time = ScheduleNewAddActivity.START_TIME;
            showPopwindow();
        } else if (v.getId() == R.id.end_time_layout) {
            flag_time = ScheduleNewAddActivity.END_TIME;
            showPopwindow();
        }
        else if (v.getId() == R.id.level_0_img) {
            clearLevelColor();
            ((ImageView) v).setImageResource(R.drawable.level_1_hover);
            // rank runs 0 to 3 by icon position, while the hover drawables are numbered 1 to 4.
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
     * Builds the date wheel, the wheels held in min and sec, and the gap chips for the time popup.
     * min is filled with 0 to 23 and set to the current hour, sec is set to the current minute,
     * and the date wheel is set to today. view, ll_pop_bottom, tv_submit, tv_cancle, min and sec
     * are also assigned by getDataPickRepeat, so they refer to whichever popup was built last.
     */
    @SuppressWarnings("deprecation")
    public View getDataPick() {
        Calendar c = Calendar.getInstance(); // 当前日期
        int curMin = c.get(Calendar.HOUR_OF_DAY);
        int curSec = c.get(Calendar.MINUTE);

        view = LinearLayout.inflate(getActivity(), R.layout.datetime_popwindow, null);
        ll_pop_bottom = (LinearLayout) view.findViewById(R.id.pop_time_bottom);
        tv_cancle = (TextView) view.findViewById(R.id.tv_cancle);
        tv_submit = (TextView) view.findViewById(R.id.tv_submit);
        tv_submit.setOnClickListener(this);
        tv_cancle.setOnClickListener(this);

        // date
        dateView = (WheelView) view.findViewById(R.id.date);
        dateAdapter = new DateWheelAdapter(getActivity(), 1, 12, "%d");
        dateAdapter.initDate();
        dateAdapter.setLabel("");
        dateView.setViewAdapter(dateAdapter);
        dateView.setCyclic(true);
        dateView.setVisibility(View.VISIBLE);
        dateView.addScrollingListener(scrollListener);
        // The date wheel is positioned by the adapter index of today in yyyy-MM-dd, the same form
        // initWidgetTime passes to getIndex.
        dateView.setCurrentItem(dateAdapter.getIndex(LocalDate.now().toString("yyyy-MM-dd")));

        // min
        min = (WheelView) view.findViewById(R.id.min);
        NumericWheelAdapter adapterMin = new NumericWheelAdapter(getActivity(), 0, 23, "%d");
        adapterMin.setLabel("时");
        min.setViewAdapter(adapterMin);
        min.setCyclic(true);
        min.addScrollingListener(scrollListener);

        // sec
        sec = (WheelView) view.findViewById(R.id.sec);
        SecNumericWheelAdapter adapterSec = new SecNumericWheelAdapter(getActivity(), 1, 60, "%d");
        adapterSec.setLabel("分");
        sec.setViewAdapter(adapterSec);
        sec.setCyclic(true);
        sec.addScrollingListener(scrollListener);

        int visible = 5;
        dateView.setVisibleItems(visible);
        min.setVisibleItems(visible);
        sec.setVisibleItems(visible);
        // The hour and minute are used directly as item indexes, and scrollListener reads the
        // indexes back as hour and minute.
        min.setCurrentItem(curMin);
        sec.setCurrentItem(curSec);

        // Chips are rebuilt from scratch; equal weights spread them across the row.
        ll_pop_bottom.removeAllViews();

        LinearLayout.LayoutParams mParams = new LinearLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        mParams.weight = 1;
        for (int i = 0; i < times.length; i++) {
            final TextView tv_time = new TextView(mContext);
            tv_time.setLayoutParams(mParams);
            tv_time.setPadding(com.sysazo.schedule.util.ScreenUtil.dpTopx(5f), com.sysazo.schedule.util.ScreenUtil.dpTopx(5f),
                    com.sysazo.schedule.util.ScreenUtil.dpTopx(5f), com.sysazo.schedule.util.ScreenUtil.dpTopx(5f));
            tv_time.setText(times[i]);
            tv_time.setGravity(Gravity.CENTER);
            tv_time.setTextColor(Color.parseColor("#5c5c5c"));
            // Chip 1 starts highlighted to match the default choose_time_gap.
            if (i == 1) {
                tv_time.setBackgroundResource(R.drawable.bg_corners_red);
                tv_time.setTextColor(Color.WHITE);
            }
            tv_time.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A chip click applies at once, before submit: it highlights only this chip,
                    // then sets the start to the wheel time (or now) and the end to start plus
                    // gap, and updates both views. A wheel at 14:00 with 半小时 gives 14:00 to 14:30.
                    for (int i = 0; i < ll_pop_bottom.getChildCount(); i++) {
                        ((TextView) ll_pop_bottom.getChildAt(i)).setTextColor(Color.parseColor("#5c5c5c"));
                        ((TextView) ll_pop_bottom.getChildAt(i)).setBackgroundColor(Color.WHITE);
                    }
                    tv_time.setBackgroundResource(R.drawable.bg_corners_red);
                    tv_time.setTextColor(Color.WHITE);
                    choose_time_gap = tv_time.getText().toString();
                    try {
                        Calendar ca = Calendar.getInstance();
                        if (StringUtil.isEmpty(chooseDate))
                            ca.setTime(new Date());
                        else
                            ca.setTime(new SimpleDateFormat("yyyy-MM-dd HH:mm").parse(chooseDate));
                        if (choose_time_gap.equals("半小时")) {
                            ca.add(Calendar.SECOND, 1800);
                        } else if (choose_time_gap.equals("1小时")) {
                            ca.add(Calendar.HOUR, 1);
                        } else if (choose_time_gap.equals("2小时")) {
                            ca.add(Calendar.HOUR, 2);
                        } else if (choose_time_gap.equals("1天")) {
                            ca.add(Calendar.DATE, 1);
                        } else if (choose_time_gap.equals("2天")) {
                            ca.add(Calendar.DATE, 2);
                        } else if (choose_time_gap.equals("自定义")) {
                            // If the picker has not read a time and no wheel has been scrolled
                            // yet, chooseDate is empty, so parsing throws. The catch then leaves both times and both fields unchanged.
                            scheduleBean.startTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new SimpleDateFormat("yyyy-MM-dd HH:mm").parse(chooseDate));
                            scheduleBean.endTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new SimpleDateFormat("yyyy-MM-dd HH:mm").parse(chooseDate));
                            startTimeView.setText(format.format(new SimpleDateFormat("yyyy-MM-dd HH:mm").parse(scheduleBean.startTime)));
                            endTimeView.setText(format.format(new SimpleDateFormat("yyyy-MM-dd HH:mm").parse(scheduleBean.endTime)));
                            return;
                        }
                        Date date_next = ca.getTime();
                        if (StringUtil.isEmpty(chooseDate))
                            scheduleBean.startTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
                        else
                            scheduleBean.startTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new SimpleDateFormat("yyyy-MM-dd HH:mm").parse(chooseDate));
                        scheduleBean.endTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(date_next);
                        startTimeView.setText(StringUtil.isEmpty(chooseDate) ? format.format(new Date()) : format.format(new SimpleDateFormat("yyyy-MM-dd HH:mm").parse(chooseDate)));
                        endTimeView.setText(format.format(date_next));
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                }
            });
            ll_pop_bottom.addView(tv_time);
        }
        return view;
    }

    /**
     * On the first opening, the first initWidgetTime call does nothing because the wheels do not
     * exist yet; the second call, made after getDataPick, loads the wheels from the current view
     * text. Later openings rely on the first call.
     */
    public void showPopwindow() {
        try {
            InputMethodManager imm = (InputMethodManager) getActivity()
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(getActivity().getCurrentFocus()
                    .getWindowToken(), 0);
        } catch (Exception e) {
            Loger.e("InputMethodManager", e.getMessage() + "");
        }
        initWidgetTime();
        if (window == null) {
            window = new PopupWindow(getDataPick(), LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            initWidgetTime();
            window.setFocusable(true);
            ColorDrawable dw = new ColorDrawable(0);
            window.setBackgroundDrawable(dw);
            window.setAnimationStyle(R.style.mypopwindow_anim_style);

        }
        // In all-day mode only the date wheel shows. Otherwise the chips show only when the start
        // time is being picked, since a gap is applied only from the start.
        if (scheduleBean.isWholeDay == 1) {
            min.setVisibility(View.GONE);
            sec.setVisibility(View.GONE);
            ll_pop_bottom.setVisibility(View.GONE);
        } else {
            min.setVisibility(View.VISIBLE);
            sec.setVisibility(View.VISIBLE);
            if (flag_time.equals(ScheduleNewAddActivity.START_TIME))
                ll_pop_bottom.setVisibility(View.VISIBLE);
            else
                ll_pop_bottom.setVisibility(View.GONE);
        }
        window.showAtLocation(main, Gravity.BOTTOM, 0, 0);
    }

    /**
     * Text of whichever time view the picker was opened for.
     */
    private String widgetTime;

    /**
     * Loads the picker from the start or end view, chosen by flag_time. It parses the text with
     * format, stores it in chooseDate as yyyy-MM-dd HH:mm:ss and sets the three wheels. In all-day
     * mode the views hold only a date, so parsing fails, chooseDate keeps its last value and the
     * wheels stay where they were.
     */
    private void initWidgetTime() {
        if (dateView == null || dateAdapter == null)
            return;
        try {
            if (flag_time.equals(ScheduleNewAddActivity.START_TIME))
                widgetTime = startTimeView.getText().toString();
            else
                widgetTime = endTimeView.getText().toString();
            Date date = format.parse(widgetTime);
            chooseDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(date);
            String time2 = new SimpleDateFormat("yyyy-MM-dd").
                    format(date);
            dateView.setCurrentItem(dateAdapter.getIndex(time2));
            if (min != null)
                min.setCurrentItem(date.getHours());
            if (sec != null)
                sec.setCurrentItem((date.getMinutes()) / 1);
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }

    /**
     * When any wheel stops, chooseDate is rebuilt from the date item text and the zero-padded hour
     * and minute, with seconds 00; hour 9 and minute 5 give " 09:05:00" after the date. endDate is
     * set to the same value. chooseDate must stay parseable with yyyy-MM-dd HH:mm, since the
     * submit and chip handlers parse it that way.
     */
    OnWheelScrollListener scrollListener = new OnWheelScrollListener() {

        @Override
        public void onScrollingStarted(WheelView wheel) {
        }

        @Override
        public void onScrollingFinished(WheelView wheel) {
            chooseDate = dateAdapter.getItemText(dateView.getCurrentItem()) + (min.getCurrentItem() < 10 ? " 0" + min
                            .getCurrentItem()
                    : " " + min.getCurrentItem()) + ":"
                    + (sec.getCurrentItem() * 1 < 10 ? "0" + sec.getCurrentItem() * 1 : sec.getCurrentItem() * 1) + ":00"
            ;
            endDate = chooseDate;
            Loger.e("onScrollingFinished", chooseDate);
        }
    };

    /**
     * Fills the bean from the views and the cache, then posts it as JSON unless there is no start
     * time or ScheduleHelper.isEmpty returns true. The times are read again from the view text
     * just before sending, so what the screen shows is what is sent; when a view holds only a
     * date, that parse fails and the bean keeps its current times.
     */
    public void save() {
        scheduleBean.title = titleView.getText().toString();
        if ("".equals(scheduleBean.title)) {
            scheduleBean.title = titleView.getHint().toString();
        }
        scheduleBean.courtId = cache.getCourtId(mContext);
        scheduleBean.creatorUid = cache.getUid(mContext);
        scheduleBean.content = noteView.getText().toString().trim();
        // 是否重复
        if ("1".equals(scheduleBean.iscycled)) {
            // cycleStartTime is the date part of the start, read with yyyy-MM-dd HH:mm; it is set
            // only when iscycled is "1".
            SimpleDateFormat sDateFormat = null;
            try {
                sDateFormat = new SimpleDateFormat("yyyy-MM-dd");
                scheduleBean.cycleStartTime = sDateFormat.format(new SimpleDateFormat("yyyy-MM-dd HH:mm")
                        .parse(scheduleBean.startTime));
            } catch (ParseException e) {
                e.printStackTrace();
            }

        }

        // 地址点
        scheduleBean.site = siteView.getText().toString();
        // Creator, source and owner are all the current user from the cache.
        scheduleBean.creatorName = cache.getUname(mContext);
        scheduleBean.sourceName = cache.getUname(mContext);
        scheduleBean.ownerUid = cache.getUid(mContext);
        scheduleBean.sourceUid = cache.getUid(mContext);
        scheduleBean.scheduleType = 1;

        if (scheduleBean.startTime != null && !scheduleBean.startTime.isEmpty()) {
            if (!ScheduleHelper.isEmpty(getActivity(), scheduleBean)) {
                ScheduleAddRequest request = new ScheduleAddRequest(getActivity());
                try {
                    scheduleBean.startTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
                            .format(format.parse(startTimeView.getText().toString()));
                    scheduleBean.endTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
                            .format(format.parse(endTimeView.getText().toString()));
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                request.json = scheduleBean.toString();
                request.uid = cache.getUid(getActivity());
                request.courtId = cache.getCourtId(getActivity());
                request.token = cache.getToken(getActivity());
                // On success a local reminder is registered for the new schedule. bean.id comes
                // from scheduleId and keeps its default if that is missing or not a number;
                // remindCode comes from alertBeforeStart through Integer.valueOf.
                request.setHttpCmdBack(new BaseRequest.HttpCmdBack() {
                    @Override
                    public void onSuccess(Header[] headers, JSONObject json) {
                        Toast.makeText(getActivity(), "添加成功", Toast.LENGTH_SHORT).show();

                        RemindCommon common = new RemindCommon(getActivity());
                        List<ScheduleRemindBean.RemindBean> list = new ArrayList<ScheduleRemindBean.RemindBean>();
                        ScheduleRemindBean remindBean = new ScheduleRemindBean();
                        ScheduleRemindBean.RemindBean bean = remindBean.new RemindBean();
                        bean.title = scheduleBean.title;
                        try {
                            bean.id = Integer.valueOf(json.getString("scheduleId"));
                        } catch (NumberFormatException e) {
                            e.printStackTrace();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        bean.type = scheduleBean.scheduleType;
                        bean.startTime = scheduleBean.startTime;
                        bean.endTime = scheduleBean.endTime;
                        bean.remindCode = Integer.valueOf(scheduleBean.alertBeforeStart);
                        list.add(bean);
                        common.setRemind(list);
                        Loger.e("schedule", json.toString());

                        // If the note has files and a listener is set, the files upload under the
                        // new scheduleId and the activity stays open. With no files the activity
                        // finishes; with files but no listener, neither happens.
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
                        // The lock is released on success here and also in onFailure.
                        ScheduleIndexFragment.isLock = false;
                    }

                    @Override
                    public void onFailure(Header[] headers, byte[] responseBody, Throwable error) {
                        Toast.makeText(getActivity(), "添加失败", Toast.LENGTH_SHORT).show();
                        ScheduleIndexFragment.isLock = false;
                    }
                });
                request.startRequest();
            }
        } else {
            Toast.makeText(getActivity(), "请设置日程时间!", Toast.LENGTH_LONG).show();
            return;
        }
    }

    @Override
    protected void requesHttp() {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only resultCode 1 is handled; any other code, including Activity.RESULT_OK, is ignored.
        if (resultCode == 1) {

            switch (requestCode) {
                // 跳转参与人
                case 3:
                    // uidDatas is cleared even when persons comes back empty, but the invitee
                    // label, invitees and level change only for a non-empty list. Names are joined
                    // with "，" and the last one is cut off, so A and B show as "A，B". level
                    // becomes 2 when there are invitees and 1 when there are none.
                    if (uidDatas != null) {
                        uidDatas.clear();
                    }
                    StringBuffer sb = new StringBuffer();
                    String resStr = data.getStringExtra("persons");
                    if (resStr != null && !resStr.isEmpty()) {
                        try {
                            JSONArray jsonArray = new JSONArray(resStr);
                            for (int i = 0; i < jsonArray.length(); i++) {
                                ScheduleBean.PersonItem item = scheduleBean.new PersonItem();
                                item.uid = jsonArray.getJSONObject(i).getInt("uid");
                                item.name = jsonArray.getJSONObject(i).getString("name");
                                if (uidDatas != null)
                                    uidDatas.add(item.uid);
                                sb.append(item.name + "，");
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        if (scheduleBean.invitees == null) {
                            scheduleBean.invitees = new ArrayList<>();
                        }
                        // invitees is parsed from the uids extra using only the list's raw runtime
                        // class, so Gson is given no element type.
                        scheduleBean.invitees = gson.fromJson(data.getStringExtra("uids"), scheduleBean.invitees.getClass());
                        if (sb.length() != 0)
                            inviteView.setText(sb.substring(0, sb.length() - 1).toString());
                        else
                            inviteView.setText("");
                        scheduleBean.level = scheduleBean.invitees.size() > 0 ? 2 : 1;
                    }
                    break;
                // 跳转新建备注
                case 5:
                    // The note text, content and noteBean all come from this result; links are
                    // copied only when noteBean parsed to a non-null value.
                    Loger.e("NOTE_MSG", data.getStringExtra("noteBean") + "");
                    noteView.setText(data.getStringExtra("noteMsg"));
                    scheduleBean.content = noteView.getText() + "";
                    noteBean = gson.fromJson(data.getStringExtra("noteBean"), NoteBean.class);
                    if (noteBean != null) {
                        scheduleBean.scheduleLinks = noteBean.linkBeans;
                    }
                    break;
                // 日程标签页
                case 6:
                    // Labels become the ids in the tagId JSON array of strings, and the isSelected
                    // flags are reset from the tagList ids so the next tag page opens with this
                    // selection.
                    signView.setText(data.getStringExtra("tagName"));
                    if (scheduleBean.scheduleLabels == null)
                        scheduleBean.scheduleLabels = new ArrayList<>();
                    scheduleBean.scheduleLabels = (List) gson.fromJson(data.getStringExtra("tagId"), new TypeToken<List<String>>() {
                    }.getType());
                    ArrayList<Integer> list = data.getIntegerArrayListExtra("tagList");
                    for (int i = 0; i < scheuleTags.size(); i++) {
                        SubscirbeBean.ScheduleTypeBean bean = scheuleTags.get(i);
                        if (list.contains(bean.scheduleSubType)) {
                            bean.isSelected = 1;
                            scheuleTags.set(i, bean);
                        } else {
                            bean.isSelected = 0;
                            scheuleTags.set(i, bean);
                        }
                    }

                    break;
                // 着装界面
                case 7:
                    wearView.setText(data.getStringExtra("dressMsg"));
                    scheduleBean.dressing = wearView.getText() + "";
                    if (!TextUtils.isEmpty(wearView.getText())) {
                        rootView.findViewById(R.id.dress_mark_tview).setVisibility(View.GONE);
                    } else
                        rootView.findViewById(R.id.dress_mark_tview).setVisibility(View.VISIBLE);
                    break;
                case 10:
                    // The label is the returned mark followed by 重复. The end date is passed
                    // through yyyy-MM-dd, which drops any trailing time; a value that does not
                    // parse is kept unchanged. iscycled becomes "0" for a null, empty or "0"
                    // cycleType and "1" otherwise, and save checks it before setting
                    // cycleStartTime.
                    repeatView.setText(data.getStringExtra("mark") + "重复");
                    scheduleBean.cycleType = data.getStringExtra("value");
                    scheduleBean.cycleStartTime = scheduleBean.startTime;
                    SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
                    scheduleBean.cycleEndTime = data.getStringExtra("date");
                    try {
                        Date end = simpleDateFormat.parse(scheduleBean.cycleEndTime);
                        scheduleBean.cycleEndTime = simpleDateFormat.format(end);
                    } catch (Exception e) {

                    }
                    if (scheduleBean.cycleType == null || "0".equals(scheduleBean.cycleType) || "".equals(scheduleBean.cycleType)) {
                        scheduleBean.iscycled = "0";
                    } else {
                        scheduleBean.iscycled = "1";
                    }
                    Loger.e("REPEAT", scheduleBean.cycleStartTime + "  " + scheduleBean.cycleEndTime);
                    break;
                case 11:
                    // twoAlertBeforeStart comes from value2 and is not shown in the label.
                    remindView.setText(data.getStringExtra("mark"));
                    scheduleBean.alertBeforeStart = data.getStringExtra("value");
                    scheduleBean.twoAlertBeforeStart = data.getStringExtra("value2");
                    Loger.e("REMIND", "remind:" + scheduleBean.alertBeforeStart + "   " + scheduleBean.twoAlertBeforeStart);
                    break;
                case 12:

                    // Group names take precedence over person names in the label and are printed
                    // in list form, such as "[a, b]". vrangeType 1 or 2 then replaces the label
                    // with a fixed text; a missing vrangeType becomes 0.
                    ArrayList<String> groupNames = (ArrayList<String>) data.getSerializableExtra("groupNames");
                    ArrayList<String> persionNames = (ArrayList<String>) data.getSerializableExtra("persionNames");
                    personItems = (ArrayList<ScheduleBean.PersonItem>) data.getSerializableExtra("personItems");
                    scheduleBean.groupIDS = (List) data.getSerializableExtra("groupIDS");
                    scheduleBean.vrangeUIDS = (List) data.getSerializableExtra("vrangeUIDS");
                    scheduleBean.vrangeType = data.getIntExtra("vrangeType", 0);
                    rangeView.setText("");
                    if (groupNames != null && groupNames.size() > 0) {
                        rangeView.setText(Arrays.toString(groupNames.toArray()));
                    } else if (persionNames != null && persionNames.size() > 0) {
                        rangeView.setText(Arrays.toString(persionNames.toArray()));
                    }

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
     * Builds a date-only popup over the same layout for the repeat end date, with the hour and
     * minute wheels and the chips hidden. Submit stores repeatChooseDate in cycleEndTime, or today
     * as yyyy-MM-dd if no wheel has been scrolled yet.
     */
    @Deprecated
    public View getDataPickRepeat() {
        view = LinearLayout.inflate(getActivity(), R.layout.datetime_popwindow, null);

        ll_pop_bottom = (LinearLayout) view.findViewById(R.id.pop_time_bottom);
        tv_cancle = (TextView) view.findViewById(R.id.tv_cancle);
        tv_submit = (TextView) view.findViewById(R.id.tv_submit);
        tv_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (repeatChooseDate != null) {
                    scheduleBean.cycleEndTime = repeatChooseDate;
                } else {
                    scheduleBean.cycleEndTime = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
                }
                repeatWindow.dismiss();
            }
        });
        tv_cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                repeatWindow.dismiss();
            }
        });

        // year
        year = (WheelView) view.findViewById(R.id.date);
        dateAdapterRepeat = new DateWheelAdapter(getActivity(), 1, 12, "%d");
        dateAdapterRepeat.initDate();
        dateAdapterRepeat.setLabel("");
        year.setViewAdapter(dateAdapterRepeat);
        year.setCyclic(true);
        year.setVisibility(View.VISIBLE);
        year.addScrollingListener(scrollListenerRepeat);
        int visible = 5;
        year.setVisibleItems(visible);
        year.setCurrentItem(dateAdapterRepeat.getIndex(LocalDate.now().toString("yyyy-MM-dd")));

        min = (WheelView) view.findViewById(R.id.min);
        min.setVisibility(View.GONE);
        sec = (WheelView) view.findViewById(R.id.sec);
        sec.setVisibility(View.GONE);
        ll_pop_bottom.setVisibility(View.GONE);

        return view;
    }

    /**
     * The popup is created once, while the dismiss listener is set again on each call; it hides
     * bottom, which the tv_choose_repeat_time branch showed.
     */
    public void showPopwindowRepeat() {
        if (repeatWindow == null) {
            repeatWindow = new PopupWindow(getDataPickRepeat(), LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            repeatWindow.setFocusable(true);
            ColorDrawable dw = new ColorDrawable(0);

            repeatWindow.setBackgroundDrawable(dw);
            repeatWindow.setAnimationStyle(R.style.mypopwindow_anim_style);

        }
        repeatWindow.setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                bottom.setVisibility(View.GONE);
            }
        });
        repeatWindow.showAtLocation((View) rootView.findViewById(R.id.main), Gravity.BOTTOM, 0, 0);

    }

    /**
     * Keeps the date text of the repeat wheel after each scroll, for use by the repeat submit.
     */
    @Deprecated
    OnWheelScrollListener scrollListenerRepeat = new OnWheelScrollListener() {

        @Override
        public void onScrollingStarted(WheelView wheel) {

        }

        @Override
        public void onScrollingFinished(WheelView wheel) {
            repeatChooseDate = dateAdapterRepeat.getItemText(year.getCurrentItem()).toString();
        }
    };

    /**
     * Wires optional header views to onClick. Each view is skipped if it is absent, and an empty
     * mark makes its view INVISIBLE, so it keeps its space.
     */
    protected void initHeader(String leftMark, String titleMark, String rightMark) {
        if (rootView.findViewById(R.id.left_tview) != null)
            rootView.findViewById(R.id.left_tview).setOnClickListener(this);

        TextView lTview = (TextView) rootView.findViewById(R.id.cancel_btn);
        TextView cTview = (TextView) rootView.findViewById(R.id.nav_title);
        TextView rTview = (TextView) rootView.findViewById(R.id.save_btn);
        if (lTview != null) {
            lTview.setText(leftMark);
            lTview.setVisibility(leftMark.isEmpty() ? View.INVISIBLE : View.VISIBLE);
            lTview.setOnClickListener(this);
        }

        if (cTview != null) {
            cTview.setText(titleMark);
            cTview.setOnClickListener(this);
        }

        if (rTview != null) {
            rTview.setText(rightMark);
            rTview.setVisibility(rightMark.isEmpty() ? View.INVISIBLE : View.VISIBLE);
            rTview.setOnClickListener(this);
        }
    }

    /**
     * Reads the address history from the cache again on each call and installs a new adapter,
     * falling back to an empty bean when nothing parses. Clicking an entry copies it to the site
     * field and hides the list.
     */
    private void initAddress() {
        String s = cache.getHistoryAddress(getActivity());
        historyAddressBean = gson.fromJson(s, HistoryAddressBean.class);
        if (historyAddressBean == null)
            historyAddressBean = new HistoryAddressBean();
        addressAdapter = new HistoryAddressAdapter(getActivity(), historyAddressBean);
        addressGridView.setAdapter(addressAdapter);
        addressGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                siteView.setText(historyAddressBean.list.get(position));
                addressGridView.setVisibility(View.GONE);
            }
        });
        addressAdapter.notifyDataSetChanged();
    }

    /**
     * Fetches history from the server and stores it in the cache, then initAddress reloads from
     * that cache, so the list is always drawn from the cache. A failure is only logged.
     */
    public void getAddressRequest() {
        HistoryAddressRequest request = new HistoryAddressRequest(getActivity());
        request.uid = cache.getUid(getActivity());
        request.token = cache.getToken(getActivity());
        request.setHttpCmdBack(new BaseRequest.HttpCmdBack() {
            @Override
            public void onSuccess(Header[] headers, JSONObject json) {
                historyAddressBean = gson.fromJson(json.toString(), HistoryAddressBean.class);
                if (historyAddressBean != null) {
                    cache.setHistoryAddress(getActivity(), gson.toJson(historyAddressBean));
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
     * Can be called before onCreateView, since scheduleBean exists from construction.
     */
    public void setScheduleSubType(int type) {
        scheduleBean.scheduleSubtype = type;
    }

    /**
     * Resets all four level icons to their unselected images before onClick highlights one.
     */
    public void clearLevelColor() {
        ((ImageView) rootView.findViewById(R.id.level_0_img)).setImageResource(R.drawable.level_1);
        ((ImageView) rootView.findViewById(R.id.level_1_img)).setImageResource(R.drawable.level_2);
        ((ImageView) rootView.findViewById(R.id.level_2_img)).setImageResource(R.drawable.level_3);
        ((ImageView) rootView.findViewById(R.id.level_3_img)).setImageResource(R.drawable.level_4);
    }

    /**
     * Wheel time as yyyy-MM-dd HH:mm:ss, set by scrollListener and initWidgetTime; when it is
     * empty, the submit and chip handlers use the current time instead.
     */
    public String chooseDate = "";

    /**
     * Must be called before onCreateView for initData to show these times; both strings are
     * expected as yyyy-MM-dd HH:mm:ss.
     */
    public void setDateTime(String startDate, String endDate) {
        this.startDate = startDate;
        this.endDate = endDate;

    }

    /**
     * Initial times from setDateTime. The all-day toggle overwrites both, and scrollListener
     * overwrites endDate.
     */
    public String startDate = "";
    public String endDate = "";
    /**
     * Shared by the unit and work-mode pickers and parsed again on each of their clicks.
     */
    private ScheduleDictBean scheduleDictBean = null;

    /**
     * Converts the start view to yyyy-MM-dd HH:mm. A date-only view, as in all-day mode, fails the
     * first parse, so the second attempt appends cache.getWholeTime to supply a time; if that also
     * fails, the result is "".
     */
    public String getStartDateTime() {
        String s;
        try {
            startTimeView.getText().toString();
            s = new SimpleDateFormat("yyyy-MM-dd HH:mm")
                    .format(format.parse(startTimeView.getText().toString()));
        } catch (ParseException e) {
            e.printStackTrace();
            try {
                s = new SimpleDateFormat("yyyy-MM-dd HH:mm")
                        .format(format.parse(startTimeView.getText().toString() + " " + cache.getWholeTime(getActivity())));
            } catch (ParseException e1) {
                e1.printStackTrace();
                s = "";
            }
        }
        return s;
    }

    /**
     * Works like getStartDateTime, but the all-day fallback appends 23:59, so a date-only end maps
     * to the last minute of that day.
     */
    public String getEndDateTime() {
        String s;
        try {
            s = new SimpleDateFormat("yyyy-MM-dd HH:mm")
                    .format(format.parse(endTimeView.getText().toString()));
        } catch (ParseException e) {
            e.printStackTrace();
            try {
                s = new SimpleDateFormat("yyyy-MM-dd HH:mm")
                        .format(format.parse(endTimeView.getText().toString() + " 23:59"));
            } catch (ParseException e1) {
                e1.printStackTrace();
                s = "";
            }
        }
        return s;
    }
}

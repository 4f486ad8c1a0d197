/*
 * Creates or edits a birthday entry. It collects a name, a date picked from a popup wheel and a
 * reminder choice into the shared static birthdayBean, then posts that bean as JSON. onCreateView
 * reads the id and birthdayTime extras, wires the views, seeds an inline date picker, creates a
 * default bean and starts the dictionary request. Only when that request succeeds is the detail
 * request for the id sent, and its reply replaces the bean with the stored values. Reminder
 * choices travel through the static IntentForResultDictBean holders, which onCreate resets and
 * onStart reads back after the reminder screen; deleting asks for confirmation before sending the
 * request and closing.
 */
package com.sysazo.schedule.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.byl.datepicker.wheelview.OnWheelScrollListener;
import com.byl.datepicker.wheelview.WheelView;
import com.byl.datepicker.wheelview.adapter.DateWheelAdapter;
import com.byl.datepicker.wheelview.adapter.NumericWheelAdapter;
import com.byl.datepicker.wheelview.adapter.SecNumericWheelAdapter;
import com.sysazo.bjcourt1.R;
import com.sysazo.schedule.BaseRequest;
import com.sysazo.schedule.activity.ScheduleRepeatActivity;
import com.sysazo.schedule.adapter.ScheduleDictAdapter;
import com.sysazo.schedule.bean.BirthdayBean;
import com.sysazo.schedule.bean.BirthdayDetailBean;
import com.sysazo.schedule.bean.IntentForResultDictBean;
import com.sysazo.schedule.bean.Refush;
import com.sysazo.schedule.bean.ScheduleDetailBean;
import com.sysazo.schedule.bean.ScheduleDictBean;
import com.sysazo.schedule.remind.AutoGetTodaySchedule;
import com.sysazo.schedule.request.AddBirthdayRequest;
import com.sysazo.schedule.request.BirthdayDetailRequest;
import com.sysazo.schedule.request.DeleteBirthdayRequest;
import com.sysazo.schedule.request.ScheduleInitRequest;
import com.sysazo.schedule.util.Loger;
import com.sysazo.schedule.util.StringUtil;
import com.sysazo.schedule.view.AlertDialog;
import com.sysazo.schedule.view.MyAlertDialog;
import com.sysazo.schedule.view.NoScrollGridView;
import com.widget.time.ScreenInfo;
import com.widget.time.WheelMain;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import org.apache.http.Header;
import org.joda.time.LocalDate;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Most of the fragment's state lives in birthdayBean. Every request callback here leaves onFailure
 * empty, so a failed request changes nothing on screen.
 */
public class ScheduleEditBirthdayFragment extends BaseFragment {

    /**
     * Root of the date-time popup, assigned each time getDataPickRepeat runs.
     */
    private View view;
    /**
     * Created by showPopwindowRepeat the first time it is needed and reused afterwards, so its
     * content view is built only once.
     */
    private PopupWindow repeatWindow;
    private LinearLayout ll_pop_bottom;
    private TextView tv_cancle, tv_submit;
    private EditText nametview = null;
    private TextView dateView = null;
    private TextView remindView = null;
    private ToggleButton eventBtn = null;
    private WheelView dateWheelView = null;
    private DateWheelAdapter dateAdapter = null;

    private TextView birthdayTview = null;
    private ImageView imgView = null;
    private ToggleButton solarOrLunarBtn = null;
    private ScheduleDictBean dictBean = null;
    private ScheduleDictAdapter remindAdapter = null;
    private NoScrollGridView remindNoScrollGridView = null;
    /**
     * Birthday id from the intent. It is 0 when the extra is absent and is sent as is to the
     * detail and delete requests.
     */
    private int id = 0;
    private BirthdayDetailBean birthdayDetail = null;

    private TextView delimageButton = null;

    /**
     * Static, so it is shared by every instance and visible to other classes. The text, toggle and
     * popup listeners write into whichever bean it holds when they fire; initData and the detail
     * reply each replace it with a new object.
     */
    public static BirthdayBean birthdayBean = null;
    private WheelView min;
    private WheelView sec;
    private WheelView year;
    private WheelView month;
    private WheelView day;
    private LinearLayout time_wheel1;
    private LinearLayout time_wheel;

    /**
     * Date of the entry as yyyy-MM-dd from the intent. It seeds the inline picker and is shown,
     * reformatted, once the detail arrives.
     */
    private String birthdayTime = null;
    private WheelMain wheelMain;
    private final Calendar calendar = Calendar.getInstance();
    private String birthdayIsLunarTime = null;
    private static int START_YEAR = 1900, END_YEAR = 2100;
    /**
     * Zero-padded yyyy-MM-dd string built by scrollListenerRepeat from its three wheel indexes.
     */
    private String date = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        IntentForResultDictBean.scheduleBean = new ScheduleDetailBean();
        IntentForResultDictBean.dictBean = new ScheduleDictBean();
        Loger.e("onCreate-savedInstanceState", "savedInstanceState");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The extras are read before initCalender, which needs birthdayTime. initData must run
        // before requesHttp because the dictionary reply writes the default reminder into
        // birthdayBean.
        rootView = LinearLayout.inflate(getActivity(), R.layout.birthday_add, null);
        id = getActivity().getIntent().getIntExtra("id", 0);
        birthdayTime = getActivity().getIntent().getStringExtra("birthdayTime");
        initView();
        initCalender();
        initData();
        requesHttp();
        return rootView;
    }

    /**
     * Seeds the inline picker with, in order of preference, birthdayTime, the intent's date extra,
     * or the current time.
     */
    private void initCalender() {
        View timepickerview = rootView.findViewById(R.id.wheelView);
        ScreenInfo screenInfo = new ScreenInfo(getActivity());
        wheelMain = new WheelMain(timepickerview, false, true);
        wheelMain.screenheight = screenInfo.getHeight() + 100;
        // Only a value with at least three dash-separated parts is parsed, and no catch surrounds
        // the parseInt calls. The month is lowered by one because Calendar months start at 0, so
        // "05" becomes 4.
        if (birthdayTime != null && birthdayTime.split("-").length > 2) {
            int year = Integer.parseInt(birthdayTime.split("-")[0]);
            int month = Integer.parseInt(birthdayTime.split("-")[1]) - 1;
            int day = Integer.parseInt(birthdayTime.split("-")[2]);

            wheelMain.initDateTimePicker(year, month, day);
        } else {
            Calendar calendar = Calendar.getInstance();
            // A date extra that fails to parse is caught and leaves the calendar at the current
            // time it was created with.
            try {
                if (!StringUtil.isEmpty(getActivity().getIntent().getStringExtra("date"))) {
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                    Date date = sdf.parse(getActivity().getIntent().getStringExtra("date"));
                    calendar.setTimeInMillis(date.getTime());
                } else {
                    calendar.setTimeInMillis(System.currentTimeMillis());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
            int year = calendar.get(Calendar.YEAR);
            int month = calendar.get(Calendar.MONTH);
            int day = calendar.get(Calendar.DATE);
            int hour = calendar.get(Calendar.HOUR_OF_DAY);
            int mim = calendar.get(Calendar.MINUTE);

            wheelMain.initDateTimePicker(year, month, day);
        }
        wheelMain.onDateSelectChanger = new WheelMain.OnDateSelectChanger() {
            @Override
            public void onChecked(String startDate) {

            }
        };
    }

    @Override
    protected void initView() {
        rootView.findViewById(R.id.cancel_btn).setOnClickListener(this);
        nametview = (EditText) rootView.findViewById(R.id.title_eview);
        dateView = (TextView) rootView.findViewById(R.id.date_eview);
        remindView = (TextView) rootView.findViewById(R.id.remind_tview);
        eventBtn = (ToggleButton) rootView.findViewById(R.id.event_btn);

        // Each text change, including the setText made by the detail reply, copies the full text
        // into ownerName.
        nametview.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                birthdayBean.ownerName = "" + s;
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // Opens the date wheel popup. The chosen date reaches the bean only when tv_submit is
        // pressed.
        dateView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                showPopwindowRepeat();

            }
        });

        eventBtn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                birthdayBean.isEvent = isChecked ? "1" : "0";
            }
        });

        // Handled by onClick, which opens the reminder screen.
        rootView.findViewById(R.id.remind_layout).setOnClickListener(this);
    }

    @Override
    protected void initData() {
        // Replaces any earlier bean. scheduleInit and onStart then add the reminder fields to this
        // object.
        birthdayBean = new BirthdayBean();
        birthdayBean.creatorUid = cache.getUid(getActivity());
        birthdayBean.isLunar = 0;
        birthdayBean.level = 1;
        birthdayBean.source = 2;
    }

    @Override
    protected void requesHttp() {
        scheduleInit();
    }

    /**
     * Loads the stored entry for id and rebuilds birthdayBean and the reminder list from it.
     */
    private void birthdayDetail(int id) {
        BirthdayDetailRequest request = new BirthdayDetailRequest(getActivity());
        request.courtId = cache.getCourtId(getActivity());
        request.uid = cache.getUid(getActivity());
        request.token = cache.getToken(getActivity());
        request.id = id + "";
        request.setHttpCmdBack(new BaseRequest.HttpCmdBack() {

            @Override
            public void onSuccess(Header[] headers, JSONObject json) {
                // If the reply has no birthday object, the exception is logged and the whole reply
                // is parsed as the detail instead.
                try {
                    json = json.getJSONObject("birthday");
                } catch (JSONException e) {
                    e.printStackTrace();
                    Log.e("try_err", "json解析异常");
                }
                birthdayDetail = gson.fromJson(json.toString(), BirthdayDetailBean.class);
                initData(birthdayDetail);
            }

            @Override
            public void onFailure(Header[] headers, byte[] responseBody, Throwable error) {

            }

            // Shadows the fragment's initData. This one fills the views and a new bean from the
            // detail.
            private void initData(BirthdayDetailBean birthdayDetail) {
                nametview.setText(birthdayDetail.birthdayName);
                // The shown date comes from the intent's birthdayTime, not from the detail. A null
                // or badly formed value is swallowed and leaves the date label unchanged, so save
                // then rejects the entry until a date is picked in the popup.
                try {
                    dateView.setText(new SimpleDateFormat("M月d日").format(new SimpleDateFormat("yyyy-MM-dd").parse(birthdayTime)));
                } catch (Exception e) {

                }
                // A new object replaces the bean, so values written earlier by scheduleInit or
                // onStart, such as twoAlertBeforeStart, are not carried over.
                birthdayBean = new BirthdayBean();
                birthdayBean.creatorUid = cache.getUid(getActivity());
                birthdayBean.id = birthdayDetail.id;
                birthdayBean.isLunar = birthdayDetail.isLunar;
                birthdayBean.ownerName = birthdayDetail.birthdayName;
                birthdayBean.ownerUid = birthdayDetail.birthdayId;
                birthdayBean.birthdayText = birthdayTime;
                birthdayBean.birthdayLunarText = birthdayDetail.birthdayLunar;
                birthdayBean.alertBeforeStart = birthdayDetail.remindCode;
                birthdayBean.startTimeText = birthdayDetail.startTime;
                birthdayBean.level = 1;
                birthdayBean.source = 2;

                // The adapter is refreshed only when both the detail's dictionary and an adapter
                // exist; otherwise the list is left as it was.
                dictBean = birthdayDetail.scheduleDictBean;
                if (dictBean != null && remindAdapter != null) {
                    remindAdapter.setRefresh(dictBean.remindTypeList);
                }
            }
        });

        request.startRequest();
    }

    /**
     * Fetches the reminder dictionary. The first item flagged isSelect 1 becomes the default
     * reminder and sets the reminder label.
     */
    public void scheduleInit() {
        ScheduleInitRequest request = new ScheduleInitRequest(getActivity());
        request.courtId = cache.getCourtId(getActivity());
        request.uid = cache.getUid(getActivity());
        request.token = cache.getToken(getActivity());
        request.setHttpCmdBack(new BaseRequest.HttpCmdBack() {

            @Override
            public void onSuccess(Header[] headers, JSONObject json) {
                dictBean = gson.fromJson(json.toString(), ScheduleDictBean.class);
                if (dictBean != null) {
                    if (dictBean.remindTypeList != null) {
                        for (ScheduleDictBean.ScheduleDictItem item : dictBean.remindTypeList) {
                            if (item.isSelect == 1) {
                                birthdayBean.alertBeforeStart = item.value;
                                birthdayBean.twoAlertBeforeStart = "0";
                                // "-1" means no reminder and "0" an on-time reminder; any other
                                // value is minutes in advance, so 15 shows 提前15分钟.
                                if (item.value.equals("-1")) {// 不提醒

                                    remindView.setText("不提醒");
                                } else if (item.value.equals("0")) {

                                    remindView.setText("准时提醒");
                                } else {
                                    remindView.setText("提前" + item.value + "分钟");
                                }
                                break;
                            }
                        }
                    }
                    // A new list is assigned even when the reply carries none, so readers of
                    // IntentForResultDictBean.dictBean get an empty list rather than a stale one.
                    IntentForResultDictBean.dictBean.remindTypeList = new ArrayList<ScheduleDictBean.ScheduleDictItem>();
                    if (dictBean.remindTypeList != null) {
                        IntentForResultDictBean.dictBean.remindTypeList.addAll(dictBean.remindTypeList);
                    }
                    // Chained here so the detail request starts only after the dictionary reply,
                    // and only when that reply parsed to a bean.
                    birthdayDetail(id);
                }

                // Read only when the reply carries this key, and written into whichever bean is
                // current at that moment.
                if (json.has("brithdayStartTime")) {
                    try {
                        birthdayBean.startTimeText = json.getString("brithdayStartTime");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(Header[] headers, byte[] responseBody, Throwable error) {

            }
        });
        request.startRequest();
    }

    /**
     * Checks the date label and the name, then posts birthdayBean serialised by gson.
     */
    public void save() {

        AddBirthdayRequest request = new AddBirthdayRequest(getActivity());
        // The check looks at the label text, so a date must come either from the detail reply or
        // from the popup's submit.
        if (dateView.getText() == null || "".equals(dateView.getText().toString().trim())) {
            Toast.makeText(getActivity(), "请选择日期!", Toast.LENGTH_SHORT).show();
            return;
        }

        if (nametview.getText() == null || "".equals(nametview.getText().toString().trim())) {
            Toast.makeText(getActivity(), "请输入纪念日标题!", Toast.LENGTH_SHORT).show();
            return;
        }
        request.courtId = cache.getCourtId(getActivity());
        request.json = gson.toJson(birthdayBean);
        request.uid = cache.getUid(getActivity());
        request.token = cache.getToken(getActivity());
        request.setHttpCmdBack(new BaseRequest.HttpCmdBack() {

            @Override
            public void onSuccess(Header[] headers, JSONObject json) {
                // Exit sets Refush.isRefush and closes the screen. Continue only clears the name,
                // so the date and reminder stay in the bean for the next entry.
                new AlertDialog(getActivity()).builder().setTitle("提示").setMsg("添加成功！是否继续添加？").setCancelable(false)
                        .setNegativeButton("退出", new View.OnClickListener() {
                            @Override
                            public void onClick(View arg0) {
                                Refush.isRefush = true;
                                getActivity().finish();
                            }
                        }).setPositiveButton("继续添加", new View.OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        nametview.setText("");

                    }
                }).show();

            }

            @Override
            public void onFailure(Header[] headers, byte[] responseBody, Throwable error) {

            }
        });
        request.startRequest();
        // Runs right after the request is started, without waiting for its reply.
        AutoGetTodaySchedule.setIsStart(true);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * One handler serves the cancel, delete, reminder and popup buttons, told apart by view id.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.cancel_btn) {
            getActivity().finish();
        } else if (v.getId() == R.id.imgview) {

        } else if (v.getId() == R.id.delimageButton) {
            DeleteBirthday(id);
        } else if (v.getId() == R.id.remind_layout) {// 标题提醒
            // Launched with startActivity, not for a result. The chosen reminder comes back
            // through IntentForResultDictBean.scheduleBean, which onStart reads when this screen
            // shows again.
            Intent intent = new Intent(getActivity(), ScheduleRepeatActivity.class);
            intent.putExtra("isRemind", true);
            startActivity(intent);
        } else if (v.getId() == R.id.tv_cancle) {
            if (repeatWindow != null && repeatWindow.isShowing()) {
                repeatWindow.dismiss();
            }
        } else if (v.getId() == R.id.tv_submit) {
            // The wheel item text must be an ISO yyyy-MM-dd string, or LocalDate.parse throws. The
            // label shows it as a two-digit month and day followed by 月 and 日.
            LocalDate localDate = LocalDate.parse("" + dateAdapter.getItemText(dateWheelView.getCurrentItem()));
            dateView.setText(localDate.toString("MM月dd日"));
            // The same solar date string goes into both the solar and the lunar field.
            birthdayBean.birthdayText = "" + dateAdapter.getItemText(dateWheelView.getCurrentItem());
            birthdayBean.birthdayLunarText = "" + dateAdapter.getItemText(dateWheelView.getCurrentItem());
            if (repeatWindow != null && repeatWindow.isShowing()) {
                repeatWindow.dismiss();
            }
        }
    }

    /**
     * Asks for confirmation; only the OK callback sends the delete request.
     */
    private void DeleteBirthday(final int id) {
        MyAlertDialog alert = new MyAlertDialog(getActivity(), "提示", "确定要删除吗?", new MyAlertDialog.ClickCallback() {
            @Override
            public void onOkCallBack() {
                deleteRequest(id);
            }
        });
        alert.show();

    }

    /**
     * On success it shows a toast and closes the screen. Unlike save's exit button, it sets no
     * refresh flag.
     */
    private void deleteRequest(final int id) {
        DeleteBirthdayRequest request = new DeleteBirthdayRequest(getActivity());
        request.courtId = cache.getCourtId(getActivity());
        request.uid = cache.getUid(getActivity());
        request.token = cache.getToken(getActivity());
        request.id = id;

        request.setHttpCmdBack(new BaseRequest.HttpCmdBack() {

            @Override
            public void onSuccess(Header[] headers, JSONObject json) {
                Toast.makeText(getActivity(), "删除生日成功!", Toast.LENGTH_SHORT).show();
                getActivity().finish();
            }

            @Override
            public void onFailure(Header[] headers, byte[] responseBody, Throwable error) {

            }
        });

        request.startRequest();
    }

    /**
     * Runs on first display and again on return from the reminder screen, copying that screen's
     * result into the bean.
     */
    @Override
    public void onStart() {
        super.onStart();
        // The copy is unconditional, so a null or empty value in scheduleBean also replaces the
        // bean's reminder. The label changes only for a non-empty value.
        birthdayBean.alertBeforeStart = IntentForResultDictBean.scheduleBean.alertBeforeStart;
        birthdayBean.twoAlertBeforeStart = IntentForResultDictBean.scheduleBean.twoAlertBeforeStart;
        if (birthdayBean.alertBeforeStart != null && !birthdayBean.alertBeforeStart.isEmpty()) {
            if ("-1".equals(birthdayBean.alertBeforeStart)) {
                remindView.setText("不提醒");
            } else if ("0".equals(birthdayBean.alertBeforeStart)) {
                remindView.setText("准时提醒");
            } else {
                remindView.setText("提前" + birthdayBean.alertBeforeStart + "分钟");
            }
        }
        Loger.e("start-time", birthdayBean.alertBeforeStart + "  " + birthdayBean.twoAlertBeforeStart);
        if (birthdayBean == null) {
            initData();
        }

    }

    /**
     * Hides the keyboard, then shows the date popup at the bottom of the screen, anchored to
     * birhtdayTview.
     */
    private void showPopwindowRepeat() {
        try {
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            // With no focused view, getCurrentFocus returns null; the resulting exception is
            // caught and only logged.
            imm.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), 0);
        } catch (Exception e) {
            Loger.e("InputMethodManager", e.getMessage() + "");
        }
        // The popup and its wheels are built once, so the date wheel keeps its last position
        // between openings.
        if (repeatWindow == null) {
            repeatWindow = new PopupWindow(getDataPickRepeat(), LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            repeatWindow.setFocusable(true);
            // Colour 0x0000 has alpha 0, so the popup background is fully transparent.
            ColorDrawable dw = new ColorDrawable(0x0000);
            repeatWindow.setBackgroundDrawable(dw);
            repeatWindow.setAnimationStyle(R.style.mypopwindow_anim_style);
        }
        repeatWindow.showAtLocation((View) rootView.findViewById(R.id.birhtdayTview), Gravity.BOTTOM, 0, 0);
    }

    /**
     * Builds the popup content: a cyclic date wheel set to today, plus hour and minute wheels set
     * to the current time. Both popup buttons are routed to onClick.
     */
    private View getDataPickRepeat() {
        Calendar c = Calendar.getInstance();

        int curMin = c.get(Calendar.HOUR_OF_DAY);// 小时
        int curSec = c.get(Calendar.MINUTE);// 分钟
        view = LinearLayout.inflate(getActivity(), R.layout.datetime_popwindow, null);

        ll_pop_bottom = (LinearLayout) view.findViewById(R.id.pop_time_bottom);
        tv_cancle = (TextView) view.findViewById(R.id.tv_cancle);
        tv_submit = (TextView) view.findViewById(R.id.tv_submit);
        tv_submit.setOnClickListener(this);
        tv_cancle.setOnClickListener(this);

        /*** 初始化日期时间选择布局 ***/
        dateWheelView = (WheelView) view.findViewById(R.id.date);
        dateAdapter = new DateWheelAdapter(getActivity(), 1, 12, "%d");
        dateAdapter.initDate();
        dateAdapter.setLabel("");
        dateWheelView.setViewAdapter(dateAdapter);
        dateWheelView.setCyclic(true);
        dateWheelView.setVisibility(View.VISIBLE);
        // The wheel starts at the index the adapter reports for today's date formatted as
        // yyyy-MM-dd.
        dateWheelView.setCurrentItem(dateAdapter.getIndex(LocalDate.now().toString("yyyy-MM-dd")));

        min = (WheelView) view.findViewById(R.id.min);
        NumericWheelAdapter hourAdapter = new NumericWheelAdapter(getActivity(), 0, 23, "%d");
        hourAdapter.setLabel("时");
        min.setViewAdapter(hourAdapter);
        min.setCyclic(true);

        sec = (WheelView) view.findViewById(R.id.sec);
        SecNumericWheelAdapter minuteAdapter = new SecNumericWheelAdapter(getActivity(), 1, 60, "%d");
        minuteAdapter.setLabel("分");
        sec.setViewAdapter(minuteAdapter);
        sec.setCyclic(true);

        dateWheelView.setVisibleItems(5);
        min.setVisibleItems(5);
        sec.setVisibleItems(5);

        // The hour adapter starts at 0, so index curMin is the hour itself; 14 selects 14时.
        min.setCurrentItem(curMin);
        sec.setCurrentItem(curSec);
        return view;
    }

    /**
     * When a wheel stops, the day wheel is rebuilt for the chosen month and date is rebuilt from
     * the three indexes. The year is its index plus 1950, and month and day are their index plus
     * one, zero-padded below 10, so month index 8 gives "09" and index 10 gives "11".
     */
    OnWheelScrollListener scrollListenerRepeat = new OnWheelScrollListener() {

        @Override
        public void onScrollingStarted(WheelView wheel) {

        }

        @Override
        public void onScrollingFinished(WheelView wheel) {
            int n_year = year.getCurrentItem() + 1950;// 年

            int n_month = month.getCurrentItem() + 1;// 月
            initDay(n_year, n_month);

            date = (year.getCurrentItem() + 1950) + "-"
                    + (((month.getCurrentItem() + 1) < 10) ? ("0" + (month.getCurrentItem() + 1)) : (month.getCurrentItem() + 1))
                    + "-" + (((day.getCurrentItem() + 1) < 10) ? ("0" + (day.getCurrentItem() + 1)) : (day.getCurrentItem() + 1));
        }
    };

    private void initDay(int arg1, int arg2) {
        // The new day wheel runs from 1 to the month length returned by getDay.
        NumericWheelAdapter numericWheelAdapter = new NumericWheelAdapter(this.getActivity(), 1, getDay(arg1, arg2), "%d");
        numericWheelAdapter.setLabel("日");
        day.setViewAdapter(numericWheelAdapter);

    }

    /**
     * Returns the number of days in a month numbered 1 to 12, treating any year divisible by 4 as
     * a leap year. getDay(2024, 2) gives 29 and getDay(2023, 2) gives 28; month 4, or any value
     * outside 1 to 12, gives 30.
     */
    private int getDay(int year, int month) {
        int day = 30;
        boolean flag = false;
        switch (year % 4) {
            case 0:
                flag = true;
                break;
            default:
                flag = false;
                break;
        }
        switch (month) {
            case 1:
            case 3:
            case 5:
            case 7:
            case 8:
            case 10:
            case 12:
                day = 31;
                break;
            case 2:
                day = flag ? 29 : 28;
                break;
            default:
                day = 30;
                break;
        }
        return day;
    }

    /**
     * Stores the two strings in the startDate and endDate fields.
     */
    public void setDateTime(String startDate, String endDate) {
        this.startDate = startDate;
        this.endDate = endDate;
    }

}

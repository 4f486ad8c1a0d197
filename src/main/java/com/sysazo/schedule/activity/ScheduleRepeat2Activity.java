/*
 * Lets the user pick a repeat rule or a second-reminder offset for a schedule entry, depending on
 * the "isRemind" intent extra. Choices are written into the shared
 * IntentForResultDictBean.scheduleBean and reported through the static listener. In reminder mode,
 * a popup with day, hour and minute wheels can also set a custom offset. The wheels update the
 * offset live while they scroll. The value held before the popup opened is restored on cancel and
 * kept on submit.
 */
package com.sysazo.schedule.activity;

import android.annotation.SuppressLint;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.byl.datepicker.wheelview.OnWheelScrollListener;
import com.byl.datepicker.wheelview.WheelView;
import com.byl.datepicker.wheelview.adapter.NumericWheelAdapter;
import com.byl.datepicker.wheelview.adapter.SecNumericWheelAdapter;
import com.sysazo.bjcourt1.R;
import com.sysazo.schedule.BaseActivity;
import com.sysazo.schedule.adapter.ScheduleRepeatAdapter;
import com.sysazo.schedule.bean.IntentForResultDictBean;
import com.sysazo.schedule.bean.ScheduleDictBean;
import com.sysazo.schedule.bean.ScheduleDictBean.ScheduleDictItem;
import com.sysazo.schedule.view.NoScrollListView;

public class ScheduleRepeat2Activity extends BaseActivity {
    private ImageView iv_title_left, iv_title_right;
    private TextView tv_title_name, tv_repeat_choose_time;
    private NoScrollListView lv_remind_main;
    private ScheduleRepeatAdapter repeatAdapter;
    private ScheduleDictBean dictBean = null;
    private PopupWindow window;
    private WheelView year, month, day, min, sec;
    private NumericWheelAdapter dateWheelAdapter = null;

    private boolean isRemind;
    private TextView defaultView = null;

    /**
     * Static, so it is shared by every instance. Another class must set it before list clicks are
     * reported, and a null value just skips the callback.
     */
    public static DataChangedListener listener;

    public interface DataChangedListener {
        /**
         * Exactly one argument is non-null: the repeat item in repeat mode, or the reminder item
         * in reminder mode.
         */
        void onDataChanges(ScheduleDictBean.ScheduleDictItem dictItem, ScheduleDictBean.ScheduleDictItem remindItem);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_schedule_repeat);
        this.dictBean = (ScheduleDictBean) this.getIntent().getSerializableExtra("data");
        this.isRemind = this.getIntent().getBooleanExtra("isRemind", false);
        // initView must run first because initData and initEvent use the views it looks up.
        // dictBean must already be read from the intent, since initData dereferences it.
        this.initView();
        this.initData();
        this.requesHttp();
        this.initEvent();
    }

    @Override
    protected void initView() {
        tv_title_name = (TextView) findViewById(R.id.tv_title_name);
        iv_title_left = (ImageView) findViewById(R.id.iv_title_left);
        iv_title_right = (ImageView) findViewById(R.id.iv_title_right);
        lv_remind_main = (NoScrollListView) findViewById(R.id.lv_remind_main);
        tv_repeat_choose_time = (TextView) findViewById(R.id.tv_repeat_choose_time);
        defaultView = (TextView) findViewById(R.id.dtime_view);
    }

    @Override
    protected void initData() {
        // The title and the list contents both switch on isRemind.
        tv_title_name.setText(this.isRemind ? "二次提醒" : "重复");
        iv_title_right.setVisibility(View.INVISIBLE);
        if (this.isRemind) {
            // The custom-time row, which opens the popup, is shown and clickable only in reminder
            // mode, so the wheels are unreachable in repeat mode.
            findViewById(R.id.default_layout).setVisibility(View.VISIBLE);
            findViewById(R.id.default_layout).setOnClickListener(this);
        }
        // Reminder selection is reset to the first entry, and the offset is reset to "-1", on
        // every run of initData in either mode. This overwrites whatever scheduleBean held before.
        for (ScheduleDictItem dictItem : this.dictBean.remindTypeList) {
            dictItem.isSelect = 0;
        }
        this.dictBean.remindTypeList.get(0).isSelect = 1;
        IntentForResultDictBean.scheduleBean.twoAlertBeforeStart = "-1";
        if (repeatAdapter == null) {
            this.repeatAdapter = new ScheduleRepeatAdapter(this.mContext, this.isRemind ? this.dictBean.remindTypeList : this.dictBean.repeatTypeList);
            lv_remind_main.setAdapter(this.repeatAdapter);
        }
    }

    private void initEvent() {
        iv_title_left.setOnClickListener(this);
        tv_repeat_choose_time.setOnClickListener(this);
        lv_remind_main.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Selection is single-choice: all flags in the active list are cleared, and only
                // the clicked position is set below.
                for (ScheduleDictItem dictItem : ScheduleRepeat2Activity.this.isRemind ? ScheduleRepeat2Activity.this.dictBean.remindTypeList : ScheduleRepeat2Activity.this.dictBean.repeatTypeList) {
                    dictItem.isSelect = 0;
                }
                if (listener != null) {
                    listener.onDataChanges(ScheduleRepeat2Activity.this.isRemind ? null : ScheduleRepeat2Activity.this.dictBean.repeatTypeList.get(position), ScheduleRepeat2Activity.this.isRemind ? ScheduleRepeat2Activity.this.dictBean.remindTypeList.get(position) : null);
                }
                if (ScheduleRepeat2Activity.this.isRemind) {
                    // A preset reminder's own value replaces any custom offset.
                    IntentForResultDictBean.scheduleBean.twoAlertBeforeStart = ScheduleRepeat2Activity.this.dictBean.remindTypeList.get(position).value;
                }
                (ScheduleRepeat2Activity.this.isRemind ? ScheduleRepeat2Activity.this.dictBean.remindTypeList : ScheduleRepeat2Activity.this.dictBean.repeatTypeList).get(position).isSelect = 1;
                ScheduleRepeat2Activity.this.repeatAdapter.notifyDataSetChanged();
                // Clears the custom-time label so it no longer appears chosen next to the selected
                // preset.
                defaultView.setText("");
            }

        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_title_left:
                this.finish();
                break;
            case R.id.tv_cancle:
                if (window != null && window.isShowing()) {
                    // Undoes the live changes made by scrollListener by restoring the snapshot
                    // taken in showPopwindow.
                    IntentForResultDictBean.scheduleBean.twoAlertBeforeStart = savedAlert;
                    defaultView.setText(savedLabel);
                    window.dismiss();
                }
                break;
            case R.id.tv_submit:
                if (window != null && window.isShowing()) {
                    date = "";
                    // The day wheel index is never negative, so the day part is always in the
                    // label. Hours and minutes are added only when non-zero.
                    if (day.getCurrentItem() + 1 > 0) {
                        date = "提前" + (day.getCurrentItem() + 1) + "日";
                    }
                    if (min.getCurrentItem() > 0) {
                        date += min.getCurrentItem() + "时";
                    }
                    if (sec.getCurrentItem() > 0) {
                        date += (sec.getCurrentItem()) * 10 + "分";
                    }
                    defaultView.setText(date);
                    // Stored in minutes. For example, day index 2, hour index 5 and minute index 3
                    // give (3)*24*60 + 5*60 + 3*10 = 4320 + 300 + 30 = "4650", with the label
                    // 提前3日5时30分.
                    IntentForResultDictBean.scheduleBean.twoAlertBeforeStart = ((day.getCurrentItem() + 1) * 24 * 60 + min.getCurrentItem() * 60 + sec.getCurrentItem() * 10) + "";
                    window.dismiss();
                    if (this.dictBean != null && this.dictBean.remindTypeList != null && dictBean.remindTypeList.size() > 0) {
                        // A custom offset deselects every preset, so the list shows no choice
                        // alongside it.
                        for (ScheduleDictItem dictItem : this.dictBean.remindTypeList) {
                            dictItem.isSelect = 0;
                        }
                        this.repeatAdapter.notifyDataSetChanged();
                    }
                }
                break;
            case R.id.default_layout:
                showPopwindow();
                break;
            default:
                break;
        }
    }

    /**
     * Label text built by the submit handler and by scrollListener.
     */
    private String date = "";
    /**
     * Offset and label captured each time the popup opens, so cancel can restore them.
     */
    private String savedAlert;
    private CharSequence savedLabel;

    /**
     * Builds the popup content. Its cancel and submit views route to this activity's onClick, and
     * every wheel reports to scrollListener.
     */
    private View getDataPick() {
        @SuppressLint("InflateParams")
        View popView = LinearLayout.inflate(this, R.layout.datetime_popwindow, null);
        LinearLayout ll_pop_bottom = (LinearLayout) popView.findViewById(R.id.pop_time_bottom);
        TextView tvCancle = (TextView) popView.findViewById(R.id.tv_cancle);
        TextView tvSubmit = (TextView) popView.findViewById(R.id.tv_submit);
        tvSubmit.setOnClickListener(this);
        tvCancle.setOnClickListener(this);
        day = (WheelView) popView.findViewById(R.id.day);
        // The day range starts at 1, so the day wheel index i means i+1 days. This is why the
        // handlers add 1 to the index.
        dateWheelAdapter = new NumericWheelAdapter(this, 1, 365);
        dateWheelAdapter.setLabel("日");
        day.setViewAdapter(dateWheelAdapter);
        day.setCyclic(false);
        day.setVisibility(View.VISIBLE);
        day.addScrollingListener(scrollListener);

        min = (WheelView) popView.findViewById(R.id.min);
        // The hour range starts at 0, so the hour wheel index equals the number of hours.
        NumericWheelAdapter mAdapter = new NumericWheelAdapter(this, 0, 23, "%d");
        mAdapter.setLabel("时");
        min.setViewAdapter(mAdapter);
        min.setCyclic(false);
        min.addScrollingListener(scrollListener);

        sec = (WheelView) popView.findViewById(R.id.sec);
        SecNumericWheelAdapter secAdapter = new SecNumericWheelAdapter(this, 1, 60, "%d");
        secAdapter.setLabel("分");
        sec.setViewAdapter(secAdapter);
        sec.setCyclic(false);
        // The minute wheel index is turned into minutes by multiplying it by 10 in the handlers.
        sec.addScrollingListener(scrollListener);

        day.setVisibleItems(5); // Number of items
        min.setVisibleItems(5); // Number of items
        sec.setVisibleItems(5); // Number of items
        ll_pop_bottom.setVisibility(View.GONE);
        return popView;
    }

    /**
     * Recomputes the label and the stored offset each time a wheel stops. The resulting change is
     * not final until submit, because cancel restores the snapshot.
     */
    OnWheelScrollListener scrollListener = new OnWheelScrollListener() {

        @Override
        public void onScrollingStarted(WheelView wheel) {
        }

        @Override
        public void onScrollingFinished(WheelView wheel) {
            // Because this branch always runs, date is reset here before the hour and minute parts
            // are appended, so text does not pile up across scrolls.
            if (day.getCurrentItem() + 1 > 0) {
                date = "提前" + (day.getCurrentItem() + 1) + "日";
            }
            if (min.getCurrentItem() > 0) {
                date += min.getCurrentItem() + "时";
            }
            if (sec.getCurrentItem() > 0) {
                date += (sec.getCurrentItem()) * 10 + "分";
            }
            defaultView.setText(date);
            IntentForResultDictBean.scheduleBean.twoAlertBeforeStart = ((day.getCurrentItem() + 1) * 24 * 60 + min.getCurrentItem() * 60 + sec.getCurrentItem() * 10) + "";
        }
    };

    // 显示pop
    private void showPopwindow() {
        // The popup and its wheels are created once and reused, so the wheel positions persist
        // between openings.
        if (window == null) {
            window = new PopupWindow(getDataPick(), ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // 控制键盘是否可以获得焦点
            window.setFocusable(true);
            // 设置背景颜色
            ColorDrawable dw = new ColorDrawable(0x00000000);
            window.setBackgroundDrawable(dw);
            window.setAnimationStyle(R.style.mypopwindow_anim_style);
        }
        // The snapshot is taken before showing so that any scroll change made during this opening
        // can be rolled back by cancel.
        savedAlert = IntentForResultDictBean.scheduleBean.twoAlertBeforeStart;
        savedLabel = defaultView.getText();
        window.showAtLocation((View) findViewById(R.id.main), Gravity.BOTTOM, 0, 0);
    }

    @Override
    protected void requesHttp() {
    }
}

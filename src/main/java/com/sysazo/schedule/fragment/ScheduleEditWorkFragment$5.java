package com.sysazo.schedule.fragment;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.byl.datepicker.wheelview.WheelView;
import com.byl.datepicker.wheelview.adapter.AbstractWheelTextAdapter;
import com.google.gson.JsonSyntaxException;
import com.sysazo.bjcourt.util.ScreenUtil;
import com.sysazo.bjcourt1.R;
import com.sysazo.schedule.bean.IntentForResultDictBean;
import com.sysazo.schedule.bean.ScheduleDictBean;
import com.sysazo.schedule.bean.ScheduleDictBean.ScheduleDictItem;
import com.sysazo.schedule.util.Loger;

/**
 * 工作情况 选择
 */
class ScheduleEditWorkFragment$5 implements OnClickListener {

    /**
     * Outer fragment. It supplies the cache, gson, tvWork and rootView used below.
     */
    final ScheduleEditWorkFragment this$0;

    ScheduleEditWorkFragment$5(ScheduleEditWorkFragment scheduleeditworkfragment) {
        this.this$0 = scheduleeditworkfragment;
    }

    @Override
    public void onClick(View arg0) {
        // A null current focus throws here. The exception is caught and only logged, so the picker
        // still opens. The "" suffix keeps a null message printable as "null".
        try {
            InputMethodManager inputMethodManager = (InputMethodManager) this$0
                    .getActivity().getSystemService(
                            Context.INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(this$0.getActivity()
                    .getCurrentFocus().getWindowToken(), 0);
        } catch (Exception e) {
            Loger.e("InputMethodManager", e.getMessage() + "");
        }
        // Parsed again on each click, so edits to the cached dictionary reach the wheel.
        String dictStr = this$0.cache.getScheduleInit(this$0.getActivity());
        // A syntax error leaves the bean from the previous click in place. Before any successful
        // parse it is null and the click does nothing.
        try {
            scheduleDictBean = (ScheduleDictBean) this$0.gson.fromJson(dictStr,
                    ScheduleDictBean.class);
        } catch (JsonSyntaxException e2) {
            e2.printStackTrace();
        }
        if (scheduleDictBean != null) {
            // Built only on the first click and reused afterwards. The adapter reads
            // scheduleDictBean through the field, so it always sees the newest parse.
            if (workMode == null) {
                View popupWindow = LinearLayout.inflate(this$0.getActivity(),
                        R.layout.mode_popwindow, null);
                popupWindow.findViewById(R.id.tv_submit).setOnClickListener(
                        new OnClickListener() {

                            @Override
                            public void onClick(View arg0) {
                                workMode.dismiss();
                                // The wheel index is used directly as an index into msTypeList,
                                // which also sets the adapter's item count.
                                int currentItem = wheelMode.getCurrentItem();
                                ScheduleDictItem item = scheduleDictBean.msTypeList
                                        .get(currentItem);
                                IntentForResultDictBean.scheduleBean.zbfTag = item.value;
                                // isSelect 1 restores the placeholder text and the default color.
                                // Other items show their mark in yellow. zbfTag is written either
                                // way.
                                if (item.isSelect != 1) {
                                    this$0.tvWork.setText(item.mark);
                                    this$0.tvWork.setTextColor(this$0
                                            .getResources().getColor(
                                                    R.color.yellow));
                                } else {
                                    this$0.tvWork.setText(R.string.sel_work_mode);
                                    this$0.tvWork.setTextColor(this$0
                                            .getResources().getColor(
                                                    R.color.schedule_fragment_text_color));
                                }
                            }
                        });
                popupWindow.findViewById(R.id.tv_cancle).setOnClickListener(
                        new OnClickListener() {

                            @Override
                            public void onClick(View arg0) {
                                workMode.dismiss();
                            }
                        });

                wheelMode = (WheelView) popupWindow
                        .findViewById(R.id.wheel_mode);

                wheelMode.setViewAdapter(new AbstractWheelTextAdapter(
                        this$0.getActivity()) {
                    private ScreenUtil screenUtil;

                    @Override
                    public int getItemsCount() {
                        return scheduleDictBean.msTypeList.size();
                    }

                    @Override
                    protected CharSequence getItemText(int arg0) {
                        return scheduleDictBean.msTypeList.get(arg0).mark;
                    }

                    @Override
                    public View getItem(int index, View cachedView, ViewGroup parent) {
                        View item = super.getItem(index, cachedView, parent);
                        TextView textView = getTextView(item,
                                itemTextResourceId);
                        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18f);
                        // Created on first use and shared by all rows of this adapter.
                        if (screenUtil == null)
                            screenUtil = new ScreenUtil(this$0.getActivity());
                        textView.setPadding(0, screenUtil.dpTopx(5), 0,
                                screenUtil.dpTopx(5));
                        textView.setTextColor(Color.BLACK);
                        return item;
                    }
                });
                workMode = new PopupWindow(popupWindow,
                        LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
                // Focus together with a non-null background makes back and outside touches dismiss
                // the popup. The background itself is fully transparent.
                workMode.setFocusable(true);
                ColorDrawable dw = new ColorDrawable(0x00000000);
                workMode.setBackgroundDrawable(dw);
                workMode.setAnimationStyle(R.style.mypopwindow_anim_style);
            }
            // Moves the wheel to the item whose value equals zbfTag. The last match wins. If
            // nothing matches, the earlier position stays. Item values must not be null.
            int length = scheduleDictBean.msTypeList.size();
            for (int i = 0; i < length; i++) {
                ScheduleDictItem item = scheduleDictBean.msTypeList.get(i);
                if (item.value.equals(IntentForResultDictBean.scheduleBean.zbfTag)) {
                    wheelMode.setCurrentItem(i);
                }
            }
            // Shown at full width along the bottom of the main view.
            workMode.showAtLocation(this$0.rootView.findViewById(R.id.main),
                    Gravity.BOTTOM, 0, 0);
        }
    }

    PopupWindow workMode;

    WheelView wheelMode;

    ScheduleDictBean scheduleDictBean;
};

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
 * 单位 选择
 */
class ScheduleEditWorkFragment$4 implements OnClickListener {

    /**
     * Outer fragment. It supplies the cache, gson, tvUnit and rootView used below.
     */
    final ScheduleEditWorkFragment this$0;

    ScheduleEditWorkFragment$4(ScheduleEditWorkFragment scheduleeditworkfragment) {
		this.this$0 = scheduleeditworkfragment;
	}

	@Override
    public void onClick(View arg0) {
        // getCurrentFocus() can be null when no view has focus. The exception is caught and only
        // logged, so the picker still opens. Appending "" turns a null message into the text
        // "null".
        try {
            InputMethodManager inputMethodManager = (InputMethodManager) this$0
                    .getActivity().getSystemService(
                            Context.INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(this$0.getActivity()
                    .getCurrentFocus().getWindowToken(), 0);
        } catch (Exception e) {
            Loger.e("InputMethodManager", e.getMessage() + "");
        }
        // The dictionary is re-read and re-parsed on every click, so the wheel reflects the latest
        // cached data.
        String dictStr = this$0.cache.getScheduleInit(this$0.getActivity());
        // On a syntax error the field keeps the bean from the previous click. If none was ever
        // parsed, it stays null and nothing is shown.
        try {
            scheduleDictBean = (ScheduleDictBean) this$0.gson.fromJson(dictStr,
                    ScheduleDictBean.class);
        } catch (JsonSyntaxException e2) {
            e2.printStackTrace();
        }
        if (scheduleDictBean != null) {
            // The popup, wheel and listeners are built only once and then reused. The adapter
            // reads the scheduleDictBean field, so later re-parses are still picked up.
            if (pwMode == null) {
                View popupWindow = LinearLayout.inflate(this$0.getActivity(),
                        R.layout.mode_popwindow, null);
                popupWindow.findViewById(R.id.tv_submit).setOnClickListener(
                        new OnClickListener() {

                            @Override
                            public void onClick(View arg0) {
                                pwMode.dismiss();
                                // The wheel index maps directly into dwTypeList, the same list the
                                // adapter counts.
                                int currentItem = wheelMode.getCurrentItem();
                                ScheduleDictItem item = scheduleDictBean.dwTypeList
                                        .get(currentItem);
                                IntentForResultDictBean.scheduleBean.dwTag = item.value;
                                // An item with isSelect 1 resets the label to the placeholder in
                                // the default color. Any other item shows its mark in yellow.
                                // dwTag is stored in both cases.
                                if (item.isSelect != 1) {
                                    this$0.tvUnit.setText(item.mark);
                                    this$0.tvUnit.setTextColor(this$0
                                            .getResources().getColor(
                                                    R.color.yellow));
                                } else {
                                    this$0.tvUnit.setText(R.string.sel_unit);
                                    this$0.tvUnit.setTextColor(this$0
                                            .getResources().getColor(
                                                    R.color.schedule_fragment_text_color));
                                }
                            }
                        });
                popupWindow.findViewById(R.id.tv_cancle).setOnClickListener(
                        new OnClickListener() {

                            @Override
                            public void onClick(View arg0) {
                                pwMode.dismiss();
                            }
                        });

                wheelMode = (WheelView) popupWindow
                        .findViewById(R.id.wheel_mode);

                wheelMode.setViewAdapter(new AbstractWheelTextAdapter(
                        this$0.getActivity()) {
                    private ScreenUtil screenUtil;

                    @Override
                    public int getItemsCount() {
                        return scheduleDictBean.dwTypeList.size();
                    }

                    @Override
                    protected CharSequence getItemText(int arg0) {
                        return scheduleDictBean.dwTypeList.get(arg0).mark;
                    }

                    @Override
                    public View getItem(int index, View cachedView,
                            ViewGroup parent) {
                        View item = super.getItem(index, cachedView, parent);
                        TextView textView = getTextView(item, itemTextResourceId);
                        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18f);
                        // Created lazily, once per adapter, and reused for every row.
                        if (screenUtil == null)
                        {
                            screenUtil = new ScreenUtil(this$0.getActivity());
                        }
                        textView.setPadding(0, screenUtil.dpTopx(5), 0, screenUtil.dpTopx(5));
                        textView.setTextColor(Color.BLACK);
                        return item;
                    }
                });
                pwMode = new PopupWindow(popupWindow,
                        LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
                // Focusable plus a non-null background lets the popup close on back and outside
                // touches. The transparent drawable shows no backdrop.
                pwMode.setFocusable(true);
                ColorDrawable dw = new ColorDrawable(0x00000000);
                pwMode.setBackgroundDrawable(dw);
                pwMode.setAnimationStyle(R.style.mypopwindow_anim_style);
            }
            // Preselects the entry whose value equals the stored dwTag. With several matches the
            // last one wins. With none, the wheel keeps its previous position. Every item value
            // must be non-null.
            int length = scheduleDictBean.dwTypeList.size();
            for (int i = 0; i < length; i++) {
                ScheduleDictItem item = scheduleDictBean.dwTypeList.get(i);
                if (item.value.equals(IntentForResultDictBean.scheduleBean.dwTag)) {
                    wheelMode.setCurrentItem(i);
                }
            }
            // Full width, anchored to the bottom edge of the main view.
            pwMode.showAtLocation(this$0.rootView.findViewById(R.id.main),
                    Gravity.BOTTOM, 0, 0);
        }
    }

	
	PopupWindow pwMode;

	WheelView wheelMode;

	ScheduleDictBean scheduleDictBean;
};

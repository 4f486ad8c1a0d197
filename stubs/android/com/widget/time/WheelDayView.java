/*
 * Stand-in for com.widget.time.WheelDayView, part of the outside date-wheel widget whose
 * listener interfaces (OnWheelDayScrollListener, OnWheelDayChangedListener) came with the
 * app's sources. The day wheel of WheelMain: a com.byl.datepicker.wheelview.WheelView that
 * reports its scrolling to OnWheelDayScrollListener.
 */
package com.widget.time;

import android.content.Context;
import android.util.AttributeSet;

import com.byl.datepicker.wheelview.OnWheelScrollListener;
import com.byl.datepicker.wheelview.WheelView;

public class WheelDayView extends WheelView {

    public WheelDayView(Context context) {
        super(context);
    }

    public WheelDayView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void addScrollingListener(final OnWheelDayScrollListener listener) {
        addScrollingListener(new OnWheelScrollListener() {
            @Override
            public void onScrollingStarted(WheelView wheel) {
                listener.onScrollingStarted(WheelDayView.this);
            }

            @Override
            public void onScrollingFinished(WheelView wheel) {
                listener.onScrollingFinished(WheelDayView.this);
            }
        });
    }
}

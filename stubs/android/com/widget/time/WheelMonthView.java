/*
 * Stand-in for com.widget.time.WheelMonthView, part of the outside date-wheel widget whose
 * listener interfaces (OnWheelMonthScrollListener, OnWheelMonthChangedListener) came with the
 * app's sources. The month wheel of WheelMain: a com.byl.datepicker.wheelview.WheelView that
 * reports its scrolling to OnWheelMonthScrollListener.
 */
package com.widget.time;

import android.content.Context;
import android.util.AttributeSet;

import com.byl.datepicker.wheelview.OnWheelScrollListener;
import com.byl.datepicker.wheelview.WheelView;

public class WheelMonthView extends WheelView {

    public WheelMonthView(Context context) {
        super(context);
    }

    public WheelMonthView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void addScrollingListener(final OnWheelMonthScrollListener listener) {
        addScrollingListener(new OnWheelScrollListener() {
            @Override
            public void onScrollingStarted(WheelView wheel) {
                listener.onScrollingStarted(WheelMonthView.this);
            }

            @Override
            public void onScrollingFinished(WheelView wheel) {
                listener.onScrollingFinished(WheelMonthView.this);
            }
        });
    }
}

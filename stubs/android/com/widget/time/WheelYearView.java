/*
 * Stand-in for com.widget.time.WheelYearView, part of the outside date-wheel widget whose
 * listener interfaces (OnWheelYearScrollListener, OnWheelYearChangedListener) came with the
 * app's sources. The year wheel of WheelMain: a com.byl.datepicker.wheelview.WheelView that
 * reports its scrolling to OnWheelYearScrollListener.
 */
package com.widget.time;

import android.content.Context;
import android.util.AttributeSet;

import com.byl.datepicker.wheelview.OnWheelScrollListener;
import com.byl.datepicker.wheelview.WheelView;

public class WheelYearView extends WheelView {

    public WheelYearView(Context context) {
        super(context);
    }

    public WheelYearView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void addScrollingListener(final OnWheelYearScrollListener listener) {
        addScrollingListener(new OnWheelScrollListener() {
            @Override
            public void onScrollingStarted(WheelView wheel) {
                listener.onScrollingStarted(WheelYearView.this);
            }

            @Override
            public void onScrollingFinished(WheelView wheel) {
                listener.onScrollingFinished(WheelYearView.this);
            }
        });
    }
}

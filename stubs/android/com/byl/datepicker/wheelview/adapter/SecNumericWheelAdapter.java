/*
 * Stand-in for com.byl.datepicker.wheelview.adapter.SecNumericWheelAdapter, part of the outside
 * wheel-picker library that no Maven registry serves under this package. Written from the app's
 * callers, which build it as (context, 1, 60, "%d") for the minute wheel, set it to the minute
 * (setCurrentItem(minute)) and read the minute back as the wheel's index. So the items are the
 * numbers minValue - 1 to maxValue - 1 (0 to 59): item i shows i.
 */
package com.byl.datepicker.wheelview.adapter;

import android.content.Context;

public class SecNumericWheelAdapter extends NumericWheelAdapter {

    public SecNumericWheelAdapter(Context context, int minValue, int maxValue, String format) {
        super(context, minValue - 1, maxValue - 1, format);
    }
}

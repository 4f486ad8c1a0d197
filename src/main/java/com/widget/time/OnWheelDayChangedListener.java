package com.widget.time;

/**
 * Wheel changed listener interface.
 */
public interface OnWheelDayChangedListener {
    /**
     * Callback method to be invoked when current item changed
     * @param wheel the wheel view whose state has changed
     * @param oldValue the old value of current item
     * @param newValue the new value of current item
     */
    void onChanged(WheelDayView wheel, int oldValue, int newValue);
}

package com.widget.time;

/**
 * Reports only the start and end of scrolling on a WheelMonthView, not each step.
 */
public interface OnWheelMonthScrollListener {
    /**
     * Callback method to be invoked when scrolling started.
     * @param wheel the wheel view whose state has changed.
     */
    void onScrollingStarted(WheelMonthView wheel);
    
    /**
     * Callback method to be invoked when scrolling ended.
     * @param wheel the wheel view whose state has changed.
     */
    void onScrollingFinished(WheelMonthView wheel);
}

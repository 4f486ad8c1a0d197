package com.widget.time;

/**
 * Reports only the start and end of scrolling on a WheelYearView, not each step.
 */
public interface OnWheelYearScrollListener {
    /**
     * Callback method to be invoked when scrolling started.
     * @param wheel the wheel view whose state has changed.
     */
    void onScrollingStarted(WheelYearView wheel);
    
    /**
     * Callback method to be invoked when scrolling ended.
     * @param wheel the wheel view whose state has changed.
     */
    void onScrollingFinished(WheelYearView wheel);
}

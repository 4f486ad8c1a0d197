/*
 * Stand-in for com.byl.datepicker.wheelview.OnWheelScrollListener, part of the outside wheel-picker
 * library that no Maven registry serves under this package. Written from the app's callers.
 */
package com.byl.datepicker.wheelview;

/** Told when the user starts and stops turning a wheel (a drag or a tap on a row). */
public interface OnWheelScrollListener {

    void onScrollingStarted(WheelView wheel);

    void onScrollingFinished(WheelView wheel);
}

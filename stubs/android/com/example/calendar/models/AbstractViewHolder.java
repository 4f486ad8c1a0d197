/*
 * Stand-in for com.example.calendar.models.AbstractViewHolder, part of the outside collapsible
 * calendar library that no Maven registry serves under this package. Written from the one
 * subclass that came with the app's sources (StubViewHolder): a view holder told each step of the
 * calendar's collapse animation and its end.
 */
package com.example.calendar.models;

public abstract class AbstractViewHolder {

    /** One step of the animation; time runs from 0 to 1. */
    protected abstract void onAnimate(float time);

    /** The animation has ended; isMonthChange tells whether it moved to another month. */
    public abstract void onFinish(boolean isMonthChange);
}

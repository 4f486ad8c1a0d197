/*
 * Stand-in for com.widget.time.ScreenInfo, part of the outside date-wheel widget whose other files
 * (the wheel listeners) came with the app's sources. Written from the app's callers: the screen's
 * size in pixels.
 */
package com.widget.time;

import android.content.Context;

public class ScreenInfo {

    private final Context context;

    public ScreenInfo(Context context) {
        this.context = context;
    }

    public int getHeight() {
        return context.getResources().getDisplayMetrics().heightPixels;
    }
}

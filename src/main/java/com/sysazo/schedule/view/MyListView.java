/*
 * ListView that creates a ResizeManager for the given CollapseCalendarView when built, and
 * otherwise acts as a plain ListView.
 */
package com.sysazo.schedule.view;

import android.content.Context;
import android.widget.ListView;

import com.example.calendar.CollapseCalendarView;
import com.example.calendar.manager.ResizeManager;

public class MyListView extends ListView {
	private ResizeManager mResizeManager;
	public MyListView(Context context,CollapseCalendarView calendarView) {
		super(context);
		mResizeManager = new ResizeManager(calendarView);
	}

}

/*
 * A popup menu that shows the given titles as a list and reports item taps to an optional
 * listener. The constructor builds the whole window. It inflates the list, backs it with an
 * adapter over the titles, and makes the popup focusable and dismissible by touches outside it.
 * Each tap arrives in onItemClick, which forwards the popup, the tapped position and the adapter's
 * item at that position.
 */
package com.sysazo.bjcourt.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.sysazo.bjcourt1.R;

public class CourtPopMenu extends PopupWindow implements AdapterView.OnItemClickListener {

	private OnPopMenuItemClickListener onPopMenuItemClickListener;
	private CourtPopMenuAdapter adapter;

	public CourtPopMenu(Context context, String[] mtitles) {
		super(context);
		// The layout is inflated with a null parent, so its root view must itself be a ListView
		// for this cast to succeed.
		ListView listview = (ListView) LayoutInflater.from(context).inflate(R.layout.listview, null);
		setBackgroundDrawable(context.getResources().getDrawable(R.drawable.pop_menu_bg));
		listview.setFocusable(true);
		listview.setFocusableInTouchMode(true);
		listview.setOnItemClickListener(this);
		adapter = new CourtPopMenuAdapter(mtitles);
		listview.setAdapter(adapter);
		listview.setDivider(context.getResources().getDrawable(R.drawable.horizontal_line));
		listview.setDividerHeight(1);
		setContentView(listview);
		setWidth(context.getResources().getDimensionPixelSize(R.dimen.court_pop_menu_width));
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		setOutsideTouchable(true);
		setFocusable(true);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Taps made while no listener is set are ignored.
		if (onPopMenuItemClickListener != null) {
			onPopMenuItemClickListener.onPopMenuItem(this, position, adapter.getItem(position));
		}
	}

	public OnPopMenuItemClickListener getOnPopMenuItemClickListener() {
		return onPopMenuItemClickListener;
	}

	public void setOnPopMenuItemClickListener(OnPopMenuItemClickListener onPopMenuItemClickListener) {
		this.onPopMenuItemClickListener = onPopMenuItemClickListener;
	}

}

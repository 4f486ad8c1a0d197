/*
 * Callback for a tapped popup menu item, given the popup, the item's position and the item itself.
 */
package com.sysazo.bjcourt.widget;

import android.widget.PopupWindow;

public interface OnPopMenuItemClickListener {
	void onPopMenuItem(PopupWindow popupwindow, int index, Object item);
}

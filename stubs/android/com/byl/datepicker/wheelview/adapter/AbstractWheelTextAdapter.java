/*
 * Stand-in for com.byl.datepicker.wheelview.adapter.AbstractWheelTextAdapter, part of the outside
 * wheel-picker library that no Maven registry serves under this package. Written from the app's
 * callers: a subclass gives the count and the text of each item; each row is a centred TextView
 * showing the item's text followed by the label.
 */
package com.byl.datepicker.wheelview.adapter;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public abstract class AbstractWheelTextAdapter {

    protected Context context;
    /** Id of the TextView inside a row; 0 means the row itself is the TextView. */
    protected int itemTextResourceId;
    private String label = "";

    protected AbstractWheelTextAdapter(Context context) {
        this.context = context;
    }

    public abstract int getItemsCount();

    protected abstract CharSequence getItemText(int index);

    /** Text shown after each item's text, e.g. "时" or "分". */
    public void setLabel(String label) {
        this.label = label == null ? "" : label;
    }

    /** The row for one item, or null when the index is out of range. */
    public View getItem(int index, View convertView, ViewGroup parent) {
        if (index < 0 || index >= getItemsCount()) {
            return null;
        }
        TextView view = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
        view.setGravity(Gravity.CENTER);
        view.setSingleLine(true);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        view.setTextColor(Color.DKGRAY);
        int padding = (int) (8 * context.getResources().getDisplayMetrics().density);
        view.setPadding(0, padding, 0, padding);
        CharSequence text = getItemText(index);
        view.setText((text == null ? "" : text) + label);
        return view;
    }

    protected TextView getTextView(View view, int textResource) {
        if (textResource == 0 && view instanceof TextView) {
            return (TextView) view;
        }
        return textResource == 0 ? null : (TextView) view.findViewById(textResource);
    }
}

/*
 * Feeds a grid of DateWeek cells, tracks which dates are chosen and reports how many are chosen
 * through a Handler. A choice is kept both on each DateWeek and in map, keyed by the position as a
 * string, so a map passed in through setMap marks those cells again when they are redrawn. Each
 * toggle, and each drawing of an orderable first cell, sends message 11 carrying the chosen count
 * as a Double.
 */
package com.dalmevio.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dalmevio.bean.DateWeek;
import com.sysazo.bjcourt1.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DateGridAdapter extends BaseAdapter {

    private Context context;
    private List<DateWeek> list = new ArrayList<DateWeek>();
    private HashMap<String, Boolean> map = new HashMap<String, Boolean>();
    private List<DateWeek> subList = new ArrayList<DateWeek>();
    /**
     * When true the grid shows exactly 3 cells whatever the list size, so the list must then hold
     * at least 3 entries because getView indexes it by position.
     */
    private boolean isOpen = false;
    private Handler handler;

    public DateGridAdapter(Context context, List<DateWeek> list, Handler handler, boolean isopen) {
        this.context = context;
        this.isOpen = isopen;
        this.list = list;
        this.handler = handler;
    }

    public void setOpen(boolean isOpen) {
        this.isOpen = isOpen;
    }

    public List<DateWeek> getList() {
        return list;
    }

    public HashMap<String, Boolean> getMap() {
        return map;
    }

    public void setMap(HashMap<String, Boolean> map) {
        this.map = map;
    }

    public void setList(List<DateWeek> list) {
        this.list = list;
    }

    @Override
    public int getCount() {
        return isOpen ? 3 : list.size();
    }

    @Override
    public Object getItem(int arg0) {
        return null;
    }

    @Override
    public long getItemId(int arg0) {
        return 0;
    }

    @SuppressLint("NewApi")
    @Override
    public View getView(final int position, View view, ViewGroup arg2) {
        // A new view is inflated on every call and any recycled view is ignored, so each listener
        // below is bound to this position's fresh view.
        view = LayoutInflater.from(context).inflate(R.layout.item_grid, null);
        final TextView textView = (TextView) view.findViewById(R.id.dateWeek);
        textView.setText(list.get(position).predate);
        System.out.println("适配器里的 map" + map);
        // Keys are the position as text, for example "2"; a missing or false entry leaves the
        // DateWeek's own choose flag unchanged.
        if (map != null && map.get(position + "") != null
                && map.get(position + "")) {
            list.get(position).setChoose(true);
            textView.setBackground(context.getResources().getDrawable(R.drawable.backcheck));
        }

        // A date whose isorder is "0" is disabled and grayed; a disabled view does not deliver
        // clicks, so the listener set below never toggles it.
        if (list.get(position).getIsorder().equals("0")) {
            view.findViewById(R.id.relaTive).setEnabled(false);
            view.findViewById(R.id.relaTive).setBackgroundColor(context.getResources().getColor(R.color.backgroud_gray));
        } else {
            // The first orderable cell is marked chosen every time it is drawn, without a map
            // entry, and this sends a fresh count each time.
            if (position == 0) {
                textView.setBackground(context.getResources().getDrawable(R.drawable.backcheck));
                list.get(position).setChoose(true);
                handler.sendMessage(handler.obtainMessage(11, getTotalData()));
            }
        }
        view.findViewById(R.id.relaTive).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggles the choice: the background, the DateWeek flag and the map entry are kept
                // in step, and then the new count is sent.
                if (list.get(position).isChoose()) {
                    textView.setBackground(context.getResources().getDrawable(R.drawable.backno));
                    list.get(position).setChoose(false);
                    map.put(position + "", false);
                } else {
                    textView.setBackground(context.getResources().getDrawable(R.drawable.backcheck));
                    list.get(position).setChoose(true);
                    if (map != null) {
                        map.put(position + "", true);
                    }
                }
                handler.sendMessage(handler.obtainMessage(11, getTotalData()));
                System.out.println("=======>" + list.get(position).isChoose());
            }
        });
        return view;
    }

    /**
     * Counts chosen entries across the whole list, not only the shown cells; for example 3 chosen
     * dates out of 7 give 3.0.
     */
    private Double getTotalData() {
        Double totalPrice = 0.0;
        for (int i = 0; i < list.size(); i++) {
            DateWeek d = list.get(i);
            if (d.isChoose()) {
                totalPrice += 1;
            }

        }
        return totalPrice;
    }
}

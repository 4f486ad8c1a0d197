/*
 * Binds a growing list of JsonMap rows to list items, each showing the row's "name" and a checkbox
 * checked when its "dy" value is 1. Every checkbox carries its row as its tag and shares the one
 * listener set on the adapter, so that listener can read which row was clicked.
 */
package com.sysazo.bjcourt.act.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.sysazo.bjcourt.data.JsonMap;
import com.sysazo.bjcourt1.R;

import java.util.ArrayList;
import java.util.List;

public class SubscibeAdapter extends BaseAdapter {
    private List<JsonMap> dataList = new ArrayList<>();
    private View.OnClickListener onClickListener;
    /**
     * Appends instead of replacing; a null or empty list changes nothing and triggers no refresh.
     */
    public void addDatas(List<JsonMap> advisoryList){

        if(advisoryList!=null && advisoryList.size()>0){
            dataList.addAll(advisoryList);
            notifyDataSetChanged();
        }
    }

    public void setOnClickListener(View.OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    @Override
    public int getCount() {
        return dataList!=null?dataList.size():0;
    }

    @Override
    public JsonMap getItem(int position) {
        return dataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Recycled rows are reused, so every field below is reset on each call.
        if(convertView==null){
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.activity_subscibe_adapter, null);
        }
        TextView tv = ((TextView)convertView.findViewById(R.id.title_tv));
        CheckBox cb = (CheckBox) convertView.findViewById(R.id.switch_btn);
        JsonMap data = getItem(position);
        tv.setText(data.getString("name"));
        // getInt yields 0 for a missing or non-numeric "dy", which leaves the box unchecked.
        cb.setChecked(data.getInt("dy") == 1 ? true : false);
        cb.setTag(data);
        cb.setOnClickListener(onClickListener);
        return convertView;
    }
}

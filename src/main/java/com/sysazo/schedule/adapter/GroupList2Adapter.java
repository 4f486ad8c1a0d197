/*
 * Lists groups by name, showing a check mark when a group's isChecked is 1, with an edit button on
 * each row. The edit button opens ScheduleEditGroupActivity and passes that GroupBean as the
 * serializable extra "groupBean". The adapter only reads isChecked and never changes it.
 * getCheckedList and getCheckedNameList collect the ids and names of checked groups in list order,
 * and setOnRefresh swaps in a new list and redraws.
 */
package com.sysazo.schedule.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sysazo.bjcourt1.R;
import com.sysazo.schedule.activity.ScheduleEditGroupActivity;
import com.sysazo.schedule.bean.GroupListBean.GroupBean;

import java.util.ArrayList;
import java.util.List;

public class GroupList2Adapter extends BaseAdapter {

    private Context context;
    private List<GroupBean> items;
    private Handler handler;

    public GroupList2Adapter(Context context, List<GroupBean> items) {
        this.items = this.items;
        notifyDataSetChanged();
        this.context = context;
        this.items = items;
    }

    /**
     * Stores a handler in addition to the context and items, which the two-argument constructor
     * leaves unset.
     */
    public GroupList2Adapter(Context context, List<GroupBean> items,
                             Handler handler) {
        this.items = this.items;
        notifyDataSetChanged();
        this.context = context;
        this.items = items;
        this.handler = handler;
    }

    @Override
    public int getCount() {
        // A null list shows as empty instead of throwing.
        return items != null ? items.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return items != null ? items.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Captured as final so the edit click opens the group this row shows at bind time.
        final GroupBean groupBean = items.get(position);
        ItemHolder itemHolder = null;
        if (convertView == null) {
            convertView = LinearLayout.inflate(context,
                    R.layout.schedule_group_list_item3, null);
            itemHolder = new ItemHolder(convertView);
            convertView.setTag(itemHolder);
        } else {
            itemHolder = (ItemHolder) convertView.getTag();
        }
        // A new listener replaces the old one on every bind, so a recycled row never opens the
        // group it showed before.
        itemHolder.tedit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, ScheduleEditGroupActivity.class);
                Bundle bundle = new Bundle();
                // The whole GroupBean travels in the Bundle, so GroupBean has to remain
                // Serializable for this call to compile.
                bundle.putSerializable("groupBean", groupBean);
                intent.putExtras(bundle);
                context.startActivity(intent);
            }
        });
        itemHolder.tview.setText(groupBean.groupName);
        // INVISIBLE rather than GONE keeps the row layout the same size whether or not the mark
        // shows.
        itemHolder.checkImageView.setVisibility(groupBean.isChecked == 1 ? View.VISIBLE
                : View.INVISIBLE);

        return convertView;
    }

    /**
     * Stores the given list reference and redraws with it.
     */
    public void setOnRefresh(List<GroupBean> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    public void setHandler(Handler handler) {
        this.handler = handler;
    }

    // 获取已选中分组的id
    public List<String> getCheckedList() {
        // Example: with groups 3 and 7 checked and 5 unchecked, the result is ["3", "7"]; a null
        // or empty list gives an empty list, never null.
        List<String> beans = new ArrayList<String>();
        if (items != null && items.size() > 0) {
            for (GroupBean groupBean : items) {
                if (groupBean.isChecked == 1) {
                    beans.add(groupBean.id + "");
                }
            }

            return beans;
        } else {
            return beans;
        }
    }

    public List<String> getCheckedNameList() {
        // Applies the same rule as getCheckedList but returns groupName values, so on an unchanged
        // list both results line up index by index.
        List<String> beans = new ArrayList<String>();
        if (items != null && items.size() > 0) {
            for (GroupBean groupBean : items) {
                if (groupBean.isChecked == 1) {
                    beans.add(groupBean.groupName);
                }
            }

            return beans;
        } else {
            return beans;
        }
    }

    private class ItemHolder {

        public TextView tview = null;
        public ImageView checkImageView = null;
        public TextView tedit = null;

        public ItemHolder(View view) {
            tview = (TextView) view.findViewById(R.id.nameTview);
            checkImageView = (ImageView) view.findViewById(R.id.checkImgview);
            tedit = (TextView) view.findViewById(R.id.edit);
        }

    }

}

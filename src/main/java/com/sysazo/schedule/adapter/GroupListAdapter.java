/*
 * Lists groups in swipeable rows and turns each tap into a Message sent to the Handler, with the
 * group's id in arg1. The Handler is given at construction or through setHandler. The codes are 3
 * for the swipe delete button, 4 for a tap on the row body, 1 to unset a common group and 2 to set
 * one. The star changes isCommon on the bean right after sending and redraws. Setting is refused
 * with a toast once two groups are already common.
 */
package com.sysazo.schedule.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.sysazo.bjcourt1.R;
import com.sysazo.schedule.bean.GroupListBean.GroupBean;
import com.sysazo.schedule.view.SwipeLayout;

import java.util.ArrayList;
import java.util.List;

public class GroupListAdapter extends BaseAdapter {

    private Context context;
    private List<GroupBean> items;
    private Handler handler;

    public GroupListAdapter(Context context, List<GroupBean> items) {
        this.context = context;
        this.items = items;
    }

    /**
     * A handler must be set, here or through setHandler, before any row is clicked, since every
     * click listener sends through it.
     */
    public GroupListAdapter(Context context, List<GroupBean> items,
                            Handler handler) {
        this.context = context;
        this.items = items;
        this.handler = handler;
    }

    @Override
    public int getCount() {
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
        // Captured as final so each listener below acts on the group of this row as bound.
        final GroupBean groupBean = items.get(position);
        ItemHolder itemHolder = null;
        if (convertView == null) {
            convertView = LinearLayout.inflate(context,
                    R.layout.schedule_group_list_item, null);
            itemHolder = new ItemHolder(convertView);
            convertView.setTag(itemHolder);
        } else {
            itemHolder = (ItemHolder) convertView.getTag();
        }

        itemHolder.delete_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Relies on the delete button sitting two parents inside the row's SwipeLayout;
                // changing that nesting in the item layout breaks this cast. The row is closed
                // before the delete message goes out.
                SwipeLayout layout=(SwipeLayout) v.getParent().getParent();
                layout.close();
                Message msg = new Message();
                msg.what = 3;
                msg.arg1 = groupBean.id;
                handler.sendMessage(msg);
            }
        });

        // Sends code 4 with the id only; this listener leaves isChecked alone, so the check mark
        // follows whatever the bean holds at the next redraw.
        itemHolder.item_linear.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Message msg = new Message();
                msg.what = 4;
                msg.arg1 = groupBean.id;
                handler.sendMessage(msg);
            }
        });

        itemHolder.tview.setText(groupBean.groupName);
        // INVISIBLE keeps the row's width fixed whether or not the check mark shows.
        itemHolder.checkImageView.setVisibility(groupBean.isChecked == 1 ? View.VISIBLE
                : View.INVISIBLE);
        Drawable drawable;
        // The filled star marks a common group and the plain star any other value.
        if (groupBean.isCommon == 1) {
            drawable = context.getResources().getDrawable(
                    R.drawable.icon_favorite_hover);
        } else {
            drawable = context.getResources().getDrawable(
                    R.drawable.icon_favorite);
        }
        itemHolder.favoriteStar.setImageDrawable(drawable);
        // The listener is picked from the current isCommon, so each tap flips the flag and the
        // redraw installs the opposite listener; only 0 and 1 get a listener here.
        if (groupBean.isCommon == 1) {
            itemHolder.favoriteStar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Message msg = new Message();
                    msg.what = 1;
                    msg.arg1 = groupBean.id;
                    handler.sendMessage(msg);
                    // The bean is updated locally right after sending, so the star changes at once
                    // without waiting for any reply.
                    groupBean.isCommon = 0;
                    notifyDataSetChanged();
                }
            });

        } else if (groupBean.isCommon == 0) {

            itemHolder.favoriteStar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 获取当前常用组数量，多于两个不让添加
                    if (getCommonCount() >= 2) {
                        Toast.makeText(context, "常用组最多设置2个!", Toast.LENGTH_LONG).show();
                    } else {
                        // Example: with groups A and B already common, tapping C's star shows the
                        // toast and sends nothing; with only A common, C goes out with code 2 and
                        // becomes the second.
                        Message msg = new Message();
                        msg.what = 2;
                        msg.arg1 = groupBean.id;
                        handler.sendMessage(msg);
                        // Raising the flag here makes the next getCommonCount see the new total
                        // immediately.
                        groupBean.isCommon = 1;
                        notifyDataSetChanged();
                    }

                }
            });
        }

        return convertView;
    }

    /**
     * Stores the given list reference and redraws with it.
     */
    public void setOnRefresh(List<GroupBean> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    /**
     * Changes the target for all click messages, including rows already bound, since each listener
     * reads the field when clicked.
     */
    public void setHandler(Handler handler) {
        this.handler = handler;
    }

    // 获取已选中分组的id
    public List<String> getCheckedList() {
        // Ids come back as strings in list order; with no groups the result is an empty list,
        // never null.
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

    /**
     * Counts groups with isCommon equal to 1 at click time, so it includes changes made by earlier
     * star taps; a null or empty list counts 0.
     */
    private int getCommonCount() {
        int count = 0;
        if (items != null && items.size() > 0) {
            for (GroupBean groupBean : items) {
                if (groupBean.isCommon == 1) {
                    count++;
                }
            }

            return count;
        } else {
            return count;
        }
    }

    private class ItemHolder {
        public SwipeLayout list_layout = null;
        public ImageView imgView = null;
        public TextView tview = null;
        public ImageView checkImageView = null;
        public ImageView favoriteStar = null;
        public TextView delete_button = null;
        public LinearLayout item_linear = null;

        public ItemHolder(View view) {
            item_linear = (LinearLayout) view.findViewById(R.id.item_linear);
            list_layout = (SwipeLayout) view.findViewById(R.id.sl);
            imgView = (ImageView) view.findViewById(R.id.iconImgview);
            tview = (TextView) view.findViewById(R.id.nameTview);
            checkImageView = (ImageView) view.findViewById(R.id.checkImgview);
            favoriteStar = (ImageView) view.findViewById(R.id.favoriteStar);
            delete_button = (TextView) view.findViewById(R.id.delete_button);
        }

    }

}

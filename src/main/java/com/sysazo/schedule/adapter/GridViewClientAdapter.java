/*
 * Shows chosen people as a grid of face-and-name cells, followed by one trailing cell drawn with
 * the add icon. Each person cell gets a delete button whose click passes its position to the
 * DeleteListener supplied at construction. setRefresh swaps in a new list and redraws.
 * getCheckedUids joins every person's uid into one comma-terminated string.
 */
package com.sysazo.schedule.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.sysazo.bjcourt1.R;
import com.sysazo.schedule.bean.ScheduleBean.PersonItem;
import com.sysazo.schedule.util.AsyncImageLoaderUtil;

import java.util.List;

public class GridViewClientAdapter extends BaseAdapter {
    private List<PersonItem> items;
    private Context mContext;
    private DeleteListener deleteListener;

    public GridViewClientAdapter(Context mContext, List<PersonItem> items, DeleteListener deleteListener) {
        this.mContext = mContext;
        this.items = items;
        this.deleteListener = deleteListener;
        imageLoader = new AsyncImageLoaderUtil(mContext);
        imageLoader.init(R.drawable.icon_user);
    }

    @Override
    public int getCount() {
        // One more than the list size for the trailing add cell, so an empty list still shows a
        // single cell.
        return items.size() + 1;
    }


    @Override
    public Object getItem(int position) {
        return null;
    }


    @Override
    public long getItemId(int position) {
        return 0;
    }

    private AsyncImageLoaderUtil imageLoader = null;

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHorld horld = null;
        if (convertView == null) {
            horld = new ViewHorld();
            convertView = LayoutInflater.from(mContext).inflate(
                    R.layout.client_item, null);
            horld.iv_delete = (ImageView) convertView
                    .findViewById(R.id.iv_delete);
            horld.iv_face = (ImageView) convertView.findViewById(R.id.iv_face);
            horld.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
            convertView.setTag(horld);
        } else {
            horld = (ViewHorld) convertView.getTag();
        }

        // Every bind starts from the add icon, so both the trailing cell and a recycled cell begin
        // from it; person cells then load their face over it.
        horld.iv_face.setImageResource(R.drawable.add);
        // With no people the only position is 0, the add cell, so name and delete are hidden just
        // as for the trailing cell.
        if (items.size() != 0) {

            // Example: with three people, positions 0 to 2 are person cells and position 3 is the
            // add cell, with its name hidden and no delete button.
            if (position == items.size()) {
                horld.tv_name.setVisibility(View.INVISIBLE);
                horld.iv_delete.setVisibility(View.GONE);
            } else {
                horld.tv_name.setVisibility(View.VISIBLE);
                horld.iv_delete.setVisibility(View.VISIBLE);
                horld.tv_name.setText(items.get(position).name);

                imageLoader.getImageLoader().displayImage(items.get(position).url, horld.iv_face);
                // A new listener is set on every bind, so the captured final position matches the
                // person the recycled view now shows.
                horld.iv_delete.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        deleteListener.onDelete(position);
                    }
                });

            }
        } else {
            horld.tv_name.setVisibility(View.INVISIBLE);
            horld.iv_delete.setVisibility(View.GONE);

        }

        return convertView;
    }

    /**
     * Example: uids 5 and 9 give "5,9," with a trailing comma, while a null or empty list gives an
     * empty string.
     */
    public String getCheckedUids() {
        String uids = "";
        if (items != null && items.size() > 0) {
            for (PersonItem item : items) {
                uids = uids + item.uid + ",";
            }
        }
        return uids;
    }

    /**
     * Replaces the list and redraws; getCount then reports the new size plus the add cell.
     */
    public void setRefresh(List<PersonItem> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    public interface DeleteListener {
        void onDelete(int position);
    }

    class ViewHorld {
        ImageView iv_delete, iv_face;
        TextView tv_name;
    }
}

/*
 * Shows a list of attachment files and lets the user toggle each one by tapping its row. A tap
 * flips the bean's checked flag and adds it to, or removes it from, a separate selection list. It
 * then reports the new selection count to the registered OnFileChecked listener and redraws, so
 * getView swaps the row icon. Taps reach onItemClick only after a ListView is bound through the
 * three-argument constructor or setControl. reset clears every flag and the selection list
 * together.
 */
package com.sysazo.schedule.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.sysazo.bjcourt1.R;
import com.sysazo.schedule.bean.ApproveAttachFileBean;

import java.util.ArrayList;
import java.util.List;

public class FileListAdapter extends BaseAdapter implements
        OnItemClickListener {
    private Context context;
    private ListView listView;
    private List<ApproveAttachFileBean> fileBeans;

    /**
     * Beans in the order they were tapped on, kept in step with each bean's flag by onItemClick
     * and reset; beans already checked when the adapter is built start outside this list.
     */
    private List<ApproveAttachFileBean> selectBeans;
    private OnFileChecked onFileCheckedListener;

    public FileListAdapter(Context context, List<ApproveAttachFileBean> fileBeans) {
        this.context = context;
        this.fileBeans = fileBeans;
        this.selectBeans = new ArrayList<>();
    }

    /**
     * Registers this adapter as the list's item-click listener, so taps toggle selection without a
     * separate setControl call.
     */
    public FileListAdapter(Context context, List<ApproveAttachFileBean> fileBeans, ListView listView) {
        this.context = context;
        this.fileBeans = fileBeans;
        this.selectBeans = new ArrayList<>();
        this.listView = listView;
        this.listView.setOnItemClickListener(this);
    }

    @Override
    public int getCount() {
        // A null list shows as empty instead of throwing.
        return fileBeans != null ? fileBeans.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return fileBeans != null ? fileBeans.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ItemHolder itemHolder = null;
        // A row is inflated only when there is no view to recycle, and the holder kept in its tag
        // saves repeated findViewById lookups.
        if (convertView == null) {
            convertView = LinearLayout.inflate(context, R.layout.activity_file_item, null);
            itemHolder = new ItemHolder(convertView);
            convertView.setTag(itemHolder);
        } else {
            itemHolder = (ItemHolder) convertView.getTag();
        }
        ApproveAttachFileBean bean = fileBeans.get(position);
        itemHolder.titleTview.setText(bean.getName());
        // The size is set as hint text, which a TextView displays only while its own text is
        // empty.
        itemHolder.sizeTview.setHint(bean.getSize());
        // The icon is set from the bean's flag on every bind, so a recycled row never keeps the
        // previous item's icon.
        if(bean.isChecked()){
            itemHolder.iconImgView.setImageDrawable(context.getResources().getDrawable(R.drawable.file_icon_select));
        }else{
            itemHolder.iconImgView.setImageDrawable(context.getResources().getDrawable(R.drawable.radio_unchecked));
        }
        return convertView;
    }

    /**
     * Use after the two-argument constructor to make taps on this list toggle selection.
     */
    public void setControl(ListView listView) {
        this.listView = listView;
        this.listView.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        // Example: tapping an unchecked row sets its flag, appends it and reports 1 if nothing
        // else is selected; tapping it again clears the flag, removes it and reports 0.
        ApproveAttachFileBean bean = fileBeans.get(position);
        if (bean.isChecked()) {
            bean.setChecked(false);
            if (selectBeans.contains(bean)) {
                selectBeans.remove(bean);
            }
        } else {
            bean.setChecked(true);
            selectBeans.add(bean);
        }
        if (onFileCheckedListener != null) {
            onFileCheckedListener.checkedSize(selectBeans.size());
        }
        // Redraws so getView picks up the changed icon.
        notifyDataSetChanged();
    }

    class ItemHolder {
        public TextView titleTview = null;
        public TextView sizeTview = null;
        public ImageView iconImgView = null;

        public ItemHolder(View view) {
            titleTview = (TextView) view.findViewById(R.id.title_tview);
            sizeTview = (TextView) view.findViewById(R.id.size_tview);
            iconImgView = (ImageView) view.findViewById(R.id.icon_imgview);
        }
    }

    /**
     * Only registers the count listener; it changes no check state.
     */
    public void setChecked(OnFileChecked onFileCheckedListener) {
        this.onFileCheckedListener = onFileCheckedListener;
    }

    public interface OnFileChecked {
        void checkedSize(int size);
    }

    /**
     * Returns the field itself, so later taps or a reset change the list the caller holds.
     */
    public List<ApproveAttachFileBean> getFileList() {
        return selectBeans;
    }

    /**
     * With a null list nothing happens, not even the zero-count callback.
     */
    public void reset() {
        if (fileBeans != null) {
            for (ApproveAttachFileBean bean : fileBeans) {
                bean.setChecked(false);
            }
            selectBeans.clear();
            notifyDataSetChanged();
            if (onFileCheckedListener != null) {
                onFileCheckedListener.checkedSize(0);
            }
        }
    }
}

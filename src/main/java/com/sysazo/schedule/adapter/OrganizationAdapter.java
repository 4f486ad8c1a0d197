/*
 * Feeds an ExpandableListView with departments as group rows and their employees as child rows,
 * keeping each employee's selection in isChecked on the very ContactItem and PersonBean objects
 * the caller passed in. Employees get checked in three ways: a department's check-all box, a child
 * click handled by onChildClick, and a comma-separated uid string that is matched as rows are
 * drawn. Tapping a child's icon sends a request to add or remove that person as a common contact;
 * on success it flips isCommon, redraws and posts message 2 to the handler. getChecked and
 * getCheckedUids read the flags across all departments, while resert, resertSelect and refresh
 * change them.
 */
package com.sysazo.schedule.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.sysazo.bjcourt1.R;
import com.sysazo.schedule.BaseRequest;
import com.sysazo.schedule.bean.ContactBean;
import com.sysazo.schedule.bean.ScheduleBean;
import com.sysazo.schedule.cache.SharePreferencesCache;
import com.sysazo.schedule.request.AddOrUpdateCommonPersonRequest;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * Serves as its own child-click listener, when the second constructor registers it, and as the
 * click listener of every child row's icon image.
 */
public class OrganizationAdapter extends BaseExpandableListAdapter implements ExpandableListView.OnChildClickListener,View.OnClickListener {

    protected Context context = null;

    protected List<ContactBean.ContactItem> personBeans = null;

    /**
     * Group and child position of the last child clicked, both -1 when none is recorded;
     * onChildClick sets them, resertSelect and onRefresh clear them, and getSelect reads them.
     */
    protected int preGroupIndex = -1;

    protected int preChildIndex = -1;

    /**
     * onChildClick and the icon request's success callback both post to this without a null check,
     * so set it with setHandler before the list can be tapped.
     */
    protected Handler handler = null;

    /**
     * Comma-separated uids to pre-check; getChildView removes each uid from it once that row has
     * been drawn and marked.
     */
    private String persenUidList = "";

    /**
     * The list is kept by reference, so every flag change below shows up in the caller's objects.
     * Only department flags are cleared here; employee flags keep their values. A null list gives
     * zero groups.
     */
    public OrganizationAdapter(Context content, List<ContactBean.ContactItem> personBeans) {
        if(personBeans!=null){
            for(ContactBean.ContactItem contactItem:personBeans){
                contactItem.isChecked=false;
            }
        }
        this.context = content;
        this.personBeans = personBeans;
    }

    /**
     * Same setup as the first constructor; also registers this adapter as the child-click listener
     * when a list view is given, without which onChildClick is not called from here.
     */
    public OrganizationAdapter(Context content, List<ContactBean.ContactItem> personBeans, ExpandableListView listView) {
        if(personBeans!=null){
            for(ContactBean.ContactItem contactItem:personBeans){
                contactItem.isChecked=false;
            }
        }
        this.context = content;
        this.personBeans = personBeans;
        if (listView != null)
            listView.setOnChildClickListener(this);
    }

    @Override
    public int getGroupCount() {
        return personBeans != null ? personBeans.size() : 0;
    }

    /**
     * Returns 0 when there is no list or the department has no employee list.
     */
    @Override
    public int getChildrenCount(int groupPosition) {
        if (personBeans != null) {
            ContactBean.ContactItem bean = personBeans.get(groupPosition);
            if (bean.emps != null)
                return bean.emps.size();
            else
                return 0;
        } else
            return 0;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return personBeans != null ? personBeans.get(groupPosition) : null;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {

        if (personBeans != null) {
            ContactBean.ContactItem bean = personBeans.get(groupPosition);
            if (bean.emps != null)
                return bean.emps.get(childPosition);
            else
                return null;
        } else
            return null;
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    /**
     * Ids are plain positions, so the same child id repeats across groups; hasStableIds reports
     * false to match.
     */
    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(final int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        // A new header is inflated on every call and convertView is ignored, so the check-all
        // listener always binds to the current groupPosition.
        View headerView = LinearLayout.inflate(context, R.layout.person_header, null);
        TextView deptTview = (TextView) headerView.findViewById(R.id.deptNameTview);
        TextView countTview = (TextView) headerView.findViewById(R.id.count_tview);
        final CheckBox check_all = (CheckBox) headerView.findViewById(R.id.check_all);
        ImageView iv_flag = (ImageView) headerView.findViewById(R.id.iv_flag);

        // The box starts from the department flag and is then forced off if any employee has
        // isChecked 0. For example, flag true with employees 1, 1, 0 shows the box unchecked.
        check_all.setChecked(personBeans.get(groupPosition).isChecked);
        for (int i=0;i<personBeans.get(groupPosition).emps.size();i++){
            if (personBeans.get(groupPosition).emps.get(i).isChecked == 0){
                check_all.setChecked(false);
            }
        }

        // Stores the box itself as a tag under check_obj.
        check_all.setTag(R.id.check_obj,check_all);
        check_all.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The click reads the box, already toggled. It applies the box's new state to the
                // flag, the box and every employee, and notifyDataSetChanged redraws the child
                // rows.
                List<ContactBean.ContactItem.PersonBean> emps = personBeans.get(groupPosition).emps;
                if (!check_all.isChecked()){

                    personBeans.get(groupPosition).isChecked =false;
                    check_all.setChecked(false);
                    for (ContactBean.ContactItem.PersonBean personBean : emps){
                        personBean.isChecked = 0;
                    }
                } else {

                    personBeans.get(groupPosition).isChecked =true;
                    check_all.setChecked(true);
                    for (ContactBean.ContactItem.PersonBean personBean : emps){
                        personBean.isChecked = 1;
                    }
                }
                notifyDataSetChanged();
            }

        });


        ContactBean.ContactItem bean = personBeans.get(groupPosition);
        deptTview.setText(bean.deptName);
        // Expanded and collapsed states swap both the right-hand flag image and the arrow drawn
        // left of the department name.
        if (isExpanded) {
            iv_flag.setImageResource(R.drawable.up);
            deptTview.setCompoundDrawablesWithIntrinsicBounds(context.getResources().getDrawable(R.drawable.arraw_down), null, null, null);
        } else {
            iv_flag.setImageResource(R.drawable.down);
            deptTview.setCompoundDrawablesWithIntrinsicBounds(context.getResources().getDrawable(R.drawable.arraw_right), null, null, null);
        }
        // Shows the employee count followed by 人, e.g. three employees give "3人".
        if (bean.emps.size() > 0)
            countTview.setText(new StringBuilder().append(bean.emps.size()).append("人").toString());
        else
            countTview.setText("0人");
        return headerView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
                             ViewGroup parent) {

        ItemHolder itemHolder = null;
        // Reuses convertView when possible, so every field below is rewritten on each call to
        // avoid showing a recycled row's state.
        if (convertView == null) {
            convertView = LinearLayout.inflate(context, R.layout.person_item1, null);
            itemHolder = new ItemHolder(convertView);
            convertView.setTag(itemHolder);
        } else
            itemHolder = (ItemHolder) convertView.getTag();
        ContactBean.ContactItem.PersonBean bean = personBeans.get(groupPosition).emps.get(childPosition);
        // A comma is put in front so the first uid also matches, and matching ",uid," keeps uid 2
        // from matching 12. Trace: list "5,12," and row uid 12 give ",5,12," containing ",12,", so
        // the bean is checked and the list becomes ",5," then "5," after substring(1). This
        // expects every uid to be followed by a comma, the format getCheckedUids produces.
        if(("," + persenUidList).contains("," + bean.uid + ",")){
            bean.isChecked=1;
            persenUidList=("," + persenUidList).replace("," + bean.uid + ",", ",").substring(1);
        }
        itemHolder.radioButton.setText(bean.uname);
        // The name goes into the radio button, which is checked only when isChecked is 1.
        itemHolder.radioButton.setChecked(bean.isChecked == 1);
        itemHolder.deptTview.setVisibility(View.GONE);
         // Icon shows the save drawable when isCommon is 1, otherwise unsave; the tags give
         // onClick the department name and the bean.
         Drawable drawable = bean.isCommon==1?context.getResources().getDrawable(R.drawable.save):context.getResources().getDrawable(R.drawable.unsave);
         itemHolder.iconImage.setImageDrawable(drawable);
         itemHolder.iconImage.setTag(R.id.deptName, personBeans.get(groupPosition).deptName);
         itemHolder.iconImage.setTag(R.id.personObj, bean);
         itemHolder.iconImage.setOnClickListener(this);
        // Hides the separator under the last employee of a department.
        if (isLastChild)
            itemHolder.line.setVisibility(View.GONE);
        else
            itemHolder.line.setVisibility(View.VISIBLE);
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    /**
     * Null is stored as an empty string. Nothing is redrawn here, so the uids take effect the next
     * time rows are drawn.
     */
    public void setPersenUidList(String uidList){
        this.persenUidList=uidList;
        if(persenUidList==null){
            persenUidList="";
        }
    }

    @Override
    public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
        Log.e("tag", "on child click");
        if (preGroupIndex == -1) {
            preGroupIndex = groupPosition;
            preChildIndex = childPosition;
            // 选中
            ContactBean.ContactItem.PersonBean bean = personBeans.get(preGroupIndex).emps.get(preChildIndex);
            bean.isChecked = 1;
        } else {
            if (preChildIndex != -1) {
                ContactBean.ContactItem.PersonBean bean = personBeans.get(preGroupIndex).emps.get(preChildIndex);
                // 取消选中
                bean.isChecked = 0;
                // 选中当前item
                ContactBean.ContactItem.PersonBean selectedBean = personBeans.get(groupPosition).emps.get(childPosition);
                selectedBean.isChecked = 1;
                preGroupIndex = groupPosition;
                preChildIndex = childPosition;
            } else {
                // 选中
                ContactBean.ContactItem.PersonBean bean = personBeans.get(groupPosition).emps.get(childPosition);
                bean.isChecked = 1;
                preGroupIndex = groupPosition;
                preChildIndex = childPosition;
            }

        }
        notifyDataSetChanged();
        handler.sendEmptyMessage(1);
        return false;
    }

    /**
     * @Description: 获得选中的值
     */
    public ContactBean.ContactItem.PersonBean getSelect() {
        // Returns the last clicked employee, or null when no click is recorded.
        return preGroupIndex == -1 ? null : personBeans.get(preGroupIndex).emps.get(preChildIndex);
    }

    public void setHandler(Handler handler) {
        this.handler = handler;
    }

    /**
     * @Description: 获得选中的人员集合
     */
    public List<ScheduleBean.PersonItem> getChecked() {
        List<ScheduleBean.PersonItem> items = new ArrayList<ScheduleBean.PersonItem>();

        if (personBeans != null && personBeans.size() > 0) {
            for (ContactBean.ContactItem item : personBeans) {
                if (item.emps != null && item.emps.size() > 0) {
                    for (ContactBean.ContactItem.PersonBean personItem : item.emps) {
                        if (personItem.isChecked == 1) {
                            items.add(new ScheduleBean().new PersonItem(personItem.uid, personItem.uname, ""));
                        }
                    }
                }
            }
        }
        Log.e("personBeans", new Gson().toJson(items));
        return items;
    }

    /**
     * @Description: 获得选中的人员集合
     */
    public List<ScheduleBean.PersonItem> getChecked(List<ContactBean.ContactItem> deptList) {
        List<ScheduleBean.PersonItem> items = new ArrayList<ScheduleBean.PersonItem>();

        if (deptList  != null && deptList .size() > 0) {
            for (ContactBean.ContactItem item : deptList) {
                if (item.emps != null && item.emps.size() > 0) {
                    for (ContactBean.ContactItem.PersonBean personItem : item.emps) {
                        if (personItem.isChecked == 1) {
                            items.add(new ScheduleBean().new PersonItem(personItem.uid, personItem.uname, ""));
                        }
                    }
                }
            }
        }
        Log.e("personBeans", new Gson().toJson(items));
        return items;
    }

    /**获得选中人员的id
     *
     *
     * @return 以逗号分隔的id
     */
    public String getCheckedUids(){
        String uids="";
        if (personBeans != null && personBeans.size() > 0) {
            for (ContactBean.ContactItem item : personBeans) {
                if (item.emps != null && item.emps.size() > 0) {
                    for (ContactBean.ContactItem.PersonBean personItem : item.emps) {
                        if (personItem.isChecked == 1) {
                            uids+=personItem.uid+",";
                        }
                    }
                }
            }
        }
        return uids;
    }
    /**
     * @Description: 重置选中状态
     */
    public void resertSelect() {
        if (preGroupIndex != -1 && preChildIndex != -1) {
            personBeans.get(preGroupIndex).emps.get(preChildIndex).isChecked = 0;
            preGroupIndex = -1;
            preChildIndex = -1;
            notifyDataSetChanged();
        }
    }

    /**
     * 重置
     */
    public void resert(){
        if (personBeans != null && personBeans.size() > 0) {
            for (ContactBean.ContactItem item : personBeans) {
                if (item.emps != null && item.emps.size() > 0) {
                    for (ContactBean.ContactItem.PersonBean personItem : item.emps) {
                        if (personItem.isChecked == 1) {
                            personItem.isChecked = 0;
                        }
                    }
                }
            }
        }
    }

    /**
     * @Description: item view holder
     */
    class ItemHolder {
        public TextView nameTview = null;

        public RadioButton radioButton = null;

        public TextView deptTview = null;

        public ImageView iconImage = null;

        public View line;

        public ItemHolder(View view) {
            nameTview = (TextView) view.findViewById(R.id.nameTview);
            radioButton = (RadioButton) view.findViewById(R.id.checked);
            deptTview = (TextView) view.findViewById(R.id.deptNameTview);
            iconImage = (ImageView) view.findViewById(R.id.icon_img);
            line = view.findViewById(R.id.line);
        }
    }


    /**
     * The break leaves only the inner loop, so a uid listed under several departments has isCommon
     * set to 0 in each.
     */
    public void refresh(int uid){
        for(ContactBean.ContactItem bean : personBeans){
            if (bean.emps != null && bean.emps.size() > 0) {
                for (ContactBean.ContactItem.PersonBean item : bean.emps) {
                    if (item.uid == uid) {
                        item.isCommon =0;
                        break;
                    }
                }
            }
        }
        notifyDataSetChanged();

    }


    /**
     * Sets isChecked to the given state for the matching uid in each department, then redraws.
     */
    public void refresh(int uid,int state){
        for(ContactBean.ContactItem bean : personBeans){
            if (bean.emps != null && bean.emps.size() > 0) {
                for (ContactBean.ContactItem.PersonBean item : bean.emps) {
                    if (item.uid == uid) {
                        item.isChecked =state;
                        break;
                    }
                }
            }
        }
        notifyDataSetChanged();

    }


    @Override
    public void onClick(View v) {
        String mark;
        final ContactBean.ContactItem.PersonBean bean = (ContactBean.ContactItem.PersonBean)v.getTag(R.id.personObj);
        if(bean.isCommon==0){
           mark = "设置常用联系人成功!";
        }else {
            mark  = "取消常用联系成功!";
        }
        // Final copy so the callback can use the text.
        final String markText = mark;
        SharePreferencesCache cache = new SharePreferencesCache();
        AddOrUpdateCommonPersonRequest request = new AddOrUpdateCommonPersonRequest(context);
        request.uid=cache.getUid(context);
        request.contactsUid=bean.uid;
        request.isAddCommon=bean.isCommon==0?1:0;
        request.token=cache.getToken(context);
        request.setHttpCmdBack(new BaseRequest.HttpCmdBack() {
            @Override
            public void onSuccess(Header[] headers, JSONObject json) {
                Toast.makeText(context,markText,Toast.LENGTH_LONG).show();
                // isCommon flips only after the server answers successfully; on failure nothing
                // changes and no message is sent.
                bean.isCommon=bean.isCommon==0?1:0;
                notifyDataSetChanged();
                Message msg = new Message();
                msg.obj=bean;
                msg.what=2;
                handler.sendMessage(msg);
            }

            @Override
            public void onFailure(Header[] headers, byte[] responseBody, Throwable error) {
            }
        });
        request.startRequest();
    }

    /**
     * Same department-flag reset as the constructors; then the list reference is replaced, the
     * recorded click position is cleared and the view is redrawn.
     */
    public void onRefresh(List<ContactBean.ContactItem> personBeans){
        if(personBeans!=null){
            for(ContactBean.ContactItem contactItem:personBeans){
                contactItem.isChecked=false;
            }
        }
        this.personBeans=personBeans;
        preGroupIndex = -1;
        preChildIndex = -1;
        notifyDataSetChanged();
    }


}

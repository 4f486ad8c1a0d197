/*
 * Lets the user pick people from two lists and returns the checked people to the calling screen.
 * The lists are a common-contacts list and a department-grouped expandable list, both filled from
 * one ContactRequest. onCreate reads checkType, persenUidList and uiddatas from the Intent, binds
 * the views and reads the user's department id, then sends the request. The success callback
 * builds both adapters, pre-checks uids from uiddatas, removes the current user and expands the
 * user's department. A tap on either list flips isChecked and copies that state to the other
 * adapter by uid; the search field filters whichever tab indexPage names.
 */
package com.sysazo.schedule.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.sysazo.bjcourt1.R;
import com.sysazo.schedule.BaseActivity;
import com.sysazo.schedule.BaseRequest;
import com.sysazo.schedule.adapter.ContactAdapter;
import com.sysazo.schedule.adapter.OrganizationAdapter;
import com.sysazo.schedule.bean.ContactBean;
import com.sysazo.schedule.bean.ScheduleBean;
import com.sysazo.schedule.request.ContactRequest;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * 组织结构
 */
public class ScheduleOrganizationActivity extends BaseActivity implements View.OnClickListener {
    private Context context = null;

    private ContactAdapter contactAdapter = null;
    private OrganizationAdapter origanAdapter = null;
    private ContactBean contactBean = null;

    /**
     * Records which adapter last cleared its selection through the handler: 0 after the
     * organization adapter, 1 after the contact adapter.
     */
    private int preSelect = -1;

    /**
     * 0 while the common-contacts tab is shown and 1 while the organization tab is shown; the
     * TextWatcher uses it to choose which list a search filters.
     */
    private int indexPage = 0;
    /**
     * Taken from the "checkType" extra; when it is 1, the first tap on a person ends the screen
     * with that person instead of toggling several.
     */
    private int checkType = 0;

    private List<ScheduleBean.PersonItem> personItems = new ArrayList<ScheduleBean.PersonItem>();
    private LinearLayout favourateLayout;
    private TextView favoutateTview;
    private LinearLayout contactLayout;
    private TextView contactTview;
    private ListView favListView;
    private ExpandableListView expListView;
    private TextView tv_title_name;
    private ImageView iv_title_left, iv_title_right;
    /**
     * deptid comes from the cache in initData; postion is the index, kept as a string, of the
     * department whose deptId equals it, or "" when none matched, and it goes through
     * Integer.parseInt wherever it is used.
     */
    private String deptid = "";
    private String postion = "";
    private TextView searchTview;

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0) {
                if (origanAdapter != null) {
                    origanAdapter.resertSelect();
                }
                preSelect = 0;
            } else if (msg.what == 1) {
                if (contactAdapter != null) {
                    contactAdapter.resertSelect();
                }
                preSelect = 1;
            } else if (msg.what == 2) {
                // A person with isCommon 1 is inserted at the front of commons, creating the list
                // if needed; any other value removes the entry with the same uid. This needs
                // contactBean, so it only works after the request has succeeded.
                ContactBean.ContactItem.PersonBean bean = (ContactBean.ContactItem.PersonBean) msg.obj;
                if (bean.isCommon == 1) {
                    if (contactBean.commons == null) {
                        contactBean.commons = new ArrayList<ContactBean.ContactItem.PersonBean>();
                    }
                    contactBean.commons.add(0, bean);
                    contactAdapter.onRefresh(contactBean.commons);
                    contactAdapter.notifyDataSetChanged();
                } else {
                    if (contactBean.commons == null || contactBean.commons.size() <= 0) {
                        return;
                    }
                    for (ContactBean.ContactItem.PersonBean tmpBean : contactBean.commons) {
                        if (tmpBean.uid == bean.uid) {
                            contactBean.commons.remove(tmpBean);
                            // Stopping right after remove keeps the for-each loop from stepping on
                            // past a change to the list, which would throw
                            // ConcurrentModificationException.
                            break;
                        }
                    }
                    contactAdapter.onRefresh(contactBean.commons);
                    contactAdapter.notifyDataSetChanged();
                }

            } else if (msg.what == 3) {
                origanAdapter.refresh(msg.arg1);
            }
        }
    };

    /**
     * Uids to show as checked in the organization list, from the "uiddatas" extra; null when the
     * extra is absent.
     */
    private ArrayList<Integer> uidDatas;
    /**
     * Passed on unchanged to both adapters.
     */
    private String persenUidList = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.schedule_contact);
        checkType = getIntent().getIntExtra("checkType", 0);
        persenUidList = getIntent().getStringExtra("persenUidList");
        uidDatas = (ArrayList<Integer>) getIntent().getSerializableExtra("uiddatas");
        context = this;
        initView();
        // initData must run before requesHttp, because the success callback compares department
        // ids with deptid.
        initData();
        requesHttp();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_title_left:
                finish();
                break;
            case R.id.iv_title_right:
                // Both adapters are created only when the request succeeds, so until then the
                // confirm button does nothing.
                if (contactAdapter == null || origanAdapter == null) {
                    break;
                }
                Intent intent = new Intent();
                intent.putExtra("uids", gson.toJson(getInvites()));
                // For court id "15" only the people checked in the organization list are returned;
                // for other courts the checked people from both lists are merged.
                if (cache.getCourtId(this).equals("15")) {
                    List<ScheduleBean.PersonItem> lists = origanAdapter.getChecked(contactBean.deptList);
                    intent.putExtra("uids", gson.toJson(getInvites(lists)));
                    intent.putExtra("persons", gson.toJson(lists));
                } else {
                    List<ScheduleBean.PersonItem> lists = contactAdapter.getChecked();
                    lists.addAll(origanAdapter.getChecked(contactBean.deptList));
                    // The same person can be checked in both lists, so the HashSet removes
                    // duplicates using PersonItem's equals and hashCode; the merged list then
                    // follows the set's iteration order, not the order in which people were
                    // checked.
                    HashSet<ScheduleBean.PersonItem> h = new HashSet<ScheduleBean.PersonItem>(lists);
                    lists.clear();
                    lists.addAll(h);
                    intent.putExtra("uids", gson.toJson(getInvites(lists)));
                    intent.putExtra("persons", gson.toJson(lists));
                }
                // Result code 1 carries "uids", a JSON array of uid strings, and "persons", the
                // checked items as JSON.
                setResult(1, intent);
                finish();
                break;
            case R.id.favourate_layout:
                favoutateTview.setTextColor(Color.parseColor("#eb6100"));
                contactTview.setTextColor(Color.BLACK);
                favListView.setVisibility(View.VISIBLE);
                expListView.setVisibility(View.GONE);
                // setText("") fires the TextWatcher while indexPage still holds the old tab, so
                // the empty-keyword reset runs for the tab being left.
                searchTview.setText("");
                indexPage = 0;
                break;
            case R.id.contact_layout:
                favoutateTview.setTextColor(Color.BLACK);
                contactTview.setTextColor(Color.parseColor("#eb6100"));
                favListView.setVisibility(View.GONE);
                expListView.setVisibility(View.VISIBLE);
                searchTview.setText("");
                indexPage = 1;
                break;
            default:
                break;
        }
    }

    /**
     * An empty keyword shows the full commons list again; otherwise it keeps the people whose
     * uname contains the keyword, case-sensitive, so "Li" matches "Li Wei" but "li" does not.
     */
    private void searchPerson(String keyword) {
        if (keyword.isEmpty()) {// 关键字为空时刷新常用联系人列表
            if (contactAdapter != null) {
                contactAdapter.onRefresh(contactBean.commons);
            }
        } else {
            ArrayList<ContactBean.ContactItem.PersonBean> mList = new ArrayList<ContactBean.ContactItem.PersonBean>();
            // If no commons are loaded, the adapter gets an empty list and shows nothing.
            if (contactBean != null && contactBean.commons != null && contactBean.commons.size() > 0) {
                for (ContactBean.ContactItem.PersonBean bean : contactBean.commons) {
                    if (bean.uname.contains(keyword)) {
                        mList.add(bean);
                    }
                }
            }
            if (contactAdapter != null) {
                contactAdapter.onRefresh(mList);
            }
        }
    }

    /**
     * An empty keyword collapses every group except the user's department and restores the full
     * deptList. Any other keyword builds new groups that hold only the matching people, drops
     * groups with no match, and expands every remaining group.
     */
    private void searchOrganation(String keyword) {
        if (keyword.isEmpty()) {
            if (origanAdapter != null) {
                if (contactBean != null && contactBean.deptList != null) {
                    for (int j = 0; j < contactBean.deptList.size(); j++) {
                        // When postion is "" no department matched, so every group is collapsed.
                        if ("".equals(postion) || Integer.parseInt(postion) != j) {
                            expListView.collapseGroup(j);
                        } else {
                            expListView.setSelectedGroup(j);
                        }
                    }
                }
                origanAdapter.onRefresh(contactBean.deptList);
            }
            if (!"".equals(postion)) {
                expListView.expandGroup(Integer.parseInt(postion));
                expListView.setSelectedGroup(Integer.parseInt(postion));
            }
        } else {
            List<ContactBean.ContactItem> mList = new ArrayList<ContactBean.ContactItem>();
            if (contactBean != null && contactBean.deptList != null && contactBean.deptList.size() > 0) {
                // ContactItem is an inner class, so a ContactBean instance is needed to create
                // one.
                ContactBean tmp = new ContactBean();
                for (ContactBean.ContactItem approveBean : contactBean.deptList) {
                    // Only deptName and the matching emps are copied into the new group; the
                    // original department lists stay unchanged.
                    ContactBean.ContactItem bean = tmp.new ContactItem();
                    bean.deptName = approveBean.deptName;
                    bean.emps = new ArrayList<ContactBean.ContactItem.PersonBean>();
                    if (approveBean.emps != null && approveBean.emps.size() > 0) {
                        for (ContactBean.ContactItem.PersonBean person : approveBean.emps) {
                            if (person.uname.contains(keyword)) {
                                bean.emps.add(person);
                            }
                        }
                    }
                    // For example, if two departments exist and only one person in the second
                    // matches, mList holds one group at index 0, so group indexes no longer match
                    // deptList.
                    if (bean.emps.size() > 0) {
                        mList.add(bean);
                    }
                }
                if (origanAdapter != null) {
                    origanAdapter.onRefresh(mList);
                }
                if (!"".equals(keyword)) {
                    for (int i = 0; i < mList.size(); i++) {
                        expListView.expandGroup(i);
                    }
                    expListView.setSelectedGroup(0);
                }
            }
        }
    }

    @Override
    protected void initView() {
        searchTview = (TextView) findViewById(R.id.search_tview);
        favourateLayout = (LinearLayout) findViewById(R.id.favourate_layout);
        contactLayout = (LinearLayout) findViewById(R.id.contact_layout);
        favoutateTview = (TextView) findViewById(R.id.favourite_tview);
        contactTview = (TextView) findViewById(R.id.contact_tview);
        favListView = (ListView) findViewById(R.id.fav_listview);
        expListView = (ExpandableListView) findViewById(R.id.exp_listview);
        tv_title_name = (TextView) findViewById(R.id.tv_title_name);
        iv_title_left = (ImageView) findViewById(R.id.iv_title_left);
        iv_title_right = (ImageView) findViewById(R.id.iv_title_right);

        tv_title_name.setText("组织架构");

        iv_title_right.setOnClickListener(this);
        iv_title_left.setOnClickListener(this);
        favourateLayout.setOnClickListener(this);
        contactLayout.setOnClickListener(this);
        // Every text change runs the search again on the current tab, with no delay between
        // keystrokes.
        searchTview.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String searchText = s.toString();
                if (indexPage == 0) {// 常用联系人
                    searchPerson(searchText);
                } else {// 组织框架
                    searchOrganation(searchText);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        favListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Flips this person between 0 and 1 and redraws the list, then gives the
                // organization adapter the same uid and state so both lists agree.
                ContactBean.ContactItem.PersonBean bean = (ContactBean.ContactItem.PersonBean) contactAdapter.getItem(position);
                bean.isChecked = bean.isChecked == 1 ? 0 : 1;
                contactAdapter.notifyDataSetChanged();
                origanAdapter.refresh(bean.uid, bean.isChecked);

                // In single-pick mode the tapped PersonBean is returned as the "personBean" extra
                // with result code 1, so PersonBean must be a type an Intent extra can carry.
                if (checkType == 1) {
                    Intent intent = new Intent();
                    intent.putExtra("personBean", bean);
                    setResult(1, intent);
                    finish();
                }
            }
        });
        expListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition,
                    long id) {
                // Same toggle as the favourites list, but the state is copied into the contact
                // adapter.
                ContactBean.ContactItem.PersonBean bean = (ContactBean.ContactItem.PersonBean) origanAdapter.getChild(groupPosition, childPosition);
                bean.isChecked = bean.isChecked == 1 ? 0 : 1;
                origanAdapter.notifyDataSetChanged();
                contactAdapter.refresh(bean.uid, bean.isChecked);
                if (checkType == 1) {
                    Intent intent = new Intent();
                    intent.putExtra("personBean", bean);
                    setResult(1, intent);
                    finish();
                }
                // Returning true marks the click as handled.
                return true;
            }
        });
    }

    @Override
    protected void initData() {
        deptid = cache.getDeptId(getApplicationContext());
    }

    @SuppressWarnings("unused")
    @Override
    protected void requesHttp() {
        // The request is built from the court id, uid and token stored in the cache.
        ContactRequest request = new ContactRequest(this);
        request.courtId = cache.getCourtId(this);
        request.uid = cache.getUid(this);
        request.token = cache.getToken(this);
        request.setHttpCmdBack(new BaseRequest.HttpCmdBack() {

            @Override
            public void onSuccess(Header[] headers, JSONObject json) {
                String data = json.toString();
                if (data != null && !data.isEmpty()) {
                    // The whole JSON response is parsed into ContactBean with gson.
                    contactBean = gson.fromJson(data, ContactBean.class);
                    Log.e("su----->", data);
                    // If several departments match, the last one wins; for example, a match at
                    // index 2 gives postion "2".
                    for (int i = 0; i < contactBean.deptList.size(); i++) {
                        if ((!"".equals(deptid)) && deptid.equals(contactBean.deptList.get(i).deptId)) {
                            postion = i + "";
                        }
                    }

                }

                if (personItems != null && personItems.size() != 0) {
                    for (ScheduleBean.PersonItem personItem : personItems) {
                        if (contactBean.commons == null || contactBean.commons.size() == 0) {
                            continue;
                        }
                        for (ContactBean.ContactItem.PersonBean items : contactBean.commons) {
                            if (items.equals(personItem.uid + "")) {
                                items.isChecked = 1;
                            }
                        }
                    }
                }
                // The cached uid is a string, so it is compared with each uid + "".
                String uidUser = cache.getUid(ScheduleOrganizationActivity.this);
                // The first success creates the adapters; later ones only load the new data into
                // them.
                if (contactAdapter == null) {
                    List<ContactBean.ContactItem.PersonBean> items = contactBean.commons;
                    if (items == null) {
                        items = new ArrayList<ContactBean.ContactItem.PersonBean>();
                    }
                    // 移除当前用户
                    for (int i = 0; i < items.size(); i++) {
                        if (uidUser.equals(items.get(i).uid + "")) {
                            items.remove(i);
                        }
                    }
                    contactAdapter = new ContactAdapter(ScheduleOrganizationActivity.this, items);
                    contactAdapter.setPersenUidList(persenUidList);
                    contactAdapter.setUidDatas(uidDatas);
                    contactAdapter.setHandler(handler);
                    favListView.setAdapter(contactAdapter);
                } else {
                    contactAdapter.onRefresh(contactBean.commons);
                }

                if (origanAdapter == null) {
                    List<ContactBean.ContactItem> mList = contactBean.deptList;
                    // Any employee whose uid appears in uidDatas starts as checked; groups with a
                    // null emps list are skipped.
                    if (uidDatas != null) {
                        for (int i = 0; i < mList.size(); i++) {
                            List<ContactBean.ContactItem.PersonBean> beans = mList.get(i).emps;
                            if (beans == null) {
                                continue;
                            }

                            for (int n = 0; n < beans.size(); n++) {
                                if (uidDatas.contains(beans.get(n).uid)) {
                                    ContactBean.ContactItem.PersonBean bean = beans.get(n);
                                    bean.isChecked = 1;
                                    mList.get(i).emps.set(n, bean);
                                }
                            }
                        }
                    }
                    // 移除当前用户
                    for (int i = 0; i < mList.size(); i++) {
                        List<ContactBean.ContactItem.PersonBean> beans = mList.get(i).emps;
                        if (beans == null) {
                            continue;
                        }
                        for (int j = 0; j < beans.size(); j++) {
                            if (uidUser.equals(beans.get(j).uid + "")) {
                                mList.get(i).emps.remove(j);
                            }
                        }
                    }
                    // The adapter receives deptList after the pre-check and the removal of the
                    // current user, and it shares the handler so it can post the messages handled
                    // above.
                    origanAdapter = new OrganizationAdapter(ScheduleOrganizationActivity.this, mList);
                    origanAdapter.setHandler(handler);
                    origanAdapter.setPersenUidList(persenUidList);
                    expListView.setAdapter(origanAdapter);
                } else {
                    origanAdapter.onRefresh(contactBean.deptList);
                }

                // Opens the user's own department and scrolls to it.
                if (!"".equals(postion)) {
                    expListView.expandGroup(Integer.parseInt(postion));
                    expListView.setSelectedGroup(Integer.parseInt(postion));
                }
                // When the loaded commons list is empty, the screen starts on the organization
                // tab; a null commons list does not trigger this.
                if (contactBean != null && contactBean.commons != null && contactBean.commons.size() == 0) {
                    // 默认显示通讯录列表
                    favoutateTview.setTextColor(Color.BLACK);
                    contactTview.setTextColor(Color.parseColor("#eb6100"));
                    favListView.setVisibility(View.GONE);
                    expListView.setVisibility(View.VISIBLE);
                    // Same tab switch as the contact_layout click, done directly here rather than
                    // through onClick.
                    searchTview.setText("");
                    indexPage = 1;
                }
            }

            @Override
            public void onFailure(Header[] headers, byte[] responseBody, Throwable error) {

            }
        });
        request.startRequest();
    }

    /**
     * Converts each uid to a string in list order, keeping duplicates.
     */
    public List<String> getInvites(List<ScheduleBean.PersonItem> list) {
        List<String> result = new ArrayList<String>();
        for (ScheduleBean.PersonItem person : list) {
            result.add(person.uid + "");
        }
        return result;
    }

    /**
     * Merges the checked people from both adapters and keeps the first copy of each uid string.
     * Both adapters must exist, because it calls them without null checks.
     */
    public List<String> getInvites() {
        List<String> result = new ArrayList<String>();

        List<ScheduleBean.PersonItem> lists = contactAdapter.getChecked();
        lists.addAll(origanAdapter.getChecked());
        for (ScheduleBean.PersonItem person : lists) {
            if (!result.contains(person.uid + "")) {
                result.add(person.uid + "");
            }
        }
        return result;
    }
}

/*
 * Lets the user pick which colleagues may add schedule entries for them, from two lists: a flat
 * list of common contacts and an expandable tree of departments and their employees. One request
 * at startup fills both lists from a single ContactBean, and the user's own department is expanded
 * and selected. Tapping a person sends a request that toggles that person's right, then flips
 * their isCommon flag and adds them to or removes them from the common list. Typing in the search
 * box filters whichever tab is showing. The save branch returns the people checked in both
 * adapters, as JSON, with result code 1.
 */
package com.sysazo.schedule.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.sysazo.bjcourt1.R;
import com.sysazo.schedule.BaseActivity;
import com.sysazo.schedule.BaseRequest;
import com.sysazo.schedule.adapter.LeaderContactAdapter;
import com.sysazo.schedule.adapter.leaderOrganizationAdapter;
import com.sysazo.schedule.bean.ContactBean;
import com.sysazo.schedule.bean.ScheduleBean;
import com.sysazo.schedule.request.LeaderRequest;
import com.sysazo.schedule.util.Loger;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONObject;

public class ScheduleLeaderOrganizationActivity extends BaseActivity implements View.OnClickListener {
    private Context context = null;
    private LeaderContactAdapter contactAdapter = null;
    private leaderOrganizationAdapter origanAdapter = null;
    private ContactBean contactBean = null;
    /**
     * Holds -1 until the adapters send a message through the handler; it is then 0 after message 0
     * and 1 after message 1.
     */
    private int preSelect = -1;
    /**
     * Is 0 while the common-contacts tab is showing and 1 while the organization tree is showing;
     * the search watcher uses it to choose which filter runs.
     */
    private int indexPage = 0;
    private int checkType = 0;
    private List<ScheduleBean.PersonItem> personItems = new ArrayList<ScheduleBean.PersonItem>();

    private ListView favListView;
    private ExpandableListView expListView;
    private TextView searchTview;
    private TextView favoutateTview;
    private TextView contactTview;
    private LinearLayout favourateLayout;
    private LinearLayout contactLayout;
    private String deptid = "";//部门id
    /**
     * Kept as a String so that an empty value means the user's department was not found; every use
     * parses it with Integer.parseInt.
     */
    private String postion = "";//部门id与所在部门相等的下标

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.schedule_contact);

        checkType = getIntent().getIntExtra("checkType", 0);
        context = this;
        initHeader("返回", "组织架构", "");
        initView();
        initData();
        // The right title button is hidden only when the intent's "id" extra is 4 and the layout
        // has that view; the null check avoids a crash in layouts without it.
        if(getIntent().getIntExtra("id", 0)==4&&findViewById(R.id.iv_title_right)!=null){
            findViewById(R.id.iv_title_right).setVisibility(View.INVISIBLE);//隐藏标题栏右侧按钮
        }
        // Runs after initData because the response callback refreshes the adapters and reads
        // deptid.
        requesHttp();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.iv_title_left:
                finish();
                break;

            // The people checked in both adapters are merged, and the HashSet removes those that
            // PersonItem's equals and hashCode treat as the same. The resulting order follows the
            // set, not the order in which people were checked.
            case R.id.save_btn:
                Intent intent = new Intent();
                intent.putExtra("uids", gson.toJson(getInvites()));
                List<ScheduleBean.PersonItem> items = contactAdapter.getChecked();
                items.addAll(origanAdapter.getChecked());
                HashSet<ScheduleBean.PersonItem> hashSet = new HashSet<ScheduleBean.PersonItem>(items);
                items.clear();
                items.addAll(hashSet);
                intent.putExtra("persons", gson.toJson(items));
                // The caller must check for result code 1 to read the "uids" and "persons" extras.
                setResult(1, intent);
                finish();
                break;

            case R.id.favourate_layout:
                favoutateTview.setTextColor(Color.parseColor("#eb6100"));
                contactTview.setTextColor(Color.BLACK);
                favListView.setVisibility(View.VISIBLE);
                expListView.setVisibility(View.GONE);
                // Clearing the text before indexPage changes makes the watcher run the old tab's
                // search with an empty key, which restores that tab's full list.
                searchTview.setText("");
                indexPage = 0;
                break;

            case R.id.contact_layout:
                contactTview.setTextColor(Color.parseColor("#eb6100"));
                favoutateTview.setTextColor(Color.BLACK);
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
     * @Description: 常用联系人搜索
     */
    private void searchPerson(String keyWord) {
        // An empty key shows the full common list again instead of a filtered copy.
        if (keyWord.isEmpty()) {
            if (contactAdapter != null) {
                contactAdapter.onRefresh(contactBean.commons);
            }
        } else {
            ArrayList<com.sysazo.schedule.bean.ContactBean.ContactItem.PersonBean> beans = new ArrayList<com.sysazo.schedule.bean.ContactBean.ContactItem.PersonBean>();
            if (contactBean.commons != null && contactBean.commons.size() > 0) {
                for (ContactBean.ContactItem.PersonBean personBean : contactBean.commons) {
                    // Uses a plain, case-sensitive substring test on uname, so "Wang" matches
                    // "Wang Lei" but "wang" does not.
                    if (personBean.uname.contains(keyWord)) {
                        beans.add(personBean);
                    }
                }
            }
            if (contactAdapter != null) {
                contactAdapter.onRefresh(beans);
            }
        }
    }

    /**
     * @param keyWord
     * @Description: 组织架构搜索
     */
    private void searchOrganation(String keyWord) {
        // An empty key collapses every group except the user's department, gives the adapter the
        // full department list again, then expands and selects that department.
        if (keyWord.isEmpty()) {
            if (origanAdapter != null) {
                if (contactBean != null && contactBean.deptList != null) {
                    for (int i = 0; i < contactBean.deptList.size(); i++) {
                        // When postion is empty, every group is collapsed.
                        if ("".equals(postion) || Integer.parseInt(postion) != i) {
                            expListView.collapseGroup(i);
                        } else {
                            expListView.setSelectedGroup(i);
                        }
                    }
                }
                origanAdapter.onRefresh(contactBean.deptList);
            }
            if (!"".equals(postion)) {
                expListView.expandGroup(Integer.parseInt(postion));//展开所在部门
                expListView.setSelectedGroup(Integer.parseInt(postion));//选中所在部门
            }
        } else {
            // Builds a filtered copy of the tree. Each department gets a new ContactItem with the
            // same deptName and only the employees who match, and departments with no match are
            // dropped. For example, A{Li, Wang} and B{Zhao} searched for "Wang" give one group,
            // A{Wang}.
            List<ContactBean.ContactItem> items = new ArrayList<ContactBean.ContactItem>();
            if (contactBean != null && contactBean.deptList != null && contactBean.deptList.size() > 0) {
                ContactBean bean = new ContactBean();
                for (ContactBean.ContactItem approveContactBean : contactBean.deptList) {
                    // ContactItem is an inner class, so it needs an outer ContactBean; this one is
                    // only used to create items.
                    ContactBean.ContactItem item = bean.new ContactItem();
                    item.deptName = approveContactBean.deptName;
                    item.emps = new ArrayList<ContactBean.ContactItem.PersonBean>();
                    if (approveContactBean.emps != null && approveContactBean.emps.size() > 0) {
                        for (ContactBean.ContactItem.PersonBean personBean : approveContactBean.emps) {
                            if (personBean.uname.contains(keyWord)) {
                                item.emps.add(personBean);
                            }
                        }
                    }
                    if (item.emps.size() > 0) {
                        items.add(item);
                    }
                }
                if (origanAdapter != null) {
                    origanAdapter.onRefresh(items);
                }
                // Every result group is expanded so that matches are visible without tapping, and
                // the view jumps to the first group.
                if (!"".equals(keyWord)) {
                    for (int i = 0; i < items.size(); i++) {
                        expListView.expandGroup(i);
                    }
                    expListView.setSelectedGroup(0);
                }
            }
        }
    }

    @Override
    protected void initView() {
        ((TextView) findViewById(R.id.tv_title_name)).setText("设置他人为我添加日程");
        searchTview = (TextView) findViewById(R.id.search_tview);
        favourateLayout = (LinearLayout) findViewById(R.id.favourate_layout);
        contactLayout = (LinearLayout) findViewById(R.id.contact_layout);
        favoutateTview = (TextView) findViewById(R.id.favourite_tview);
        favoutateTview.setText("可为我添加日程");
        contactTview = (TextView) findViewById(R.id.contact_tview);
        favListView = (ListView) findViewById(R.id.fav_listview);
        expListView = (ExpandableListView) findViewById(R.id.exp_listview);
        favourateLayout.setOnClickListener(this);
        contactLayout.setOnClickListener(this);
        // The watcher fires on every change, including the setText("") calls made when tabs switch
        // or data loads, so those calls also re-run a search.
        searchTview.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String keyWord = s.toString();
                if (indexPage == 0) {
                    searchPerson(keyWord);
                } else {
                    searchOrganation(keyWord);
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
                Loger.e("", "favListView--onItemClick");
                // The position indexes the adapter's current list, which may be a filtered one.
                // The tapped person's uid is sent as a String to toggle their right.
                ContactBean.ContactItem.PersonBean bean = (ContactBean.ContactItem.PersonBean) contactAdapter.getItem(position);
                AddOrCancleLeader(bean.uid + "");
            }
        });

        expListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {

            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                Loger.e("", "expListView--onItemClick");
                ContactBean.ContactItem.PersonBean bean = (ContactBean.ContactItem.PersonBean) origanAdapter.getChild(groupPosition, childPosition);
                AddOrCancleLeader(bean.uid + "");
                // Returning true marks the child click as handled.
                return true;
            }
        });
        if (findViewById(R.id.iv_title_left) != null) {
            findViewById(R.id.iv_title_left).setOnClickListener(this);
        }
    }

    @Override
    protected void initData() {
        // Starts with an empty ContactBean so the adapters have data before the response arrives.
        // The response later replaces contactBean, and the adapters then get its lists through
        // onRefresh.
        contactBean = new ContactBean();
        contactAdapter = new LeaderContactAdapter(ScheduleLeaderOrganizationActivity.this, contactBean.commons);
        contactAdapter.setHandler(handler);
        favListView.setAdapter(contactAdapter);
        origanAdapter = new leaderOrganizationAdapter(ScheduleLeaderOrganizationActivity.this, contactBean.deptList);
        origanAdapter.setHandler(handler);
        expListView.setAdapter(origanAdapter);
        expListView.setDividerHeight(0);
        favListView.setDividerHeight(0);
        // The cached department id is matched against deptList in the response to find postion.
        deptid = cache.getDeptId(getApplicationContext());
    }

    // 通讯录与组织结构响应事件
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
                ContactBean.ContactItem.PersonBean bean = (ContactBean.ContactItem.PersonBean) msg.obj;
                if (bean.isCommon == 1) {
                    if (contactBean.commons == null) {
                        contactBean.commons = new ArrayList<ContactBean.ContactItem.PersonBean>();
                    }
                    // A person who has just become common is inserted at the front of the list, so
                    // they appear first.
                    contactBean.commons.add(0, bean);
                    contactAdapter.onRefresh(contactBean.commons);
                    contactAdapter.notifyDataSetChanged();
                } else {
                    if (contactBean.commons != null && contactBean.commons.size() > 0) {
                        for (ContactBean.ContactItem.PersonBean personBean : contactBean.commons) {
                            if (personBean.uid == bean.uid) {
                                contactBean.commons.remove(personBean);
                                // Stopping after the first removal is required because continuing
                                // a for-each loop over a list that has just been modified throws
                                // ConcurrentModificationException.
                                break;
                            }
                        }
                        contactAdapter.onRefresh(contactBean.commons);
                        contactAdapter.notifyDataSetChanged();
                    }

                }
            } else if (msg.what == 3) {
                origanAdapter.refresh(msg.arg1);

            }
        }
    };

    @Override
    protected void requesHttp() {
        LeaderRequest request = new LeaderRequest(ScheduleLeaderOrganizationActivity.this);
        request.courtId = cache.getCourtId(ScheduleLeaderOrganizationActivity.this);
        request.uid = cache.getUid(ScheduleLeaderOrganizationActivity.this);
        request.token = cache.getToken(ScheduleLeaderOrganizationActivity.this);
        request.type = "0";
        request.setHttpCmdBack(new BaseRequest.HttpCmdBack() {

            @Override
            public void onSuccess(Header[] test, JSONObject json) {
                // Gson parses the whole response into a new ContactBean, which replaces the one
                // made in initData.
                String jsonStr = json.toString();
                Loger.e("", "jsonStr-" + jsonStr);
                if (jsonStr != null && !jsonStr.isEmpty()) {
                    contactBean = gson.fromJson(jsonStr, ContactBean.class);
                    // Scans every department, so if several share deptid the last index wins.
                    // postion stays empty when deptid is empty or nothing matches.
                    for (int i = 0; i < contactBean.deptList.size(); i++) {
                        if (!"".equals(deptid) && deptid.equals(contactBean.deptList.get(i).deptId)) {
                            postion = i + "";
                        }
                    }
                }
                if (personItems != null && personItems.size() != 0) {
                    for (ScheduleBean.PersonItem par : personItems) {
                        if (contactBean.commons != null && contactBean.commons.size() != 0) {
                            for (ContactBean.ContactItem.PersonBean items : contactBean.commons) {
                                if (items.equals(par.uid + "")) {
                                    items.isChecked = 1;
                                }
                            }
                        }
                    }
                }

                // Both adapters get the new bean's lists because contactBean now refers to a new
                // object.
                contactAdapter.onRefresh(contactBean.commons);
                origanAdapter.onRefresh(contactBean.deptList);
                if (!"".equals(postion)) {
                    expListView.expandGroup(Integer.parseInt(postion));//展开所在部门
                    expListView.setSelectedGroup(Integer.parseInt(postion));//选中所在部
                }
                // When the common list is present but empty, the view switches to the organization
                // tab in the same way as tapping contact_layout.
                if (contactBean != null && contactBean.commons != null && contactBean.commons.size() == 0) {
                    contactTview.setTextColor(Color.parseColor("#eb6100"));
                    favoutateTview.setTextColor(Color.BLACK);
                    favListView.setVisibility(View.GONE);
                    expListView.setVisibility(View.VISIBLE);
                    searchTview.setText("");
                    indexPage = 1;
                }


            }

            @Override
            public void onFailure(Header[] test, byte[] errorResponse, Throwable error) {
            }

        });
        request.startRequest();
    }

    /**
     * 获取被邀请人的id
     */
    public List<String> getInvites() {
        // Deduplicates by uid string and keeps the first-seen order. For example, uid 7 checked in
        // contacts and uids 7 and 9 checked in the tree give ["7","9"].
        List<String> items = new ArrayList<String>();
        List<ScheduleBean.PersonItem> lists = contactAdapter.getChecked();
        lists.addAll(origanAdapter.getChecked());
        for (ScheduleBean.PersonItem personItem : lists) {
            if (!items.contains(personItem.uid + "")) {
                items.add(personItem.uid + "");
            }
        }
        return items;
    }

    /**
     * 添加，取消编辑
     */
    private void AddOrCancleLeader(final String Ruid) {
        // Ruid is final so that the success callback can match it against employee uids.
        AddLeaderRequest request = new AddLeaderRequest(ScheduleLeaderOrganizationActivity.this);
        request.uid = cache.getUid(ScheduleLeaderOrganizationActivity.this);
        request.token = cache.getToken(ScheduleLeaderOrganizationActivity.this);
        request.courtId = cache.getCourtId(ScheduleLeaderOrganizationActivity.this);
        request.Ruid = Ruid;
        request.setHttpCmdBack(new BaseRequest.HttpCmdBack() {

            @Override
            public void onSuccess(Header[] test, JSONObject json) {
                // On success, every employee in every department whose uid matches Ruid has
                // isCommon flipped between 0 and 1. A person switched to 1 is appended to commons,
                // and a person switched to 0 is removed from commons by uid.
                for (int i = 0; i < contactBean.deptList.size(); i++) {
                    for (int j = 0; j < contactBean.deptList.get(i).emps.size(); j++) {
                        if (Ruid.equals(contactBean.deptList.get(i).emps.get(j).uid + "")) {
                            contactBean.deptList.get(i).emps.get(j).isCommon = contactBean.deptList.get(i).emps.get(j).isCommon == 1 ? 0 : 1;
                            if (contactBean.deptList.get(i).emps.get(j).isCommon == 1) {
                                Loger.e("", "------>" + contactBean.deptList.get(i).emps.get(j).deptName);
                                ContactBean.ContactItem.PersonBean personBean = contactBean.deptList.get(i).emps.get(j);
                                // The group's deptName is copied onto the person so the common
                                // list can show their department.
                                personBean.deptName = contactBean.deptList.get(i).deptName;
                                contactBean.commons.add(personBean);
                            } else {
                                for (int k = 0; k < contactBean.commons.size(); k++)
                                    if (contactBean.deptList.get(i).emps.get(j).uid == contactBean.commons.get(k).uid) {
                                        contactBean.commons.remove(k);
                                    }
                            }
                        }
                    }
                }
                // Both adapters are only told to redraw; no new list is handed to them here.
                contactAdapter.notifyDataSetChanged();
                origanAdapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure(Header[] test, byte[] errorResponse, Throwable error) {
            }

        });
        request.startRequest();
    }

    // 添加或取消为我添加日程权限的请求
    public class AddLeaderRequest extends BaseRequest {

        public String uid = null;
        public String token = null;
        public String courtId = null;
        public String Ruid = null;
        public String RcourtId = null;

        public AddLeaderRequest(Context context) {
            super(context);
        }

        @Override
        protected String requestMethod() {
            return "GET";
        }

        @Override
        protected String requestAbsoluteUrl() {
            // The action name is appended to the base URL from BaseRequest, so that base must end
            // with a path separator.
            return super.requestAbsoluteUrl() + "addRightOfAddSchedule.action";
        }

        @Override
        protected RequestParams requestParams() {
            // Each public field becomes a query parameter of the same name, so fields must be set
            // before startRequest.
            RequestParams params = new RequestParams();
            params.put("token", token);
            params.put("uid", uid);
            params.put("courtId", courtId);
            params.put("Ruid", Ruid);
            params.put("RcourtId", RcourtId);
            return params;
        }
    }


}

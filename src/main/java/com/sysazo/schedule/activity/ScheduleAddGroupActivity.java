/*
 * Lets the user name a new group, pick members through the organization picker and save them with
 * one request. The grid shows the picked members followed by an add cell and a delete-mode toggle
 * cell. Tapping the add cell opens the picker, tapping the toggle flips delete mode, and in delete
 * mode tapping a member removes it. Picker results arrive in onActivityResult as JSON, are
 * deduplicated and replace the member list, and saving sends the group name with the member uids
 * joined by commas.
 */
package com.sysazo.schedule.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;

import com.google.gson.reflect.TypeToken;
import com.sysazo.bjcourt1.R;
import com.sysazo.schedule.BaseActivity;
import com.sysazo.schedule.BaseRequest;
import com.sysazo.schedule.adapter.AddGroupAdapter;
import com.sysazo.schedule.bean.AddGroupBean;
import com.sysazo.schedule.request.AddGroupRequest;
import com.sysazo.schedule.util.ToastUtils;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashSet;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * 
 *日程管理中的新建小组页面
 */
public class ScheduleAddGroupActivity extends BaseActivity {

	private EditText newgroupEview =null;
	private GridView groupGridView =null;
	/**
	 * Current members; null until the picker first returns, then replaced by each new picker
	 * result.
	 */
	private ArrayList<AddGroupBean.Person> person =null;
	private HashSet<AddGroupBean.Person> nativePerson =null;
	private AddGroupAdapter adapter =null;
	private Intent intent=null;
	/**
	 * Delete-mode switch, passed to the adapter along with the members on every refresh.
	 */
	private Boolean flag = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.schedule_add_group);
		initHeader("返回", "新建小组", "");
		initView();
		initData();
	}

	@Override
	protected void initView() {
		newgroupEview = (EditText) findViewById(R.id.newgroupEview);
		groupGridView = (GridView) findViewById(R.id.groupGridView);
		findViewById(R.id.save_tview).setOnClickListener(this);
		findViewById(R.id.save_btn).setVisibility(View.GONE);

		groupGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position,long id) {
				if (adapter != null) {
                    // With no members yet, any tapped cell opens the picker.
                    if (person == null || person.size() == 0) {
                            intent = new Intent();
                            intent.setClass(getApplicationContext(),
                                    ScheduleOrganizationActivity.class);
                            intent.putExtra("checkType", 2);
                            startActivityForResult(intent, 0);
                    }else {

                        // Positions 0 to size-1 are members, size is the add cell and size+1 the
                        // toggle; with 3 members, tapping 3 opens the picker and tapping 4 flips
                        // delete mode.
                        if (position == person.size()) {
                            // 添加好了点击添加成员
                            intent = new Intent();
                            intent.setClass(getApplicationContext(),
                                    ScheduleOrganizationActivity.class);
                            intent.putExtra("checkType", 2);
                            startActivityForResult(intent, 0);
                        }
                        if (position == person.size() + 1) {
                            flag = !flag ? true : false;
                            adapter.setRefresh(person,flag);
                        }
						// In delete mode a member tap removes that person; with 3 members, tapping
						// 1 leaves 2, so the add cell moves to position 2 and the toggle to 3.
						if (flag) {
							if (person != null && person.size() != 0) {
								if (position != person.size() + 1
										&& position != person.size()) {
									person.remove(position);
									adapter.setRefresh(person, flag);
								}

							}
						}
                    }
                }
			}
		});

	}

	@Override
	protected void initData() {
		nativePerson = new HashSet<AddGroupBean.Person>();

		if (adapter == null) {
			// person is still null here; the adapter gets a list only through setRefresh after the
			// picker returns.
			adapter = new AddGroupAdapter(getApplicationContext(),person,flag);
			groupGridView.setAdapter(adapter);
		}
	}

	@Override
	protected void requesHttp() {
		//设置数据格式为：【,】
		AddGroupRequest request = new AddGroupRequest(this);
		request.uid = cache.getUid(this);
		request.groupName = newgroupEview.getText().toString().trim();

		// Every uid but the last gets a trailing comma and the last is appended bare, so uids a,
		// b, c give "a,b,c"; this needs at least one member, which onClick checks before calling.
		for (int i = 0; i < person.size()-1; i++) {
			request.groupUserIds += person.get(i).uid+",";
		}
		request.groupUserIds += person.get(person.size()-1).uid;
		request.token=cache.getToken(this);

		request.setHttpCmdBack(new BaseRequest.HttpCmdBack() {
			@Override
			public void onSuccess(Header[] headers, org.json.JSONObject json) {
			    ToastUtils.show(getApplicationContext(), "添加成功", 0);
			    finish();
			}

			@Override
			public void onFailure(Header[] headers, byte[] responseBody,
					Throwable error) {
			}
		});
		request.startRequest();
		
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
			// Result code 1 carries a selection; any other code leaves the current members
			// unchanged.
			if (resultCode==1) {
				Bundle bundle = data.getExtras();
				String jsonStr = bundle.getString("persons");
				Type type = new TypeToken<ArrayList<AddGroupBean.Person>>() {}.getType();
				person = gson.fromJson(jsonStr, type);
				
				// Duplicates are dropped by Person's equals and hashCode, and the list is refilled
				// from the HashSet, so member order follows the set's iteration rather than the
				// picked order.
				HashSet<AddGroupBean.Person> hashSet = new HashSet<AddGroupBean.Person>(person);
			    person.clear();
			    person.addAll(hashSet);
				// 获得当前的参与人集合添加到adapter里
				flag = false;
				adapter.setRefresh(person, flag);
			}
		
	}
    //保存
	@Override
	public void onClick(View v) {
        if (v.getId() == R.id.save_tview) {
            if (person!=null && !person.isEmpty()) {

                requesHttp();
            } else {
                ToastUtils.show(getApplicationContext(), "请添加群成员");
            }
        }
		// Cancel clears the local person set before closing.
		if (v.getId()==R.id.cancel_btn) {
			nativePerson.clear();
			finish();
		}
	}
}

/*
 * Creates a new group from members chosen in the organization picker and a typed name, sending the
 * members as one comma-joined uid string. The members appear in a grid that can switch into a
 * delete mode. person is the list shown in the grid and sent on save, while nativePerson collects
 * every pick so that repeated trips to the picker add to the group. Removals are applied to both
 * lists. A successful save returns result code 1 to the caller and closes the screen.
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
import com.sysazo.schedule.bean.GroupDetailBean;
import com.sysazo.schedule.request.AddGroupRequest;
import com.sysazo.schedule.util.ToastUtils;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * 日程添加讨论组界面
 */
public class ScheduleGroupAddActivity extends BaseActivity{

	private EditText newgroupEview = null;
	private GridView groupGridView = null;
	private ArrayList<AddGroupBean.Person> person = null;
	/**
	 * All members picked so far across picker visits; person is rebuilt from it after each pick.
	 */
	private ArrayList<AddGroupBean.Person> nativePerson = null;
	private AddGroupAdapter adapter = null;
	private Intent intent = null;
	/**
	 * Delete mode; toggled by the cell after the add cell and passed to the adapter.
	 */
	private Boolean flage = false;
	private List<GroupDetailBean.Users> userGroup = null;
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
		groupGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				if(adapter!=null){
					//点击时直接判断，之后添加新组织成员
					if(person==null||person.size()==0){
						// While nothing has been picked, any cell opens the picker.
						intent = new Intent();
						intent.setClass(getApplicationContext(), ScheduleOrganizationActivity.class);
						intent.putExtra("checkType", 2);
						startActivityForResult(intent, 0);
					}else if(person!=null&&person.size()!=0){
						// Cells past the members: person.size() opens the picker and
						// person.size()+1 toggles delete mode, so with two members position 2
						// picks and 3 toggles.
						if(position==person.size()){
							intent = new Intent();
							intent.setClass(getApplicationContext(), ScheduleOrganizationActivity.class);
							intent.putExtra("checkType", 2);
							startActivityForResult(intent, 0);
							
						}
						if(position==person.size()+1){
							flage = !flage;
							adapter.setRefresh(person,flage);
						}
						if(flage&&person!=null&&person.size()!=0){
							if(position==person.size()+1||position==person.size()){
							}else{
								// The removed member is also dropped from nativePerson by uid,
								// using a null-safe comparison; walking backwards keeps the
								// remaining indices valid while removing.
								AddGroupBean.Person removed = person.remove(position);
								for(int i=nativePerson.size()-1;i>=0;i--){
									String uid = nativePerson.get(i).uid;
									if(removed.uid==null?uid==null:removed.uid.equals(uid)){
										nativePerson.remove(i);
									}
								}
								adapter.setRefresh(person,flage);
							}
						}
						
					}
				}
			}
		});
	}

	@Override
	protected void initData() {
		nativePerson = new ArrayList<AddGroupBean.Person>();
		//进来初始化人群适配器
		if(adapter==null){
			// person is still null here; the grid gets its members when the first picker result
			// arrives.
			adapter = new AddGroupAdapter(getApplicationContext(), person,flage);
			groupGridView.setAdapter(adapter);
		}
	}
	
	@Override
	protected void requesHttp() {
		final AddGroupRequest request = new AddGroupRequest(this);
		request.uid = cache.getUid(this);
		request.groupName = newgroupEview.getText().toString().trim();
		// Comma-joins the uids with none after the last, so uids 5 and 7 add "5," then "7";
		// onClick only calls this with at least one member, so person.size()-1 is a valid index.
		for(int i=0;i<person.size()-1;i++){
			request.groupUserIds += person.get(i).uid+",";
		}
		request.groupUserIds += person.get(person.size()-1).uid;
		request.token = cache.getToken(this);
		request.setHttpCmdBack(new BaseRequest.HttpCmdBack() {
			@Override
			public void onSuccess(Header[] headers, JSONObject json) {
				ToastUtils.show(getApplicationContext(), "添加成功",0);
				// Result code 1 tells the caller a group was added; a failed request leaves the
				// screen open with no message.
				setResult(1);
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
		if(resultCode==1){
			String jsonStr = data.getExtras().getString("persons");
			Type listType = new TypeToken<ArrayList<AddGroupBean.Person>>() {}.getType();
			// person is replaced by the latest pick, and its distinct entries are appended to
			// nativePerson.
			person = gson.fromJson(jsonStr, listType);
			HashSet<AddGroupBean.Person> hashSet = new HashSet<AddGroupBean.Person>(person);
			nativePerson.addAll(hashSet);
			
			// Keeps the first entry for each uid: later entries whose uid is already in map are
			// collected in set and then removed from person, which removeAll does by equals.
			Map<String,AddGroupBean.Person> map = new HashMap<String,AddGroupBean.Person>();
			Set<AddGroupBean.Person> set = new HashSet<AddGroupBean.Person>();
			for(AddGroupBean.Person p:nativePerson){
				if(map.get(p.uid)==null){
						map.put(p.uid,p);
				}else { 
		          //已存在说明该键在原始的list里面有重复
					 set.add(p);
		        }
			}
			person.clear();
			person.addAll(nativePerson);
			person.removeAll(set);
			// Refreshes with delete mode off, whatever flage holds.
			adapter.setRefresh(person,false);
			
		}
	}
	@Override
	public void onClick(View v) {
		if(v.getId()==R.id.save_tview){
			if(person==null||person.size()==0){
				ToastUtils.show(getApplicationContext(),"请添加群成员");
			}else{
				requesHttp();
			}
		}
		// Leaving through cancel or the header's left button discards the collected picks.
		if(v.getId()==R.id.cancel_btn||v.getId()==R.id.left_tview){
			nativePerson.clear();
			finish();
		}
	}
	
}

/*
 * Edits an existing group. The group passed in the intent is loaded from the server, and its name,
 * common-group star and members are shown in an editable field and a grid. The edited name and
 * member uids are then posted back. The member list userGroup is shared by the grid click handler,
 * the picker result and the save step, and the adapter is refreshed after each change together
 * with the delete-mode flag flage. A star tap is sent to the server at once; on success the icon
 * is set through handler on the main thread, and on failure the previous flag is restored.
 */
package com.sysazo.schedule.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;
import com.sysazo.bjcourt1.R;
import com.sysazo.schedule.BaseActivity;
import com.sysazo.schedule.BaseRequest;
import com.sysazo.schedule.adapter.EditGroupAdapter;
import com.sysazo.schedule.bean.AddGroupBean;
import com.sysazo.schedule.bean.GroupDetailBean;
import com.sysazo.schedule.bean.GroupListBean;
import com.sysazo.schedule.request.AddGroupRequest;
import com.sysazo.schedule.request.GetGroupRequest;
import com.sysazo.schedule.request.SetCommonGroupRequest;
import com.sysazo.schedule.util.Loger;
import com.sysazo.schedule.util.ToastUtils;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * 编辑小组界面
 */
public class ScheduleEditGroupActivity extends BaseActivity{

	/**
	 * Group passed by the caller under the "groupBean" extra; onCreate reads its isCommon and
	 * initData reads its id.
	 */
	private GroupListBean.GroupBean groupBean = null;
	private String groupID = null;
	/**
	 * Server copy of the group; it stays null until the detail request succeeds, and saveEdit
	 * refuses to run while it is null.
	 */
	private GroupDetailBean detailBean = null;
	private GridView editGview = null;
	/**
	 * Members shown in the grid, in grid order, so list indices match grid positions and positions
	 * userGroup.size() and size()+1 are the extra cells after the members.
	 */
	private List<GroupDetailBean.Users> userGroup = null;
	private EditGroupAdapter adapter = null;
	private Intent intent = null;
	/**
	 * Delete mode: while true, clicking a member cell removes that member; it is passed to the
	 * adapter on every refresh.
	 */
	private Boolean flage = false;
	private ArrayList<AddGroupBean.Person> person = null;
	private EditText nameTview = null;
	private ImageView favoriteStar = null;
	/**
	 * Whether the group is marked common; set from the intent, then from the server reply, and
	 * flipped on each star click.
	 */
	private Boolean starFlag =null;
	
	@SuppressLint("NewApi")
	private Handler handler = new Handler(){
		@Override
		@SuppressLint("NewApi")
		public void handleMessage(Message msg){
			switch (msg.what) {
			case handlerTrue:
				favoriteStar.setBackground(getResources().getDrawable(R.drawable.icon_favorite_hover));
				break;
			case handlerFalse:
				favoriteStar.setBackground(getResources().getDrawable(R.drawable.icon_favorite));
				break;
			default:
				break;
			}
		};
	};
	private static final int handlerTrue = 0x01;
	private static final int handlerFalse = 0x02;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.schedule_edit_group);
		initHeader("返回", "小组管理", "");
		groupBean = (GroupListBean.GroupBean)getIntent().getSerializableExtra("groupBean");
		// The star state is known from the intent before the detail request returns, so a tap on
		// the star works right away.
		starFlag = groupBean.isCommon==1;
		Loger.e("starF", ""+starFlag);
		// initView must run before initData, which attaches the adapter to the grid found here,
		// and both must run before requesHttp, whose callback fills userGroup and refreshes the
		// adapter.
		initView();
		initData();
		requesHttp();
	}
	
	@Override
	protected void initView() {
		nameTview = (EditText) findViewById(R.id.nameTview);
		editGview = (GridView) findViewById(R.id.editGview);
		favoriteStar = (ImageView) findViewById(R.id.commonStar);
		favoriteStar.setOnClickListener(this);
		findViewById(R.id.save_tview).setOnClickListener(this);
		editGview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// With no members, delete mode is forced off, so position 0 (equal to size 0)
				// opens the member picker.
				if(userGroup.size()==0){
					flage=false;
				}else{
					// Example with three members: positions 0 to 2 are members, 3 opens the picker
					// and 4 toggles delete mode.
					if(position==userGroup.size()+1){
						
						flage = !flage;
						adapter.setRefresh(userGroup,flage);
					}
				}
				if(!flage){
					if(position==userGroup.size()){
						intent = new Intent();
						intent.setClass(getApplicationContext(), ScheduleOrganizationActivity.class);
						// The picker receives the uids the adapter reports as checked; its answer
						// comes back in onActivityResult under request code 0.
						intent.putExtra("persenUidList", adapter.getCheckedUids());
						intent.putExtra("checkType", 2);
						startActivityForResult(intent, 0);
						
					}
				}else if(flage){
					if(position==userGroup.size()+1||position==userGroup.size()){
					}else{
						// Removes by grid position, which works because member cells come first
						// and in userGroup order.
						userGroup.remove(position);
						adapter.setRefresh(userGroup,flage);
					}
				}
			}
		});
	}

	@Override
	protected void initData() {
		userGroup = new ArrayList<GroupDetailBean.Users>();
		person = new ArrayList<AddGroupBean.Person>();
		groupBean = (GroupListBean.GroupBean)getIntent().getExtras().getSerializable("groupBean");
		groupID = groupBean.id + "";
		if(adapter==null){
			adapter = new EditGroupAdapter(getApplicationContext(), userGroup,flage);
		}
		
		editGview.setAdapter(adapter);
	}

	@Override
	protected void requesHttp() {
		GetGroupRequest request = new GetGroupRequest(this);
		request.uid = cache.getUid(this);
		request.groupId = groupID;
		request.token = cache.getToken(this);
		request.setHttpCmdBack(new BaseRequest.HttpCmdBack() {
			@SuppressLint("NewApi")
			@Override
			public void onSuccess(Header[] headers, JSONObject json) {
				String jsonStr = json.toString();
				detailBean = gson.fromJson(jsonStr, GroupDetailBean.class);
				// Only a reply carrying a users list updates the screen; otherwise the name, star
				// and grid stay as they were, and a failed request changes nothing.
				if(detailBean.users!=null){
					nameTview.setText(detailBean.groupName);
					// Puts the cursor at the end of the loaded name so typing continues after it.
					nameTview.setSelection(detailBean.groupName.length());
					// isCommongroup values 1 and 0 set the star; any other value keeps the state
					// taken from the intent.
					if(detailBean.isCommongroup==1){
						favoriteStar.setBackground(getResources().getDrawable(R.drawable.icon_favorite_hover));
						starFlag = true;
						Loger.e("schedule", starFlag+"");
					}
					if(detailBean.isCommongroup==0){
						favoriteStar.setBackground(getResources().getDrawable(R.drawable.icon_favorite));
						starFlag = false;
						Loger.e("schedule", starFlag+"");
					}
					// Appended, not replaced: any members already in userGroup stay in front.
					userGroup.addAll(detailBean.users);
					if(adapter!=null){
						adapter.setRefresh(userGroup, flage);
					}
					
				}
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
		// Result code 1 means the picker returned its selection as a JSON array in the "persons"
		// extra.
		if(resultCode==1){
			String jsonStr = data.getExtras().getString("persons");
			Type listType = new TypeToken<ArrayList<AddGroupBean.Person>>() {}.getType();
			person = gson.fromJson(jsonStr, listType);
			GroupDetailBean.Users users = new GroupDetailBean().new Users();  
	        // Passing through HashSets drops entries that are equal under the beans' equals and
	        // hashCode, and the picker's order is not kept.
	        HashSet<AddGroupBean.Person> persons = new HashSet<AddGroupBean.Person>(person);
	        HashSet<GroupDetailBean.Users> groupUsers = new HashSet<GroupDetailBean.Users>();

	        for(AddGroupBean.Person p : persons) {  
	        	GroupDetailBean.Users newUser = new GroupDetailBean().new Users();  
	        	newUser.uid = p.uid;
	        	newUser.uname = p.name;
	        	newUser.url = p.url;
	        	groupUsers.add(newUser);
	        } 
	        for(GroupDetailBean.Users user : groupUsers) {  
	            System.out.println(user.uname);  
	        }  
	        // The picker result replaces the whole member list rather than adding to it.
	        userGroup.clear();
	        userGroup.addAll(groupUsers);
	        adapter.setRefresh(userGroup, flage);
		}
	}
	@SuppressLint("NewApi")
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.commonStar:
			// Each click flips starFlag before calling setCommon, which sends the new value; the
			// icon set here is replaced by handler once the request succeeds.
			if(!starFlag){
				favoriteStar.setBackground(getResources().getDrawable(R.drawable.icon_favorite));
				starFlag = !starFlag;
				setCommon(groupID, starFlag);
			}else {
				favoriteStar.setBackground(getResources().getDrawable(R.drawable.icon_favorite_hover));
				starFlag = !starFlag;
				setCommon(groupID, starFlag);
			}
			break;
		case R.id.save_tview:
			// A group is not saved without members.
			if(userGroup.size()==0){
				ToastUtils.show(getApplicationContext(),"组成员不能为空", Toast.LENGTH_LONG);
			}else{
				saveEdit();
			}
			break;
			
		default:
			break;
		}
		
	}
	private void saveEdit(){
		if(detailBean==null){
			ToastUtils.show(getApplicationContext(), "小组信息未加载，请稍后重试", Toast.LENGTH_LONG);
			return;
		}
		AddGroupRequest request = new AddGroupRequest(this);
		// Joins member uids with commas and no trailing comma onto what groupUserIds already
		// holds: for uids 5, 7 and 9 the loop adds "5," and "7," and the next line adds "9".
		if(request.groupUserIds!=null){
			if(userGroup.size()==0||userGroup==null){
				request.groupUserIds = "";
			}else{
				for(int i=0;i<userGroup.size()-1;i++){
					request.groupUserIds += userGroup.get(i).uid+",";
				}
				request.groupUserIds += userGroup.get(userGroup.size()-1).uid;
				request.groupUserIds += "";
			}
		}else{
			request.groupUserIds = "";
		}
		request.uid = cache.getUid(this);
		// The id from the server reply is sent, not groupID from the intent.
		request.groupId = detailBean.groupID;
		String groupNameStr = nameTview.getText().toString().trim();
		// When the name ends with this text, replace removes every occurrence of it, not only the
		// suffix.
		if(groupNameStr.endsWith("讨论组成员")){
			groupNameStr = groupNameStr.replace("讨论组成员","");
		}
		request.groupName = groupNameStr;
		request.token = cache.getToken(this);
		request.setHttpCmdBack(new BaseRequest.HttpCmdBack() {
			@Override
			public void onSuccess(Header[] headers, JSONObject json) {
				ToastUtils.show(getApplicationContext(), "修改成功", 0);
				Intent intent = new Intent();
				// The caller receives result code 101 and the group id as an Integer extra.
				intent.putExtra("groupId", Integer.valueOf(detailBean.groupID));
				setResult(101, intent);
				finish();
			}
			
			@Override
			public void onFailure(Header[] headers, byte[] responseBody,
					Throwable error) {
				ToastUtils.show(getApplicationContext(), "修改失败", Toast.LENGTH_LONG);
			}
		});
		request.startRequest();
	}
	/*****
	 * 设置常用群组
	 * @param groupId
	 * @param isFlag
	 */
	private void setCommon(String groupId,final Boolean isFlag){
		SetCommonGroupRequest request = new SetCommonGroupRequest(this);
		request.uid = cache.getUid(this);
		request.commonGroupId = groupId;
		// The value sent is read from starFlag, which onClick has already flipped to equal isFlag.
		if(starFlag){
			request.isCommon = "1";
		}else{
			request.isCommon = "0";
		}
		request.token = cache.getToken(this);
		request.setHttpCmdBack(new BaseRequest.HttpCmdBack() {
			
			@Override
			public void onSuccess(Header[] headers, JSONObject json) {
				String jsonString=json.toString()	;
				Log.i("schedule", "jsonString-"+jsonString);
				// isFlag is the value that was sent, so the icon follows what the server accepted.
				if(isFlag){
					Message message = new Message();
					message.what = handlerTrue;
					handler.sendMessage(message);
				}else{
					Message message = new Message();
					message.what = handlerFalse;
					handler.sendMessage(message);
				}
			}
			
			@Override
			public void onFailure(Header[] headers, byte[] responseBody,
					Throwable error) {
				// Restores the flag to its value before the click; the icon is not changed here.
				starFlag = !isFlag;
				ToastUtils.show(getApplicationContext(), "设置失败", Toast.LENGTH_LONG);
			}
		});
		request.startRequest();
	}
	
}

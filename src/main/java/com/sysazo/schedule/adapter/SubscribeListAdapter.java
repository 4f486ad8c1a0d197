/*
 * Feeds an ExpandableListView with subscription groups, each a SubscribeItem titled by typeName
 * whose children are the schedules in its ownerschedule list. Each child row shows the schedule's
 * itemName and a status button whose text, background and colour follow the child's isSelected
 * flag. Pressing that button sends an UpdateSubscribeRequest for the schedule. isSelected is
 * flipped locally and the list redrawn only on success, so the display follows the server's
 * answer. The adapter itself is the shared click listener and finds the pressed child through
 * group and child positions stored as view tags.
 */
package com.sysazo.schedule.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sysazo.bjcourt1.R;
import com.sysazo.schedule.BaseRequest;
import com.sysazo.schedule.bean.SubscirbeBean.SubscribeItem;
import com.sysazo.schedule.cache.SharePreferencesCache;
import com.sysazo.schedule.request.UpdateSubscribeRequest;

import java.util.List;

import org.apache.http.Header;
import org.json.JSONObject;

public class SubscribeListAdapter  extends BaseExpandableListAdapter implements View.OnClickListener {
	private List<SubscribeItem> items = null;
	private Context context = null;
	
	public SubscribeListAdapter(List<SubscribeItem> items,Context context){
		this.items = items;
		this.context = context;
	}
	@Override
	public int getGroupCount() {
		return items != null?items.size():0;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// A null items list, or a group with no ownerschedule list, reports zero children.
		if(items != null && items.size() >= groupPosition){
			SubscribeItem bean = items.get(groupPosition);
			if(bean != null && bean.ownerschedule != null)
				return bean.ownerschedule.size();
		}
		return 0;
	}

	@Override
	public Object getGroup(int groupPosition) {
		return items != null?items.get(groupPosition):null;
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		if(items != null){
			SubscribeItem item = items.get(groupPosition);
			if(item != null && item.ownerschedule != null)
				return item.ownerschedule.get(childPosition);
		}
		return null;
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	/**
	 * Ids are plain positions, and child ids repeat across groups, so they are declared unstable.
	 */
	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		GroupItemHolder itemHolder = null;
		if(convertView == null){
			convertView = LinearLayout.inflate(context, R.layout.schedule_subscribe_group_item, null);
			itemHolder = new GroupItemHolder(convertView);
			convertView.setTag(itemHolder);
		}else{
			itemHolder = (GroupItemHolder) convertView.getTag();
		}
		SubscribeItem item = items.get(groupPosition);
		itemHolder.nameTview.setText(item.typeName);
		return convertView;
	}

	@SuppressLint("NewApi")
	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		ChildItemHolder itemHolder = null;
		if(convertView == null){
			convertView = LinearLayout.inflate(context, R.layout.schedule_subscribe_child_item, null);
			itemHolder = new ChildItemHolder(convertView);
			convertView.setTag(itemHolder);
		}else{
			itemHolder = (ChildItemHolder) convertView.getTag();
		}
		SubscribeItem item  =items.get(groupPosition);
		// The name is set only when the group has an ownerschedule list.
		if(item.ownerschedule != null)
		itemHolder.nameTview.setText(item.ownerschedule.get(childPosition).itemName);
		// isSelected 1 shows 已添加 (added) in dark gray with no background, and 0 shows 添加 (add) in
		// white on the button drawable. All three are set on every bind, so a recycled row drops
		// the previous child's look.
		itemHolder.statueTview.setText(item.ownerschedule.get(childPosition).isSelected == 1?"已添加":"添加");
		itemHolder.statueTview.setBackground(item.ownerschedule.get(childPosition).isSelected == 0?context.getResources().getDrawable(R.drawable.abtn_phonebook):null);
		itemHolder.statueTview.setTextColor(item.ownerschedule.get(childPosition).isSelected == 0?context.getResources().getColor(R.color.white):context.getResources().getColor(R.color.dark_gray));
		itemHolder.statueTview.setOnClickListener(this);
		// The positions are stored on the button as tags so that onClick knows which group and
		// child were pressed.
		itemHolder.statueTview.setTag(R.id.groupId, groupPosition);
		itemHolder.statueTview.setTag(R.id.childId, childPosition);
		return convertView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	
	public void setRefresh(List<SubscribeItem> items){
		this.items = items;
		notifyDataSetChanged();
	}
	@Override
	public void onClick(View v) {
		// Reads the positions tagged in getChildView and builds the request from the cached uid
		// and token, the group's typeId and the child's id.
		final int groupId = (Integer) v.getTag(R.id.groupId);
		final int childId = (Integer) v.getTag(R.id.childId);
		SharePreferencesCache cache = new SharePreferencesCache();
		UpdateSubscribeRequest updateSubscribeRequest = new UpdateSubscribeRequest(context);
		updateSubscribeRequest.uid = cache.getUid(context);
		updateSubscribeRequest.type = items.get(groupId).typeId;
		updateSubscribeRequest.scheduleShowId = items.get(groupId).ownerschedule.get(childId).id;
		updateSubscribeRequest.token = cache.getToken(context);
		updateSubscribeRequest.setHttpCmdBack(new BaseRequest.HttpCmdBack() {
			@Override
			public void onSuccess(Header[] headers, JSONObject json) {
				// Turns 1 into 0 and any other value into 1, then rebinds so the button shows the
				// new state. The lookup uses the items list the adapter holds when the response
				// arrives.
				items.get(groupId).ownerschedule.get(childId).isSelected = items.get(groupId).ownerschedule.get(childId).isSelected == 1?0:1;
				notifyDataSetChanged();
			}
			// A failed request leaves the flag and the row as they were.
			@Override
			public void onFailure(Header[] headers, byte[] responseBody,
					Throwable error) {
				
			}
		});
		updateSubscribeRequest.startRequest();
	}
	
	public class GroupItemHolder{
		public TextView nameTview = null;
		
		public GroupItemHolder(View view){
			nameTview = (TextView) view.findViewById(R.id.groupNameTview);
		}
	}
	public class ChildItemHolder{
		public TextView nameTview = null;
		public TextView statueTview = null;
		
		public ChildItemHolder(View view){
			nameTview = (TextView) view.findViewById(R.id.childNameTview);
			statueTview = (TextView) view.findViewById(R.id.statueTview);
		}
	}
}

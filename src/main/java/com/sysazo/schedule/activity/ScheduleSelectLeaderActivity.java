/*
 * Shows a leader list fetched with type "1", lets the user check people, and returns them.
 * requesHttp builds two adapters from the response: MyAdapter over commons, which the list
 * displays, and an OrganizationAdapter over deptList. The OrganizationAdapter is not attached
 * here, but its checked people join the result. Uids passed in as "uiddatas" are checked when
 * their rows are drawn. Saving returns, with result code 1, the deduplicated uids under "uids" and
 * the checked person items under "persons", both as JSON.
 */
package com.sysazo.schedule.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.sysazo.bjcourt1.R;
import com.sysazo.schedule.BaseActivity;
import com.sysazo.schedule.BaseRequest;
import com.sysazo.schedule.adapter.ContactAdapter;
import com.sysazo.schedule.adapter.OrganizationAdapter;
import com.sysazo.schedule.bean.ContactBean;
import com.sysazo.schedule.bean.ContactBean.ContactItem.PersonBean;
import com.sysazo.schedule.bean.ScheduleBean;
import com.sysazo.schedule.bean.ScheduleBean.PersonItem;
import com.sysazo.schedule.request.LeaderRequest;
import com.sysazo.schedule.util.Loger;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONObject;

public class ScheduleSelectLeaderActivity extends BaseActivity implements
		View.OnClickListener {

	private ContactBean contactBean = null;
	private ListView listView;

	private MyAdapter contactAdapter = null;
	private OrganizationAdapter origanAdapter = null;
	/**
	 * Stays 0 here; with 1, an item click would return that single person under "personBean" at
	 * once instead of waiting for save.
	 */
	private int checkType = 0;
    private ArrayList<Integer> uidDatas;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.schedule_select_leader);
		initHeader("返回", "选择领导人", "");
		// Uids pre-selected by the caller; may be null, which getView allows.
		uidDatas=(ArrayList<Integer>) getIntent().getSerializableExtra("uiddatas");
		initView();
		requesHttp();
	}

	@Override
	protected void initView() {
		listView =  (ListView) findViewById(R.id.fav_listview);
		findViewById(R.id.save_tview).setOnClickListener(this);

		
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				Loger.e("", "favListView--onItemClick");
				// contactAdapter is set only together with the list's adapter in onSuccess, so
				// rows and clicks exist only once it is non-null.
				PersonBean personBean = (PersonBean) contactAdapter.getItem(position);
				personBean.isChecked = personBean.isChecked == 1 ? 0 : 1;
				contactAdapter.notifyDataSetChanged();
				if (checkType == 1) {
					Intent intent = new Intent();
					intent.putExtra("personBean", personBean);
					setResult(1, intent);
					finish();
				}
			}
		});
	}

	@Override
	protected void initData() {

	}

	@Override
	protected void requesHttp() {
		LeaderRequest request = new LeaderRequest(this);
		request.courtId = cache.getCourtId(this);
		request.uid = cache.getUid(this);
		request.token = cache.getToken(this);
		request.type="1";
		request.setHttpCmdBack(new BaseRequest.HttpCmdBack() {

			@Override
			public void onSuccess(Header[] headers, JSONObject json) {
				String jsonStr = json.toString();
				Loger.e("", "jsonStr-" + jsonStr);
				// An empty body leaves both adapters null, and save then does nothing.
				if (jsonStr == null || jsonStr.isEmpty()) {
					return;
				}
				contactBean = gson.fromJson(jsonStr, ContactBean.class);
				contactAdapter = new MyAdapter(ScheduleSelectLeaderActivity.this,
						contactBean.commons);
				origanAdapter=new OrganizationAdapter(ScheduleSelectLeaderActivity.this, contactBean.deptList);
				contactAdapter.setUidDatas(uidDatas);
				listView.setAdapter(contactAdapter);
			}

			@Override
			public void onFailure(Header[] headers, byte[] responseBody,
					Throwable error) {

			}
		});
		request.startRequest();
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.save_tview:
			Loger.e("", "save");
			// Before a response arrives both adapters are null, so save is ignored and the screen
			// stays open.
			if (contactAdapter == null || origanAdapter == null) {
				break;
			}
			Intent intent = new Intent();
			intent.putExtra("uids", gson.toJson(getInvites()));
			List<PersonItem> checked = contactAdapter.getChecked();
			checked.addAll(origanAdapter.getChecked());
			//去重复数据
			HashSet<PersonItem> hashSet = new HashSet<ScheduleBean.PersonItem>(checked);
			checked.clear();
			checked.addAll(hashSet);
			intent.putExtra("persons", gson.toJson(checked));			
			setResult(1, intent);
			finish();
			break;
		default:
			break;
		
		}
	}

	public class MyAdapter extends ContactAdapter {
		public MyAdapter(Context content, List<PersonBean> personBeans) {
			super(content, personBeans);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ItemHolder itemHolder = null;
			// Rows are recycled through the holder kept in the view's tag.
			if (convertView == null) {
				convertView = LinearLayout.inflate(context,
						R.layout.person_item, null);
				itemHolder = new ItemHolder(convertView);
				convertView.setTag(itemHolder);
			} else {
				itemHolder = (ItemHolder) convertView.getTag();
			}

			PersonBean personBean = personBeans.get(position);	
			Loger.e("", "isCommon-" + personBean.isCommon+"-isChecked-"+personBean.isChecked);
			itemHolder.radioButton.setText(personBean.uname);
			if (uidDatas!=null) {
				for(int i=0;i<uidDatas.size();i++)
				{
				// A matching uid marks the person checked and is removed from the list. The
				// pre-selection therefore applies once, and a later uncheck by the user survives
				// redraws.
				if(uidDatas.get(i) == personBean.uid)
				{
					personBean.isChecked=1;
					uidDatas.remove(i);
				}
				}
			}
			itemHolder.radioButton.setChecked(personBean.isChecked == 1);
			itemHolder.nameTview.setVisibility(View.GONE);
			itemHolder.nameTview.setText(personBean.uname);
			itemHolder.deptTview.setText(personBean.deptName);	
			Drawable resImg = personBean.isCommon == 1 ? context.getResources()
					.getDrawable(R.drawable.icon_favorite_hover)
					: context.getResources().getDrawable(
							R.drawable.icon_favorite);
			// The favourite icon is still set, tagged and wired, but hidden, as is the name text;
			// the radio button carries the name.
			itemHolder.iconImage.setVisibility(View.GONE);
			itemHolder.iconImage.setImageDrawable(resImg);
			itemHolder.iconImage.setTag(personBean);
			itemHolder.iconImage.setOnClickListener(this);
			return convertView;
		}
	}
	/**
	 * Called only from save, after both adapters exist. Collects uid strings from both adapters'
	 * checked people, skipping repeats and keeping first-seen order: checked uids 4, 7 and 4 give
	 * ["4","7"].
	 */
	public List<String> getInvites() {
		List<String> uids = new ArrayList<String>();
		List<PersonItem> lists = contactAdapter.getChecked();
		lists.addAll(origanAdapter.getChecked());
		for (PersonItem personItem : lists) {
			if (!uids.contains(personItem.uid+"")) {
				uids.add(personItem.uid + "");
			}
		}
		return uids;
	}
}

/*
 * Lists schedule entries in a history view, and when an entry's conflict button is tapped it
 * fetches that schedule's detail and opens the edit screen with it. getView binds each FieldBean
 * to a recycled row holder and hides the site and source lines when they are empty. The click
 * calls requesHttp, which builds a ScheduleDetailRequest from values in SharePreferencesCache. Its
 * success callback pulls the "schedule" object out of the response, parses it with Gson into
 * scheduleBean and starts SchduleEditActivity.
 */
package com.sysazo.schedule.adapter;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.sysazo.bjcourt1.R;
import com.sysazo.schedule.BaseRequest;
import com.sysazo.schedule.activity.IndexActivity;
import com.sysazo.schedule.activity.SchduleEditActivity;
import com.sysazo.schedule.bean.ScheduleDetailBean;
import com.sysazo.schedule.bean.ScheduleFieldBean;
import com.sysazo.schedule.cache.SharePreferencesCache;
import com.sysazo.schedule.request.ScheduleDetailRequest;
import com.sysazo.schedule.util.Loger;

import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Rows come from schedules, which may be null until setRefresh is called; getCount then returns 0,
 * so nothing is drawn.
 */
public class HistoryScheduleListAdapter extends android.widget.BaseAdapter {

	private Context context;
	private List<ScheduleFieldBean.FieldBean> schedules;
	private ScheduleDetailBean scheduleBean;

	public HistoryScheduleListAdapter(Context content,List<ScheduleFieldBean.FieldBean> schedules)
	{
		this.context = content;
		this.schedules = schedules;
	}
	
	/**
	 * Leaves schedules null, so the list shows no rows until setRefresh supplies data.
	 */
	public HistoryScheduleListAdapter(Context content)
	{
		this.context = content;
	}

	@Override
	public int getCount() {
		return schedules != null ? schedules.size() : 0;
	}
	
	public void setRefresh(List<ScheduleFieldBean.FieldBean> schedules)
	{
		this.schedules = schedules;
		// notifyDataSetChanged makes the attached list call getCount and getView again against the
		// new list.
		notifyDataSetChanged();
	}

	@Override
	public Object getItem(int position) {
		return schedules != null ? schedules.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ItemChildHolder itemChildHolder = null;
		// The holder is created once per inflated row and kept as its tag, so recycled rows skip
		// the findViewById lookups.
		if (convertView == null) {
			convertView = LinearLayout.inflate(context, R.layout.his_list_item, null);
			
			itemChildHolder = new ItemChildHolder(convertView);
			
			convertView.setTag(itemChildHolder);
		} else {
			itemChildHolder = (ItemChildHolder) convertView.getTag();
		}
		
		final ScheduleFieldBean.FieldBean fieldBean = schedules.get(position);
		itemChildHolder.titleTview.setText(fieldBean.title);
		// Visibility is set in both branches because a recycled row may still carry the previous
		// entry's state; a null or empty site hides the line.
		if(fieldBean.site!=null && !fieldBean.site.isEmpty()){
			itemChildHolder.siteTview.setVisibility(View.VISIBLE);
			itemChildHolder.siteTview.setText("地点："+fieldBean.site);
		}else{
			itemChildHolder.siteTview.setVisibility(View.GONE);
		}
		if(fieldBean.sourceName!=null && !fieldBean.sourceName.isEmpty()){
			itemChildHolder.soureNameTview.setVisibility(View.VISIBLE);
			itemChildHolder.soureNameTview.setText("来源："+fieldBean.sourceName);
		}else{
			itemChildHolder.soureNameTview.setVisibility(View.GONE);
		}
		// A new listener is attached on every bind and captures this position's fieldBean, so a
		// recycled row's button always targets the entry it now shows.
		itemChildHolder.fixConflict.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The second argument is 1 when IndexActivity.groupId is -1 and 0 for any other
				// value; it becomes the request's type field as a string.
				requesHttp(Integer.valueOf(fieldBean.id),IndexActivity.groupId==-1?1:0);
			}
		});

		return convertView;
	}
	
	/**
	 * 请求网络，用个人id或者部门id
	 * 
	 */
	protected void requesHttp(Integer scheduleId,int type) {

		// Court id, uid and token are read from the cache on each call, so the latest stored
		// values are sent.
		SharePreferencesCache cache = new SharePreferencesCache();
		final Gson gson=new Gson();
		ScheduleDetailRequest request = new ScheduleDetailRequest(context);
		request.courtId = cache.getCourtId(context);
		request.uid = cache.getUid(context);
		request.token = cache.getToken(context);
		// Numbers are turned into strings by concatenating them with an empty string, e.g. 42
		// becomes "42".
		request.scheduleId = scheduleId+"";
		request.type=type+"";
		request.tempScheduleTime="2016-07-11";
		
		// The callback is registered before startRequest is called at the end of this method.
		request.setHttpCmdBack(new BaseRequest.HttpCmdBack() {
			@Override
			public void onSuccess(Header[] headers, JSONObject response) {

				// stops here without opening the edit screen when "schedule" is missing
				JSONObject result=response;
				try {
					result=response.getJSONObject("schedule");
					
					Loger.e("==========", result.toString());

				} catch (JSONException e) {
					e.printStackTrace();
					Log.e("try_err", "json解析异常");
					return;
				}
				// Only the "schedule" object is parsed as the detail bean.
				scheduleBean=gson.fromJson(result.toString(),ScheduleDetailBean.class);
				Intent intent = new Intent(context, SchduleEditActivity.class);
				// Passing scheduleBean as an extra requires ScheduleDetailBean to be Serializable
				// or Parcelable; the edit screen also receives its subtype under the key "id".
				intent.putExtra("scheduleBean", scheduleBean);
				intent.putExtra("id", scheduleBean.scheduleSubtype);
				context.startActivity(intent);
			}

			@Override
			public void onFailure(Header[] headers, byte[] responseBody, Throwable error) {
			}
		});
		request.startRequest();
	}
	
	
	/**
	 * Holds the four text views of one row so getView can reuse them without repeated lookups.
	 */
	class ItemChildHolder {
		public TextView titleTview = null;// 标题
		public TextView siteTview = null;// 地址
		public TextView soureNameTview = null;// 来源
		public TextView fixConflict=null;

		public ItemChildHolder(View view) {
			titleTview = (TextView) view.findViewById(R.id.titleTview);
			siteTview = (TextView) view.findViewById(R.id.site_tview);
			soureNameTview = (TextView) view.findViewById(R.id.soureNameTview);
			fixConflict=(TextView) view.findViewById(R.id.fixConflict);

		}
	}

}

/*
 * Shows who replied to one schedule invitation, split into refused, pending and agreed lists.
 * onCreate binds the views, reads the schedule id, type and time from the launching intent, then
 * requests the schedule detail. On success Gson parses the invite list and initDate sorts each
 * person by state into three lists, sets the count headers and gives each list its own adapter.
 * initView and initData must run before requesHttp, since the request uses the extras and the
 * callback writes into the bound views.
 */
package com.sysazo.schedule.activity;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.sysazo.bjcourt1.R;
import com.sysazo.schedule.BaseActivity;
import com.sysazo.schedule.BaseRequest;
import com.sysazo.schedule.adapter.ReplyDetailAdapter;
import com.sysazo.schedule.bean.ScheduleBean;
import com.sysazo.schedule.bean.ScheduleBean.PersonItem;
import com.sysazo.schedule.bean.ScheduleDetailBean;
import com.sysazo.schedule.request.ScheduleDetailRequest;
import com.sysazo.schedule.util.Loger;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 回复列表的页面 显示拒绝的 待回复的 同意的
 * */
public class ReplyDetailActivity extends BaseActivity {

	private TextView reply_refuse_text;
	private TextView reply_to_text;
	private TextView reply_yes_text;
	private ListView reply_refuse_list;
	private ListView reply_to_list;
	private ListView reply_yes_list;
	private ImageView left_view;

	private int scheduleId = 0;
	private int type = 1;
	private int status = -1;

	private int fromInvite = 0;
	private String tempScheduleTime = "";

	private ScheduleDetailBean scheduleBean = null;

	/**
	 * Raw invite list from the response; onSuccess replaces it wholesale, then it is sorted into
	 * the three lists below.
	 */
	private List<PersonItem> data = new ArrayList<ScheduleBean.PersonItem>();
	/** 拒绝 */
	private List<PersonItem> refuseData = new ArrayList<ScheduleBean.PersonItem>();
	/** 待回复 */
	private List<PersonItem> toData = new ArrayList<ScheduleBean.PersonItem>();
	/** 同意 */
	private List<PersonItem> yesData = new ArrayList<ScheduleBean.PersonItem>();
	private int refuseCount;
	private int toCount;
	private int yesCount;
	/** 拒绝 */
	private ReplyDetailAdapter refuseAdapter;
	private ReplyDetailAdapter toAdapter;
	private ReplyDetailAdapter yesAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.reply_detail);
		initView();
		initData();
		requesHttp();
	}

	@Override
	protected void initView() {
		left_view = (ImageView) findViewById(R.id.left_views);
		reply_refuse_text = (TextView) findViewById(R.id.reply_refuse_text);
		reply_to_text = (TextView) findViewById(R.id.reply_to_text);
		reply_yes_text = (TextView) findViewById(R.id.reply_yes_text);
		reply_refuse_list = (ListView) findViewById(R.id.reply_refuse_list);
		reply_to_list = (ListView) findViewById(R.id.reply_to_list);
		reply_yes_list = (ListView) findViewById(R.id.reply_yes_list);

		left_view.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
	}

	@Override
	protected void initData() {
		// Missing extras fall back to -1 for id and type; tempScheduleTime is null if absent.
		scheduleId = getIntent().getIntExtra("id", -1);
		type = getIntent().getIntExtra("type", -1);
		tempScheduleTime = getIntent().getStringExtra("tempScheduleTime");
	}

	@Override
	protected void requesHttp() {
		ScheduleDetailRequest request = new ScheduleDetailRequest(this);
		request.courtId = cache.getCourtId(this);
		request.uid = cache.getUid(this);
		request.token = cache.getToken(this);
		// The request fields are strings, so the ints are sent as text, e.g. id 42 becomes "42".
		request.scheduleId = scheduleId + "";
		request.type = type + "";
		request.tempScheduleTime = tempScheduleTime;
		request.setHttpCmdBack(new BaseRequest.HttpCmdBack() {
			@Override
			public void onSuccess(Header[] headers, org.json.JSONObject json) {
				try {
					// The detail sits under a "schedule" key; if that key is missing the exception
					// is logged and json stays the whole response, which Gson then parses instead.
					JSONObject jsonOBJ = json.getJSONObject("schedule");
					Loger.e("==========", jsonOBJ.toString());
					json = jsonOBJ;
				} catch (JSONException e) {
					e.printStackTrace();
					Log.e("try_err", "json解析异常");
				}
				scheduleBean = gson.fromJson(json.toString(),
						ScheduleDetailBean.class);

				// invites may be null after parsing; initDate then skips the sort and shows zero
				// counts.
				data = scheduleBean.invites;
				initDate();
			}

			@Override
			public void onFailure(Header[] headers, byte[] responseBody,
					Throwable error) {

			}
		});
		request.startRequest();
	}

	private void initDate() {

		// The counts and lists are fields that start at zero and empty and are not cleared here,
		// and each increment is paired with an add, so each count equals its list's size after the
		// loop.
		if (data != null) {
			for (int i = 0; i < data.size(); i++) {
				PersonItem personItem = data.get(i);
				// State 1 and any unknown state go to pending, 2 to agreed and 3 to refused; for
				// states [1, 3, 7, 2] that gives pending 2, agreed 1, refused 1.
				switch (personItem.state) {
				// 待处理
				case 1:
					toCount++;
					toData.add(personItem);
					break;
				// 同意
				case 2:
					yesCount++;
					yesData.add(personItem);
					break;
				// 拒绝
				case 3:
					refuseCount++;
					refuseData.add(personItem);
					break;

				default:
					toCount++;
					toData.add(personItem);
					break;
				}
			}
		}

		// Each header is its label followed by the count in parentheses, e.g. 已拒绝(1).
		reply_refuse_text.setText("已拒绝" + "(" + refuseCount + ")");
		reply_to_text.setText("待回复" + "(" + toCount + ")");
		reply_yes_text.setText("已同意" + "(" + yesCount + ")");

		// Each list view gets its own adapter instance backed by its own list, so the three groups
		// render independently.
		refuseAdapter = new ReplyDetailAdapter(this);
		refuseAdapter.setPersonItems(refuseData);
		toAdapter = new ReplyDetailAdapter(this);
		toAdapter.setPersonItems(toData);
		yesAdapter = new ReplyDetailAdapter(this);
		yesAdapter.setPersonItems(yesData);

		reply_refuse_list.setAdapter(refuseAdapter);
		refuseAdapter.notifyDataSetChanged();
		reply_to_list.setAdapter(toAdapter);
		toAdapter.notifyDataSetChanged();
		reply_yes_list.setAdapter(yesAdapter);
		yesAdapter.notifyDataSetChanged();
	}

}

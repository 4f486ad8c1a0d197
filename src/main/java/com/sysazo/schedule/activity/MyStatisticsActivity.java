/*
 * Shows schedule statistics for the signed-in user or, when a uid extra is passed, for another
 * user named by the uname extra. onCreate binds the views, then sends a GET through the inner
 * MyStatisticsRequest. Gson parses its reply into MyStatisticsBean, and initData turns the week,
 * month and year figures into three rows for MyStatisticsAdapter. The list view stays empty when
 * the request fails or the reply lacks statistics.
 */
package com.sysazo.schedule.activity;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.sysazo.bjcourt1.R;
import com.sysazo.schedule.BaseActivity;
import com.sysazo.schedule.BaseRequest;
import com.sysazo.schedule.bean.StatisticsBean;
import com.sysazo.schedule.util.Loger;
import com.sysazo.schedule.util.Utils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONObject;

public class MyStatisticsActivity extends BaseActivity {

	private String otherId;
	private TextView statisticsNum;
	private ListView listView;
	private String uname;
	private List<MyList> list = new ArrayList<MyList>();
	private MyStatisticsAdapter adapter;
	private MyStatisticsBean bean;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_my_statistics);

		otherId = getIntent().getStringExtra("uid");
		uname = getIntent().getStringExtra("uname");

		// Without a uid extra the header shows the own-statistics title; otherwise it shows the
		// passed user name.
		if (TextUtils.isEmpty(otherId))

			initHeader("返回", "我的统计", "");
		else
			initHeader("返回", uname, "");

		// initView must run before requesHttp, since the success callback calls initData, which
		// writes into the views found here.
		initView();
		requesHttp();
	}

	@Override
	protected void initView() {

		statisticsNum = (TextView) findViewById(R.id.statistics_num);
		listView = (ListView) findViewById(R.id.my_statistics_listview);
	}

	/**
	 * Called only after a reply with non-null statistics; bean.statistics must be set, or the
	 * reads below throw.
	 */
	@Override
	protected void initData() {
		// The headline number is the seven-day count; the table below has one row per period.
		statisticsNum.setText(bean.statistics.sevenDaysSch + "");

		// Each row holds the period label in row1 and that period's five figures in row2 to row6,
		// in the same column order for week, month and year.
		MyList myList = new MyList();
		myList.row1 = "本周";
		myList.row2 = bean.statistics.weekComSch + "";
		myList.row3 = bean.statistics.weekComTim + "";
		myList.row4 = bean.statistics.weekDepRank + "";
		myList.row5 = bean.statistics.weekCouRank + "";
		myList.row6 = bean.statistics.weekCityRank + "";
		list.add(myList);

		myList = new MyList();
		myList.row1 = "本月";
		myList.row2 = bean.statistics.monthComSch + "";
		myList.row3 = bean.statistics.monthComTim + "";
		myList.row4 = bean.statistics.monthDepRank + "";
		myList.row5 = bean.statistics.monthCouRank + "";
		myList.row6 = bean.statistics.monthCityRank + "";
		list.add(myList);

		myList = new MyList();
		myList.row1 = "本年";
		myList.row2 = bean.statistics.yearComSch + "";
		myList.row3 = bean.statistics.yearComTim + "";
		myList.row4 = bean.statistics.yearDepRank + "";
		myList.row5 = bean.statistics.yearCouRank + "";
		myList.row6 = bean.statistics.yearCityRank + "";
		list.add(myList);

		// The adapter is created anew on each call, but list keeps its earlier rows, so a second
		// call would show six rows.
		adapter = new MyStatisticsAdapter(this, list);
		listView.setAdapter(adapter);

	}

	@Override
	protected void requesHttp() {
		MyStatisticsRequest request = new MyStatisticsRequest(this);
		// otherUid is set only when viewing another user; for the own view it stays null in the
		// parameters.
		if (!TextUtils.isEmpty(otherId)) {
			request.otherUid = otherId;
		}
		// uid and token always come from the cache, so the caller is identified even when otherUid
		// names someone else.
		request.uid = cache.getUid(this);
		request.token = cache.getToken(this);
		request.setHttpCmdBack(new BaseRequest.HttpCmdBack() {

			@Override
			public void onSuccess(Header[] headers, JSONObject json) {
				Loger.e("------------->", json.toString());
				bean = gson.fromJson(json.toString(), MyStatisticsBean.class);
				// A reply Gson cannot map, or one without a statistics object, leaves the screen
				// unchanged.
				if (bean != null && bean.statistics != null)
					initData();
			}

			// Failures are ignored and the list remains empty.
			@Override
			public void onFailure(Header[] headers, byte[] responseBody, Throwable error) {

			}
		});

		request.startRequest();
	}

	/**
	 * Gson target for the reply; only the statistics object is read.
	 */
	public class MyStatisticsBean implements Serializable {

		public StatisticsBean statistics;
	}

	/**
	 * One table row: row1 is the period label, and row2 to row6 are the figures as text.
	 */
	public class MyList {

		public String row1;
		public String row2;
		public String row3;
		public String row4;
		public String row5;
		public String row6;
	}

	/**
	 * GET request to the BaseRequest base URL plus the statistics action, sending token, otherUid
	 * and uid.
	 */
	public class MyStatisticsRequest extends BaseRequest {
		public String uid = null;
		public String token = null;
		public String otherUid = null;

		public MyStatisticsRequest(Context _context) {
			super(_context);
		}

		@Override
		protected String requestMethod() {
			return "GET";
		}

		@Override
		protected String requestAbsoluteUrl() {
			return super.requestAbsoluteUrl() + "getOneselfStatistics.action";
		}

		@Override
		protected RequestParams requestParams() {
			RequestParams params = new RequestParams();
			params.put("token", token);
			params.put("otherUid", otherUid);
			params.put("uid", uid);
			return params;
		}

	}

	/**
	 * Binds MyList rows to item_statistics views, reusing recycled views through ViewHolder tags.
	 */
	public class MyStatisticsAdapter extends BaseAdapter {

		private List<MyList> list;
		private Context context;

		public MyStatisticsAdapter(Context context, List<MyList> list) {
			this.context = context;
			this.list = list;
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// A new view is inflated only when none is recycled; its holder is stored as the tag
			// so later binds skip the findViewById lookups.
			if (convertView == null) {
				convertView = View.inflate(context, R.layout.item_statistics, null);
				holder = new ViewHolder(convertView);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			// When Utils.odevity is true for the position, the row gets the light grey background.
			// Otherwise the background is cleared, because a recycled view may still carry the
			// grey.
			if (Utils.odevity(position)) {
				holder.layout.setBackgroundColor(MyStatisticsActivity.this.getResources().getColor(R.color.statistics_light_grey));
			} else {
				holder.layout.setBackgroundDrawable(null);
			}

			// Text colors are reset on each bind so recycled views look the same as fresh ones.
			holder.row2.setTextColor(MyStatisticsActivity.this.getResources().getColor(R.color.statistics_text_grey));
			holder.row3.setTextColor(MyStatisticsActivity.this.getResources().getColor(R.color.statistics_text_grey));
			holder.row4.setTextColor(MyStatisticsActivity.this.getResources().getColor(R.color.statistics_text_grey));
			holder.row5.setTextColor(MyStatisticsActivity.this.getResources().getColor(R.color.statistics_text_grey));
			holder.row6.setTextColor(MyStatisticsActivity.this.getResources().getColor(R.color.statistics_text_grey));
			holder.row1.setText(list.get(position).row1);
			holder.row2.setText(list.get(position).row2);
			holder.row3.setText(list.get(position).row3);
			holder.row4.setText(list.get(position).row4);
			holder.row5.setText(list.get(position).row5);
			holder.row6.setText(list.get(position).row6);

			return convertView;
		}

		/**
		 * Caches the layout and six text views of one item so getView looks them up once per
		 * inflated view.
		 */
		class ViewHolder {

			public LinearLayout layout;
			public TextView row1;
			public TextView row2;
			public TextView row3;
			public TextView row4;
			public TextView row5;
			public TextView row6;

			public ViewHolder(View t) {
				this.layout = (LinearLayout) t.findViewById(R.id.statistics_layout);
				this.row1 = (TextView) t.findViewById(R.id.row1);
				this.row2 = (TextView) t.findViewById(R.id.row2);
				this.row3 = (TextView) t.findViewById(R.id.row3);
				this.row4 = (TextView) t.findViewById(R.id.row4);
				this.row5 = (TextView) t.findViewById(R.id.row5);
				this.row6 = (TextView) t.findViewById(R.id.row6);

			}
		}
	}
}

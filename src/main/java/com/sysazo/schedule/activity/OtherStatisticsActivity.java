/*
 * Shows per-member statistics for one group, chosen by the "groupId" and "groupName" intent
 * extras, and lets the user switch the columns between week, month and year figures. onCreate
 * reads the extras, binds the views and then sends a GET request. The success callback parses the
 * JSON with gson and builds the adapter around the parsed bean. The three period labels share one
 * click listener. It recolours the labels through setViewColor and calls adapter.setType, which
 * re-renders the rows from the same bean without another request. Period codes 1, 2 and 3 mean
 * week, month and year in both places.
 */
package com.sysazo.schedule.activity;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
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
import java.util.List;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * 其它统计
 */
public class OtherStatisticsActivity extends BaseActivity {
	private TextView week,month,year,row1;
	private ListView listView;
	private OtherStatisticsBean bean;
	private OtherStatisticsAdapter adapter;
	private String groupId = null;
	private String groupName = null;
	/**
	 * Shared by the week, month and year labels and dispatched on view id. Before data has arrived
	 * the adapter is still null, so a click only recolours the labels.
	 */
	private View.OnClickListener onClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.statistics_week:
				setViewColor(1);
				if (adapter!=null) {
					adapter.setType(1);
				}
				break;
			case R.id.statistics_month:
				setViewColor(2);
				if (adapter!=null) {
					adapter.setType(2);
				}
				break;
			case R.id.statistics_year:
				setViewColor(3);
				if (adapter!=null) {
					adapter.setType(3);
				}
				break;

			default:
				break;
			}
		}
	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_other_statistics);
		groupId = getIntent().getStringExtra("groupId");
		groupName = getIntent().getStringExtra("groupName");
		// The group name from the intent becomes the header title.
		initHeader("返回", groupName, "");
		initView();
		requesHttp();
	}
	@Override
	protected void initView() {
		week = (TextView) findViewById(R.id.statistics_week);
		week.setOnClickListener(onClickListener);
		month = (TextView) findViewById(R.id.statistics_month);
		month.setOnClickListener(onClickListener);
		year = (TextView) findViewById(R.id.statistics_year);
		year.setOnClickListener(onClickListener);
		listView = (ListView) findViewById(R.id.other_statistics_listview);
		// The first column header reads "name", since each row starts with a member's uname.
		row1 = (TextView) findViewById(R.id.row1);
		row1.setText("姓名");
	}

	@Override
	protected void initData() {

	}

	@Override
	protected void requesHttp() {
		OtherStatisticsRequest request = new OtherStatisticsRequest(this);
		request.uid = cache.getUid(OtherStatisticsActivity.this);
		request.token = cache.getToken(OtherStatisticsActivity.this);
		request.groupId = groupId;
		request.setHttpCmdBack(new BaseRequest.HttpCmdBack() {
			
			@Override
			public void onSuccess(Header[] headers,JSONObject json) {
				// The JSON text is logged and then parsed into the inner OtherStatisticsBean. Its
				// "list" array is what the adapter renders.
				Loger.e("------------->", json.toString());
				bean  = gson.fromJson(json.toString(), OtherStatisticsBean.class);
				// The adapter is created only when at least one entry came back. With an empty
				// list the ListView stays without an adapter, and the period labels only change
				// colour. New adapters always start on the week figures (type 1).
				if (bean != null && bean.list.size() > 0) {
					adapter = new OtherStatisticsAdapter(OtherStatisticsActivity.this, bean, 1);
					listView.setAdapter(adapter);
				}
			}

			@Override
			public void onFailure(Header[] headers, byte[] responseBody, Throwable error) {
			}
		});
		request.startRequest();
	}
	/**
	 * Highlights the selected period label in orange and greys the other two. The codes match the
	 * adapter's type values, and any other value changes nothing.
	 */
	private void setViewColor(int i){
		switch (i) {
		case 1:
			week.setTextColor(getResources().getColor(R.color.statistics_orange));
			month.setTextColor(getResources().getColor(R.color.statistics_text_grey));
			year.setTextColor(getResources().getColor(R.color.statistics_text_grey));
			break;
		case 2:
			week.setTextColor(getResources().getColor(R.color.statistics_text_grey));
			month.setTextColor(getResources().getColor(R.color.statistics_orange));
			year.setTextColor(getResources().getColor(R.color.statistics_text_grey));
			break;
		case 3:
			week.setTextColor(getResources().getColor(R.color.statistics_text_grey));
			month.setTextColor(getResources().getColor(R.color.statistics_text_grey));
			year.setTextColor(getResources().getColor(R.color.statistics_orange));
			break;

		default:
			break;
		}
	}
	/**
	 * The caller must set uid, token and groupId before startRequest, because requestParams reads
	 * them when the request is built. The endpoint name is appended to the base URL from
	 * BaseRequest.
	 */
	public class OtherStatisticsRequest extends BaseRequest{
		public OtherStatisticsRequest(Context context) {
			super(context);
		}
		public String uid = null;
		public String token = null;
		public String groupId = null;
		@Override
		protected String requestMethod() {
			return "GET";
		}
		@Override
		protected String requestAbsoluteUrl() {
			return (super.requestAbsoluteUrl() + "getGroupStatistics.action");
		}
		@Override
		protected RequestParams requestParams() {
			RequestParams params = new RequestParams();
			params.put("token", token);
			params.put("uid", uid);
			params.put("groupId", groupId);
			return params;
		}
	}
	/**
	 * Target type for gson. Each StatisticsBean in list carries a member's uname plus separate
	 * week, month and year counts and ranks.
	 */
	public class OtherStatisticsBean implements Serializable{
		public List<StatisticsBean> list;
	}
	/**
	 * Keeps a reference to the bean it was given, so getCount and getView always read that one
	 * list.
	 */
	public class OtherStatisticsAdapter extends BaseAdapter{
		private Context context;
		private OtherStatisticsBean bean;
		private int type;//(1:周，2:月，3: 年)
		public OtherStatisticsAdapter(Context context, OtherStatisticsBean bean, int type) {
			this.context = context;
			this.bean = bean;
			this.type = type;
		}
		/**
		 * notifyDataSetChanged makes the visible rows rebind, so they show the new period's fields
		 * at once.
		 */
		public void setType(int i){
			this.type = i;
			notifyDataSetChanged();
		}
		@Override
		public int getCount() {
			return bean.list.size();
		}

		@Override
		public Object getItem(int position) {
			return bean.list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			// Views are inflated only when the ListView has none to recycle. A recycled view
			// reuses the ViewHolder stored in its tag, which avoids repeated findViewById calls.
			if (convertView == null) {
				convertView = View.inflate(context, R.layout.item_statistics, null);
				holder = new ViewHolder(convertView);
				convertView.setTag(holder);
			}else {
				holder = (ViewHolder) convertView.getTag();
			}
			
			// Utils.odevity decides which positions get the light grey fill. The other rows get
			// back the layout's own background, saved in the holder. That background must be
			// restored explicitly, because a recycled view may still carry grey from the position
			// it showed before.
			if (Utils.odevity(position)) {
				holder.layout.setBackgroundColor(getResources().getColor(R.color.statistics_light_grey));
			} else {
				holder.layout.setBackgroundDrawable(holder.background);
			}
			
			// The text colours are set on every bind, not only when the view is inflated.
			holder.row2.setTextColor(getResources().getColor(R.color.statistics_text_grey));
			holder.row3.setTextColor(getResources().getColor(R.color.statistics_text_grey));
			holder.row4.setTextColor(getResources().getColor(R.color.statistics_text_grey));
			holder.row5.setTextColor(getResources().getColor(R.color.statistics_text_grey));
			holder.row6.setTextColor(getResources().getColor(R.color.statistics_text_grey));
			
			// The name is filled the same way in every branch, and only the period's fields
			// change. Any type other than 1 or 2 falls through to the year figures, so type 3
			// shows yearComSch, yearComTim and the year ranks.
			if (type == 1) {
				holder.row1.setText(bean.list.get(position).uname);
				holder.row2.setText(bean.list.get(position).weekComSch+"");
				holder.row3.setText(bean.list.get(position).weekComTim+"");
				holder.row4.setText(bean.list.get(position).weekDepRank+"");
				holder.row5.setText(bean.list.get(position).weekCouRank+"");
				holder.row6.setText(bean.list.get(position).weekCityRank+"");
			}else if (type == 2) {
				holder.row1.setText(bean.list.get(position).uname);
				holder.row2.setText(bean.list.get(position).monthComSch+"");
				holder.row3.setText(bean.list.get(position).monthComTim+"");
				holder.row4.setText(bean.list.get(position).monthDepRank+"");
				holder.row5.setText(bean.list.get(position).monthCouRank+"");
				holder.row6.setText(bean.list.get(position).monthCityRank+"");
			}else {
				holder.row1.setText(bean.list.get(position).uname);
				holder.row2.setText(bean.list.get(position).yearComSch+"");
				holder.row3.setText(bean.list.get(position).yearComTim+"");
				holder.row4.setText(bean.list.get(position).yearDepRank+"");
				holder.row5.setText(bean.list.get(position).yearCouRank+"");
				holder.row6.setText(bean.list.get(position).yearCityRank+"");
			}
			return convertView;
		}
		class ViewHolder{
			public LinearLayout layout;
			public Drawable background;
			public TextView row1,row2,row3,row4,row5,row6;
			public ViewHolder(View v){
				layout = (LinearLayout) v.findViewById(R.id.statistics_layout);
				// The background is captured once, when the holder is created from a freshly
				// inflated view. At that point no grey has been applied yet, so it is the layout's
				// original background.
				background = layout.getBackground();
				row1 = (TextView) v.findViewById(R.id.row1);
				row2 = (TextView) v.findViewById(R.id.row2);
				row3 = (TextView) v.findViewById(R.id.row3);
				row4 = (TextView) v.findViewById(R.id.row4);
				row5 = (TextView) v.findViewById(R.id.row5);
				row6 = (TextView) v.findViewById(R.id.row6);
			}
		}
	}
}

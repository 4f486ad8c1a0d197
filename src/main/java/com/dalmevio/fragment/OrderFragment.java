/*
 * Runs the ordering screen. onCreateView builds the json request body and then starts the web
 * service calls, all of which depend on it: one for the balance and one for the order dates. Once
 * the dates arrive, the worker thread starts the food request. Results come back to the main
 * thread through the handlers h and hand, which rebuild the grid and list adapters. Those adapters
 * report back through dHandler (day count, what 11) and mHandler (price sum, what 10), which keep
 * totalnum as days × price. onClick then turns the chosen dates and foods into MyOrder_content
 * items and passes them to OrderYesActivity.
 */
package com.dalmevio.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.dalmevio.OrderYesActivity;
import com.dalmevio.adapter.DateGridAdapter;
import com.dalmevio.adapter.FoodListAdapter;
import com.dalmevio.bean.DateWeek;
import com.dalmevio.bean.DateWeekBean;
import com.dalmevio.bean.Food;
import com.dalmevio.bean.FoodBean;
import com.dalmevio.bean.MyOrder_content;
import com.dalmevio.bean.MyOrder_content_list;
import com.dalmevio.http.HttpUrl;
import com.dalmevio.http.MathUtil;
import com.dalmevio.http.WebServiceConn;
import com.sysazo.bjcourt1.R;
import com.sysazo.schedule.cache.SharePreferencesCache;
import com.sysazo.schedule.view.MainListView;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds the fetched lists, both adapters and the running totals. mPrice, mData and totalnum are
 * changed only inside mHandler and dHandler, while dateList and foodList are assigned on worker
 * threads.
 */
public class OrderFragment extends Fragment implements View.OnClickListener {
	private GridView dateGrid;
	private List<DateWeek> dateList;
	private DateGridAdapter dateAdapter;
	private FoodListAdapter adapter;
	private MainListView foodLv;
	private List<Food> foodList;
	private View view;
	private TextView totalMoney,surplusMoney, accountText;
	/**
	 * The string "0.0" marks an empty order; onClick refuses to continue while totalnum equals it.
	 */
	private String totalnum = "0.0";
	private RelativeLayout moneyMain;
	protected final SharePreferencesCache cache = new SharePreferencesCache();
	private Context context;
	private Button chooseBtn1;

	/**
	 * Toggled by chooseBtn1 and passed to DateGridAdapter both when it is created and on each
	 * toggle.
	 */
	private boolean isOpen = true;
	/**
	 * Request body carrying bs and rydm, sent with every web service call in this class; it stays
	 * null if building it throws.
	 */
	private String json;
	/**
	 * Counts date re-fetches made after a null contents list, shared by every thread that getDate
	 * starts.
	 */
	private int dateRetries = 0;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.order_fragment, null);
		context = getActivity();
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("bs", cache.getUserID(context));
			jsonObject.put("rydm", cache.getUid(context));
			json = jsonObject.toString();
		} catch (JSONException e) {
			e.printStackTrace();
		} 
		// getDate returns the field as it is when the thread starts; the thread assigns dateList
		// later.
		dateList = getDate();
		getSurplusMoney();
		initView();
		return view;
	}
	  private void getSurplusMoney() {
		  new MyAsyncTask().execute(HttpUrl.GETYUE);
	}
	private void initView() {
		// initView calls getDate again, so a second date-fetch thread is started.
		dateList = getDate();
		dateGrid = (GridView) view.findViewById(R.id.dateGrid);
		foodLv = (MainListView) view.findViewById(R.id.foodLv);
		totalMoney = (TextView) view.findViewById(R.id.totalMoney);
		accountText = (TextView) view.findViewById(R.id.accountText);
		chooseBtn1 = (Button) view.findViewById(R.id.chooseBtn1);
		surplusMoney = (TextView) view.findViewById(R.id.surplusMoney);
		moneyMain = (RelativeLayout) view.findViewById(R.id.moneyMain);
		accountText.setOnClickListener(this);
		chooseBtn1.setOnClickListener(this);
		// An alpha of 150 out of 255 leaves the money bar about 59% opaque.
		moneyMain.getBackground().setAlpha(150);
	}

	/**
	 * Pushes isOpen to the adapter, picks the matching button image, writes the adapter's own map
	 * back to it and redraws the grid.
	 */
	private void setchooseButton() {
		dateAdapter.setOpen(isOpen);
		HashMap<String, Boolean> map = dateAdapter.getMap();
		if (isOpen) {
			System.out.println("map---------" + map);
			chooseBtn1.setBackgroundResource(R.drawable.zhankai);
		} else {
			System.out.println("map++++++++" + map);
			chooseBtn1.setBackgroundResource(R.drawable.shouqi);
		}
		dateAdapter.setMap(map);
		dateAdapter.notifyDataSetChanged();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.chooseBtn1:
			// Until the date handler has built the adapter, the toggle does nothing.
			if (dateAdapter == null) {
				break;
			}
			if (!isOpen) {
				isOpen = true;
			} else {
				isOpen = false;
			}
			setchooseButton();

			break;
		case R.id.accountText:
			// Before the lists have loaded nothing is chosen, so totalnum is still "0.0" below.
			List<DateWeek> data = dateAdapter == null ? new ArrayList<DateWeek>() : dateAdapter.getList();
			List<Food> food = adapter == null ? new ArrayList<Food>() : adapter.getList();
			List<MyOrder_content> list = new ArrayList<MyOrder_content>();
			// Every chosen date gets the same food items and the same per-day sum. For example,
			// totalnum "30.00" with mData 3.0 gives an osum of 10.0 on each date.
			for (int i = 0; i < data.size(); i++) {
				if (data.get(i).isChoose()) {
					List<MyOrder_content_list> content_lists = new ArrayList<MyOrder_content_list>();
					MyOrder_content myOrder_content = new MyOrder_content();
					myOrder_content.setOdate(data.get(i).predate);
					myOrder_content.setOid(data.get(i).hiddendate);
					// If parseInt or parseDouble fails on isyk, cprice or cykprice, the order stops
					// there with a message, rather than going ahead without that date.
					try {
						// per-day sum = total / number of chosen days
						myOrder_content.setOsum(MathUtil
								.round(						
										MathUtil.div(Double.parseDouble(totalnum), mData, 2) + "",2));
						for (int j = 0; j < food.size(); j++) {
							// Only foods whose flag is "2" go into the order; foods with a null
							// flag are skipped.
							if (food.get(j).flag != null) {
								if (food.get(j).flag.equals("2")) {
									MyOrder_content_list myOrder_content_list = new MyOrder_content_list();
									myOrder_content_list.setIsyk(Integer
											.parseInt(food.get(j).isyk));
									myOrder_content_list.setCid(food.get(j).cid);
									myOrder_content_list
											.setCname(food.get(j).cname);
									myOrder_content_list
											.setCprice(Double
													.parseDouble(food.get(j).cprice));
									myOrder_content_list.setCdw(food.get(j).cdw);
									myOrder_content_list
											.setCykprice(Double
													.parseDouble(food.get(j).cykprice));
									myOrder_content_list.setCykdw(food.get(j).cykdw);
									myOrder_content_list
											.setCcount(food.get(j).cbz);
									content_lists.add(myOrder_content_list);
								}
							}
						}
						myOrder_content.setList(content_lists);
						list.add(myOrder_content);
					} catch (NumberFormatException e) {
						e.printStackTrace();
						Toast.makeText(context, "\u83dc\u54c1\u4ef7\u683c\u6709\u8bef", Toast.LENGTH_LONG).show();
						return;
					} catch (IllegalAccessException e) {
						e.printStackTrace();
					}
				}
			}
			// The empty check comes after the loop, so a price parse error shows its own message
			// first.
			if (totalnum.equals("0.0")) {
				Toast.makeText(context, "\u8bf7\u9009\u62e9\u65e5\u671f\u548c\u83dc\u54c1", Toast.LENGTH_LONG).show();
				return;
			}
			Intent intent = new Intent();
			System.out.println("======>" + list);
			intent.setClass(context, OrderYesActivity.class);
			// list is an ArrayList, so the cast to Serializable holds.
			intent.putExtra("data", (Serializable) list);
			intent.putExtra("totalnum", totalnum);
			startActivity(intent);
			break;
		default:
			break;
		}

	}

	private List<DateWeek> getDate() {
		// The flag check and the Gson parse each make their own request to GET_ORDER_DATES.
		new Thread() {
			public void run() {
				String remoteInfo = WebServiceConn.getRemoteInfo(
						HttpUrl.GET_ORDER_DATES, json);
				try {
					if (new JSONObject(remoteInfo).optString("flag").equals("0")) { 
						Gson gson = new Gson();
						DateWeekBean date = gson.fromJson(
								WebServiceConn.getRemoteInfo(HttpUrl.GET_ORDER_DATES, json),
								DateWeekBean.class);
						dateList = new ArrayList<DateWeek>();
						dateList = date.contents;
						Log.e("111", "111111" + date.contents);
						if (dateList != null) {
							for (int i = 0; i < dateList.size(); i++) {
								// Sends one message per date, and each message rebuilds the grid
								// adapter on the main thread.
								h.sendEmptyMessage(0);
							}
							Log.e("666", "===222="+dateList.size());
							// The food request starts only after a non-null date list has arrived.
							foodList = getData();
						} else if (++dateRetries <= 3) {
							// When contents is null, the whole date request is repeated on a new
							// thread, but only up to three retries in all.
							getDate();
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			};
		}.start();
		return dateList;
	}

	/**
	 * Runs on the thread that created the fragment. It wires dHandler into the new
	 * DateGridAdapter, so day-count changes come back as what 11.
	 */
	Handler h = new Handler() {
		public void handleMessage(android.os.Message msg) {
			dateAdapter = new DateGridAdapter(context, dateList, dHandler,
					isOpen);
			dateGrid.setAdapter(dateAdapter);
			dateAdapter.notifyDataSetChanged();
		};
	};

	private List<Food> getData() {
		new Thread() {
			public void run() {
				String	remoteInfo = WebServiceConn.getRemoteInfo(HttpUrl.GET_ORDER_LISTS,
								json);
						System.out.println("======。"+remoteInfo);
				try {
					if (new JSONObject(remoteInfo).optString("flag").equals("0")) { 
						Gson gson = new Gson();
						final FoodBean food = gson.fromJson(WebServiceConn.getRemoteInfo(HttpUrl.GET_ORDER_LISTS, json),FoodBean.class);
						// Checks the parsed bean's own flag as well; any other value shows its cs
						// text instead of a list.
						if (food.getFlag().equals("0")) {
							foodList = new ArrayList<Food>();
							foodList = food.content;
							for (int i = 0; i < foodList.size(); i++) {
								hand.sendEmptyMessage(0);
							}
						} else {
							// This runs on the worker thread, so the Toast is posted to the main one.
							hand.post(new Runnable() {
								public void run() {
									Toast.makeText(context, food.getCs(),
											Toast.LENGTH_LONG).show();
								}
							});
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			};
		}.start();
		return foodList;
	}

	/**
	 * Gives FoodListAdapter mHandler, so price-sum changes come back as what 10.
	 */
	Handler hand = new Handler() {
		public void handleMessage(android.os.Message msg) {
			adapter = new FoodListAdapter(context, foodList, mHandler);
			Log.e("666", "FoodList.size()== "+ foodList.size());
			foodLv.setAdapter(adapter);
			adapter.notifyDataSetChanged();

		};
	};
	/**
	 * mPrice is the price sum of the chosen foods and mData the number of chosen days; both start
	 * at zero, so the total stays "0.0" until both are positive.
	 */
	private Double mPrice = 0.0, mData = 0.0;
	// what == 10: food price sum changed
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 10) {
				Double price = (Double) msg.obj;
				mPrice = price;
				if (mPrice > 0) {
					if (mData > 0) {
						// For example, mData 2.0 and mPrice 12.5 give 25.0, which round at 2
						// places stores in totalnum.
						BigDecimal b =new BigDecimal(MathUtil.mul(mData, mPrice) + "");    
						totalnum = MathUtil.round(b +"", 2) + "";
						totalMoney.setText(totalnum);
					} else {
						totalMoney.setText("0.0");
						totalnum = "0.0";
					}
				} else {
					totalMoney.setText("0.0");
					totalnum = "0.0";
				}
			}
		}
	};

	// what == 11: number of chosen days changed
	Handler dHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 11) {
				Double data = (Double) msg.obj;
				mData = data;
				if (mData > 0) {
					if (mPrice > 0) {
						BigDecimal b = new BigDecimal(
								MathUtil.mul(mData, mPrice) + "");
						  // Unlike mHandler, this rounds up, so a product string of "10.001"
						  // becomes 10.01.
						  b = b.setScale(2, BigDecimal.ROUND_UP); 
						totalnum = b +"";
						totalMoney.setText(totalnum);
					} else {
						totalMoney.setText("0.0");
						totalnum = "0.0";
					}
				} else {
					totalMoney.setText("0.0");
					totalnum = "0.0";
				}
			}
		}
	};
	
	/**
	 * Fetches the account balance with the json body, then updates the screen in onPostExecute on
	 * the main thread.
	 */
	class MyAsyncTask extends AsyncTask<String, Void, String> {

		@Override
		protected String doInBackground(String... arg0) {
			String response = WebServiceConn.getRemoteInfo(arg0[0], json);
			return response;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// A null response leaves the balance text unchanged and shows no message.
			if (result != null) {
				try {
					JSONObject jsonObject = new JSONObject(result);
					// A flag of "0" shows the ye value as the balance; any other flag shows the cs
					// text as a short Toast.
					if (jsonObject.optString("flag").equals("0")) {
						surplusMoney.setText(jsonObject.optString("ye"));
					} else {
						Toast.makeText(context, jsonObject.optString("cs"), Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}

	}

}

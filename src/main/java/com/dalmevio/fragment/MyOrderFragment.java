/*
 * Shows orders in one ListView with two tabs, current and history. A tab click sets url, recolors
 * the tabs and calls getData, which posts page 1 with percount 30 through a new MyAsyncTask. The
 * task fetches and parses the reply in the background, and onPostExecute chooses the adapter by
 * matching url against the two endpoints.
 */
package com.dalmevio.fragment;

import android.content.Context;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.dalmevio.adapter.MyHistoryOrderAdapter;
import com.dalmevio.adapter.MyOrderAdapter;
import com.dalmevio.bean.MyOrder;
import com.dalmevio.bean.MyOrder_content;
import com.dalmevio.http.HttpUrl;
import com.dalmevio.http.WebServiceConn;
import com.sysazo.bjcourt1.R;
import com.sysazo.schedule.cache.SharePreferencesCache;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MyOrderFragment extends Fragment implements View.OnClickListener {
	private Context context;
	private View view;
	private TextView myReserve, historyOrder;
	private ListView myOrderLv;
	private MyOrderAdapter myOrderAdapter;
	private MyHistoryOrderAdapter myHistoryOrderAdapter;
	private List<MyOrder_content> list_content = new ArrayList<MyOrder_content>();
	/**
	 * Set to 1 in onCreateView and sent as perpage; nothing here changes it.
	 */
	private int page;//页码
	protected final SharePreferencesCache cache = new SharePreferencesCache(); 
	/**
	 * Read by doInBackground to pick the endpoint and by onPostExecute to pick the adapter, so it
	 * must be set before getData runs.
	 */
	private String url;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.my_order_fragment, null);
		context = getActivity();
		page=1;
		initView();
		url = HttpUrl.GET_MYORDER_LIST;
		getData();
		return view;
	}

	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		case R.id.myReserve:
			url = HttpUrl.GET_MYORDER_LIST;
			// Emptied before the new request so this copy holds no rows from the other tab. It is
			// replaced wholesale when the reply arrives.
			list_content.clear();
			myOrderLv.setAdapter(myOrderAdapter);
			myOrderAdapter.notifyDataSetChanged();
			Resources resource = getResources();
			myReserve.setTextColor(resource.getColor(R.color.orange));
			historyOrder.setTextColor(resource.getColor(R.color.black));
			
			getData();
			break;
		case R.id.historyOrder:
			url = HttpUrl.GET_HISORDER_LIST;
			Resources resource1 = getResources();
			myReserve.setTextColor(resource1.getColor(R.color.black));
			historyOrder.setTextColor(resource1.getColor(R.color.orange));
			
			list_content.clear();
			myOrderLv.setAdapter(myOrderAdapter);
			myHistoryOrderAdapter.notifyDataSetChanged();
			getData();
			break;
		default:
			break;
		}

	}
	/**
	 * Example: page 1 gives {bs: user ID, rydm: uid, perpage: 1, percount: "30"}. A JSONException
	 * is only printed, and the request still goes out with whatever keys were already put.
	 */
	public void getData() {
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("bs", cache.getUserID(context));
			jsonObject.put("rydm",cache.getUid(context));
			jsonObject.put("perpage", page);
			jsonObject.put("percount", "30");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Creates a fresh task on each call, because an AsyncTask instance can execute only once.
		MyAsyncTask myAsyncTask = new MyAsyncTask();
		myAsyncTask.execute(jsonObject.toString());
	}
	private void initView() {
		myReserve = (TextView) view.findViewById(R.id.myReserve);
		historyOrder = (TextView) view.findViewById(R.id.historyOrder);
		myOrderLv = (ListView) view.findViewById(R.id.myOrderLv);
		myOrderAdapter = new MyOrderAdapter(context);
		myHistoryOrderAdapter = new MyHistoryOrderAdapter(context);
		historyOrder.setOnClickListener(this);
		myReserve.setOnClickListener(this);
		myOrderLv.setAdapter(myOrderAdapter);
	}

	class MyAsyncTask extends AsyncTask<String, Void, MyOrder> {

		@Override
		protected MyOrder doInBackground(String... arg0) {
			String json;
			new WebServiceConn();
			json = WebServiceConn.getRemoteInfo(url, arg0[0]);
			Gson gson = new Gson();
			MyOrder myOrder_data= gson.fromJson(json, MyOrder.class);
			System.out.println("aaaaaaaaa"+json);
			return myOrder_data;
		}

		@Override
		protected void onPostExecute(MyOrder result) {
			super.onPostExecute(result);
			// Only a non-null reply whose flag is 0 replaces the list; anything else leaves the
			// current rows shown.
			if(result != null){
				if("0".equals(result.getFlag())){
					
					// url is read when the request completes, so a reply that finishes after a tab
					// switch fills the adapter of the newly chosen tab.
					if(url.equals(HttpUrl.GET_MYORDER_LIST)){
						myOrderLv.setAdapter(myOrderAdapter);
						list_content = result.getContents();
						myOrderAdapter.setList(list_content);
						myOrderAdapter.notifyDataSetChanged();
					}else if(url.equals(HttpUrl.GET_HISORDER_LIST)){
						list_content = result.getContents();
						myOrderLv.setAdapter(myHistoryOrderAdapter);
						myHistoryOrderAdapter.setList(list_content);
						myHistoryOrderAdapter.notifyDataSetChanged();
					}
					
				}
			}
			
		}
	}

}

/*
 * Lists past orders, one row per order showing its date, its total and a nested ListView of that
 * order's line items, which a fresh OrderYesAdapter fills on every bind. Callers hand it orders
 * through setList or addList and then refresh it. The inner task sends a JSON request string to
 * the order-deletion endpoint off the UI thread, parses the reply into Info and shows a success or
 * failure dialog. The button in either dialog opens OrderMainActivity with the extra "flag" set to
 * "1".
 */
package com.dalmevio.adapter;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.dalmevio.OrderMainActivity;
import com.dalmevio.bean.Info;
import com.dalmevio.bean.MyOrder_content;
import com.dalmevio.http.HttpUrl;
import com.dalmevio.http.WebServiceConn;
import com.sysazo.bjcourt1.R;

import java.util.ArrayList;
import java.util.List;

public class MyHistoryOrderAdapter extends BaseAdapter {
	/**
	 * Starts empty; after setList(null), getCount reports 0, but addList would throw
	 * NullPointerException.
	 */
	private List<MyOrder_content> list = new ArrayList<MyOrder_content>();
	private Context context;
	private String info;
	private Info fromJson;
	
	public MyHistoryOrderAdapter(Context context) {
		this.context = context;
	}

	public void setList(List<MyOrder_content> list) {
		this.list = list;
	}
	/**
	 * Appends into whatever list object was last passed to setList, so the caller's list grows
	 * too.
	 */
	public void addList(List<MyOrder_content> list) {
		this.list.addAll(list);
	}
	
	@Override
	public int getCount() {
		return list == null ? 0 : list.size();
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
		// A recycled row already carries its ViewHolder as its tag, so the findViewById lookups
		// run only once per inflated row.
		if(convertView == null){
			holder=new ViewHolder();
			convertView=LayoutInflater.from(context).inflate(R.layout.item_my_histroy_order, null);
			holder.orderYesDate2=(TextView)convertView.findViewById(R.id.orderYesHistoryDate2);
			holder.myOrderList=(ListView)convertView.findViewById(R.id.myOrderHistoryList);
			holder.orderPrice=(TextView)convertView.findViewById(R.id.orderHistoryPrice);
			convertView.setTag(holder);
		}else{
			holder=(ViewHolder)convertView.getTag();
		}
		holder.orderYesDate2.setText(list.get(position).getOdate());
		// The total is shown followed by the yuan sign, for example 25 becomes "25元".
		holder.orderPrice.setText(list.get(position).getOsum()+"元");
		// A new inner adapter is built on each bind because a recycled row may now show a
		// different order; it receives that order's line items.
		OrderYesAdapter orderYesAdapter=new OrderYesAdapter(context);
		holder.myOrderList.setAdapter(orderYesAdapter);
		orderYesAdapter.setList(list.get(position).getList());
		orderYesAdapter.notifyDataSetChanged();
		return convertView;
	}
	class ViewHolder{
		TextView orderYesDate2;
		ListView myOrderList;
		TextView orderPrice;
	}
	
	
	//======================退订异步类=============
	class MyAsyncTask extends AsyncTask<String, Void, String>{
		/**
		 * arg0[0] is the JSON request body, which is sent to HttpUrl.DEL_MYORDER on a background
		 * thread.
		 */
		@Override
		protected String doInBackground(String... arg0) {
			WebServiceConn webServiceConn=new WebServiceConn();
			String info = WebServiceConn.getRemoteInfo(HttpUrl.DEL_MYORDER,arg0[0]);
			System.out.println("=======>"+info);
			return info;
		}
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			Gson gson=new Gson();
			// The parsed reply is kept in the outer fromJson field; a flag of "0" picks the
			// success dialog, and any other value, including null, picks the failure dialog.
			fromJson = gson.fromJson(result, Info.class);
			final Dialog dialog = new Dialog(context);
			if("0".equals(fromJson.getFlag())){
				View view = LayoutInflater.from(context).inflate(R.layout.dialog_yes, null);
				dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
				dialog.setContentView(view);
				dialog.show();
				view.findViewById(R.id.dialog_yes_button).setOnClickListener(new OnClickListener() {
					public void onClick(View arg0) {
						Intent intent=new Intent(context,OrderMainActivity.class);
						intent.putExtra("flag", "1");
						context.startActivity(intent);
						dialog.dismiss();
					}
				});
			}else{
				View view = LayoutInflater.from(context).inflate(R.layout.dialog_no, null);
				dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
				dialog.setContentView(view);
				TextView textView = (TextView)view.findViewById(R.id.dialog_no_reason);
				// The failure dialog shows the server's reason text from getCs.
				textView.setText(fromJson.getCs());
				dialog.show();
				view.findViewById(R.id.dialog_no_button).setOnClickListener(new OnClickListener() {
					public void onClick(View arg0) {
						Intent intent=new Intent(context,OrderMainActivity.class);
						intent.putExtra("flag", "1");
						context.startActivity(intent);
						dialog.dismiss();
					}
				});
			}
		}
		
	}
}

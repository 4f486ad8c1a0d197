/*
 * Lists the user's current orders, binding each row like the history list but adding a per-row
 * cancel button. Tapping the button builds a JSON request from the cached user IDs and the order's
 * oid, then starts a MyAsyncTask bound to that row index and button. On the reply, the task shows
 * a dialog. On success, it disables the button, and when the user confirms, it marks the order
 * with enable "9" and refreshes, so the row is rebound with the cancelled label. On failure, it
 * shows the server's reason and leaves the data unchanged.
 */
package com.dalmevio.adapter;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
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
import com.dalmevio.bean.Info;
import com.dalmevio.bean.MyOrder_content;
import com.dalmevio.http.HttpUrl;
import com.dalmevio.http.WebServiceConn;
import com.sysazo.bjcourt1.R;
import com.sysazo.schedule.cache.SharePreferencesCache;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("ShowToast") public class MyOrderAdapter extends BaseAdapter {

	private List<MyOrder_content> list = new ArrayList<MyOrder_content>();
	private Context context;
	private String info;
	private Info fromJson;
	/**
	 * Supplies the bs and rydm values of the cancel request, read through the adapter's context.
	 */
	protected final SharePreferencesCache cache = new SharePreferencesCache();
	private TextView backOrder;
	private int flag;
	public MyOrderAdapter(Context context) {
		this.context = context;
	}

	public void setList(List<MyOrder_content> list) {
		this.list = list;
	}
	public void addList(List<MyOrder_content> list) {
		// Appends into the list object last given to setList, so that caller-owned list is changed
		// as well.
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

	@SuppressWarnings("static-access")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Recycled rows reuse the tagged ViewHolder instead of repeating the findViewById lookups.
		if(convertView == null){
			holder=new ViewHolder();
			convertView=LayoutInflater.from(context).inflate(R.layout.item_my_order, null);
			holder.orderYesDate2=(TextView)convertView.findViewById(R.id.orderYesDate2);
			holder.myOrderList=(ListView)convertView.findViewById(R.id.myOrderList);
			holder.backOrder=(TextView)convertView.findViewById(R.id.backOrder);
			holder.orderPrice=(TextView)convertView.findViewById(R.id.orderPrice);
			convertView.setTag(holder);
		}else{
			holder=(ViewHolder)convertView.getTag();
		}
		holder.orderYesDate2.setText(list.get(position).getOdate());
		holder.orderPrice.setText(list.get(position).getOsum()+"元");
		// A new inner adapter is needed per bind because a recycled row may now show another
		// order's line items.
		OrderYesAdapter orderYesAdapter=new OrderYesAdapter(context);
		holder.myOrderList.setAdapter(orderYesAdapter);
		orderYesAdapter.setList(list.get(position).getList());
		orderYesAdapter.notifyDataSetChanged();
		
		// This field ends up holding the button of the row bound last. onPostExecute disables the
		// tapped button on success.
		backOrder = holder.backOrder;
		// A recycled row may still hold a button that an earlier cancelled order disabled, so it
		// is re-enabled here before the enable check decides again.
		backOrder.setEnabled(true);
		System.out.println("list.get(position).getEnable()====="+list.get(position).getEnable());

		// enable "9" marks an order that has already been cancelled
		if (list.get(position).getEnable().equals("9")) {
			holder.backOrder.setEnabled(false);
			holder.backOrder.setText("已退订");
		}else{
		holder.backOrder.setText("退订");
		// The listener is attached only for orders that are not cancelled; a cancelled row's
		// button is disabled, so a listener left over from recycling does not fire.
		holder.backOrder.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {

				JSONObject jsonData=new JSONObject();
				// Records which row was tapped last. Each task keeps its own row and button.
				flag = position;
				// If a put fails, the exception is only printed and the request is still sent with
				// whatever keys were added.
				try {
					jsonData.put("bs", cache.getUserID(context));
					jsonData.put("rydm", cache.getUid(context));
					jsonData.put("oid", list.get(position).getOid());
					System.out.println("-------->"+jsonData);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// arg0 is the tapped backOrder TextView, so the task disables the button that was
				// actually pressed, not the one in the shared backOrder field.
				new MyAsyncTask(position, (TextView) arg0).execute(jsonData.toString());
				
			}
		});
		}
		return convertView;
	}
	class ViewHolder{
		TextView orderYesDate2;
		ListView myOrderList;
		TextView orderPrice;
		TextView backOrder;
	}
	
	
	//======================退订异步类=============
	class MyAsyncTask extends AsyncTask<String, Void, String>{
		/**
		 * Fixed when the task is created, so the reply updates the tapped order even if other rows
		 * were bound in the meantime.
		 */
		private final int row;
		private final TextView button;

		MyAsyncTask(int row, TextView button) {
			this.row = row;
			this.button = button;
		}

		@Override
		protected String doInBackground(String... arg0) {
			WebServiceConn webServiceConn=new WebServiceConn();
			String info = WebServiceConn.getRemoteInfo(HttpUrl.DEL_MYORDER,arg0[0]);
			return info;
		}
		@SuppressLint("ShowToast") @Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			Gson gson=new Gson();
			fromJson = gson.fromJson(result, Info.class);
			final Dialog dialog = new Dialog(context);
			// Only a flag of "0" counts as success; a null flag falls through to the failure
			// dialog.
			if("0".equals(fromJson.getFlag())){
				View view = LayoutInflater.from(context).inflate(R.layout.dialog_yes, null);
				dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
				dialog.setContentView(view);
				// Touches outside the dialog do not close it, so the confirm button is the only
				// path that marks the order cancelled.
				dialog.setCanceledOnTouchOutside(false);
				dialog.show();
				view.findViewById(R.id.dialog_yes_button).setOnClickListener(new OnClickListener() {
					public void onClick(View arg0) {
						// The order is marked only on confirmation; notifyDataSetChanged then
						// rebinds, and getView shows the cancelled label with the button disabled.
						list.get(row).setEnable("9");
						MyOrderAdapter.this.notifyDataSetChanged();
						dialog.dismiss();
					}
				});
				// Runs right after the dialog appears, before the user confirms, so the button
				// cannot be tapped again while the dialog is open.
				button.setEnabled(false);
			}else{
				View view = LayoutInflater.from(context).inflate(R.layout.dialog_no, null);
				dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
				dialog.setContentView(view);
				TextView textView = (TextView)view.findViewById(R.id.dialog_no_reason);
				textView.setText(fromJson.getCs());
				dialog.setCanceledOnTouchOutside(false);
				dialog.show();
				view.findViewById(R.id.dialog_no_button).setOnClickListener(new OnClickListener() {
					public void onClick(View arg0) {
						// On failure, the order keeps its enable value and the button stays
						// enabled, so the user can try again.
						dialog.dismiss();
					}
				});
			}
		}
		
	}
}

/*
 * Fills the nested ListView inside an order row with that order's line items. Each row shows the
 * item name, a unit price with its unit and the count. getItem and getItemId return null and 0
 * instead of looking anything up.
 */
package com.dalmevio.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dalmevio.bean.MyOrder_content_list;
import com.sysazo.bjcourt1.R;

import java.util.ArrayList;
import java.util.List;

public class OrderYesAdapter extends BaseAdapter {
	private List<MyOrder_content_list> list = new ArrayList<MyOrder_content_list>();
	private Context context;
	
	public OrderYesAdapter(Context context) {
		this.context = context;
	}

	/**
	 * Keeps the reference it is given; callers call notifyDataSetChanged afterwards to redraw.
	 */
	public void setList(List<MyOrder_content_list> list) {
		this.list = list;
	}
	@Override
	public int getCount() {
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if(convertView == null){
			holder=new ViewHolder();
			convertView=LayoutInflater.from(context).inflate(R.layout.item_list_orderyes, null);
			holder.foodOrder=(TextView)convertView.findViewById(R.id.foodOrder);
			holder.unitOrder=(TextView)convertView.findViewById(R.id.unitOrder);
			holder.numOrder=(TextView)convertView.findViewById(R.id.numOrder);
			convertView.setTag(holder);
		}else{
			holder=(ViewHolder)convertView.getTag();
		}
		holder.foodOrder.setText(list.get(position).getCname());
		// An isyk of 1 shows cprice per cdw; any other value, such as 0, shows cykprice per cykdw,
		// giving for example "12元/份".
		if (list.get(position).getIsyk()==1) {
			holder.unitOrder.setText(list.get(position).getCprice()+"元/"+list.get(position).getCdw());
		} else {
			holder.unitOrder.setText(list.get(position).getCykprice()+"元/"+list.get(position).getCykdw());
		}
		
		// A count of 3 is shown as "× 3".
		holder.numOrder.setText("× "+list.get(position).getCcount());
		return convertView;
	}
	
	class ViewHolder{
		TextView foodOrder;
		TextView unitOrder;
		TextView numOrder;
		TextView priceOrder;
	}
	
	

}

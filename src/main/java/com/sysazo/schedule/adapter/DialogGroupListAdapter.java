/*
 * Lists groups by name from mData and highlights the one whose id equals selId with a colour and a
 * tick. A tap reports the row position, plus whether the tapped group differs from the highlighted
 * one, to the OnItemClickLisenter, then redraws.
 */
package com.sysazo.schedule.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.sysazo.bjcourt1.R;
import com.sysazo.schedule.bean.GroupListBean;

public class DialogGroupListAdapter extends BaseAdapter<GroupListBean.GroupBean> {
	public interface OnItemClickLisenter{
		void onItemClick(int position, boolean isChecked);
	}

	private OnItemClickLisenter onItemClickLisenter;
	/**
	 * Id of the highlighted group; this class changes it only through setSelId.
	 */
	protected int selId;

	public DialogGroupListAdapter(Context context) {
		super(context);
	}
	private ViewHolder holder;
	@Override
	public View getView(final int position, View convertView, ViewGroup arg2) {
		if (convertView==null)
		{
			convertView=View.inflate(mContext, R.layout.item_group, null);
			holder=new ViewHolder();
			holder.tv_name=(TextView)convertView.findViewById(R.id.tv_name);
			holder.iv_sel=(ImageView)convertView.findViewById(R.id.iv_sel);
			convertView.setTag(holder);
		}
		else
		{
			holder=(ViewHolder)convertView.getTag();
		}
		holder.tv_name.setText(mData.get(position).groupName);
		final GroupListBean.GroupBean groupBean = mData.get(position);
		if (selId == groupBean.id) {
			holder.tv_name.setTextColor(mContext.getResources().getColor(R.color.title_color));
			holder.iv_sel.setVisibility(View.VISIBLE);
		} else {
			holder.tv_name.setTextColor(mContext.getResources().getColor(R.color.schedule_fragment_child_text_color));
			holder.iv_sel.setVisibility(View.INVISIBLE);
		}

		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if (onItemClickLisenter!=null) {
					// Passes true when the tapped group is not the highlighted one; the redraw
					// that follows shows any setSelId call the listener made.
					onItemClickLisenter.onItemClick(position, selId == groupBean.id ?false:true);
				}

				notifyDataSetChanged();
			}
		});
		return convertView;
	}

	public void setOnItemClickLisenter(OnItemClickLisenter onItemClickLisenter) {
		this.onItemClickLisenter = onItemClickLisenter;
	}

	public void setSelId(int selId) {
		this.selId = selId;
	}

	class ViewHolder{
		TextView tv_name;
		ImageView iv_sel;
	}
}

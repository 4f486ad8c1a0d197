/*
 * Binds each person of a contact list to a row where the selection button carries the name and its
 * checked state mirrors isCommon. It uses the context, personBeans and ItemHolder inherited from
 * ContactAdapter and overrides only how a row is bound.
 */
package com.sysazo.schedule.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.sysazo.bjcourt1.R;
import com.sysazo.schedule.bean.ContactBean;

import java.util.List;

/**
 * 领导日程 领导通讯录 adapter
 */

public class LeaderContactAdapter extends ContactAdapter {

	public LeaderContactAdapter(Context content,
			List<ContactBean.ContactItem.PersonBean> personBeans) {
		super(content, personBeans);
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ItemHolder itemHolder = null;
		if (convertView == null) {
			convertView = LinearLayout.inflate(context,
					R.layout.person_item, null);

			itemHolder = new ItemHolder(convertView);

			convertView.setTag(itemHolder);
		} else {
			itemHolder = (ItemHolder) convertView.getTag();
		}
		ContactBean.ContactItem.PersonBean bean = personBeans.get(position);
		itemHolder.radioButton.setText(bean.uname);
		// Checked when isCommon is 1, unchecked for any other value.
		itemHolder.radioButton.setChecked(bean.isCommon == 1?true:false);// 必须要这么操作，否则会出现缓存
		// The separate name view stays hidden, so the name appears only as the button text.
		itemHolder.nameTview.setVisibility(View.GONE);
		itemHolder.nameTview.setText(bean.uname);
		itemHolder.deptTview.setText(bean.deptName);
		Drawable drawable = null;
		if (bean.isCommon == 1) {
			drawable = context.getResources().getDrawable(
					R.drawable.icon_favorite_hover);// 收藏状态
		} else {
			drawable = context.getResources().getDrawable(
					R.drawable.icon_favorite);// 未收藏状态
		}
		// The favourite icon is chosen and tagged but kept hidden in this list.
		itemHolder.iconImage.setVisibility(View.GONE);
		itemHolder.iconImage.setImageDrawable(drawable);
		itemHolder.iconImage.setTag(bean);
		// The tag and listener are set again on each bind, so a recycled icon refers to the bean
		// of the row it now shows.
		itemHolder.iconImage.setOnClickListener(this);
		return convertView;
	}

	
}

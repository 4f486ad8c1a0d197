/*
 * Binds each person to a contact row that shows the name, the department and a favourite icon
 * reflecting isCommon, overriding only the row binding it inherits from ContactAdapter.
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

/**我的通讯录
 */
public class MyContactAdapter extends ContactAdapter {

	public MyContactAdapter(Context content,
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
		// INVISIBLE hides the button but keeps its space in the layout.
		itemHolder.radioButton.setVisibility(View.INVISIBLE);// 必须要这么操作，否则会出现缓存
		
		itemHolder.nameTview.setVisibility(View.VISIBLE);
		itemHolder.nameTview.setText(bean.uname);
		itemHolder.deptTview.setText(bean.deptName);
		Drawable drawable = null;
		// An isCommon of 1 selects the saved icon; any other value shows the unsaved one.
		if (bean.isCommon == 1) {
			drawable = context.getResources().getDrawable(
					R.drawable.save);// 收藏状态
		} else {
			drawable = context.getResources().getDrawable(
					R.drawable.unsave);// 未收藏状态
		}
		itemHolder.iconImage.setImageDrawable(drawable);
		// The tag is reset on each bind, so a recycled icon always refers to the current row's
		// bean.
		itemHolder.iconImage.setTag(bean);
		itemHolder.iconImage.setOnClickListener(this);
		return convertView;
	}

	
}

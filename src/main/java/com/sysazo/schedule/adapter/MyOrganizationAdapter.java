/*
 * Feeds an expandable list in which each group is a department (ContactItem) and its children are
 * that department's emps. getGroupView draws the header with the department name, an expanded or
 * collapsed arrow and a head count. getChildView draws each person with a favourite icon. Each
 * child icon carries both the department name and the person under separate tag keys, and this
 * adapter is set as its click listener.
 */
package com.sysazo.schedule.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sysazo.bjcourt1.R;
import com.sysazo.schedule.bean.ContactBean;
import com.sysazo.schedule.util.Utils;

import java.util.List;

/**
 * 我的通讯录adapter，配置radiobutton显示状态差异
 */
public class MyOrganizationAdapter extends OrganizationAdapter {

	public MyOrganizationAdapter(Context content,
			List<ContactBean.ContactItem> personBeans) {
		super(content, personBeans);
	}

	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		ItemHolder itemHolder = null;
		if (convertView == null) {
			convertView = LinearLayout.inflate(context,
					R.layout.person_item1, null);

			itemHolder = new ItemHolder(convertView);

			convertView.setTag(itemHolder);
		} else {
			itemHolder = (ItemHolder) convertView.getTag();
		}
		// Children are looked up by group and then by child position, so childPosition indexes
		// that department's emps list.
		ContactBean.ContactItem.PersonBean bean = personBeans.get(groupPosition).emps
				.get(childPosition);
		itemHolder.radioButton.setText(bean.uname);
		// Padding is given in dp and converted to pixels so it scales with screen density: 23
		// left, 8 top, 0 right and 12 bottom.
		itemHolder.radioButton.setPadding((int) Utils.dip2Dimension(23.0f, context), (int) Utils.dip2Dimension(8.0f, context), 0, (int) Utils.dip2Dimension(12.0f, context));
		// A transparent button drawable hides the radio mark and leaves only the text.
		itemHolder.radioButton.setButtonDrawable(context.getResources()
				.getDrawable(R.drawable.transparent));
		itemHolder.radioButton.setVisibility(View.VISIBLE);// 必须要这么操作，否则会出现缓存
		itemHolder.nameTview.setText(bean.uname);
		itemHolder.deptTview.setText(personBeans.get(groupPosition).deptName);
		// The department name is set but hidden in child rows; the group header shows the
		// department.
		itemHolder.deptTview.setVisibility(View.GONE);

		Drawable drawable = null;
		if (bean.isCommon == 1) {
			drawable = context.getResources().getDrawable(R.drawable.save);// 收藏状态
		} else {
			drawable = context.getResources().getDrawable(R.drawable.unsave);// 未收藏状态
		}
		itemHolder.iconImage.setImageDrawable(drawable);
		// Two keyed tags let one view carry both the department name and the person; keyed setTag
		// needs ids that are defined as resources.
		itemHolder.iconImage.setTag(R.id.deptName,
				personBeans.get(groupPosition).deptName);// 上级部门
		itemHolder.iconImage.setTag(R.id.personObj, bean);
		itemHolder.iconImage.setOnClickListener(this);
		return convertView;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		// convertView is ignored and a new header is inflated on every call, so no state from an
		// earlier group carries over.
		View convertView1 = LinearLayout.inflate(context,
				R.layout.leader_person_header, null);
		TextView deptNameTview = (TextView) convertView1
				.findViewById(R.id.deptNameTview);
		TextView count_tview = (TextView) convertView1
				.findViewById(R.id.count_tview);
		ImageView iv_flag = (ImageView) convertView1.findViewById(R.id.iv_flag);
		CheckBox checkBoxAll = (CheckBox) convertView1
				.findViewById(R.id.check_all);// 获取全选判定变量
		// The select-all box is hidden in this list.
		checkBoxAll.setVisibility(View.GONE);
		ContactBean.ContactItem item = personBeans.get(groupPosition);
		deptNameTview.setText(item.deptName);
		// Expanded groups get a down arrow and the up flag; collapsed ones get a right arrow and
		// the down flag.
		if (isExpanded) {
			deptNameTview.setCompoundDrawablesWithIntrinsicBounds(context.getResources()
					.getDrawable(R.drawable.arraw_down), null,
					null, null);
			iv_flag.setImageResource(R.drawable.up);
		} else {
			deptNameTview.setCompoundDrawablesWithIntrinsicBounds(context.getResources()
					.getDrawable(R.drawable.arraw_right), null,
					null, null);
			iv_flag.setImageResource(R.drawable.down);
		}
		// A non-empty group shows its size with a suffix, e.g. 3 employees give "3人"; an empty
		// group shows just "0".
		if (item.emps.size() > 0) {
			count_tview.setText(new StringBuilder(item.emps.size() + "")
					.append("人").toString());
		} else {
			count_tview.setText("0");
		}
		return convertView1;
	}

}

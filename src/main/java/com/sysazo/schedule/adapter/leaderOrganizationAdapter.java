/*
 * Draws an expandable department list on top of OrganizationAdapter's data and holder, where each
 * group is a ContactItem and each child is one of its emps. Child rows show the person's name on
 * the radio button, checked when isCommon is 1, while the name and favorite icon views stay
 * hidden. Group headers show the department name, an arrow for the expanded state and the person
 * count.
 */
package com.sysazo.schedule.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sysazo.bjcourt1.R;
import com.sysazo.schedule.bean.ContactBean.ContactItem;

import java.util.List;

public class leaderOrganizationAdapter extends OrganizationAdapter{
	
	public leaderOrganizationAdapter(Context content, List<ContactItem> personBeans) {
		super(content, personBeans);
	}
	
	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
		OrganizationAdapter.ItemHolder itemHolder ;
		if(convertView == null){
			convertView = LinearLayout.inflate(context, R.layout.person_item1, null);
			itemHolder = new OrganizationAdapter.ItemHolder(convertView);
			convertView.setTag(itemHolder);
		}else{
			itemHolder = (OrganizationAdapter.ItemHolder) convertView.getTag();
		}
		// Looks up the child first by department index, then by person index within that
		// department's emps.
		ContactItem.PersonBean bean = personBeans.get(groupPosition).emps.get(childPosition);
		itemHolder.radioButton.setText(bean.uname);
		// The radio button carries both the name and the common-contact state, which is why
		// nameTview is hidden.
		itemHolder.radioButton.setChecked(bean.isCommon==1?true:false);
		itemHolder.nameTview.setVisibility(View.GONE);
		itemHolder.nameTview.setText(bean.uname);
		itemHolder.deptTview.setText(personBeans.get(groupPosition).deptName);
		// The hidden icon still gets the favorite drawable, both tags and this adapter as its
		// click listener. This keeps the department name and the person bean attached to the view
		// under the R.id.deptName and R.id.personObj keys.
		Drawable drawable = bean.isCommon==1?context.getResources().getDrawable(R.drawable.icon_favorite_hover):context.getResources().getDrawable(R.drawable.icon_favorite);
		itemHolder.iconImage.setVisibility(View.GONE);
		itemHolder.iconImage.setImageDrawable(drawable);
		itemHolder.iconImage.setTag(R.id.deptName,personBeans.get(groupPosition).deptName);
		itemHolder.iconImage.setTag(R.id.personObj,bean);
		itemHolder.iconImage.setOnClickListener(this);
		itemHolder.line.setVisibility(View.VISIBLE);
		
		return convertView ;
	}
	
	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		// A new header view is inflated on every call; convertView is not reused.
		View view = LinearLayout.inflate(context, R.layout.leader_person_header, null);
		TextView deptTview = (TextView)view.findViewById(R.id.deptNameTview);
		TextView countTview = (TextView) view.findViewById(R.id.count_tview);
		CheckBox checkBox = (CheckBox) view.findViewById(R.id.check_all);
		checkBox.setVisibility(View.GONE);
		ContactItem bean = personBeans.get(groupPosition);
		deptTview.setText(bean.deptName);
		// The arrow points down when the group is open and right when it is closed.
		if(isExpanded){
			deptTview.setCompoundDrawablesWithIntrinsicBounds(context.getResources().getDrawable(R.drawable.arraw_down), null, null, null);
		}else{
			deptTview.setCompoundDrawablesWithIntrinsicBounds(context.getResources().getDrawable(R.drawable.arraw_right), null, null, null);
		}
		// Shows the emps count as text, so five people give "5" and an empty list shows "0".
		if(bean.emps.size()>0){
			countTview.setText(bean.emps.size()+"");
		}else{
			countTview.setText("0");
		}
		return view;
	}
}

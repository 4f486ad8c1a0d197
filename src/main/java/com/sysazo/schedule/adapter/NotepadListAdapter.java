/*
 * Fills note list rows from NoteListItemBean items held by the generic BaseAdapter, reusing row
 * views through a ViewHolder kept in each view's tag. Each row picks its content by the item's
 * sign value: 2 shows the birthday name and date, and any other value shows title, site and time.
 */
package com.sysazo.schedule.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sysazo.bjcourt1.R;
import com.sysazo.schedule.bean.NoteListItemBean;

/**
 * 
 * 所有待办事项列表适配器
 * 
 */

public class NotepadListAdapter extends BaseAdapter<NoteListItemBean> {

	/**
	 * Holder for the row being bound; it is overwritten on every getView call, so it only has
	 * meaning within that call.
	 */
	ViewHolder hodler = null;
	Context mcontext;
	private NoteListItemBean item;

	public NotepadListAdapter(Context context) {

		super(context);
		this.mcontext = context;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		// A new row is inflated and its child views are looked up once; the holder goes into the
		// tag so a recycled row skips the findViewById calls.
		if (convertView == null) {
			hodler = new ViewHolder();

			convertView = LayoutInflater.from(mcontext).inflate(
					R.layout.note_list, null);

			hodler.stu_text = (TextView) convertView
					.findViewById(R.id.stu_text);

			hodler.pla_text = (TextView) convertView
					.findViewById(R.id.pla_text);

			hodler.time_text = (TextView) convertView
					.findViewById(R.id.time_text);
			hodler.sign_text = (LinearLayout) convertView
					.findViewById(R.id.sign_text);
			hodler.ds_text = (TextView) convertView.findViewById(R.id.ds_text);
			convertView.setTag(hodler);
		} else {
			hodler = (ViewHolder) convertView.getTag();
		}

		item = getItem(position);
		// Sign 2 hides sign_text and ds_text and puts the birthday name and date into pla_text and
		// time_text; stu_text is not set in this branch.
		if (item.getSign() == 2) {
			hodler.sign_text.setVisibility(View.GONE);
			hodler.ds_text.setVisibility(View.GONE);
			// Null fields are skipped, so a recycled row keeps whatever text it showed before.
			if (item.getBirthdayName() != null) {
				hodler.pla_text.setText(item.getBirthdayName());
			}
			if (item.getBirthday() != null) {
				hodler.time_text.setText(item.getBirthday());
			}
		} else {
			// Visibility is set again here because a recycled row may come from a sign-2 item that
			// hid these views.
			hodler.sign_text.setVisibility(View.VISIBLE);
			hodler.ds_text.setVisibility(View.VISIBLE);
			if (item.getTitle() != null) {
				hodler.stu_text.setText(item.getTitle());
			}
			if (item.getSite() != null) {
				hodler.pla_text.setText(item.getSite());
			}
			if (item.getTempScheduleTime() != null) {
				hodler.time_text.setText(item.getTempScheduleTime());
			}
		}

		return convertView;
	}

	static class ViewHolder {
		TextView stu_text;
		TextView pla_text;
		TextView time_text;
		LinearLayout sign_text;
		TextView ds_text;

	}
}

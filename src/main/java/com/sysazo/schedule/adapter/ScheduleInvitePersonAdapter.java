/*
 * Binds one row per invited person, showing the name, a state icon and an avatar that is loaded
 * asynchronously. A row whose uid is -1 becomes an "add more" entry: it shows a fixed image, hides
 * the state icon and loads nothing. Each state icon carries its person bean as a tag and the
 * adapter as its click listener, so a click can be traced back to the person.
 */
package com.sysazo.schedule.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.sysazo.bjcourt1.R;
import com.sysazo.schedule.bean.ScheduleBean;
import com.sysazo.schedule.util.AsyncImageLoaderUtil;

import java.util.List;

public class ScheduleInvitePersonAdapter extends InvitePersonAdapter {
	private AsyncImageLoaderUtil imageLoader = null;

	public ScheduleInvitePersonAdapter(Context mContext,
			List<ScheduleBean.PersonItem> invitePersonBeans) {
		super(mContext, invitePersonBeans);
		this.items = invitePersonBeans;
		context = mContext;

		// The image loader is created once per adapter and given the user icon drawable before any
		// row requests an image.
		imageLoader = new AsyncImageLoaderUtil(mContext);
		imageLoader.init(R.drawable.icon_user);

	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ItemHolder itemHolder = null;
		if (convertView == null) {
			// A holder is built only for a freshly inflated row; a recycled row reuses the holder
			// stored in its tag.
			convertView = LinearLayout.inflate(context, R.layout.schedule_invite_item,
					null);
			itemHolder = new ItemHolder(convertView);
			convertView.setTag(itemHolder);
		} else {
			itemHolder = (ItemHolder) convertView.getTag();
		}
		ScheduleBean.PersonItem invitePersonBean = items.get(position);
		itemHolder.tview.setText(invitePersonBean.name);
		// States 1, 2 and 3 each pick an icon; any other value clears it, so a recycled row does
		// not keep the icon it showed before.
		if (invitePersonBean.state == 1)
			itemHolder.iconImgView.setImageResource(R.drawable.icon_reduce);
		else if (invitePersonBean.state == 2)
			itemHolder.iconImgView.setImageResource(R.drawable.icon_ok);
		else if (invitePersonBean.state == 3)
			itemHolder.iconImgView.setImageResource(R.drawable.icon_del);
		else
			itemHolder.iconImgView.setImageDrawable(null);

		itemHolder.iconImgView.setEnabled(false);

		// A uid of -1 marks the "add more" row, which gets no state icon.
		itemHolder.iconImgView
				.setVisibility(invitePersonBean.uid == -1 ? View.GONE
						: View.VISIBLE);

		// The placeholder is set before the asynchronous load starts, so a recycled row doesn't
		// show the previous person's avatar while the new one arrives.
		itemHolder.picImgView
				.setImageDrawable(invitePersonBean.uid != -1 ? context
						.getResources().getDrawable(R.drawable.icon_user_inv)
						: context.getResources().getDrawable(
								R.drawable.add_more_person));

		if (invitePersonBean.uid != -1)
			imageLoader.getImageLoader().displayImage(
					invitePersonBean.url, itemHolder.picImgView);

		itemHolder.iconImgView.setOnClickListener(this);
		// The bean is attached on every bind, so a recycled icon always points at the person it
		// currently shows.
		itemHolder.iconImgView.setTag(invitePersonBean);

		return convertView;
	}

}

/*
 * Fills a list of app update entries, one row per AppInfo, with an icon, name, version and size,
 * an update button and a collapsible description. Rows reuse their views through an ItemHolder
 * kept in the view tag. Tapping the description toggle flips the entry's descIsOpen flag and
 * refreshes the list, so getView redraws the panel from that flag. Tapping the update button
 * stores the entry in the updateItem field, and doThing then starts a download task for that
 * entry's URL. Two helpers check whether a package is installed and open the install screen for an
 * APK under external storage.
 */
package com.sysazo.schedule.adapter;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sysazo.bjcourt1.R;
import com.sysazo.schedule.bean.UpdateVersionBean.AppInfo;
import com.sysazo.schedule.util.AsyncImageLoaderUtil;
import com.sysazo.schedule.util.InstallAppTask;
import com.sysazo.schedule.util.UpdataApkHelper;

import java.io.File;
import java.util.List;

public class UpdateListAdapter2 extends BaseAdapter {

	private Context context ;
	private List<AppInfo> beans;
	private AsyncImageLoaderUtil imageLoaderUtil = null;
	/**
	 * Shared holder slot, reassigned on every getView call, so only the row being bound at that
	 * moment owns it.
	 */
	ItemHolder itemHolder = null;
	/**
	 * Entry whose update button was tapped last; the button's click listener writes it and doThing
	 * reads it. It stays null until the first tap.
	 */
	private AppInfo updateItem;
	private UpdataApkHelper updataApkHelper = new UpdataApkHelper();
	public UpdateListAdapter2(Context context,List<AppInfo> beans) {
		this.context = context ;
		this.beans = beans;
		imageLoaderUtil = new AsyncImageLoaderUtil(context);
		imageLoaderUtil.init();
	}
	@Override
	public int getCount() {
		return beans!=null?beans.size():0;
	}

	@Override
	public Object getItem(int position) {
		return beans!=null?beans.get(position):null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Inflate and bind a holder only for a fresh row; a recycled row already carries its
		// holder in its tag.
		if(convertView == null){
			
			convertView = LinearLayout.inflate(context, R.layout.activty_version_update_item, null);
			itemHolder = new ItemHolder(convertView);
			convertView.setTag(itemHolder);
		}else{
			
			itemHolder = (ItemHolder) convertView.getTag();
		}
		
		// A final local, so the click listeners below capture this row's entry; it hides the field
		// of the same name inside this method.
		final AppInfo updateItem = beans.get(position);
		
		// Seven known package names map to bundled icons on a transparent background. Any other
		// package gets no image and a solid orange background, so a recycled row never keeps an
		// earlier row's icon.
		if("com.sysazo.bjcourt1".equals(updateItem.packageName)){
			itemHolder.iconImgView.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_launcher));
			itemHolder.iconImgView.setBackgroundColor(Color.TRANSPARENT);
		}
		else if("com.sysazo.personnelmaking.activity".equals(updateItem.packageName)){
			itemHolder.iconImgView.setImageDrawable(context.getResources().getDrawable(R.drawable.rsfw));
			itemHolder.iconImgView.setBackgroundColor(Color.TRANSPARENT);
		}
		else if("com.sysazo.decision".equals(updateItem.packageName)){
			itemHolder.iconImgView.setImageDrawable(context.getResources().getDrawable(R.drawable.ydst));
			itemHolder.iconImgView.setBackgroundColor(Color.TRANSPARENT);
		}
		else if("com.seeyongf.mobile.android".equals(updateItem.packageName)){
			itemHolder.iconImgView.setImageDrawable(context.getResources().getDrawable(R.drawable.gzsp));
			itemHolder.iconImgView.setBackgroundColor(Color.TRANSPARENT);
		}
		else if("net.yshow.yueche".equals(updateItem.packageName)){
			itemHolder.iconImgView.setImageDrawable(context.getResources().getDrawable(R.drawable.yueche));
			itemHolder.iconImgView.setBackgroundColor(Color.TRANSPARENT);
		}
		else if("com.zennotec.ydsp".equals(updateItem.packageName)){
			itemHolder.iconImgView.setImageDrawable(context.getResources().getDrawable(R.drawable.ydsp));
			itemHolder.iconImgView.setBackgroundColor(Color.TRANSPARENT);
		}
		else if("com.court.fazhiyun".equals(updateItem.packageName)){
			itemHolder.iconImgView.setImageDrawable(context.getResources().getDrawable(R.drawable.fzy));
			itemHolder.iconImgView.setBackgroundColor(Color.TRANSPARENT);
		}
		else{
			itemHolder.iconImgView.setImageDrawable(null);
			itemHolder.iconImgView.setBackgroundColor(Color.parseColor("#E76704"));
		}
		
		itemHolder.titleView.setText(updateItem.appName);
		// Shows the version name and size; the +"" turns the version name into a string, so a null
		// name prints as "null".
		itemHolder.versionView.setText(String.format("版本 %s    %s", updateItem.versionName+"",updateItem.size));
		itemHolder.updateImgView.setVisibility(updateItem.isUpdate?View.VISIBLE:View.GONE);
		// The panel follows the entry's descIsOpen flag, so a row stays open or closed as rows
		// scroll and are recycled.
		itemHolder.descRootLayout.setVisibility(updateItem.descIsOpen?View.VISIBLE:View.GONE);
		TextView newsTview = (TextView) convertView.findViewById(R.id.news_tview);
		Drawable arrow = context.getResources().getDrawable(updateItem.descIsOpen?R.drawable.arraw_up:R.drawable.arraw_down);
		// setCompoundDrawables does not size the drawable itself, so bounds are set to its minimum
		// size first or the arrow would not appear.
		arrow.setBounds(0, 0, arrow.getMinimumWidth(), arrow.getMinimumHeight());
		newsTview.setCompoundDrawables(null, null, arrow, null);
		newsTview.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				TextView tview = (TextView) v;
				// Flips the flag and swaps the arrow at once; notifyDataSetChanged then reruns
				// getView, which shows or hides the panel from the new flag.
				if(!updateItem.descIsOpen){
					updateItem.descIsOpen = true;
					Drawable drawable = context.getResources().getDrawable(R.drawable.arraw_up);
					drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
					tview.setCompoundDrawables(null, null, drawable, null);
				}else{
					updateItem.descIsOpen = false;
					Drawable drawable = context.getResources().getDrawable(R.drawable.arraw_down);
					drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
					tview.setCompoundDrawables(null, null, drawable, null);
				}
				notifyDataSetChanged();
			}
		});
		
		itemHolder.updateImgView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The clicked row's entry goes into the field before doThing runs, because doThing
				// reads only the field.
				UpdateListAdapter2.this.updateItem = updateItem;
				doThing();
			}
		});
		
		// A recycled row still holds the previous entry's description lines, so they are removed
		// before the new ones are added.
		itemHolder.descLayout.removeAllViews();
		// Lines are listed only when the list is non-null and non-empty and its first line is
		// non-empty. For example, a list holding one empty string falls through to the single
		// placeholder line below.
		if(updateItem.desList != null && updateItem.desList.size()>0 && !TextUtils.isEmpty(updateItem.desList.get(0))){
			for(String str :updateItem.desList){
				TextView tview = new TextView(context);
				tview.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
				tview.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
				tview.setText(str);
				itemHolder.descLayout.addView(tview);
			}
		}else{
			TextView tview = new TextView(context);
			tview.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
			tview.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
			tview.setText("暂无更新描述");
			itemHolder.descLayout.addView(tview);
		}
		
		return convertView;
	}
	public class ItemHolder{
		private TextView titleView ;
		private TextView versionView ;
		private ImageView iconImgView;
		private ImageView updateImgView;
		private LinearLayout descRootLayout;
		private LinearLayout descLayout ;
		public ItemHolder(View view) {
			iconImgView = (ImageView) view.findViewById(R.id.icon_imgview);
			titleView = (TextView)view.findViewById(R.id.title_tview);
			versionView = (TextView) view.findViewById(R.id.version_tview);
			updateImgView = (ImageView) view.findViewById(R.id.update_imgview);
			descRootLayout = (LinearLayout) view.findViewById(R.id.desc_root_layout);
			descLayout = (LinearLayout) view.findViewById(R.id.desc_layout);
		}
	}
	
	/**
	 * Starts an InstallAppTask for the last tapped entry's download URL, with a progress label;
	 * before any tap it does nothing.
	 */
	public void doThing() {
		if (updateItem != null) {
			InstallAppTask task = new InstallAppTask(context, "正在下载...",
					updateItem.downloadUrl);
			task.execute();
		}
	}

	// 安装apk
	private void installApk(Context context, String str) {
		// The APK name is resolved against the external storage root, and a missing file ends the
		// call without any action.
		String path = Environment.getExternalStorageDirectory()
				.getAbsolutePath();

		File apkfile = new File(path, str);
		if (!apkfile.exists()) {
			return;
		}
		Intent intent = new Intent(Intent.ACTION_VIEW);
		// The new-task flag lets startActivity work when the given context is not an activity.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// A file URI paired with the APK MIME type lets the system package installer handle the
		// view intent.
		intent.setDataAndType(Uri.parse("file://" + apkfile.toString()),
				"application/vnd.android.package-archive");
		context.startActivity(intent);
	}

	// 检查APP是否已经安装了
	public boolean checkApkExist(Context context, String packageName) {
		// Null or empty names return false without asking the package manager.
		if (packageName == null || "".equals(packageName)) {
			return false;
		}
		try {
			// A successful lookup means the package is installed; NameNotFoundException means it
			// is not.
			context.getPackageManager().getApplicationInfo(packageName,
					PackageManager.GET_UNINSTALLED_PACKAGES);
			return true;
		} catch (NameNotFoundException e) {
			return false;
		}
	}
}

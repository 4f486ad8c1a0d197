/*
 * Lists app update entries; each row shows an icon resource, name, version and size, an update
 * button when isUpdate is set, and a collapsible panel of description lines. Row state lives on
 * the UpdateItem itself. Tapping the news text flips its descIsOpen flag and notifyDataSetChanged
 * rebinds the row, so panel visibility and arrow always come from the item. The update button
 * hands the item's downloadUrl to InstallAppTask. installApk opens an APK file held in storage,
 * and checkApkExist tests whether the device knows a package.
 */
package com.sysazo.schedule.adapter;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sysazo.bjcourt1.R;
import com.sysazo.schedule.bean.UpdateBean.UpdateItem;
import com.sysazo.schedule.util.AsyncImageLoaderUtil;
import com.sysazo.schedule.util.InstallAppTask;
import com.sysazo.schedule.util.UpdataApkHelper;

import java.io.File;
import java.util.List;

public class UpdateListAdapter extends BaseAdapter {
	private Context context = null;
	private List<UpdateItem> beans = null;
	private AsyncImageLoaderUtil imageLoaderUtil =null ;
	/**
	 * Holds the holder of the most recently bound row; getView reassigns it on every call.
	 */
	ItemHolder itemHolder = null;
	private UpdataApkHelper updataApkHelper = new UpdataApkHelper();
	/**
	 * The image loader is created and initialized once, when the adapter is built.
	 */
	public UpdateListAdapter(Context context,List<UpdateItem> beans){
		this.context = context;
		this.beans = beans;
		imageLoaderUtil = new AsyncImageLoaderUtil(context);
		imageLoaderUtil.init();
	}
	@Override
	public int getCount() {
		return beans != null?beans.size():0;
	}

	@Override
	public Object getItem(int position) {
		return beans != null?beans.get(position):null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if(convertView == null){
			convertView = LinearLayout.inflate(context, R.layout.activty_version_update_item, null);
			itemHolder = new ItemHolder(convertView);
			convertView.setTag(itemHolder);
		}else{
			itemHolder = (ItemHolder) convertView.getTag();
		}
		final UpdateItem item = beans.get(position);
		itemHolder.iconImgView.setImageDrawable(context.getResources().getDrawable(item.iconId));
		itemHolder.titleView.setText(item.name);
		// Writes 版本 (version) followed by the version code and size; for example, code 12 and size
		// 3.2M give 版本 12    3.2M.
		itemHolder.versionView.setText(String.format("版本 %s    %s", item.versionCode + "",item.size));
		itemHolder.updateImgView.setVisibility(item.isUpdate?View.VISIBLE:View.GONE);
		// Visibility and arrow direction are set from descIsOpen on each bind, since a recycled
		// row may come from an item in the other state.
		itemHolder.descRootLayout.setVisibility(item.descIsOpen?View.VISIBLE:View.GONE);
		TextView newsView = (TextView) convertView.findViewById(R.id.news_tview);
		Drawable arrow = context.getResources().getDrawable(item.descIsOpen?R.drawable.arraw_up:R.drawable.arraw_down);
		arrow.setBounds(0, 0, arrow.getMinimumWidth(), arrow.getMinimumHeight());
		newsView.setCompoundDrawables(null, null, arrow, null);
		convertView.findViewById(R.id.news_tview).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				TextView tview = (TextView) v;
				// The click changes the item's flag rather than only the view and swaps the arrow
				// at once; notifyDataSetChanged then rebinds so the panel shows or hides to match.
				if(!item.descIsOpen){
					item.descIsOpen = true;
					Drawable drawable = context.getResources().getDrawable(R.drawable.arraw_up);
					drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
					tview.setCompoundDrawables(null, null, drawable, null);
				}else{
					item.descIsOpen = false;
					Drawable drawable = context.getResources().getDrawable(R.drawable.arraw_down);
					drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
					tview.setCompoundDrawables(null, null, drawable, null);
				}
				notifyDataSetChanged();
			}
		});
		itemHolder.updateImgView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {	
				// Starts a download task with the 正在下載... (downloading) label and the item's URL
				// each time the button is pressed.
				new InstallAppTask(context, "正在下载...",item.downloadUrl).execute();
			}
		});
		// Recycled rows still hold the previous item's description views, so they are cleared
		// before new ones are added.
		itemHolder.descLayout.removeAllViews();
		// A null or empty list, or one whose first line is empty, shows a single 暂无更新描述 (no update
		// description) line and returns early. Otherwise each string, empty ones included, gets
		// its own 16dp left-aligned TextView.
		if(item.desc == null || item.desc.size()<=0 || TextUtils.isEmpty(item.desc.get(0))){
			TextView tview = new TextView(context);
			tview.setGravity(Gravity.LEFT|Gravity.CENTER_VERTICAL);
			tview.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
			tview.setText("暂无更新描述");
			itemHolder.descLayout.addView(tview);
			return convertView;
		}
		for(String descStr : item.desc){
			TextView tview = new TextView(context);
			tview.setGravity(Gravity.LEFT|Gravity.CENTER_VERTICAL);
			tview.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
			tview.setText(descStr);
			itemHolder.descLayout.addView(tview);
		}
		return convertView;
	}
	
	/**
	 * Looks for fileName directly under the external storage root and, only if the file exists,
	 * asks the system to open it as an APK package. NEW_TASK is set because the given context may
	 * not be an activity.
	 */
	private void installApk(Context con, String fileName) {
		String thePath = android.os.Environment.getExternalStorageDirectory()
				.getAbsolutePath();
		File apkfile = new File(thePath, fileName);
		if (apkfile.exists()) {
			Intent i = new Intent(Intent.ACTION_VIEW);
			i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			i.setDataAndType(Uri.parse("file://" + apkfile.toString()),
					"application/vnd.android.package-archive");
			con.startActivity(i);
		}
	}
	/**
	 * Returns false for a null or empty name. Otherwise getApplicationInfo either succeeds, giving
	 * true, or throws NameNotFoundException, giving false. GET_UNINSTALLED_PACKAGES widens the
	 * lookup to packages removed with their data kept.
	 */
	public boolean checkApkExist(Context context, String packageName) {
		if (packageName == null || "".equals(packageName))
			return false;
		try {
			context.getPackageManager()
					.getApplicationInfo(packageName,
							PackageManager.GET_UNINSTALLED_PACKAGES);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}
	public class ItemHolder{
		private ImageView iconImgView = null;
		private TextView titleView = null;
		private TextView versionView = null;
		private ImageView updateImgView = null;
		private LinearLayout descRootLayout = null;
		private LinearLayout descLayout = null;
		
		public ItemHolder(View view){
			iconImgView = (ImageView) view.findViewById(R.id.icon_imgview);
			titleView = (TextView) view.findViewById(R.id.title_tview);
			versionView = (TextView) view.findViewById(R.id.version_tview);
			updateImgView = (ImageView) view.findViewById(R.id.update_imgview);
			descRootLayout = (LinearLayout) view.findViewById(R.id.desc_root_layout);
			descLayout = (LinearLayout) view.findViewById(R.id.desc_layout);
		}
	}
}

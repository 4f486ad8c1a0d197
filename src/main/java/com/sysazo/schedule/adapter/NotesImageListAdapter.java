/*
 * Backs an attachment grid whose first cell is an add button, followed by image, video and
 * document entries drawn as thumbnails or fixed icons. The constructor inserts the add
 * placeholder, sizes the cells for four columns and configures the shared image loader. setControl
 * must be called to attach the grid and route taps to onItemClick, which toggles a selection list
 * and reports through the handler: the default id for the add cell, otherwise the selection count.
 * Delete icons remove entries from both lists and then either call deleteScheduleImage for server
 * files or notify the OnDeleteListener.
 */
package com.sysazo.schedule.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;
import com.sysazo.bjcourt1.R;
import com.sysazo.schedule.activity.ScheduleAddNotesActivity;
import com.sysazo.schedule.bean.ApproveAttachFileBean;
import com.sysazo.schedule.util.ScreenUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class NotesImageListAdapter extends android.widget.BaseAdapter implements
		AdapterView.OnItemClickListener {
	private Context context;

	private GridView gridView;

	private List<ApproveAttachFileBean> fileBeans;

	/**
	 * Entries the user has checked, in tap order; getFileList returns this list.
	 */
	private List<ApproveAttachFileBean> selectBeans;

	/**
	 * Side length in pixels of each square cell; for example, a 1080 px wide display where 5 dp is
	 * 15 px gives (1080 - 45) / 4 = 258.
	 */
	private int width;

	private Handler handler;

	/**
	 * Id that marks the add placeholder; getView and onItemClick compare against it, and
	 * setOnRefresh writes the same -1001 literally.
	 */
	public int defaultId = -1001;

	public ScreenUtil screenUtil = null;
	
	/**
	 * When true, getView hides each delete icon; when false, the icon shows on every
	 * non-placeholder cell.
	 */
	public boolean isVisalbeDelete = true;
	
	private OnDeleteListener onDeleteListener;

	public NotesImageListAdapter(Context context,
			List<ApproveAttachFileBean> files) {
		this.context = context;
		this.fileBeans = files;
		selectBeans = new ArrayList<ApproveAttachFileBean>();
		WindowManager wm = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		// A null list is replaced by an empty one; a supplied list is changed in place, so the
		// caller also sees the placeholder at index 0.
		if (null == fileBeans) {
			fileBeans = new ArrayList<ApproveAttachFileBean>();
		}
		// the first cell is the "add" button
		fileBeans.add(0, new ApproveAttachFileBean(defaultId, "", 0, false));
		screenUtil = new ScreenUtil(context);
		// four columns with three 5dp gaps
		width = (wm.getDefaultDisplay().getWidth() - ScreenUtil.dpTopx(5)
				* 3) / 4;

		// Loading, failure and empty-URI states all show the same add-notes drawable, and images
		// are stretched to the exact view size and cached in memory and on disk.
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.showImageOnFail(R.drawable.schedule_add_notes_image)
				.showImageOnLoading(R.drawable.schedule_add_notes_image)
				.showImageForEmptyUri(R.drawable.schedule_add_notes_image)
				.imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
				.cacheInMemory(true).cacheOnDisc(true).considerExifParams(true)
				.bitmapConfig(Bitmap.Config.RGB_565).build();
		// Three loader threads, MD5-hashed disk cache names, and a downloader with a 10 s connect
		// timeout and a 30 s read timeout.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
				context).defaultDisplayImageOptions(options)
				.threadPoolSize(3).threadPriority(5)
				.discCacheFileNameGenerator(new Md5FileNameGenerator())
				.imageDownloader(new BaseImageDownloader(context, 10 * 1000, 30 * 1000))
				.build();
		// Initialises the process-wide ImageLoader singleton that every displayImage call in
		// getView depends on.
		ImageLoader.getInstance().init(config);
	}

	@Override
	public int getCount() {
		if (null != fileBeans) {
			return fileBeans.size();
		}
		return 0;
	}

	@Override
	public Object getItem(int position) {
		if (null != fileBeans) {
			return fileBeans.get(position);
		}
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A fresh row is inflated on every call and convertView is not reused, so each cell gets a
		// newly built holder.
		convertView = LinearLayout.inflate(context,
				R.layout.activity_image_item, null);
		ItemHolder holder = new ItemHolder(convertView);
		convertView.setTag(holder);
		final ApproveAttachFileBean bean = fileBeans.get(position);
		int padding = ScreenUtil.dpTopx(5);
		// Placeholder cell: shows the add button with 5 dp padding and no delete or check icon.
		if (bean.getId() == defaultId) {
			holder.iv_delete.setVisibility(View.GONE);
			holder.imageView.setTag("");
			holder.imageView.setBackgroundDrawable(null);
			holder.imageView
					.setImageDrawable(context.getResources().getDrawable(
							R.drawable.btn_addgroup));
			holder.imageView.setPadding(padding, padding, padding, padding);
			holder.iconImgView.setVisibility(View.GONE);
		} else {
			// The path goes into the image view's tag and the bitmap is cleared before loading, so
			// the cell starts blank.
			holder.imageView.setTag(bean.getPath());
			holder.imageView.setImageBitmap(null);
			FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
					width, width);
			holder.imageView.setLayoutParams(params);
			if(bean.fileType != null){
				if(bean.isServerFile() && bean.fileType == 1){
					ImageLoader.getInstance().displayImage(bean.getPath(), holder.imageView);
				}else if(bean.fileType==3){
					if(bean.getPath().startsWith("http://")){
						holder.imageView.setImageDrawable(context.getResources().getDrawable(
								R.drawable.icon_video));
						holder.imageView.setScaleType(ImageView.ScaleType.FIT_XY);
					}else{
						ImageLoader.getInstance().displayImage("file://"+Environment.getExternalStorageDirectory()+"/videoCache/"+bean.getName().replace(".", ""), holder.imageView);
					}
				}else if(bean.fileType==2){
					holder.imageView.setScaleType(ImageView.ScaleType.FIT_XY);
					holder.imageView.setImageDrawable(context.getResources().getDrawable(
							R.drawable.icon_file_new));
				}else{
					ImageLoader.getInstance().displayImage("file://"+bean.getPath(), holder.imageView);
				}
			}else{
				ImageLoader.getInstance().displayImage("file://"+bean.getPath(), holder.imageView);
			}
			if(ScheduleAddNotesActivity.isDelete && bean.getId() != defaultId){
				holder.iv_delete.setVisibility(View.VISIBLE);
			}else{
				holder.iv_delete.setVisibility(View.GONE);
			}
			// Deleting removes the bean from both lists; server files then go through
			// deleteScheduleImage, which also drops any other entry with the same id, while local
			// files are reported to the listener if one is set.
			holder.iv_delete.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					fileBeans.remove(bean);
					selectBeans.remove(bean);
					if(bean.isServerFile()){
						deleteScheduleImage(bean.id + "");
					}else{
						if(onDeleteListener != null){
							onDeleteListener.onDeleted(bean);
						}
					}
					notifyDataSetChanged();
				}
			});
			// This call sets the final visibility after the isDelete check above, so
			// isVisalbeDelete decides whether the delete icon shows.
			holder.iv_delete.setVisibility(isVisalbeDelete ? View.GONE : View.VISIBLE);
			holder.iconImgView.setVisibility(View.GONE);
		}
		return convertView;
	}

	/**
	 * Registers this adapter as the grid's click listener; until this is called, onItemClick never
	 * runs.
	 */
	public void setControl(GridView gridView) {
		this.gridView = gridView;
		this.gridView.setOnItemClickListener(this);
	}

	/**
	 * Takes the new list by reference, appends a placeholder with the default id at its end, then
	 * redraws.
	 */
	public void setOnRefresh(List<ApproveAttachFileBean> fileBeans) {
		this.fileBeans = fileBeans;
		this.fileBeans.add(new ApproveAttachFileBean(-1001, "", 0, false));
		notifyDataSetChanged();
	}

	class ItemHolder {
		public ImageView imageView;

		public ImageView iconImgView;
		
		public ImageView iv_delete;

		public ItemHolder(View convertView) {
			imageView = (ImageView) convertView.findViewById(R.id.imageview);

			iconImgView = (ImageView) convertView.findViewById(R.id.icon_imgview);
			
			iv_delete = (ImageView) convertView.findViewById(R.id.iv_delete);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The add cell sends the default id to the handler; any other cell flips its checked
		// state, keeps selectBeans in step, sends the new selection count and toggles the check
		// icon on the tapped view.
		ApproveAttachFileBean bean = fileBeans.get(position);
		if (bean.getId() == defaultId) {
			if (null != handler) {
				handler.sendEmptyMessage(defaultId);
			}
		} else {
			if (bean.isChecked()) {
				bean.setChecked(false);
				if (selectBeans.contains(bean)) {
					selectBeans.remove(bean);
				}
			} else {
				bean.setChecked(true);
				selectBeans.add(bean);
			}
			if (null != handler) {
				handler.sendEmptyMessage(selectBeans.size());
			}
			view.findViewById(R.id.icon_imgview).setVisibility(
					bean.isChecked() ? View.VISIBLE : View.GONE);
		}
	}

	public void setHandler(Handler handler) {
		this.handler = handler;
	}

	public List<ApproveAttachFileBean> getFileList() {
		return selectBeans;
	}

	public List<ApproveAttachFileBean> getFileBeans() {
		return fileBeans;
	}

	/**
	 * Clears every checked flag and the selection, then sends 0 to the handler; setHandler must be
	 * called beforehand because this method sends to the handler directly.
	 */
	public void reset() {
		if (null != fileBeans) {
			for (ApproveAttachFileBean bean : fileBeans) {
				bean.setChecked(false);
			}
			selectBeans.clear();
			handler.sendEmptyMessage(0);
			notifyDataSetChanged();
		}
	}

	/**
	 * Inserts at index 1 so the newest attachment sits right after the add cell at index 0.
	 */
	public void addApproveAttachFileBean(ApproveAttachFileBean bean) {
		if (null != bean) {
			if (null == fileBeans) {
				fileBeans = new ArrayList<ApproveAttachFileBean>();
			}
			fileBeans.add(1, bean);
			notifyDataSetChanged();
		}

	}
	
	public void setOnDeleteListener(OnDeleteListener listener){
		this.onDeleteListener = listener;
	}
	
	/**
	 * Compares ids as strings and removes every matching entry through the iterator, which allows
	 * removal while looping; a null or empty list leaves the grid unchanged.
	 */
	public void deleteScheduleImage(String scheduleImageId){
		if(fileBeans != null && fileBeans.size() > 0){
			Iterator<ApproveAttachFileBean> iterator = fileBeans.iterator();
			while(iterator.hasNext()){
				ApproveAttachFileBean approveAttachFileBean = iterator.next();
				if(scheduleImageId.equals(approveAttachFileBean.id+"")){
					iterator.remove();
				}
			}
			notifyDataSetChanged();
		}
	}
	
	/**
	 * Callback for the deletion of attachments that are not server files.
	 */
	public interface OnDeleteListener{
		public void onDeleted(ApproveAttachFileBean approveAttachFileBean);
	}
}

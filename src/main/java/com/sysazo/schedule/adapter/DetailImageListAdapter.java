/*
 * Shows attachments in a grid, where a bean whose id equals defaultId acts as the add tile and
 * sends defaultId to the handler. Tapping any other tile toggles its checked flag, keeps
 * selectBeans in step, and posts the selection size to the handler. The constructor works out the
 * tile width for four columns. It also sets up the shared ImageLoader with placeholder images,
 * memory and disk caching, three threads, and 10 s connect and 30 s read timeouts, which the
 * displayImage calls in getView rely on. A delete button removes a bean from both lists and
 * reports local files to the OnDeleteListener.
 */
package com.sysazo.schedule.adapter;

import android.content.Context;
import android.graphics.Bitmap;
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
import java.util.List;

public class DetailImageListAdapter extends android.widget.BaseAdapter implements AdapterView.OnItemClickListener{
	private Context context = null;
	private List<ApproveAttachFileBean> fileBeans = null;
	/**
	 * Beans the user has ticked, in tap order; its size is the message sent to the handler after
	 * each change.
	 */
	private List<ApproveAttachFileBean> selectBeans = null;
	private GridView gridView = null;
	private int width = 0;
	private Handler handler = null;
	/**
	 * Id that marks the add tile, which starts the add action instead of being selected.
	 */
	public int defaultId = -1001;
	public ScreenUtil screenUtil = null;
	private OnDeleteListener onDeleteListener;
	/**
	 * While true, getView hides each delete button, whatever was chosen just before.
	 */
	public boolean isVisalbeDelete = true;
	
	public DetailImageListAdapter(Context content,List<ApproveAttachFileBean> fileBeans) {
		this.context = content;
		this.fileBeans = fileBeans;
		this.selectBeans = new ArrayList<ApproveAttachFileBean>();
		WindowManager wManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		if (fileBeans == null ) {
			fileBeans = new ArrayList<ApproveAttachFileBean>();
		}

		screenUtil = new ScreenUtil(content);
		// Four tiles with three 5 dp gaps share the display width; if dpTopx(5) is 10, a
		// 1080-pixel display gives (1080 - 30) / 4 = 262 px per tile.
		width = (wManager.getDefaultDisplay().getWidth() - (ScreenUtil.dpTopx(5) * 3)) / 4;
		
		//全局配置文件
		DisplayImageOptions options = new DisplayImageOptions.Builder()
		.showImageOnFail(R.drawable.schedule_add_notes_image)
		.showImageOnLoading(R.drawable.schedule_add_notes_image)
		.showImageForEmptyUri(R.drawable.schedule_add_notes_image)
		.imageScaleType(ImageScaleType.EXACTLY_STRETCHED).cacheInMemory(true).cacheOnDisc(true).considerExifParams(true)
		.bitmapConfig(Bitmap.Config.RGB_565)
		.build();
		// 初始化图片加载策略
		ImageLoaderConfiguration configuration = new ImageLoaderConfiguration.Builder(content)
		// 最大线程数
		.defaultDisplayImageOptions(options).threadPoolSize(3).threadPriority(Thread.NORM_PRIORITY).discCacheFileNameGenerator(new Md5FileNameGenerator())
		.imageDownloader(new BaseImageDownloader(content, 10 * 1000, 30 * 1000))
		.build();
		// 初始化的图片加载组件（ImageLoader）。
		ImageLoader.getInstance().init(configuration);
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
	public View getView(final int position, View convertView, ViewGroup viewParent) {
		// A new row is inflated on every call and convertView is not used, so holders are never
		// reused.
		View convertView1 = LinearLayout.inflate(context, R.layout.activity_image_item, null);
		ItemHolder itemHolder = new ItemHolder(convertView1);
		convertView1.setTag(itemHolder);
		final ApproveAttachFileBean bean = fileBeans.get(position);
		int padding = ScreenUtil.dpTopx(5);
		// The add tile has no tag, no background, the add icon, padding, and no delete or tick
		// icon.
		if (bean.getId() == defaultId) {
			itemHolder.iv_delete.setVisibility(View.GONE);
			itemHolder.imageView.setTag("");
			itemHolder.imageView.setBackgroundDrawable(null);
			itemHolder.imageView.setImageDrawable(context.getResources().getDrawable(R.drawable.btn_addgroup));
			{
				itemHolder.imageView.setPadding(padding, padding, padding, padding);
			}
			itemHolder.iconImgView.setVisibility(View.GONE);
		} else {
			// Tagging the path and clearing the bitmap keep an earlier image off the tile while
			// the new one loads.
			itemHolder.imageView.setTag(bean.getPath());
			itemHolder.imageView.setImageBitmap(null);
			itemHolder.imageView.setLayoutParams(new FrameLayout.LayoutParams(width,width));
			// Server images (type 1) load from their URL, types 3 and 2 show fixed video and file
			// icons, and everything else loads from the local path.
			if (bean.isServerFile() && bean.fileType == 1) {
				ImageLoader.getInstance().displayImage(bean.getPath(), itemHolder.imageView);
			} else if (bean.fileType == 3) {
				itemHolder.imageView.setImageDrawable(context.getResources().getDrawable(R.drawable.icon_video));
				itemHolder.imageView.setScaleType(ImageView.ScaleType.FIT_XY);
			} else if (bean.fileType == 2) {
				itemHolder.imageView.setScaleType(ImageView.ScaleType.FIT_XY);
				itemHolder.imageView.setImageDrawable(context.getResources().getDrawable(R.drawable.icon_file_new));
			}else {
				ImageLoader.getInstance().displayImage("file://"+bean.getPath(), itemHolder.imageView);
			}
			if(ScheduleAddNotesActivity.isDelete && bean.getId() != defaultId){
				itemHolder.iv_delete.setVisibility(View.VISIBLE);
			}else{
				itemHolder.iv_delete.setVisibility(View.GONE);
			}
			itemHolder.iv_delete.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					fileBeans.remove(bean);
					// If the removed bean was selected, the handler gets the new count; files not
					// from the server are also passed to onDeleteListener.
					if (selectBeans.remove(bean) && handler != null) {
						handler.sendEmptyMessage(selectBeans.size());
					}
					if(!bean.isServerFile() && onDeleteListener!=null){
						onDeleteListener.onDeleted(bean);
					}
					notifyDataSetChanged();
				}
			});
			// This last setting decides the delete button: it shows only while isVisalbeDelete is
			// false.
			itemHolder.iv_delete.setVisibility(isVisalbeDelete ? View.GONE : View.VISIBLE);
			itemHolder.iconImgView.setVisibility(View.GONE);
		}
		return convertView1;
	}
	
	class ItemHolder {
		public ImageView imageView = null;
		public ImageView iconImgView = null;
		public ImageView iv_delete=null;
		
		public ItemHolder(View view) {
			imageView = (ImageView) view.findViewById(R.id.imageview);
			iconImgView = (ImageView) view.findViewById(R.id.icon_imgview);
			iv_delete=(ImageView) view.findViewById(R.id.iv_delete);
		}
	}
	
	public void setControl(GridView gridView){
		this.gridView = gridView;
		this.gridView.setOnItemClickListener(this);
	}
	
	public void setOnRefresh(List<ApproveAttachFileBean> fileBeans){
		this.fileBeans = fileBeans;
		notifyDataSetChanged();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
		final ApproveAttachFileBean bean = fileBeans.get(position);
		// The add tile is never selected; it only posts defaultId.
		if (bean.getId() == defaultId ) {
			if (handler != null) {
				handler.sendEmptyMessage(defaultId);
			}
			return;
		}
		
		if (bean.isChecked()) {
			bean.setChecked(false);
			if (selectBeans.contains(bean)) {
				selectBeans.remove(bean);
			}
		} else {
			bean.setChecked(true);
			selectBeans.add(bean);
		}
		if (handler != null) {
			handler.sendEmptyMessage(selectBeans.size());
		}
		// Only the tapped tile's tick icon is updated in place, without redrawing the grid.
		ImageView icon_imgview = (ImageView) view.findViewById(R.id.icon_imgview);
		icon_imgview.setVisibility(bean.isChecked()?View.VISIBLE:View.GONE);
	}

	public void setHandler(Handler handler){
		this.handler = handler;
	}
	
	public List<ApproveAttachFileBean> getFileList(){
		// Returns the live selection list itself, so the caller sees later changes.
		return this.selectBeans;
	}
	
	public List<ApproveAttachFileBean> getFileBeans() {
		return fileBeans;
	}
	
	/**
	 * Unticks every bean, empties the selection and posts 0; the handler must be set first.
	 */
	public void reset(){
		if (fileBeans != null) {
			for (ApproveAttachFileBean apBean : fileBeans) {
				apBean.setChecked(false);
			}
			selectBeans.clear();
			handler.sendEmptyMessage(0);
			notifyDataSetChanged();
		}
	}
	
	
	public void addApproveAttachFileBean(ApproveAttachFileBean bean){
		if(null!=bean){
			if(fileBeans == null){
				fileBeans = new ArrayList<ApproveAttachFileBean>();
				
			}
			// Inserting at index 1 keeps the entry at index 0 first, so the list must already hold
			// at least one item.
			fileBeans.add(1, bean);
			notifyDataSetChanged();
		}
	}

	public interface OnDeleteListener{
		public void onDeleted(ApproveAttachFileBean attachFileBean);
	}

	public void setOnDeleteListener(OnDeleteListener onDeleteListener) {
		this.onDeleteListener = onDeleteListener;
	}
}

/*
 * Shows a grid of attachment images with a leading "add" tile and tracks which images the user has
 * selected. The constructor inserts a placeholder bean whose id is defaultId at index 0. getView
 * draws that placeholder as a camera icon and draws every other bean as a square thumbnail loaded
 * from its file path. setControl makes the adapter the grid's click listener, and onItemClick
 * either asks for a new image or changes the selection. It reports to the Handler given to
 * setHandler: defaultId for the add tile, the selected count otherwise. getFileList returns the
 * selection without the placeholder.
 */
package com.sysazo.schedule.adapter;

import android.content.Context;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.sysazo.bjcourt1.R;
import com.sysazo.schedule.bean.ApproveAttachFileBean;
import com.sysazo.schedule.util.AsyncImageLoaderUtil;
import com.sysazo.schedule.util.ScreenUtil;

import java.util.ArrayList;
import java.util.List;

public class ImageListAdapter extends android.widget.BaseAdapter implements
		AdapterView.OnItemClickListener {

	private Context context = null;
	private List<ApproveAttachFileBean> fileBeans = null;
	/**
	 * Marks the placeholder bean; because it is negative, -1001 never collides with a selection
	 * count sent through the handler.
	 */
	public int defaultId = -1001;
	/**
	 * Computed as a quarter of the display width, so cells are square and about four fit across;
	 * e.g. a 1080-pixel display gives 270.
	 */
	private int width;// 图片宽度
	private List<ApproveAttachFileBean> selectBeans = null;
	public ScreenUtil screenUtil = null;
	private GridView gridView = null;
	private AsyncImageLoaderUtil asyncImageLoader = null;
	private Handler handler = null;
	/**
	 * When true, a tap replaces the selection with that single image instead of toggling it.
	 */
	private boolean singleChecked = false;

	public void setSingleChecked(boolean singleChecked) {
		this.singleChecked = singleChecked;
	}

	public ImageListAdapter(Context context,
			List<ApproveAttachFileBean> fileBeans) {

		this.context = context;
		this.fileBeans = fileBeans;
		selectBeans = new ArrayList<ApproveAttachFileBean>();
		WindowManager wm = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		width = wm.getDefaultDisplay().getWidth() / 4;
		// A null list is replaced with an empty one so the placeholder can still be added.
		if(fileBeans==null) {
			fileBeans=new ArrayList<ApproveAttachFileBean>();
			this.fileBeans = fileBeans;
		}
		// The placeholder goes into the passed list itself, so real images start at index 1 and
		// the caller's list gains the extra entry too.
		fileBeans.add(0, new ApproveAttachFileBean(defaultId, "", 0L, false));
		screenUtil = new ScreenUtil(context);
		asyncImageLoader = new AsyncImageLoaderUtil(context);
		asyncImageLoader.init(R.drawable.schedule_add_notes_image);
	}

	@Override
	public int getCount() {
		return fileBeans != null ? fileBeans.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return fileBeans != null ? fileBeans.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ItemHolder itemHolder = null;
		if (convertView == null) {
			convertView = LinearLayout.inflate(context,
					R.layout.activity_image_item, null);

			itemHolder = new ItemHolder(convertView);

			convertView.setTag(itemHolder);
		} else {
			itemHolder = (ItemHolder) convertView.getTag();
		}
		// The delete icon is hidden on every row, whatever its state.
		View tmpV = convertView.findViewById(R.id.iv_delete);
		tmpV.setVisibility(View.GONE);

		ApproveAttachFileBean fileBean = fileBeans.get(position);
		// The add tile gets a fixed camera icon, padding and no selection mark; its tag is cleared
		// so it carries no path.
		if (fileBean.getId() == defaultId) {
			int padding = ScreenUtil.dpTopx(5.0f);
			itemHolder.imageView.setTag("");
			itemHolder.imageView.setBackgroundDrawable(null);
			itemHolder.imageView.setImageDrawable(context.getResources()
					.getDrawable(R.drawable.icon_camera));
			FrameLayout.LayoutParams relParams = new FrameLayout.LayoutParams(
					width, width);
			relParams.gravity = Gravity.CENTER;
			itemHolder.imageView.setLayoutParams(relParams);
			itemHolder.imageView.setPadding(padding, padding, padding, padding);
			itemHolder.iconImgView.setVisibility(View.GONE);
			itemHolder.imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
		} else {
			itemHolder.imageView.setPadding(0, 0, 0, 0);
			itemHolder.imageView.setTag(fileBean.getPath());
			itemHolder.imageView.setScaleType(ImageView.ScaleType.FIT_XY);
			// Clears the previous picture of a recycled view so it does not show while the new
			// file loads.
			itemHolder.imageView.setImageBitmap(null);

			FrameLayout.LayoutParams relParams2 = new FrameLayout.LayoutParams(
					width, width);
			itemHolder.imageView.setLayoutParams(relParams2);
			asyncImageLoader.SetAsyncImage("file://" + fileBean.getPath(),
					itemHolder.imageView);
			if (fileBean.isChecked())// 配置标志
			{
				itemHolder.iconImgView.setVisibility(View.VISIBLE);
			} else {
				itemHolder.iconImgView.setVisibility(View.GONE);
			}
		}
		return convertView;
	}

	/**
	 * Taps on the grid reach onItemClick only after this is called.
	 */
	public void setControl(GridView gridView) {
		this.gridView = gridView;
		this.gridView.setOnItemClickListener(this);
	}

	/**
	 * 刷新数据
	 * 
	 * @param fileBeans
	 */
	public void setOnRefresh(List<ApproveAttachFileBean> fileBeans) {
		// Unlike the constructor, this inserts no placeholder; the list is shown exactly as given.
		this.fileBeans = fileBeans;
		notifyDataSetChanged();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		ApproveAttachFileBean fileBean = fileBeans.get(position);
		// The add tile only notifies the handler, with defaultId as the message; nothing gets
		// selected.
		if (fileBean.getId() == defaultId) {
			// 添加图片
			if (handler != null) {
				handler.sendEmptyMessage(defaultId);
			}
		} else {

			if (singleChecked) {
				// reset clears every flag and the selection, sends 0 and redraws, so in single
				// mode one tap makes the handler receive 0 and then 1.
				reset();
				fileBean.setChecked(true);
				view.findViewById(R.id.icon_imgview).setVisibility(
						fileBean.isChecked() ? View.VISIBLE : View.GONE);
				selectBeans.clear();
				selectBeans.add(fileBean);
				if (handler != null) {
					handler.sendEmptyMessage(selectBeans.size());
				}
			} else {
				// In multi mode a checked bean is unchecked and dropped, and an unchecked one is
				// checked and appended; the new count then goes to the handler, e.g. selecting two
				// images sends 1 and then 2.
				if (fileBean.isChecked()) {
					fileBean.setChecked(false);
					if (selectBeans.contains(fileBean))
						selectBeans.remove(fileBean);
				} else {
					fileBean.setChecked(true);
					selectBeans.add(fileBean);
				}

				if (handler != null) {
					handler.sendEmptyMessage(selectBeans.size());
				}

				// The tapped view's mark is updated directly, without a full redraw.
				view.findViewById(R.id.icon_imgview).setVisibility(
						fileBean.isChecked() ? View.VISIBLE : View.GONE);

			}
		}
	}

	public void setHandler(Handler handler) {
		this.handler = handler;
	}

	class ItemHolder {

		public ImageView imageView = null;
		public ImageView iconImgView = null;

		public ItemHolder(View view) {

			imageView = (ImageView) view.findViewById(R.id.imageview);
			iconImgView = (ImageView) view.findViewById(R.id.icon_imgview);
		}

	}

	public List<ApproveAttachFileBean> getFileList() {
		// Drops the placeholder if it was ever selected, stopping right after the removal because
		// continuing a for-each over a changed list would throw ConcurrentModificationException.
		// The adapter's own selection list is returned, not a copy.
		if (selectBeans != null && selectBeans.size() > 0) {
			for (ApproveAttachFileBean fileBean : selectBeans) {
				if (fileBean.id == defaultId) {
					selectBeans.remove(fileBean);
					break;
				}
			}
		}
		return selectBeans;
	}

	// 重置，将选中的照片清空
	public void reset() {
		// When fileBeans is null nothing happens, and the handler is not notified either.
		if (fileBeans != null) {
			for (ApproveAttachFileBean item : fileBeans)
				item.setChecked(false);
			selectBeans.clear();
			if (handler != null) {
				handler.sendEmptyMessage(0);
			}
			notifyDataSetChanged();
		}
	}

	public void addApproveAttachFileBean(ApproveAttachFileBean bean) {
		if (bean != null) {
			if (fileBeans == null) {
				fileBeans = new ArrayList<ApproveAttachFileBean>();
			}
			// An empty list first gets the placeholder, so the new bean at index 1 follows it;
			// e.g. [add, A] plus B becomes [add, B, A].
			if (fileBeans.isEmpty()) {
				fileBeans.add(new ApproveAttachFileBean(defaultId, "", 0L, false));
			}
			fileBeans.add(1, bean);
			notifyDataSetChanged();
		}
	}
}

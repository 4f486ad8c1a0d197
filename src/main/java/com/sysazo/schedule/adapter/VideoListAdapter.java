/*
 * Shows attachment entries as a grid of square thumbnails, each a quarter of the screen wide. One
 * special entry, whose id equals defaultId, is drawn as a camera cell. Tapping the camera cell,
 * changing the selection in multi-select mode, or resetting sends a message to an optional
 * Handler: defaultId, the new selection count, or zero. setControl must be called with the
 * GridView so that taps reach onItemClick. Selected entries are tracked both by each bean's
 * checked flag and in the selectBeans list.
 */
package com.sysazo.schedule.adapter;

import android.content.Context;
import android.os.Environment;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.FrameLayout.LayoutParams;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;

import com.sysazo.bjcourt1.R;
import com.sysazo.schedule.bean.ApproveAttachFileBean;
import com.sysazo.schedule.util.AsyncImageLoaderUtil;
import com.sysazo.schedule.util.ScreenUtil;

import java.util.ArrayList;
import java.util.List;

public class VideoListAdapter extends BaseAdapter   implements OnItemClickListener{

	/**
	 * Sentinel id that marks the camera cell; it is also the message code sent when that cell is
	 * tapped.
	 */
	public int defaultId = -1001;
	private List<ApproveAttachFileBean> fileBeans;
	/**
	 * Beans currently selected, in tap order; getFileList returns this list.
	 */
	private List<ApproveAttachFileBean> selectBeans ;
	private Context context;
	private GridView gridView;
	private int width ;
	private Handler handler ;
	public ScreenUtil screenUtil = null;
	private AsyncImageLoaderUtil asyncImageLoader = null;
	/**
	 * When true, a tap replaces the whole selection with the tapped entry; when false, each tap
	 * toggles one entry in or out.
	 */
	private boolean singleChecked = false;
	
	public VideoListAdapter(Context context,List<ApproveAttachFileBean> fileBeans) {
		this.context = context ;
		this.fileBeans = fileBeans;
		selectBeans = new ArrayList<ApproveAttachFileBean>();
		WindowManager wManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		// Cell side length is a quarter of the display width; for example, 1080 px gives 270 px
		// squares.
		width = wManager.getDefaultDisplay().getWidth()/4;
		if(fileBeans==null){
			fileBeans = new ArrayList<ApproveAttachFileBean>();
		}
		screenUtil = new ScreenUtil(context); 
		asyncImageLoader = new AsyncImageLoaderUtil(context);
		asyncImageLoader.init(R.drawable.schedule_add_notes_image);
	}
	
	public void setSingleChecked(boolean checked){
		this.singleChecked = checked;
	}
	
	@Override
	public int getCount() {
		return fileBeans!=null?fileBeans.size():0;
	}

	@Override
	public Object getItem(int position) {
		return fileBeans!=null?fileBeans.get(position):null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ItemHolder itemHolder ;
		if(convertView == null){
			
			convertView = LinearLayout.inflate(context, R.layout.activity_image_item, null);
			itemHolder = new ItemHolder(convertView);
			convertView.setTag(itemHolder);
		}else{
			itemHolder = (ItemHolder) convertView.getTag();
		}
		// The delete badge of the shared item layout is always hidden in this grid.
		convertView.findViewById(R.id.iv_delete).setVisibility(View.GONE);
		ApproveAttachFileBean fileBean = fileBeans.get(position);
		// A recycled cell can switch between camera cell and thumbnail, so each branch sets its
		// own tag, padding, scale type and size.
		if(fileBean.getId() == defaultId){
			int padWidth = ScreenUtil.dpTopx(5);
			itemHolder.imageView.setTag("");
			itemHolder.imageView.setBackgroundDrawable(null);
			itemHolder.imageView.setImageDrawable(context.getResources().getDrawable(R.drawable.icon_camera));
			LayoutParams params = new LayoutParams(width, width);
			params.gravity = Gravity.CENTER;
			itemHolder.imageView.setLayoutParams(params);
			itemHolder.imageView.setPadding(padWidth, padWidth, padWidth, padWidth);
			itemHolder.iconImgView.setVisibility(View.GONE);
			itemHolder.imageView.setScaleType(ScaleType.FIT_CENTER);
		}else{
			itemHolder.imageView.setPadding(0, 0, 0, 0);
			itemHolder.imageView.setTag(fileBean.getPath());
			itemHolder.imageView.setScaleType(ScaleType.FIT_XY);
			// Clears the old bitmap so a recycled cell does not show the previous thumbnail while
			// the new one loads.
			itemHolder.imageView.setImageBitmap(null);
			LayoutParams LLParams = new LayoutParams(width,width);
			itemHolder.imageView.setLayoutParams(LLParams);
			// Thumbnails are read from a videoCache folder under external storage, named after the
			// file with every dot removed; for example, clip.mp4 maps to videoCache/clipmp4.
			asyncImageLoader.SetAsyncImage("file://"+ Environment.getExternalStorageDirectory() + "/videoCache/" + fileBean.getName().replace(".", ""), itemHolder.imageView);
			if(fileBean.isChecked()){
				itemHolder.iconImgView.setVisibility(View.VISIBLE);
			}else{
				itemHolder.iconImgView.setVisibility(View.GONE);
			}
		}
		return convertView;
	}
	
	class ItemHolder{
		public ImageView imageView;
		public ImageView iconImgView;
		public ItemHolder(View view) {
			imageView = (ImageView) view.findViewById(R.id.imageview);
			iconImgView = (ImageView) view.findViewById(R.id.icon_imgview);
		}
	}
	
	public void setControl(GridView gridView){
		this.gridView =  gridView;
		this.gridView.setOnItemClickListener(this);
	}
	
	public void setOnRefresh(List<ApproveAttachFileBean> fileBeans){
		this.fileBeans = fileBeans;
		notifyDataSetChanged();
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		ApproveAttachFileBean fileBean = fileBeans.get(position);
		if(fileBean.getId() == defaultId){
			if(handler != null){
				handler.sendEmptyMessage(defaultId);
			}
		}else{
			// reset unchecks every entry, empties selectBeans, sends 0 and refreshes. The tapped
			// entry then becomes the only selection, and its tick is also shown on the tapped view
			// directly.
			if(singleChecked){	// 单选状态
				reset();
				fileBean.setChecked(true);
	            view.findViewById(R.id.icon_imgview).setVisibility(fileBean.isChecked() ? View.VISIBLE : View.GONE);
	            selectBeans.clear();
	            selectBeans.add(fileBean);
			}else{	
				// A checked entry is unchecked and dropped from selectBeans; an unchecked one is
				// checked and appended. The handler then gets the new count, for example 2 after
				// the second pick.
				if(fileBean.isChecked()){
					fileBean.setChecked(false);
					if(selectBeans.contains(fileBean)){
						selectBeans.remove(fileBean);
					}
				}else{
					fileBean.setChecked(true);
					selectBeans.add(fileBean);
				}
				if(handler!=null){
					handler.sendEmptyMessage(selectBeans.size());
				}
	            view.findViewById(R.id.icon_imgview).setVisibility(fileBean.isChecked() ? View.VISIBLE : View.GONE);
			}
		}
	}
	
	public void setHandler(Handler handler){
		this.handler = handler;
	}
	
	/**
	 * Returns the selection list itself, so later taps change what the caller holds.
	 */
	public List<ApproveAttachFileBean> getFileList(){
		return selectBeans;
	}
	
	public void reset(){
		if(fileBeans==null){
			return ;
		}
		for(ApproveAttachFileBean bean : fileBeans){
			bean.setChecked(false);
		}
		selectBeans.clear();
		if(handler!=null){
			handler.sendEmptyMessage(0);
		}
		notifyDataSetChanged();
	}
	
	public void addApproveAttachFileBean(ApproveAttachFileBean bean){
		if(bean!=null ){
			if(fileBeans == null){
				fileBeans = new ArrayList<ApproveAttachFileBean>();
			}
			// Inserts at index 1, right after the first entry. When the camera cell is first, it
			// stays first: [camera, A] becomes [camera, new, A].
			fileBeans.add(1, bean);
			notifyDataSetChanged();
		}
	}
}

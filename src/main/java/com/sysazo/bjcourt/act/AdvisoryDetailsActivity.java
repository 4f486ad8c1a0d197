/*
 * Shows one news article fetched by id, lets the reader step through a list of ids, resize the
 * text, and open images or download attachments. The id list comes either from a single "id" extra
 * or from an "udid_array" extra plus a "position". getDetailsInfo sends a detail request for the
 * current id, and onFinish fills the title, time, author, body, and a column of images and
 * attachment links from the JsonMap reply. Moving to another article starts a new instance with
 * the same list and the new index, then finishes this one. The font size is read from and saved to
 * UserInfoUtils, so it carries over between articles.
 */
package com.sysazo.bjcourt.act;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sysazo.bjcourt.data.JsonMap;
import com.sysazo.bjcourt.util.AsyncImageLoaderManager;
import com.sysazo.bjcourt.util.InstallAppTask;
import com.sysazo.bjcourt.util.ScreenUtil;
import com.sysazo.bjcourt.util.UserInfoUtils;
import com.sysazo.bjcourt.widget.ScalePopMenu;
import com.sysazo.bjcourt1.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 新闻详情界面，支持字体缩放、附件下载以及滑动切换上一篇、下一篇
 */
public class AdvisoryDetailsActivity extends BaseActivity implements View.OnClickListener, ScalePopMenu.OnZoomListener, GestureDetector.OnGestureListener, View.OnTouchListener {
	
	/**
	 * The swipe distance is in dp and is converted to pixels in onFling; the velocity is compared
	 * in the detector's raw pixels per second.
	 */
	private static final int FLING_MIN_DISTANCE = 100, FLING_MIN_VELOCITY = 10;
	
	private FrameLayout activityLayout;
	private LinearLayout imageRootLayout;

	/**
	 * font is the body text size, kept within min..max by the zoom handlers; articleIndex points
	 * into newIds.
	 */
	private int font = 14, min = 13, max = 30, articleIndex = 0;
	
	private JsonMap data;
	private TextView titleTv, timeTv, authorTv,  contentView;
	
	private ArrayList<String> newIds;
	
	private ImageView lastArticle;//上一篇
	private ImageView nextArticle;//下一篇
	
	private Context mContext;
	
	private ScreenUtil screenUtil = null;
	private TextView news_content_accessory;
	/**
	 * Collects the URL of every image shown; the whole list is passed to ImageActivity together
	 * with the tapped URL.
	 */
	private ArrayList<String> imgList = new ArrayList<String>();
	private String replace;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_advisory_details);
		mContext = this;
		middleView.setImageResource(R.drawable.logozx);
		leftBtn.setImageResource(R.drawable.back_btn_text);
		rightBtn.setImageResource(R.drawable.text_scale_btn);
		
		// The share button has no id, so its clicks reach the default branch of onClick.
		ImageView shareBtn = new ImageButton(getApplicationContext());
		shareBtn.setOnClickListener(this);
		shareBtn.setBackgroundResource(R.drawable.transparent);
		shareBtn.setImageResource(R.drawable.share_btn);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.LEFT_OF, rightBtn.getId());
		params.addRule(RelativeLayout.CENTER_VERTICAL);
		params.rightMargin = dip2px(15);
		getTitleBar().addView(shareBtn, params);
		shareBtn.setVisibility(View.GONE);
		
		
		activityLayout=(FrameLayout) findViewById(R.id.activity_layout);
		
		imageRootLayout = (LinearLayout) findViewById(R.id.image_root_layout);
		
		titleTv = (TextView) findViewById(R.id.news_title);
		timeTv = (TextView) findViewById(R.id.news_time);
		authorTv = (TextView) findViewById(R.id.news_author);
		contentView = (TextView) findViewById(R.id.news_content);
		
		// The same detector is fed both from the layout's touch listener and from
		// dispatchTouchEvent.
		gestureDetector = new GestureDetector(this);
		activityLayout.setOnTouchListener(this);
		contentView.setBackgroundColor(Color.TRANSPARENT);
		// A single "id" extra takes precedence and yields a one-element list, so previous and next
		// stop at once; otherwise both the list and the position come from the extras.
		if(getIntent().getStringExtra("id") != null){
			newIds = new ArrayList<String>();
			newIds.add(getIntent().getStringExtra("id"));
		}else{
			newIds = getIntent().getStringArrayListExtra("udid_array");
		}
		
		articleIndex = getIntent().getIntExtra("position", 0);
		
		//上一篇、下一篇按钮
		lastArticle = (ImageView) findViewById(R.id.last_arrow);
		nextArticle = (ImageView) findViewById(R.id.next_arrow);
		lastArticle.setOnClickListener(this);
		nextArticle.setOnClickListener(this);
		
		screenUtil = new ScreenUtil(AdvisoryDetailsActivity.this);
		
		getDetailsInfo(articleIndex);
	}
	
	private List<JsonMap> picList;
	private ArrayList<TextView> textList;
	@Override
	public void onLeftAction(View view) {
		super.onLeftAction(view);
		finish();
	}
	
	@Override
	public void onRightAction(View view) {
		//字体缩放按钮
		if (data != null) {
			ScalePopMenu popMenu = new ScalePopMenu(this);
			popMenu.setOnZoomListener(this);
			popMenu.showAsDropDown(view, 0, 20);
		}
	}
	
	/**
	 * index must be valid for newIds; the "method" and "uid" parameters are set before the request
	 * is sent.
	 */
	private void getDetailsInfo(int index) {
		String uid = newIds.get(index);
		
		String url = "http://m.news-portal.example:8070/portal/interface.action";
		put("method", "detail");
		put("uid", uid);
		
		request(url);
	}

	@SuppressLint("NewApi")
	@Override
	public void onFinish(JsonMap result, String taskId) {
		super.onFinish(result, taskId);
		//数据填充
		if (result != null) {
			// data is stored before rendering, so the zoom menu (onRightAction) and sharing only
			// act once a reply has arrived.
			data = result;
			titleTv.setText(result.getString("title"));
			timeTv.setText((result.getString("pubTime")));
			authorTv.setText(result.getString("author"));
			picList = result.getListMap("pics");
			ScreenUtil screenUtil = new ScreenUtil(AdvisoryDetailsActivity.this);
			if(result.getString("content") != null){
				// A saved size is used only if it is non-zero and within 13..30; otherwise the
				// current value (14 at first) stays.
				if(UserInfoUtils.getFont() != 0 && UserInfoUtils.getFont() <= max && UserInfoUtils.getFont() >= min){
					font = UserInfoUtils.getFont(); 
				}
				loadWebData(contentView, result.getString("content"), font);
				replace = result.getString("content").replace(" ", "  ");
				
				Log.e("content", result.toString());
				if(picList!=null && picList.size() >0){
					// Sorting first makes images and attachment numbers follow the xssx order.
					sort(picList);
					Log.e("type", picList.toString());
					AsyncImageLoaderManager manager = new AsyncImageLoaderManager(this);
					int num_acc = 0;
					int num_pic = 0;
					textList = new ArrayList<TextView>();
					for (int i = 0; i < picList.size(); i++) {
						final String urlString = picList.get(i).getString("tpmn");
						// Entries with an empty tpmn are skipped completely, so they count as
						// neither image nor attachment.
						if(!urlString.equals("")){
							// 扩展名为常见图片格式的（jpg、png、gif 等）按图片显示，其余作为附件
							String fileName = urlString.substring(urlString.lastIndexOf("/") + 1);
							// For ".../a/photo.JPG", fileName is "photo.JPG" and s is "jpg"; a
							// name without a dot gives "" and is treated as an attachment.
							String s = fileName.lastIndexOf(".") >= 0 ? fileName.substring(fileName.lastIndexOf(".") + 1).toLowerCase() : "";
							if(s.equals("jpg") || s.equals("jpeg") || s.equals("png") || s.equals("gif") || s.equals("bmp")){
								ImageView iv = new ImageView(this);
								iv.setPadding(0, 5, 0, 5);
								LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(screenUtil.dpTopx(450), screenUtil.dpTopx(250));
								params.gravity = Gravity.CENTER_HORIZONTAL;
								iv.setLayoutParams(params);
								manager.getImageLoader().displayImage(picList.get(i).getString("tpmn"), iv);
								imgList.add(picList.get(i).getString("tpmn"));
								iv.setTag(picList.get(i).getString("tpmn"));
								iv.setOnClickListener(onClick);
								// Images are inserted at position num_pic, so they stay in order
								// at the top, ahead of attachment links appended at the end.
								imageRootLayout.addView(iv, num_pic);
								num_pic ++;
							}else {
								// Attachments are numbered from 1 in display order; for a sorted
								// list [image, pdf, doc], the labels are 附件1 and 附件2.
								num_acc ++ ;
								final TextView tv = new TextView(this);
								// An attachment that is the first entry gets extra top padding.
								if(i==0){
									tv.setPadding(0, 35, 0, 20);
								}else{
									tv.setPadding(0, 15, 0, 20);
								}
								final String name = picList.get(i).getString("tpms");
								tv.setText("附件"+num_acc+":"+name);
								// The tag keeps the bare name so the zoom handlers can rebuild the
								// label text.
								tv.setTag(name);
								tv.setTextColor(Color.BLUE);
								tv.setOnClickListener(new View.OnClickListener() {
									
									@Override
									public void onClick(View v) {
										// Each tap starts a new InstallAppTask with the trimmed
										// URL and the attachment name.
										new InstallAppTask(mContext,
												"正在下载...", urlString.trim(), name,
												2).execute();
									}
								});
								
								imageRootLayout.addView(tv);
								
								// textList order matches the attachment numbering, which the zoom
								// handlers rebuild as i+1.
								textList.add(tv);
								
							}
						}
						
					}
				}
				
				
			}else{
				showToast("无数据");
			}
			
		}else{
			showToast("该条信息需要在内网PC端查看");
		}
	}
	
	/**
	 * Sorts in place by ascending xssx: for each i, any later entry with a smaller value is
	 * swapped into position i, so position i ends up holding the minimum of the rest. For example,
	 * [3,1,2]: at i=0, 3 and 1 swap, giving [1,3,2]; at i=1, 3 and 2 swap, giving [1,2,3]. Equal
	 * values are not swapped.
	 */
	private void sort(List<JsonMap> data) {
		for (int i = 0; i < data.size(); i++) {			
			for (int j = i; j <data.size(); j++) {
				if(data.get(i).getInt("xssx") > data.get(j).getInt("xssx")){
					JsonMap t;
					t=data.get(i);
					data.set(i, data.get(j));
					data.set(j, t);
				}
			}			
		}
		
	}
	
	@Override
	public void onClick(View view) {
		// Only the two arrow ids have their own cases; any other view, including the id-less share
		// button, falls to default.
		switch (view.getId()) {
			//上一篇，下一篇
			case R.id.last_arrow:
				actionLastArticle();
				break;
			case R.id.next_arrow:
				actionNextArticle();
				break;
	
			//分享按钮
			default:
				if(data == null) {
					return;
				}
				Intent intent = new Intent(Intent.ACTION_SEND);
				intent.setType("text/plain");
				intent.putExtra(Intent.EXTRA_SUBJECT, data.getString("title"));
				// The shared text is the title followed by the raw content string from the reply.
				intent.putExtra(Intent.EXTRA_TEXT, data.getString("title") + "\n\n" + data.getString("content"));
				startActivity(Intent.createChooser(intent, getString(R.string.select_share_title)));
				break;
		}
	}
	
	//以下是跳转到下一页或者上一页的方法
	private void actionLastArticle() {
				// Index 0 is the first article, so the index never goes below zero.
				if (articleIndex <= 0) {
					showToast("已经到第一篇文章了");
				} else {
					articleIndex--;
					refreshItself();//刷新一下这个Activity
				}
	}
	
	private void actionNextArticle() {
				// The last valid index is newIds.size() - 1; a one-element list stops here at
				// once.
				if (articleIndex >= newIds.size() - 1) {
					showToast("已经到是最后一篇文章了");
				} else {
					articleIndex++;
					refreshItself();
				}
	}
	
	/**
	 * A fresh instance starts with an empty imageRootLayout, imgList and textList; onFinish only
	 * adds to these and never clears them.
	 */
	private void refreshItself() {
		Intent intent = new Intent(this, AdvisoryDetailsActivity.class);
		// The list is always forwarded as udid_array, so the new instance takes the list branch
		// even if this one started from a single id.
		intent.putExtra("udid_array", newIds);
		intent.putExtra("position", articleIndex);//刷新当前index
		startActivity(intent);
		finish();
	}
	
	class ShuoMClickableSpan extends ClickableSpan{
		Context context;
		String urlStr;
		public ShuoMClickableSpan(String urlStr,Context context){
			this.context=context;
			this.urlStr=urlStr;
		}

		@Override
		public void onClick(View widget) {
			
		}
		
		@Override
		public void updateDrawState(TextPaint ds) {
			ds.setColor(Color.BLUE);
			
		}
	}
	
	/**
	 * Opens ImageActivity for a tapped article image.
	 */
	View.OnClickListener onClick = new View.OnClickListener() {
		
		@Override
		public void onClick(View view) {
			// The tag holds the image URL set when the view was built.
			String url = view.getTag().toString();
			Intent i = new Intent();
			i.putExtra("imgUrl", url);
			i.putStringArrayListExtra("imgList", imgList);
			i.setClass(AdvisoryDetailsActivity.this, ImageActivity.class);
			startActivity(i);
		}
	};
	
	@Override
	public void onZoomOutAction() {
		// onZoomOutAction enlarges the text by 2, capped at max: from 29 it becomes 30, and at 30
		// it only shows max_tip.
		if (font >= max) {
			showToast(R.string.max_tip);
		} else {
			font = Math.min(font + 2, max);
			System.out.println("ziti"+font);
			UserInfoUtils.saveFont(font);
			// data is non-null here because the zoom menu is only shown once data is set.
			loadWebData(contentView, data.getString("content"), font);
			if(textList != null && textList.size() != 0 ){
				for (int i = 0; i < textList.size(); i++) {
					int cc=i+1;
					// Each attachment label is rebuilt from its stored name, with number i+1, at
					// the new size.
					loadWebData(textList.get(i), "附件"+cc + ":" +textList.get(i).getTag(), font);
				}
			}
		}
	}

	@Override
	public void onZoomInAction() {
		// onZoomInAction shrinks the text by 1: from 14 it becomes 13, and at 13 it only shows
		// min_tip.
		if (font == min) {
			showToast(R.string.min_tip);
		} else {
			font = font > min ? font - 1 : font;
			UserInfoUtils.saveFont(font);
			loadWebData(contentView, data.getString("content"), font);
			if(textList != null && textList.size() != 0 ){
				for (int i = 0; i < textList.size(); i++) {
					int cc=i+1;
					loadWebData(textList.get(i), "附件"+cc + ":" + textList.get(i).getTag(), font);
				}
			}
		}
	}	
	
	// 以下是监听滑动的方法和触发事件的方法，主要处理了上一篇、下一篇文章。
	// ---------------------------------------------------------------
	
	private GestureDetector gestureDetector;
	
	@Override
	public boolean onDown(MotionEvent e) {
		return false;
	}


	@Override
	public void onShowPress(MotionEvent e) {
	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		return false;
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		return false;
	}

	@Override
	public void onLongPress(MotionEvent e) {
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		Log.e("Adviso", "onFling method called ......................");
		//e1为滑动前的事件，e2为滑动后的事件
		if (e1.getX() - e2.getX() > screenUtil.dpTopx(FLING_MIN_DISTANCE) && Math.abs(velocityX) > FLING_MIN_VELOCITY) {
            this.actionNextArticle();
        } else if (e2.getX() - e1.getX() > screenUtil.dpTopx(FLING_MIN_DISTANCE) && Math.abs(velocityX) > FLING_MIN_VELOCITY) {
        	this.actionLastArticle();
        }
		// The fling is reported as handled whether or not it was long enough to switch articles.
		return true;
	}


	@Override
	public boolean onTouch(View v, MotionEvent event) {
		 // Returning the detector's result lets it keep receiving the rest of a gesture on the
		 // layout.
		 return gestureDetector.onTouchEvent(event);
	}
	
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
	    // Every touch reaches the detector before normal dispatch, so swipes over child views such
	    // as the text also switch articles; its result is ignored, so children still get the
	    // event.
	    gestureDetector.onTouchEvent(ev);
	    return super.dispatchTouchEvent(ev);
	}
	// ---------------------------------------------------------------
	
}

/*
 * Shows full-screen pictures in a swipeable ViewPager, starting at the picture named by imgUrl.
 * imgList supplies all the pages. If it is missing or lacks imgUrl, a one-page list holding only
 * imgUrl is used instead, so the start page always exists.
 */
package com.sysazo.bjcourt.act;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.sysazo.bjcourt.util.AsyncImageLoaderManager;
import com.sysazo.bjcourt1.R;

import java.util.ArrayList;

/**
 * 看大图：extras imgUrl（先显示的图）和 imgList（可左右翻看的全部图）
 */
public class ImageActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Uses the inherited title bar. Only the left view gets an image, and tapping it finishes
		// the activity through onLeftAction.
		leftBtn.setImageResource(R.drawable.back_btn_text);
		String imgUrl = getIntent().getStringExtra("imgUrl");
		ArrayList<String> imgList = getIntent().getStringArrayListExtra("imgList");
		if (imgList == null || !imgList.contains(imgUrl)) {
			imgList = new ArrayList<String>();
			imgList.add(imgUrl);
		}
		final ArrayList<String> urls = imgList;
		final ImageLoader loader = new AsyncImageLoaderManager(this).getImageLoader();

		ViewPager pager = new ViewPager(this);
		pager.setBackgroundColor(Color.BLACK);
		pager.setAdapter(new PagerAdapter() {
			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				ImageView iv = new ImageView(ImageActivity.this);
				iv.setScaleType(ImageView.ScaleType.FIT_CENTER);
				// Each page starts an asynchronous load into a new ImageView, and destroyItem
				// removes that view when the pager drops the page.
				loader.displayImage(urls.get(position), iv);
				container.addView(iv);
				return iv;
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				container.removeView((View) object);
			}

			@Override
			public int getCount() {
				return urls.size();
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				return view == object;
			}
		});
		setContentView(pager);
		// indexOf cannot return -1 here because the list was made to contain imgUrl. If imgUrl
		// appears more than once, the first match is shown.
		pager.setCurrentItem(urls.indexOf(imgUrl));
	}
}

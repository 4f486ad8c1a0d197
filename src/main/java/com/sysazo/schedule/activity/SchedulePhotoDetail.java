/*
 * Full-screen swipeable viewer for local image files, passed in the intent extra "fileBeans" and
 * opened at the page given by "position". The ViewPager's adapter builds one page per file on
 * demand and loads the image from its path. A page-change listener keeps an "n/total" counter up
 * to date, and the back button finishes the screen.
 */
package com.sysazo.schedule.activity;

import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.sysazo.bjcourt1.R;
import com.sysazo.schedule.BaseActivity;
import com.sysazo.schedule.bean.ApproveAttachFileBean;
import com.sysazo.schedule.view.ExtendedViewPager;
import com.sysazo.schedule.view.TouchImageView;

import java.util.ArrayList;

public class SchedulePhotoDetail extends BaseActivity {
	ImageButton ib_back;
	ExtendedViewPager pager;
	// 标记当前图片行位置和总数
	TextView tv_curPositionOfTotal;
	/**
	 * Current counter text, 1-based, such as "2/5".
	 */
	private String curPositionStr = "";
	private int totalCount = 0;
	
	ImagePagerAdapter adapter;
	private ArrayList<ApproveAttachFileBean> fileBeans;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_photo_detail);
		// Must be present: initData calls size() on it without a null check.
		fileBeans = (ArrayList<ApproveAttachFileBean>) getIntent()
				.getSerializableExtra("fileBeans");
		initView();
		initData();
	}

	@Override
	protected void initView() {
		ib_back = (ImageButton) findViewById(R.id.ib_back);
		pager = (ExtendedViewPager) findViewById(R.id.pager);
		tv_curPositionOfTotal = (TextView) findViewById(R.id.tv_curPositionOfTotal);
	}

	@Override
	protected void initData() {
		totalCount = fileBeans.size();
		adapter = new ImagePagerAdapter();
		pager.setAdapter(adapter);
		pager.setCurrentItem(getIntent().getIntExtra("position", 0));
		// Adds one because pages are 0-based; opening at position 0 of 5 files shows "1/5".
		curPositionStr = (getIntent().getIntExtra("position", 0) + 1) + "/"
				+ totalCount;
		tv_curPositionOfTotal.setText(curPositionStr);
		pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				curPositionStr = (position + 1) + "/"
						+ totalCount;
				tv_curPositionOfTotal.setText(curPositionStr);
			}

			@Override
			public void onPageScrolled(int position, float positionOffset,
					int positionOffsetPixels) {
			}

			@Override
			public void onPageScrollStateChanged(int position) {
			}
		});
		ib_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	protected void requesHttp() {
	}

	/**
	 * Page count equals the number of files. Pages are inflated when the ViewPager asks for them
	 * and removed again in destroyItem.
	 */
	public class ImagePagerAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return fileBeans.size();
		}

		@Override
		public Object instantiateItem(ViewGroup view, int position) {
			View imageLayout = View.inflate(SchedulePhotoDetail.this,
					R.layout.item_photo_detail_4_viewpager, null);
			// 渲染图片
			TouchImageView iv_term = (TouchImageView) imageLayout
					.findViewById(R.id.iv_term);
			LinearLayout ll_loading = (LinearLayout) imageLayout
					.findViewById(R.id.ll_loading);
			// The loading panel is hidden at once, so no progress indicator shows while the image
			// loads.
			ll_loading.setVisibility(View.GONE);
			
			ImageLoader.getInstance().displayImage(
					"file://" + fileBeans.get(position).getPath(), iv_term);

			((ViewPager) view).addView(imageLayout, 0);

			return imageLayout;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// instantiateItem returns the page view itself as the key object, so a plain equality
			// check matches each page to its view.
			return view.equals(object);
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			((ViewPager) container).removeView((View) object);
		}

		@Override
		public void finishUpdate(View container) {
		}

		@Override
		public void restoreState(Parcelable state, ClassLoader loader) {
		}

		@Override
		public Parcelable saveState() {
			// Returning null means no adapter state is saved across recreation.
			return null;
		}

		@Override
		public void startUpdate(View container) {
		}
	}

}

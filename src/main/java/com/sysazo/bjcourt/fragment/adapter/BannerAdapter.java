/*
 * Builds the carousel pages. Each page shows one JsonMap's picture from "tpmc" and its caption
 * from "title". A tap opens the details screen with the ids of all pictures and the tapped index.
 * newsIds is rebuilt from "nrid" whenever the data is set, in the constructor or either refresh,
 * so it lines up with the pages. Because getItemPosition reports every page as gone, each refresh
 * rebuilds all pages.
 */
package com.sysazo.bjcourt.fragment.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.bitmapcache.ImageFetcher;
import com.sysazo.bjcourt.act.AdvisoryDetailsActivity;
import com.sysazo.bjcourt.data.JsonMap;
import com.sysazo.bjcourt.util.ScreenUtil;
import com.sysazo.bjcourt.util.StringUtils;
import com.sysazo.bjcourt.widget.DotIndicator;
import com.sysazo.bjcourt1.R;

import java.util.ArrayList;
import java.util.List;

public class BannerAdapter extends PagerAdapter {
	
	private Context context;
	private List<JsonMap> datas;
	private int marginBottom = 0;
	private ScreenUtil screenUtil;
	private ArrayList<String> newsIds = new ArrayList<String>();
	/**
	 * Visibility applied to each page's caption; 0 is View.VISIBLE. A change reaches only pages
	 * built after setVisable.
	 */
	private int visiable = 0;

	public BannerAdapter(Context context, List<JsonMap> datas) {
		this.datas = datas;
		this.context = context;
		initialNewsIds();
		screenUtil = new ScreenUtil(context);
	}
	
	/**
	 * 生成新闻UDID列表
	 */
	private void initialNewsIds() {
		newsIds.clear();
		// Null or empty data leaves the id list cleared.
		if (datas == null || datas.size() < 1) return ;
		for (int i = 0; i < datas.size(); i++) {
			newsIds.add(datas.get(i).getLong("nrid") + "");
		}
	}

	public JsonMap getData(int position) {
		return datas.get(position);
	}

	@Override
	public Object instantiateItem(ViewGroup container, final int position) {
		FrameLayout view = (FrameLayout) LayoutInflater.from(context).inflate(R.layout.banner_item, null);
		ImageView iv = (ImageView) view.findViewById(R.id.imgView);
		TextView markTview = (TextView) view.findViewById(R.id.markTview);
		markTview.setVisibility(visiable);
		iv.setTag(datas.get(position));
		iv.setId(position);
		iv.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, AdvisoryDetailsActivity.class);
				intent.putStringArrayListExtra("udid_array", newsIds);
				// position is captured per page, so each page opens its own index in the id list.
				intent.putExtra("position", position);
				context.startActivity(intent);
			}
		});
		ImageFetcher fetcher = ImageFetcher.getImageFetcher(context);
		fetcher.setLoadingImage(R.drawable.home_loading);

		String picPath = datas.get(position).getString("tpmc");
		markTview.setText(datas.get(position).getString("title"));
		// A blank path skips the fetch for that page.
		if (!StringUtils.isBlank(picPath)) {
			fetcher.loadImage(datas.get(position).getString("tpmc"), iv);
		}

		((ViewPager) container).addView(view);
		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int pos, Object object) {
		((ViewPager) container).removeView((FrameLayout) object);
	}

	@Override
	public int getCount() {
		return datas != null ? datas.size() : 0;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// The key object returned by instantiateItem is the page view itself.
		return view == object;
	}

	@Override
	public int getItemPosition(Object object) {
		// Forces the pager to discard and rebuild every page on notifyDataSetChanged, so refreshed
		// data also reaches pages already created.
		return POSITION_NONE;
	}
	public void refresh(List<JsonMap> datas) {
		this.datas = datas;
		initialNewsIds();
		notifyDataSetChanged();
	}

	public void refresh(List<JsonMap> datas, DotIndicator dotIndicator) {
		this.datas = datas;
		initialNewsIds();
		// Stores the dot row's measured height, which is 0 if the indicator has not been measured
		// yet.
		marginBottom = dotIndicator.getMeasuredHeight();
		notifyDataSetChanged();
	}
	public void setVisable(int visable) {
		this.visiable = visable;
	}
}

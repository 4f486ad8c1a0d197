/*
 * Shows news categories as tabs over a ViewPager, with one AdvisoryFragment per title and the
 * title list chosen by the court ID held in UserInfoUtils. The TabPageIndicator is linked to the
 * pager and registered as the page-change source, so onPageSelected receives every tab change. For
 * a normal tab it records the index in oldIndex and asks that fragment to load its data. The last
 * tab is never shown as a page: selecting it opens OtherActivity and, one second later, moves the
 * tab bar back to oldIndex, which onResume also restores.
 */
package com.sysazo.bjcourt.act;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.RelativeLayout;

import com.sysazo.bjcourt.act.adapter.AdvisoryPageAdapter;
import com.sysazo.bjcourt.fragment.AdvisoryFragment;
import com.sysazo.bjcourt.fragment.BaseFragment;
import com.sysazo.bjcourt.http.HttpCallback;
import com.sysazo.bjcourt.util.ScreenUtil;
import com.sysazo.bjcourt.util.StringUtils;
import com.sysazo.bjcourt.util.UserInfoUtils;
import com.sysazo.bjcourt.widget.indicator.TabPageIndicator;
import com.sysazo.bjcourt1.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 滑动分页的资讯界面，每个标签对应一个新闻列表页面
 */
public class AdvisoryActivity extends BaseActivity implements ViewPager.OnPageChangeListener, HttpCallback {

	private List<BaseFragment> fragments = new ArrayList<BaseFragment>();
	
	private TabPageIndicator tabBar;
	private String[] titles;
	
	private ViewPager viewpager;
	private AdvisoryPageAdapter adapter;
	
	private int oldIndex = 0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_advisory);
		leftBtn.setImageResource(R.drawable.app_bak_back_arrow);
		middleView.setImageDrawable(getResources().getDrawable(R.drawable.logozx));
		ScreenUtil screenUtil = new ScreenUtil(AdvisoryActivity.this);
		leftBtn.setImageResource(R.drawable.app_bak_back_arrow);
		RelativeLayout.LayoutParams param7= new RelativeLayout.LayoutParams(screenUtil.dpTopx(55), screenUtil.dpTopx(30));
		param7.leftMargin = screenUtil.dpTopx(-5);
		param7.topMargin = screenUtil.dpTopx(10);
		param7.bottomMargin = screenUtil.dpTopx(10);
		leftBtn.setLayoutParams(param7);
		
		viewpager = (ViewPager) findViewById(R.id.viewpager);
		// ViewPager treats values below 1 as 1, so one neighbouring page on each side is still
		// kept alive.
		viewpager.setOffscreenPageLimit(0);
		
		tabBar = (TabPageIndicator) findViewById(R.id.tab_bar);
		tabBar.setOnPageChangeListener(this);
		
		// The fragment list must be filled before the adapter is built, because the adapter is
		// given this list.
		initFragments();
		
		adapter = new AdvisoryPageAdapter(getSupportFragmentManager(), fragments);
		viewpager.setAdapter(adapter);
		//设置tab与ViewPager关联
		tabBar.setViewPager(viewpager);
		//重要，必须设置
		tabBar.setCurrentItem(0);
		viewpager.setCurrentItem(0);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Returns to the tab that was active before the last tab sent the user to OtherActivity.
		tabBar.setCurrentItem(oldIndex);
	}

	/**
	 * 初始化Fragment
	 */
	private void initFragments() {
		// Court "1" gets eight titles without the 本院新闻 tab, and any other court gets nine; the ID
		// is trimmed first, so surrounding spaces do not change the choice.
		if(UserInfoUtils.getCourtID().trim().equals("1")){
			titles = new String[] { "高院新闻" , "高院通知" , "高院信息", "重要工作" , "全市新闻" , "本院通知" ,  "会议培训" ,  "其他" };
		}else{
			titles = new String[] { "高院新闻" , "高院通知" , "高院信息", "重要工作" , "全市新闻" , "本院新闻" , "本院通知" ,  "会议培训" ,  "其他" };
		}
		
		for (int i = 0 ; i < titles.length; i++) {
			BaseFragment fragment = new AdvisoryFragment();
			// Each fragment's index equals its title's position, and so its page position in the
			// pager.
			fragment.setIndex(i);
			Bundle bundle = new Bundle();
			bundle.putString("title", titles[i]);
			fragment.setArguments(bundle);
			fragments.add(fragment);
		}
	}

	@Override
	public void onLeftAction(View view) {
		finish();
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageSelected(int index) {
		// With nine titles, index 8 (其他) takes this branch; oldIndex is left untouched, so the
		// delayed reset returns to the previously viewed tab.
		if (index == (adapter.getCount() - 1)) {
			openActivity(OtherActivity.class, null);
			Handler handler = new Handler();
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					tabBar.setCurrentItem(oldIndex);
				}
			}, 1000);
		} else {
			// Only real tabs update oldIndex, and initData runs on every selection of the tab, not
			// just the first.
			oldIndex = index;
			if(adapter != null) {
				adapter.getItem(index).initData();
			}
		}
	}
	
	@Override
	public void onFinish(String result, String taskId) {
		System.out.println(result + "=====AdvisoryActivity=======" + taskId);
		super.onFinish(result, taskId);
		// A blank reply only produces a toast; the base handler has already been called.
		if(StringUtils.isBlank(result)) {
			showToast("返回数据为空！");
		}
	}

}

/*
 * Feeds a fixed list of BaseFragment pages to a ViewPager. FragmentPagerAdapter keeps pages it has
 * created in the FragmentManager rather than destroying them.
 */
package com.sysazo.bjcourt.act.adapter;

import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.sysazo.bjcourt.fragment.BaseFragment;

import java.util.List;

/**
 * 资讯标签页：页面保留在内存中，标题取自页面参数 "title"
 */
public class AdvisoryPageAdapter extends FragmentPagerAdapter {

	private List<BaseFragment> fragments;

	public AdvisoryPageAdapter(FragmentManager fm, List<BaseFragment> fragments) {
		super(fm);
		this.fragments = fragments;
	}

	@Override
	public BaseFragment getItem(int position) {
		return fragments.get(position);
	}

	@Override
	public int getCount() {
		return fragments.size();
	}

	@Override
	public CharSequence getPageTitle(int position) {
		// Each page needs arguments holding a title key. For a page without arguments,
		// getArguments returns null and this line throws NullPointerException.
		return fragments.get(position).getArguments().getString("title");
	}
}

/*
 * Pages and the page count come straight from the fragment list. refreshFragments swaps the list
 * and notifies the pager, but FragmentPagerAdapter reuses pages it has already created at a
 * position instead of calling getItem again.
 */
package com.sysazo.schedule.adapter;

import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.sysazo.schedule.fragment.BaseFragment;

import java.util.List;

/**
 * 新建日程的类型标签页，标题取自各页参数 "title"
 */
public class ScheduleTypeFragmentAdapter extends FragmentPagerAdapter {

	private List<BaseFragment> fragments;

	public ScheduleTypeFragmentAdapter(FragmentManager fm, List<BaseFragment> fragments) {
		super(fm);
		this.fragments = fragments;
	}

	public void refreshFragments(List<BaseFragment> fragments) {
		this.fragments = fragments;
		notifyDataSetChanged();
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
		// Throws if a fragment carries no arguments Bundle.
		return fragments.get(position).getArguments().getString("title");
	}
}

package com.sysazo.bjcourt.util;

import android.support.v4.view.ViewPager;

/**
 * 轮播图自动翻页：start 后每隔几秒翻到下一页，最后一页之后回到第一页，cancel 停止
 */
public class PagerTask implements Runnable {

	private static final long INTERVAL = 4000;

	private final ViewPager pager;
	private final int count;
	private boolean alive = false;

	public PagerTask(ViewPager pager, int count) {
		this.pager = pager;
		this.count = count;
	}

	public void start() {
		if (count > 1) {
			alive = true;
			pager.postDelayed(this, INTERVAL);
		}
	}

	public void cancel() {
		alive = false;
		pager.removeCallbacks(this);
	}

	public boolean isAlive() {
		return alive;
	}

	@Override
	public void run() {
		if (alive) {
			pager.setCurrentItem((pager.getCurrentItem() + 1) % count);
			pager.postDelayed(this, INTERVAL);
		}
	}
}

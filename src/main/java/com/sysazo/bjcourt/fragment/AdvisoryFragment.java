/*
 * Shows a news list for one tab, chosen by getIndex(), and on tab 0 also a picture carousel above
 * it. All requests go through the host BaseActivity, and onFinish tells the replies apart by task
 * id. loadData sends the list request. The list reply appends rows to AdvisoryAdapter and records
 * their ids, and only then is the picture request sent. The picture reply is cut to five entries
 * and handed to BannerAdapter and DotIndicator, and a PagerTask is restarted to turn the pages.
 * Row taps and pull-up paging reuse the same adapter and id list.
 */
package com.sysazo.bjcourt.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.sysazo.bjcourt.act.AdvisoryDetailsActivity;
import com.sysazo.bjcourt.act.BaseActivity;
import com.sysazo.bjcourt.data.JsonMap;
import com.sysazo.bjcourt.fragment.adapter.AdvisoryAdapter;
import com.sysazo.bjcourt.fragment.adapter.BannerAdapter;
import com.sysazo.bjcourt.util.PagerTask;
import com.sysazo.bjcourt.util.UserInfoUtils;
import com.sysazo.bjcourt.widget.DotIndicator;
import com.sysazo.bjcourt1.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class AdvisoryFragment extends BaseFragment implements AdapterView.OnItemClickListener, PullToRefreshBase.OnRefreshListener2<ListView> {

	private ViewPager bannerpager;
	private PullToRefreshListView listView;
	private AdvisoryAdapter adapter = null;
	private View bannerView;
	private final static String TASK_PIC = "PIC_TASK";
	private final static String TASK_LIST = "LIST_TASK";
	private BannerAdapter bannerAdapter;
	private List<JsonMap> bannerList;
	private DotIndicator dotIndicator;
	private PagerTask pagerTask;
	private List<JsonMap> advisoryList = null;
	/**
	 * Host activity, cast in onAttach; every request's parameters and its dispatch go through it.
	 */
	private BaseActivity bac = null;
	/**
	 * Ids of every row loaded so far, appended in the same order as the adapter's rows, so an
	 * index here matches a row index.
	 */
	private ArrayList<String> newsIds = new ArrayList<String>();
	/**
	 * Number of list header views, subtracted from a clicked position to get the row index.
	 */
	private int headCount = 0;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		bac = (BaseActivity) getActivity();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.pull_listview, container, false);
		// Inflated without a parent because it is only added as a list header, and only on tab 0.
		bannerView = inflater.inflate(R.layout.banner_view, null);
		bannerpager = (ViewPager) bannerView.findViewById(R.id.bannerPager);
		bannerpager.setOnPageChangeListener(new OnBannerListener());
		dotIndicator = (DotIndicator) bannerView.findViewById(R.id.dot_indicator);
		listView = (PullToRefreshListView) view.findViewById(R.id.pull_refresh_list);
		// Only tab 0 carries the carousel header and calls initData here.
		if (getIndex() == 0) {
			listView.getRefreshableView().addHeaderView(bannerView);
		}
		listView.setOnItemClickListener(this);
		// Only pulling from the bottom is enabled, which drives onPullUpToRefresh to fetch the
		// next page.
		listView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		listView.setOnRefreshListener(this);
		if (getIndex() == 0) {
			initData();
		}
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The adapters are fields and outlive a rebuilt view, so they are reattached to the new
		// views; the carousel also gets its dots and page turner back.
		if (adapter != null) {
			listView.setAdapter(adapter);
		}
		if (bannerAdapter != null) {
			bannerpager.setAdapter(bannerAdapter);
			bannerAdapter.refresh(bannerList);
			dotIndicator.show(bannerAdapter.getCount());
			refreshPic();
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Stops the page turner so it no longer drives the pager once the fragment is gone.
		if (pagerTask != null) {
			pagerTask.cancel();
			pagerTask = null;
		}
	}

	@Override
	public void loadData(Object loadId) {
		// Starts with an empty carousel so bannerAdapter exists before the picture reply reaches
		// onFinish.
		bannerList = new ArrayList<JsonMap>();
		bannerAdapter = new BannerAdapter(getBaseActivity(), bannerList);
		bannerpager.setAdapter(bannerAdapter);
		getNewsListByCategoryId(null);
	}

	private void getPicFromServer() {
		bac.setDebug(false);
		bac.put("method", "homePicList");
		bac.put("pageSize", "10");
		bac.request("http://news.example:8070/app/interface.action", TASK_PIC);
	}

	/****
	 * 根据类别和时间获取新闻列表 time为空是普通请求，不空为上拉请求
	 */
	private void getNewsListByCategoryId(String time) {
		// A null time is a first load and shows the progress dialog; paging requests do not. With
		// null, pubTime is sent as the text "null" through string concatenation.
		bac.setShowDialog(time == null?true:false);
		bac.setDebug(false);
		bac.put("method", "list");
		bac.put("pageSize", "10");
		bac.put("pubTime", time+"");
		bac.put("fy", UserInfoUtils.getCourtID());

		// The tab index picks the category name. For court "1", index 5 sends wn1 and index 6
		// sends gy04. Other courts send their own ids from UserInfoUtils at indexes 5 and 6 and
		// move gy04 to index 7. An index outside the cases sends no name.
		if (UserInfoUtils.getCourtID().trim().equals("1")) {
			switch (getIndex()) {
			case 0:
				bac.put("name", "n3");
				break;
			case 1:
				bac.put("name", "n1");
				break;
			case 2:
				bac.put("name", "gyn2");
				break;
			case 3:
				bac.put("name", "gyr2");
				break;
			case 4:
				bac.put("name", "n5");
				break;
			case 5:
				bac.put("name", "wn1");
				break;
			case 6:
				bac.put("name", "gy04");
				break;
			}
			bac.request("http://news.example:8070/app/interface.action", TASK_LIST);
		} else {
			switch (getIndex()) {
			case 0:
				bac.put("name", "n3");
				break;
			case 1:
				bac.put("name", "n1");
				break;
			case 2:
				bac.put("name", "gyn2");
				break;
			case 3:
				bac.put("name", "gyr2");
				break;
			case 4:
				bac.put("name", "n5");
				break;
			case 5:
				if (!UserInfoUtils.getCourtID().trim().equals("1")) {
					bac.put("name", UserInfoUtils.getOwnCourtNewsId());
				}
				break;
			case 6:
				if (UserInfoUtils.getCourtID().trim().equals("1")) {
					bac.put("name", "wn1");
				} else {
					bac.put("name", UserInfoUtils.getOwnCourtNotifyId());
				}
				break;
			case 7:
				bac.put("name", "gy04");
				break;
			}

			bac.request("http://news.example:8070/app/interface.action", TASK_LIST);
		}
	}

	@Override
	public void onFinish(JsonMap datas, String response, String taskID) {
		super.onFinish(datas, response, taskID);
		// The list reply always ends the refresh animation, even when no data came back.
		if (TASK_LIST.equals(taskID)) {
			listView.onRefreshComplete();
			// Reset so obtainNewsIds sees null when the reply carried nothing.
			advisoryList = null;
			if (datas != null) {
				advisoryList = datas.getListMap("list"); // 新闻列表
				if (adapter == null) {
					adapter = new AdvisoryAdapter();
					listView.setAdapter(adapter);
				}
				// Rows are appended, not replaced, which is how paging adds the next page under
				// the current one.
				adapter.addDatas(advisoryList);
				headCount = listView.getRefreshableView().getHeaderViewsCount();
			}
			// Runs even on an empty reply, where it only shows the no-data toast; the picture
			// request follows in every case.
			obtainNewsIds();
			getPicFromServer();
		} else if (TASK_PIC.equals(taskID)) {
			if (response != null) {
				bannerList = JsonMap.parseJsonArray(response);// 获取前5张轮播图
				// Keeps only the first five pictures; a reply of 8 loses its last three, leaving
				// indexes 0 to 4.
				while (bannerList.size() > 5) {
					bannerList.remove(bannerList.size() - 1);
				}
				if (bannerList != null && bannerList.size() > 0) {
					bannerAdapter.refresh(bannerList, dotIndicator);
					dotIndicator.show(bannerAdapter.getCount());
					refreshPic();
				}
			}
		}
	}

	private void refreshPic() {
		// Both branches build a fresh PagerTask sized to the current picture count; a live one is
		// cancelled first so two never turn the pager together.
		if (pagerTask != null && pagerTask.isAlive()) {
			pagerTask.cancel();
			pagerTask = new PagerTask(bannerpager, bannerList.size());
			pagerTask.start();
		} else {
			pagerTask = new PagerTask(bannerpager, bannerList.size());
			pagerTask.start();
		}
	}

	private void obtainNewsIds() {
		// A null or empty list adds no ids, which keeps newsIds aligned with the adapter, since
		// the adapter also ignores empty data.
		if (advisoryList == null || advisoryList.size() < 1) {
			((BaseActivity) getActivity()).showToast("暂无数据");
			return;
		}
		for (int i = 0; i < advisoryList.size(); i++) {
			newsIds.add(advisoryList.get(i).getLong("id") + "");
		}
	}

	/* ListView条目的点击监听器 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		newsIds.size();
		Intent intent = new Intent(getActivity(), AdvisoryDetailsActivity.class);
		intent.putStringArrayListExtra("udid_array", newsIds);
		// The position counts the header views, so with two headers a tap on position 2 opens row
		// 0. The details screen receives every loaded id along with that index.
		intent.putExtra("position", position - headCount);
		getActivity().startActivity(intent);
	}

	/* 下拉 */
	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		getNewsListByCategoryId(null);
	}

	/* 上拉 */
	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		// With nothing loaded there is no last row to page from, so the pull indicator is just
		// closed.
		if (adapter == null || adapter.getCount() < 1) {
			listView.onRefreshComplete();
			return;
		}
		// The last row's publish time is converted to epoch milliseconds and sent as pubTime for
		// the next page; if it fails to parse, no request is sent.
		String time = adapter.getItem(adapter.getCount()-1).getString("pubTime");
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		try {
			Date mDate = simpleDateFormat.parse(time);
			long times = mDate.getTime();
			getNewsListByCategoryId(times+"");
		} catch (ParseException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 讯检轮播View的监听类，用于讯检轮播View更改位置点的显示状态
	 */
	private class OnBannerListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int state) {
		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		}

		@Override
		public void onPageSelected(int position) {
			// Keeps the dot indicator on the page now shown.
			dotIndicator.changDot(position);
		}
	}

}

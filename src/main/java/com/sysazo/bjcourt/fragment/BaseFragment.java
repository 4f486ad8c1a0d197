/*
 * Base page that loads its data once through the hosting BaseActivity and receives the replies to
 * its own requests.
 */
package com.sysazo.bjcourt.fragment;

import android.support.v4.app.Fragment;

import com.sysazo.bjcourt.act.BaseActivity;
import com.sysazo.bjcourt.data.JsonMap;

/**
 * 资讯标签页的基类：请求经所在的 BaseActivity 发出，回复交回发出请求的页面
 */
public class BaseFragment extends Fragment {

	private int index;
	private boolean loaded = false;

	public void setIndex(int index) {
		this.index = index;
	}

	public int getIndex() {
		return index;
	}

	/** 页面选中时调用；列表只追加，所以只在第一次（已附到界面时）加载 */
	public void initData() {
		// Skips when already loaded or not attached. loaded is set before loadData, so a call that
		// arrives again during or after loading does nothing.
		if (loaded || getBaseActivity() == null) {
			return;
		}
		loaded = true;
		// Marking itself as caller makes requests sent inside loadData return to this page.
		// finally restores the previous caller even if loadData throws.
		BaseFragment was = getBaseActivity().setCaller(this);
		try {
			loadData(null);
		} finally {
			getBaseActivity().setCaller(was);
		}
	}

	public void loadData(Object loadId) {
	}

	public BaseActivity getBaseActivity() {
		return (BaseActivity) getActivity();
	}

	/** 本页发出的请求的回复：data 为解析后的对象（数组或出错时为 null），response 为原文 */
	public void onFinish(JsonMap data, String response, String tag) {
	}
}

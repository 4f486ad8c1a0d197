/*
 * Base for the schedule pages. It gives subclasses a root view, a context, optional start and end
 * dates, a preferences cache and a Gson instance, and declares the three setup hooks they
 * implement. The upload listener stays null until a host sets it.
 */
package com.sysazo.schedule.fragment;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.view.View;

import com.google.gson.Gson;
import com.sysazo.schedule.bean.ApproveAttachFileBean;
import com.sysazo.schedule.cache.SharePreferencesCache;

import java.util.ArrayList;
import java.util.List;

/**
 * 日程各页的 Fragment 基类，与 BaseFragmentActivity 对应。子类在 onCreateView 里填 rootView
 * （需要时填 mContext），再依次调用 initView、initData、requesHttp。
 */
public abstract class BaseFragment extends Fragment implements View.OnClickListener {

	protected View rootView;
	protected Context mContext;
	/**
	 * Both dates stay null until a subclass assigns them.
	 */
	protected String startDate = null;
	protected String endDate = null;
	protected final SharePreferencesCache cache = new SharePreferencesCache();
	protected final Gson gson = new Gson();
	/** 保存日程后由宿主 Activity 上传附件 */
	protected FileUpLoadListener fileUpLoadListener;

	/**
	 * Receives the saved schedule id, the files to upload and the ids of deleted images.
	 */
	public interface FileUpLoadListener {
		void upLoadFile(String scheduleId, List<ApproveAttachFileBean> files, ArrayList<Integer> imageDelIds);
	}

	// 初始化界面
	protected abstract void initView();

	// 初始化数据
	protected abstract void initData();

	// 请求网络数据
	protected abstract void requesHttp();

	public void setFileUpLoadListener(FileUpLoadListener fileUpLoadListener) {
		this.fileUpLoadListener = fileUpLoadListener;
	}
}

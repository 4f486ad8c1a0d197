/*
 * Base screen that builds a title bar with left, centre and right views above the inflated page.
 * It sends HTTP requests whose parameters are gathered through put. Every reply reaches
 * onFinish(JsonMap, String) on the activity. When a BaseFragment sent the request, the same reply
 * is also handed to that fragment. The caller field marks which fragment is running code, so its
 * requests are credited to it, and replyTo carries the sending fragment from the callback into
 * onFinish.
 */
package com.sysazo.bjcourt.act;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.text.Html;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.sysazo.bjcourt.data.JsonMap;
import com.sysazo.bjcourt.fragment.BaseFragment;
import com.sysazo.bjcourt.http.HttpCallback;
import com.sysazo.bjcourt.http.HttpRequest;
import com.sysazo.bjcourt1.R;
import com.sysazo.schedule.util.DialogUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 带标题栏（左、中、右）的界面基类，封装网络请求、提示和加载框
 */
public class BaseActivity extends FragmentActivity implements HttpCallback {

	protected ImageView leftBtn;
	protected ImageView rightBtn;
	protected ImageView middleView;
	private RelativeLayout titleBar;
	private LinearLayout rootView;

	/**
	 * Gathered by put for the next request only. request hands this map to HttpRequest and swaps
	 * in a fresh one, so parameters do not carry into a later call.
	 */
	private Map<String, String> params = new HashMap<String, String>();
	private boolean debug = false;
	private boolean showDialog = true;
	private DialogUtil loadingDialog;
	/** 正在运行其代码的页面（initData 或回复处理中） */
	private BaseFragment caller;
	/** 正在处理的回复所属的页面 */
	private BaseFragment replyTo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		titleBar = new RelativeLayout(this);
		titleBar.setBackgroundResource(R.color.title_bar_bg);
		// 48 dp, so the bar and its square buttons scale with screen density.
		int size = dip2px(48);

		leftBtn = new ImageView(this);
		leftBtn.setId(R.id.left_btn);
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(size, size);
		lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		titleBar.addView(leftBtn, lp);
		leftBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onLeftAction(v);
			}
		});

		middleView = new ImageView(this);
		lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, size);
		lp.addRule(RelativeLayout.CENTER_IN_PARENT);
		titleBar.addView(middleView, lp);

		rightBtn = new ImageView(this);
		rightBtn.setId(R.id.right_btn);
		lp = new RelativeLayout.LayoutParams(size, size);
		lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		titleBar.addView(rightBtn, lp);
		rightBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onRightAction(v);
			}
		});

		rootView = new LinearLayout(this);
		rootView.setOrientation(LinearLayout.VERTICAL);
		// The title bar is the first child; setContentView later adds the page below it.
		rootView.addView(titleBar, ViewGroup.LayoutParams.MATCH_PARENT, size);
	}

	@Override
	public void setContentView(int layoutResID) {
		// Inflates with rootView as the parent for resolving layout attributes, but leaves the
		// adding to the View overload.
		setContentView(getLayoutInflater().inflate(layoutResID, rootView, false));
	}

	@Override
	public void setContentView(View view) {
		// Needs super.onCreate to have run first, since that builds rootView. Zero height with
		// weight 1 makes the page fill the space left under the 48 dp bar.
		rootView.addView(view, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
		super.setContentView(rootView);
	}

	public RelativeLayout getTitleBar() {
		return titleBar;
	}

	public void onLeftAction(View view) {
		finish();
	}

	public void onRightAction(View view) {
	}

	public void put(String key, String value) {
		params.put(key, value);
	}

	public void request(String url) {
		request(url, url);
	}

	/** 发送 put 的参数后清空它们 */
	public void request(String url, String tag) {
		// The tag lets one handler tell replies apart; request(url) uses the URL itself as the
		// tag.
		HttpRequest http = new HttpRequest(tag, url, params);
		params = new HashMap<String, String>();
		http.setDebug(debug);
		final BaseFragment from = requester();
		// Requests from a fragment get a wrapper that records that fragment just before
		// delegating, so onFinish knows where to pass the reply. Other requests call this activity
		// directly.
		http.setHttpCallback(from == null ? this : new HttpCallback() {
			@Override
			public void onStart(String tag) {
				BaseActivity.this.onStart(tag);
			}

			@Override
			public void onFinish(String response, String tag) {
				// Relies on onFinish reading and clearing replyTo before another reply is
				// delivered, so each reply carries its own fragment.
				replyTo = from;
				BaseActivity.this.onFinish(response, tag);
			}
		});
		http.start();
	}

	/** 各标签页用同样的 tag，回复按发出请求的页面交回：initData 或回复处理中的页面，否则用户看到的页面 */
	private BaseFragment requester() {
		// An explicit caller wins, so requests sent during initData or a reply handler go to that
		// fragment even when it is not the page on screen.
		if (caller != null) {
			return caller;
		}
		for (Fragment fragment : getSupportFragmentManager().getFragments()) {
			// Otherwise the first fragment that is both visible and marked user-visible is
			// credited. If there is none, the reply goes to the activity alone.
			if (fragment instanceof BaseFragment && fragment.isVisible() && fragment.getUserVisibleHint()) {
				return (BaseFragment) fragment;
			}
		}
		return null;
	}

	/** 之后发出的请求记在 fragment 名下，返回原先的 */
	public BaseFragment setCaller(BaseFragment fragment) {
		// Callers keep the returned value and restore it in finally, so nested calls unwind to the
		// right fragment.
		BaseFragment was = caller;
		caller = fragment;
		return was;
	}

	public void setDebug(boolean debug) {
		this.debug = debug;
	}

	public void setShowDialog(boolean showDialog) {
		this.showDialog = showDialog;
	}

	@Override
	public void onStart(String tag) {
		if (showDialog) {
			showLoadingDialog("加载中....");
		}
	}

	@Override
	public void onFinish(String result, String taskId) {
		// The dialog is closed before parsing and before any handler runs, so a handler that
		// throws does not leave it on screen.
		cancelLoadingDialog();
		JsonMap data = JsonMap.parseJson(result);
		onFinish(data, taskId);
		// replyTo is cleared before the fragment runs, so a request the fragment sends from
		// onFinish is credited through caller instead.
		BaseFragment fragment = replyTo;
		replyTo = null;
		if (fragment != null) {
			// While the fragment handles the reply it is the caller, so any follow-up request it
			// sends is routed back to it.
			BaseFragment was = setCaller(fragment);
			try {
				fragment.onFinish(data, result, taskId);
			} finally {
				setCaller(was);
			}
		}
	}

	public void onFinish(JsonMap data, String taskId) {
	}

	public void showToast(String msg) {
		Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
	}

	public void showToast(int resId) {
		showToast(getString(resId));
	}

	public void showLoadingDialog(String msg) {
		// The dialog is created once and reused; later calls only change its message.
		if (loadingDialog == null) {
			loadingDialog = new DialogUtil(this);
		}
		loadingDialog.setMsg(msg);
		loadingDialog.show();
	}

	/** 可在非主线程调用 */
	public void cancelLoadingDialog() {
		if (loadingDialog != null) {
			loadingDialog.cancelLoadingDialog();
		}
	}

	public void openActivity(Class<?> cls, Bundle bundle) {
		Intent intent = new Intent(this, cls);
		if (bundle != null) {
			intent.putExtras(bundle);
		}
		startActivity(intent);
	}

	/** 以 sp 字号显示 HTML */
	public void loadWebData(TextView view, String html, int sp) {
		view.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
		view.setText(Html.fromHtml(html));
	}

	public int dip2px(int dp) {
		// Adding 0.5 rounds to the nearest pixel: 48 dp at density 1.5 gives 72.5, which becomes
		// 72.
		return (int) (dp * getResources().getDisplayMetrics().density + 0.5f);
	}
}

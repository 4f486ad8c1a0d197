/*
 * Acts as a launch gate. On creation it checks the cached court, department and user ids, and
 * either sends the user to the login screen or posts an authorization request. A token in that
 * reply opens IndexNewActivity and starts the AutoGetTodaySchedule service. Alongside, it sends a
 * GET lookup through the shared params map and HttpRequest; the reply arrives in onFinish, which
 * stores notify and news ids. When no app list is cached, it seeds one with five fixed entries
 * whose installed versions are read from the package manager.
 */
package com.sysazo.schedule.activity;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;

import com.google.gson.Gson;
import com.sysazo.bjcourt.UserApplication;
import com.sysazo.bjcourt.act.LoginActivity;
import com.sysazo.bjcourt.data.JsonMap;
import com.sysazo.bjcourt.http.HttpCallback;
import com.sysazo.bjcourt.http.HttpRequest;
import com.sysazo.bjcourt.util.StringUtils;
import com.sysazo.bjcourt.util.UserInfoUtils;
import com.sysazo.bjcourt1.R;
import com.sysazo.schedule.BaseActivity;
import com.sysazo.schedule.BaseRequest;
import com.sysazo.schedule.bean.UpdateBean;
import com.sysazo.schedule.remind.AutoGetTodaySchedule;
import com.sysazo.schedule.request.AuthorizationRequest;
import com.sysazo.schedule.request.VersionRequest;
import com.sysazo.schedule.util.Loger;
import com.sysazo.schedule.util.NotifyManager;
import com.sysazo.schedule.util.SPUtils;
import com.zennotec.android.sso.SSOStateProvider;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends BaseActivity implements HttpCallback {

	/**
	 * Released in onDestroy when set; the null check there covers the case where it was never
	 * assigned.
	 */
	private SSOStateProvider ssoProvider;
	/**
	 * Loading message passed to the authorization request's dialog.
	 */
	private final String MARK = "授权认证中……";
	private HttpRequest http;
	/**
	 * Shared query parameters: put() adds to this map and the request(url) and request(url, tag)
	 * overloads send it, so entries stay in place for later calls.
	 */
	private Map<String, String> params = new HashMap<String, String>();

	/**
	 * Order matters: requesHttp runs first and may call finish(), but finish() does not return
	 * from onCreate, so the lookup and the app-list seeding still run afterwards.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.authorization);
		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();

		requesHttp();
		getLocalCodeByCourtCode();

		// Seeds the app list only when the cache holds null or an empty string, so a stored list
		// is not overwritten here.
		if (cache.getVersionData(this) == null || cache.getVersionData(this).isEmpty()) {
			initVersionData();
		}
		Loger.e("initVersionData",cache.getVersionData(this)+"");
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (ssoProvider != null) {
			ssoProvider.onDestroy();
		}
	}

	@Override
	protected void initView() {
	}

	@Override
	protected void initData() {
	}



	/**
	 * 启动服务
	 */
	private void startAutoGetData() {
		Loger.e("service","准备开启服务");
		Intent schIntent = new Intent();
		schIntent.setClass(MainActivity.this, AutoGetTodaySchedule.class);
		schIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startService(schIntent);
	}

	/**
	 * Opens LoginActivity and finishes this screen so back does not return to the gate.
	 */
	private void toLogin() {
		Intent intent = new Intent();
		intent.setClass(MainActivity.this, LoginActivity.class);
		startActivity(intent);
		finish();
	}

	@Override
	protected void requesHttp() {
		String courtId = cache.getCourtId(MainActivity.this);
		String deptid = cache.getDeptId(MainActivity.this);
		String uid = cache.getUid(MainActivity.this);
		// All three cached ids must be non-null and non-empty; any missing one means the user is
		// sent to login instead of the server.
		if (courtId == null || courtId.isEmpty() || deptid == null || deptid.isEmpty() || uid == null || uid.isEmpty()) {
			// 进入登录界面
			Intent intent = new Intent();
			intent.setClass(MainActivity.this, LoginActivity.class);
			startActivity(intent);
			finish();
		} else {
			AuthorizationRequest authorizationRequest = new AuthorizationRequest(MainActivity.this);
			authorizationRequest.courtId = courtId;
			authorizationRequest.deptid = deptid;
			authorizationRequest.uid = uid;
			authorizationRequest.setLoadMsg(MARK);
			authorizationRequest.getDialog().setVisable(false, true);
			authorizationRequest.setHttpCmdBack(new BaseRequest.HttpCmdBack() {

				@Override
				public void onSuccess(Header[] headers, JSONObject json) {

					try {
						// A reply without a token field is treated like a failure and leads to
						// login.
						if (json != null && json.has("token")) {

							// Resets the cached group selection to fixed defaults before the new
							// token is stored.
							SPUtils.put(MainActivity.this, "groupId", -100);

							SPUtils.put(MainActivity.this, "groupName", "");

							cache.setToken(MainActivity.this, json.getString("token"));

							Intent intent = new Intent();
							intent.putExtra("isStart", true);
							intent.setClass(MainActivity.this, IndexNewActivity.class);
							// NEW_TASK together with CLEAR_TASK empties the task stack, so back
							// from IndexNewActivity does not lead to login or to this screen.
							intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
							startActivity(intent);

							// The background service is started only after the token has been
							// cached.
							startAutoGetData();
							finish();

						} else {
							toLogin();
						}
					} catch (JSONException e1) {
						e1.printStackTrace();
						toLogin();
					}

				}

				@Override
				public void onFailure(Header[] headers, byte[] responseBody, Throwable error) {
					if (responseBody != null) {
						String errorMsg = new String(responseBody);
						if (errorMsg != null) {
							errorMsg.isEmpty();
						}
					}
					// Every failure, whatever the body holds, ends on the login screen.
					toLogin();
				}

			});
			authorizationRequest.startRequestWithoutAnimation();
		}
	}

	/**
	 * Reads this app's versionName as a float, so "1.5" gives 1.5f; the result stays 1 when the
	 * package lookup fails.
	 */
	public float getVersion() {
		PackageManager manager = this.getPackageManager();
		float code = 1;
		try {
			PackageInfo info = manager.getPackageInfo(this.getPackageName(), 0);

			code = Float.parseFloat(info.versionName);

		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return code;
	}

	/**
	 * 检查版本更新
	 */
	private void CheckVersion() {
		// Asks the server for the latest android release of app type "2"; when result is "1" and
		// the server version is higher, it posts a notification that opens the download address.
		Loger.d(MainActivity.class.getSimpleName(), "开始检查版本更新");
		VersionRequest mRequest = new VersionRequest(this);
		mRequest.type = "android";
		mRequest.appType = "2";
		mRequest.setHttpCmdBack(new BaseRequest.HttpCmdBack() {
			@Override
			public void onSuccess(Header[] headers, JSONObject conJsonObject) {
				Loger.d(MainActivity.class.getSimpleName(), conJsonObject.toString());
				String mVersionNum;
				String mVersionUrl;
				try {

					if (conJsonObject.getString("result").equals("1")) {
						mVersionNum = conJsonObject.getJSONObject("version").getString("version");
						mVersionUrl = conJsonObject.getJSONObject("version").getString("url");
						// Compares as floats: a server "2.1" against an installed 2.0 shows the
						// notice, while an equal or lower version shows nothing.
						if (Float.parseFloat(mVersionNum) > MainActivity.this.getVersion()) {
							String title = getString(R.string.app_name);
							String tip = "发现新版本";
							String text = "点击下载并安装最新版本";

							// The intent comes from the getIntent(String) overload below, not from
							// Activity.getIntent(); 16 and 100 are passed to NotifyManager as
							// given.
							NotifyManager.showNotify(MainActivity.this, getIntent(mVersionUrl), 16, R.drawable.ic_launcher, 100, tip, title, text);

						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(Header[] headers, byte[] responseBody, Throwable error) {

				// Failures only log; the response body is logged as JSON when it parses.
				Loger.d(MainActivity.class.getSimpleName(), "下载失败");
				if (responseBody == null) {

					Loger.d(MainActivity.class.getSimpleName(), "responseBody -- null");

				} else {

					String jsonString = new String(responseBody);

					try {

						Loger.d(MainActivity.class.getSimpleName(), new JSONObject(jsonString).toString());

					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}

		});

		mRequest.startRequestWithoutAnimation();
	}

	/**
	 * Overloads Activity.getIntent() with a String argument, so the no-argument call in onCreate
	 * still returns the launch intent. It builds a VIEW intent whose URI is a fixed base with the
	 * server-given path appended.
	 */
	private Intent getIntent(String url) {
		Intent intent = new Intent();
		intent.setAction("android.intent.action.VIEW");
		Uri content_url = Uri.parse("http://m.court.example:8071/schedule" + url);
		intent.setData(content_url);
		return intent;
	}

	public void put(String key, String value) {
		params.put(key, value);
	}

	/**
	 * Each request overload replaces the http field with a new HttpRequest; the url-only and
	 * url-plus-tag forms send the shared params map, the others send the map given.
	 */
	public void request(String url) {
		http = new HttpRequest(url, params);
		startRequest();
	}

	public void request(String url, String tag) {
		http = new HttpRequest(tag, url, params);
		startRequest();
	}

	public void request(String url, Map<String, String> params) {
		http = new HttpRequest(url, params);
		startRequest();
	}

	public void request(String url, Map<String, String> params, String tag) {
		http = new HttpRequest(tag, url, params);
		startRequest();
	}

	/**
	 * Every request here is a plain GET with debug off that reports back to this activity's
	 * onStart and onFinish.
	 */
	private void startRequest() {
		http.setDebug(false);
		http.setPost(false);
		http.setHttpCallback(this);
		http.start();
	}

	/**
	 * Queries the server with method "lan" and the cached user and court ids; the reply is handled
	 * in onFinish.
	 */
	private void getLocalCodeByCourtCode() {
		put("method", "lan");
		put("userId", cache.getUid(this));
		put("code", cache.getCourtId(this));
		this.request("http://m.court.example:8070/app/interface.action");
	}

	@Override
	public void onStart(String responseString) {

	}

	@Override
	public void onFinish(String responseString, String url) {
		// Blank or malformed replies are ignored. Each array element's id is matched by substring
		// with "01" tested first, so "0102" is saved as a notify id, not a news id, and ids with
		// neither are skipped.
		if (!StringUtils.isBlank(responseString) && !StringUtils.isBadJson(responseString)) {
			List<JsonMap> maps = JsonMap.parseJsonArray(responseString);

			for (JsonMap map : maps) {
				// Assumes every element has an id, since contains is called on it directly.
				String id = map.getString("id");
				if (id.contains("01")) {
					UserInfoUtils.saveOwnCourtNotifyId(id);
				} else if (id.contains("02")) {
					UserInfoUtils.saveOwnCourtNewsId(id);
				}
			}
		}

	}

	/**
	 * Builds the fixed list of five apps and stores it as Gson JSON in the cache. Each entry's
	 * versionCode is the installed versionName, or "0" when the package is absent, and isUpdate
	 * starts false.
	 */
	public void initVersionData() {
		UpdateBean bean = new UpdateBean();
		bean.beans = new ArrayList<UpdateBean.UpdateItem>();

		UpdateBean.UpdateItem item = bean.new UpdateItem();
		item.id = "1";
		item.name = "移动办公";
		item.icon = "";
		item.iconId = R.drawable.ic_launcher;
		item.downloadUrl = "http://m.court.example:8070/app/apk/BJ.apk";
		item.packageName = "com.sysazo.bjcourt1";
		item.activityName = "com.sysazo.bjcourt.act.LoginAuthenActivity";
		item.versionCode = getVersionCode(item.packageName) + "";
		item.isUpdate = false;
		item.desc = new ArrayList<String>() {
		};
		item.size = "3.5MB";
		bean.beans.add(item);

		item = bean.new UpdateItem();
		item.id = "10";
		item.name = "工作审批";
		item.icon = "";
		item.iconId = R.drawable.approve;
		item.downloadUrl = "http://m.court.example:8071/schedule/apk/workjob.apk";
		item.packageName = "com.seeyongf.mobile.android";
		item.activityName = "com.seeyongf.m1.activity.Login";
		item.versionCode = getVersionCode(item.packageName) + "";
		item.isUpdate = false;
		item.desc = new ArrayList<String>() {
		};
		item.size = "5.5MB";
		bean.beans.add(item);

		item = bean.new UpdateItem();
		item.id = "9";
		item.name = "移动数图";
		item.icon = "";
		item.iconId = R.drawable.leadership;
		item.downloadUrl = "http://m.court.example:8071/schedule/apk/leadership.apk";
		item.packageName = "com.sysazo.decision";
		item.activityName = "com.sysazo.decision.activity.MainPageTabActivity";
		item.versionCode = getVersionCode(item.packageName) + "";
		item.isUpdate = false;
		item.desc = new ArrayList<String>() {
		};
		item.size = "0.7MB";
		bean.beans.add(item);

		item = bean.new UpdateItem();
		item.id = "11";
		item.name = "人事服务";
		item.icon = "";
		item.iconId = R.drawable.person_service;
		item.downloadUrl = "http://m.court.example:8071/schedule/apk/personService.apk";
		item.packageName = "com.sysazo.personnelmaking.activity";
		item.activityName = "com.sysazo.personnelmaking.activity.MainActivity";
		item.versionCode = getVersionCode(item.packageName) + "";
		item.isUpdate = false;
		item.desc = new ArrayList<String>() {
		};
		item.size = "1.5MB";
		bean.beans.add(item);

		item = bean.new UpdateItem();
		item.id = "13";
		item.name = "信息查询";
		item.icon = "";
		item.iconId = R.drawable.law_case;
		item.downloadUrl = "http://m.law-star.com/bjc/apk/lawstarapp128.apk";
		item.packageName = "com.wangtiansoft.lawsearch";
		item.activityName = "com.wangtiansoft.lawsearch.MainActivity";
		item.versionCode = getVersionCode(item.packageName) + "";
		item.isUpdate = false;
		item.desc = new ArrayList<String>() {
		};
		item.size = "1.5MB";
		bean.beans.add(item);

		cache.setVersionData(this, new Gson().toJson(bean));
	}

	/**
	 * Returns the package's versionName. A missing package throws NameNotFoundException, and a
	 * null info throws on the versionName read; both are caught and give "0".
	 */
	private String getVersionCode(String packageName) {
		PackageInfo packageInfo;
		String versionName;

		try {
			packageInfo = UserApplication.getInstance().getPackageManager().getPackageInfo(packageName, PackageManager.GET_CONFIGURATIONS);
			if (packageInfo != null) {
				Loger.e("getVersionCode", packageInfo.packageName + "  " + packageInfo.versionName);
			}
			versionName = packageInfo.versionName;
		} catch (Exception e) {
			// not installed (or no package info): report version "0"
			Loger.e("getVersionCode", e.getMessage());
			versionName = "0";
		}
		return versionName;
	}
}

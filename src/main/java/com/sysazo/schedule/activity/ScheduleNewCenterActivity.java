/*
 * Shows the personal center screen: it links to the user center, the security screen and an update
 * list, and handles logout. Each onStart fetches the version list into versions and starts
 * CheckVersionThread, which compares that list with the installed packages. When an update is
 * found, the thread signals mHandler, which marks the update entry "NEW" on the main thread and
 * runs any pending onItemClickListener. ask_new runs from onCreate and onRestart; it asks the
 * server which items have been seen and sets the security entry's marker. isStop, set in onStop,
 * lets the worker end its scan early, and ssoState is filled only once the SSO service connects,
 * which logout needs.
 */
package com.sysazo.schedule.activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.braroto.safe.zhiwen.ZhiwenActivity;
import com.google.gson.Gson;
import me.leolin.shortcutbadger.ShortcutBadger;
import com.sysazo.bjcourt.act.LoginAuthenActivity;
import com.sysazo.bjcourt.act.UserCenterActivity;
import com.sysazo.bjcourt.util.UserInfoUtils;
import com.sysazo.bjcourt1.R;
import com.sysazo.schedule.BaseActivity;
import com.sysazo.schedule.BaseRequest;
import com.sysazo.schedule.bean.UpdateVersionBean;
import com.sysazo.schedule.cache.SharePreferencesCache;
import com.sysazo.schedule.request.AskNewBean;
import com.sysazo.schedule.request.GetAllVersionsRequest;
import com.sysazo.schedule.request.ResModel;
import com.sysazo.schedule.util.ToastUtils;
import com.zennotec.android.sso.SSOServiceConnectionCallback;
import com.zennotec.android.sso.SSOState;
import com.zennotec.android.sso.SSOStateProvider;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONObject;

public class ScheduleNewCenterActivity extends BaseActivity {
	protected static final String TAG = ScheduleNewCenterActivity.class
			.getSimpleName();
	/**
	 * Version list from the last successful GetAllVersionsRequest. It is null until a response
	 * arrives, and onClick uses that to decide whether to fetch first. CheckVersionThread may
	 * remove an entry from this same list object.
	 */
	private ArrayList<UpdateVersionBean.AppInfo> versions;
	private SharePreferencesCache cache = new SharePreferencesCache();
	/**
	 * Set by the SSO connection callback. It stays null until the service connects, and the logout
	 * button does nothing while it is null.
	 */
	private SSOState ssoState;
	private SSOStateProvider ssoProvider;
	private TextView updateStatuView;
	private TextView center_safety_tview;
	/**
	 * Written on the main thread in onStart and onStop, and read by CheckVersionThread before each
	 * app, so a scan stops once the screen is no longer visible.
	 */
	public boolean isStop;

	interface OnItemClickListener {
		void onItemClick();
	}

	/**
	 * Pending action that opens the update list, set by onClick when no versions are loaded yet.
	 * mHandler runs it once and then clears it.
	 */
	private OnItemClickListener onItemClickListener;
	/**
	 * Created while the activity is built, so handleMessage runs on the main thread even though
	 * CheckVersionThread sends the message. That is what lets it touch updateStatuView.
	 */
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			updateStatuView.setText("NEW");
			if (onItemClickListener != null) {
				// The field is cleared before the call, so a second update message cannot open the
				// update screen twice.
				OnItemClickListener listener = onItemClickListener;
				onItemClickListener = null;
				listener.onItemClick();
			}
		}

	};

	public static final String SERVICE_CLASSNAME = "com.sysazo.schedule.service.MQTTService";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_new_center);
		initHeader("", "个人中心", "");
		initView();
		requesHttp();
		// Only the unread marker is requested here; the version check starts from onStart, which
		// runs after onCreate.
		ask_new();
		
	}

	@Override
	protected void initView() {
		findViewById(R.id.save_tview).setVisibility(View.GONE);
		findViewById(R.id.center_layout).setOnClickListener(this);
		findViewById(R.id.update_layout).setOnClickListener(this);
		findViewById(R.id.center_safety_layout).setOnClickListener(this);
		View ewm = findViewById(R.id.ewm);
		
		String id = UserInfoUtils.getUserID();
		String courtid = UserInfoUtils.getCourtID();
		
		// 只有指定的管理员账号可以看到二维码
		if (("9000013".equals(id) && "1".equals(courtid))
				|| ("9000644".equals(id) && "1".equals(courtid))
				|| ("8389000".equals(id) && "1".equals(courtid))) {
			ewm.setVisibility(View.VISIBLE);
			ewm.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					ErweimaActivity.actionStart(ScheduleNewCenterActivity.this);

				}
			});
		} else {
			ewm.setVisibility(View.GONE);
		}
		
		updateStatuView = (TextView) findViewById(R.id.update_statu_tview);

		center_safety_tview = (TextView) findViewById(R.id.center_safety_tview);

		// The callback only records a connected SSOState. A null state is ignored, so ssoState
		// keeps its earlier value.
		ssoProvider = new SSOStateProvider(getApplicationContext(),
				new SSOServiceConnectionCallback() {
					@Override
					public void onSSOServiceDisconnected(SSOState ssoState) {
					}

					@Override
					public void onSSOServiceConnected(SSOState ssoState) {
						if (ssoState == null) {
							return;
						}
						ScheduleNewCenterActivity.this.ssoState = ssoState;
					}
				});

		findViewById(R.id.logout_button).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (ssoState != null) {
							try {
								ssoState.logout();
								// Each unread counter in the cache is reset to "0". After that the
								// login flag is set to 0 and the court, dept and user IDs are
								// cleared.
								cache.setUnread_all(getApplicationContext(),
										"0");
								cache.setUnread_approve(
										getApplicationContext(), "0");
								cache.setUnread_case_search(
										getApplicationContext(), "0");
								cache.setUnread_cloud(getApplicationContext(),
										"0");
								cache.setUnread_cocall(getApplicationContext(),
										"0");
								cache.setUnread_court_info(
										getApplicationContext(), "0");
								cache.setUnread_dingcan(
										getApplicationContext(), "0");
								cache.setUnread_law_case(
										getApplicationContext(), "0");
								cache.setUnread_leadership(
										getApplicationContext(), "0");
								cache.setUnread_person_service(
										getApplicationContext(), "0");
								cache.setUnread_sanzhong(
										getApplicationContext(), "0");
								cache.setUnread_schedule(
										getApplicationContext(), "0");
								cache.setUnread_yueche(getApplicationContext(),
										"0");
								cache.setUnread_fzy(getApplicationContext(),
										"0");

								cache.setLogin(getApplicationContext(), 0);
								cache.setCourtId(getApplicationContext(), "");
								cache.setDeptId(getApplicationContext(), "");
								cache.setUid(getApplicationContext(), "");

								// Intent carrying a logout extra for the MainActivity named by
								// class. It is launched together with the login screen further
								// down.
								Intent in = new Intent();
								in.setClassName("com.sysazo.personnelmaking.activity",
										"com.sysazo.personnelmaking.activity.MainActivity");
								in.putExtra("logout", true);

								// Sets the launcher icon badge count to zero.
								ShortcutBadger.applyCount(
										getApplicationContext(), 0);

								Toast.makeText(
										ScheduleNewCenterActivity.this,
										"账户成功登出", Toast.LENGTH_LONG).show();
								// 发送广播，断开连接
								Intent mIntent = new Intent("断开连接广播");
								mIntent.putExtra("tester", "发送广播，相当于在这里传送数据");
								sendBroadcast(mIntent);

								Intent in2 = new Intent(
										ScheduleNewCenterActivity.this,
										LoginAuthenActivity.class);
								// startActivities puts the last intent on top, so the named
								// MainActivity with the logout flag opens above
								// LoginAuthenActivity.
								Intent[] intents = { in2, in };
								startActivities(intents);

								// Closes the main screen through its static instance, if one
								// exists, so going back does not return to the signed-in screens.
								if (com.sysazo.bjcourt.act.MainActivity.instance != null)
									com.sysazo.bjcourt.act.MainActivity.instance.finish();

								Intent intent3 = new Intent(
										"android.intent.action.COCALLBROADCAST");
								sendBroadcast(intent3);
								finish();
							} catch (Exception e) {
								Log.e(TAG, "logout err: " + e.toString());
								startActivity(new Intent(
										ScheduleNewCenterActivity.this,
										LoginAuthenActivity.class));
								if (com.sysazo.bjcourt.act.MainActivity.instance != null)
									com.sysazo.bjcourt.act.MainActivity.instance.finish();
								finish();
							}

						}
					}
				});

	};
	
	
	/**
	 * Same fetch as initData(), but it runs with the loading animation and shows a retry toast on
	 * failure. The pending action comes from the onItemClickListener field, which onClick sets
	 * before calling this.
	 */
	private void initData(OnItemClickListener itemClickListener) {
		this.updateStatuView.setText("");
		GetAllVersionsRequest request = new GetAllVersionsRequest(this);
		request.setHttpCmdBack(new BaseRequest.HttpCmdBack() {
			@Override
			public void onSuccess(Header[] headers, JSONObject json) {
				try {
					UpdateVersionBean list = gson.fromJson(json.toString(),
							UpdateVersionBean.class);
					if (list != null) {
						versions = list.versions;
						// Each successful response starts a new worker that scans the list just
						// stored.
						new CheckVersionThread().start();
					}
				} catch (Exception e) {
					e.printStackTrace();
					Log.e(TAG, "version update err: " + e.toString());
					ToastUtils.show(ScheduleNewCenterActivity.this
							.getApplicationContext(), "网络链接失败，点击重试");
				}
			}

			@Override
			public void onFailure(Header[] headers, byte[] responseBody,
					Throwable error) {
				Log.i(TAG, "allversions: err" + error.toString());
				ToastUtils.show(ScheduleNewCenterActivity.this
						.getApplicationContext(), "网络链接失败，点击重试");
			}
		});
		request.startRequest();

	}
	
	
	class CheckVersionThread extends Thread {
		/**
		 * Captures versions when the thread object is built, so a later response that replaces
		 * versions does not change this scan. Because it is the same list object, any removal here
		 * also shows in versions.
		 */
		private final ArrayList<UpdateVersionBean.AppInfo> checkList = versions;

		@Override
		public void run() {
			/** 此线程用于检查是否有升级 */
			Log.i("", "checkversion thread...");
			for (UpdateVersionBean.AppInfo app : checkList) {

				// For any court ID other than "3", the one entry with the listed package name is
				// removed. The break right after the removal ends the for-each before its iterator
				// is used again on the changed list.
				if (!(cache.getCourtId(ScheduleNewCenterActivity.this)
						.equals("3"))) {
					// 直接把悦车去掉
					if (app.packageName.equals("net.yshow.yueche")) {
						checkList.remove(app);
						break;
					}
				}
			}
			// Stops at the first app that needs an update, so each scan sends at most one message.
			for (int i = 0; i < checkList.size(); i++) {
				if (isStop) {
					break;
				}
				UpdateVersionBean.AppInfo app = checkList.get(i);
				// Preset to true before checkUpdate, so an app whose package is not installed
				// keeps true. Example: with [A not installed, B installed and older], the loop
				// stops at A and sends the message.
				app.isUpdate = true;
				checkUpdate(app);
				if (app.isUpdate) {
					Log.i(TAG, "version update: " + app.appName + " "
							+ app.isUpdate);
					mHandler.sendEmptyMessage(0);
					break;
				}
			}

		}

		/**
		 * Scans every installed package. On a name match, isUpdate becomes true only when the
		 * server versionCode, parsed as an int, is greater than the installed one. For example,
		 * server 12 against installed 11 gives true, and 12 against 12 gives false.
		 */
		private void checkUpdate(UpdateVersionBean.AppInfo app) {
			/** 判断包已经安装，同时需要更新 */
			List<PackageInfo> apps = getPackageManager()
					.getInstalledPackages(0);
			for (PackageInfo info : apps) {
				if (app.packageName.equals(info.packageName)) {
					if (Integer.parseInt(app.versionCode) > info.versionCode) {
						app.isUpdate = true;
					} else {
						app.isUpdate = false;
					}
				}
			}

		}
	}
	/**
	 * Called from each onStart. It fetches without the loading animation and only logs failures,
	 * which leaves the update marker blank.
	 */
	@Override
	protected void initData() {
		// The marker is cleared first and set back to "NEW" only if the new scan finds an update.
		this.updateStatuView.setText("");
		GetAllVersionsRequest request = new GetAllVersionsRequest(this);
		request.setHttpCmdBack(new BaseRequest.HttpCmdBack() {
			@Override
			public void onSuccess(Header[] headers, JSONObject json) {
				try {
					UpdateVersionBean list = gson.fromJson(json.toString(),
							UpdateVersionBean.class);
					if (list != null) {
						versions = list.versions;
						new CheckVersionThread().start();
					}
				} catch (Exception e) {
					e.printStackTrace();
					Log.e(TAG, "version update err: " + e.toString());
				}
			}

			@Override
			public void onFailure(Header[] headers, byte[] responseBody,
					Throwable error) {
				Log.i(TAG, "allversions: err" + error.toString());
			}
		});
		request.startRequestWithoutAnimation();

	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {

		case R.id.center_safety_layout:
			executeIntent(ZhiwenActivity.class);
			break;
		case R.id.center_layout:
			executeIntent(UserCenterActivity.class);
			break;
		case R.id.update_layout:
			// With no list loaded yet, the update screen opens only after a fetch whose scan finds
			// an update, because mHandler runs the stored action only then.
			if (versions == null) {
				onItemClickListener = new OnItemClickListener() {

					@Override
					public void onItemClick() {
						Intent intent = new Intent();
						intent.setClass(ScheduleNewCenterActivity.this,
								UpdateManagerActivity.class);
						intent.putExtra("extra_versions",
								versions);
						startActivity(intent);
					}
				};
				initData(onItemClickListener);
			} else {
				Intent intent = new Intent();
				intent.setClass(this, UpdateManagerActivity.class);
				intent.putExtra("extra_versions", versions);
				startActivity(intent);
			}

			break;

		default:
			break;
		}
	}

	/**
	 * Starts this screen from the given Context with an explicit intent.
	 */
	public static void openUserCenterActivity(Context context) {
		Intent intent = new Intent();
		intent.setClass(context, ScheduleNewCenterActivity.class);
		context.startActivity(intent);
	}

	@Override
	protected void onStop() {
		// Tells a running CheckVersionThread to stop before its next app.
		isStop = true;
		super.onStop();

	}

	@Override
	protected void onStart() {
		super.onStart();
		isStop = false;
		// Drops any pending open-update action left from before the stop, then starts a fresh
		// version check.
		onItemClickListener = null;
		this.initData();

	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// Refreshes the security marker when the user comes back to this screen.
		ask_new();
	}

	/**
	 * Asks the server which items this uid has seen, with newType "0", and sets the security
	 * entry's marker. Failures are ignored, so the marker keeps its current text.
	 */
	protected void ask_new() {
		AskNewBean infoBean = new AskNewBean(this);
		infoBean.uid = cache.getUid(getApplicationContext());
		infoBean.newType = "0";
		infoBean.setHttpCmdBack(new com.sysazo.schedule.BaseRequest.HttpCmdBack() {
			private ArrayList<Integer> list;

			@Override
			public void onSuccess(Header[] headers, JSONObject json) {
				try {
					String j = json.toString();
					Gson gson = new Gson();
					ResModel model = gson.fromJson(j, ResModel.class);
					list = model.getList();
					Log.e("hhhhhh", j);
					if (list != null) {
						// The marker is cleared only when the list holds both 1 and 2. For
						// example, [1, 2] clears it, while [1] or an absent list shows "NEW".
						boolean contains = list.contains(1);
						boolean contains2 = list.contains(2);
						if (contains && contains2) {
							center_safety_tview.setText("");
						} else {
							center_safety_tview.setText("NEW");
						}
					} else {
						center_safety_tview.setText("NEW");
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

			}

			@Override
			public void onFailure(Header[] headers, byte[] responseBody,
					Throwable error) {

			}
		});
		infoBean.startRequestWithoutAnimation();
	}

	/**
	 * Empty body, so the call in onCreate sends nothing. This screen's requests go through ask_new
	 * and initData.
	 */
	@Override
	protected void requesHttp() {
		
	}

	protected void requesHttp(boolean showLoading) {
		
	}

}

/*
 * Lists the apps passed in through the intent and marks which of them need an update. Each
 * onResume starts a worker thread that compares each app's versionCode with the installed package,
 * then posts a message to mHandler. mHandler builds the adapter on first use and refreshes it
 * afterwards. onPause sets isStop, so a check still running ends without posting.
 */
package com.sysazo.schedule.activity;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ListView;

import com.sysazo.bjcourt1.R;
import com.sysazo.schedule.BaseActivity;
import com.sysazo.schedule.adapter.UpdateListAdapter2;
import com.sysazo.schedule.bean.UpdateBean;
import com.sysazo.schedule.bean.UpdateVersionBean;
import com.sysazo.schedule.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * app更新管理界面
 *
 */

public class UpdateManagerActivity extends BaseActivity {
	/**
	 * Intent extra key under which the caller puts the ArrayList of AppInfo that initData reads.
	 */
	public static final String EXTRA_VERSIONS="extra_versions";
	// 适配器
	private UpdateListAdapter2 adapter = null;

	private ListView listView = null;
	private UpdateBean bean = null;
	protected boolean isStop;
	private ArrayList<UpdateVersionBean.AppInfo> versionList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activty_version_update);
		initHeader("", "版本更新", "");
		initView();
		initData();
		requesHttp();

	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// Only request code 0 is handled; a grant lets the adapter carry on through doThing.
		if(requestCode==0){
			if(grantResults.length>0&&grantResults[0]==PackageManager.PERMISSION_GRANTED){
				//授权成功
				if(adapter!=null){
					adapter.doThing();
				}
			}else{
				//拒绝授权
				ToastUtil.showShort(this,"请开启存储权限");
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		isStop=false;
		new Thread(new Runnable() {
			@Override
			public void run() {
				for(UpdateVersionBean.AppInfo app:versionList){
					// Checked once per app, so leaving the screen ends the loop early and skips
					// the message, leaving the list as it was.
					if(isStop)return;
					// An app missing from the installed packages stays marked for update. When it
					// is found, versionCode must be a decimal string: "12" against an installed 10
					// gives true, against 12 gives false.
					app.isUpdate=true;
					List<PackageInfo> installedPackages = getPackageManager().getInstalledPackages(0);
					for(PackageInfo info:installedPackages){
						if(app.packageName.equals(info.packageName)){
							app.isUpdate=Integer.parseInt(app.versionCode)>info.versionCode;
							break;
						}
					}
				}
				Message msg=Message.obtain();
				// The activity itself travels as the message object and becomes the adapter's
				// Context.
				msg.obj=UpdateManagerActivity.this;
				mHandler.sendMessage(msg);
			}
		}).start();

	}
	@Override
	protected void onStart() {
		super.onStart();
	}
	@Override
	protected void onPause() {
		super.onPause();
		isStop=true;
	}

	/**
	 * Created while the activity is constructed on the main thread, so handleMessage runs on that
	 * thread, where the ListView may be changed.
	 */
	private Handler mHandler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			Context context=(Context)msg.obj;
			if(adapter==null){
				adapter = new UpdateListAdapter2(context,versionList);
				listView.setAdapter(adapter);
			}else {
				adapter.notifyDataSetChanged();
			}
		}
	};

	@Override
	protected void initView() {
		findViewById(R.id.save_tview).setVisibility(View.GONE);
		listView = (ListView) findViewById(R.id.listview);
	}

	@Override
	protected void initData() {
		versionList =(ArrayList<UpdateVersionBean.AppInfo>) getIntent().getSerializableExtra(EXTRA_VERSIONS);
	}

	@Override
	protected void requesHttp() {
	}

}

/*
 * Lets the user pick video files from device storage in a grid, with multiple selection unless the
 * "singleFlag" extra is 1. initData shows a loading dialog, binds an adapter and scans storage on
 * a worker thread. The worker posts a message to the UI-thread handler, which loads the scanned
 * list into the adapter and closes the dialog. Pressing save_tview returns the selection as JSON
 * with result code 1. A receiver for storage and media-scanner broadcasts is registered in doThing
 * and unregistered in onDestroy.
 */
package com.sysazo.schedule.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.Manifest;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.GridView;

import com.sysazo.bjcourt1.R;
import com.sysazo.schedule.BaseActivity;
import com.sysazo.schedule.BaseRequest;
import com.sysazo.schedule.adapter.VideoListAdapter;
import com.sysazo.schedule.bean.ApproveAttachFileBean;
import com.sysazo.schedule.util.FileExploreUtil;

import java.io.File;
import java.util.ArrayList;

/**
 * 视频文件选择
 * 默认多选，传递singleFlag为1表示单选
 */
public class ScheduleVideoSelectActivity extends BaseActivity implements View.OnClickListener {

	private GridView gridView = null;
	private FileExploreUtil fileExploreUtil = null;
	private VideoListAdapter adapter = null;

	private Uri imageUri = null;

	private ArrayList<ApproveAttachFileBean> fileBeans = new ArrayList<ApproveAttachFileBean>();
	/**
	 * The field initializer runs while the activity is constructed on the main thread, so this
	 * Handler delivers to the UI thread. Adapter updates coming from the scan thread therefore
	 * happen safely on the UI thread. The dialog is closed only when an adapter exists.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (adapter != null) {
				adapter.setOnRefresh(fileBeans);
				adapter.notifyDataSetChanged();
				if (baseRequest.getDialog() != null) {
					baseRequest.getDialog().cancelLoadingDialog();
				}
			}
		};
	};
	private IntentFilter intentFilter = null;
	private ScanFileBroadcastReceiver scanFileBroadcastReceiver = null;

	/**
	 * Used here only for its loading dialog, which is shown in initData and cancelled in the
	 * handler.
	 */
	private BaseRequest baseRequest = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_image_select);
		initHeader("", "视频选择", "");
		baseRequest = new BaseRequest(this);
		// the scans need storage access: onRequestPermissionsResult scans again once it is granted
		if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
			// Request code 0 is the one that onRequestPermissionsResult checks for.
			ActivityCompat.requestPermissions(this, new String[] {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 0);
		}
		initView();
		// The first scan starts right away, even while the permission prompt is still pending.
		doThing();
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// Only the first result, READ_EXTERNAL_STORAGE, is checked. A grant calls initData again,
		// which builds a new adapter and starts a new scan.
		if (requestCode == 0 && grantResults.length > 0) {
			if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				initData();
			}
		}
	}

	private void doThing() {
		initData();
		findViewById(R.id.save_tview).setOnClickListener(this);
		initIntentFilter();

	}

	private void initIntentFilter() {
		// The filter covers mount, unmount, removal, sharing and media-scanner events.
		IntentFilter intentFilter = new IntentFilter(Intent.ACTION_MEDIA_MOUNTED);
		intentFilter.setPriority(1000);// 优先级
		intentFilter.addAction(Intent.ACTION_MEDIA_UNMOUNTED);
		intentFilter.addAction(Intent.ACTION_MEDIA_REMOVED);
		intentFilter.addAction(Intent.ACTION_MEDIA_SHARED);
		intentFilter.addAction(Intent.ACTION_MEDIA_BAD_REMOVAL);
		intentFilter.addAction(Intent.ACTION_MEDIA_SCANNER_STARTED);
		intentFilter.addAction(Intent.ACTION_MEDIA_SCANNER_FINISHED);
		// These broadcasts carry file: data URIs, and a filter without a data scheme would not
		// match them.
		intentFilter.addDataScheme("file");
		scanFileBroadcastReceiver = new ScanFileBroadcastReceiver();
		this.registerReceiver(scanFileBroadcastReceiver, intentFilter);
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void initView() {
		gridView = (GridView) findViewById(R.id.gridView);
	}

	@Override
	protected void initData() {
		if (baseRequest.getDialog() != null) {
			baseRequest.getDialog().show();
		}

		// With the default of 0 the grid allows multiple selection. Only a value of 1 switches to
		// single selection.
		int singleFlag = getIntent().getIntExtra("singleFlag", 0);
		adapter = new VideoListAdapter(this, fileBeans);
		adapter.setSingleChecked(singleFlag == 1);
		adapter.setHandler(handler);
		// The adapter receives the handler and the grid so it can report back and refresh the view
		// itself.
		adapter.setControl(gridView);
		gridView.setAdapter(adapter);

		// Scans the storage for videos off the UI thread, then refreshes via the handler
		new Thread(new Runnable() {

			@Override
			public void run() {
				// prepare gives the worker thread a Looper. Because quit is called before loop,
				// loop returns at once and the thread ends after the scan.
				Looper.prepare();
				fileExploreUtil = new FileExploreUtil(ScheduleVideoSelectActivity.this, FileExploreUtil.FileType.Doc);
				// The field is replaced by the scanned list, and the handler reads that field when
				// the message arrives.
				fileBeans = fileExploreUtil.getScanMoves();
				handler.sendEmptyMessage(0);
				Looper.myLooper().quit();
				Looper.loop();
			}
		}).start();
	}

	@Override
	protected void requesHttp() {
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		if (v.getId() == R.id.save_tview) {
			Intent intent = new Intent();
			if (adapter != null) {
				// The adapter's file list is serialized with gson under "files". If the adapter is
				// null, the result carries no extra, but code 1 is still set.
				intent.putExtra("files", gson.toJson(adapter.getFileList()));
			}
			setResult(1, intent);
			finish();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// For request 1, any result other than 0 (RESULT_CANCELED) broadcasts a media scan for
		// imageUri and appends that file to the adapter. The new bean's first argument is the
		// count plus one, so with 5 items it is 6.
		if (requestCode == 1) {
			if (resultCode != 0) {
				Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
				intent.setData(imageUri);
				sendBroadcast(intent);
				Log.e("onActivityResult-imageUri", imageUri.getPath() + "   " + resultCode);
				if (adapter != null) {
					File outputImage = new File(imageUri.getPath());
					ApproveAttachFileBean approveAttachFileBean = new ApproveAttachFileBean(adapter.getCount() + 1,
							outputImage.getName(), outputImage.length(), outputImage.getPath(), false, false);
					adapter.addApproveAttachFileBean(approveAttachFileBean);
				}
			}
		}
	}

	public class ScanFileBroadcastReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals(Intent.ACTION_MEDIA_SCANNER_FINISHED)) {
				intent.getStringExtra("scan");
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The null check covers the case where the receiver was never created, because doThing did
		// not run.
		if (scanFileBroadcastReceiver != null) {
			unregisterReceiver(scanFileBroadcastReceiver);
		}
	}
}

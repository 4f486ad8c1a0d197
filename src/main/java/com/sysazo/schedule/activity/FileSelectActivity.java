/*
 * Lists document files found on the device, lets the user check several and returns them as JSON.
 * onCreate asks for storage permission when it is missing, then calls initData. initData scans for
 * the Doc file type with FileExploreUtil and wires a FileListAdapter whose checkedSize callback
 * updates the count label. Save serialises adapter.getFileList() with the inherited gson into the
 * "files" extra under result code 1.
 */
package com.sysazo.schedule.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.sysazo.bjcourt1.R;
import com.sysazo.schedule.BaseActivity;
import com.sysazo.schedule.adapter.FileListAdapter;
import com.sysazo.schedule.bean.ApproveAttachFileBean;
import com.sysazo.schedule.util.FileExploreUtil;

import java.util.List;

public class FileSelectActivity extends BaseActivity implements View.OnClickListener {

	private FileExploreUtil fileExploreUtil = null;
	private FileListAdapter adapter = null;
	private ListView listView = null;
	private List<ApproveAttachFileBean> beans = null;
	private TextView countView = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_file_select);
		initHeader("", "文件选择", "");
		// the scans need storage access: onRequestPermissionsResult scans again once it is granted
		if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
			ActivityCompat.requestPermissions(this, new String[] {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 0);
		}
		initView();
		initData();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onRequestPermissionsResult(int requestCode,
			String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// Request code 0 matches the permission request in onCreate; only the first grant result,
		// read access, is checked, and a denial leaves the first scan's list in place.
		if (requestCode == 0 && grantResults.length > 0
				&& grantResults[0] == PackageManager.PERMISSION_GRANTED) {
			// A new FileExploreUtil, file list and adapter replace the earlier ones, so checks
			// made before the grant are not kept.
			initData();
		}
	}

	@Override
	protected void initView() {
		listView = (ListView) findViewById(R.id.listView);
		findViewById(R.id.left_tview).setOnClickListener(this);
		findViewById(R.id.save_tview).setOnClickListener(this);
		countView = (TextView) findViewById(R.id.count_tview);
	}

	@Override
	protected void initData() {
		fileExploreUtil = new FileExploreUtil(FileSelectActivity.this,
				FileExploreUtil.FileType.Doc);
		beans = fileExploreUtil.getScanFiles();
		adapter = new FileListAdapter(FileSelectActivity.this, beans, listView);
		listView.setAdapter(adapter);
		adapter.setChecked(new FileListAdapter.OnFileChecked() {

			@Override
			public void checkedSize(int size) {
				// The adapter reports how many files are currently checked, and the label shows
				// that count as plain digits.
				countView.setText(size + "");
			}
		});
	}

	@Override
	protected void requesHttp() {

	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.cancel_tview:
			finish();
			break;
		case R.id.save_tview:
			Intent intent = new Intent();
			// The adapter is null only if initData never ran; the result is then sent without a
			// "files" extra.
			if (adapter != null) {
				intent.putExtra("files", gson.toJson(adapter.getFileList()));
			}
			// Result code 1 is sent even when no file is checked, so the caller must read the
			// "files" extra to see what was chosen.
			setResult(1, intent);
			finish();
			break;
		}
	}
}

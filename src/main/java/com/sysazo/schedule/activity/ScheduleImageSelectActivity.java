package com.sysazo.schedule.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.GridView;

import com.sysazo.bjcourt1.R;
import com.sysazo.schedule.BaseActivity;
import com.sysazo.schedule.adapter.ImageListAdapter;
import com.sysazo.schedule.bean.ApproveAttachFileBean;
import com.sysazo.schedule.util.FileExploreUtil;

import java.io.File;

/**
 * 图片选择：媒体库中的图片和拍照；返回 result 1，"files" 为选中图片的 JSON 列表
 */
public class ScheduleImageSelectActivity extends BaseActivity {

	private GridView gridView = null;
	private ImageListAdapter adapter = null;
	private Uri imageUri = null;

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (adapter != null && msg.what == adapter.defaultId) {
				// 拍照
				File outputImage = new File(Environment.getExternalStorageDirectory(), System.currentTimeMillis() + ".jpg");
				imageUri = Uri.fromFile(outputImage);
				Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
				startActivityForResult(intent, 1);
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (savedInstanceState != null) {
			imageUri = savedInstanceState.getParcelable("imageUri");
		}
		setContentView(R.layout.activity_image_select);
		initHeader("", "图片选择", "");
		// the scans need storage access: onRequestPermissionsResult scans again once it is granted
		if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
			ActivityCompat.requestPermissions(this, new String[] {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 0);
		}
		initView();
		initData();
		findViewById(R.id.save_tview).setOnClickListener(this);
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		if (requestCode == 0 && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
			initData();
		}
	}

	@Override
	protected void initView() {
		gridView = (GridView) findViewById(R.id.gridView);
	}

	@Override
	protected void initData() {
		FileExploreUtil fileExploreUtil = new FileExploreUtil(this, FileExploreUtil.FileType.Image);
		adapter = new ImageListAdapter(this, fileExploreUtil.getFiles());
		adapter.setSingleChecked(getIntent().getIntExtra("singleFlag", 0) == 1);
		adapter.setHandler(handler);
		adapter.setControl(gridView);
		gridView.setAdapter(adapter);
	}

	@Override
	protected void requesHttp() {
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		if (v.getId() == R.id.save_tview) {
			Intent intent = new Intent();
			intent.putExtra("files", gson.toJson(adapter.getFileList()));
			setResult(1, intent);
			finish();
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putParcelable("imageUri", imageUri);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 1 && resultCode == RESULT_OK) {
			File outputImage = new File(imageUri.getPath());
			adapter.addApproveAttachFileBean(new ApproveAttachFileBean(adapter.getCount() + 1, outputImage.getName(),
					outputImage.length(), outputImage.getPath(), false, false));
		}
	}
}

/*
 * Hosts the schedule edit form and, when the form hands over its changes, deletes removed images
 * on the server and uploads new attachments before closing. initData picks the personal or work
 * edit fragment from the "id" extra and registers this activity as its upload listener, and the
 * save button asks that fragment to update. upLoadFile then stores the schedule id, files and
 * deleted image ids. Deletions run first, all at once, and the callback that empties the id list
 * starts an upload chain that sends one file at a time until none remain, then shows success and
 * finishes.
 */
package com.sysazo.schedule.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.sysazo.bjcourt1.R;
import com.sysazo.schedule.BaseRequest;
import com.sysazo.schedule.bean.ApproveAttachFileBean;
import com.sysazo.schedule.cache.SharePreferencesCache;
import com.sysazo.schedule.fragment.BaseFragment;
import com.sysazo.schedule.fragment.ScheduleEditPersonalFragment;
import com.sysazo.schedule.fragment.ScheduleEditWorkFragment;
import com.sysazo.schedule.fragment.ScheduleIndexFragment;
import com.sysazo.schedule.request.DeleteScheduleImageRequest;
import com.sysazo.schedule.request.NotesFileUpLoadRequest;
import com.sysazo.schedule.util.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONObject;

public class SchduleEditActivity extends FragmentActivity implements BaseFragment.FileUpLoadListener {

	private ImageView delete_iview, right_iview;
	private ImageView left_iview;
	private TextView tv_title;
	private BaseFragment fragment;
	private SharePreferencesCache cache = new SharePreferencesCache();

	// 上传图片
	private String scheduleID;
	/**
	 * Replaced by the list passed to upLoadFile; each successful upload removes its entry, so its
	 * size is the number still to send.
	 */
	private List<ApproveAttachFileBean> fileBeans = new ArrayList<ApproveAttachFileBean>();

	/**
	 * Count of files uploaded so far in this chain, shown as the dialog's progress against the
	 * starting file count set in upLoadFile.
	 */
	private int curSize = 0;
	private ProgressDialog dialog = null;

	/**
	 * Messages carry only the index to upload next; onSuccess always sends 0, so the next upload
	 * takes the new head of the shrinking list.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			addAttachFile(msg.what);
		};
	};
	private ArrayList<Integer> imageDelIds;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_edit_schdule);

		initView();
		initData();
		initDialog();
	}

	private void initView() {
		tv_title = (TextView) findViewById(R.id.tv_title);
		left_iview = (ImageView) findViewById(R.id.left_iview);
		right_iview = (ImageView) findViewById(R.id.right_iview);
		delete_iview = (ImageView) findViewById(R.id.delete_iview);
	}

	private void initData() {
		FragmentManager manager = getSupportFragmentManager();
		FragmentTransaction transaction = manager.beginTransaction();
		// 102 and 103 both load the work fragment; only 101 loads the personal one.
		switch (getIntent().getIntExtra("id", 0)) {
		case 101:// 个人日程
			fragment = new ScheduleEditPersonalFragment();
			break;
		case 102:
			fragment = new ScheduleEditWorkFragment();
			break;
		case 103:
			fragment = new ScheduleEditWorkFragment();
			break;
		default:
			break;
		}
		// The fragment reports its edits back through upLoadFile, which drives the deletes and
		// uploads below.
		fragment.setFileUpLoadListener(SchduleEditActivity.this);
		transaction.add(R.id.fragment_container, fragment);
		transaction.commit();
		tv_title.setText("编辑日程");
		left_iview.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		right_iview.setVisibility(View.GONE);
		delete_iview.setVisibility(View.VISIBLE);
		delete_iview.setImageResource(R.drawable.proper);
		delete_iview.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Saving is delegated to whichever fragment is hosted; the static
				// ScheduleIndexFragment.isLock is set to false on every tap, whatever the fragment
				// type.
				if (fragment instanceof ScheduleEditWorkFragment) {
					((ScheduleEditWorkFragment) fragment).update();
				} else if (fragment instanceof ScheduleEditPersonalFragment) {
					((ScheduleEditPersonalFragment) fragment).update();
				}
				ScheduleIndexFragment.isLock = false;
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Every result is forwarded so the hosted edit fragment receives results of activities
		// started from this screen.
		fragment.onActivityResult(requestCode, resultCode, data);
	}

	/** 循环上传，上传成功则在请求的onSuccess事件中再次调取本方法 */
	private void addAttachFile(final int index) {
		// One dialog spans the whole chain, so it is shown only if not already visible and
		// cancelled on the last success or on any failure.
		if (!dialog.isShowing()) {
			dialog.show();
		}

		NotesFileUpLoadRequest request = new NotesFileUpLoadRequest(this);
		request.uid = cache.getUid(this);
		request.courtId = cache.getCourtId(this);
		request.scheduleId = scheduleID;
		request.fileUrl = fileBeans.get(index).getPath();
		request.token = cache.getToken(this);
		request.setHttpCmdBack(new BaseRequest.HttpCmdBack() {
			@Override
			public void onSuccess(Header[] headers, JSONObject json) {
				// Removing by index shrinks the list; with 3 files, after the first success 2
				// remain, index 0 is requested again and progress goes to 1.
				fileBeans.remove(index);
				if (fileBeans.size() > 0) {
					handler.sendEmptyMessage(0);
					dialog.setProgress(++curSize);
				} else {
					dialog.cancel();

					// With no deletions pending the save is complete; otherwise the pending image
					// deletions are run now.
					if (imageDelIds.isEmpty()) {
						// 保存日程成功
						ToastUtils.show(SchduleEditActivity.this, R.string.save_success);
						finish();
					} else {
						delImages(imageDelIds);
					}
				}
			}

			@Override
			public void onFailure(Header[] headers, byte[] responseBody, Throwable error) {
				dialog.cancel();
				// 保存日程失败
				ToastUtils.show(getApplication(), R.string.save_err);
			}
		});
		request.startRequestWithoutAnimation();
	}

	private void initDialog() {
		dialog = new ProgressDialog(this, R.style.fileUploadDialog);
		dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);// 设置进度条的形式为水平进度条
		dialog.setTitle("上传附件");
		dialog.setIndeterminate(false);// 设置进度条是否为不明确
		dialog.setCancelable(false);// 设置进度条是否可以按退回键取消
		dialog.setProgress(10);
		// An empty number format hides the numeric count text under the bar.
		dialog.setProgressNumberFormat("");
	}

	/**
	 * 删除日程图片的方法
	 */
	private void deleteScheduleImage(final String scheduleImageId) {
		SharePreferencesCache cache = new SharePreferencesCache();

		DeleteScheduleImageRequest request = new DeleteScheduleImageRequest(this);
		request.uid = cache.getUid(this);
		request.courtId = new StringBuilder(String.valueOf(cache.getCourtId(this))).toString();
		request.token = cache.getToken(this);
		request.scheduleImageId = scheduleImageId;
		request.setHttpCmdBack(new BaseRequest.HttpCmdBack() {

			@Override
			public void onSuccess(Header[] headers, JSONObject json) {
				if (!imageDelIds.isEmpty())
				imageDelIds.remove(Integer.valueOf(scheduleImageId));
				// Deletions run in parallel, so only the callback that empties the list moves on,
				// either finishing or starting uploads at index 0.
				if (imageDelIds.isEmpty()) {
					if (fileBeans.isEmpty()) {

						// 保存日程成功
						ToastUtils.show(SchduleEditActivity.this, R.string.save_success);
						finish();
					} else {
						addAttachFile(0);
					}
				}
			}

			@Override
			public void onFailure(Header[] headers, byte[] responseBody, Throwable error) {
				// 保存日程失败
				ToastUtils.show(SchduleEditActivity.this, R.string.save_err);
			}
		});
		request.startRequest();
	}

	@Override
	public void upLoadFile(String scheduleId, List<ApproveAttachFileBean> files, ArrayList<Integer> imageDelIds) {

		this.scheduleID = scheduleId;
		this.fileBeans = files;
		this.imageDelIds = imageDelIds;

		dialog.setMax(files.size());
        if (imageDelIds.isEmpty()) {
            addAttachFile(0);
        }else {
        delImages(imageDelIds);
        }
	}

	private void delImages(ArrayList<Integer> imageDelIds) {
		// Each id gets its own request with no waiting between them; deleteScheduleImage tracks
		// completion by emptying imageDelIds.
		for (Integer id : imageDelIds)
			deleteScheduleImage(id + "");
	}
}

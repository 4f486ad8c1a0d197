/*
 * Lets the user edit a note made of text, attachments (images, files, videos) and a list of
 * name/link rows, then returns it to the calling screen. The note text and a serialized NoteBean
 * arrive as intent extras, and initData splits the bean's attachments by type into the grid list
 * and rebuilds one link row per saved link. Picking attachments runs through a bottom dialog that
 * starts a picker activity, and onActivityResult appends the returned JSON list to fileBeans.
 * Saving rebuilds the bean from fileBeans and the link rows and hands it back as JSON with result
 * code 1.
 */
package com.sysazo.schedule.activity;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.sysazo.bjcourt.util.ScreenUtil;
import com.sysazo.bjcourt1.R;
import com.sysazo.schedule.BaseFragmentActivity;
import com.sysazo.schedule.BaseRequest;
import com.sysazo.schedule.adapter.NotesImageListAdapter;
import com.sysazo.schedule.bean.ApproveAttachFileBean;
import com.sysazo.schedule.bean.NoteBean;
import com.sysazo.schedule.request.NotesFileUpLoadRequest;
import com.sysazo.schedule.util.Loger;
import com.sysazo.schedule.view.NoScrollGridView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONObject;

public class ScheduleAddNotesActivity extends BaseFragmentActivity {

	public static boolean isDelete = false;

	private ScrollView rootScrollView = null;
	private EditText titleTview = null;
	private NoScrollGridView notePicsGridView = null;
	private LinearLayout rootLayout = null;
	private LinearLayout linkRootLayout = null;
	private ScreenUtil screenUtils;
	private NotesImageListAdapter imageListAdapter = null;
	/**
	 * Horizontal progress dialog shown while addAttachFile uploads entries; curSize is the value
	 * it displays.
	 */
	private ProgressDialog dialog = null;
	private String scheduleID = "";
	private int curSize = 0;
	private int totalSize = 0;
	/**
	 * Single list backing the grid adapter; the per-type lists below only record what was loaded
	 * or last picked for each type.
	 */
	private List<String> fileNameList = new ArrayList<String>();
	private int fileSize = -1;
	private String noteMsg = "";
	private ArrayList<ApproveAttachFileBean> fileBeans = new ArrayList<ApproveAttachFileBean>();
	private ArrayList<ApproveAttachFileBean> imgList = new ArrayList<ApproveAttachFileBean>();
	private ArrayList<ApproveAttachFileBean> fileList = new ArrayList<ApproveAttachFileBean>();
	private ArrayList<ApproveAttachFileBean> videoList = new ArrayList<ApproveAttachFileBean>();
	private Dialog fileTypeDialog = null;

	private NoteBean noteBean = new NoteBean();
	private LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT, android.view.ViewGroup.LayoutParams.WRAP_CONTENT);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.schedule_add_notes);
		// A literal "null" string is treated as no text, so it never appears in the title box.
		noteMsg = getIntent().getStringExtra("noteMsg");
		if ("null".equals(noteMsg)) {
			noteMsg = "";
		}
		noteBean = (NoteBean) getIntent().getSerializableExtra("noteBean");
		screenUtils = new ScreenUtil(this);
		initHeader("", "我要记事", "");
		initView();
		initDialog();
		initFileTypeDialog();
		initData();
	}

	@Override
	protected void initView() {
		rootScrollView = (ScrollView) findViewById(R.id.root_sview);
		rootLayout = (LinearLayout) findViewById(R.id.root_layout);
		titleTview = (EditText) findViewById(R.id.titleTview);
		notePicsGridView = (NoScrollGridView) findViewById(R.id.notePicsGridView);
		findViewById(R.id.left_tview).setOnClickListener(this);
		linkRootLayout = (LinearLayout) findViewById(R.id.link_layout);
		findViewById(R.id.link_add_tview).setOnClickListener(this);
		findViewById(R.id.save_tview).setOnClickListener(this);

		// Grid taps on real attachments do nothing; only the placeholder entry reacts.
		notePicsGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// the "add" placeholder item opens the file type chooser
				if (((ApproveAttachFileBean) notePicsGridView.getAdapter().getItem(position)).id.intValue() == -1001) {
					fileTypeDialog.show();
				}
			}

		});
		// Starts the screen with one empty link row; initData removes it when the incoming bean
		// carries links.
		LinearLayout child = (LinearLayout) LinearLayout.inflate(this, R.layout.link_item, null);
		addChild(linkRootLayout, child);
	}

	private void initDialog() {
		dialog = new ProgressDialog(this);
		dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		dialog.setTitle("上传附件");
		dialog.setIndeterminate(false);
		dialog.setCancelable(false);
		dialog.setProgress(100);
		// An empty number format hides the "current/max" counter text under the bar.
		dialog.setProgressNumberFormat("");
	}

	@SuppressWarnings("unchecked")
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only result code 1 is handled; request codes 13, 14 and 15 match the image, file and
		// video pickers started in onClick.
		if (resultCode == 1) {
			String string = null;
			switch (requestCode) {
				case 13:

					string = data.getStringExtra("files");
					Loger.e("FILE_SELECT", string);
					if (string == null || string.isEmpty()) {
						return;
					}
					// The loop breaks right after removing the placeholder, because continuing a
					// for-each over a list just modified would throw
					// ConcurrentModificationException.
					for (ApproveAttachFileBean fileBean : fileBeans) {
						if (fileBean.id.intValue() == -1001) {
							fileBeans.remove(fileBean);
							break;
						}
					}
					// The picker returns a JSON array of attachment beans, and Gson needs the
					// TypeToken to build a typed list rather than raw maps.
					imgList = (ArrayList<ApproveAttachFileBean>) gson.fromJson(string, new TypeToken<ArrayList<ApproveAttachFileBean>>() {
					}.getType());
					// New picks are appended, so earlier picks of any type stay in the grid.
					fileBeans.addAll(imgList);
					imageListAdapter.setOnRefresh(fileBeans);

					break;
				case 14:
					string = data.getStringExtra("files");
					Loger.e("FILE_SELECT", string);
					if (string == null || string.isEmpty()) {
						return;
					}
					for (ApproveAttachFileBean fileBean : fileBeans) {
						if (fileBean.id.intValue() == -1001) {
							fileBeans.remove(fileBean);
							break;
						}
					}
					fileList = (ArrayList<ApproveAttachFileBean>) gson.fromJson(string, new TypeToken<ArrayList<ApproveAttachFileBean>>() {
					}.getType());
					fileBeans.addAll(fileList);
					imageListAdapter.setOnRefresh(fileBeans);
					break;
				case 15:
					string = data.getStringExtra("files");
					Loger.e("VIEDO_SELECT", string);
					if (string == null || string.isEmpty()) {
						return;
					}
					for (ApproveAttachFileBean fileBean : fileBeans) {
						if (fileBean.id.intValue() == -1001) {
							fileBeans.remove(fileBean);
							break;
						}
					}
					videoList = (ArrayList<ApproveAttachFileBean>) gson.fromJson(string, new TypeToken<ArrayList<ApproveAttachFileBean>>() {
					}.getType());
					fileBeans.addAll(videoList);
					imageListAdapter.setOnRefresh(fileBeans);
					break;

				default:
					break;
			}
		}
	}

	private void clearData() {
		if (imgList != null) {
			if (imgList.size() > 0) {
				for (ApproveAttachFileBean fileBean : imgList) {
					if (!fileBean.isServerFile()) {
						fileBeans.remove(fileBean);
					}
				}
			}
		}
		if (fileList != null) {
			if (fileList.size() > 0) {
				for (ApproveAttachFileBean fileBean : fileList) {
					if (!fileBean.isServerFile()) {
						fileBeans.remove(fileBean);
					}
				}
			}
		}
		if (videoList != null) {
			if (videoList.size() > 0) {
				for (ApproveAttachFileBean fileBean : videoList) {
					if (!fileBean.isServerFile()) {
						fileBeans.remove(fileBean);
					}
				}
			}
		}
		for (ApproveAttachFileBean fileBean : fileBeans) {
			if (fileBean.id.intValue() == -1001) {
				fileBeans.remove(fileBean);
				break;
			}
		}
	}

	@Override
	protected void initData() {

		titleTview.setText(noteMsg == null ? "" : noteMsg);
		imageListAdapter = new NotesImageListAdapter(this, fileBeans);
		imageListAdapter.isVisalbeDelete = false;
		notePicsGridView.setAdapter(imageListAdapter);
		// With no incoming bean a fresh one is built with empty lists so save and getLinkBeans can
		// fill it.
		if (noteBean == null) {
			noteBean = new NoteBean();
			noteBean.fileBeans = new ArrayList<ApproveAttachFileBean>();
			noteBean.linkBeans = new ArrayList<NoteBean.LinkBean>();
		} else {
			Loger.e("initData", gson.toJson(noteBean));
			if (noteBean.fileBeans != null) {
				for (ApproveAttachFileBean itemBean : noteBean.fileBeans) {
					// Entries whose fileType is null or not 1, 2 or 3 go into none of the lists
					// and so are dropped from the grid; the rest are regrouped as images, then
					// files, then videos.
					if (itemBean.fileType != null && itemBean.fileType.intValue() == 1) {
						imgList.add(itemBean);
					} else if (itemBean.fileType != null && itemBean.fileType.intValue() == 2) {
						fileList.add(itemBean);
					} else if (itemBean.fileType != null && itemBean.fileType.intValue() == 3) {
						videoList.add(itemBean);
					}
				}
				fileBeans.clear();
				fileBeans.addAll(imgList);
				fileBeans.addAll(fileList);
				fileBeans.addAll(videoList);
				imageListAdapter.setOnRefresh(fileBeans);
			}
			if (noteBean.linkBeans != null) {
				// Clears the blank row from initView so the shown rows match the saved links one
				// to one.
				linkRootLayout.removeAllViews();
				TextView nameView = null;
				TextView linkView = null;
				LinearLayout child;
				int inorout;
				for (NoteBean.LinkBean linkBean : noteBean.linkBeans) {
					child = (LinearLayout) LinearLayout.inflate(this, R.layout.link_item, null);
					nameView = (TextView) child.findViewById(R.id.name_tview);
					linkView = (TextView) child.findViewById(R.id.link_tview);
					nameView.setText(linkBean.name);
					linkView.setText(linkBean.link);
					inorout = linkBean.inorout;
					// The row tag stores inorout so getLinkBeans can copy it back on save; rows
					// added later with the add button have no tag.
					child.setTag(inorout);
					addChild(linkRootLayout, child);
				}
			}
		}
	}

	@Override
	public void onClick(View v) {
		// Picker buttons live in fileTypeDialog and the header, add and save buttons in the
		// layout; all route here.
		int i = v.getId();
		if (i == R.id.picture_tview) {
			Intent intent = new Intent();
			intent.setClass(this, ScheduleImageSelectActivity.class);
			startActivityForResult(intent, 13);
			fileTypeDialog.dismiss();

		} else if (i == R.id.file_tview) {
			Intent intent = new Intent();
			intent.setClass(this, FileSelectActivity.class);
			startActivityForResult(intent, 14);
			fileTypeDialog.dismiss();

		} else if (i == R.id.video_tview) {
			Intent intent = new Intent();
			intent.setClass(this, ScheduleVideoSelectActivity.class);
			startActivityForResult(intent, 15);
			fileTypeDialog.dismiss();

		} else if (i == R.id.cancel_tview) {
			fileTypeDialog.dismiss();

		} else if (i == R.id.link_add_tview) {
			LinearLayout child = (LinearLayout) LinearLayout.inflate(this, R.layout.link_item, null);
			addChild(linkRootLayout, child);

		} else if (i == R.id.left_tview) {
			finish();

		} else if (i == R.id.save_tview) {
			Intent intent = new Intent();
			// Appending "" turns the EditText's Editable into a String.
			intent.putExtra("noteMsg", titleTview.getText() + "");
			if (fileBeans != null && fileBeans.size() > 0) {
				// The last grid entry is dropped before the rest are copied; with an empty grid,
				// noteBean keeps the attachment list it arrived with.
				fileBeans.remove(fileBeans.size() - 1);
				noteBean.fileBeans = new ArrayList<ApproveAttachFileBean>();
				for (ApproveAttachFileBean fileBean : fileBeans) {
					noteBean.fileBeans.add(fileBean);
				}
			}
			noteBean.linkBeans = getLinkBeans();

			// The bean goes back as a JSON string with result code 1, while it came in as a
			// Serializable extra.
			intent.putExtra("noteBean", gson.toJson(noteBean));
			setResult(1, intent);
			finish();

		}
	}

	/**
	 * Uploads fileBeans[index] and, on success, chains the next upload through the handler until
	 * one entry is left.
	 */
	private void addAttachFile(final int index) {
		if (!dialog.isShowing()) {
			dialog.show();
		}
		NotesFileUpLoadRequest request = new NotesFileUpLoadRequest(this);
		request.uid = cache.getUid(this);
		request.courtId = cache.getCourtId(this);
		request.scheduleId = scheduleID;
		Loger.e("sadsad", scheduleID);
		request.fileUrl = fileBeans.get(index).getPath();
		request.token = cache.getToken(this);
		request.setHttpCmdBack(new BaseRequest.HttpCmdBack() {

			@Override
			public void onSuccess(Header[] headers, JSONObject josnObj) {
				fileBeans.remove(index);
				// Trace: with three entries and index 0, the first success leaves two, so index 0
				// is sent again; the next success leaves one, and the dialog closes and the
				// activity finishes.
				if (fileBeans.size() > 1) {
					// Message.what carries the index, so every later upload takes whatever is now
					// at position 0.
					handler.sendEmptyMessage(0);
					curSize++;
					dialog.setProgress(curSize);
				} else {
					dialog.cancel();
					finish();
				}
			}

			@Override
			public void onFailure(Header[] headers, byte[] responseBody, Throwable error) {

			}
		});
		request.startRequestWithoutAnimation();
	}

	/**
	 * Built while the activity is constructed, so it runs handleMessage on the main thread, where
	 * the progress dialog can be updated.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			addAttachFile(msg.what);
		};
	};

	@Override
	protected void requesHttp() {

	}

	private void initFileTypeDialog() {
		fileTypeDialog = new Dialog(this, R.style.AlertDialogStyle);
		fileTypeDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Lifts the dialog 10dp off the bottom edge; gravity is set to bottom-centre below.
		WindowManager.LayoutParams params = fileTypeDialog.getWindow().getAttributes();
		params.y = screenUtils.dpTopx(10);
		fileTypeDialog.getWindow().setAttributes(params);
		View tempView = LinearLayout.inflate(this, R.layout.file_type_select, null);
		tempView.findViewById(R.id.picture_tview).setOnClickListener(this);
		tempView.findViewById(R.id.file_tview).setOnClickListener(this);
		tempView.findViewById(R.id.video_tview).setOnClickListener(this);
		tempView.findViewById(R.id.cancel_tview).setOnClickListener(this);
		fileTypeDialog.setContentView(tempView);
		fileTypeDialog.getWindow().setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
		fileTypeDialog.getWindow().setBackgroundDrawable(null);
		// Not cancelable, so back or an outside tap leaves it open; only a picker button or
		// cancel_tview closes it.
		fileTypeDialog.setCancelable(false);
	}

	private void addChild(LinearLayout root, LinearLayout view) {
		int count = (root.getChildCount() + 1) * 10;
		Loger.e("addChild", count + "");
		Loger.e("addChild", count + "");
		// Every row shares the same params: full width, height from content.
		root.addView(view, params);
	}

	public List<NoteBean.LinkBean> getLinkBeans() {
		List<NoteBean.LinkBean> links = new ArrayList<NoteBean.LinkBean>();
		NoteBean.LinkBean linkBean;
		TextView nameView = null;
		TextView linkView = null;
		LinearLayout layout;
		// Rebuilds links from the rows in screen order, so edits in the text views are what gets
		// saved, not the incoming linkBeans.
		for (int i = 0; i < linkRootLayout.getChildCount(); i++) {
			layout = (LinearLayout) linkRootLayout.getChildAt(i);
			// LinkBean is an inner class, so it is built through the noteBean instance.
			linkBean = noteBean.new LinkBean();
			nameView = (TextView) layout.findViewById(R.id.name_tview);
			linkView = (TextView) layout.findViewById(R.id.link_tview);
			int count = (i + 1) * 10;
			linkBean.name = nameView.getText() + "";
			linkBean.link = linkView.getText() + "";
			if (layout.getTag() != null) {
				// Untagged rows keep LinkBean's default inorout.
				linkBean.inorout = (Integer) layout.getTag();
			}
			// skip rows where both name and link are blank
			if (!linkBean.name.trim().isEmpty() || !linkBean.link.trim().isEmpty()) {
				links.add(linkBean);
			}
		}
		return links;
	}

}

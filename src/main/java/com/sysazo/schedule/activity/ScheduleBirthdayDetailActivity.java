/*
 * Shows one anniversary entry fetched from the server by the id in the starting intent, lets the
 * user open an edit screen for it, and deletes it after confirmation. onCreate reads the id, wires
 * the views and requests the details. onStart requests them again, so the screen refreshes after
 * the edit screen closes. The success callback stores the parsed bean in birthdayDetail, which
 * initData and the edit button then read. A successful delete returns RESULT_OK with the deleted
 * id under "del_id" and closes the screen.
 */
package com.sysazo.schedule.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.sysazo.bjcourt1.R;
import com.sysazo.schedule.BaseRequest;
import com.sysazo.schedule.bean.BirthdayDetailBean;
import com.sysazo.schedule.cache.SharePreferencesCache;
import com.sysazo.schedule.request.BirthdayDetailRequest;
import com.sysazo.schedule.request.DeleteBirthdayRequest;
import com.sysazo.schedule.view.MyAlertDialog;

import java.text.ParseException;
import java.text.SimpleDateFormat;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class ScheduleBirthdayDetailActivity extends Activity {

	private TextView tv_title, date_eview, remind_tview;
	private EditText title_eview;

	/**
	 * Stays null until the first detail response arrives; until then the edit button does nothing.
	 */
	private BirthdayDetailBean birthdayDetail;
	private Gson gson = new Gson();
	private SharePreferencesCache cache = new SharePreferencesCache();

	private String birthdayTime;
	/**
	 * Entry id from the intent, 0 if the extra is absent; both the detail and the delete requests
	 * send it.
	 */
	private int id;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_birthday_detail);
		id = getIntent().getIntExtra("id", 0);
		birthdayTime = getIntent().getStringExtra("birthdayTime");

		getIntent().getBooleanExtra("isNotifyClicked", false);
		initView();
		birthdayDetail();

	}

	private void initView() {
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText("查看纪念日");

		title_eview = (EditText) findViewById(R.id.title_eview);
		// The title is shown read-only here; changes are made in ScheduleEditBirthdayActivity.
		title_eview.setEnabled(false);
		date_eview = (TextView) findViewById(R.id.date_eview);
		remind_tview = (TextView) findViewById(R.id.remind_tview);

		findViewById(R.id.left_iview).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						finish();
					}
				});

		findViewById(R.id.right_iview).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// The edit screen needs the loaded bean, because its birthday and isEvent
						// are passed along.
						if (birthdayDetail != null) {
							Intent intent = new Intent(
									ScheduleBirthdayDetailActivity.this,
									ScheduleEditBirthdayActivity.class);
							intent.putExtra("id", id);
							intent.putExtra("birthdayTime",
									birthdayDetail.birthday);
							intent.putExtra("isEvent", birthdayDetail.isEvent);
							startActivity(intent);
						}
					}
				});
		findViewById(R.id.delete_iview).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						deleteBirthday(id);
					}
				});
	}

	@Override
	protected void onStart() {
		super.onStart();
		// onStart also follows onCreate, so the first showing of the screen sends two detail
		// requests.
		birthdayDetail();
	}

	private void birthdayDetail() {
		BirthdayDetailRequest request = new BirthdayDetailRequest(this);
		// Every request carries the court id, uid and token held in SharePreferencesCache.
		request.courtId = cache.getCourtId(this);
		request.uid = cache.getUid(this);
		request.token = cache.getToken(this);
		request.id = id + "";
		request.setHttpCmdBack(new BaseRequest.HttpCmdBack() {

			@Override
			public void onSuccess(Header[] headers, JSONObject json) {

				try {
					// Replaces json with its nested "birthday" object; if that key is missing, the
					// error is logged and the whole response is parsed instead.
					json = json.getJSONObject("birthday");
				} catch (JSONException e) {
					e.printStackTrace();
					Log.e("try_err", "json解析异常");
				}

				birthdayDetail = gson.fromJson(json.toString(),
						BirthdayDetailBean.class);

				Log.e("su------>", json.toString());
				initData();
			}

			@Override
			public void onFailure(Header[] headers, byte[] responseBody,
					Throwable error) {

			}
		});
		request.startRequest();
	}

	/**
	 * Needs birthdayDetail to be set, so it is only called from the detail success callback.
	 */
	protected void initData() {

		title_eview.setText(birthdayDetail.birthdayName);
		remind_tview.setText(birthdayDetail.remindTime);

		try {
			// Reparses the stored year-month-day text and shows it as two-digit month and day with
			// the 月 and 日 markers; text that fails to parse leaves the date view unchanged.
			date_eview.setText(new SimpleDateFormat("MM月dd日")
					.format(new SimpleDateFormat("yyyy-MM-dd")
							.parse(birthdayDetail.birthday)));
		} catch (ParseException e) {
			e.printStackTrace();
		}
	}

	private void deleteBirthday(int id) {

		// Deletion runs only when the user confirms with OK in the dialog.
		MyAlertDialog alert = new MyAlertDialog(this, "提示", "确定要删除吗?",
				new MyAlertDialog.ClickCallback() {

					@Override
					public void onOkCallBack() {
						deleteRequest(id);

					}
				});
		alert.show();

	}

	private void deleteRequest(final int id) {

		DeleteBirthdayRequest request = new DeleteBirthdayRequest(this);
		request.courtId = cache.getCourtId(this);
		request.uid = cache.getUid(this);
		request.token = cache.getToken(this);
		request.id = id;
		request.setHttpCmdBack(new BaseRequest.HttpCmdBack() {

			@Override
			public void onSuccess(Header[] headers, JSONObject json) {
				Toast.makeText(ScheduleBirthdayDetailActivity.this, "删除纪念日成功!",
						0).show();
				// Lets the activity that started this one for a result drop the entry by its
				// "del_id".
				Intent intent = new Intent();
				intent.putExtra("del_id", id);
				setResult(RESULT_OK, intent);
				finish();
			}

			@Override
			public void onFailure(Header[] headers, byte[] responseBody,
					Throwable error) {

			}
		});
		request.startRequest();
	}
}

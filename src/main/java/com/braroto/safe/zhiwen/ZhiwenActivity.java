/*
 * Screen that links to phone binding, SafetyManagerActivity and FingerprintMainActivity, and shows
 * a "NEW" status label beside the zhiwen and shoushi rows. Each row click sends a server request
 * through ask_new with its own type before opening its screen. Every onResume sends type 1, whose
 * response list decides each label's text. onStart hides the phone-binding row when the cached
 * jhzt value is "1".
 */
package com.braroto.safe.zhiwen;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.braroto.safe.activity.SafetyManagerActivity;
import com.google.gson.Gson;
import com.sysazo.bjcourt1.R;
import com.sysazo.schedule.BaseActivity;
import com.sysazo.schedule.BaseRequest;
import com.sysazo.schedule.activity.PhoneBindActivity;
import com.sysazo.schedule.request.AskNewBean;
import com.sysazo.schedule.request.ResModel;

import java.util.ArrayList;

import org.apache.http.Header;
import org.json.JSONObject;

public class ZhiwenActivity extends BaseActivity {
	
	private LinearLayout zhiwen;
	private LinearLayout shoushi;
	private View phonebind;
	private TextView shoushi_statu_tview;
	private TextView zhiwen_statu_tview;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_new_zhiwen);
		
		initHeader("", "安全设置", "");
		initView();
		
		// Both initData and requesHttp are empty overrides here, so the labels are first filled by
		// the request sent from onResume.
		initData();
		requesHttp();
	}

	@Override
	protected void initView() {
		ImageView save_tview = (ImageView) findViewById(R.id.save_tview);
		zhiwen_statu_tview = (TextView) findViewById(R.id.zhiwen_statu_tview);
		shoushi_statu_tview = (TextView) findViewById(R.id.shoushi_statu_tview);
		save_tview.setVisibility(View.GONE);
		zhiwen = (LinearLayout) findViewById(R.id.zhiwen);
		phonebind = findViewById(R.id.phonebind);
		phonebind.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				startActivity(new Intent(ZhiwenActivity.this, PhoneBindActivity.class));
			}
		});
		zhiwen.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The callback only changes labels for num 1, so this request's response leaves
				// the labels as they are.
				ask_new(2);
				executeIntent(SafetyManagerActivity.class);
			}
		});
		shoushi = (LinearLayout) findViewById(R.id.shoushi);
		shoushi.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				ask_new(3);
				Intent intent = new Intent(ZhiwenActivity.this, FingerprintMainActivity.class);
				// setFlags replaces any flags already on the intent with the raw value 1.
				intent.setFlags(1);
				startActivity(intent);
				
			}
		});
	}

	
	@Override
	protected void onStart() {
		super.onStart();
		// Because onStart runs each time the screen becomes visible, the row's visibility is
		// checked again after returning from PhoneBindActivity.
		String jhzt = cache.getJhzt(this);
		if ("1".equals(jhzt)) {
			phonebind.setVisibility(View.GONE);
		} else {
			phonebind.setVisibility(View.VISIBLE);
		}
	}

	@Override
	protected void initData() {
		
	}

	@Override
	protected void requesHttp() {

	}

	/**
	 * num maps to newType as 1 to "0", 2 to "1" and 3 to "2"; any other value leaves newType
	 * unset.
	 */
	protected void ask_new(final int num) {
		AskNewBean request = new AskNewBean(this);
		request.uid = cache.getUid(getApplicationContext());
		if (num == 1) {
			request.newType = "0";
		}
		else if (num == 2) {
			request.newType = "1";
		}
		else if (num == 3) {
			request.newType = "2";
		}
		request.setHttpCmdBack(new BaseRequest.HttpCmdBack() {
			private ArrayList<Integer> list;
			@Override
			public void onSuccess(Header[] headers, JSONObject reponseBody) {
				try {
					String response = reponseBody.toString();
					Gson gson = new Gson();
					ResModel json = gson.fromJson(response, ResModel.class);
					// A 1 in the list blanks the shoushi label and a 2 blanks the zhiwen label.
					// For example, [1] gives a blank shoushi label and "NEW" for zhiwen, while a
					// null list gives "NEW" for both.
					list = json.getList();
					if (num == 1) {
						if (list != null) {
							boolean contains1 = list.contains(1);
							boolean contains2 = list.contains(2);
							if (contains1) {
								shoushi_statu_tview.setText("");
							} else {
								shoushi_statu_tview.setText("NEW");
							}
							if (contains2) {
								zhiwen_statu_tview.setText("");
							} else {
								zhiwen_statu_tview.setText("NEW");
							}
						}else {
							shoushi_statu_tview.setText("NEW");
							zhiwen_statu_tview.setText("NEW");
						}
					}
					
				} catch (Exception e) {
					// A null body or JSON that Gson cannot map is only printed, and the labels
					// keep their previous text.
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(Header[] headers, byte[] responseBody,
					Throwable error) {

			}
		});
		request.startRequestWithoutAnimation();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Running after onStart and after every return from another screen, this keeps both labels
		// current.
		ask_new(1);
	}
}

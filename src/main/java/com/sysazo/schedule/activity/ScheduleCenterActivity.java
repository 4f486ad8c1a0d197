package com.sysazo.schedule.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.RemoteException;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.sysazo.bjcourt.act.LoginAuthenActivity;
import com.sysazo.bjcourt1.R;
import com.sysazo.schedule.BaseActivity;
import com.sysazo.schedule.BaseRequest;
import com.sysazo.schedule.bean.GetPictureBean;
import com.sysazo.schedule.request.GetPictureRequest;
import com.sysazo.schedule.request.MyMessageNumRequest;
import com.sysazo.schedule.util.AsyncImageLoaderUtil;
import com.sysazo.schedule.util.Loger;
import com.zennotec.android.sso.SSOServiceConnectionCallback;
import com.zennotec.android.sso.SSOState;
import com.zennotec.android.sso.SSOStateProvider;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * Personal centre screen. It shows the user name, avatar and unread badges, links to the
 * sub-screens and logs out through the SSO service.
 */
@Deprecated
public class ScheduleCenterActivity extends BaseActivity {

	private TextView nameTview = null;
	private GetPictureBean pictureBean = null;
	private ArrayList<GetPictureBean.Picture> pictureList = null;
	private AsyncImageLoaderUtil imageLoader = null;

	private ImageView person_imgview = null;

	private TextView inviteNuM = null;
	private TextView notifyNuM = null;
	private RedNumBean redNumBean;
	private int width;

	private SSOStateProvider ssoProvider;
	private SSOState ssoState;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.schedule_center);
		initHeader("返回", "个人中心", "");
		initView();
		initData();
		requesHttp();
	}

	@Override
	protected void initView() {

		imageLoader = new AsyncImageLoaderUtil(this);
		imageLoader.init(R.drawable.icon_user);
		findViewById(R.id.save_tview).setVisibility(View.GONE);
		findViewById(R.id.personLayout).setOnClickListener(this);
		findViewById(R.id.inviteTview).setOnClickListener(this);
		findViewById(R.id.notifyTview).setOnClickListener(this);
		findViewById(R.id.contactTview).setOnClickListener(this);
		findViewById(R.id.groupTview).setOnClickListener(this);
		findViewById(R.id.setTview).setOnClickListener(this);
		nameTview = (TextView) findViewById(R.id.nameTview);
		person_imgview = (ImageView) findViewById(R.id.personImgview);

		inviteNuM = (TextView) findViewById(R.id.invite_num);
		notifyNuM = (TextView) findViewById(R.id.notify_num);

		// The SSO state arrives asynchronously. Until the service connects with a non-null client,
		// ssoState stays null and the logout button does nothing. A disconnect leaves the last
		// client in place.
		ssoProvider = new SSOStateProvider(getApplicationContext(),
				new SSOServiceConnectionCallback() {

					@Override
					public void onSSOServiceDisconnected(SSOState client) {
					}

					@Override
					public void onSSOServiceConnected(SSOState client) {
						if (client != null) {
							ssoState = client;
						}
					}
				});

		findViewById(R.id.logout_button).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						if (ssoState != null) {
							try {
								// The login activity opens and this screen closes only after the
								// SSO logout call returns. A RemoteException skips both.
								ssoState.logout();
								Toast.makeText(ScheduleCenterActivity.this,
										"账户成功登出", Toast.LENGTH_LONG).show();
								startActivity(new Intent(
										ScheduleCenterActivity.this,
										LoginAuthenActivity.class));
								finish();
							} catch (RemoteException e) {
							}
						}
					}
				});

	}

	@Override
	protected void initData() {
		nameTview.setText(cache.getUname(this));
		// Created once per activity. Each successful picture response appends to it, and nothing
		// in this class clears it.
		pictureList = new ArrayList<GetPictureBean.Picture>();
	}

	@Override
	protected void onStart() {
		super.onStart();

		// Badge counts are fetched on every start, so they refresh when returning from the
		// invitation or notice screens.
		RedRequest();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// Returning to this screen reloads the pictures without the loading animation. The first
		// load in onCreate uses the animated request.
		requesHttp(false);
	}

	@Override
	protected void requesHttp() {
		GetPictureRequest getPictureRequest = new GetPictureRequest(this);
		getPictureRequest.uid = cache.getUid(this);
		getPictureRequest.courtId = cache.getCourtId(this);
		getPictureRequest.token = cache.getToken(this);
		getPictureRequest.setHttpCmdBack(new BaseRequest.HttpCmdBack() {

			@Override
			public void onSuccess(Header[] headers, JSONObject json) {
				String jsonString = json.toString();
				if (jsonString.isEmpty()) {
				} else {
					pictureBean = gson.fromJson(json.toString(),
							GetPictureBean.class);
					// Picture is an inner class, so it needs an enclosing GetPictureBean instance.
					// This placeholder with isSelected -1 goes ahead of the server entries. It
					// never matches the check below, so only server entries can set the avatar.
					GetPictureBean.Picture picture = new GetPictureBean().new Picture();
					picture.isSelected = -1;
					picture.photoPath = "";
					pictureList.add(picture);
					if (pictureBean != null && pictureBean.list != null) {
						pictureList.addAll(pictureBean.list);
						// Every entry marked isSelected 1 is displayed into the same view, so the
						// last such entry is the one left showing.
						for (int i = 0; i < pictureList.size(); i++) {
							if (pictureList.get(i).isSelected == 1) {
								imageLoader.getImageLoader().displayImage(
										pictureList.get(i).photoPath.trim(),
										person_imgview);
							}
						}
					}
				}
			}

			@Override
			public void onFailure(Header[] headers, byte[] responseBody,
					Throwable error) {

			}
		});
		getPictureRequest.startRequest();
	}

	protected void requesHttp(boolean isAnim) {
		GetPictureRequest getPictureRequest = new GetPictureRequest(this);
		getPictureRequest.uid = cache.getUid(this);
		getPictureRequest.courtId = cache.getCourtId(this);
		getPictureRequest.token = cache.getToken(this);
		getPictureRequest.setHttpCmdBack(new BaseRequest.HttpCmdBack() {

			@Override
			public void onSuccess(Header[] headers, JSONObject json) {
				String jsonString = json.toString();
				if (jsonString.isEmpty()) {
				} else {
					pictureBean = gson.fromJson(json.toString(),
							GetPictureBean.class);
					// Same placeholder and avatar selection as the no-argument requesHttp().
					GetPictureBean.Picture picture = new GetPictureBean().new Picture();
					picture.isSelected = -1;
					picture.photoPath = "";
					pictureList.add(picture);
					if (pictureBean != null && pictureBean.list != null) {
						pictureList.addAll(pictureBean.list);

						for (int i = 0; i < pictureList.size(); i++) {
							if (pictureList.get(i).isSelected == 1) {
								imageLoader.getImageLoader().displayImage(
										pictureList.get(i).photoPath.trim(),
										person_imgview);
							}
						}
					}
				}
			}

			@Override
			public void onFailure(Header[] headers, byte[] responseBody,
					Throwable error) {

			}
		});

		// true uses the animated request, the same as the no-argument version.
		if (isAnim) {
			getPictureRequest.startRequest();
		} else {
			getPictureRequest.startRequestWithoutAnimation();
		}

	}

	@Override
	public void onClick(View v) {
		// The base class sees the click first, and the ids below are handled here.
		super.onClick(v);
		switch (v.getId()) {
		case R.id.personLayout: // 档案
			executeIntent(ScheduleArchivesActivity.class);
			break;
		case R.id.inviteTview: // 邀请函
			executeIntent(ScheduleInviteActivity.class);
			break;
		case R.id.notifyTview: // 通知公告
			executeIntent(ScheduleNotifyActivity.class);
			break;
		case R.id.contactTview: // 通讯录
			Intent it = new Intent();
			it.setClass(ScheduleCenterActivity.this,
					ScheduleContactActivity.class);
			it.putExtra("flag", 1);
			startActivity(it);
			break;
		case R.id.groupTview: // 群发短信
			executeIntent(ScheduleGroupListActivity.class);
			break;
		case R.id.setTview: // 设置
			executeIntent(SetActivity.class);
			break;
		default:
			break;
		}
	}

	/****
	 * 有关小红点数据的请求和方法
	 ****/
	private void RedRequest() {
		MyMessageNumRequest messageNumRequest = new MyMessageNumRequest(this);
		messageNumRequest.uid = cache.getUid(this);
		messageNumRequest.token = cache.getToken(this);
		messageNumRequest.courtId = cache.getCourtId(this);
		messageNumRequest.setHttpCmdBack(new BaseRequest.HttpCmdBack() {

			@Override
			public void onSuccess(Header[] headers, JSONObject json) {
				// 处理数据
				Loger.e("------------>", json.toString());
				redNumBean = gson.fromJson(json.toString(), RedNumBean.class);
				// Entries with a type drive the invitation badge, and entries without one drive
				// the notice badge. A null or "0" count hides the badge. When several entries fall
				// in one group, the last one decides. For example,
				// [{type:"a",count:"3"},{type:null,count:"0"}] shows 3 on invitations and hides
				// the notice badge.
				if (redNumBean != null && redNumBean.list.size() > 0) {
					for (int i = 0; i < redNumBean.list.size(); i++) {
						if (redNumBean.list.get(i).type != null) {
							if (redNumBean.list.get(i).count != null
									&& !redNumBean.list.get(i).count.equals("0")) {

								inviteNuM.setVisibility(View.VISIBLE);
								inviteNuM.setText(redNumBean.list.get(i).count);

							} else {
								inviteNuM.setVisibility(View.GONE);
							}
						} else {
							if (redNumBean.list.get(i).count != null
									&& !redNumBean.list.get(i).count.equals("0")) {
								notifyNuM.setVisibility(View.VISIBLE);
								notifyNuM.setText(redNumBean.list.get(i).count);
							} else {
								notifyNuM.setVisibility(View.GONE);
							}

						}
					}
				}
			}

			@Override
			public void onFailure(Header[] headers, byte[] responseBody,
					Throwable error) {

			}
		});

		messageNumRequest.startRequestWithoutAnimation();
	}

	/**
	 * Gson target for the badge-count response: a list of count and type pairs.
	 */
	public class RedNumBean {

		public List<RedNum> list;

		public class RedNum {
			public String count;// 消息数量（数字）
			public String type;

		}
	}
}

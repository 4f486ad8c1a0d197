/*
 * Verifies the user's phone: the user requests an SMS code, types it in, and it is submitted
 * through an SSO login together with the cached user id, password and court id. SSOStateProvider
 * connects asynchronously and stores ssoState in its callback, and the confirm button refuses to
 * proceed until that has happened. Requesting a code starts a countdown on the request label,
 * driven by a runnable reposted through the handler. The login runs on a background thread and
 * posts its outcome to the same handler. On code 1 the handler saves the returned jhzt value and
 * closes the screen.
 */
package com.sysazo.schedule.activity;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.RemoteException;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.sysazo.bjcourt.act.LoginActivity;
import com.sysazo.bjcourt.data.JsonMap;
import com.sysazo.bjcourt1.R;
import com.sysazo.schedule.BaseRequest;
import com.sysazo.schedule.bean.GetAuthCodeBean;
import com.sysazo.schedule.cache.SharePreferencesCache;
import com.sysazo.schedule.util.DialogUtil;
import com.sysazo.schedule.util.ToastUtils;
import com.zennotec.android.sso.SSOServiceConnectionCallback;
import com.zennotec.android.sso.SSOState;
import com.zennotec.android.sso.SSOStateProvider;

import org.apache.http.Header;
import org.json.JSONObject;

public class PhoneBindActivity extends Activity {
	protected SSOState ssoState;
	private SSOStateProvider ssoProvider;
	private String loginResult;

	private Button btn_ok;
	private EditText et_phone;
	private TextView tv_get_vcode;

	/**
	 * These fields are static, so the countdown start time is shared by every instance of this
	 * screen in the process. count_down is the number of seconds shown before another code may be
	 * requested.
	 */
	private static int count_down = 60;
	private static int time_passed = 0;
	private static long count_down_begin = 0;
	private SharePreferencesCache cache = new SharePreferencesCache();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_phone_bind);
		initView();
	}
	
	private void initView() {
		ssoProvider = new SSOStateProvider(getApplicationContext(),
				new SSOServiceConnectionCallback() {

					@Override
					public void onSSOServiceConnected(SSOState ssoState) {
						if (ssoState != null) {
							PhoneBindActivity.this.ssoState = ssoState;
						}
					}

					@Override
					public void onSSOServiceDisconnected(SSOState ssoState) {
					}
				});
		
		findViewById(R.id.left_tview).setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				PhoneBindActivity.this.finish();
			}
		});
		findViewById(R.id.save_tview).setVisibility(View.GONE);
		((TextView)findViewById(R.id.nav_title)).setText("验证手机号");
		tv_get_vcode = ((TextView) findViewById(R.id.get_vcode_tv));
		tv_get_vcode.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!isNetAvailable()) {
					ToastUtils.show(getApplicationContext(), "网络未链接！");
					return;
				}
				// The countdown starts before the request is sent, so the label is disabled
				// immediately and cannot trigger a second request while the first is in flight.
				setCountDown();
				GetAuthCodeBean authCodeBean = new GetAuthCodeBean(
						PhoneBindActivity.this);
				authCodeBean.userName = cache
						.getUserID(PhoneBindActivity.this);
				authCodeBean.scope = cache
						.getCourtId(PhoneBindActivity.this);
				authCodeBean.setHttpCmdBack(new BaseRequest.HttpCmdBack() {

					@Override
					public void onSuccess(Header[] headers, JSONObject json) {
						System.out.println(json);
					}

					@Override
					public void onFailure(Header[] headers, byte[] responseBody,
							Throwable error) {
						// Outcomes are read from the failure body. Code "1" means the code was
						// sent, and the countdown keeps running. Any other code stops the
						// countdown, re-enables the label and is mapped to a message; for example,
						// "10031" becomes the failed-to-send text, and unknown codes become a
						// generic error. A null body or unparsable JSON leaves the countdown
						// running.
						if (responseBody != null) {
							String json = new String(responseBody);
							try {
								JSONObject jsonObject = new JSONObject(json);
								String code = jsonObject.getString("code");
								if ("1".equals(code)) {
									ToastUtils.show(PhoneBindActivity.this, "验证码已发送");
									return;
								}
								stopCountDown();
								if ("10030".equals(code)) {
									code = "获取验证码时没有找到对应手机号码";
								} else if ("10031".equals(code)) {
									code = "给手机发送验证码失败";
								} else if ("10032".equals(code)) {
									code = "用户名无效";
								} else if ("10003".equals(code)) {
									code = "法院无效";
								}else {
									code = "其他错误";
								}
								ToastUtils.show(PhoneBindActivity.this, code);
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}
				});
				authCodeBean.startRequestWithoutAnimation();
			}
		});
		et_phone = ((EditText) findViewById(R.id.et_phone));
		et_phone.addTextChangedListener(new TextWatcher() {

			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// The confirm button is enabled only while the field has text. btn_ok is assigned
				// further down, but this watcher only fires on later edits, by which time the
				// field is set.
				if (!TextUtils.isEmpty(s)) {
					btn_ok.setEnabled(true);
				} else {
					btn_ok.setEnabled(false);
				}
			}

			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			public void afterTextChanged(Editable s) {
			}
		});
		
		btn_ok = (Button) findViewById(R.id.btn_ok);
		btn_ok.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (!isNetAvailable()) {
					ToastUtils.show(getApplicationContext(), "网络未链接！");
					return;
				}
				// ssoState stays null until onSSOServiceConnected delivers a non-null state.
				if (ssoState == null) {
					ToastUtils.show(getApplicationContext(), "服务未连接，请稍后重试！");
					return;
				}
				showLoadingDialog();//显示进度条
				// 登录并把返回结果交给handler处理
				new Thread() {
					public void run() {
						try {
							// The trimmed text of et_phone is passed as the fourth argument, which
							// is the verification code.
							loginResult = ssoState
							// 用户名,密码,域名ID(法院ID),验证码
									.login(cache
											.getUserID(getApplicationContext()),
											cache.getPassWord(getApplicationContext()),
											cache.getCourtId(getApplicationContext()),
											et_phone.getText().toString()
													.trim());
							cancelLoadingDialog();
							System.out.println("xxxxxxx: " + loginResult);
							Message msg = handler.obtainMessage();
							Log.i("login-接口返回值-->", (loginResult));
							JsonMap resultStr = JsonMap
									.parseJson(loginResult);
							Log.i("login-转换之后的值-->", (loginResult));

							// An unparsable result is reported as -1. Otherwise the server's code
							// becomes msg.what and its message becomes msg.obj. The handler treats
							// only 1 as success, so -1 shows the wrong-code toast.
							if (null == resultStr) {
								msg.what = -1;
							} else {
								int resultCode = resultStr.getInt("code");
								msg.obj = resultStr.getString("message");
								msg.what = resultCode;
							}
							handler.sendMessage(msg);
						} catch (RemoteException e) {
							Log.e(LoginActivity.class.getName(),
									"remote call of login failed", e);
							handler.sendEmptyMessage(-1);
						}
					};
				}.start();			
			}
		});
	}

	// 判断网络
	private boolean isNetAvailable() {
		ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		return cm.getActiveNetworkInfo() != null ? cm.getActiveNetworkInfo()
				.isAvailable() : false;
	}

	private DialogUtil dialog;

	private void showLoadingDialog() {
		if (dialog == null) {
			dialog = new DialogUtil(this);
		}
		dialog.setMsg("加载中...");
		dialog.show();
	}

	private void cancelLoadingDialog() {
		dialog.cancelLoadingDialog();
	}

	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			cancelLoadingDialog();
			if (1 == msg.what) {
				// Success parses the stored loginResult again to read data.jhzt, then caches it as
				// a string before closing the screen.
				int jhzt = JsonMap.parseJson(loginResult).getMap("data")
						.getInt("jhzt");
				System.out.println("yyyyyyyyy: " + jhzt);
				cache.setJhzt(PhoneBindActivity.this, jhzt + "");
				ToastUtils.show(getApplicationContext(), "手机号绑定成功！");
				finish();
			} else {
				ToastUtils.show(getApplicationContext(), "验证码错误，请重试！");
			}
		}
	};

	private Runnable setTimeCountDown = new Runnable() {

		@Override
		public void run() {
			// Elapsed whole seconds since setCountDown. For example, 12,500 ms after the start
			// time_passed is 12 and the label reads 48. The runnable reposts every 900 ms, so each
			// second appears at least once. At 60 the label shows 0, and only after 61 does
			// stopCountDown reset it.
			time_passed = (int) ((System.currentTimeMillis() - count_down_begin) / 1000);
			System.out.println("time_passed == >  " + time_passed);
			if (time_passed > 60) {
				stopCountDown();
			} else {
				tv_get_vcode.setText("重新发送（" + (count_down - time_passed) + ")");
				handler.postDelayed(setTimeCountDown, 900);
			}
		}
	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pending countdown ticks are removed so they cannot update views after the activity is
		// gone. The SSO provider is also released.
		handler.removeCallbacks(setTimeCountDown);
		if (this.ssoProvider != null) {
			this.ssoProvider.onDestroy();
		}
	}

	/**
	 * Undoes setCountDown: no more ticks, the label is clickable again, and it shows its original
	 * text.
	 */
	private void stopCountDown() {
		handler.removeCallbacks(setTimeCountDown);
		tv_get_vcode.setEnabled(true);
		tv_get_vcode.setText("获取验证码");
	}

	private void setCountDown() {
		count_down_begin = System.currentTimeMillis();
		tv_get_vcode.setEnabled(false);
		// A zero delay runs the first tick on the handler's next loop, which fills in the label
		// straight away.
		handler.postDelayed(setTimeCountDown, 0);
	}

}

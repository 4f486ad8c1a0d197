/*
 * Toggles fingerprint unlock, kept as a string through cache.setZhiwen, where only "1" means on.
 * Turning it off takes effect at once. Turning it on first checks for a sensor and enrolled
 * fingerprints, then runs a system fingerprint check, then opens LoginActivity for a fresh login.
 * The flag is set only inside the broadcast receiver, when FINGERPRINTACTION arrives. The receiver
 * and any pending check live from onCreate until onDestroy.
 */
package com.braroto.safe.zhiwen;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Bundle;
import android.os.CancellationSignal;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.TextView;

import com.sysazo.bjcourt.act.LoginActivity;
import com.sysazo.bjcourt1.R;
import com.sysazo.schedule.BaseActivity;
import com.sysazo.schedule.util.ToastUtils;

/**
 * 指纹解锁的开关，状态保存在 cache 的 zhiwen（"1" 为开启）。开启时先验证指纹，再以 flags 1 重新登录；
 * 登录成功后 LoginActivity 返回 2 并发出本地广播 FINGERPRINTACTION，收到后开启指纹解锁。
 */
public class FingerprintMainActivity extends BaseActivity {

	private static final int REQ_LOGIN = 1;

	private TextView stateTview;
	private TextView switchBtn;
	private TextView hintTview;
	private FingerprintManager fingerprintManager;
	private CancellationSignal cancellationSignal;

	/**
	 * Runs for any FINGERPRINTACTION broadcast while this screen exists, even in the background,
	 * then turns the flag on and refreshes the labels.
	 */
	private final BroadcastReceiver loginReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			cache.setZhiwen(FingerprintMainActivity.this, "1");
			hintTview.setText("");
			ToastUtils.show(FingerprintMainActivity.this, "指纹解锁已开启");
			initData();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_fingerprint_main);
		initHeader("", "指纹解锁", "");
		fingerprintManager = (FingerprintManager) getSystemService(Context.FINGERPRINT_SERVICE);
		// LocalBroadcastManager delivers only in-process broadcasts, so only code inside this app
		// can switch the flag on this way.
		LocalBroadcastManager.getInstance(this).registerReceiver(loginReceiver, new IntentFilter("FINGERPRINTACTION"));
		initView();
		initData();
	}

	@Override
	protected void initView() {
		stateTview = (TextView) findViewById(R.id.fingerprint_state_tview);
		switchBtn = (TextView) findViewById(R.id.fingerprint_switch_btn);
		hintTview = (TextView) findViewById(R.id.fingerprint_hint_tview);
		switchBtn.setOnClickListener(this);
	}

	@Override
	protected void initData() {
		// Only the exact string "1" counts as on; null, "0" or anything else all show the off
		// state.
		boolean on = "1".equals(cache.getZhiwen(this));
		stateTview.setText(on ? "指纹解锁：已开启" : "指纹解锁：未开启");
		switchBtn.setText(on ? "关闭指纹解锁" : "开启指纹解锁");
	}

	@Override
	protected void requesHttp() {
	}

	@Override
	public void onClick(View v) {
		if (v.getId() != R.id.fingerprint_switch_btn) {
			super.onClick(v);
		} else if ("1".equals(cache.getZhiwen(this))) {
			cache.setZhiwen(this, "0");
			ToastUtils.show(this, "指纹解锁已关闭");
			initData();
		} else if (fingerprintManager == null || !fingerprintManager.isHardwareDetected()) {
			// Also reached when the manager is null, so a device without the fingerprint service
			// gets the same message as one without a sensor.
			hintTview.setText("此设备不支持指纹识别");
		} else if (!fingerprintManager.hasEnrolledFingerprints()) {
			hintTview.setText("请先在系统设置中录入指纹");
		} else {
			hintTview.setText("请按压指纹");
			// A new signal is made for each attempt and kept in the field, so onDestroy can stop a
			// check still waiting for a finger.
			cancellationSignal = new CancellationSignal();
			// No CryptoObject is passed, so success only shows that an enrolled finger matched; no
			// key is unlocked.
			fingerprintManager.authenticate(null, cancellationSignal, 0, new FingerprintManager.AuthenticationCallback() {
				@Override
				public void onAuthenticationSucceeded(FingerprintManager.AuthenticationResult result) {
					// Success does not set the flag yet. It only starts the login, and the
					// completion of that login is signalled by the broadcast.
					hintTview.setText("指纹验证成功，请重新登录");
					Intent intent = new Intent(FingerprintMainActivity.this, LoginActivity.class);
					intent.setFlags(1);
					startActivityForResult(intent, REQ_LOGIN);
				}

				@Override
				public void onAuthenticationFailed() {
					// A non-matching finger does not end the check, so the user can try again
					// without tapping the button.
					hintTview.setText("指纹不匹配，请重试");
				}

				@Override
				public void onAuthenticationError(int errorCode, CharSequence errString) {
					// An error, such as cancellation or too many attempts, ends the check. The
					// system's own message is shown as it is.
					hintTview.setText(errString);
				}
			}, null);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops a fingerprint check that is still listening when the screen is destroyed.
		if (cancellationSignal != null) {
			cancellationSignal.cancel();
		}
		LocalBroadcastManager.getInstance(this).unregisterReceiver(loginReceiver);
	}
}

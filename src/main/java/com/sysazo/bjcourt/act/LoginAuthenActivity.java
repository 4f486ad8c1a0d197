/*
 * Splash screen that waits for the single sign-on service to connect, then routes the user by the
 * SSO login ID and the locally stored user name. There are three routes. With no ID, the user goes
 * to the index screen. With an ID but no stored user name, the SSO session is logged out and the
 * user also goes to the index screen. Otherwise a logged-in flag is recorded and the schedule
 * module's main screen opens. Each route writes the flag to the shared-preferences cache before
 * starting its activity. Once a non-null state has been handled, this activity closes itself.
 */
package com.sysazo.bjcourt.act;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;

import com.sysazo.bjcourt.util.StringUtils;
import com.sysazo.bjcourt.util.UserInfoUtils;
import com.sysazo.bjcourt1.R;
import com.sysazo.schedule.activity.IndexNewActivity;
import com.sysazo.schedule.cache.SharePreferencesCache;
import com.zennotec.android.sso.SSOServiceConnectionCallback;
import com.zennotec.android.sso.SSOState;
import com.zennotec.android.sso.SSOStateProvider;

/**
 * 欢迎界面 根据单点登录的用户ID和登录的 userName 来跳转到不同的地方
 */
public class LoginAuthenActivity extends BaseActivity {
    /**
     * Kept as a field so onDestroy can call the provider's own onDestroy; doThing replaces it on
     * each call.
     */
    private SSOStateProvider ssoProvider;

    private String TAG = LoginAuthenActivity.class.getSimpleName();
    /**
     * Receives the login flag: 0 on both index-screen routes, 1 on the main-screen route.
     */
    private SharePreferencesCache cache = new SharePreferencesCache();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        doThing();
    }

    /**
     * 申请权限结果返回处理
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Request code 0 re-runs authentication whatever the grant result, so a denial does not
        // stop the user; other request codes are ignored.
        if (requestCode == 0) {
            if (grantResults.length > 0) {
                if (grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                    // continue even if the permission was denied
                }
            }
            doThing();

        }
    }

    private void doThing() {
        // The only place that cancels this dialog is the finally block below, which runs only when
        // a non-null state arrives.
        showLoadingDialog("正在鉴权中...");
        Log.e("LoginAuthenActivity", "LoginAuthenActivity我启动了");
        // The routing does not happen in this method; it all happens in the connected callback.
        ssoProvider = new SSOStateProvider(getApplicationContext(), new SSOServiceConnectionCallback() {
            @Override
            public void onSSOServiceDisconnected(SSOState state) {
            }

            @Override
            public void onSSOServiceConnected(SSOState state) {
                // A null state skips routing entirely, leaving the dialog up and the activity
                // open.
                if (state != null) {
                    try {
                        String loginUserId = state.getLoginUserId();
                        // A blank SSO user ID is treated as not logged in.
                        if (StringUtils.isBlank(loginUserId)) {
                            // userId is blank
                            Intent intent = new Intent();
                            intent.setClass(LoginAuthenActivity.this, IndexNewActivity.class);
                            cache.setLogin(LoginAuthenActivity.this, 0);
                            startActivity(intent);
                        } else if (!StringUtils.isBlank(loginUserId) && UserInfoUtils.getUserName() == null) {
                            // userId is not blank, but userName is null: log out
                            state.logout();
                            // SSO reports a user but UserInfoUtils has no user name, so the SSO
                            // session has just been logged out and the user continues as not
                            // logged in.
                            Intent intent = new Intent();
                            intent.setClass(LoginAuthenActivity.this, IndexNewActivity.class);
                            cache.setLogin(LoginAuthenActivity.this, 0);
                            startActivity(intent);
                        } else {
                            // Both an SSO ID and a stored user name exist: flag 1, and the
                            // schedule package's MainActivity rather than the one in this package.
                            Log.e("LoginAuthenActivity", "我要启动MainActivity");
                            Intent intent = new Intent();
                            cache.setLogin(LoginAuthenActivity.this, 1);
                            intent.setClass(LoginAuthenActivity.this,
                                    com.sysazo.schedule.activity.MainActivity.class);
                            startActivity(intent);
                        }
                    } catch (Exception e) {
                        // Catches an exception from reading the ID, logging out or starting an
                        // activity; the toast appears and the finally block still closes this
                        // screen.
                        showToast("通过第三方验证用户ID失败！");
                        Log.e(TAG, "getUserId failed", e);
                    } finally {
                        // Runs for every non-null state, so the splash never stays under the
                        // screen it launched.
                        cancelLoadingDialog();
                        finish();
                    }
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (ssoProvider != null) {
            ssoProvider.onDestroy();
        }
    }

}

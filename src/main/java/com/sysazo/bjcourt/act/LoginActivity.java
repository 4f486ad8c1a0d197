/*
 * Runs a sign-in screen: the user picks a court from a list fetched from the server, enters a name
 * and password, and a background thread logs in through the SSO service state. That thread posts
 * the server's result code to a Handler built in onCreate on the main thread. On code 1 the
 * Handler caches the returned profile in SharePreferencesCache and UserInfoUtils, then routes
 * onward by the launch intent's flags; on code 10034 it reveals a verification-code row.
 * Requesting a code starts a 60-second countdown on the same Handler. courtIndex links the popup
 * selection to courtIds, and both the login and the code requests read it.
 */
package com.sysazo.bjcourt.act;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.sysazo.bjcourt.data.JsonMap;
import com.sysazo.bjcourt.util.Constants;
import com.sysazo.bjcourt.util.ScreenUtil;
import com.sysazo.bjcourt.util.StringUtils;
import com.sysazo.bjcourt.util.UpdateCheck;
import com.sysazo.bjcourt.util.UpdateManager;
import com.sysazo.bjcourt.util.UserInfoUtils;
import com.sysazo.bjcourt.widget.CourtPopMenu;
import com.sysazo.bjcourt.widget.OnPopMenuItemClickListener;
import com.sysazo.bjcourt1.R;
import com.sysazo.schedule.BaseRequest;
import com.sysazo.schedule.bean.GetAuthCodeBean;
import com.sysazo.schedule.cache.SharePreferencesCache;
import com.sysazo.schedule.util.Loger;
import com.sysazo.schedule.util.SPUtils;
import com.sysazo.schedule.util.ToastUtil;
import com.sysazo.schedule.util.ToastUtils;
import com.zennotec.android.sso.SSOServiceConnectionCallback;
import com.zennotec.android.sso.SSOState;
import com.zennotec.android.sso.SSOStateProvider;

import java.net.URLEncoder;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONObject;

public class LoginActivity extends BaseActivity implements OnPopMenuItemClickListener, View.OnClickListener , View.OnFocusChangeListener {
    // 登录所需属性
    private TextView courtTv;
    private EditText userEditTv;
    private EditText passEditTv;
    private TextView versionTextView;

    /**
     * Launch intent flags, compared against 1 and 5 to choose the result code and whether
     * MainActivity is started after login.
     */
    private int flags;
    /**
     * Holds the focus state of whichever of the two input fields reported last.
     */
    private boolean isFouse = false;

    private Handler handler = null;
    /**
     * Raw JSON from ssoState.login, written by the worker thread and parsed again by the Handler
     * on code 1.
     */
    private String loginResult = null;

    /**
     * Stays null until the SSO service connects through the callback registered in onCreate.
     */
    private SSOState ssoState;
    private SSOStateProvider ssoProvider;

    /**
     * Index into courtIds, set from the popup position; it must stay in step with the order of
     * CourtName.
     */
    private int courtIndex = 0;
    private UpdateManager updateManager;


    private LinearLayout vcodeLayout; // 登录不同，添加输入验证码
    private EditText verifyCodeEv;

    // 用户输入的验证码
    private String verifyCodeStr = "";

    /**
     * Parallel arrays: CourtName[i] is the label shown in the popup and courtIds[i] is the id sent
     * for it. CourtName stays null until onFinish fills it.
     */
    String[] CourtName = null;
    String[] courtIds = null;
    /**
     * Job titles, indexed by the server's 1-based zw value minus one.
     */
    String[] positions = null;

    private SharePreferencesCache cache = new SharePreferencesCache();
    private ScrollView scrollView;

    /**
     * Static, so the countdown state is shared by every instance of this screen.
     */
    private static int count_down = 60; // 60秒
    private static int time_passed = 0;
    private static long count_down_begin = 0;

    private TextView getVerifyCode; // 获取验证码

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_login);
        flags = getIntent().getFlags();
        // Resource ids let courtIndex resolve before the server list arrives; onFinish replaces
        // this array.
        courtIds = getResources().getStringArray(R.array.court_ids);
        if (!Constants.isNetworkConnected()) {
            showToast("网络未连接");
        } else {
            getCourtCode();
        }
        UpdateCheck updateCheck = new UpdateCheck();
        // The popup opens on every touch event the view receives, and returning false leaves the
        // event to the view as well.
        findViewById(R.id.ll_court_name).setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                showPopCourtList(v);
                return false;
            }
        });
        positions = getResources().getStringArray(R.array.zhiwei);
        courtTv = (TextView) findViewById(R.id.court_name_tv);
        userEditTv = (EditText) findViewById(R.id.user_edit_text);
        passEditTv = (EditText) findViewById(R.id.pass_edit_text);
        versionTextView = (TextView) findViewById(R.id.versionlogin);
        scrollView = (ScrollView) findViewById(R.id.scrollView);
        versionTextView.setText(getString(R.string.uc_Version, updateCheck.getVersion() + ""));
        ssoProvider = new SSOStateProvider(getApplicationContext(), new SSOServiceConnectionCallback() {
            public void onSSOServiceConnected(SSOState state) {
                if (state != null)
                    LoginActivity.this.ssoState = state;
            }

            public void onSSOServiceDisconnected(SSOState state) {
            }
        });

        // Handles msg.what as the server code: 1 is success, -1 is a parse or network failure, and
        // any code not handled in the cases below shows msg.obj, the server's message.
        handler = new Handler() {
            public void handleMessage(Message msg) {
                cancelLoadingDialog();

                switch (msg.what) {
                case 1:
                    // courtName, userName and passWord are the fields captured in onLoginAction,
                    // not values read from this response.
                    cache.setCOURTNAME(LoginActivity.this, courtName);
                    cache.setUSERNAME(LoginActivity.this, userName);
                    cache.setPASSWORD(LoginActivity.this, passWord);
                    JsonMap rspResult = JsonMap.parseJson(loginResult).getMap("data");
                    // 姓名
                    String userName = rspResult.getString("name");
                    // Numeric fields are turned into strings, so uid 42 is stored as "42".
                    String userId = new StringBuilder().append(rspResult.getLong("uid")).toString();
                    rspResult.getString("right");
                    String zw = new StringBuilder().append(rspResult.getInt("zw")).toString(); // 职位

                    String gzdh = rspResult.getString("gzdh");
                    String yddh = rspResult.getString("yddh");
                    String yjdz = rspResult.getString("yjdz");
                    String deptid = rspResult.getString("deptmc");
                    String deptID = rspResult.getString("deptid");
                    String birthday = rspResult.getString("birthday");

                    int jhzt = rspResult.getInt("jhzt");
                    System.out.println("yyyyyyyyy: " + jhzt);
                    cache.setJhzt(LoginActivity.this, new StringBuilder().append(jhzt).toString());
                    // Uses the court that was selected when the login was sent, since courtIndex
                    // only changes through the popup.
                    cache.setCourtId(LoginActivity.this, courtIds[courtIndex]);
                    cache.setDeptId(LoginActivity.this, deptID);
                    cache.setUid(LoginActivity.this, userId);
                    cache.setUserID(LoginActivity.this, userEditTv.getText() + "");
                    cache.setPassWord(LoginActivity.this, passEditTv.getText() + "");
                    cache.setUname(LoginActivity.this, userName);
                    cache.setPhoneNumber(LoginActivity.this, yddh);
                    SPUtils.put(LoginActivity.this, "mobile", yddh); // the gesture lock keeps each user's pattern under it
                    // Any flags value other than 1 leaves this screen: with the isOtherLogin extra
                    // it returns result 200 to the caller; otherwise it starts MainActivity in a
                    // fresh task that clears the old one.
                    if (LoginActivity.this.flags != 1) {
                        if (getIntent().getBooleanExtra("isOtherLogin", false)) {

                            setResult(200);
                            finish();
                        } else {
                            Intent intent = new Intent();
                            intent.setClass(LoginActivity.this, com.sysazo.schedule.activity.MainActivity.class);
                            // Adding the two flags works only because they are distinct single
                            // bits, so the sum equals their bitwise OR.
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK + Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            startActivity(intent);
                        }

                    }
                    cache.setLogin(LoginActivity.this, 1);
                    UserInfoUtils.saveLoginName(userEditTv.getText().toString().trim());
                    UserInfoUtils.saveCourtTv(courtName);
                    UserInfoUtils.saveUserName(userName);
                    UserInfoUtils.saveUserID(userId);
                    UserInfoUtils.savePassword(passEditTv.getText().toString());
                    UserInfoUtils.saveCourtID(courtIds[courtIndex] + "");
                    UserInfoUtils.saveGzdh(gzdh);
                    UserInfoUtils.saveYddh(yddh);
                    UserInfoUtils.saveYjdz(yjdz);
                    UserInfoUtils.saveDeptid(deptid);
                    UserInfoUtils.saveDeptID(deptID);
                    UserInfoUtils.saveBirthday(birthday);
                    UserInfoUtils.saveZw(zw);

                    // An outer value of 1 saves the external-person label; any other value saves
                    // the internal one.
                    String outer = new StringBuilder().append(rspResult.getInt("outer")).toString();
                    if (outer.equals("1")) {
                        outer = "外部人";
                    } else {
                        outer = "内部人";
                    }
                    UserInfoUtils.saveOuter(outer);
                    // Overwrites the raw zw saved above with its title: zw 3 gives pos 2 and saves
                    // positions[2], while 0 or a value past the array saves an empty string.
                    if (zw != null) {
                        if (!zw.equals("") && !zw.equals("null")) {
                            int pos = Integer.parseInt(zw) - 1;
                            if (pos < positions.length && pos >= 0) {
                                UserInfoUtils.saveZw(positions[pos]);
                            } else {
                                UserInfoUtils.saveZw("");
                            }
                        }
                    } else {
                        UserInfoUtils.saveZw("");
                    }
                    // With flags 1 the caller gets result 2 and a local FINGERPRINTACTION
                    // broadcast is sent. With flags 5 a later setResult(5) replaces any result 200
                    // set above, since the last call wins.
                    if (flags == 1) {
                        setResult(2);
                        LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(LoginActivity.this);
                        Intent intent = new Intent("FINGERPRINTACTION");
                        localBroadcastManager.sendBroadcast(intent);
                    }
                    if (flags == 5) {
                        setResult(5);
                    }
                    finish();
                    break;
                case -1:
                    showToast("登录服务器错误");
                    break;

                case 10030:
                    Toast.makeText(LoginActivity.this, "请在智汇云中设置手机号！", Toast.LENGTH_LONG).show();
                    break;

                // Shows the hidden code row and wires its link to onClick. From then on,
                // onLoginAction demands a code before sending.
                case 10034: // 需要验证码
                    vcodeLayout = (LinearLayout) findViewById(R.id.vcode_layout);
                    vcodeLayout.setVisibility(View.VISIBLE);
                    verifyCodeEv = (EditText) findViewById(R.id.vcode_editv);
                    getVerifyCode = (TextView) findViewById(R.id.get_vcode_tv);
                    getVerifyCode.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
                    getVerifyCode.setOnClickListener(LoginActivity.this);

                    break;
                default:
                    showToast((String) msg.obj);
                    break;
                }
            }
        };
        userEditTv.setOnFocusChangeListener(this);
        passEditTv.setOnFocusChangeListener(this);
        final ScreenUtil screenUtil = new ScreenUtil(this);
        // On every global layout pass the scroll view moves down by 100 dp converted to pixels,
        // whatever the focus state.
        scrollView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (isFouse) {
                    scrollView.scrollBy(0, screenUtil.dpTopx(100));
                } else {
                    scrollView.scrollBy(0, screenUtil.dpTopx(100));
                }

            }
        });
        updateManager = new UpdateManager(LoginActivity.this);

        updateManager.checkUpdate();
        findViewById(R.id.clear_img).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                userEditTv.setText("");
            }
        });
        findViewById(R.id.password_img).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Switches between masked and visible password input by comparing the exact
                // combined input type.
                if (passEditTv.getInputType()==(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD)) {
                    passEditTv.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                    Loger.e("pass","显示密码");
                }else{
                    passEditTv.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    Loger.e("pass","隐藏密码");
                }
                Loger.e("pass",""+(passEditTv.getInputType()==InputType.TYPE_TEXT_VARIATION_PASSWORD)+" "+passEditTv.getInputType());
                
            }
        });

        if (flags == 1) {
            courtTv.setText(cache.getCOURTNAME(LoginActivity.this));
            // Restores the cached court's position; if its id is not in courtIds, indexOf gives -1
            // and Math.max turns that into 0.
            courtIndex = Math.max(0, java.util.Arrays.asList(courtIds).indexOf(cache.getCourtId(LoginActivity.this)));
            userEditTv.setText(cache.getUSERNAME(LoginActivity.this));
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only request code 0 is handled: a grant lets the update manager continue through
        // doThing, and a denial shows a toast asking for storage permission.
        if (requestCode == 0) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                if (updateManager!=null){
                    updateManager.doThing();
                }
            } else {
                ToastUtil.showShort(LoginActivity.this, "请开启存储权限");
            }
        }
    }

    @Override
    protected void onStart() {

        super.onStart();
        // Whenever package com.sysazo.bjcourt is installed, each start of this screen opens the
        // system uninstall prompt for it.
        if (CheckInstall("com.sysazo.bjcourt")) {
            Intent intent = new Intent();
            intent.setAction("android.intent.action.DELETE");
            Uri packageURI = Uri.parse("package:com.sysazo.bjcourt");
            intent.setData(packageURI);
            startActivity(intent);
        }
    }

    /**
     * Returns true only when the package manager finds the package; a lookup exception counts as
     * not installed.
     */
    private boolean CheckInstall(String packagename) {
        boolean checkResult = false;
        try {
            PackageInfo info = this.getPackageManager().getPackageInfo(packagename, 0);
            if (info == null) {
                checkResult = false;
            } else {
                checkResult = true;
            }
        } catch (Exception e) {
            checkResult = false;
        }
        return checkResult;
    }

    private void authByRight(String userRightStr) {

        StringUtils.isBlank(userRightStr);
        Intent intent = new Intent(getApplicationContext(), MainActivity.class);
        if ("".equals(userRightStr)) {
            intent.putExtra("right", 0);
            UserInfoUtils.saveUserRight(0);
        } else if (userRightStr.contains("mobilecourt.ldjc;mobilecourt.ajgl")) {
            intent.putExtra("right", 0);
            UserInfoUtils.saveUserRight(0);
        } else {
            intent.putExtra("right", 0);
            UserInfoUtils.saveUserRight(0);
        }

        startActivity(intent);
    }

    private String courtName,  passWord;
    private String userName;

    /**
     * Checks run in order (network, court, user name) and the first one that fails shows its
     * toast. The password is not checked for blank.
     */
    public void onLoginAction(View v) {
        courtName = courtTv.getText().toString();
        userName = userEditTv.getText().toString().trim();
        passWord = passEditTv.getText().toString().trim();

        if (!Constants.isNetworkConnected()) {
            showToast("网络未连接");
        } else if (StringUtils.isBlank(courtName)) {
            showToast("请选择所属法院");
        } else if (StringUtils.isBlank(userName)) {
            showToast("用户名不能为空");
        } else {
            // A verification code is required only after a 10034 reply has made the code row
            // visible; otherwise verifyCodeStr keeps its last value, empty at first.
            if (vcodeLayout != null && vcodeLayout.getVisibility() == View.VISIBLE) { // 输入验证码
                verifyCodeStr = verifyCodeEv.getText().toString();
                if (StringUtils.isBlank(verifyCodeStr)) {
                    showToast("验证码不能为空");
                    return;
                }
            }
            showLoadingDialog("加载中....");
            new Thread() {
                @Override
                public void run() {

                    try {
                        Log.e("login", "id-->" + courtIds[courtIndex] + "---->" + userName);

                        // Only the user name is URL-encoded in UTF-8; the password is passed as
                        // typed after trimming.
                        String userName_encoding = URLEncoder.encode(userName, "utf-8");
                        // If the SSO service has not connected yet, ssoState is null, and the
                        // resulting exception lands in the catch below and is reported as -1.
                        loginResult = ssoState.login(userName_encoding, passWord, courtIds[courtIndex], verifyCodeStr);
                        cancelLoadingDialog();

                        Message msg = handler.obtainMessage();
                        JsonMap resultStr = JsonMap.parseJson(loginResult);
                        // A reply that parses to null is reported as -1; otherwise its code
                        // becomes msg.what and its message becomes msg.obj for the default branch.
                        if (resultStr == null) {
                            msg.what = -1;
                        } else {
                            int resultCode = resultStr.getInt("code");
                            msg.obj = resultStr.getString("message");
                            msg.what = resultCode;
                        }
                        handler.sendMessage(msg);
                    } catch (Exception e) {
                        Log.e(LoginActivity.class.getName(), "remote call of login failed", e);
                        handler.sendEmptyMessage(-1);
                    }

                }
            }.start();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the SSO provider created in onCreate.
        if (ssoProvider != null) {
            ssoProvider.onDestroy();
        }
    }

    public void showPopCourtList(View view) {
        CourtPopMenu popmenu = new CourtPopMenu(this, CourtName);
        popmenu.setOnPopMenuItemClickListener(this);
        popmenu.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        // The dropdown is shifted 100 dp to the right of the touched view.
        popmenu.showAsDropDown(view, new ScreenUtil(this).dpTopx(100), 0);
    }

    @Override
    public void onPopMenuItem(PopupWindow parent, int position, Object obj) {
        parent.dismiss();
        courtIndex = position;
        courtTv.setText(obj.toString());
    }

    private void stopCountDown() {
        // Removing the pending Runnable halts the countdown before the link is re-enabled and its
        // label restored.
        handler.removeCallbacks(setTimeCountDown);
        getVerifyCode.setEnabled(true);
        getVerifyCode.setText("获取验证码");
    }

    /**
     * Records the start time and posts the first tick at once, so the label changes immediately.
     */
    private void setCountDown() {
        count_down_begin = System.currentTimeMillis();
        getVerifyCode.setEnabled(false);
        handler.postDelayed(setTimeCountDown, 0);
    }

    private Runnable setTimeCountDown = new Runnable() {

        @Override
        public void run() {
            // Elapsed whole seconds since setCountDown: after 12.7 s this gives 12, and the label
            // reads 48s. Ticks every 900 ms so that no displayed second is skipped.
            time_passed = (int) ((System.currentTimeMillis() - count_down_begin) / 1000);
            System.out.println("time_passed == >  " + time_passed);
            // Stops once more than 60 s have passed, which means the label reaches 0s before it
            // resets.
            if (time_passed > count_down) {
                stopCountDown();
            } else {
                getVerifyCode.setText("请" + (count_down - time_passed) + "s后重试...");
                handler.postDelayed(setTimeCountDown, 900);
            }
        }
    };

    @Override
    /**
     * 获取验证码请求
     */
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.get_vcode_tv: // 获取验证码
            // The countdown starts before the request is sent; it is stopped again when the reply
            // reports an error.
            setCountDown();
            GetAuthCodeBean authCodeBean = new GetAuthCodeBean(this);
            authCodeBean.userName = userEditTv.getText().toString().trim();
            // scope is the id of the currently selected court.
            authCodeBean.scope = courtIds[courtIndex] + "";

            authCodeBean.setHttpCmdBack(new BaseRequest.HttpCmdBack() {

                @Override
                public void onSuccess(Header[] header, JSONObject json) {

                    System.out.println(json);

                }

                @Override
                public void onFailure(Header[] header, byte[] responseBody, Throwable e) {

                    String s = new String(responseBody);
                    try {
                        JSONObject jsonObject = new JSONObject(s);
                        String code = jsonObject.getString("code");
                        if ("1".equals(code)) {
                            ToastUtils.show(LoginActivity.this, "验证码发送成功");
                        } else {
                            stopCountDown(); // 需要停止倒计时
                            // 10030(没有找到对应手机号码) 10031（发送失败） 10032（用户名无效）
                            // 10003 （法院无效）
                            if("10030".equals(code)){
                                code = "获取验证码时没有找到对应手机号码";
                            }else if("10031".equals(code)){
                                code = "给手机发送验证码失败";
                            }else if("10032".equals(code)){
                                code = "用户名无效";
                            }else if("10003".equals(code)){
                                code = "法院无效";
                            }else{
                                code = "其他错误";
                            }
                            ToastUtils.show(LoginActivity.this, code);
                        }
                    } catch (Exception e2) {
                        e2.printStackTrace();
                        stopCountDown();
                        ToastUtils.show(LoginActivity.this, "其他错误");
                    }

                }
            });

            authCodeBean.startRequestWithoutAnimation();

            break;
        }

    }

    @Override
    /**
     * 获取法院列表
     */
    public void onFinish(JsonMap data, String tag) {
        super.onFinish(data, tag);
        // Rebuilds CourtName and courtIds together from the data list, so after this index i in
        // both arrays refers to the same court.
        if (data != null) {
            List<JsonMap> listCode = data.getListMap("data");
            CourtName = new String[listCode.size()];
            courtIds = new String[listCode.size()];
            for (int i = 0; i < listCode.size(); i++) {
                CourtName[i] = listCode.get(i).getString("fyjc");
                courtIds[i] = listCode.get(i).getInt("id") + "";
            }
        }
    }

    /**
     * Asks the server for the court list with action getCorp; onFinish parses a list of courts
     * under data. It is called from onCreate only when the network is up.
     */
    private void getCourtCode() {
        put("action", "getCorp");
        request("http://m.court.example:8082/ydbg/organ.do");
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        isFouse = hasFocus;
    }
}

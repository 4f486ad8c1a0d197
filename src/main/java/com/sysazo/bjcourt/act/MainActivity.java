/*
 * Home screen of tiles; each tile passes the signed-in user's identity to a separate installed app
 * through an intent. If that app cannot be started, the tile falls back to a browser download of
 * it. On creation the screen starts an update check and shows two court-specific tiles only for
 * matching court IDs. It also publishes itself through the static instance field and asks the
 * server for the court's local codes. The reply arrives in onFinish, which saves IDs containing
 * "01" or "02" through UserInfoUtils as the court's notify and news IDs. onItemClick, wired from
 * the layout, dispatches each tile by view ID.
 */
package com.sysazo.bjcourt.act;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.sysazo.bjcourt.data.JsonMap;
import com.sysazo.bjcourt.util.Constants;
import com.sysazo.bjcourt.util.StringUtils;
import com.sysazo.bjcourt.util.UpdateManager;
import com.sysazo.bjcourt.util.UserInfoUtils;
import com.sysazo.bjcourt1.R;

import java.util.List;

/**
 * 主要业务类型列表
 *
 */
public class MainActivity extends BaseActivity {
    private List<TextView> items;

    /**
     * Filled from the launching intent's "right" extra in onCreate, defaulting to 2 when the extra
     * is absent.
     */
    int right;

    /**
     * Drawable IDs per role. The manager set is the leader set plus the law search icon, and the
     * leader and staff sets differ only at index 3.
     */
    final int[] managerIcons = {R.drawable.main_im_big, R.drawable.main_court_info_big, R.drawable.main_case_manager_small, R.drawable.main_leader_decision, R.drawable.main_work_read, R.drawable.main_schedule_big, R.drawable.main_laws_search};
    final int[] leaderIcons = {R.drawable.main_im_big, R.drawable.main_court_info_big, R.drawable.main_case_manager_small, R.drawable.main_leader_decision, R.drawable.main_work_read, R.drawable.main_schedule_big};
    final int[] staffIcons = {R.drawable.main_im_big, R.drawable.main_court_info_big, R.drawable.main_case_manager_small, R.drawable.main_laws_search, R.drawable.main_work_read, R.drawable.main_schedule_big};

    /**
     * Second icon set: leader and staff each gain icon_szsz at the end. The manager set is
     * reordered to start with the schedule icon and adds yun and icon_szsz, for nine entries.
     */
    final int[] managerIcons1 = {R.drawable.main_schedule_big, R.drawable.main_court_info_big, R.drawable.main_case_manager_small, R.drawable.main_leader_decision, R.drawable.yun, R.drawable.main_work_read, R.drawable.main_laws_search, R.drawable.main_im_big, R.drawable.icon_szsz};
    final int[] leaderIcons1 = {R.drawable.main_im_big, R.drawable.main_court_info_big, R.drawable.main_case_manager_small, R.drawable.main_leader_decision, R.drawable.main_work_read, R.drawable.main_schedule_big, R.drawable.icon_szsz};
    final int[] staffIcons1 = {R.drawable.main_im_big, R.drawable.main_court_info_big, R.drawable.main_case_manager_small, R.drawable.main_laws_search, R.drawable.main_work_read, R.drawable.main_schedule_big, R.drawable.icon_szsz};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main1);
        // The update check runs on every creation of this screen.
        UpdateManager updateManager = new UpdateManager(this);
        updateManager.checkUpdate();
        // The right button comes from BaseActivity; its click lands in onRightAction, which opens
        // the user centre.
        rightBtn.setImageResource(R.drawable.setting_btn);
        right = getIntent().getIntExtra("right", 2);
        instance = this;
        Log.i("所属院", UserInfoUtils.getCourtID());
        // Both tiles stay hidden unless the court ID string matches exactly: "3" shows the car
        // booking tile and "29" shows sanzhong_layout.
        findViewById(R.id.yueche_layout).setVisibility(UserInfoUtils.getCourtID().equals("3") ? View.VISIBLE : View.GONE);
        findViewById(R.id.sanzhong_layout).setVisibility(UserInfoUtils.getCourtID().equals("29") ? View.VISIBLE : View.GONE);
        // The reply is handled in onFinish(String, String) below.
        getLocalCodeByCourtCode();

    }

    /**
     * The drawable is set above the text at its minimum size. For the text "数字三中", court "29" gets
     * icon and text, court "3" only has its text replaced with "约车" and keeps its current
     * drawable, and other courts take the default branch; posticon is not read.
     */
    @Deprecated
    private void setLeftButtonImage(TextView item, String text, int resId, int posticon) {
        Drawable img;
        img = this.getResources().getDrawable(resId);
        // setCompoundDrawables draws with the bounds already set on the drawable, so without this
        // call the icon would have empty bounds.
        img.setBounds(0, 0, img.getMinimumWidth(), img.getMinimumHeight());
        if (text.equals("数字三中") && UserInfoUtils.getCourtID().equals("29")) {
            item.setCompoundDrawables(null, img, null, null);
            item.setText(text);
        } else if (text.equals("数字三中") && UserInfoUtils.getCourtID().equals("3")) {
            item.setText("约车");
        } else {
            item.setCompoundDrawables(null, img, null, null);
            item.setText(text);
        }
    }

    @Override
    public void onRightAction(View view) {
        super.onRightAction(view);
        Intent intent = new Intent(this, UserCenterActivity.class);
        startActivity(intent);
    }

    /**
     * Assigned in onCreate, so it holds whichever MainActivity was created last, for code that
     * needs the screen statically.
     */
    public static MainActivity instance = null;

    /**
     * version is the installed version code of the messaging package, as a float. Only exactly 1.0
     * takes the uninstall-prompt path. Any other value launches another app's launcher activity in
     * a new task with user ID, password and court ID as "username", "password" and "departid". If
     * that start throws, for example because the app is not installed, the browser download opens
     * instead.
     */
    public void resloveImProblem(float version) {
        if (version == 1.0F) {
            AlertDialog.Builder dialog = new AlertDialog.Builder(
                    MainActivity.this);
            dialog.setTitle("更新提示");
            dialog.setMessage("由于本次微办公版本有较大升级，需要先卸载微办公后再升级！");
            dialog.setPositiveButton("确认", new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_DELETE);
                    // The package: scheme tells the system uninstaller which package ACTION_DELETE
                    // should remove.
                    Uri packageURI = Uri.parse("package:com.nqsky.im");
                    intent.setData(packageURI);
                    startActivity(intent);
                    dialog.dismiss();
                }
            });
            dialog.create().show();
        } else {
            try {
                Intent intent = new Intent();
                String pkg = "com.zennotec.cocallmobile";
                String cls = "com.zennotec.cocallmobile.ui.LauncherActy";
                intent.setClassName(pkg, cls);
                intent.addCategory(Intent.CATEGORY_DEFAULT);
                // NEW_TASK makes the external app start in its own task instead of on top of this
                // screen's stack.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("username", UserInfoUtils.getUserID());
                intent.putExtra("password", UserInfoUtils.getPassword());
                intent.putExtra("departid", UserInfoUtils.getCourtID());
                startActivity(intent);
            } catch (Exception e) {
                Constants.go2Broswer(this, "http://203.0.113.10:8183/update/app/CoCall.apk");
            }
        }
    }

    /** 各磁贴（布局中 onClick="onItemClick"）打开对应的外部应用，未安装时用浏览器下载 */
    public void onItemClick(View v) {
        // A view ID not listed here falls through with no action.
        switch (v.getId()) {
            case R.id.cocall_layout:
                go2ImApp();
                break;
            case R.id.approve_layout:
                openApprove();
                break;
            case R.id.leadership_layout:
                openLeaderShip();
                break;
            case R.id.case_search_layout:
                go2CaseMgApp();
                break;
            case R.id.law_case_layout:
                go2lawsearch();
                break;
            case R.id.schedule_layout:
                go2Schedule();
                break;
            case R.id.sanzhong_layout:
                openSzyApp();
                break;
            case R.id.yueche_layout:
                goYueChe(UserInfoUtils.getLoginName());
                break;
        }
    }

    private void openApprove() { // 应用审批
        // Explicit class name: if the app is missing, startActivity throws and the catch opens the
        // download page. Extras carry user ID, court ID, login name and department ID.
        try {
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            intent.setClassName("com.sysazo.approve", "com.sysazo.approve.activity.MainActivity");
            Bundle bundle = new Bundle();
            bundle.putString("uid", UserInfoUtils.getUserID());
            bundle.putString("courtid", UserInfoUtils.getCourtID());
            bundle.putString("name", UserInfoUtils.getLoginName());
            bundle.putString("deptid", UserInfoUtils.getDeptID());
            intent.putExtras(bundle);
            startActivity(intent);
        } catch (Exception e) {
            Constants.go2Broswer(this, "http://m.portal.example:8071/schedule/apk/workjob.apk");
        }
    }

    private void openLeaderShip() { // 领导决策图表
        // Unlike the other tiles, installation is checked up front with getPackageInfo.
        // NameNotFoundException leaves pkInfo null, which leads to the download; when the app is
        // installed, an implicit action is sent through a chooser with an empty title. Any other
        // exception is swallowed and nothing is shown.
        try {
            PackageInfo pkInfo = null;
            try {
                pkInfo = MainActivity.this.getPackageManager()
                        .getPackageInfo("com.sysazo.decision", 0);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
            if (pkInfo != null) {
                String action = "com.sysazo.decision.MOBILE_CHART";
                Intent intent = new Intent(action);
                intent.putExtra("uid", UserInfoUtils.getUserID());
                intent.putExtra("courtid", UserInfoUtils.getCourtID());
                intent.putExtra("name", UserInfoUtils.getLoginName());
                intent.putExtra("deptid", UserInfoUtils.getDeptID());
                MainActivity.this.startActivity(Intent.createChooser(intent,
                        ""));
            } else
                Constants.go2Broswer(MainActivity.this, "http://m.portal.example:8071/schedule/apk/leadership.apk");

        } catch (Exception e) {
        }
    }

    private void go2CaseMgApp() { // 执行流转
        // Launches a component directly with no extras; a failure to start it opens the download
        // page.
        try {
            ComponentName com = new ComponentName("com.zennotec.zxlz", "com.zennotec.zxlz.MainActivity");
            Intent intent = new Intent();
            intent.setComponent(com);
            startActivity(intent);
        } catch (Exception e) {
            Constants.go2Broswer(this, "http://m.portal.example:8081/app/downloadApp?appKey=com.zennotec.zxlz");
        }
    }

    private void go2ImApp() { // 移动办公
        // The version code read here decides in resloveImProblem between the uninstall prompt and
        // launching the other app.
        UpdateManager t = new UpdateManager(this);
        float code = t.getVersionCode(this, "com.nqsky.im");
        resloveImProblem(code);
    }

    private void openSzyApp() { // 特询网
        // Here the login name goes under "uid", the password under "upwd" and the court ID under
        // "fyid". Only startActivity sits inside the try, so only a failed start reaches the
        // download fallback.
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putString("uid", UserInfoUtils.getLoginName());
        bundle.putString("upwd", UserInfoUtils.getPassword());
        bundle.putString("fyid", UserInfoUtils.getCourtID());
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setAction(Intent.ACTION_VIEW);
        intent.putExtras(bundle);
        intent.setClassName("com.gcntc.bj_third_hospital",
                "com.gcntc.bj_third_hospital.ui.Welcome");
        try {
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
            Constants.go2Broswer(this, "http://203.0.113.20:8088/webTest/szy-dist.apk");
        }
    }

    /**
     * 调用工作日程APP
     * intent.setClassName("com.sysazo.schedule", "com.sysazo.schedule.activity.MainActivity");
     */
    private void go2Schedule() { // 工作日程
        try {
            Intent intent = new Intent();
            Bundle bundle = new Bundle();
            // This launcher sends getUserName as "name", while the approve, chart and law search
            // launchers send getLoginName.
            bundle.putString("name", UserInfoUtils.getUserName());
            bundle.putString("courtid", UserInfoUtils.getCourtID());
            bundle.putString("uid", UserInfoUtils.getUserID());
            bundle.putString("deptid", UserInfoUtils.getDeptID());
            intent.setClassName("com.sysazo.schedule",
                    "com.sysazo.schedule.activity.MainActivity");
            intent.putExtras(bundle);
            startActivity(intent);
        } catch (Exception e) {
            Constants.go2Broswer(this, "http://m.portal.example:8071/schedule/apk/schedule.apk");
        }
    }

    private void go2lawsearch() { // 法律搜索
        try {
            Intent intent = new Intent();
            Bundle bundle = new Bundle();
            bundle.putString("name", UserInfoUtils.getLoginName());
            bundle.putString("court", UserInfoUtils.getCourtID());
            // An empty keyword is passed, and the court ID goes under the key "court" rather than
            // "courtid".
            bundle.putString("keyword", "");
            intent.setClassName("com.wangtiansoft.lawsearch",
                    "com.wangtiansoft.lawsearch.MainActivity");
            intent.putExtras(bundle);
            startActivity(intent);
        } catch (Exception e) {
            Constants.go2Broswer(this, "http://m.vendor.example/apps/apk/searchapp128.apk");
        }
    }

    /**
     * 约车
     *
     * @param user
     */
    private void goYueChe(String user) {
        try {
            // Implicit intent by action string; user is the login name passed from onItemClick,
            // and phoneNum comes from getYddh.
            Intent intent = new Intent("net.yshow.yueche.activity.ThirdpartyLoginActivity");
            intent.putExtra("user", user);
            intent.putExtra("phoneNum", UserInfoUtils.getYddh());
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
            Constants.go2Broswer(MainActivity.this, "http://cars.portal.example/app-release.apk");
        }
    }

    /**
     * 根据 courtcode 获取到 local_code
     */
    private void getLocalCodeByCourtCode() {
        // Parameters go through BaseActivity's put and are sent by request; method "lan" with the
        // user and court IDs.
        put("method", "lan");
        put("userId", UserInfoUtils.getUserID());
        put("code", UserInfoUtils.getCourtID());
        request("http://m.portal.example:8070/service/interface.action");
    }

    @Override
    public void onFinish(String result, String taskId) {
        super.onFinish(result, taskId);
        String local_code = null;
        // A blank or malformed response shows a toast and saves nothing.
        if (StringUtils.isBlank(result) || StringUtils.isBadJson(result)) {
            showToast("返回数据出错");
            return;
        } else {
            List<JsonMap> listMap = JsonMap.parseJsonArray(result);
            for (JsonMap jsonMap : listMap) {
                local_code = jsonMap.getString("id");
                // Matching is by substring, and "01" is checked first. So "0102" contains both and
                // is saved only as the notify ID, and an ID with neither is skipped.
                if (local_code.contains("01")) {
                    UserInfoUtils.saveOwnCourtNotifyId(local_code);
                } else if (local_code.contains("02")) {
                    UserInfoUtils.saveOwnCourtNewsId(local_code);
                }
            }
        }
    }
}

package com.sysazo.bjcourt.util;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;

import com.sysazo.schedule.BaseRequest;
import com.sysazo.schedule.request.VersionRequest;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 检查本应用的新版本：有新版本时询问用户，取得存储权限（请求码 0）后用浏览器下载
 */
public class UpdateManager {

	private Context context;
	private String downloadUrl;

	public UpdateManager(Context context) {
		this.context = context;
	}

	public void checkUpdate() {
		VersionRequest request = new VersionRequest(context);
		request.type = "android";
		request.appType = "2";
		request.setHttpCmdBack(new BaseRequest.HttpCmdBack() {
			@Override
			public void onSuccess(Header[] headers, JSONObject json) {
				try {
					if ("1".equals(json.getString("result"))) {
						JSONObject version = json.getJSONObject("version");
						float current = getVersionCode(context, context.getPackageName());
						if (Float.parseFloat(version.getString("version")) > current) {
							downloadUrl = BaseRequest.BASE_URL + version.getString("url");
							showNoticeDialog();
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(Header[] headers, byte[] responseBody, Throwable error) {
			}
		});
		request.startRequestWithoutAnimation();
	}

	private void showNoticeDialog() {
		new AlertDialog.Builder(context).setTitle("发现新版本").setMessage("点击下载并安装最新版本")
				.setPositiveButton("下载", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						if (context.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
							doThing();
						} else {
							((Activity) context).requestPermissions(new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE }, 0);
						}
					}
				}).setNegativeButton("以后再说", null).show();
	}

	/** 下载新版本 */
	public void doThing() {
		if (downloadUrl != null) {
			Constants.go2Broswer(context, downloadUrl);
		}
	}

	/** 已安装应用的版本名，未安装为 0 */
	public float getVersionCode(Context context, String packageName) {
		try {
			return Float.parseFloat(context.getPackageManager().getPackageInfo(packageName, 0).versionName);
		} catch (Exception e) {
			return 0;
		}
	}
}

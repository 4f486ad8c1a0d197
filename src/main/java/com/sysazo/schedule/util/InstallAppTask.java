/*
 * Downloads through the parent task and, once a file arrives, asks the system to install it as an
 * APK.
 */
package com.sysazo.schedule.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.io.File;

/**
 * 下载应用安装包（与新闻附件同一个下载器），文件名取下载地址的最后一段；下载完成后打开安装界面
 */
public class InstallAppTask extends com.sysazo.bjcourt.util.InstallAppTask {

	private Context context;

	public InstallAppTask(Context context, String msg, String url) {
		// The file name is the text after the last '/', so .../app.apk gives app.apk; with no '/'
		// the whole URL is used.
		super(context, msg, url, url.substring(url.lastIndexOf('/') + 1), 1);
		this.context = context;
	}

	@Override
	protected void onPostExecute(File file) {
		super.onPostExecute(file);
		if (file != null) {
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
			context.startActivity(intent);
		}
	}
}

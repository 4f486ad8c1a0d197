package com.sysazo.bjcourt.util;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Environment;
import android.util.Log;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 下载文件（如新闻附件）到应用的下载目录，下载时显示 msg，完成后提示保存位置
 */
public class InstallAppTask extends AsyncTask<Void, Void, File> {

	private Context context;
	private String url;
	private String name;
	private ProgressDialog dialog;

	/** type：2 为附件 */
	public InstallAppTask(Context context, String msg, String url, String name, int type) {
		this.context = context;
		this.url = url;
		this.name = name;
		dialog = new ProgressDialog(context);
		dialog.setMessage(msg);
	}

	@Override
	protected void onPreExecute() {
		dialog.show();
	}

	@Override
	protected File doInBackground(Void... params) {
		// 名称不带扩展名时用地址的
		String fileName = name.contains(".") ? name : name + url.substring(url.lastIndexOf('.'));
		File file = new File(context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), fileName);
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return null;
			}
			InputStream in = conn.getInputStream();
			try {
				OutputStream out = new FileOutputStream(file);
				try {
					byte[] buf = new byte[8192];
					for (int n; (n = in.read(buf)) > 0;) {
						out.write(buf, 0, n);
					}
				} finally {
					out.close();
				}
			} finally {
				in.close();
				conn.disconnect();
			}
			return file;
		} catch (Exception e) {
			Log.e("InstallAppTask", url, e);
			return null;
		}
	}

	@Override
	protected void onPostExecute(File file) {
		dialog.dismiss();
		Toast.makeText(context, file != null ? "已下载到 " + file.getPath() : "下载失败", Toast.LENGTH_LONG).show();
	}
}

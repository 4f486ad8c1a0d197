/*
 * Checks each update-info URL from a string resource array against the installed version of the
 * package listed at the same position in the cached version data, records the result in that
 * cache, and can download newer APKs to external storage. start and startForVisionCode both read
 * the cached UpdateBean and start loadUpdateData. loadUpdateData requests urls[index], then
 * advances index and calls itself from the response callback, so requests run one after another.
 * index is never reset, so calling start again on the same instance continues from where the last
 * run stopped.
 */
package com.sysazo.schedule.util;

import android.content.pm.PackageInfo;
import android.os.Environment;
import android.util.Log;

import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.sysazo.bjcourt.UserApplication;
import com.sysazo.bjcourt1.R;
import com.sysazo.schedule.bean.UpdateBean;
import com.sysazo.schedule.bean.VersionUpdateBean;
import com.sysazo.schedule.cache.SharePreferencesCache;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.apache.http.Header;
import org.json.JSONObject;

public class UpdataApkHelper {

	public interface OnHttpFinish {
		void onFinished();
	}

	/**
	 * Shared position into both urls and updateBean.beans; it advances after each response,
	 * whether that response was handled or threw.
	 */
	private int index = 0;
	/**
	 * Optional listener, called after each URL's response is processed rather than once at the end
	 * of the run.
	 */
	public OnHttpFinish onHttpFinish;
	private UpdateBean updateBean = null;
	private Gson gson = new Gson();
	private SharePreferencesCache cache = new SharePreferencesCache();

	/**
	 * Checks for updates and downloads any newer APK; returns silently if no version data is
	 * cached or the data has no item list.
	 */
	public void start() {

		updateBean = new Gson().fromJson(
				cache.getVersionData(UserApplication.getInstance()),
				UpdateBean.class);
		if (updateBean == null || updateBean.beans == null) {
			return;
		}

		loadUpdateData(true);
	}

	/**
	 * Runs the same check as start, but only records isUpdate and versionCode and never downloads.
	 */
	public void startForVisionCode()
	{
		updateBean = new Gson().fromJson(
				cache.getVersionData(UserApplication.getInstance()),
				UpdateBean.class);
		if (updateBean == null || updateBean.beans == null) {
			return;
		}
		
		loadUpdateData(false);
	}
	
	private void loadUpdateData(final boolean isDownLoad) {

		final String[] urls = UserApplication
				.getInstance()
				.getResources()
				.getStringArray(R.array.updataAppUrl);

		// The chain stops once every URL has been tried; a URL with no matching bean item throws
		// in get and the catch skips it.
		if (index < urls.length) {
			AsyncHttpClient asyncHttpClient = new AsyncHttpClient();
			asyncHttpClient.get(urls[index], new AsyncHttpResponseHandler() {

				@Deprecated
				@Override
				public void onSuccess(int statusCode, Header[] headers,
						String content) {
					try {
						Log.e("loadUpdateData", index + "  " + content);
						UpdateBean.UpdateItem updateItem = updateBean.beans.get(index);
						String packageName = updateItem.packageName;
						
						float versionCode = getVersionCode(packageName);
						// Expects JSON shaped like {"content":{"version":{"version":2.1}}}; if the
						// installed version is 2.0, the item is flagged for update.
						float newVersionCode = (float) new JSONObject(content)
								.getJSONObject("content")
								.getJSONObject("version").getDouble("version");
						
						VersionUpdateBean versionUpdateBean = gson.fromJson(
								content, VersionUpdateBean.class);
						// Locked because the download thread in startDown also changes items and
						// rewrites the cache.
						synchronized (updateBean) {
						if (versionUpdateBean.content.desc != null) {
							updateItem.desc = versionUpdateBean.content.desc;
						}
						updateItem.versionCode = versionUpdateBean.content.version.version;
						if (newVersionCode > versionCode) {
							updateItem.isUpdate = true;
							// The whole UpdateBean is serialized again, so the cache keeps every
							// item's state and not just this one.
							cache.setVersionData(
									UserApplication.getInstance(),
									gson.toJson(updateBean));
							if (isDownLoad) {
								startDown(updateItem.downloadUrl, updateItem.name
										+ ".apk", updateItem);
							}
						} else {
							updateItem.isUpdate = false;
							cache.setVersionData(
									UserApplication.getInstance(),
									gson.toJson(updateBean));
						}
						}
						if (onHttpFinish != null) {
							onHttpFinish.onFinished();
						}
						
						Loger.e("initVersionData", packageName + "  "
								+ versionCode + "  " + newVersionCode);
						Loger.e("initVersionData", urls[index]);
						// The next URL is requested only after this one is handled, which keeps
						// the requests in sequence.
						index++;
						loadUpdateData(isDownLoad);
					} catch (Exception e) {
						// A parse or lookup error skips this URL instead of ending the chain.
						Loger.e("loadUpdateData", e.getMessage());
						index++;
						loadUpdateData(isDownLoad);
						if (onHttpFinish != null) {
							onHttpFinish.onFinished();
						}
					}
				}
			});
		}
	}

	/**
	 * On a new thread, saves apkUrl to the external storage root as apkName and first stores the
	 * reported size in the item and cache; does nothing if external storage isn't mounted.
	 */
	private void startDown(final String apkUrl, final String apkName,
			final UpdateBean.UpdateItem updateItem) {

		new Thread(new Runnable() {
			public void run() {
				boolean isMounted = Environment.getExternalStorageState()
						.equals(android.os.Environment.MEDIA_MOUNTED);
				InputStream is = null;
				FileOutputStream fos = null;
				HttpURLConnection conn = null;
				try {
					if (isMounted) {

						Loger.e("startDown", apkName + "开始下载");
						String sdpath = Environment.getExternalStorageDirectory()
								+ "/";
						URL url = new URL(apkUrl);
						conn = (HttpURLConnection) url
								.openConnection();
						conn.connect();
						is = conn.getInputStream();
						int length = conn.getContentLength();
						// Converts bytes to megabytes; for example, 5,767,168 bytes gives 5.5 and
						// is stored as "5.5MB".
						double size = length / 1024.0 / 1024;
						synchronized (updateBean) {
						updateItem.size = String.format("%.1f", size) + "MB";
						cache.setVersionData(
								UserApplication.getInstance(), gson.toJson(updateBean));
						}
						File file = new File(sdpath);
						if (!file.exists()) {
							file.mkdir();
						}
						File apkFile = new File(sdpath, apkName);
						fos = new FileOutputStream(apkFile);
						int count = 0;
						byte[] buf = new byte[1024];
						// Copies in 1 KB chunks until read signals end of stream.
						while (true) {
							int numread = is.read(buf);
							count += numread;

							if (numread <= 0) {
								break;
							}

							fos.write(buf, 0, numread);
						}

						fos.flush();
						fos.close();
						is.close();
						Loger.e("startDown", apkName + "开始完成" + file.length());

					}
				} catch (Exception e) {
					Loger.e("startDown", e.getMessage());
				} finally {
					// Errors while closing are ignored; these blocks release streams left open
					// when an exception interrupts the copy.
					try {
						if (fos != null) {
							fos.close();
						}
					} catch (Exception e) {
					}
					try {
						if (is != null) {
							is.close();
						}
					} catch (Exception e) {
					}
					if (conn != null) {
						conn.disconnect();
					}
				}
			}
		}).start();
	}

	/**
	 * Returns the installed versionName as a float, so "3.2" gives 3.2. A missing package or a
	 * name such as "3.2.1" gives 0, so any positive remote version counts as newer.
	 */
	private float getVersionCode(String packageName) {

		float versionCode = 0;
		try {
			PackageInfo packageInfo = UserApplication.getInstance()
					.getPackageManager()
					.getPackageInfo(packageName, 16384);

			if (packageInfo!=null) {
				Loger.e("getVersionCode", packageInfo.packageName + "  "
						+ packageInfo.versionCode);
			}
			versionCode = Float.parseFloat(packageInfo.versionName);

		} catch (Exception e) {
			Loger.e("getVersionCode", e.getMessage());
		}

		return versionCode;
	}

}

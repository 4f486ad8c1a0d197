package com.sysazo.schedule.util;

import android.content.Context;

/**
 * 下载应用安装包（与新闻附件同一个下载器），文件名取下载地址的最后一段
 */
public class InstallAppTask extends com.sysazo.bjcourt.util.InstallAppTask {

	public InstallAppTask(Context context, String msg, String url) {
		super(context, msg, url, url.substring(url.lastIndexOf('/') + 1), 1);
	}
}

/*
 * POSTs to uploadScheduleImg.action the file found at fileUrl, tied to scheduleId, along with the
 * inherited uid, courtId and token.
 */
package com.sysazo.schedule.request;

import android.content.Context;

import com.loopj.android.http.RequestParams;
import com.sysazo.schedule.BaseRequest;

import java.io.File;
import java.io.FileNotFoundException;

/**
 * 图片上传请求
 */
public class NotesFileUpLoadRequest extends BaseRequest {

	public String fileUrl;
	public String scheduleId;
	
	public NotesFileUpLoadRequest(Context context) {
		super(context);
	}
	
	@Override
	public String requestAbsoluteUrl() {
		return super.requestAbsoluteUrl() + "uploadScheduleImg.action";
	}

	@Override
	public String requestMethod() {
		return "POST";
	}

	@Override
	public RequestParams requestParams() {
		RequestParams param = new RequestParams();
		param.put("uid", uid);
		param.put("courtId", courtId);
		param.put("scheduleId",scheduleId);
		try {
			// With a null or empty path no uploadFile entry is added, and the other parameters are
			// still sent.
			if (fileUrl != null && !fileUrl.isEmpty()) {
				param.put("uploadFile", new File(fileUrl));
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		param.put("token", token);
		return param;
	}
}

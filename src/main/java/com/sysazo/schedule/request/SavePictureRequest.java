/*
 * POSTs to updatePersonPhoto.action the file at fileUrl as uploadFile, together with uid, courtId
 * and token.
 */
package com.sysazo.schedule.request;

import android.content.Context;

import com.loopj.android.http.RequestParams;
import com.sysazo.schedule.BaseRequest;

import java.io.File;
import java.io.FileNotFoundException;

/**
 * 图片更新请求
 */
public class SavePictureRequest extends BaseRequest {
	public String uid;
	public String courtId;
	public String fileUrl;
	public String token;
	public SavePictureRequest(Context context) {
		super(context);
	}

	@Override
	public String requestAbsoluteUrl() {
		return super.requestAbsoluteUrl() +"updatePersonPhoto.action";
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
		try {
			// fileUrl must not be null, because new File(null) throws a NullPointerException,
			// which this catch does not handle.
			param.put("uploadFile", new File(fileUrl));
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		param.put("token", token);
		return param;
	}
}

/*
 * Base for JSON API calls. It holds the request parameters, the context and an optional
 * HttpCmdBack, and owns a loading dialog shown while a call runs. startRequest shows the dialog
 * and passes this object to the BaseHttpRequest singleton, which reads the URL, method, parameters
 * and handler through the overridable getters. The handler closes the dialog, unwraps the status
 * and content objects of the reply, and reports success or failure through the callback.
 */
package com.sysazo.schedule;

import android.content.Context;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.sysazo.schedule.util.DialogUtil;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class BaseRequest {
	private static final String loadMark = "加载中……";
	public static final String BASE_URL = "http://m.court.example:8071/schedule";
	public static final String APPROVE_DOWN = "http://203.0.113.10:9005/android_apk/approve.apk";
	protected static final String GET = "GET";
	protected static final String POST = "POST";
	/**
	 * Top-level keys of the reply: the payload object, and the status object that holds state and
	 * msg.
	 */
	protected final String CONTENT = "content";
	protected final String STATE = "status";
	protected RequestParams params = null;
	protected Context context = null;
	protected HttpCmdBack requestCmd = null;
	/**
	 * Shared by all instances; it guards the creation of each instance's own dialog.
	 */
	private static final Object LOCK_OBJ = new Object();
	/** 加载动画 */
	private DialogUtil loadDialog = null;
	public String uid;
	public String token;
	public String pid;
	public String courtId;

	/**
	 * 构造函数 命令请求接口对象
	 * 
	 * @param params 请求参数对象
	 * @param context 上下文对象
	 * @param cmd 请求回调接口
	 * */
	public BaseRequest(RequestParams params, Context context, HttpCmdBack cmd) {
		super();
		// A null params or cmd leaves that field null. A callback can still be attached later with
		// setHttpCmdBack.
		if (params != null) {
			this.params = params;
		}
		this.context = context;
		if (cmd != null) {
			requestCmd = cmd;
		}
		synchronized (LOCK_OBJ) {
			if (loadDialog == null) {
				synchronized (LOCK_OBJ) {
					loadDialog = new DialogUtil(context);
				}
			}
		}

		loadDialog.setMsg(loadMark);

	}

	/**
	 * 构造函数 无命令请求接口对象
	 * 
	 * @param context 上下文对象
	 */
	public BaseRequest(Context context) {
		super();
		// Starts with an empty parameter set and no callback.
		params = new RequestParams();
		this.context = context;
		synchronized (LOCK_OBJ) {
			if (loadDialog == null) {
				loadDialog = new DialogUtil(context);
			}
		}

		loadDialog.setMsg(loadMark);
	}

	/**
	 * 返回一个请求路径
	 * 
	 * @return String 请求路径
	 * */
	protected String requestAbsoluteUrl() {
		return  "http://m.court.example:8071/schedule/api/";
	}

	/**
	 * 设置加载字样
	 * 
	 * @param loadStr 加载字符串
	 * */
	public void setLoadMsg(String loadStr) {
		loadDialog.setMsg(loadStr);
	}

	/**
	 * 启动请求命令
	 * 
	 * */
	public void startRequest() {

		if (loadDialog != null) {
			loadDialog.show();
		}
		BaseHttpRequest.getInstance().parserRequest(this);
	}

	/**
	 * 启动请求命令
	 * 
	 * @param loadStr 设置加载字样
	 * */
	public void startRequest(String loadStr) {
		loadDialog.setMsg(loadStr);

		loadDialog.show();
		BaseHttpRequest.getInstance().parserRequest(this);
	}
	
	/**
	 * Sends the request without showing the dialog; the handler still calls cancelLoadingDialog
	 * when the reply arrives.
	 */
	public void startRequestWithoutAnimation()
	{
		BaseHttpRequest.getInstance().parserRequest(this);
	}

	/**
	 * 返回一个请求方法
	 * 
	 * @return String 请求方法
	 * */
	protected String requestMethod() {
		// POST unless a subclass overrides this; BaseHttpRequest sends any method other than GET
		// as POST.
		return POST;
	}

	/**
	 * 返回一个请求参数
	 * 
	 * @return RequestParams 请求参数对象
	 * */
	protected RequestParams requestParams() {
		return params;
	}

	/**
	 * 获取加载对象
	 * 
	 * @return DialogUtil 对象
	 * */
	public DialogUtil getDialog() {
		return loadDialog;
	}

	protected AsyncHttpResponseHandler asyncHttpResponseHandler = new AsyncHttpResponseHandler() {

		@Override
		public void onSuccess(int statusCode, Header[] headers,
				byte[] responseBody) {
			loadDialog.cancelLoadingDialog();
			// Without a callback the body is not parsed at all; only the dialog is closed.
			if (requestCmd != null) {
				String content = new String(responseBody);
				try {
					JSONObject data = new JSONObject(content);
					JSONObject status = data.getJSONObject(STATE);
					// Both status and content must be JSON objects. A missing content throws
					// before state is checked, so e.g. {"status":{"state":0}} reaches onFailure
					// through the catch below.
					JSONObject dataObject = data.getJSONObject(CONTENT);
					// Only state 1 counts as success; e.g. {"status":{"state":1},"content":{...}}
					// passes the content object to insideParserData.
					if (status.getInt("state") == 1) {
						insideParserData(headers, dataObject);
					} else {
						status.getString("msg");
						if (requestCmd != null) {
							// A failure reported by the server passes a null Throwable, which
							// tells it apart from transport errors.
							requestCmd.onFailure(headers, responseBody, null);
						}
					}
				} catch (JSONException e) {
					if (requestCmd != null) {
						requestCmd.onFailure(headers, responseBody, null);
					}
				}
			}
		}

		@Override
		public void onFailure(int statusCode, Header[] headers,
				byte[] responseBody, Throwable error) {
			// For a transport or HTTP-status failure, the raw body, which may be null, and the
			// error go to the callback unchanged.
			loadDialog.cancelLoadingDialog();
			if (responseBody != null) {
				String content = new String(responseBody);
			}
			if (requestCmd != null) {
				requestCmd.onFailure(headers, responseBody, error);
			}
		}
	};

	public AsyncHttpResponseHandler getAsyncHttpResponseHandler() {
		return asyncHttpResponseHandler;
	}

	/**
	 * 设置命令请求回调接口
	 * 
	 * @param msg
	 *            HttpCmdBack类型请求回调
	 * */
	public void setHttpCmdBack(HttpCmdBack msg) {
		requestCmd = msg;
	}

	/**
	 * 内部公共网络结果集解析
	 * 
	 * @param headers
	 *            请求头部
	 * @param dataObject
	 *            json数据对象
	 * */
	protected void insideParserData(Header[] headers, JSONObject dataObject) {
		// Overridable hook that by default hands the content object to the callback's onSuccess.
		// It is reached only when requestCmd is non-null.
		requestCmd.onSuccess(headers, dataObject);
	}

	/**
	 * 接口回调对象
	 * 
	 * onSuccess 成功方法 有JSONObject对象
	 * onFailure 请求失败方法
	 */
	public static interface HttpCmdBack {
		// 成功方法
		void onSuccess(Header[] headers, JSONObject dataObject);

		/**
		 * 请求失败方法
		 * */
		void onFailure(Header[] headers, byte[] responseBody, Throwable error);
	}

}

/*
 * Sends one POST or GET through a single AsyncHttpClient shared by all instances. It reports start
 * and end, with its tag, to an optional HttpCallback. A success delivers the body as UTF-8 text; a
 * failure logs the error and delivers null.
 */
package com.sysazo.bjcourt.http;

import android.util.Log;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.io.UnsupportedEncodingException;
import java.util.Map;

import org.apache.http.Header;

/**
 * 一次 HTTP 请求（默认 POST），结果交给 HttpCallback
 */
public class HttpRequest {

	private static final String TAG = HttpRequest.class.getSimpleName();
	/**
	 * Static, so every request shares one client and its connection settings.
	 */
	private static final AsyncHttpClient client = new AsyncHttpClient();

	private final String tag;
	private final String url;
	private final RequestParams params;
	private boolean debug;
	private boolean post = true;
	private HttpCallback callback;

	public HttpRequest(String url, Map<String, String> params) {
		this(url, url, params);
	}

	public HttpRequest(String tag, String url, Map<String, String> params) {
		this.tag = tag;
		this.url = url;
		// Parameters are fixed at construction; setPost and setHttpCallback must be called before
		// start to take effect.
		this.params = new RequestParams(params);
	}

	public void setDebug(boolean debug) {
		this.debug = debug;
	}

	public void setPost(boolean post) {
		this.post = post;
	}

	public void setHttpCallback(HttpCallback callback) {
		this.callback = callback;
	}

	public void start() {
		if (debug) {
			Log.d(TAG, url + "?" + params);
		}
		AsyncHttpResponseHandler handler = new AsyncHttpResponseHandler() {
			@Override
			public void onStart() {
				if (callback != null) {
					callback.onStart(tag);
				}
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				// A success with no body is reported as an empty string, so callers can tell it
				// apart from a failure, which is reported as null.
				finish(responseBody == null ? "" : text(responseBody));
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				Log.e(TAG, url, error);
				finish(null);
			}
		};
		if (post) {
			client.post(url, params, handler);
		} else {
			client.get(url, params, handler);
		}
	}

	private String text(byte[] body) {
		try {
			return new String(body, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			// Falls back to the platform default charset if UTF-8 were unsupported.
			return new String(body);
		}
	}

	private void finish(String response) {
		if (debug) {
			Log.d(TAG, tag + " -> " + response);
		}
		if (callback != null) {
			callback.onFinish(response, tag);
		}
	}
}

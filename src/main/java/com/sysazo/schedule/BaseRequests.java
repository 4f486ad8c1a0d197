/*
 * Wraps one asynchronous HTTP call to the schedule server. A caller fills params, sets an
 * HttpCmdBack, then calls a startRequest variant, which shows a loading dialog and passes this
 * object to the BaseHttpRequest singleton. The shared asyncHttpResponseHandler closes the dialog
 * and parses each reply as a JSON object holding a status object and a content object. A status
 * state of 1 sends the content through insideParserData to the callback's onSuccess; any other
 * state, a parse error or a transport failure reaches onFailure, with a toast when there is text
 * to show.
 */
package com.sysazo.schedule;

import android.content.Context;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.sysazo.schedule.util.DialogUtil;
import com.sysazo.schedule.util.ToastUtils;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class BaseRequests {

    public final static String BASE_URL = "http://m.schedule.example:8071/schedule";
    // 审批下载地址
    public static final String APPROVE_DOWN = "http://203.0.113.10:9005/android_apk/approve.apk";

    protected static final String POST = "POST";
    protected static final String GET = "GET";
    /**
     * Static, so every instance shares this one lock; both constructors hold it while creating the
     * loading dialog.
     */
    private static final Object LOCK_OBJ = new Object();
    private static final String loadMark = "加载中……";
    /**
     * Top-level keys of every reply: CONTENT holds the payload given to the callback, STATE holds
     * the state code and message.
     */
    protected final String CONTENT = "content";
    protected final String STATE = "status";

    protected RequestParams params = null;
    protected Context context = null;

    protected HttpCmdBack requestCmd = null;// 回调接口

    private DialogUtil loadDialog = null;
    // 统一处理Response的公用类
    protected AsyncHttpResponseHandler asyncHttpResponseHandler = new AsyncHttpResponseHandler() {
        @Override
        public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
            // The dialog is closed first on every reply, even when no callback is set.
            loadDialog.cancelLoadingDialog();

            // With no callback the reply is dropped unparsed, so a server error gives no toast
            // either.
            if (requestCmd == null) {
                return;
            }

            String str = new String(responseBody);

            try {
                JSONObject object = new JSONObject(str);
                JSONObject state = object.getJSONObject(STATE);
                JSONObject content = object.getJSONObject(CONTENT);

                // Only state 1 counts as success; for example, state 0 with msg "x" toasts "x" and
                // calls onFailure with an Exception whose message is "x".
                if (state.getInt("state") == 1) {
                    /**
                     * 当返回数据成功时
                     */

                    insideParserData(headers, content);
                } else {

                    /**
                     * 返回数据错误但有返回
                     */

                    String msg = state.getString("msg");
                    ToastUtils.show(context, msg);
                    if (requestCmd != null) {
                        requestCmd.onFailure(headers, responseBody, new Exception(msg));
                    }
                }

            } catch (JSONException e) {
                // Malformed JSON, or a missing status, content, state or msg key, lands here:
                // onFailure gets a null error and no toast is shown.
                if (requestCmd != null) {
                    requestCmd.onFailure(headers, responseBody, null);
                }
            }

        }

        @Override
        public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
                Throwable error) {
            loadDialog.cancelLoadingDialog();

            if (responseBody != null) {
                String messages = new String(responseBody);
                ToastUtils.show(context, messages);
            }
            if (requestCmd != null) {
                requestCmd.onFailure(headers, responseBody, error);
            }
        }

    };
    public String courtId;
    public String pid;
    public String token;
    public String uid;

    protected String requestAbsoluteUrl() {
        return BASE_URL + "/api/";
    }

    public void setLoadMsg(String msg) {
        loadDialog.setMsg(msg);
    }

    // 开始异步网络请求
    public void startRequest() {
        if (loadDialog != null) {
            loadDialog.show();
        }
        // 发送异步 请求
        BaseHttpRequest.getInstance().parserRequests(this);
    }

    public void startRequest(String msg) {
        loadDialog.setMsg(msg);
        loadDialog.show();
        // 发送异步 请求
        BaseHttpRequest.getInstance().parserRequests(this);
    }

    /**
     * No dialog is shown here, but the handler still calls cancelLoadingDialog when the reply
     * arrives.
     */
    public void startRequestWithoutAnimation() {
        // 发送异步 请求
        BaseHttpRequest.getInstance().parserRequests(this);
    }

    /**
     * 需要 请求的 方法 默认为POST
     */
    protected String requestMethod() {
        return POST;
    }

    /**
     * 所需传递给服务器的 参数
     */
    protected RequestParams requestParams() {
        return params;
    }

    /**
     * onSuccess receives only the content object, not the whole reply. onFailure's error is the
     * server message wrapped in an Exception, the transport error, or null when the reply could
     * not be parsed.
     */
    public interface HttpCmdBack {
        void onSuccess(Header[] headers, JSONObject t);

        void onFailure(Header[] headers, byte[] responseBody, Throwable error);
    }

    public DialogUtil getDialog() {
        return loadDialog;
    }

    public AsyncHttpResponseHandler getAsyncHttpResponseHandler() {
        return asyncHttpResponseHandler;
    }

    public void setHttpCmdBack(HttpCmdBack requestCmd) {
        this.requestCmd = requestCmd;
    }

    public BaseRequests(Context context) {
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
     * A null params or requestCmd leaves that field null, so requestParams() returns null and
     * replies are ignored until setHttpCmdBack is called.
     */
    public BaseRequests(RequestParams params, Context context, HttpCmdBack requestCmd) {
        if (params != null) {
            this.params = params;
        }
        this.context = context;
        if (requestCmd != null) {
            this.requestCmd = requestCmd;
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
     * Called only after the handler has checked that requestCmd is non-null; subclasses can
     * override it to reshape the content before it reaches the callback.
     */
    protected void insideParserData(Header[] headers, JSONObject jsonObject) {
        requestCmd.onSuccess(headers, jsonObject);
    }
}

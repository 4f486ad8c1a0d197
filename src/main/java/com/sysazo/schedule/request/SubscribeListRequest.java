/*
 * Sends a GET to scheduleSubscribe.action with uid and token, which stay null until the caller
 * sets them.
 */
package com.sysazo.schedule.request;

import android.content.Context;

import com.loopj.android.http.RequestParams;
import com.sysazo.schedule.BaseRequest;

public class SubscribeListRequest extends BaseRequest {
    public SubscribeListRequest(Context context) {
        super(context);
    }

    public String uid = null;
    public String token = null;

    @Override
    public String requestMethod() {
        return "GET";
    }

    @Override
    public String requestAbsoluteUrl() {
        return super.requestAbsoluteUrl() + "scheduleSubscribe.action";
    }

    @Override
    public RequestParams requestParams() {
        // A fresh parameter set is built on each call, so it always reflects the current uid and
        // token.
        RequestParams params = new RequestParams();
        params.put("uid", uid);
        params.put("token", token);
        return params;
    }
}

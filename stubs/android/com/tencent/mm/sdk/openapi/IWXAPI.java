/*
 * Stand-in for com.tencent.mm.sdk.openapi.IWXAPI, the WeChat SDK's handle to the WeChat app (an
 * outside library that no Maven registry serves under this package). WeChat is another app on
 * the phone, so this stand-in answers as if it were not installed. Written from the app's caller.
 */
package com.tencent.mm.sdk.openapi;

import com.tencent.mm.sdk.modelmsg.SendMessageToWX;

public interface IWXAPI {

    boolean registerApp(String appId);

    boolean isWXAppInstalled();

    boolean sendReq(SendMessageToWX.Req req);
}

/*
 * Stand-in for com.tencent.mm.sdk.openapi.WXAPIFactory from the WeChat SDK (an outside library
 * that no Maven registry serves under this package). The handle it makes answers as if WeChat
 * were not installed: registering and sending fail, isWXAppInstalled is false.
 */
package com.tencent.mm.sdk.openapi;

import android.content.Context;

import com.tencent.mm.sdk.modelmsg.SendMessageToWX;

public class WXAPIFactory {

    public static IWXAPI createWXAPI(Context context, String appId) {
        return new IWXAPI() {
            @Override
            public boolean registerApp(String appId) {
                return false;
            }

            @Override
            public boolean isWXAppInstalled() {
                return false;
            }

            @Override
            public boolean sendReq(SendMessageToWX.Req req) {
                return false;
            }
        };
    }
}

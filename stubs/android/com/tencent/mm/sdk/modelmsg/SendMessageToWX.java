/*
 * Stand-in for com.tencent.mm.sdk.modelmsg.SendMessageToWX from the WeChat SDK (an outside
 * library that no Maven registry serves under this package): the request to share a message.
 */
package com.tencent.mm.sdk.modelmsg;

public class SendMessageToWX {

    public static class Req {

        /** Share into a chat. */
        public static final int WXSceneSession = 0;

        public String transaction;
        public WXMediaMessage message;
        public int scene;
    }
}

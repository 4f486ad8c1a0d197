/*
 * Stand-in for com.tencent.mm.sdk.modelmsg.WXTextObject from the WeChat SDK (an outside library
 * that no Maven registry serves under this package): the text of a shared message.
 */
package com.tencent.mm.sdk.modelmsg;

public class WXTextObject implements WXMediaMessage.IMediaObject {

    public String text;
}

/*
 * Stand-in for com.tencent.mm.sdk.modelmsg.WXMediaMessage from the WeChat SDK (an outside library
 * that no Maven registry serves under this package): the message a share request carries.
 */
package com.tencent.mm.sdk.modelmsg;

public class WXMediaMessage {

    /** What a message carries, e.g. WXTextObject. */
    public interface IMediaObject {
    }

    public IMediaObject mediaObject;
    public String description;
}

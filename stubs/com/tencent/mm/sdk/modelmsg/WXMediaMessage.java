// Stand-in for the WeChat SDK (libammsdk, com.tencent.mm.sdk) class of the same name; the SDK is not served by any registry.
package com.tencent.mm.sdk.modelmsg;

/**
 * Message shared to WeChat: title, description, thumbnail bytes and the shared web page.
 */
public class WXMediaMessage {
    public String title;
    public String description;
    public byte[] thumbData;
    public WXWebpageObject mediaObject;

    public WXMediaMessage(WXWebpageObject mediaObject) {
        this.mediaObject = mediaObject;
    }

    public boolean checkArgs() {
        return mediaObject != null && mediaObject.checkArgs();
    }
}

// Stand-in for the WeChat SDK (libammsdk, com.tencent.mm.sdk) class of the same name; the SDK is not served by any registry.
package com.tencent.mm.sdk.modelmsg;

/**
 * A web page shared to WeChat.
 */
public class WXWebpageObject {
    public String webpageUrl;

    public boolean checkArgs() {
        return webpageUrl != null && webpageUrl.length() > 0;
    }
}

// Stand-in for the WeChat SDK (libammsdk, com.tencent.mm.sdk) class of the same name; the SDK is not served by any registry.
package com.tencent.mm.sdk.modelmsg;

import android.os.Bundle;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelbase.WXBundleKeys;

/**
 * Share a message to a WeChat chat (session) or to the moments timeline.
 */
public final class SendMessageToWX {
    public static final int TYPE = 2;

    private SendMessageToWX() {
    }

    public static class Req extends BaseReq {
        public static final int WXSceneSession = 0;
        public static final int WXSceneTimeline = 1;

        public WXMediaMessage message;
        public int scene;

        @Override
        public int getType() {
            return TYPE;
        }

        @Override
        public boolean checkArgs() {
            return message != null && message.checkArgs();
        }

        @Override
        public void toBundle(Bundle bundle) {
            super.toBundle(bundle);
            bundle.putInt(WXBundleKeys.SCENE, scene);
            bundle.putString(WXBundleKeys.MSG_TITLE, message.title);
            bundle.putString(WXBundleKeys.MSG_DESCRIPTION, message.description);
            bundle.putByteArray(WXBundleKeys.MSG_THUMB, message.thumbData);
            bundle.putString(WXBundleKeys.MSG_WEBPAGE_URL, message.mediaObject.webpageUrl);
        }
    }

    public static class Resp extends BaseResp {
        @Override
        public int getType() {
            return TYPE;
        }
    }
}

// Stand-in for the WeChat SDK (libammsdk, com.tencent.mm.sdk) class of the same name; the SDK is not served by any registry.
package com.tencent.mm.sdk.modelbase;

import android.os.Bundle;

/**
 * A request the app hands to WeChat.
 */
public abstract class BaseReq {
    public String transaction;

    /** Request kind: 1 auth (SendAuth), 2 send message (SendMessageToWX). */
    public abstract int getType();

    public boolean checkArgs() {
        return true;
    }

    public void toBundle(Bundle bundle) {
        bundle.putInt(WXBundleKeys.TYPE, getType());
        bundle.putString(WXBundleKeys.TRANSACTION, transaction);
    }
}

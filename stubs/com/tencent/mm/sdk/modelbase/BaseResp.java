// Stand-in for the WeChat SDK (libammsdk, com.tencent.mm.sdk) class of the same name; the SDK is not served by any registry.
package com.tencent.mm.sdk.modelbase;

import android.os.Bundle;

/**
 * WeChat's reply to a request, delivered through IWXAPI.handleIntent.
 */
public abstract class BaseResp {

    public interface ErrCode {
        int ERR_OK = 0;
        int ERR_COMM = -1;
        int ERR_USER_CANCEL = -2;
        int ERR_SENT_FAILED = -3;
        int ERR_AUTH_DENIED = -4;
        int ERR_UNSUPPORT = -5;
    }

    public int errCode;
    public String errStr;
    public String transaction;

    public abstract int getType();

    public void fromBundle(Bundle bundle) {
        errCode = bundle.getInt(WXBundleKeys.ERR_CODE, ErrCode.ERR_COMM);
        errStr = bundle.getString(WXBundleKeys.ERR_STR);
        transaction = bundle.getString(WXBundleKeys.TRANSACTION);
    }
}

// Stand-in for the WeChat SDK (libammsdk, com.tencent.mm.sdk) interface of the same name; the SDK is not served by any registry.
package com.tencent.mm.sdk.openapi;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;

public interface IWXAPIEventHandler {
    void onReq(BaseReq req);

    void onResp(BaseResp resp);
}

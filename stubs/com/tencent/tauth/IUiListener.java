// Stand-in for the QQ Connect SDK (open_sdk, com.tencent.tauth) interface of the same name; the SDK is not served by any registry.
package com.tencent.tauth;

public interface IUiListener {
    void onComplete(Object response);

    void onError(UiError error);

    void onCancel();
}

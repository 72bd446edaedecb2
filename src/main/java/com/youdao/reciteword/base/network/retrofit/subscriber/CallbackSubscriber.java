/*
 * Subscriber that hands each item to a NextCallback and turns errors into toasts. onError first
 * notifies the optional ErrorCallback. Then, if showError is set, it shows either the custom
 * errorMessage or a message chosen by exception type, falling back to a network-availability
 * check. onStart and onCompleted do nothing.
 */
package com.youdao.reciteword.base.network.retrofit.subscriber;

import com.youdao.reciteword.R;
import com.youdao.reciteword.common.utils.NetworkUtils;
import com.youdao.reciteword.common.utils.ToastUtils;

import rx.Subscriber;

import java.net.ConnectException;
import java.net.SocketTimeoutException;

import org.json.JSONException;

/**
 * 子类请在nextCallback中统一处理返回的数据内容
 */
public class CallbackSubscriber<T> extends Subscriber<T> {
    protected boolean showError = true;
    /**
     * When non-null and showError is true, this text replaces every type-specific toast.
     */
    protected String errorMessage = null;
    protected NextCallback nextCallback;
    protected ErrorCallback errorCallback;

    @Override
    public void onStart() {
    }

    /**
     * @param nextCallback 主要的处理回调
     */
    public CallbackSubscriber(NextCallback nextCallback, boolean showError) {
        this.nextCallback = nextCallback;
        this.showError = showError;
    }



    public CallbackSubscriber(NextCallback nextCallback, boolean showError, String errorMessage, ErrorCallback errorCallback) {
        this.nextCallback = nextCallback;
        this.showError = showError;
        this.errorMessage = errorMessage;
        this.errorCallback = errorCallback;
    }

    @Override
    public void onCompleted() {
    }

    @Override
    public void onError(Throwable e) {
        // Runs before the showError check, so the callback sees errors even when no toast is
        // shown.
        if (errorCallback != null) {
            errorCallback.onError(e);
        }

        if (!showError) {
            return;
        }

        if (showError && errorMessage != null) {
            ToastUtils.showToastText(errorMessage);
            return;
        }

        if(e instanceof SocketTimeoutException) {
            ToastUtils.showToast(R.string.connect_timeout);
        } else if(e instanceof ConnectException) {
            ToastUtils.showToast(R.string.connect_failed);
        }
        else if (e instanceof JSONException) {
            ToastUtils.showToast(R.string.server_data_error);
        }

        else {
            // Any other exception lands here: for example, an IOException with the network down
            // shows the request-timeout string, and with the network up the unknown-error string.
            if (NetworkUtils.isNetworkAvailable()) {
                ToastUtils.showToast(R.string.unknown_error);
            } else {
                ToastUtils.showToast(R.string.login_highoreqandnet_requesttimeout);
            }
        }
    }

    @Override
    public void onNext(T t){
        if (nextCallback != null) {
            nextCallback.onNext(t);
        }
    }
}

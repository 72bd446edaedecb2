/*
 * Called by CallbackSubscriber with each error, before any toast decision.
 */
package com.youdao.reciteword.base.network.retrofit.subscriber;

/**
 * 处理错误的回调
 */
public interface ErrorCallback {
    void onError(Throwable e);
}

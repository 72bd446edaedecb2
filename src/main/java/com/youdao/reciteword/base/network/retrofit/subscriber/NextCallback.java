/*
 * Receives each item from CallbackSubscriber.onNext when one is set.
 */
package com.youdao.reciteword.base.network.retrofit.subscriber;

/**
 * Subscriber的next调用
 */
public interface NextCallback<T> {
    void onNext(T t);
}

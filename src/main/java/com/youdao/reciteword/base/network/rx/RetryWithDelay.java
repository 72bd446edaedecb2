/*
 * RxJava retryWhen handler that maps each upstream error to a delayed timer emission, which makes
 * the source resubscribe, until maxRetries is used up; after that the error is passed on.
 */
package com.youdao.reciteword.base.network.rx;

import io.reactivex.functions.Function;
import io.reactivex.Observable;

import java.util.concurrent.TimeUnit;

public class RetryWithDelay implements Function<Observable<? extends Throwable>, Observable<?>> {
    private final int maxRetries;
    private final int delayMillis;
    /**
     * Lives on the instance and is never reset here, so one instance's maxRetries budget spans
     * every error it sees.
     */
    private int retryCount;

    public RetryWithDelay(int maxRetries, int delayMillis) {
        this.maxRetries = maxRetries;
        this.delayMillis = delayMillis;
        this.retryCount = 0;
    }

    @Override
    public Observable<?> apply(Observable<? extends Throwable> observable) {
        return observable
                .flatMap(throwable -> {
                    // Post-increment: with maxRetries 2, the first two errors get a delay (counts
                    // 0 and 1 pass), and the third gets the error.
                    if (retryCount++ < maxRetries) {
                        // Emitting here makes the source be retried (i.e. re-subscribed).
                        return Observable.timer(delayMillis,
                                TimeUnit.MILLISECONDS);
                    }
                    // Max retries hit. Just pass the error along.
                    return Observable.error(throwable);
                });
    }
}

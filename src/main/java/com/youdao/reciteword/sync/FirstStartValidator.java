/*
 * Shared, stateless RxJava step that runs SyncManager.checkFirstStart on each
 * FirstStartModelWrapper and re-emits the same object. Any exception thrown by the check becomes
 * the stream's error.
 */
package com.youdao.reciteword.sync;

import com.youdao.reciteword.model.httpResponseModel.fs.FirstStartModelWrapper;

import io.reactivex.functions.Function;

public final class FirstStartValidator implements Function<FirstStartModelWrapper, FirstStartModelWrapper> {
    public static final FirstStartValidator INSTANCE = new FirstStartValidator();

    private FirstStartValidator() {}

    @Override
    public final FirstStartModelWrapper apply(FirstStartModelWrapper firstStartModelWrapper) throws Exception {
        SyncManager.checkFirstStart(firstStartModelWrapper);
        return firstStartModelWrapper;
    }
}

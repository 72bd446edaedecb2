/*
 * Shared, stateless RxJava step that runs SyncManager.checkFirstStart on each
 * FirstStartModelWrapper and re-emits the same object. Any exception thrown by the check ends the
 * stream with that error.
 */
package com.youdao.reciteword.sync;

import com.youdao.reciteword.model.httpResponseModel.fs.FirstStartModelWrapper;

import io.reactivex.functions.Function;

public final class FirstStartWrapperValidator implements Function<FirstStartModelWrapper, FirstStartModelWrapper> {
    public static final FirstStartWrapperValidator INSTANCE = new FirstStartWrapperValidator();

    private FirstStartWrapperValidator() {}

    @Override
    public final FirstStartModelWrapper apply(FirstStartModelWrapper firstStartModelWrapper) throws Exception {
        SyncManager.checkFirstStart(firstStartModelWrapper);
        return firstStartModelWrapper;
    }
}

/*
 * Shared, stateless RxJava step that runs SyncManager.checkFlagTs on each FlagTsWrapper and
 * re-emits the same object; any exception from the check becomes the stream's error.
 */
package com.youdao.reciteword.sync;

import com.youdao.reciteword.model.httpResponseModel.FlagTsWrapper;

import io.reactivex.functions.Function;

public final class FlagTsValidator implements Function<FlagTsWrapper, FlagTsWrapper> {
    public static final FlagTsValidator INSTANCE = new FlagTsValidator();

    private FlagTsValidator() {}

    @Override
    public final FlagTsWrapper apply(FlagTsWrapper flagTsWrapper) throws Exception {
        SyncManager.checkFlagTs(flagTsWrapper);
        return flagTsWrapper;
    }
}

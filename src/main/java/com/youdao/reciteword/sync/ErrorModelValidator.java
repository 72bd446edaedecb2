/*
 * Shared, stateless RxJava step that runs SyncManager.checkMarkRead on each ErrorModel and
 * re-emits the same object; any exception from the check becomes the stream's error.
 */
package com.youdao.reciteword.sync;

import com.youdao.reciteword.model.httpResponseModel.base.ErrorModel;

import io.reactivex.functions.Function;

public final class ErrorModelValidator implements Function<ErrorModel, ErrorModel> {
    public static final ErrorModelValidator INSTANCE = new ErrorModelValidator();

    private ErrorModelValidator() {}

    @Override
    public final ErrorModel apply(ErrorModel errorModel) throws Exception {
        SyncManager.checkMarkRead(errorModel);
        return errorModel;
    }
}

/*
 * Shared, stateless RxJava step that runs UserSyncManager.checkReportResult on each ErrorModel and
 * re-emits it; any exception from the check becomes the stream's error.
 */
package com.youdao.reciteword.sync;

import com.youdao.reciteword.model.httpResponseModel.base.ErrorModel;

import io.reactivex.functions.Function;

public final class ErrorModelGuard implements Function<ErrorModel, ErrorModel> {
    public static final ErrorModelGuard INSTANCE = new ErrorModelGuard();

    private ErrorModelGuard() {}

    @Override
    public final ErrorModel apply(ErrorModel errorModel) throws Exception {
        UserSyncManager.checkReportResult(errorModel);
        return errorModel;
    }
}

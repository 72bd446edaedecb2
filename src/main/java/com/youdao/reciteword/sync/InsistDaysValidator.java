/*
 * Shared, stateless RxJava step that runs UserSyncManager.checkInsistDays on each InsistDays reply
 * and re-emits the same object; any exception from the check becomes the stream's error.
 */
package com.youdao.reciteword.sync;

import com.youdao.reciteword.model.httpResponseModel.InsistDays;

import io.reactivex.functions.Function;

public final class InsistDaysValidator implements Function<InsistDays, InsistDays> {
    public static final InsistDaysValidator INSTANCE = new InsistDaysValidator();

    private InsistDaysValidator() {}

    @Override
    public final InsistDays apply(InsistDays insistDays) throws Exception {
        UserSyncManager.checkInsistDays(insistDays);
        return insistDays;
    }
}

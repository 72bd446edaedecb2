/*
 * Shared, stateless RxJava step that runs UserSyncManager.checkInsistDays on each InsistDays reply
 * and re-emits it; any exception from the check becomes the stream's error.
 */
package com.youdao.reciteword.sync;

import com.youdao.reciteword.model.httpResponseModel.InsistDays;

import io.reactivex.functions.Function;

public final class InsistDaysGuard implements Function<InsistDays, InsistDays> {
    public static final InsistDaysGuard INSTANCE = new InsistDaysGuard();

    private InsistDaysGuard() {}

    @Override
    public final InsistDays apply(InsistDays insistDays) throws Exception {
        UserSyncManager.checkInsistDays(insistDays);
        return insistDays;
    }
}

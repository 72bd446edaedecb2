/*
 * RxJava step that passes the user id captured at construction, plus each DailyProgress reply, to
 * UserSyncManager.saveDailyProgress, then emits the reply unchanged.
 */
package com.youdao.reciteword.sync;

import com.youdao.reciteword.model.httpResponseModel.DailyProgress;

import io.reactivex.functions.Function;

public final class DailyProgressSaver implements Function<DailyProgress, DailyProgress> {
    private final String userId;

    public DailyProgressSaver(String userId) {
        this.userId = userId;
    }

    @Override
    public final DailyProgress apply(DailyProgress dailyProgress) throws Exception {
        UserSyncManager.saveDailyProgress(userId, dailyProgress);
        return dailyProgress;
    }
}

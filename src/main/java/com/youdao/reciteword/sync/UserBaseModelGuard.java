/*
 * Shared, stateless RxJava step that runs UserSyncManager.checkPushResult on each BaseModel and
 * re-emits it; any exception from the check becomes the stream's error.
 */
package com.youdao.reciteword.sync;

import com.youdao.reciteword.model.httpResponseModel.base.BaseModel;

import io.reactivex.functions.Function;

public final class UserBaseModelGuard implements Function<BaseModel, BaseModel> {
    public static final UserBaseModelGuard INSTANCE = new UserBaseModelGuard();

    private UserBaseModelGuard() {}

    @Override
    public final BaseModel apply(BaseModel baseModel) throws Exception {
        UserSyncManager.checkPushResult(baseModel);
        return baseModel;
    }
}

/*
 * Shared, stateless RxJava step that runs UserSyncManager.checkUserResult on each UserCheckModel
 * and re-emits the same object. Any exception from the check becomes the stream's error.
 */
package com.youdao.reciteword.sync;

import com.youdao.reciteword.model.httpResponseModel.UserCheckModel;

import io.reactivex.functions.Function;

public final class UserCheckValidator implements Function<UserCheckModel, UserCheckModel> {
    public static final UserCheckValidator INSTANCE = new UserCheckValidator();

    private UserCheckValidator() {}

    @Override
    public final UserCheckModel apply(UserCheckModel userCheckModel) throws Exception {
        UserSyncManager.checkUserResult(userCheckModel);
        return userCheckModel;
    }
}

/*
 * Shared, stateless RxJava step that runs UserSyncManager.checkNewUserRecommend on each
 * NewUserRecommend reply and re-emits the same object. Any exception thrown by the check becomes
 * the stream's error.
 */
package com.youdao.reciteword.sync;

import com.youdao.reciteword.model.httpResponseModel.NewUserRecommend;

import io.reactivex.functions.Function;

public final class NewUserRecommendValidator implements Function<NewUserRecommend, NewUserRecommend> {
    public static final NewUserRecommendValidator INSTANCE = new NewUserRecommendValidator();

    private NewUserRecommendValidator() {}

    @Override
    public final NewUserRecommend apply(NewUserRecommend newUserRecommend) throws Exception {
        UserSyncManager.checkNewUserRecommend(newUserRecommend);
        return newUserRecommend;
    }
}

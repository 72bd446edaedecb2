/*
 * Shared, stateless RxJava step that ends the stream with an error when a BaseModel is null or
 * failed, and otherwise passes it on unchanged.
 */
package com.youdao.reciteword.sync;

import com.youdao.reciteword.model.httpResponseModel.base.BaseModel;

import io.reactivex.functions.Function;

public final class BaseModelGuard implements Function<BaseModel, BaseModel> {

    public static final BaseModelGuard INSTANCE = new BaseModelGuard();

    private BaseModelGuard() {}

    @Override
    public final BaseModel apply(BaseModel baseModel) throws Exception {
        // The message joins code and reason with a colon, so code 2 with reason "busy" gives
        // "2:busy". A null reply gets BookSyncManager.SERVER_ERROR instead.
        if (baseModel == null || baseModel.isFailed()) {
            throw new Exception(baseModel != null ? baseModel.getCode() + ":" + baseModel.getReason() : BookSyncManager.SERVER_ERROR);
        }
        return baseModel;
    }
}

/*
 * Shared, stateless RxJava step that runs SyncManager.checkPushReciteType on each BaseModel and
 * re-emits the same object. An exception thrown by the check becomes the stream's error.
 */
package com.youdao.reciteword.sync;

import com.youdao.reciteword.model.httpResponseModel.base.BaseModel;

import io.reactivex.functions.Function;

public final class BaseModelValidator implements Function<BaseModel, BaseModel> {
    public static final BaseModelValidator INSTANCE = new BaseModelValidator();

    private BaseModelValidator() {}

    @Override
    public final BaseModel apply(BaseModel baseModel) throws Exception {
        SyncManager.checkPushReciteType(baseModel);
        return baseModel;
    }
}

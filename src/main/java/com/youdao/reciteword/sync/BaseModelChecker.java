/*
 * RxJava map step, shared through one instance, that passes a successful base response through and
 * turns a null or failed one into a stream error.
 */
package com.youdao.reciteword.sync;

import com.youdao.reciteword.model.httpResponseModel.base.BaseModel;

import io.reactivex.functions.Function;

public final class BaseModelChecker implements Function<BaseModel, BaseModel> {

    public static final BaseModelChecker instance = new BaseModelChecker();

    private BaseModelChecker() {
    }

    @Override
    public BaseModel apply(BaseModel model) throws Exception {
        // A null model has no code or reason, so a fixed message is used instead.
        if (model == null || model.isFailed())
            throw new Exception(model != null ? model.getCode() + ":" + model.getReason() : "ListSyncManager Server error.");
        return model;
    }
}

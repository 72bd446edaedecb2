/*
 * Validates a BaseModel through HttpManager.validateBaseModel inside an RxJava map step and passes
 * it on unchanged; a validation exception ends the stream with an error.
 */
package com.youdao.reciteword.api;

import com.youdao.reciteword.model.httpResponseModel.base.BaseModel;

import io.reactivex.functions.Function;

final class BaseModelMapper implements Function<BaseModel, BaseModel> {
    /**
     * Shared stateless instance; the private constructor keeps it the only one.
     */
    static final BaseModelMapper instance = new BaseModelMapper();

    private BaseModelMapper() {
    }

    @Override
    public BaseModel apply(BaseModel baseModel) throws Exception {
        HttpManager.validateBaseModel(baseModel);
        return baseModel;
    }
}

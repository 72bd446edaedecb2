/*
 * Shared, stateless RxJava step that fails the stream for a null or failed BaseModel and otherwise
 * passes it on. DictSyncManager.syncDictBooks runs it before any dictionary book has its push flag
 * cleared.
 */
package com.youdao.reciteword.sync;

import io.reactivex.functions.Function;

public final class DictBaseModelGuard implements Function<com.youdao.reciteword.model.httpResponseModel.base.BaseModel, com.youdao.reciteword.model.httpResponseModel.base.BaseModel> {

    public static final DictBaseModelGuard INSTANCE = new DictBaseModelGuard();

    private DictBaseModelGuard() {}

    @Override
    public final com.youdao.reciteword.model.httpResponseModel.base.BaseModel apply(com.youdao.reciteword.model.httpResponseModel.base.BaseModel baseModel) throws Exception {
        if (baseModel == null || baseModel.isFailed()) {
            // A null reply gets DictSyncManager.SERVER_ERROR; otherwise the message is code and
            // reason joined by a colon.
            throw new Exception(baseModel != null ? baseModel.getCode() + ":" + baseModel.getReason() : DictSyncManager.SERVER_ERROR);
        }
        return baseModel;
    }
}

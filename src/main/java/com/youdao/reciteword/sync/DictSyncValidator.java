/*
 * Shared, stateless RxJava step that fails the stream for a null or failed DictSyncModel, with
 * DictSyncManager.SERVER_ERROR or "code:reason" as the message, and otherwise passes the model on.
 */
package com.youdao.reciteword.sync;

import com.youdao.reciteword.model.httpResponseModel.dict.DictSyncModel;

import io.reactivex.functions.Function;

public final class DictSyncValidator implements Function<DictSyncModel, DictSyncModel> {

    public static final DictSyncValidator INSTANCE = new DictSyncValidator();

    private DictSyncValidator() {}

    @Override
    public final DictSyncModel apply(DictSyncModel dictSyncModel) throws Exception {
        if (dictSyncModel == null || dictSyncModel.isFailed()) {
            throw new Exception(dictSyncModel != null ? dictSyncModel.getCode() + ":" + dictSyncModel.getReason() : DictSyncManager.SERVER_ERROR);
        }
        return dictSyncModel;
    }
}

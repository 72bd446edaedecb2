/*
 * Map step used by checkBeforeCollect that lets a successful pre-collect reply through unchanged
 * and errors the stream on a null or failed one.
 */
package com.youdao.reciteword.sync;

import com.youdao.reciteword.model.httpResponseModel.list.ListSyncBeforeCollectModel;

import io.reactivex.functions.Function;

public final class ListSyncBeforeCollectChecker implements Function<ListSyncBeforeCollectModel, ListSyncBeforeCollectModel> {

    public static final ListSyncBeforeCollectChecker instance = new ListSyncBeforeCollectChecker();

    private ListSyncBeforeCollectChecker() {
    }

    @Override
    public ListSyncBeforeCollectModel apply(ListSyncBeforeCollectModel model) throws Exception {
        // A null model has no code or reason, so a fixed message replaces the code:reason text.
        if (model == null || model.isFailed())
            throw new Exception(model != null ? model.getCode() + ":" + model.getReason() : "ListSyncManager Server error.");
        return model;
    }
}

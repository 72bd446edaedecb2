/*
 * Map step placed after checkSyncResult in syncList; it hands each sync reply to
 * ListSyncManager.applySyncResult for the local merge and emits the same reply.
 */
package com.youdao.reciteword.sync;

import com.youdao.reciteword.model.httpResponseModel.list.ListSyncModel;

import io.reactivex.functions.Function;

/**
 * 从远端同步的数据合并到本地
 */
public final class ListSyncResultMapper implements Function<ListSyncModel, ListSyncModel> {
    public static final ListSyncResultMapper instance = new ListSyncResultMapper();

    private ListSyncResultMapper() {
    }

    @Override
    public ListSyncModel apply(ListSyncModel model) throws Exception {
        ListSyncManager.applySyncResult(model);
        return model;
    }
}

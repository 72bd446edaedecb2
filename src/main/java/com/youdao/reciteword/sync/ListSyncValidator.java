/*
 * Shared, stateless RxJava step that runs ListSyncManager.checkSyncResult on each ListSyncModel
 * and re-emits the same object. Any exception from the check becomes the stream's error.
 */
package com.youdao.reciteword.sync;

import com.youdao.reciteword.model.httpResponseModel.list.ListSyncModel;

import io.reactivex.functions.Function;

public final class ListSyncValidator implements Function<ListSyncModel, ListSyncModel> {
    public static final ListSyncValidator INSTANCE = new ListSyncValidator();

    private ListSyncValidator() {}

    @Override
    public final ListSyncModel apply(ListSyncModel listSyncModel) throws Exception {
        ListSyncManager.checkSyncResult(listSyncModel);
        return listSyncModel;
    }
}

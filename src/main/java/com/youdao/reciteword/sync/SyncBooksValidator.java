/*
 * Shared, stateless RxJava step that runs SyncManager.checkSyncBooks on each SyncBooksModel and
 * re-emits the same object. Any exception from the check becomes the stream's error.
 */
package com.youdao.reciteword.sync;

import com.youdao.reciteword.model.httpResponseModel.sync.SyncBooksModel;

import io.reactivex.functions.Function;

public final class SyncBooksValidator implements Function<SyncBooksModel, SyncBooksModel> {
    public static final SyncBooksValidator INSTANCE = new SyncBooksValidator();

    private SyncBooksValidator() {}

    @Override
    public final SyncBooksModel apply(SyncBooksModel syncBooksModel) throws Exception {
        SyncManager.checkSyncBooks(syncBooksModel);
        return syncBooksModel;
    }
}

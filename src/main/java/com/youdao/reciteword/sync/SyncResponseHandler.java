/*
 * RxJava step that passes the book id and word list captured at construction, plus each
 * SyncResponseModel reply, to SyncManager.checkSyncResponse, then emits the reply unchanged. Any
 * exception from that call becomes the stream's error.
 */
package com.youdao.reciteword.sync;

import com.youdao.reciteword.model.httpResponseModel.sync.SyncResponseModel;

import io.reactivex.functions.Function;

import java.util.List;

public final class SyncResponseHandler implements Function<SyncResponseModel, SyncResponseModel> {
    private final String bookId;
    private final List words;

    public SyncResponseHandler(String bookId, List words) {
        this.bookId = bookId;
        this.words = words;
    }

    @Override
    public final SyncResponseModel apply(SyncResponseModel syncResponseModel) throws Exception {
        SyncManager.checkSyncResponse(bookId, words, syncResponseModel);
        return syncResponseModel;
    }
}

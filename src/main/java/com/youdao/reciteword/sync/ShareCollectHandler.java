/*
 * RxJava step that passes the ListBook captured at construction, plus each ShareCollectModel
 * reply, to ListSyncManager.markReleased, then emits the reply unchanged. Any exception from that
 * call becomes the stream's error.
 */
package com.youdao.reciteword.sync;

import com.youdao.reciteword.db.entity.ListBook;
import com.youdao.reciteword.model.httpResponseModel.list.ShareCollectModel;

import io.reactivex.functions.Function;

public final class ShareCollectHandler implements Function<ShareCollectModel, ShareCollectModel> {
    private final ListBook listBook;

    public ShareCollectHandler(ListBook listBook) {
        this.listBook = listBook;
    }

    @Override
    public final ShareCollectModel apply(ShareCollectModel shareCollectModel) throws Exception {
        ListSyncManager.markReleased(listBook, shareCollectModel);
        return shareCollectModel;
    }
}

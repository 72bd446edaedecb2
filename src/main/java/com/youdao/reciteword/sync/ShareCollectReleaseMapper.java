/*
 * Map step built for one book id that, after a checked release reply, clears that book's
 * need-release flag in the local list table and passes the reply on unchanged.
 */
package com.youdao.reciteword.sync;

import com.youdao.reciteword.db.helper.ListBookHelper;
import com.youdao.reciteword.model.httpResponseModel.list.ShareCollectModel;

import io.reactivex.functions.Function;

public final class ShareCollectReleaseMapper implements Function<ShareCollectModel, ShareCollectModel> {
    private final String bookId;

    public ShareCollectReleaseMapper(String bookId) {
        this.bookId = bookId;
    }

    @Override
    public ShareCollectModel apply(ShareCollectModel model) throws Exception {
        String wordBookId = bookId;
        ListBookHelper.getInstance().setListNeedRelease(wordBookId, false);

        return model;
    }
}

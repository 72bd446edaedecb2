/*
 * Map step that keeps one book id and saves each pulled flag-words reply through
 * SyncManager.savePulledFlagWords under that id, then emits the reply unchanged.
 */
package com.youdao.reciteword.sync;

import com.youdao.reciteword.model.httpResponseModel.list.PullFlagWordsModel;

import io.reactivex.functions.Function;

public final class PullFlagWordsChecker implements Function<PullFlagWordsModel, PullFlagWordsModel> {
    private final String bookId;

    public PullFlagWordsChecker(String bookId) {
        this.bookId = bookId;
    }

    @Override
    public PullFlagWordsModel apply(PullFlagWordsModel model) throws Exception {
        String wordBookId = bookId;
        SyncManager.savePulledFlagWords(wordBookId, model);
        return model;
    }
}

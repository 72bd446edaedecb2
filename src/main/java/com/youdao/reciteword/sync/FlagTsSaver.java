/*
 * RxJava step that, after a flag push reply arrives, passes the captured book id, word list and
 * type, together with the FlagTsWrapper reply, to SyncManager.savePushedFlagWords, then emits the
 * reply unchanged.
 */
package com.youdao.reciteword.sync;

import com.youdao.reciteword.model.httpResponseModel.FlagTsWrapper;

import io.reactivex.functions.Function;

import java.util.List;

public final class FlagTsSaver implements Function<FlagTsWrapper, FlagTsWrapper> {
    private final String bookId;
    private final List words;
    private final String type;

    public FlagTsSaver(String bookId, List words, String type) {
        this.bookId = bookId;
        this.words = words;
        this.type = type;
    }

    @Override
    public final FlagTsWrapper apply(FlagTsWrapper flagTsWrapper) throws Exception {
        SyncManager.savePushedFlagWords(bookId, words, type, flagTsWrapper);
        return flagTsWrapper;
    }
}

/*
 * Shared, stateless RxJava step that runs SyncManager.checkPullFlagWords on each
 * PullFlagWordsModel and re-emits the same object. Any exception thrown by the check becomes the
 * stream's error.
 */
package com.youdao.reciteword.sync;

import com.youdao.reciteword.model.httpResponseModel.list.PullFlagWordsModel;

import io.reactivex.functions.Function;

public final class PullFlagWordsValidator implements Function<PullFlagWordsModel, PullFlagWordsModel> {
    public static final PullFlagWordsValidator INSTANCE = new PullFlagWordsValidator();

    private PullFlagWordsValidator() {}

    @Override
    public final PullFlagWordsModel apply(PullFlagWordsModel pullFlagWordsModel) throws Exception {
        SyncManager.checkPullFlagWords(pullFlagWordsModel);
        return pullFlagWordsModel;
    }
}

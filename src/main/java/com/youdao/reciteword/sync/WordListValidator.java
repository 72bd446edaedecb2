/*
 * Shared, stateless RxJava step that runs SyncManager.checkWordList on each WordList and re-emits
 * it; any exception from the check becomes the stream's error.
 */
package com.youdao.reciteword.sync;

import com.youdao.reciteword.model.httpResponseModel.WordList;

import io.reactivex.functions.Function;

public final class WordListValidator implements Function<WordList, WordList> {
    public static final WordListValidator INSTANCE = new WordListValidator();

    private WordListValidator() {}

    @Override
    public final WordList apply(WordList wordList) throws Exception {
        SyncManager.checkWordList(wordList);
        return wordList;
    }
}

/*
 * Shared, stateless RxJava step that runs SyncManager.checkNormalWordList on each WordList and
 * re-emits it; any exception from the check becomes the stream's error.
 */
package com.youdao.reciteword.sync;

import com.youdao.reciteword.model.httpResponseModel.WordList;

import io.reactivex.functions.Function;

public final class WordListChecker implements Function<WordList, WordList> {
    public static final WordListChecker INSTANCE = new WordListChecker();

    private WordListChecker() {}

    @Override
    public final WordList apply(WordList wordList) throws Exception {
        SyncManager.checkNormalWordList(wordList);
        return wordList;
    }
}

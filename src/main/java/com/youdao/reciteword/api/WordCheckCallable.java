/*
 * Holds one word and, only when call() runs, starts the raw API's checkWordsForm request for it.
 */
package com.youdao.reciteword.api;

import io.reactivex.ObservableSource;

import java.util.concurrent.Callable;

final class WordCheckCallable implements Callable<ObservableSource<String>> {
    final String word;

    WordCheckCallable(String word) {
        this.word = word;
    }

    @Override
    public ObservableSource<String> call() {
        return HttpManager.getInstance().getRawApi().checkWordsForm(word);
    }
}

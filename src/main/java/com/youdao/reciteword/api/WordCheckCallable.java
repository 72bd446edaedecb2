package com.youdao.reciteword.api;

import io.reactivex.t;

import java.util.concurrent.Callable;

/**
 * The word-check request is created only when call() runs.
 */
final class WordCheckCallable implements Callable<t<String>> {
    final String word;

    WordCheckCallable(String word) {
        this.word = word;
    }

    @Override
    public t<String> call() {
        return HttpManager.getInstance().getRawApi().checkWord(word);
    }
}

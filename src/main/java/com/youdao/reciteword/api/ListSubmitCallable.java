/*
 * Holds the inputs for creating a word list and builds the upload request only when call() runs.
 * The word and extra lists are turned into JSON arrays by HttpManager.toJsonArray, packed with the
 * name, description and tag into one JSON document by JsonFormatUtil.bookInfoJson, and sent
 * through the raw API's createListData.
 */
package com.youdao.reciteword.api;

import com.youdao.reciteword.util.JsonFormatUtil;

import io.reactivex.ObservableSource;

import java.util.List;
import java.util.concurrent.Callable;

final class ListSubmitCallable implements Callable<ObservableSource<String>> {
    final String name;
    final String description;
    final List words;
    final String tag;
    final List extras;

    ListSubmitCallable(String name, String description, List words, String tag, List extras) {
        this.name = name;
        this.description = description;
        this.words = words;
        this.tag = tag;
        this.extras = extras;
    }

    @Override
    public ObservableSource<String> call() {
        // Building the JSON here rather than in the constructor means a serialization failure
        // surfaces when the source is called, not when the callable is made.
        String sourceFileJson = JsonFormatUtil.bookInfoJson(name, description,
            HttpManager.toJsonArray(words), tag, HttpManager.toJsonArray(extras));
        return HttpManager.getInstance().getRawApi().createListData(sourceFileJson);
    }
}

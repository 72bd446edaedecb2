/*
 * RxJava map step that logs the raw word-check response text and turns it into a CheckWordsModel
 * with Gson.
 */
package com.youdao.reciteword.api;

import com.google.gson.Gson;

import com.youdao.reciteword.common.utils.Logger;
import com.youdao.reciteword.model.httpResponseModel.list.CheckWordsModel;

import io.reactivex.functions.Function;

final class CheckWordsParser implements Function<String, CheckWordsModel> {
    @Override
    public CheckWordsModel apply(String result) {
        Logger.info("check word result: " + result);
        // Each call builds a new Gson; malformed JSON makes fromJson throw, so the stream ends
        // with an error.
        return new Gson().fromJson(result, CheckWordsModel.class);
    }
}

/*
 * RxJava map step that logs the raw create-list response text and turns it into a
 * CreateListResultModel with Gson.
 */
package com.youdao.reciteword.api;

import com.google.gson.Gson;

import com.youdao.reciteword.common.utils.Logger;
import com.youdao.reciteword.model.httpResponseModel.list.CreateListResultModel;

import io.reactivex.functions.Function;

final class CreateListParser implements Function<String, CreateListResultModel> {
    @Override
    public CreateListResultModel apply(String result) {
        Logger.info("createList result: " + result);
        // Malformed JSON makes fromJson throw, so the stream ends with an error.
        return new Gson().fromJson(result, CreateListResultModel.class);
    }
}

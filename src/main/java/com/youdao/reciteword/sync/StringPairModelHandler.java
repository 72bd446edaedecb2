/*
 * RxJava step that passes the key and value captured at construction, plus each BaseModel reply,
 * to SyncManager.deleteLocalBook, then emits the reply unchanged. Any exception from that call
 * ends the stream.
 */
package com.youdao.reciteword.sync;

import com.youdao.reciteword.model.httpResponseModel.base.BaseModel;

import io.reactivex.functions.Function;

public final class StringPairModelHandler implements Function<BaseModel, BaseModel> {
    private final String key;
    private final String value;

    public StringPairModelHandler(String key, String value) {
        this.key = key;
        this.value = value;
    }

    @Override
    public final BaseModel apply(BaseModel baseModel) throws Exception {
        SyncManager.deleteLocalBook(key, value, baseModel);
        return baseModel;
    }
}

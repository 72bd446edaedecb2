/*
 * RxJava map step that turns the raw OCR response text into an OCRResult with Gson.
 */
package com.youdao.reciteword.api;

import com.google.gson.Gson;

import com.youdao.reciteword.model.ocr.OCRResult;

import io.reactivex.functions.Function;

final class OcrResultParser implements Function<String, OCRResult> {
    @Override
    public OCRResult apply(String result) {
        return new Gson().fromJson(result, OCRResult.class);
    }
}

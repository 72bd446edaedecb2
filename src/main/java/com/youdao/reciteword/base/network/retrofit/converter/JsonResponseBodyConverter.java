/*
 * Reads a whole response body into a String and closes the body in finally, so it is released even
 * when reading throws.
 */
package com.youdao.reciteword.base.network.retrofit.converter;

import java.io.IOException;

import okhttp3.ResponseBody;

import retrofit2.Converter;

class JsonResponseBodyConverter implements Converter<ResponseBody, String> {
    JsonResponseBodyConverter() {}

    @Override
    public String convert(ResponseBody value) throws IOException {
        try {
            return value.string();
        } finally {
            value.close();
        }
    }
}

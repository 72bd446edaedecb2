/*
 * Supplies Retrofit with converters that send a String as a UTF-8 JSON request body and return
 * each response body as a String. Both methods ignore the requested type and annotations and never
 * return null, so Retrofit uses these converters for every body type once this factory is
 * consulted.
 */
package com.youdao.reciteword.base.network.retrofit.converter;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Converter;
import retrofit2.Retrofit;

/**
 * Json转换
 */
public class JsonConverterFactory extends Converter.Factory {
    private JsonConverterFactory() {}

    public static JsonConverterFactory create() {
        return new JsonConverterFactory();
    }

    @Override
    public Converter<?, RequestBody> requestBodyConverter(Type type, Annotation[] parameterAnnotations,
                                                  Annotation[] methodAnnotations, Retrofit retrofit) {
        return new JsonRequestBodyConverter();
    }

    @Override
    public Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations,
                                                   Retrofit retrofit) {
        return new JsonResponseBodyConverter();
    }
}

/*
 * Retrofit interface for a GET to translate with a JSON doctype, passing the text as parameter i.
 */
package com.youdao.dict.ydquerysdk.querycore;

import com.youdao.dict.ydquerysdk.model.TransResultModel;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

public interface TransService {
    @GET("translate?doctype=json")
    Call<TransResultModel> queryTrans(@Query("i") String text);

}

/*
 * Sends text to the web translation endpoint through Retrofit and converts a successful reply into
 * a LocalDictEntity via TransResultModel. init builds the service and must run before queryWord.
 * queryWord runs the call synchronously and blocks the calling thread until the reply arrives.
 */
package com.youdao.dict.ydquerysdk.querycore;

import android.content.Context;

import com.youdao.dict.ydquerysdk.log.Stats;
import com.youdao.dict.ydquerysdk.model.TransResultModel;

import java.io.IOException;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class TransServer implements QueryServer {

    private static final String QUERY_BASE_URL = "http://fanyi.youdao.com/";

    private static TransServer mTransQueryServer;

    private TransService mTransService;

    /**
     * Gets trans query server.
     *
     * @return the trans query server
     */
    public static TransServer getTransQueryServer() {
        if (mTransQueryServer == null) {
            synchronized (WebQueryServer.class) {
                if (mTransQueryServer == null) {
                    mTransQueryServer = new TransServer();
                }
            }
        }
        return mTransQueryServer;
    }

    @Override
    public void init(Context context) {

        // The Gson converter maps the JSON response body onto TransResultModel; this is rebuilt on
        // every init call.
        mTransService = new Retrofit.Builder()
                .baseUrl(QUERY_BASE_URL)
                .addConverterFactory(GsonConverterFactory.create())
                .build()
                .create(TransService.class);
    }


    @Override
    public QueryResult queryWord(QueryRequest request) {
        try {
            Call<TransResultModel> call = mTransService.queryTrans(request.getWord());

            QueryResult result = new QueryResult();

            // execute() blocks; network or parsing IOExceptions are caught below and reported as a
            // failure.
            Response<TransResultModel> resultModel = call.execute();

            // A successful reply with an empty body returns a result holding null and records no
            // statistic. A non-successful reply falls through to the failure path.
            if (resultModel.isSuccessful()) {
                TransResultModel model = resultModel.body();
                if (model != null) {
                    result.setResult(model.toLocalDictEntity());
                    // do stats
                    Stats.doOtherStatistics("querysdk_trans_lookup",request.getWord(),"successed");
                }

                return result;
            }

        } catch (IOException e) {
            e.printStackTrace();
        }

        // do stats
        Stats.doOtherStatistics("querysdk_trans_lookup",request.getWord(),"failed");

        // On failure the caller gets a result whose getResult() is null.
        return new QueryResult();
    }
}

package com.youdao.dict.ydquerysdk.querycore;

import android.content.Context;

import com.youdao.dict.ydquerysdk.log.Stats;
import com.youdao.dict.ydquerysdk.model.DictResultModel;

import java.io.IOException;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Looks a word up in the online dictionary (jsonapi, dicts ec and fanyi) and turns the answer into
 * a LocalDictEntity.
 */
public class WebQueryServer implements QueryServer {

    private static final String QUERY_BASE_URL = "http://dict.example/";

    private static WebQueryServer mWebQueryServer;

    private WebDictService mWebDictService;

    /**
     * Gets web query server.
     *
     * @return the web query server
     */
    public static WebQueryServer getWebQueryServer() {
        if (mWebQueryServer == null) {
            synchronized (WebQueryServer.class) {
                if (mWebQueryServer == null) {
                    mWebQueryServer = new WebQueryServer();
                }
            }
        }
        return mWebQueryServer;
    }

    @Override
    public void init(Context context) {
        // QueryService calls init before every query, so the service is built only once.
        Stats.init(context);
        if (mWebDictService == null) {
            mWebDictService = new Retrofit.Builder()
                    .baseUrl(QUERY_BASE_URL)
                    .addConverterFactory(GsonConverterFactory.create())
                    .build()
                    .create(WebDictService.class);
        }
    }

    @Override
    public QueryResult queryWord(QueryRequest request) {
        try {
            Call<DictResultModel> call = mWebDictService.queryWeb(request.getWord());

            QueryResult result = new QueryResult();

            // Blocking; QueryService runs it on its worker thread.
            Response<DictResultModel> resultModel = call.execute();

            if (resultModel.isSuccessful()) {
                DictResultModel model = resultModel.body();
                if (model != null) {
                    result.setResult(model.toLocalDictEntity());
                    // do stats
                    Stats.doOtherStatistics("querysdk_web_lookup", request.getWord(), "successed");
                }

                return result;
            }

        } catch (IOException e) {
            e.printStackTrace();
        }

        // do stats
        Stats.doOtherStatistics("querysdk_web_lookup", request.getWord(), "failed");

        return new QueryResult();
    }
}

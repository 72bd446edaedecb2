package com.youdao.dict.ydquerysdk.querycore;

import android.content.Context;

/**
 * QueryService calls init before every queryWord, so init must tolerate repeated calls.
 */
public interface QueryServer {
    /**
     * Init.
     *
     * @param context the context
     */
    void init(Context context);

    /**
     * Query word query result.
     *
     * @param request the request
     * @return the query result
     */
    QueryResult queryWord(QueryRequest request);
}

package com.youdao.dict.ydquerysdk.querycore;

/**
 * Called on the QueryService worker thread, not the main thread.
 */
public interface QueryResultHandler {
    /**
     * On query result.
     *
     * @param request the request
     * @param result  the result
     */
    void onQueryResult(QueryRequest request,QueryResult result);
}

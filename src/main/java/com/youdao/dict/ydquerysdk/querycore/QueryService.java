/*
 * Runs dictionary queries on one background thread. getInstance builds a single service whose
 * HandlerThread Looper drives a ServiceHandler. startQuery packs the request and its result
 * handler into a message. On the background thread, handleQueryRequest picks the server for the
 * request token, initialises it with the application context, and passes the answer to the result
 * handler on that same thread. Requests are handled one at a time in the order they arrive.
 */
package com.youdao.dict.ydquerysdk.querycore;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import java.lang.ref.WeakReference;

public class QueryService {

    private WeakReference<Context> mContextWeakReference;
    private volatile Looper mServiceLooper;
    private volatile ServiceHandler mServiceHandler;

    private final static int ACTION_QUERY = 0;

    private static QueryService mInstance;

    /**
     * Gets instance.
     *
     * @param context the context
     * @return the instance
     */
    public static QueryService getInstance(Context context) {
        if (mInstance == null) {
            synchronized (QueryService.class) {
                if (mInstance == null) {
                    mInstance = new QueryService(context);
                }
            }
        }

        return mInstance;
    }

    /**
     * HandlerThread will be in silent thread, it will be blocked if no request
     * @param context context
     */
    private QueryService(Context context) {
        // Keeps the application context, so the long-lived singleton does not refer to a
        // shorter-lived context passed by the caller.
        mContextWeakReference = new WeakReference<Context>(context.getApplicationContext());

        HandlerThread thread = new HandlerThread("QueryService");
        thread.start();
        // HandlerThread.getLooper waits until the started thread has prepared its Looper, so the
        // handler always gets a ready Looper.
        mServiceLooper = thread.getLooper();
        mServiceHandler = new ServiceHandler(mServiceLooper);
    }

    private void handleQueryRequest(QueryRequest queryRequest, QueryResultHandler queryResultHandler) {
        int requestToken = queryRequest.getRequestToken();

        Context context =
                mContextWeakReference == null ? null : mContextWeakReference.get();

        // If the context has been collected, the request is dropped and the result handler is
        // never called.
        if (context == null) {
            return;
        }

        // A token that matches no case produces no callback.
        switch (requestToken) {
            case QueryRequest.OFFLINE_QUERY_TOKEN:
            {
                OfflineAndLocalQueryServer offlineQueryServer = OfflineAndLocalQueryServer
                        .getOfflineQueryServer();

                offlineQueryServer.init(context);

                queryResultHandler.onQueryResult(queryRequest, offlineQueryServer
                        .queryWord(queryRequest));
                break;
            }
            case QueryRequest.LOCAL_QUERY_TOKEN:
            {
                OfflineAndLocalQueryServer localQueryServer = OfflineAndLocalQueryServer
                        .getLocalQueryServer();
                localQueryServer.init(context);

                queryResultHandler.onQueryResult(queryRequest, localQueryServer
                        .queryWord(queryRequest));
                break;
            }
            case QueryRequest.WEB_QUERY_TOKEN:
            {
                WebQueryServer webQueryServer = WebQueryServer
                        .getWebQueryServer();

                webQueryServer.init(context);

                queryResultHandler.onQueryResult(queryRequest, webQueryServer
                        .queryWord(queryRequest));
                break;
            }
            case QueryRequest.Trans_QUERY_TOKEN:
            {
                TransServer webQueryServer = TransServer
                        .getTransQueryServer();
                webQueryServer.init(context);
                queryResultHandler.onQueryResult(queryRequest, webQueryServer
                        .queryWord(queryRequest));
                break;
            }

        }

    }

    /**
     * On destroy.
     */
    public void onDestroy() {
        // Messages sent after the looper quits are not handled, and getInstance keeps returning
        // this same instance.
        mServiceLooper.quit();
    }

    /**
     * Start query.
     *
     * @param queryRequest       the query request
     * @param queryResultHandler the query result handler
     */
    public void startQuery(QueryRequest queryRequest, QueryResultHandler queryResultHandler) {
        // The array order (request first, then handler) must match the indexes read in
        // handleMessage.
        Message msg = mServiceHandler.obtainMessage(ACTION_QUERY, new Object[]{queryRequest, queryResultHandler});
        mServiceHandler.sendMessage(msg);
    }


    private final class ServiceHandler extends Handler {
        public ServiceHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case ACTION_QUERY:
                    Object[] o = (Object[]) msg.obj;

                    QueryRequest queryRequest = (QueryRequest) o[0];

                    QueryResultHandler queryResultHandler = (QueryResultHandler) o[1];

                    handleQueryRequest(queryRequest, queryResultHandler);
                    break;
            }

        }
    }



}

package com.youdao.dict.ydquerysdk.querycore;

import java.io.Serializable;

/**
 * mResult stays null when a server found nothing or failed. OfflineAndLocalQueryServer stores a
 * LocalDictEntity here.
 */
public class QueryResult implements Serializable {

    Object mResult;

    /**
     * Instantiates a new Query result.
     */
    public QueryResult() {
    }

    /**
     * Gets result.
     *
     * @return the result
     */
    public Object getResult() {
        return mResult;
    }


    /**
     * Sets result.
     *
     * @param result the result
     */
    public void setResult(Object result) {
        this.mResult = result;
    }

}

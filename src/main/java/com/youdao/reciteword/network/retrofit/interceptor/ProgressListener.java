/*
 * Receives the running byte total, the content length, and whether reading finished.
 */
package com.youdao.reciteword.network.retrofit.interceptor;

public interface ProgressListener {
    void onProgress(long currentBytes, long totalBytes, boolean done);
}

/*
 * Reports download progress by replacing each response body with ProgressResponseBody, whose
 * source is wrapped in a counting ProgressSource. Every read on that source passes the running
 * byte total and content length to the listener, and the end-of-stream read reports done.
 */
package com.youdao.reciteword.network.retrofit.interceptor;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Response;
import okhttp3.ResponseBody;

import okio.BufferedSource;
import okio.Okio;
import okio.Source;

public class DownloadProgressInterceptor implements Interceptor {
    /**
     * May be null; ProgressSource checks before calling it.
     */
    private ProgressListener progressListener;

    public DownloadProgressInterceptor(ProgressListener listener) {
        this.progressListener = listener;
    }

    static class ProgressResponseBody extends ResponseBody {
        final ResponseBody responseBody;
        final ProgressListener progressListener;
        private BufferedSource bufferedSource;

        public ProgressResponseBody(ResponseBody responseBody, ProgressListener progressListener) {
            this.responseBody = responseBody;
            this.progressListener = progressListener;
        }

        @Override
        public long contentLength() {
            // May be -1 when the length is unknown, which is then the total passed to the
            // listener.
            return responseBody.contentLength();
        }

        @Override
        public MediaType contentType() {
            return responseBody.contentType();
        }

        @Override
        public BufferedSource source() {
            // Wrapped once and cached, so repeated source() calls share one byte count instead of
            // starting new ones.
            if (bufferedSource == null) {
                bufferedSource = Okio.buffer(wrapSource(responseBody.source()));
            }
            return bufferedSource;
        }

        private Source wrapSource(Source source) {
            return new ProgressSource(this, source);
        }
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Response originResponse = chain.proceed(chain.request());
        Response.Builder builder = originResponse.newBuilder();
        return builder.body(new ProgressResponseBody(originResponse.body(), progressListener)).build();
    }


}

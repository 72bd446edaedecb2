package com.youdao.reciteword.network.retrofit.interceptor;

import java.io.IOException;

import okio.Buffer;
import okio.ForwardingSource;
import okio.Source;

/**
 * Counts bytes as they pass through and reports progress on every read, including the final
 * end-of-stream read.
 */
class ProgressSource extends ForwardingSource {
    final DownloadProgressInterceptor.ProgressResponseBody responseBody;

    /**
     * Current read bytes count
     */
    long bytesRead = 0;

    /**
     * Constructor keeps the response body to report progress for and wraps the source
     *
     * @param source source object
     */
    ProgressSource(DownloadProgressInterceptor.ProgressResponseBody responseBody, Source source) {
        super(source);
        this.responseBody = responseBody;
    }

    /**
     * Overriding read method to count the bytes read and notify the listener
     * about progress via call back, including when the source is fully read.
     *
     * @param sink      sink object
     * @param byteCount number of bytes to read
     * @return no of bytes read
     * @throws IOException error if not able to read
     */
    @Override
    public long read(Buffer sink, long byteCount) throws IOException {

        // -1 means the source is exhausted.
        long bytesCount = super.read(sink, byteCount);

        // A -1 read adds 0, so the total stays equal to the bytes actually delivered.
        bytesRead += bytesCount != -1 ? bytesCount : 0;

        // The listener is optional; a null listener just skips reporting.
        if (responseBody.progressListener != null) {
            // Total is -1 when the length is unknown; done is true only on the end-of-stream read.
            responseBody.progressListener.onProgress(bytesRead, responseBody.responseBody.contentLength(),
                    bytesCount == -1);
        }

        return bytesCount;
    }
}

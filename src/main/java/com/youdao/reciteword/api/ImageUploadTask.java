/*
 * Uploads one file as a multipart form POST on a background thread and hands the server's text
 * reply to an optional callback on the main thread. doInBackground builds the form, runs the
 * request synchronously and returns the body text, or null on failure. onPostExecute then calls
 * onSuccess for a non-empty result and onFailure otherwise. The listener is read only in
 * onPostExecute, so it may be set any time before that runs; without one the result is dropped.
 */
package com.youdao.reciteword.api;

import android.os.AsyncTask;
import android.text.TextUtils;

import java.io.File;
import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class ImageUploadTask extends AsyncTask<Void, Integer, String> {

    private File file;
    /**
     * Passed to MediaType.parse as the content type of the file part.
     */
    private String mediaType;
    private UploadCallback listener;

    public ImageUploadTask(File file, String mediaType) {
        this.file = file;
        this.mediaType = mediaType;
    }

    public void setListener(UploadCallback listener) {
        this.listener = listener;
    }

    @Override
    public String doInBackground(Void... params) {
        // Image Upload
        MultipartBody requestBody = new MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart("file", file.getName(), RequestBody.create(MediaType.parse(mediaType), file))
                .addFormDataPart("method", "uploadImage")
                .addFormDataPart("product", "reciteword")
                .build();

        Request request = new Request.Builder()
                .url("http://images.example/upload")
                .post(requestBody)
                .build();
        try {
            Response response = new OkHttpClient().newCall(request).execute();
            try {
                if (response.isSuccessful() && response.body() != null) {
                    // Only a successful status with a body yields a result; any other response
                    // falls through to the null return.
                    return response.body().string().toString();
                }
            } finally {
                // Runs whether or not the body was read, so the connection is released on both the
                // success and non-success paths.
                if (response.body() != null) {
                    response.body().close();
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Reached on IOException, a non-success status or a missing body.
        return null;
    }

    @Override
    public void onPostExecute(String result) {
        if (!TextUtils.isEmpty(result)) {
            if (listener != null) {
                listener.onSuccess(result);
            }
        } else {
            if (listener != null) {
                listener.onFailure();
            }
        }
    }

    public interface UploadCallback {
        void onSuccess(String result);

        void onFailure();
    }
}

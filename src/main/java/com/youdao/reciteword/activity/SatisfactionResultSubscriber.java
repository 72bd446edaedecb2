/*
 * Handles the response to a satisfaction rating submission. The body is parsed as JSON, and a
 * "code" of 0 opens the exit dialog; a missing or nonzero code, a parse failure or a request error
 * all exit with a toast.
 */
package com.youdao.reciteword.activity;

import rx.Subscriber;

import okhttp3.ResponseBody;

import org.json.JSONObject;

class SatisfactionResultSubscriber extends Subscriber {

    final SatisfactionActivity activity;

    SatisfactionResultSubscriber(SatisfactionActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCompleted() {

    }

    @Override
    public void onError(Throwable e) {
        activity.exitWithToast();
    }

    @Override
    public void onNext(Object o) {
        ResponseBody response = (ResponseBody) o;
        try {
            // ResponseBody.string() consumes the body, so the body can be read only once.
            JSONObject object = new JSONObject(response.string());
            if (!object.has("code") || object.getInt("code") != 0) {
                activity.exitWithToast();
            } else {
                activity.showExitDialog();
            }

        } catch (Exception e) {
            activity.exitWithToast();
        }
    }
}

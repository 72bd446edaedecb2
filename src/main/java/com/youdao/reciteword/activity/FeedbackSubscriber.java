/*
 * Rx subscriber for the feedback screen's log upload: each emitted item, whatever its value, shows
 * a success toast and closes the activity.
 */
package com.youdao.reciteword.activity;

import com.youdao.reciteword.R;
import com.youdao.reciteword.common.utils.ToastUtils;

import rx.Subscriber;

class FeedbackSubscriber extends Subscriber {
    final FeedbackActivity activity;

    FeedbackSubscriber(FeedbackActivity activity) {

        this.activity = activity;
    }

    @Override
    public void onNext(Object o) {

        ToastUtils.showToast(R.string.upload_log_success);
        activity.finish();
    }

    /**
     * Completion is ignored; an error shows a message and the screen stays open.
     */
    @Override
    public void onCompleted() {

    }

    @Override
    public void onError(Throwable e) {

        // Uses the generic request-failed text rather than anything from the exception.
        ToastUtils.showToast(R.string.request_failed);
    }
}

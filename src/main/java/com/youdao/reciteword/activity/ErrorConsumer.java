/*
 * RxJava error callback for the preview activity; it keeps the activity reference, but accept
 * never touches it or the throwable.
 */
package com.youdao.reciteword.activity;

import io.reactivex.functions.Consumer;

class ErrorConsumer implements Consumer<Throwable> {

    final ListBookPreviewActivity activity;

    ErrorConsumer(ListBookPreviewActivity listBookPreviewActivity) {
        this.activity = listBookPreviewActivity;
    }

    @Override
    public void accept(Throwable throwable) {
        // errors are ignored
    }
}

/*
 * RxJava success callback that passes the list-creation result straight to the preview activity's
 * handleCreateResult, doing no work of its own.
 */
package com.youdao.reciteword.activity;

import com.youdao.reciteword.model.httpResponseModel.list.CreateListResultModel;

import io.reactivex.functions.Consumer;

class CreateListConsumer implements Consumer<CreateListResultModel> {

    final ListBookPreviewActivity activity;

    CreateListConsumer(ListBookPreviewActivity listBookPreviewActivity) {
        this.activity = listBookPreviewActivity;
    }

    @Override
    public void accept(CreateListResultModel createListResultModel) {
        activity.handleCreateResult(createListResultModel);
    }
}

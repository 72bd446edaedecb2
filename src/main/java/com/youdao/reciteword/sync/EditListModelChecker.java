/*
 * Map step for edit-list replies that hands each one to ListSyncManager.applyEditResult, which
 * throws on null or on failure other than 603 and stores successful edits locally.
 */
package com.youdao.reciteword.sync;

import com.youdao.reciteword.model.httpResponseModel.list.EditListModel;

import io.reactivex.functions.Function;

public final class EditListModelChecker implements Function<EditListModel, EditListModel> {
    public static final EditListModelChecker instance = new EditListModelChecker();
    private EditListModelChecker() {
    }

    @Override
    public EditListModel apply(EditListModel model) throws Exception {
        EditListModel result = model;
        ListSyncManager.applyEditResult(model);
        return result;
    }
}

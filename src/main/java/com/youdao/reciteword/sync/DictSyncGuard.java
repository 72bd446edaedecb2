/*
 * Shared RxJava step that applies a validated dictionary sync reply to local storage. It inserts
 * or updates the altered words and deletes words by their heads. It then either replaces the local
 * dictionary books with the returned categories, or, when none come back, wipes all books and
 * words and refreshes the current learning book. getData() must be non-null, which
 * DictSyncValidator does not itself check.
 */
package com.youdao.reciteword.sync;

import com.youdao.reciteword.db.entity.DictBook;
import com.youdao.reciteword.db.helper.DictBookHelper;
import com.youdao.reciteword.db.helper.DictRecordHelper;
import com.youdao.reciteword.db.helper.DictWordHelper;
import com.youdao.reciteword.learning2.LearningBookManager;
import com.youdao.reciteword.model.httpResponseModel.dict.DictSyncModel;
import com.youdao.reciteword.util.CollectionUtils;

import io.reactivex.functions.Function;

import java.util.List;

public final class DictSyncGuard implements Function<DictSyncModel, DictSyncModel> {

    public static final DictSyncGuard INSTANCE = new DictSyncGuard();

    private DictSyncGuard() {}

    @Override
    public final DictSyncModel apply(DictSyncModel dictSyncModel) throws Exception {
        DictWordHelper.getInstance().insertOrUpdateDictWords(dictSyncModel.getData().getAlterWords());
        DictWordHelper.getInstance().deleteDictWordsWithHeads(dictSyncModel.getData().getDeleteWords());

        List<DictBook> dictBooks = dictSyncModel.getData().getCates();
        if (!CollectionUtils.isEmpty(dictBooks)) {
            DictBookHelper.getInstance().replaceBooks(dictBooks);
        } else {
            // no categories left: clear all local dictionary data
            DictBookHelper.getInstance().deleteAll();
            DictWordHelper.getInstance().deleteAll();
            LearningBookManager.getInstance().refreshCurrentBook();
        }

        // The timestamp is saved and the need-sync flag cleared only after every data step has
        // succeeded. If any step throws, the flag keeps its value, so fetchDictSync may request
        // the same changes again.
        DictRecordHelper.getInstance().updateSyncTs(dictSyncModel.getData().getSyncTs());
        DictRecordHelper.getInstance().setNeedSync(false);
        return dictSyncModel;
    }
}

/*
 * Builds the RxJava pipelines that push local dictionary book status and pull dictionary word
 * changes. Pushing uploads a JSON status of the books and, once DictBaseModelGuard accepts the
 * reply, clears their push flags in one transaction. Pulling is gated by the stored need-sync flag
 * and asks for changes since the stored sync timestamp; the reply is validated before
 * DictSyncGuard writes it.
 */
package com.youdao.reciteword.sync;

import com.youdao.reciteword.db.entity.DictBook;
import com.youdao.reciteword.db.helper.DictBookHelper;
import com.youdao.reciteword.db.helper.DictRecordHelper;
import com.youdao.reciteword.model.httpResponseModel.base.BaseModel;
import com.youdao.reciteword.model.httpResponseModel.dict.DictSyncModel;
import com.youdao.reciteword.api.HttpManager;
import com.youdao.reciteword.util.CollectionUtils;
import com.youdao.reciteword.util.JsonFormatUtil;

import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

public class DictSyncManager {

    static final String SERVER_ERROR = "DictSyncManager Server error.";

    public static Observable<BaseModel> syncDictBooks(final List<DictBook> dictBooks) {
        if (CollectionUtils.isEmpty(dictBooks)) {
            // When CollectionUtils reports the list empty, a blank BaseModel is emitted without
            // calling the server.
            return Observable.just(new BaseModel());
        }
        String bookStatus = JsonFormatUtil.bookStatusJson(dictBooks);
        Observable<BaseModel> observable = HttpManager.getInstance().getGsonApi().pushMyBooks(bookStatus, "dict");
        return observable
                .map(DictBaseModelGuard.INSTANCE)
                .subscribeOn(Schedulers.io())
                .map(baseModel -> {
                    for (DictBook book : dictBooks) {
                        book.setPush(false);
                    }
                    DictBookHelper.getInstance().updateInTx(dictBooks);
                    // A new blank BaseModel is emitted rather than the server's reply.
                    return new BaseModel();
                });
    }

    public static Observable<DictSyncModel> fetchDictSync() {
        // When no sync is pending, an empty DictSyncModel is emitted; it skips both the validator
        // and DictSyncGuard.
        if (!DictRecordHelper.getInstance().isNeedSync()) {
            return Observable.just(new DictSyncModel());
        }
        long syncTs = DictRecordHelper.getInstance().getSyncTs();
        Observable<DictSyncModel> observable = HttpManager.getInstance().getGsonApi().syncDictWords(syncTs);
        return observable
                .map(DictSyncValidator.INSTANCE)
                .subscribeOn(Schedulers.io())
                .map(DictSyncGuard.INSTANCE);
    }
}

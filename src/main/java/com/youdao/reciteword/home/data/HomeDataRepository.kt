/*
 * Builds the observable that supplies the home screen's book. Online and not local-only, a fixed
 * chain of flatMap steps pushes local book lists, syncs records and books, and emits its result.
 * Otherwise it just emits the current learning book. Either branch is subscribed on the io
 * scheduler.
 */
package com.youdao.reciteword.home.data

import android.annotation.SuppressLint
import com.youdao.reciteword.common.utils.NetworkUtils
import com.youdao.reciteword.db.entity.base.BaseBook
import com.youdao.reciteword.db.helper.DictBookHelper
import com.youdao.reciteword.db.helper.DictRecordHelper
import com.youdao.reciteword.db.helper.ListBookHelper
import com.youdao.reciteword.db.helper.NormalBookHelper
import com.youdao.reciteword.learning2.LearningBookManager
import io.reactivex.Observable
import io.reactivex.schedulers.Schedulers
import java.util.Locale

class HomeDataRepository {

    @SuppressLint("CheckResult")
    fun loadBooks(localOnly : Boolean) : Observable<BaseBook> {
        //有网络且不只用本地数据时刷新数据，否则获取当前学习的词书
        return if (NetworkUtils.isNetworkAvailable() && !localOnly) {
            // Sync request body carrying DictRecordHelper's flagTs and syncTs; Locale.US keeps the
            // %d digits in ASCII whatever the device locale. The same string feeds both
            // first-start mappers.
            val syncParam = String.format(Locale.US,
                    "{flagTs:%d,isNeedCates:\"true\",isNeedFlagWords:\"true\",isNeedSync:\"true\",syncTs:%d}",
                    DictRecordHelper.getInstance().flagTs, DictRecordHelper.getInstance().syncTs)
            // zip needs one item from each of the three book-type push streams before
            // BaseModelCombiner merges them. The mappers then run in the listed order, and each
            // starts only after the previous one emits.
            Observable.zip(
                    NormalBookHelper.getInstance().pushBooks.flatMap(NormalBookListMapper),
                    DictBookHelper.getInstance().pushBooks.flatMap(DictBookListMapper),
                    ListBookHelper.getInstance().pushBooks.flatMap(ListBookListMapper),
                    BaseModelCombiner)
                    .flatMap(ReciteTypeFetchMapper)
                    .flatMap(BaseToFirstStartMapper("{isNeedReciteType:\"true\"}",
                            syncParam, "{isNeedListWB:\"true\"}", "{isNeedMyBooks:\"true\"}"))
                    .flatMap(FirstStartToDictSyncMapper)
                    .flatMap(DictSyncToBookMapper)
                    .flatMap(BookSyncMapper)
                    .flatMap(SyncBooksMapper)
                    .flatMap(SyncToFirstStartMapper("{isNeedReciteType:\"true\"}",
                            syncParam, "{isNeedListWB:\"true\"}", "{isNeedMyBooks:\"true\"}"))
                    .flatMap(FirstStartResultMapper)
                    .flatMap(BaseToInsistDaysMapper)
                    .flatMap(InsistDaysToBookMapper)

        } else {
            Observable.just(LearningBookManager.getInstance().currentBook)
        }.subscribeOn(Schedulers.io())
    }
}

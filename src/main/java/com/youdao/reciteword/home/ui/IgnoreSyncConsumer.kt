/*
 * An RxJava consumer that does nothing with each SyncBooksModel it receives; a single shared
 * instance is kept on the companion.
 */
package com.youdao.reciteword.home.ui

import com.youdao.reciteword.model.httpResponseModel.sync.SyncBooksModel
import io.reactivex.functions.Consumer

internal class IgnoreSyncConsumer : Consumer<SyncBooksModel> {

    override fun accept(syncBooksModel: SyncBooksModel) {

    }

    companion object {

        val instance = IgnoreSyncConsumer()
    }
}

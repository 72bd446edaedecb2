/*
 * After a book sync succeeds, starts learning and then re-enables the view that was passed in.
 */
package com.youdao.reciteword.book.bookcontent.ui

import android.view.View
import com.youdao.reciteword.sync2.BookSyncTask

internal class EnableOnSuccessListener internal constructor(private val activity: BookWordsActivity, private val v: View) : BookSyncTask.SyncCallback {

    override fun onSuccess() {
        activity.startLearn()
        v.isEnabled = true
    }
}

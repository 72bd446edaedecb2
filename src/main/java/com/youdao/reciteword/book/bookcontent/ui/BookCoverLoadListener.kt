/*
 * Hands each cover bitmap that finishes loading to BookWordsActivity.applyPaletteColor along with
 * the cover view, so coloring waits until the image exists.
 */
package com.youdao.reciteword.book.bookcontent.ui

import android.graphics.Bitmap
import com.youdao.reciteword.db.entity.base.BaseBook
import com.youdao.reciteword.view.BookCoverView

internal class BookCoverLoadListener(private val coverView: BookCoverView,
                                     private val activity: BookWordsActivity, private val book: BaseBook) : BookCoverView.OnCoverLoadListener {

    override fun onCoverLoaded(bitmap: Bitmap) {
        activity.applyPaletteColor(coverView, bitmap)
    }
}

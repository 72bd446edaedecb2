/*
 * Forwards a book cover bitmap, once it has loaded, to the activity, which applies palette colors
 * taken from it to the given cover view.
 */
package com.youdao.reciteword.book.bookcontent.ui

import android.graphics.Bitmap
import com.youdao.reciteword.db.entity.base.BaseBook
import com.youdao.reciteword.view.BookCoverView

internal class BookCoverBitmapListener(private val coverView: BookCoverView,
                                       private val activity: BookWordsActivity,
                                       private val book: BaseBook) : BookCoverView.OnCoverLoadListener {

    override fun onCoverLoaded(bitmap: Bitmap) {
        activity.applyPaletteColor(coverView, bitmap)
    }
}

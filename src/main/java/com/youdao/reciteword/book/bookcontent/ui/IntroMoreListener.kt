/*
 * Logs a click on the intro's more link with the book id, then returns false; also runs the
 * logging first.
 */
package com.youdao.reciteword.book.bookcontent.ui

import com.youdao.reciteword.common.utils.Stats
import com.youdao.reciteword.view.ReadMoreTextView

internal class IntroMoreListener(private val activity: BookWordsActivity,
                                 private val introRef: String) : ReadMoreTextView.OnMoreClickListener {

    override fun onMoreClick() = false.also {
        Stats.trackAction("intro_more_info", hashMapOf("book_id" to activity.bookId))
    }
}

package com.youdao.reciteword.book.bookcontent.ui

import android.support.design.widget.AppBarLayout
import android.support.v7.widget.Toolbar
import com.youdao.reciteword.db.entity.base.BaseBook
import kotlinx.android.synthetic.main.activity_book_words.*

/**
 * 为BookWordsActivity实现接口OnOffsetChangedListener。
 */
internal class ToolbarTitleOffsetListener(private val activity: BookWordsActivity, private val book: BaseBook) : AppBarLayout.OnOffsetChangedListener {

    override fun onOffsetChanged(appBarLayout: AppBarLayout, i: Int) {
        // The offset is 0 when expanded and -totalScrollRange when collapsed, so this nears 0 on
        // collapse. With a range of 300 and i of -295, it gives 5.
        val offset = Math.abs(i + appBarLayout.totalScrollRange)

        // The book title shows only within 10 px of full collapse. It is set only when it changes: the app bar
        // reports its offset on every layout, and a new title asks for another layout, so the screen never settled.
        val title = if (offset < 10) book.title else " "
        if (activity.toolbar?.title != title) {
            activity.toolbar?.title = title
        }
    }
}

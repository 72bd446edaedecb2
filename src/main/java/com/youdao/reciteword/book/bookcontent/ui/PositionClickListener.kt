/*
 * Pronunciation button click listener: passes the clicked view, whose tag WordListAdapter sets to
 * its holder, to WordFragment.playPronunciation.
 */
package com.youdao.reciteword.book.bookcontent.ui

import android.view.View
import com.youdao.reciteword.adapter.base.RecyclerViewHolder

/**
 * 发音按钮点击事件处理。
 */
internal class PositionClickListener(private val adapter: WordListAdapter, private val holder: RecyclerViewHolder?, private val position: Int) : View.OnClickListener {

    override fun onClick(view: View) {
        adapter.fragment.playPronunciation(view)
    }
}

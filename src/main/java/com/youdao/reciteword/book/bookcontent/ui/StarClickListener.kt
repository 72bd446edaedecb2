/*
 * Star button click listener: passes the view, tagged with its holder and selected when the word
 * is starred, to WordFragment.onCollectClick.
 */
package com.youdao.reciteword.book.bookcontent.ui

import android.view.View
import com.youdao.reciteword.adapter.base.MultiItem
import com.youdao.reciteword.adapter.base.RecyclerViewHolder

/**
 * 收藏按钮点击事件处理。
 */
internal class StarClickListener(private val adapter: WordListAdapter, private val holder: RecyclerViewHolder?, private val item: MultiItem) : View.OnClickListener {

    override fun onClick(view: View) {
        adapter.fragment.onCollectClick(view)
    }
}

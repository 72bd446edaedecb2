/*
 * Row click: hands the item, cast to BaseWord, to the fragment's listener and logs a click
 * statistic.
 */
package com.youdao.reciteword.book.bookcontent.ui

import android.view.View
import com.youdao.reciteword.adapter.base.MultiItem
import com.youdao.reciteword.common.utils.Stats
import com.youdao.reciteword.db.entity.base.BaseWord

/**
 * 列表项点击事件处理。
 */
internal class WordDetailClickListener(private val adapter: WordListAdapter, private val item: MultiItem) : View.OnClickListener {

    override fun onClick(view: View) {
        // Without a listener the statistic is still logged.
        adapter.fragment.listener?.onWordSelected(item as BaseWord)
        Stats.track(Stats.StatsType.action, "click_intro_word_details")
    }
}

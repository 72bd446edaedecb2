/*
 * Resets the quick query view to its empty state, showing the click prompt instead of query
 * content.
 */
package com.youdao.reciteword.view

import android.view.View
import android.widget.TextView
import com.youdao.reciteword.R

/**
 * 清除检索结果
 */
internal class ClearQueryRunnable(private val quickQueryView: QuickQueryView) : Runnable {
    override fun run() {
        (quickQueryView.findViewById<View>(R.id.tv_query_content) as TextView).setText(R.string.click_phone)
        (quickQueryView.findViewById<View>(R.id.tv_query_phone) as TextView).text = ""
        (quickQueryView.findViewById<View>(R.id.tv_query_phone) as TextView).setOnClickListener(null)
        quickQueryView.updateArrow()
    }
}

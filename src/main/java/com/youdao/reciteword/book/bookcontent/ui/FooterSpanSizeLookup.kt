/*
 * Decoration that tells TypeDividerDecoration to divide only items of view type 10006, which
 * WordListAdapter maps to its own layout.
 */
package com.youdao.reciteword.book.bookcontent.ui

import android.content.Context
import android.support.v7.widget.RecyclerView
import com.youdao.reciteword.view.TypeDividerDecoration

/**
 * 判断指定位置的项是否为分隔类型。
 */
class FooterSpanSizeLookup(private val recyclerView: RecyclerView?, context: Context) : TypeDividerDecoration(context) {

    override fun shouldDivide(adapter: RecyclerView.Adapter<*>?, position: Int): Boolean {
        // A null adapter gives no divider.
        return adapter != null && adapter.getItemViewType(position) == 10006
    }
}

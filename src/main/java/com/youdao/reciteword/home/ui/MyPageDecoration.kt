package com.youdao.reciteword.home.ui

import android.content.Context
import android.graphics.Rect
import android.support.v7.widget.RecyclerView
import android.view.View
import com.youdao.reciteword.adapter.base.MultiItem
import com.youdao.reciteword.common.utils.AppUtils

/**
 * Spacing of the "me" page: a row whose kind (header, section row, footer) differs from the row
 * above it gets an 8dp gap on top, so the header, the section rows and the logout footer stand
 * apart. Positions index the same items the adapter shows.
 */
internal class MyPageDecoration(fragment: MyFragment, private val items: Array<MultiItem>, context: Context?) :
        RecyclerView.ItemDecoration() {

    private val gap = AppUtils.dp2px(context ?: fragment.context, 8f)

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val position = parent.getChildAdapterPosition(view)
        if (position > 0 && position < items.size && items[position].itemType != items[position - 1].itemType) {
            outRect.top = gap
        }
    }
}

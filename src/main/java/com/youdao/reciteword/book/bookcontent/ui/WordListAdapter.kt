/*
 * Binds rows of WordFragment's word list. convert fills BaseWord rows with text and click
 * listeners, and fills ItemWithoutData rows as header or footer by item type, while
 * getLayoutIdForType gives each type its layout. Display choices read fragment state:
 * showCollectBtn, playingPosition, tabPosition and the view model's word counts.
 */
package com.youdao.reciteword.book.bookcontent.ui

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.youdao.reciteword.R
import com.youdao.reciteword.adapter.base.MultiItem
import com.youdao.reciteword.adapter.base.MultiTypeRecyclerAdapter
import com.youdao.reciteword.adapter.base.RecyclerViewHolder
import com.youdao.reciteword.db.entity.base.BaseWord
import com.youdao.reciteword.model.ItemWithoutData
import com.youdao.reciteword.util.AnimUtils

/**
 * 适配器，用于RecyclerView数据绑定。
 */
 class WordListAdapter(internal val fragment: WordFragment, context: Context, list: List<MultiItem>?) : MultiTypeRecyclerAdapter(context, list) {

    override fun convert(holder: RecyclerViewHolder?, item: MultiItem?, position: Int) {
        if (item is BaseWord) {
            //正常单词项
            val tvWord = holder?.findView(R.id.tvWord) as TextView?
            tvWord?.text = item.wordHead
            val tvSummary = holder?.findView(R.id.tvSummary) as TextView?
            tvSummary?.text = item.translationInLine
            // Summary and divider appear only when showCollectBtn is true.
            tvSummary?.visibility = (if (fragment.showCollectBtn) View.VISIBLE else View.GONE)
            holder?.findView<View>(R.id.no_data_divider)?.visibility = (if (fragment.showCollectBtn) View.VISIBLE else View.GONE)

            // 跳转详情
            holder?.itemView?.setOnClickListener(WordDetailClickListener(this, item))

            // 收藏
            holder?.findView<View>(R.id.ivStar).let {
                (it as ImageView?)?.apply {
                    // The holder is kept in the tag so click handlers can get it back from the
                    // view alone.
                    tag = holder
                    isSelected = item.star
                    setOnClickListener(StarClickListener(this@WordListAdapter,holder, item))
                }

            }

            // 发音
            holder?.findView<View>(R.id.ivPronounce).let {
                (it as ImageView?)?.apply {
                    tag = holder
                    setOnClickListener(PositionClickListener(this@WordListAdapter, holder, position))
                    // Rows are recycled, so both branches set the image: only the row at
                    // playingPosition animates, and the else branch restores the static icon that
                    // PlaybackStopListener also stops on.
                    if (fragment.playingPosition == position) {
                        setImageResource(2131231121)
                        AnimUtils.playFrameAnimation(this, 2131231121)
                    } else {
                        setImageResource(2131230998)
                    }
                }
            }
        } else if (item is ItemWithoutData) {
            when (item.itemType) {
                1 -> {//表头
                    // Example: on tab 0 or 1, with both counts zero, the header shows icon 0 and
                    // the last message, then returns before the per-tab lines.
                    if (fragment.tabPosition == 1 || fragment.tabPosition == 0) {
                        if (fragment.viewModel!!.getWordCount(0) == 0 && fragment.viewModel!!.getWordCount(1) == 0) {
                            holder?.findView<View>(R.id.no_data_img)?.let {
                                (it as ImageView).setImageResource(WordFragment.iconResIds[0])
                            }
                            holder?.findView<View>(R.id.tv_no_data)?.let {
                                (it as TextView).text = WordFragment.emptyMessages[WordFragment.emptyMessages.size - 1]
                            }
                            return
                        }
                    }
                    // Otherwise icon and message are picked by tabPosition, which must index both
                    // arrays; tab 2 uses entry 2.
                    holder?.findView<View>(R.id.no_data_img)?.let {
                        (it as ImageView).setImageResource(WordFragment.iconResIds[fragment.tabPosition])
                    }
                    holder?.findView<View>(R.id.tv_no_data)?.let {
                        (it as TextView).text = WordFragment.emptyMessages[fragment.tabPosition]
                    }
                }
                // Among footer types, 4 reports a network error; only type 2 keeps the progress
                // visible.
                3//表尾
                -> {
                    holder?.setText(R.id.text, "~ End ~")
                    holder?.setVisibility(R.id.loadProgress, View.GONE)
                }
                4 -> {
                    holder?.setText(R.id.text, "~ 网络异常 ~")
                    holder?.setVisibility(R.id.loadProgress, View.GONE)
                }
                2//加载指示器
                -> {
                    holder?.setText(R.id.text, "Loading...")
                    holder?.setVisibility(R.id.loadProgress, View.VISIBLE)
                }
            }
        }//不是正常单词项
    }

    /**
     * Types 2 to 4 share one layout, so their branches in convert set the same text and progress
     * views; unlisted types get the platform list item.
     */
    override fun getLayoutIdForType(viewType: Int): Int {
        return when (viewType) {
            1 -> 2131493061
            2, 3, 4 -> 2131493062
            // 10006 is the type FooterSpanSizeLookup divides.
            10006 -> 2131492987
            else -> android.R.layout.simple_list_item_1
        }
    }
}

/*
 * Binds the onboarding rows by view type. Type 0 rows show a status option that opens the next
 * screen through StatusClickListener, and type 1 rows show a gender option handled by
 * GenderClickListener. The activity is public so both listeners can reach its view model, adapter
 * and views.
 */
package com.youdao.reciteword.account.ui

import android.content.Context
import com.youdao.reciteword.R
import com.youdao.reciteword.account.viewmodel.UserStartViewModel
import com.youdao.reciteword.adapter.base.MultiItem
import com.youdao.reciteword.adapter.base.MultiTypeRecyclerAdapter
import com.youdao.reciteword.adapter.base.RecyclerViewHolder

class NewUserAdapter(
    val activity: NewUserStartActivity,
    context: Context,
    items: List<MultiItem>
) : MultiTypeRecyclerAdapter(context, items) {

    override fun convert(holder: RecyclerViewHolder?, item: MultiItem?, position: Int) {
        // 填充物品内容
        when (getItemViewType(position)) {
            // Type 0 rows hold Frame1ItemInfo; a null holder skips binding here, while the type 1
            // branch asserts non-null.
            0 -> if (holder != null) {
                val info = item as UserStartViewModel.Frame1ItemInfo
                holder.setImageRes(R.id.frame_1_item_image, info.drawableRes)
                holder.setText(R.id.frame_1_item_title, info.title)
                holder.setText(R.id.frame_1_item_sub_title, info.subTitle)
                holder.setOnClickListener(R.id.frame_1_item, StatusClickListener(holder, this, info))
            }
            1 -> {
                // 填充内容
                val holder2 = holder!!
                // 复位被动画移出的条目
                if (holder2.itemView.translationX < 0) {
                    holder2.itemView.translationX = 0f
                    holder2.itemView.alpha = 1f
                }
                val info = item as UserStartViewModel.Frame0ItemInfo
                // 设置内容
                holder2.setImageRes(R.id.frame_0_item_image, info.drawable)
                holder2.setImageRes(R.id.frame_0_item_title, info.titleDrawable)
                holder2.setText(R.id.frame_0_item_sub_title, info.subTitle)
                holder2.setOnClickListener(R.id.frame_0_item,
                    GenderClickListener(this, info, position))
            }
        }
    }

    /**
     * Type 0 (status rows) uses item_feed_frame_2 and type 1 (gender rows) uses item_feed_frame_1;
     * any other type falls back to a platform one-line layout.
     */
    override fun getLayoutIdForType(viewType: Int) = when(viewType) {
        0 -> R.layout.item_feed_frame_2
        1 -> R.layout.item_feed_frame_1
        else -> android.R.layout.simple_list_item_1
    }
}

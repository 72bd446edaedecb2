/*
 * Binds book rows for the new-user book picker. ListBook items fill the cover view with cover,
 * tags, title and a formatted date, while NormalBook items show only the cover with its text
 * hidden. Both kinds then get reciter count, source, word count and title. The row highlight is
 * read from the activity's selectedPosition, and each row's click listener writes that index back,
 * so adapter and activity share one selected index.
 */
package com.youdao.reciteword.account.ui

import android.annotation.SuppressLint
import android.content.Context
import android.widget.TextView
import com.youdao.reciteword.R
import com.youdao.reciteword.adapter.base.MultiItem
import com.youdao.reciteword.adapter.base.MultiTypeRecyclerAdapter
import com.youdao.reciteword.adapter.base.RecyclerViewHolder
import com.youdao.reciteword.db.entity.ListBook
import com.youdao.reciteword.db.entity.NormalBook
import com.youdao.reciteword.db.entity.base.BaseBook
import com.youdao.reciteword.util.DateUtil
import com.youdao.reciteword.util.FloatUtils
import com.youdao.reciteword.view.BookCoverView

class BookListAdapter internal constructor(internal val activity: NewUserStart3Activity,
													 context: Context, data: List<MultiItem>)
	: MultiTypeRecyclerAdapter(context, data) {


	@SuppressLint("SetTextI18n")
	override fun convert(holder: RecyclerViewHolder?, item: MultiItem?, position: Int) {
		// Any item that is neither book type returns here, leaving the row's views unbound.
		if (item is ListBook) {
			with(holder!!.findView<BookCoverView>(2131296627)) {
				setCover(item.cover)
				setTags(item.tagsString)
				setTitle(item.title)
				setDate(DateUtil.format2(item.versionTs,
						activity.getString(2131755071)))
			}
			holder.findView<TextView>(R.id.new_user_book_user_num).text = FloatUtils.convert(item.reciteUserNum) + "人在背"
			holder.findView<TextView>(R.id.new_user_book_source).text = "来源：" + item.creatorNickName
		} else if (item is NormalBook) {
			with(holder!!.findView<BookCoverView>(2131296627)) {
				setCover(item.cover)
				setTextHidden(true)
			}
			holder.findView<TextView>(R.id.new_user_book_user_num).text = FloatUtils.convert(item.reciteUserNum) + "人在背"
			holder.findView<TextView>(R.id.new_user_book_source).text = "来源：" + item.origin.name + ":"

		} else {
			return
		}
		// This cast is reached only for ListBook or NormalBook items, since every other type
		// returned above.
		holder.findView<TextView>(R.id.new_user_book_word_num)
				.text = "单词数量：" + (item as BaseBook).wordCount
		holder.findView<TextView>(R.id.new_user_book_title).text = item.title

		// A negative selectedPosition means nothing is chosen, so no row is highlighted.
		holder!!.itemView.isSelected = activity.selectedPosition >= 0 && position == activity.selectedPosition
		// The position is captured at bind time, and the listener is replaced on each rebind.
		holder.itemView.setOnClickListener(ItemClickListener(this, position))
	}

	/**
	 * Type 0 maps to one row layout and every other type to the second.
	 */
	override fun getLayoutIdForType(type: Int): Int {
		return if (type != 0) {
			2131492984
		} else {
			2131492985
		}
	}

}

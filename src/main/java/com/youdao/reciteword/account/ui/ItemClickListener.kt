/*
 * Selects a book row: it stores the position as the activity's selection, rebinds all rows so only
 * this one is highlighted, and marks the confirm button selected.
 */
package com.youdao.reciteword.account.ui

import android.view.View
import android.widget.TextView
import com.youdao.reciteword.R

internal class ItemClickListener(private val adapter: BookListAdapter,
								 private val position: Int)
	: View.OnClickListener {


	override fun onClick(v: View?) {
		adapter.activity.selectedPosition = position
		adapter.notifyDataSetChanged()
		adapter.activity.findViewById<TextView>(R.id.btn_new_user_confirm).setSelected(true)
	}
}

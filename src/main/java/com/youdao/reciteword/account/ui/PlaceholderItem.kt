/*
 * Stateless MultiItem reporting item type 0 and layout id 0.
 */
package com.youdao.reciteword.account.ui

import com.youdao.reciteword.adapter.base.MultiItem

internal object PlaceholderItem : MultiItem {

	override fun getItemType(): Int {
		return 0
	}

	override fun getLayoutId(): Int {
		return 0
	}
}

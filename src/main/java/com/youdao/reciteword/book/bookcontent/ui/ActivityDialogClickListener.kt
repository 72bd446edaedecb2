/*
 * Dialog click listener that calls the activity's releaseList on every click, whichever button
 * index arrives in i.
 */
package com.youdao.reciteword.book.bookcontent.ui

import android.content.DialogInterface

/**
 * 为BookWordsActivity实现接口OnClickListener。
 */
internal class ActivityDialogClickListener(private val activity: BookWordsActivity) : DialogInterface.OnClickListener {

    override fun onClick(dialogInterface: DialogInterface, i: Int) {
        activity.releaseList()
    }
}

/*
 * Tapping the phonetic text plays audio of the current query word. The clicked view must be a
 * TextView, or the cast throws.
 */
package com.youdao.reciteword.view

import android.view.View
import android.widget.TextView
import com.youdao.reciteword.player.PhonePlayerClient

class PhoneticClickListener(private val queryView: QuickQueryView): View.OnClickListener {
    override fun onClick(v: View?) {
        PhonePlayerClient.getInstance().playTextAudio(v as TextView, queryView.queryWord, false)
    }
}

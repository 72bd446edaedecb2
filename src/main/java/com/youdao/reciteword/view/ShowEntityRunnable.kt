/*
 * Posted by QuickQueryView when the token-1 query finds a translation; draws that entity on the
 * view.
 */
package com.youdao.reciteword.view

import com.youdao.dict.ydquerysdk.model.LocalDictEntity

class ShowEntityRunnable(private val queryView: QuickQueryView, private val entity: LocalDictEntity): Runnable {
    override fun run() {
        queryView.renderEntity(entity)
    }
}

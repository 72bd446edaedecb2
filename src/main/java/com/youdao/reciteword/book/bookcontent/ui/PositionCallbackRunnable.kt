/*
 * Wraps one dialog progress update with a fixed position, so it can run later as a Runnable.
 */
package com.youdao.reciteword.book.bookcontent.ui

import com.youdao.reciteword.view.DownloadDialogFragment

internal class PositionCallbackRunnable internal constructor(private val download: DownloadDialogFragment, private val position: Int) : Runnable {

    override fun run() {
        download.updateProgress(position)
    }
}

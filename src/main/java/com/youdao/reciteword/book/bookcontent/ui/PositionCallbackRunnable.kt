package com.youdao.reciteword.book.bookcontent.ui

internal class PositionCallbackRunnable internal constructor(private val download: DownloadListener, private val position: Int) : Runnable {

    /**
     * Passes the captured position to the listener's callback on whichever thread runs this.
     */
    override fun run() {
        download.callback.onPosition(position)
    }
}

/*
 * Turns byte counts into a whole percentage and passes it to the owning mapper's callback; for
 * example, 512 of 2048 gives 25.
 */
package com.youdao.reciteword.book.bookcontent.viewmodel

import com.youdao.reciteword.network.retrofit.interceptor.ProgressListener

internal class DownloadProgressForwarder(
  private val owner: DownloadBookMapper
) : ProgressListener {
  override fun onProgress(read: Long, total: Long, done: Boolean) {
    val progress = (100 * read / total).toInt()
    owner.downloadProgressUpdate(progress)
  }
}

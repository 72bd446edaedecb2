/*
 * Click handler that closes the download dialog and does nothing else.
 */
package com.youdao.reciteword.view

import android.view.View

class DownloadDialogDismissListener(private val fragment: DownloadDialogFragment): View.OnClickListener {
    override fun onClick(v: View?) {
        fragment.dismiss()
    }
}

/*
 * Shows a download progress dialog with no title and a close button. updateProgress can be called
 * repeatedly while the dialog is up. It looks up the text and bar in the current view each time
 * and does nothing if no view exists yet.
 */
package com.youdao.reciteword.view

import android.app.Dialog
import android.os.Bundle
import android.support.v4.app.DialogFragment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import com.youdao.reciteword.R

/**
 * 下载对话框
 */
class DownloadDialogFragment : DialogFragment() {

    fun updateProgress(progress: Int) {
        val progressView = view?.let { it.findViewById<View>(R.id.new_version_download_prg_txt) as TextView }
        progressView?.apply {
            // Values below 100 show the percentage, e.g. 42 gives "努力下载中 42%". A value of 100 or
            // more switches the text to the unzipping message.
            text = when {
                progress < 100 -> "努力下载中 $progress%"
                else -> "解压中…"
            }
        }

        val progressBar = view?.let { it.findViewById<View>(R.id.new_version_download_prg_bar) as ProgressBar }
        progressBar?.apply {
            // Progress goes to the secondary bar. Resetting it to 0 first means the setter always
            // sees a changed value, even when the same progress repeats.
            secondaryProgress = 0
            secondaryProgress = progress
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setCanceledOnTouchOutside(false)
        return dialog
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.layout_download_dialog, container, false)
        view.findViewById<ImageView>(R.id.new_version_close_img)?.setOnClickListener(DownloadDialogDismissListener(this))
        return view
    }

    /**
     * Sized in onStart once the window exists: width comes from new_version_width, height wraps
     * the content.
     */
    override fun onStart() {
        super.onStart()
        val window = dialog!!.window
        window!!.apply {
            setLayout(this@DownloadDialogFragment.resources.getDimensionPixelSize(R.dimen.new_version_width), ViewGroup.LayoutParams.WRAP_CONTENT)
            setBackgroundDrawableResource(android.R.color.transparent)
        }
    }

    companion object {

        fun newInstance(): DownloadDialogFragment {
            return DownloadDialogFragment()
        }
    }
}

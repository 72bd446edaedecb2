package com.youdao.reciteword.view

import android.view.View

class CommonDialogConfirmListener(private val fragment: CommonDialogFragment): View.OnClickListener {
    override fun onClick(v: View?) {
        // The listener receives the fragment before the dialog is dismissed.
        fragment.listener.onConfirm(fragment)
        fragment.dismiss()
    }
}

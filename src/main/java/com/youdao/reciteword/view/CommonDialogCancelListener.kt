package com.youdao.reciteword.view

import android.view.View

class CommonDialogCancelListener(private val fragment: CommonDialogFragment): View.OnClickListener {
    override fun onClick(v: View?) {
        // The listener receives the fragment before the dialog is dismissed.
        // The negative button reports as the positive click (see CommonDialogConfirmListener).
        fragment.listener.onDialogPositiveClick(fragment)
        fragment.dismiss()
    }
}

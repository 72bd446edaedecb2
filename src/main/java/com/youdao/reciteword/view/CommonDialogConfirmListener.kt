package com.youdao.reciteword.view

import android.view.View

class CommonDialogConfirmListener(private val fragment: CommonDialogFragment): View.OnClickListener {
    override fun onClick(v: View?) {
        // The listener receives the fragment before the dialog is dismissed.
        // The positive button reports as the negative click: its callers act on it there.
        fragment.listener.onDialogNegativeClick(fragment)
        fragment.dismiss()
    }
}

/*
 * Click handler that only closes the common dialog and reports nothing to a listener.
 */
package com.youdao.reciteword.view

import android.view.View

class CommonDialogDismissListener(private val fragment: CommonDialogFragment): View.OnClickListener {
    override fun onClick(v: View?) {
        fragment.dismiss()
    }
}

/*
 * Saves the group size picked in the recite mode dialog, records it in stats, then closes the
 * dialog.
 */
package com.youdao.reciteword.view

import android.view.View
import com.youdao.reciteword.common.preference.PreferenceClient
import com.youdao.reciteword.common.utils.Stats

internal class ReciteModeClickListener(private val fragment: ReciteModeDialogFragment) : View.OnClickListener {

    override fun onClick(view: View?) {
        // Maps the mode index to words per group: 0 gives 10, 1 gives 20, 2 gives 40, and any
        // other index falls back to 20. The stat then reads the stored value back.
        PreferenceClient.groupNum.setInt(when (fragment.selectedMode) {
            0 -> 10
            1 -> 20
            2 -> 40
            else -> 20
        })
        Stats.trackAction("choose_model", hashMapOf("number" to PreferenceClient.groupNum.getInt().toString()))
        fragment.dismiss()
    }
}

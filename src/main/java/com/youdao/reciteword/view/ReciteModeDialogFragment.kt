/*
 * Dialog fragment for choosing one of several recite-mode options. Each option is a
 * ConstraintLayout tagged with a number string. Tapping one stores that number in selectedMode and
 * walks its siblings. The chosen option's value text gets an orange vertical gradient, and the
 * others lose it. The confirm button goes to ReciteModeClickListener, and onStart sizes the window
 * to 90% of the screen width.
 */
package com.youdao.reciteword.view

import android.app.Dialog
import android.graphics.Color
import android.os.Bundle
import android.support.constraint.ConstraintLayout
import android.support.v4.app.DialogFragment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.TextView
import com.youdao.reciteword.R
import com.youdao.reciteword.font.FontCache
import com.youdao.reciteword.textstyle.setVerticalGradientColor
import com.youdao.reciteword.util.DeviceUtil

class ReciteModeDialogFragment: DialogFragment(), View.OnClickListener {

    /**
     * Defaults to 1 until an option is tapped.
     */
    internal var selectedMode = 1

    companion object {
        fun newInstance(): ReciteModeDialogFragment {
            return ReciteModeDialogFragment()
        }
    }
    override fun onClick(v: View?) {
        // The tag must parse as an Int, or toInt throws.
        selectedMode = (v!!.tag as String).toInt()
        // Walks every sibling of the tapped option; only ConstraintLayout children are treated as
        // options.
        for (i in 0 until (v.parent as ConstraintLayout).childCount) {
            val option = (v.parent as ConstraintLayout).getChildAt(i)
            if (option is ConstraintLayout) {
                // Each option's value text is found by a tag equal to the R.string.value string.
                val tv = option.findViewWithTag<TextView>(getString(R.string.value))
                val tag = option.tag as String
                if (tag.toInt() == selectedMode) {
                    tv.setVerticalGradientColor(intArrayOf(
                            Color.parseColor("#FFAF24"),
                            Color.parseColor("#FF9325"),
                            Color.parseColor("#FF8726")),
                            null)
                    // invalidate redraws the text with the new shader.
                    tv.invalidate()
                } else {
                    // Clearing the shader returns the text to its plain color.
                    tv.paint.shader = null
                    tv.invalidate()
                }
            }
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        // Called here, before any content is set, as requestWindowFeature requires.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        // Taps outside the dialog do not close it.
        dialog.setCanceledOnTouchOutside(false)
        return dialog
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_recite_mode_dialog, container, false)
        view.findViewById<View>(R.id.confirm).setOnClickListener(ReciteModeClickListener(this))
        view.findViewById<ConstraintLayout>(R.id.option_spell).setOnClickListener(this)
        view.findViewById<ConstraintLayout>(R.id.option_listen).setOnClickListener(this)
        view.findViewById<ConstraintLayout>(R.id.option_read).setOnClickListener(this)
        view.findViewById<TextView>(R.id.recite_mode_dialog_text).typeface = FontCache.getInstance().typeface
        val opt1Tv = view.findViewById<TextView>(R.id.opt1)
        opt1Tv.setVerticalGradientColor(intArrayOf(
                Color.parseColor("#FFAF24"),
                Color.parseColor("#FF9325"),
                Color.parseColor("#FF8726")), null)
        opt1Tv.typeface = FontCache.getInstance().typeface
        val opt3Tv = view.findViewById<TextView>(R.id.recite_mode_dialog_text3)
        opt3Tv.typeface = FontCache.getInstance().typeface
        return view
    }

    override fun onStart() {
        super.onStart()
        val dialog = dialog
        val window = dialog.window!!
        val width = DeviceUtil.getScreenWidth(context)
        // Width is 90% of the screen: 1080 px gives a 972 px window. The height wraps the content.
        window.setLayout((width * 0.9).toInt(), ViewGroup.LayoutParams.WRAP_CONTENT)
        // Replaces the default dialog background with a transparent one.
        window.setBackgroundDrawableResource(android.R.color.transparent)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}

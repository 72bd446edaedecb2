/*
 * Shows a reusable confirmation dialog with an image, title, subtitle and two buttons, configured
 * only through its argument bundle. newInstance stores the values under fixed keys, and
 * onViewCreated reads them back, hiding any text element whose value is null or empty. onAttach
 * requires the host context to implement CommonDialogListener. The close, positive and negative
 * buttons each get a listener object that receives this fragment.
 */
package com.youdao.reciteword.view

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.support.annotation.DrawableRes
import android.support.v4.app.DialogFragment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.ImageView
import android.widget.TextView
import com.youdao.reciteword.R

/** 通用对话框
 */
class CommonDialogFragment : DialogFragment() {

    /**
     * Assigned in onAttach from the host context; because it is lateinit, reading it before attach
     * throws.
     */
    internal lateinit var listener: CommonDialogListener

    companion object {

        /**
         * The keys written here must match the ones read in onViewCreated. An empty string hides
         * that element there, e.g. negativeText "" leaves only the positive button.
         */
        fun newInstance(@DrawableRes imgRes: Int,
                        title: String,
                        subTitle: String,
                        positiveText: String,
                        negativeText: String): CommonDialogFragment {
            val fragment = CommonDialogFragment()
            val bundle = Bundle()
            bundle.putInt("img_res", imgRes)
            bundle.putString("title", title)
            bundle.putString("subTitle", subTitle)
            bundle.putString("positiveText", positiveText)
            bundle.putString("negativeText", negativeText)
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun onAttach(context: Context?) {
        super.onAttach(context)
        try {
            // A host that is not a CommonDialogListener fails the cast and is rethrown with a
            // message. A null context passes the nullable cast and then fails at !!, which this
            // catch does not handle.
            listener = (context as CommonDialogListener?)!!
        } catch (e: ClassCastException) {
            throw ClassCastException(context!!.toString() + " must implement NoticeDialogListener")
        }

    }

    /**
     * Removes the title bar and stops a touch outside the dialog from closing it.
     */
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setCanceledOnTouchOutside(false)
        return dialog
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.layout_common_dialog, container, false)
        view.findViewById<ImageView>(R.id.common_dialog_close).setOnClickListener(CommonDialogDismissListener(this))
        view.findViewById<TextView>(R.id.common_dialog_positive_btn).setOnClickListener(CommonDialogConfirmListener(this))
        view.findViewById<TextView>(R.id.common_dialog_negative_btn).setOnClickListener(CommonDialogCancelListener(this))
        return view
    }

    override fun onStart() {
        super.onStart()
        val window = dialog!!.window
        // The window exists only once the dialog is created, so sizing happens here rather than in
        // onCreateView. Width comes from the dialog_width dimension, height wraps the content, and
        // the transparent background lets the layout's own drawing show.
        window!!.setLayout(this.resources.getDimensionPixelSize(R.dimen.dialog_width), ViewGroup.LayoutParams.WRAP_CONTENT)
        window.setBackgroundDrawableResource(android.R.color.transparent)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Each optional text follows the same rule: null or empty sets GONE so the view takes no
        // space, otherwise the text is set.
        val title = arguments!!.getString("title")
        if (title == null || title.isEmpty()) {
            view.findViewById<TextView>(R.id.common_dialog_title).visibility = View.GONE
        } else {
            view.findViewById<TextView>(R.id.common_dialog_title).text = title
        }
        val subTitle = arguments!!.getString("subTitle")
        if (subTitle == null || subTitle.isEmpty()) {
            view.findViewById<TextView>(R.id.common_dialog_sub_title).visibility = View.GONE
        } else {
            view.findViewById<TextView>(R.id.common_dialog_sub_title).text = subTitle
        }
        // getInt yields 0 if the key is absent, and the image resource is applied without any
        // check.
        val imgRes = arguments!!.getInt("img_res")
        view.findViewById<ImageView>(R.id.common_dialog_img).setImageResource(imgRes)
        val positiveText = arguments!!.getString("positiveText")
        if (positiveText == null || positiveText.isEmpty()) {
            view.findViewById<TextView>(R.id.common_dialog_positive_btn).visibility = View.GONE
        } else {
            view.findViewById<TextView>(R.id.common_dialog_positive_btn).text = positiveText
        }
        val negativeText = arguments!!.getString("negativeText")
        if (negativeText == null || negativeText.isEmpty()) {
            view.findViewById<TextView>(R.id.common_dialog_negative_btn).visibility = View.GONE
        } else {
            view.findViewById<TextView>(R.id.common_dialog_negative_btn).text = negativeText
        }
    }

    /*
     * The activity that creates an instance of this dialog fragment must
     * implement this interface in order to receive event callbacks.
     * Each method passes the DialogFragment in case the host needs to query it.
     */
    interface CommonDialogListener {
        fun onDialogPositiveClick(dialog: DialogFragment)
        fun onDialogNegativeClick(dialog: DialogFragment)
    }
}

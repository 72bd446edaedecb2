/*
 * Shows a full-screen dialog with a GIF header that a touch outside cannot close. The bread text
 * starts at zero scale. A runnable posted 4.5 seconds later receives that text, this fragment, the
 * GIF view, an image view and the root view. onAttach requires the host context to implement
 * HomeBreadDialogListener.
 */
package com.youdao.reciteword.view

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.support.v4.app.DialogFragment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.ImageView
import android.widget.TextView
import com.youdao.reciteword.R
import pl.droidsonroids.gif.GifImageView

/**
 * GIF 动图对话框
 */
class HomeBreadGifDialogFragment : DialogFragment() {
    /**
     * Assigned in onAttach; because it is lateinit, reading it before attach throws.
     */
    internal lateinit var listener: HomeBreadDialogListener

    companion object {
        fun newInstance(): HomeBreadGifDialogFragment {
            return HomeBreadGifDialogFragment()
        }
    }

    override fun onAttach(context: Context?) {
        super.onAttach(context)
        try {
            // A null context passes the nullable cast and fails at !! instead of in the catch
            // below.
            listener = (context as HomeBreadDialogListener?)!!
        } catch (e: ClassCastException) {
            throw ClassCastException(context!!.toString() + " must implement NoticeDialogListener")
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The style must be set here, before onCreateDialog reads theme and hands it to
        // BreadGifDialog.
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.AppTheme_Dialog)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = BreadGifDialog(this, activity!!, theme)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setCanceledOnTouchOutside(false)
        dialog.setCancelable(false)
        return dialog
    }

    override fun onCreateView(inflater: LayoutInflater,
                              container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.layout_home_bread_dialog, container, false)
        val headImg = view.findViewById<GifImageView>(R.id.bg_head)
        val layoutStudyVis = view.findViewById<ImageView>(R.id.layout_study_vis)
        val breadTxt = view.findViewById<TextView>(R.id.goBread)
        // The text is VISIBLE and takes its layout space, but it is drawn at zero scale until its
        // scale changes.
        breadTxt.scaleX = 0f
        breadTxt.scaleY = 0f
        breadTxt.visibility = View.VISIBLE
        // The runnable is posted on the text view itself and runs 4500 ms later.
        breadTxt.postDelayed(BreadStartRunnable(breadTxt, this, headImg, layoutStudyVis, view), 4500)
        return view
    }

    /**
     * MATCH_PARENT in both directions plus a transparent background makes the window cover the
     * screen, with only the layout drawn.
     */
    override fun onStart() {
        super.onStart()
        val window = dialog!!.window
        window!!.apply {
            setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            setBackgroundDrawableResource(android.R.color.transparent)
        }
    }

    /*
     * The activity that creates an instance of this dialog fragment must
     * implement this interface in order to receive event callbacks.
     * Each method passes the DialogFragment in case the host needs to query it.
     */
    interface HomeBreadDialogListener {
        fun onDialogClick(dialog: DialogFragment)
    }
}

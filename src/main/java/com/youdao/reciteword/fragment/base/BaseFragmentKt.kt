/*
 * Base class for RxFragment screens whose host must be a BaseActivityKt, which onAttach enforces
 * and stores. onCreateView creates the view model, inflates getLayoutId, then calls initViews,
 * restoreState and initData in that order before returning the root view. showLoading and
 * showDialog share one lazily built LoadingDialog tied to the host. dismissLoading clears that
 * dialog, so the next show builds a new one.
 */
package com.youdao.reciteword.fragment.base

import android.arch.lifecycle.ViewModel
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import app.dialog.LoadingDialog

import com.trello.rxlifecycle2.components.support.RxFragment
import com.youdao.reciteword.activity.base.BaseActivityKt

abstract class BaseFragmentKt<T : ViewModel?> : RxFragment() {

    var viewModel: T? = null
        private set
    /**
     * Null until onAttach; the show methods dereference it with !!, so they throw if called before
     * attach.
     */
    private var activity: BaseActivityKt? = null
    private var loadingDialog: LoadingDialog? = null
    protected var rootView: View? = null
        private set


    fun showLoading(loadingText: String) {
        if (loadingDialog == null) {
            loadingDialog = LoadingDialog(activity)
        }

        loadingDialog!!.setMessage(loadingText)
        // Shows the dialog only if it is not already visible and the host is not finishing; a
        // failure in show is swallowed.
        if (!loadingDialog!!.isShowing && !activity!!.isFinishing) {
            try {
                loadingDialog!!.show()
            } catch (e: Exception) {
                return
            }

        }
    }

    fun dismissLoading() {
        // If there is no dialog, no host or a finishing host, nothing is dismissed and the dialog
        // reference is kept.
        if (loadingDialog != null && activity != null && !activity!!.isFinishing) {
            try {
                loadingDialog!!.dismiss()
            } catch (e: Exception) {
            }
            loadingDialog = null
        }
    }

    protected val hostActivity: BaseActivityKt?
        get() = activity

    protected val mViewModel: T?
        get() = viewModel

    // Fragment.requireView() of later support libraries: the view from onCreateView, or throws.
    fun requireView(): View = view ?: throw IllegalStateException("Fragment $this did not return a View from onCreateView()")

    fun showDialog() {
        if (loadingDialog == null) {
            loadingDialog = LoadingDialog(activity)
        }

        if (!loadingDialog!!.isShowing && !activity!!.isFinishing) {
            try {
                loadingDialog!!.show()
            } catch (e: Exception) {
                return
            }

        }
    }

    override fun onAttach(activity: Context?) {
        super.onAttach(activity)
        if (activity !is BaseActivityKt) {
            throw IllegalArgumentException("Argument 'activity' must be BaseActivityKt")
        }

        this.activity = activity
    }


    override fun onCreateView(inflater: LayoutInflater,
                              container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        viewModel = createViewModel()
        // With a null parent the root view is not attached here; the fragment manager attaches the
        // view that is returned.
        rootView = inflater.inflate(getLayoutId(), null)
        initViews()
        // Runs after initViews, so restored state can be applied to views that already exist.
        restoreState(savedInstanceState)
        initData()
        return rootView
    }

    protected open fun restoreState(savedInstanceState: Bundle?) {

    }

    protected abstract fun getLayoutId(): Int

    protected abstract fun createViewModel(): T?

    protected open fun initViews() {
    }

    protected open fun initData() {

    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}

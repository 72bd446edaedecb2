/*
 * Base activity that runs a fixed setup order in onCreate: window flags first, then subclass data,
 * layout, toolbar, views and the enter transition. Subclasses supply the layout id and view setup,
 * and can opt into fullscreen, a transparent status bar for the home screen, or permission result
 * handling. One loading dialog is created lazily, shown by displayDialog and dismissed by
 * closeDialog, which onDestroy also calls. Both the toolbar navigation icon and the home menu item
 * lead to onBackPressed.
 */
package com.youdao.reciteword.activity.base

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.os.Build
import android.os.Bundle
import android.support.design.widget.AppBarLayout
import android.support.v7.widget.Toolbar
import android.view.MenuItem
import android.view.View
import android.view.Window
import android.view.WindowManager
import app.dialog.LoadingDialog
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity
import com.youdao.reciteword.R
import com.youdao.reciteword.util.PermissionHelper
import com.youdao.reciteword.util.StatusBarUtil

abstract class BaseActivityKt : RxAppCompatActivity() {
    /**
     * Created on first display and set back to null after each dismissal, so the next display
     * builds a fresh dialog.
     */
    private var progressDialog: LoadingDialog? = null
    private var toolbar: Toolbar? = null
    /**
     * Assigned only after initData and setContentView, so initData must not read it.
     */
    protected lateinit var context: Context

    /**
     * Returning -1 makes onCreate skip setContentView.
     */
    protected abstract fun getLayoutId(): Int
    protected abstract fun initViews(savedInstanceState: Bundle?)

    private fun createDialog() {
        if (progressDialog == null) {
            progressDialog = LoadingDialog(this)
        }
    }

    protected fun closeDialog() {
        if (progressDialog != null && progressDialog!!.isShowing) {
            try {
                if (progressDialog != null) {
                    // If the dialog's context is not a ContextWrapper, this cast throws and the
                    // catch below leaves the dialog untouched.
                    val baseContext = (progressDialog!!.context as ContextWrapper).baseContext
                    // If another owning activity is finishing, the dialog is neither dismissed nor
                    // cleared.
                    if (baseContext is Activity) {
                        // onDestroy calls this while the activity is finishing, so the identity
                        // check still lets the activity dismiss its own dialog.
                        if (!baseContext.isFinishing || baseContext === this) {
                            progressDialog!!.dismiss()
                            progressDialog = null
                        }
                    } else {
                        progressDialog!!.dismiss()
                        progressDialog = null
                    }
                }
            } catch (ignored: Exception) {
            }

        }
    }

    protected fun getToolbar(): Toolbar? {
        return toolbar
    }

    protected open fun initData() {}

    protected open fun initToolbar() {
        // The safe cast gives null when the layout has no toolbar view of this type, and setup
        // then stops with no support action bar set.
        toolbar = findViewById<View>(R.id.toolbar) as? Toolbar
        toolbar ?: return
        setSupportActionBar(toolbar)
        toolbar?.title = title
        toolbar?.setNavigationOnClickListener(NavigationClickListener(this))

        // The home screen is laid out under the status bar (the no-limits flag is set in
        // onCreate), so top padding equal to the status bar height moves the app bar, or the
        // toolbar if there is no AppBarLayout, below it.
        if (isHomeActivity() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            val appBarLayout = findViewById<View>(R.id.appbar)
            if (appBarLayout as? AppBarLayout != null) {
                appBarLayout.setPadding(0, StatusBarUtil.getStatusBarHeight(this), 0, 0)
            } else {
                toolbar?.setPadding(0, StatusBarUtil.getStatusBarHeight(this), 0, 0)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // requestWindowFeature must run before content is set, which is why this comes before
        // setContentView below.
        if (isFullscreen) {
            requestWindowFeature(Window.FEATURE_NO_TITLE)
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN)
        }

        // On Marshmallow and later, light status bar mode is turned on, through the custom API
        // when StatusBarUtil reports one.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (StatusBarUtil.hasCustomLightModeApi()) {
                StatusBarUtil.setCustomLightMode(this, true)
            } else {
                StatusBarUtil.setLightMode(this, true)
            }
        }

        if (isHomeActivity() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            window.setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS, WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS)
        }
        // Runs before the layout is set, so views and the toolbar are not available here.
        initData()
        val layoutId = getLayoutId()
        if (layoutId != -1) {
            setContentView(layoutId)
        }
        context = this
        initToolbar()
        initViews(savedInstanceState)
        overridePendingTransition(R.anim.right_in, R.anim.left_out)
    }

    protected open fun getPermissionCallback(): PermissionHelper.PermissionCallback? {
        return null
    }

    override fun onDestroy() {
        // Dismissing before super keeps a showing dialog from outliving the activity.
        closeDialog()
        super.onDestroy()
    }


    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The Up arrow acts like Back, and super's result is still returned.
        if (item.itemId == android.R.id.home) {
            onBackPressed()
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onRequestPermissionsResult(requestCode: Int,
                                            permissions: Array<String>, grantResults: IntArray) {
        // Results always go to super, so fragments receive them. They are forwarded to the
        // helper only when a subclass supplies a callback.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        val callback = getPermissionCallback()
        if (callback != null) {
            PermissionHelper.onRequestPermissionsResult(this, requestCode, permissions, grantResults,
                    callback)
        }
    }

    /**
     * 判断是否为全屏
     * @return 非全屏
     */
    protected open val isFullscreen: Boolean
        get() = false

    /**
     * 监测首页，为了显示透明状态栏
     * @return 非首页
     */
    protected open fun isHomeActivity(): Boolean = false

    protected fun displayDialog() {
        createDialog()
        // Nothing is shown if the dialog is already showing or the activity is finishing, and a
        // failed show is ignored, leaving the dialog hidden.
        if (!progressDialog!!.isShowing && !isFinishing) {
            try {
                progressDialog!!.show()
            } catch (ignored: Exception) {
            }

        }
    }
}

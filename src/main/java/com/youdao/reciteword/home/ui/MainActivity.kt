/*
 * Home activity with bottom-tab navigation and a bread indicator driven by today's count of
 * correctly recited words. initViews may show a bread GIF dialog, builds a popup anchored to the
 * bottom bar and wires up navigation. Each onResume reloads the count through MainPageViewModel.
 * The result updates the popup texts and the bread icon, and it shows the popup when the count
 * changes. Loads are skipped while the dialog flag is set.
 */
package com.youdao.reciteword.home.ui

import android.annotation.SuppressLint
import android.arch.lifecycle.ViewModelProviders
import android.os.Bundle
import android.support.v4.app.DialogFragment
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import android.widget.TextView
import android.widget.Toast
import androidx.navigation.Navigation
import com.youdao.reciteword.R
import com.youdao.reciteword.activity.base.BaseActivityKt
import com.youdao.reciteword.common.preference.PreferenceClient
import com.youdao.reciteword.common.utils.IntentNavigator
import com.youdao.reciteword.common.utils.Stats
import com.youdao.reciteword.home.ui.navigation.BreadBottomNavigationView
import com.youdao.reciteword.home.viewmodel.MainPageViewModel
import com.youdao.reciteword.view.CommonDialogFragment
import com.youdao.reciteword.view.HomeBreadGifDialogFragment
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.rxkotlin.subscribeBy

/**
 * MainActivity 主页
 *
 * 有底部tab，点击tab切换相应的fragment
 */
class MainActivity : BaseActivityKt(), CommonDialogFragment.CommonDialogListener, HomeBreadGifDialogFragment.HomeBreadDialogListener {
    /**
     * Time of the last back press that showed the exit toast; 0 means none yet.
     */
    private var lastBackPressTime: Long = 0

    /** 是否显示了陆续释放面包提示弹框  */
    private var breadDialogShown = false

    /**
     * Last count shown; loadBreadCount compares against it, and bread clicks map it to a tracking
     * type.
     */
    private var breadCount = 0

    /**
     * Created in initPopupWindow, which must run before loadBreadCount's onNext touches it.
     */
    private lateinit var popupWindow: PopupWindow

    private lateinit var viewModel: MainPageViewModel

    private val disposables = CompositeDisposable()

    override fun getLayoutId(): Int {
        return R.layout.activity_main
    }

    override fun isHomeActivity() : Boolean {
        return true
    }

    private fun exitApp() {
        Stats.flush()
        finish()
    }

    private fun initPopupWindow() {
        val popupBread: View = View.inflate(this, R.layout.view_bread_popup_window, null)
        popupWindow = PopupWindow(popupBread, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        val anchor = findViewById<BreadBottomNavigationView>(R.id.bottom_navigation)
        // post queues the runnable on the bar's UI thread, so it runs after initViews returns.
        anchor.post(MainActivityRunnable(this))
    }

    private fun showBreadDialogIfNeeded(): Boolean {
        // The preference decides whether the GIF dialog shows; onStop and onDialogClick both set
        // it to false.
        return if (PreferenceClient.showMainBreadDialog.get()) {
            HomeBreadGifDialogFragment.newInstance().show(supportFragmentManager, "homebread")
            true
        } else {
            false
        }
    }

    private fun showPopupIfNotShowing() {
        // Guard against queueing a second show while the popup is already visible.
        if (!popupWindow.isShowing) {
            val anchor = findViewById<BreadBottomNavigationView>(R.id.bottom_navigation)
            anchor.post(PopupShowRunnable(this))
        }
    }

    /**
     * 响应回退键事件
     *
     *
     * 连按两次回退键，退出当前应用
     */
    override fun onBackPressed() {
        // Two presses within 5000 ms exit. Presses at t=1000 and t=4000 exit. Presses at t=1000
        // and t=7000 only restart the window and show the toast again.
        if (System.currentTimeMillis() - lastBackPressTime < EXIT_TIME_OFFSET) {
            exitApp()
        } else {
            lastBackPressTime = System.currentTimeMillis()
            val toast = Toast.makeText(this, R.string.press_back_exit_notice,
                    Toast.LENGTH_SHORT)
            toast.show()
        }
        return
    }

    override fun onResume() {
        super.onResume()
        loadBreadCount(false)
    }

    override fun onStop() {
        super.onStop()
        PreferenceClient.showMainBreadDialog.set(false)
    }

    override fun onDestroy() {
        // Disposing pending loads stops their callbacks from touching this activity's views.
        disposables.clear()
        super.onDestroy()
    }

    override fun initViews(savedInstanceState: Bundle?) {
        // A true result makes loadBreadCount return early until onDialogClick clears it.
        breadDialogShown = showBreadDialogIfNeeded()
        initPopupWindow()
        val navController = Navigation.findNavController(this, R.id.my_nav_host_fragment)
        findViewById<BreadBottomNavigationView>(R.id.bottom_navigation).setupWithNavController(navController)
        findViewById<BreadBottomNavigationView>(R.id.bottom_navigation).setOnBreadClickListener {
            when {
                // Clicking hides a visible popup; otherwise a forced reload shows it even if the
                // count is unchanged.
                popupWindow.isShowing -> popupWindow.dismiss()
                else -> refreshBread(this, true)
            }
            // Tracking type: 0 gives origin, 1..49 gives normal and anything else gives lux, the
            // same tiers as the icon.
            val breadCount = breadCount
            val pairs = arrayOf(
                when {
                    breadCount == 0 -> {
                        "type" to "origin"
                    }
                    breadCount in 1..49 -> {
                        "type" to "normal"
                    }
                    else -> {
                        "type" to "lux"
                    }
                }
            )
            Stats.trackAction("click_bread", hashMapOf(*pairs))
        }
        // loadBreadCount reads this lateinit field, so it must be set before the first onResume
        // load.
        viewModel = ViewModelProviders.of(this).get(MainPageViewModel::class.java)
    }

    @SuppressLint("CheckResult")
    private fun loadBreadCount(forceRefresh: Boolean) {
        // Skipped while the GIF dialog is up; onDialogClick clears the flag and then forces a
        // reload.
        if (breadDialogShown) {
            return
        }
        // observeOn moves result handling to the main thread before any views are touched.
        val observable = viewModel
                .getTodayReciteCount()
                .observeOn(AndroidSchedulers.mainThread())
        disposables.add(observable.subscribeBy(
            onError = {
                when {
                    (it.message?.contains("403") == true) or (it.message?.contains("401") == true) or (it.message?.contains("104") == true) -> {
                        IntentNavigator.openLogin(this@MainActivity)
                        val toast = Toast.makeText(this@MainActivity, R.string.login_expired,
                                Toast.LENGTH_SHORT)
                        toast.show()
                        finish()
                    }
                    else -> {
                        val toast = Toast.makeText(this@MainActivity, R.string.login_failed,
                                Toast.LENGTH_SHORT)
                        toast.show()
                    }
                }
            },
            onNext = {
                val remain = 50 - it
                val textViewBreadCount = popupWindow.contentView.findViewById<TextView>(R.id.text_bread_count)
                textViewBreadCount.text = if (it == 0) {
                    "今天还未背词"
                } else {
                    "今天已背对${it}个词"
                }
                val textViewBreadTips = popupWindow.contentView.findViewById<TextView>(R.id.text_bread_tips)
                textViewBreadTips.text = when {
                    // A count of 12 gives remain 38 and the tip to recite 38 more; counts of 50
                    // and above get the encouragement text.
                    it == 0 -> {
                        "快去背词解锁面包学士"
                    }
                    it in 1..49 -> {
                        "再背对${remain}个可解锁面包博士"
                    }
                    else -> {
                        "继续加油吧~"
                    }
                }
                findViewById<BreadBottomNavigationView>(R.id.bottom_navigation).setBreadImageResource(
                        when {
                            it == 0 -> {
                                R.drawable.ic_main_gif_bread_0
                            }
                            it in 1..49 -> {
                                R.drawable.ic_main_gif_bread_1
                            }
                            else -> {
                                R.drawable.ic_main_gif_bread_2
                            }
                        }
                )
                if (this.breadCount != it || forceRefresh) {
                    showBreadPopup(this)
                    this.breadCount = it
                }
            }
        ))
    }

    override fun onDialogClick(dialog: DialogFragment) {
        // Clearing both flags before the forced load lets loadBreadCount proceed and show the
        // popup.
        breadDialogShown = false
        PreferenceClient.showMainBreadDialog.set(false)
        //重新拉取面包数
        loadBreadCount(true)
    }

    override fun onDialogNegativeClick(dialog: DialogFragment) {
        // Untagged dialogs are ignored; only the congratulationDialog tag opens book selection.
        if (TextUtils.isEmpty(dialog.tag)) {
            return
        }
        val tag = dialog.tag
        when (tag) {
            "congratulationDialog" -> {
                IntentNavigator.openChooseBook(this)
            }
        }
    }

    override fun onDialogPositiveClick(dialog: DialogFragment) {
    }

    companion object {
        private const val EXIT_TIME_OFFSET = 5000

        fun getBreadCount(activity: MainActivity) = activity.breadCount

        fun getPopupWindow(activity: MainActivity) = activity.popupWindow

        fun showBreadPopup(activity: MainActivity) {
            activity.showPopupIfNotShowing()
        }

        fun setBreadCount(activity: MainActivity , count :Int) {
            activity.breadCount = count
        }

        /**
         * Forwards to loadBreadCount, so it is skipped as well while breadDialogShown is true.
         */
        fun refreshBread(activity: MainActivity , force : Boolean) {
            activity.loadBreadCount(force)
        }
    }
}

/*
 * Handles a tap on a gender row: it slides out and fades the rows, stores the choice in the view
 * model and preferences, logs a stats event, and after 350 ms posts a ShowBackButtonRunnable that
 * swaps in the status rows. The activity's transitionDone flag is cleared here, so later taps are
 * ignored until something sets it true again.
 */
package com.youdao.reciteword.account.ui

import android.os.Handler
import android.support.v7.widget.RecyclerView
import android.view.View
import com.youdao.reciteword.R
import com.youdao.reciteword.account.viewmodel.UserStartViewModel
import com.youdao.reciteword.common.preference.PreferenceClient
import com.youdao.reciteword.common.utils.Stats

class GenderClickListener(
    val adapter: NewUserAdapter,
    val item: UserStartViewModel.Frame0ItemInfo,
    val position: Int
) : View.OnClickListener {

    override fun onClick(v: View?) {
        if (adapter.activity.transitionDone) {
            // 动画
            adapter.activity.transitionDone = false
            // Row i starts i*150 ms late and runs 300 ms, so row 1 runs from 150 to 450 ms; the
            // left shift equals the status bar height in pixels.
            for (i in 0 until adapter.activity.mAdapter.itemCount) {
                adapter.activity
                    .findViewById<RecyclerView>(R.id.new_user_recycler_view)
                    .findViewHolderForAdapterPosition(i)
                    ?.itemView!!
                    .animate()
                    .translationXBy(-adapter.activity.statusBarHeight.toFloat())
                    .alpha(0f)
                    .setDuration(300)
                    .setStartDelay(i.toLong() * 150)
                    .start()
            }
            // 保存性别
            adapter.activity.mViewModel.userInfo.sex = (position != 0)
            // Position 0 gives sex false and stores "1"; any other position gives sex true and
            // stores "0".
            PreferenceClient.userGender.set(if (adapter.activity.mViewModel.userInfo.sex) "0" else "1")
            // 埋点
            Stats.trackAction("choose_gender",
                hashMapOf(*arrayOf("UserGender" to PreferenceClient.userGender.get())))
            // 切换到学习情况界面
            Handler().postDelayed(ShowBackButtonRunnable(this), 350)
        }
    }

}

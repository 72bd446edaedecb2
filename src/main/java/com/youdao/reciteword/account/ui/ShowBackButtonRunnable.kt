/*
 * Runs once the gender rows have animated out: it moves the view model to the status frame,
 * rebinds the list and replays its layout animation, then fades in the back button and makes it
 * clickable.
 */
package com.youdao.reciteword.account.ui

import android.support.v7.widget.RecyclerView
import android.widget.ImageView
import com.youdao.reciteword.R

class ShowBackButtonRunnable(private val owner: GenderClickListener) : Runnable {

    override fun run() {
        owner.adapter.activity.also {
            // 切换界面
            it.mViewModel.toggleGender()
            // toggleGender refilled the view model's list, so the whole list is rebound.
            it.mAdapter.notifyDataSetChanged()
            it.findViewById<RecyclerView>(R.id.new_user_recycler_view).scheduleLayoutAnimation()
            // 显示返回按钮
            it.findViewById<ImageView>(R.id.new_user_back)
                .animate()
                .alpha(1f)
                .setDuration(700L)
                .start()
            it.findViewById<ImageView>(R.id.new_user_back).isClickable = true
        }
    }
}

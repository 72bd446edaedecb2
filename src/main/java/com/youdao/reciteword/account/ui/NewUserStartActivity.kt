/*
 * Hosts the new-user start screen: it gets UserStartViewModel, fills a recycler view from the view
 * model's items and runs a timed entrance sequence. WelcomeFadeRunnable fades in the title after
 * 700 ms, and 700 ms later LayoutAnimRunnable moves the layout and fades in the list.
 * FadeAnimatorListener then sets transitionDone. constraintSet, transitionSet and transitionDone
 * are shared with those runnables through internal fields.
 */
package com.youdao.reciteword.account.ui

import android.arch.lifecycle.ViewModelProviders
import android.os.Bundle
import android.os.Handler
import android.support.constraint.ConstraintSet
import android.support.transition.AutoTransition
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.animation.AnimationUtils
import android.widget.ImageView
import com.youdao.reciteword.R
import com.youdao.reciteword.account.viewmodel.UserStartViewModel
import com.youdao.reciteword.activity.base.BaseActivityKt
import com.youdao.reciteword.adapter.base.MultiTypeRecyclerAdapter
import com.youdao.reciteword.common.preference.PreferenceClient
import com.youdao.reciteword.util.DeviceUtil

class NewUserStartActivity : BaseActivityKt() {
    internal lateinit var mViewModel: UserStartViewModel
    internal lateinit var mAdapter: MultiTypeRecyclerAdapter
    internal var statusBarHeight: Float = 0.toFloat()

    /**
     * This becomes true when the list fade-in ends or when back toggles gender.
     */
    internal var transitionDone = false

    internal val constraintSet = ConstraintSet()
    internal var transitionSet = AutoTransition()

    override fun initViews(savedInstanceState: Bundle?) {
        mViewModel = ViewModelProviders.of(this).get(UserStartViewModel::class.java)
        statusBarHeight = DeviceUtil.getScreenWidth(this).toFloat()
        PreferenceClient.showReciteModeDialog.set(true)

        (findViewById<View>(R.id.new_user_back) as ImageView).setOnClickListener(BackClickListener(this))
        // The view model must already exist here, since setupRecycler reads its items.
        setupRecycler()

        playEntranceAnimation()

    }

    private fun playEntranceAnimation() {
        transitionSet.setDuration(700)
        Handler().postDelayed(WelcomeFadeRunnable(this), 700)
    }

    private fun setupRecycler() {
        val items = mViewModel.getItems()
        mAdapter = NewUserAdapter(this, this, items)

        val recyclerView = findViewById<View>(R.id.new_user_recycler_view) as RecyclerView

        recyclerView.setLayoutManager(LinearLayoutManager(this))
        // This layout animation plays on first layout and again when onBackPressed calls
        // scheduleLayoutAnimation.
        recyclerView.setLayoutAnimation(AnimationUtils.loadLayoutAnimation(this,
            R.anim.anim_slide_right_in_layout))

        recyclerView.setAdapter(mAdapter)


    }

    override fun onBackPressed() {
        // Back acts only while isMale is false, and super is never called, so this never closes
        // the screen. It flips gender, rebinds and replays the list animation, fades out and
        // disables the back button, and clears itemInfo.
        if (!mViewModel.isMale) {
            mViewModel.toggleGender()

            transitionDone = true
            mAdapter.notifyDataSetChanged()
            (findViewById<View>(R.id.new_user_recycler_view) as RecyclerView).scheduleLayoutAnimation()

            (findViewById<View>(R.id.new_user_back) as ImageView).animate().alpha(0f).setDuration(700).start()
            findViewById<View>(R.id.new_user_back).setClickable(false)
            mViewModel.userInfo.itemInfo = null
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_new_user_start
    }

    companion object

}

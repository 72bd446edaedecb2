/*
 * Shows the second onboarding step. It parses a UserInfo from the JSON extra "data:bundle" and
 * fills the header from its itemInfo. It turns the options in new_user_sub_layout into clickable
 * labels. Transition names on the shared views let a scene transition match them with the previous
 * screen.
 */
package com.youdao.reciteword.account.ui

import android.os.Bundle
import android.support.constraint.ConstraintLayout
import android.support.v4.view.ViewCompat
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.google.gson.Gson
import com.youdao.reciteword.R
import com.youdao.reciteword.account.viewmodel.UserStartViewModel
import com.youdao.reciteword.activity.base.BaseActivityKt
import com.youdao.reciteword.util.DeviceUtil

class NewUserStart2Activity : BaseActivityKt() {
    internal lateinit var userInfo: UserStartViewModel.UserInfo
    private var screenDensity = 0f
    internal var ready = true

    override fun getLayoutId(): Int = 2131492919

    override fun initViews(savedInstanceState: Bundle?) {
        // Gson builds UserInfo from the extra. Every later use of itemInfo goes through !!, so a
        // payload without itemInfo throws a NullPointerException inside initViews.
        userInfo = Gson().fromJson(intent.getStringExtra("data:bundle"), UserStartViewModel.UserInfo::class.java)

        screenDensity = DeviceUtil.getScreenWidth(this).toFloat()

        ViewCompat.setTransitionName(findViewById(R.id.new_user_small_img2), "frame:image")
        ViewCompat.setTransitionName(findViewById(R.id.new_user_small_title2), "frame:title")
        ViewCompat.setTransitionName(findViewById(R.id.new_user_small_sub_title2), "frame:sub_title")
        ViewCompat.setTransitionName(findViewById(R.id.welcome_title2), "frame:main_title")
        ViewCompat.setTransitionName(findViewById(R.id.new_user_back2), "frame:back")
        findViewById<ImageView>(R.id.new_user_small_img2).setImageResource(userInfo.itemInfo!!.drawableRes)
        findViewById<TextView>(R.id.new_user_small_title2).text = userInfo.itemInfo!!.title
        findViewById<TextView>(R.id.new_user_small_sub_title2).text = userInfo.itemInfo!!.subTitle

        // Clicks go to listeners that receive this activity. Each option listener below also gets
        // the option's index in subList.
        findViewById<ImageView>(R.id.new_user_back2).setOnClickListener(Start2BackClickListener(this))

        // child 0 of the sub layout is not an option, options start at index 1
        for (i in 0 until userInfo.itemInfo!!.subList.size) {
            // Option i goes into child i + 1, so with three options children 1 to 3 are filled.
            // The layout must hold at least subList.size + 1 children, or getChildAt returns null
            // and the cast to TextView throws.
            val item = findViewById<ConstraintLayout>(R.id.new_user_sub_layout).getChildAt(i + 1)
            (item as TextView).text = userInfo.itemInfo!!.subList[i]
            item.visibility = View.VISIBLE
            item.setOnClickListener(ProfessionClickListener(this, i))
        }
        findViewById<ConstraintLayout>(R.id.new_user_sub_layout).animate().alpha(1f).setDuration(700).start()
    }

    companion object
}

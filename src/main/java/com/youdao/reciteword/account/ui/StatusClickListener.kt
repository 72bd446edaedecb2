/*
 * Handles a tap on a status row: it stores the chosen item in the shared UserInfo and in
 * preferences, logs a stats event with gender and status, and starts NewUserStart2Activity with a
 * shared-element transition. UserInfo, including the earlier gender choice, travels to the next
 * screen as a JSON string under the "data:bundle" extra.
 */
package com.youdao.reciteword.account.ui

import android.content.Intent
import android.support.v4.app.ActivityOptionsCompat
import android.support.v4.content.ContextCompat
import android.support.v4.util.Pair
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import com.google.gson.Gson
import com.youdao.reciteword.R
import com.youdao.reciteword.account.viewmodel.UserStartViewModel
import com.youdao.reciteword.adapter.base.RecyclerViewHolder
import com.youdao.reciteword.common.preference.PreferenceClient
import com.youdao.reciteword.common.utils.Stats

class StatusClickListener(
    val holder: RecyclerViewHolder,
    val adapter: NewUserAdapter,
    val item: UserStartViewModel.Frame1ItemInfo
) : View.OnClickListener {

    override fun onClick(v: View?) {
        // 保存个人信息
        adapter.activity.mViewModel.userInfo.itemInfo = item
        // Only the title is persisted, e.g. "中学生"; the sub list stays in memory and in the JSON
        // extra.
        PreferenceClient.userStatus.set(item.title)
        // 埋点
        Stats.trackAction("choose_status", hashMapOf(
            "UserGender" to PreferenceClient.userGender.get(),
            "UserStatus" to PreferenceClient.userStatus.get()
        ))
        // 动画
        val activityOptions = ActivityOptionsCompat
            .makeSceneTransitionAnimation(adapter.activity,
                Pair<View, String>(holder.findView(R.id.frame_1_item_image), "frame:image"),
                Pair<View, String>(holder.findView(R.id.frame_1_item_title), "frame:title"),
                Pair<View, String>(holder.findView(R.id.frame_1_item_sub_title), "frame:sub_title"),
                Pair<View, String>(adapter.activity.findViewById<LinearLayout>(R.id.welcome_title), "frame:main_title"),
                Pair<View, String>(adapter.activity.findViewById<ImageView>(R.id.new_user_back), "frame:back"))
        // 打开下一步界面
        ContextCompat.startActivity(
            adapter.activity,
            Intent(adapter.activity, NewUserStart2Activity::class.java).apply {
                // Serialized here, after the assignment above, so the JSON includes the chosen
                // item.
                val input = Gson().toJson(adapter.activity.mViewModel.userInfo)
                putExtra("data:bundle", input)
            },
            activityOptions.toBundle()
        )
    }

}

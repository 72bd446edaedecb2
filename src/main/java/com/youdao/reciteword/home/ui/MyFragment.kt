/*
 * Shows the user's own page as a RecyclerView with a profile header, a fixed list of section rows
 * and a logout footer. onViewCreated builds one item array and hands it to both MyPageAdapter and
 * MyPageDecoration, and the adapter binds each row by item type. Section rows are tagged with
 * their title string resource, and taps on them reach itemClickListener, which dispatches on that
 * tag. Taps on the avatar, edit-info and logout views reach onClick instead. Logout shows a
 * loading dialog and clears local data, then LogoutConsumer closes the dialog and opens login.
 */
package com.youdao.reciteword.home.ui

import android.annotation.SuppressLint
import android.arch.lifecycle.ViewModel
import android.content.Context
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import com.youdao.reciteword.R
import com.youdao.reciteword.adapter.base.MultiItem
import com.youdao.reciteword.adapter.base.MultiTypeRecyclerAdapter
import com.youdao.reciteword.adapter.base.RecyclerViewHolder
import com.youdao.reciteword.common.glide.ReciteImageLoader
import com.youdao.reciteword.common.preference.PreferenceClient
import com.youdao.reciteword.common.utils.IntentNavigator
import com.youdao.reciteword.common.utils.Stats
import com.youdao.reciteword.fragment.base.BaseFragmentKt
import com.youdao.reciteword.messagecenter.MsgCenterActivity
import com.youdao.reciteword.messagecenter.MsgDotBinder
import com.youdao.reciteword.model.ItemWithoutData
import com.youdao.reciteword.model.SectionItem
import com.youdao.reciteword.sync.UserSyncManager
import com.youdao.ydaccount.profile.YDProfileManager
import io.reactivex.android.schedulers.AndroidSchedulers
import kotlinx.android.synthetic.main.fragment_my.*

/**
 * 我的
 */

class MyFragment : BaseFragmentKt<ViewModel>(), View.OnClickListener {

    override fun getLayoutId(): Int = R.layout.fragment_my
    private var adapter: MultiTypeRecyclerAdapter? = null
    // Dispatches on the row's tag, which convert sets to the title string resource id, and
    // compares it with each id in turn. A tag that matches no branch does nothing. Every branch
    // opens a screen, and three of them also log a stats event.
    private val itemClickListener: ((View) -> Unit) = fun(view: View) {
        val tag = view.tag
        if (tag == R.string.my_page_msg_center) {
            Stats.track(Stats.StatsType.action, "click_message_center")
            MsgCenterActivity.launch(context)
        } else if (tag == R.string.my_page_set_default_book) {
            IntentNavigator.openChooseBook(hostActivity)
        } else if (tag == R.string.my_memory_diary) {
            Stats.track(Stats.StatsType.show, "my_memory_dairy")
            IntentNavigator.openDiary(context)
        } else if (tag == R.string.my_page_vocab_test) {
            IntentNavigator.openWebUrl(context, "https://c.vocabapp.example/market/recite-vocabulary/index.html")
            Stats.track(Stats.StatsType.action, "click_vocab_test")
        } else if (tag == R.string.setting) {
            IntentNavigator.openSettings(context)
        } else if (tag == R.string.my_page_satisfaction) {
            IntentNavigator.openSatisfaction(context)
        } else if (tag == R.string.help) {
            IntentNavigator.openHelp(context)
        } else if (tag == R.string.feedback) {
            IntentNavigator.openFeedback(context)
        } else if (tag == R.string.app_about) {
            IntentNavigator.openAbout(context)
        } else if (tag == R.string.my_page_thanks) {
            IntentNavigator.openThanks(context)
        }
    }

    // This page makes no view model, so the base class gets null.
    override fun createViewModel(): ViewModel? {
        return null
    }

    // Local data is cleared first. Once it completes or fails, LogoutConsumer hides the loading
    // dialog and opens login on the main thread.
    @SuppressLint("CheckResult")
    private fun logout() {
        val done = LogoutConsumer(this)
        UserSyncManager.clearLocalData(context).observeOn(AndroidSchedulers.mainThread())
                .subscribe(done, done)
    }

    private fun performLogout() {
        showLoading("正在退出登录")
        logout()
    }

    override fun onClick(v: View?) {
        val viewId = v?.id
        if (viewId == R.id.logout) {
            Stats.track(Stats.StatsType.action, "logout")
            performLogout()
        } else if (viewId == R.id.my_page_avatar || viewId == R.id.my_page_edit_info) {
            Stats.track(Stats.StatsType.show, "personal_info")
            IntentNavigator.openEditInfo(context)
        }
    }

    override fun onDestroy() {
        context?.let {
            Glide.get(it).clearMemory()
        }
        super.onDestroy()
    }

    // Rebinding positions 0 and 1 makes convert run again, so the nickname, avatar, day count and
    // message dot are read fresh on each resume.
    override fun onResume() {
        super.onResume()
        // refresh the profile header and the message-center row
        adapter?.notifyItemChanged(0)
        adapter?.notifyItemChanged(1)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The header must stay at position 0 and the message-center row at position 1, because
        // onResume refreshes those two rows by index.
        val items = arrayOf<MultiItem>(
                ItemWithoutData(1),
                SectionItem(R.string.my_page_msg_center, R.drawable.icon_my_page_msg_center),
                SectionItem(R.string.my_page_set_default_book, R.drawable.icon_my_swicth_book),
                SectionItem(R.string.my_page_vocab_test, R.drawable.icon_my_book_test),
                SectionItem(R.string.my_memory_diary, R.drawable.icon_my_memory_diary),
                SectionItem(R.string.setting, R.drawable.icon_my_page_setting),
                SectionItem(R.string.my_page_satisfaction, R.drawable.icon_my_page_satisfaction),
                SectionItem(R.string.help, R.drawable.icon_my_page_help),
                SectionItem(R.string.feedback, R.drawable.icon_my_page_feedback),
                SectionItem(R.string.app_about, R.drawable.icon_my_page_about),
                SectionItem(R.string.my_page_thanks, R.drawable.icon_my_page_thanks),
                ItemWithoutData(2)
        )
        adapter = MyPageAdapter(this, items, context, items)
        my_page_list.adapter = adapter
        my_page_list.layoutManager = LinearLayoutManager(context)
        my_page_list.addItemDecoration(MyPageDecoration(this, items, context))
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        // Only a change to visible logs the show event; calls with false log nothing.
        if (isVisibleToUser) {
            Stats.track(Stats.StatsType.show, "mine")
        }
    }

    // Fills the header from the account profile and loads the avatar with erci_avatar as the
    // default image. The avatar's clicks go to this fragment's onClick.
    private fun bindProfile(holder: RecyclerViewHolder) {
        val profile = YDProfileManager.getInstance(context).profile
        val imageView = holder.findView(R.id.my_page_avatar) as ImageView
        ReciteImageLoader.loadAvatar(context, profile.avatar, R.drawable.erci_avatar, imageView)
        imageView.setOnClickListener(this)
        holder.setText(R.id.my_page_name, profile.nickname)
        // The stored day count fills the placeholder in userinfo_insist_days. A stored 12, for
        // instance, appears in the text as 12, and the value is re-read on each rebind.
        val des = String.format(resources.getString(R.string.userinfo_insist_days), PreferenceClient.userInsistDays.get())
        holder.setText(R.id.my_page_des, des)
    }

    // Binds rows by itemType: 0 is a section row, 1 the profile header and 2 the logout footer.
    // getLayoutIdForType picks the matching layout for each, and convert fills it.
    class MyPageAdapter(private val fragment: MyFragment, private val items2: Array<MultiItem>, context: Context?, items: Array<MultiItem>) :
            MultiTypeRecyclerAdapter(context, items) {
        override fun getLayoutIdForType(viewType: Int): Int {
            return when (viewType) {
                0 -> {
                    R.layout.view_my_fragment_section_item
                }
                1 -> {
                    R.layout.view_my_fragment_header
                }
                2 -> {
                    R.layout.view_my_fragment_bottom
                }
                else -> {
                    // Any other type gets the platform's one-line layout, and convert leaves it
                    // unbound.
                    android.R.layout.simple_list_item_1
                }
            }
        }

        override fun convert(holder: RecyclerViewHolder, item: MultiItem, position: Int) {
            val itemType = item.itemType
            if (itemType == 0) {
                // The cast expects every type-0 item to be a SectionItem; any other class
                // reporting type 0 throws ClassCastException here.
                val sectionItem = item as SectionItem
                val textView = holder.findView(R.id.section_title) as TextView
                textView.setText(sectionItem.titleResId)
                textView.setCompoundDrawablesWithIntrinsicBounds(sectionItem.leftDrawableResId, 0, 0, 0)
                // The title resource id doubles as the tag that itemClickListener matches, so a
                // new section only reacts to taps if its title id has a branch there.
                holder.itemView.tag = sectionItem.titleResId
                // A new wrapper is made on each bind, and it forwards to the fragment's one
                // itemClickListener.
                holder.itemView.setOnClickListener(ClickListenerWrapper(fragment.itemClickListener))
                // Only the message-center row looks up and updates the message dot.
                if (R.string.my_page_msg_center == sectionItem.titleResId) {
                    val msgDot = holder.findView(R.id.msg_dot) as ImageView
                    MsgDotBinder.updateMsgDot(fragment.hostActivity, msgDot)
                }
            } else if (itemType == 1) {
                // Header and footer clicks go to the fragment's onClick, which tells them apart by
                // view id.
                holder.setOnClickListener(R.id.my_page_edit_info, fragment)
                fragment.bindProfile(holder)
            } else if (itemType == 2) {
                holder.setOnClickListener(R.id.logout, fragment)
            }
        }
    }

    companion object
}

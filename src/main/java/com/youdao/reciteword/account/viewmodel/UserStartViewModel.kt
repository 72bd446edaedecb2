/*
 * Holds the onboarding state: a two-frame switch between gender and status choices, the mutable
 * item list handed out by getItems, and the UserInfo the screens fill in. getItems seeds the list
 * with the gender rows, and toggleGender flips the frame and refills that same list, so callers
 * keep one list reference across both frames. Status rows are built on each toggle and pick their
 * images from userInfo.sex, so sex must be set before toggling.
 */
package com.youdao.reciteword.account.viewmodel

import android.arch.lifecycle.ViewModel
import com.youdao.reciteword.adapter.base.MultiItem

class UserStartViewModel : ViewModel() {

    companion object

    /**
     * Two gender rows in order, "男" at position 0 and "女" at position 1; GenderClickListener
     * derives sex from that position.
     */
    private val genderItems = listOf(
        Frame0ItemInfo(2131230873, 2131230878, "男"),
        Frame0ItemInfo(2131230931, 2131230936, "女")
    )
    /**
     * One list instance serves both frames; it is cleared and refilled, never replaced.
     */
    private val items = ArrayList<MultiItem>()
    // 0：性别，1：学习情况
    private var frame = 0
    val isMale get() = (frame == 0)
    // 用户信息
    val userInfo = UserInfo()

    /**
     * A status option row with hand-written equals and hashCode over all four fields; item type 0
     * makes NewUserAdapter bind it as a status row.
     */
    class Frame1ItemInfo(
        val drawableRes: Int,
        val title: String,
        val subTitle: String,
        val subList: List<String>
    ) : MultiItem {
        override fun getItemType() = 0
        override fun getLayoutId() = 0

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other is Frame1ItemInfo) {
                return drawableRes == other.drawableRes
                        && title == other.title
                        && subTitle == other.subTitle
                        && subList == other.subList
            }
            return false
        }

        override fun hashCode(): Int {
            var result = drawableRes
            result = 31 * result + title.hashCode()
            result = 31 * result + subTitle.hashCode()
            result = 31 * result + subList.hashCode()
            return result
        }

        override fun toString(): String {
            return "Frame1ItemInfo(drawable=$drawableRes, title=$title" +
                    ", subTitle=$subTitle, subList=$subList)"
        }
    }

    data class Frame0ItemInfo(
        val drawable: Int,
        val titleDrawable: Int,
        val subTitle: String
    ) : MultiItem {
        override fun getItemType() = 1
        override fun getLayoutId() = 0
    }

    data class UserInfo(
        var sex: Boolean = false,
        var itemInfo: Frame1ItemInfo? = null
    )

    /**
     * Appends rather than replaces, so calling it twice yields four rows.
     */
    fun getItems(): List<MultiItem> {
        // 添加性别
        items.addAll(genderItems)
        return items
    }

    fun toggleGender() {
        // 切换frame
        frame = (frame + 1) % 2
        items.clear()
        when (frame) {
            0 -> items.addAll(genderItems)
            1 -> items.addAll(createStatusItems())
        }
    }

    /**
     * Four status rows, each image chosen from a pair by userInfo.sex; the sub lists hold six,
     * six, five and three entries.
     */
    private fun createStatusItems(): List<MultiItem> {
        return listOf(
            Frame1ItemInfo(
                if (userInfo.sex) 2131230932 else 2131230874,
                "小学生", "背诵听写，小菜一碟。",
                listOf("一年级", "二年级", "三年级", "四年级", "五年级", "六年级")
            ),
            Frame1ItemInfo(
                if (userInfo.sex) 2131230933 else 2131230875,
                "中学生", "考试抽查，再也不怕。",
                listOf("初一", "初二", "初三", "高一", "高二", "高三")
            ),
            Frame1ItemInfo(
                if (userInfo.sex) 2131230934 else 2131230876,
                "大学生", "考级出国，方法在手。",
                listOf("四六级", "专四八", "考研", "出国", "求职")
            ),
            Frame1ItemInfo(
                if (userInfo.sex) 2131230935 else 2131230877,
                "上班族", "高效工作，自信职场。",
                listOf("商务", "实用", "趣味")
            )
        )
    }
}

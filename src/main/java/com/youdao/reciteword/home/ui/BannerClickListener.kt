/*
 * Handles a tap on a home banner. The banner is first reported through the fragment's view model.
 * Book banners then open the book's word list and web banners open their link, and each logs a
 * click_banner event with the row position given at construction.
 */
package com.youdao.reciteword.home.ui

import android.view.View
import com.youdao.reciteword.R
import com.youdao.reciteword.book.bookcontent.ui.BookWordsActivity
import com.youdao.reciteword.common.utils.IntentNavigator
import com.youdao.reciteword.common.utils.NetworkUtils
import com.youdao.reciteword.common.utils.Stats
import com.youdao.reciteword.common.utils.ToastUtils
import com.youdao.reciteword.db.entity.HomeBanner

internal class BannerClickListener(
    private val fragment: BannerFragment,
    private val banner: HomeBanner,
    private val position: Int
) : View.OnClickListener {
    override fun onClick(view: View?) {
        // This runs on every tap, even offline or for a banner of another type; a null viewModel
        // throws here.
        with(fragment.viewModel!!) { reportBanner(banner.bannerId) }
        if (banner.bannerType == HomeBanner.TYPE_BOOK) {
            if (!NetworkUtils.isNetworkAvailable()) {
                ToastUtils.showToast(R.string.network_error)
            } else {
                val bookId = banner.bookId
                // A missing book id or recite type ends the tap silently, with no launch and no
                // click event.
                if (bookId == null || bookId.isEmpty()) {
                    return
                }
                val type = banner.reciteType
                if (type == null || type.isEmpty()) {
                    return
                }
                BookWordsActivity.launch(fragment.context!!, bookId, type)
                Stats.trackAction(
                    "click_banner", hashMapOf(
                        "position" to position.toString(),
                        "type" to banner.reciteType,
                        "banner_id" to banner.bannerId
                    )
                )
            }
        } else if (banner.bannerType == HomeBanner.TYPE_WEB) {
            val url = banner.linkUrl
            if (url != null && url.isNotEmpty()) {
                IntentNavigator.openWebUrl(fragment.context, url)
            }
            // The event is logged even when the URL is empty and nothing opened; its type is fixed
            // to activity.
            Stats.trackAction(
                "click_banner", hashMapOf(
                    "position" to position.toString(),
                    "type" to "activity",
                    "banner_id" to banner.bannerId
                )
            )
        }
    }
}

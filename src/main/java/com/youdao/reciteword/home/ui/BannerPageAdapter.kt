/*
 * Makes the banner pager loop by reporting a huge page count and wrapping each page position onto
 * the banner list.
 */
package com.youdao.reciteword.home.ui

import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentPagerAdapter
import com.youdao.reciteword.db.entity.HomeBanner

class BannerPageAdapter(fragmentManager: FragmentManager, bannerList: List<HomeBanner>) : FragmentPagerAdapter(fragmentManager) {
    private val banners :List<HomeBanner> = bannerList

    override fun getItem(position: Int): Fragment {
        // With 3 banners, position 7 shows banner 1; an empty list divides by zero.
        return BannerFragment.newInstance(banners[position % banners.size],position % banners.size)
    }

    override fun getCount(): Int {
        return Int.MAX_VALUE
    }
}

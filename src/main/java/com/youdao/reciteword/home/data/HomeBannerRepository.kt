/*
 * Chooses the source of home banners. When the network is available and isForce is false, it
 * fetches remotely and passes the result through HomeBannerResultMapper; otherwise it reads the
 * local table. For example, isForce set to true reads the cache even when online.
 */
package com.youdao.reciteword.home.data

import com.youdao.reciteword.common.utils.NetworkUtils
import com.youdao.reciteword.db.entity.HomeBanner

import io.reactivex.Observable

class HomeBannerRepository {
    fun loadBanners(isForce: Boolean): Observable<List<HomeBanner>> {
        val bannerResponseObservable: Observable<List<HomeBanner>>
        if (NetworkUtils.isNetworkAvailable() && !isForce) {
            bannerResponseObservable = HomeBannerRemoteDataSource.INSTANCE
                    .fetchBanners()
                    .flatMap(HomeBannerResultMapper)
        } else {
            bannerResponseObservable = HomeBannerLocalDataSource.INSTANCE.loadFromDb()
        }
        return bannerResponseObservable
    }
}

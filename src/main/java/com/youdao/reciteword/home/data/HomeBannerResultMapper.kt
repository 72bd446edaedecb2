/*
 * Flat-maps a fetched HomeBannerData into the banner list for the repository's remote branch,
 * saving a usable response before emitting it.
 */
package com.youdao.reciteword.home.data

import com.youdao.reciteword.db.entity.HomeBanner
import com.youdao.reciteword.model.httpResponseModel.HomeBannerData

import io.reactivex.Observable
import io.reactivex.functions.Function

/**
 * Description:转换fetch result至bannerList
 * 若fetch失败或者fetch result主体数据为空时（banner数据为空），取落地数据
 */

internal object HomeBannerResultMapper : Function<HomeBannerData, Observable<List<HomeBanner>>> {
    override fun apply(result: HomeBannerData): Observable<List<HomeBanner>> {
        // When the local table is also empty, loadFromDb emits an error, so a failed fetch with
        // nothing cached ends in onError.
        return if (result.isFailed || result.data.bannerList.isEmpty()) {
            HomeBannerLocalDataSource.INSTANCE.loadFromDb()
        } else {
            Observable.just(HomeBannerLocalDataSource.INSTANCE.saveBanners(result))
        }
    }


}

/*
 * Fetches banner data from the gson API of HttpManager and subscribes on the io scheduler, so the
 * request runs off the caller's thread; one lazily created, synchronized instance is exposed as
 * INSTANCE.
 */
package com.youdao.reciteword.home.data

import com.youdao.reciteword.api.HttpManager
import com.youdao.reciteword.model.httpResponseModel.HomeBannerData

import io.reactivex.Observable
import io.reactivex.schedulers.Schedulers


class HomeBannerRemoteDataSource {


    fun fetchBanners(): Observable<HomeBannerData> {
        val api = HttpManager.getInstance().gsonApi
        return api.banner.subscribeOn(Schedulers.io())
    }


    companion object {
        val INSTANCE: HomeBannerRemoteDataSource by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
            HomeBannerRemoteDataSource()
        }
    }

}

/*
 * Stores home banners in a local table through a HomeBannerDao taken from the application's DAO
 * session and serves them back as an Observable. saveBanners replaces the whole table with the
 * banners from a fetched HomeBannerData, and loadFromDb later reads that table, so the cached set
 * is the last one saved. One lazily created instance is shared through the companion object.
 */
package com.youdao.reciteword.home.data

import com.youdao.reciteword.WordApplication
import com.youdao.reciteword.db.entity.HomeBanner
import com.youdao.reciteword.db.gen.HomeBannerDao
import com.youdao.reciteword.db.helper.BaseHelper
import com.youdao.reciteword.model.httpResponseModel.HomeBannerData

import io.reactivex.Observable
import io.reactivex.schedulers.Schedulers

class HomeBannerLocalDataSource : BaseHelper() {
    private val homeBannerDao: HomeBannerDao

    init {
        val daoSession = WordApplication.getDaoSession()
        homeBannerDao = daoSession.homeBannerDao

    }




    /**
     * The query runs on the calling thread when loadFromDb is called, and subscribeOn only moves
     * the emission of the already loaded list. A null or empty result becomes onError rather than
     * an empty list.
     */
    fun loadFromDb(): Observable<List<HomeBanner>> {
        val data = homeBannerDao.queryBuilder().build().list()
        return if (data != null && !data.isEmpty()) {
            Observable.just(data)
                    .subscribeOn(Schedulers.io())
        } else {
            Observable.error(IllegalStateException())
        }
    }

    fun saveBanners(homeBannerData: HomeBannerData): List<HomeBanner> {
        // Maps each banner entry, by index, to a HomeBanner whose first constructor argument is
        // null, copying bannerId and then the info fields in constructor order.
        val bannerList = 0.until(homeBannerData.data.bannerList.size).mapTo(arrayListOf(), { index ->
            HomeBanner(null
                    , homeBannerData.data.bannerList[index].bannerId
                    , homeBannerData.data.bannerList[index].info.showData
                    , homeBannerData.data.bannerList[index].info.bannerType
                    , homeBannerData.data.bannerList[index].info.reciteType
                    , homeBannerData.data.bannerList[index].info.pictureUrl
                    , homeBannerData.data.bannerList[index].info.linkUrl
                    , homeBannerData.data.bannerList[index].info.showDataColor
                    , homeBannerData.data.bannerList[index].info.bookId)
        })

        val db = session.database
        db.beginTransaction()
        // The finally makes endTransaction run even if deleting or inserting throws. setTransactionSuccessful is reached only when
        // both succeed.
        try {
            // Deleting and then inserting inside one transaction leaves the table holding only the
            // new list.
            homeBannerDao.deleteAll()
            homeBannerDao.insertInTx(bannerList)
            db.setTransactionSuccessful()
        } finally {
            db.endTransaction()
        }

        // Returns the list built in memory before the write, so callers get it without reading the
        // table again.
        return bannerList
    }

    companion object {
        val INSTANCE: HomeBannerLocalDataSource by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
            HomeBannerLocalDataSource()
        }

    }


}

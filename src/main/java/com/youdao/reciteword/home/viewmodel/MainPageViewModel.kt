/*
 * Supplies the home page's data as RxJava Observables. Books and banners come from a new
 * repository on each call, which receives the refresh flag unchanged. Today's recite count is the
 * preference-stored pushed counter plus today's local daily records, whether the device is online
 * or offline. The dictionary sync call marks local dict records as needing sync before fetching.
 */
package com.youdao.reciteword.home.viewmodel

import android.arch.lifecycle.ViewModel
import com.youdao.reciteword.common.preference.PreferenceClient
import com.youdao.reciteword.common.utils.NetworkUtils
import com.youdao.reciteword.db.entity.HomeBanner
import com.youdao.reciteword.db.entity.base.BaseBook
import com.youdao.reciteword.db.helper.DailyRecordHelper
import com.youdao.reciteword.db.helper.DictRecordHelper
import com.youdao.reciteword.home.data.HomeBannerRepository
import com.youdao.reciteword.home.data.HomeDataRepository
import com.youdao.reciteword.model.httpResponseModel.dict.DictSyncModel
import com.youdao.reciteword.sync.DictSyncManager
import com.youdao.reciteword.sync.UserSyncManager
import com.youdao.reciteword.util.DateUtil
import io.reactivex.Observable

class MainPageViewModel : ViewModel() {

    fun loadBaseBook(refresh:Boolean):Observable<BaseBook>{
        return HomeDataRepository().loadBooks(refresh)
    }

    fun refreshBanner(refresh: Boolean):Observable<List<HomeBanner>> {
        return HomeBannerRepository().loadBanners(refresh)
    }

    fun getTodayReciteCount(): Observable<Int> {
        return if (NetworkUtils.isNetworkAvailable()) {
            // Online, the count waits for the daily progress request to emit, then
            // ProgressCountMapper computes the same local sum. The offline date reset does not run
            // on this branch.
            UserSyncManager.getDailyProgress().map(ProgressCountMapper)
        } else {
            // Offline: reset the pushed counter once the stored date is no longer today
            val today = DateUtil.todayString()
            if (today != PreferenceClient.userReciteNumDate.getString()) {
                PreferenceClient.userReciteNumPushed.setInt(0)
                PreferenceClient.userReciteNumDate.setString(today)
            }
            // For example, a pushed counter of 5 and 12 local records today gives 15. After a date
            // change the counter is reset, so the result is 12.
            Observable.just(PreferenceClient.userReciteNumPushed.getInt() +
                    DailyRecordHelper.getInstance().queryTodayReciteCount())
        }
    }

    fun syncDict(): Observable<DictSyncModel> {
        // The flag is set when this method is called, even if the returned Observable is never
        // subscribed.
        DictRecordHelper.getInstance().setNeedSync(true)
        return DictSyncManager.fetchDictSync()
    }
}

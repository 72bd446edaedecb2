package com.youdao.reciteword.home.viewmodel

import android.annotation.SuppressLint
import android.arch.lifecycle.ViewModel
import com.youdao.reciteword.api.HttpManager
import com.youdao.reciteword.common.utils.NetworkUtils
import io.reactivex.schedulers.Schedulers

class BannerViewModel : ViewModel() {

    @SuppressLint("CheckResult")
    fun reportBanner(bannerId: String) {
        if (NetworkUtils.isNetworkAvailable()) {
            // Fire-and-forget report: the result is not kept and errors are dropped, and nothing is
            // sent while offline.
            HttpManager.getInstance().gsonApi.addBannerParticipant(bannerId)
                .subscribeOn(Schedulers.io())
                .subscribe({ }, { })
        }
    }
}

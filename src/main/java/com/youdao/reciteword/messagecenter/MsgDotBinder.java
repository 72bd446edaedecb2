/*
 * Shows or hides a message red dot on the given view. When the network is available, it asks
 * SyncManager for the message count, stores whether the dot should show in
 * PreferenceClient.showMsgDot, and sets the view's visibility on the main thread. When offline, it
 * uses that stored flag instead. The stored flag is the only link between the two paths, so each
 * online result also decides what the next offline call shows.
 */
package com.youdao.reciteword.messagecenter;

import android.annotation.SuppressLint;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.ImageView;

import com.trello.rxlifecycle2.android.ActivityEvent;
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity;
import com.youdao.reciteword.common.preference.PreferenceClient;
import com.youdao.reciteword.common.utils.NetworkUtils;
import com.youdao.reciteword.sync.SyncManager;
import com.youdao.reciteword.model.httpResponseModel.MsgCount;

import io.reactivex.android.schedulers.AndroidSchedulers;

public class MsgDotBinder {

    @SuppressLint("CheckResult")
    public static void updateMsgDot(final RxAppCompatActivity activity, @NonNull final ImageView msgDotView) {
        if (NetworkUtils.isNetworkAvailable()) {
            // The request is bound to the activity's DESTROY event, so the callback never touches
            // msgDotView after the activity is destroyed. Results are moved to the main thread
            // because view visibility must be changed there.
            SyncManager.fetchMsgCount()
                    .compose(activity.<MsgCount>bindUntilEvent(ActivityEvent.DESTROY))
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(msgCount -> {
                        // Any count above 0 shows the dot. For example, a count of 3 shows it and
                        // stores true; 0 or a negative count hides it and stores false. On a
                        // request error neither the view nor the flag changes.
                        if (msgCount.getCount() > 0) {
                            PreferenceClient.showMsgDot.set(true);
                            msgDotView.setVisibility(View.VISIBLE);
                        }
                        else {
                            PreferenceClient.showMsgDot.set(false);
                            msgDotView.setVisibility(View.GONE);
                        }
                    }, throwable -> {
                        // 忽略错误
                    });
        }
        else { // 离线时，根据本地缓存显示小红点
            if (PreferenceClient.showMsgDot.getBoolean()) {
                msgDotView.setVisibility(View.VISIBLE);
            }
            else {
                msgDotView.setVisibility(View.GONE);
            }
        }
    }
}

/*
 * Handles the platform picked in the share dialog. It builds a 150x150 thumbnail from the app's
 * share logo and records a click_share_summary stats event tagged with the platform and source. It
 * then hands the ShareInfo to the WeChat, QQ or Weibo share helper.
 */
package com.youdao.reciteword.base.share;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

import app.share.callback.IntCallback;
import app.share.qq.QqShare;
import app.share.weibo.WeiboShareHelper;
import app.share.wechat.WechatShareHelper;

import com.youdao.reciteword.R;
import com.youdao.reciteword.common.utils.Stats;
import com.youdao.reciteword.common.utils.ToastUtils;

import java.util.HashMap;

final class ShareClickListener implements IntCallback {
    final Context context;
    final String source;
    final ShareInfo shareInfo;

    ShareClickListener(Context context, String source, ShareInfo shareInfo) {
        this.context = context;
        this.source = source;
        this.shareInfo = shareInfo;
    }

    /**
     * @param platform 0 微信, 1 朋友圈, 2 QQ, 3 微博
     */
    @Override
    public void onResult(int platform) {
        // The cast needs share_logo to be a bitmap drawable; another drawable type throws
        // ClassCastException here.
        Bitmap originLogo = ((BitmapDrawable) context.getResources().getDrawable(com.youdao.reciteword.R.drawable.share_logo)).getBitmap();
        Bitmap thumbLogo = Bitmap.createScaledBitmap(originLogo, 150, 150, true);
        if (originLogo != null && originLogo.isRecycled()) {
            originLogo.recycle();
        }

        // For a platform outside 0..3 no type key is added, so the event carries only source and
        // no share follows.
        HashMap<String, String> maps = new HashMap<>();
        switch (platform) {
            case 0:
                maps.put("type", "WeChat_share");
                break;
            case 1:
                maps.put("type", "WeChatcircle_share");
                break;
            case 2:
                maps.put("type", "QQ_share");
                break;
            case 3:
                maps.put("type", "Weibo_share");
                break;
        }
        maps.put("source", source);
        // Tracked before the install check, so a WeChat tap still counts when WeChat is missing.
        Stats.trackAction("click_share_summary", maps);
        switch (platform) {
            case 0:
                // Without WeChat the user gets a toast and nothing is shared.
                if (!WechatShareHelper.getInstance(context).isWxInstalled()) {
                    ToastUtils.showToastInContext(context, com.youdao.reciteword.R.string.share_no_wechat);
                    return;
                }
                // Cases 0 and 1 differ only in this boolean: false for platform 0, true for
                // platform 1.
                WechatShareHelper.getInstance(context).shareWebpage(shareInfo.getTitle(),
                        shareInfo.getDescription(),
                        false,
                        shareInfo.getUrl(),
                        thumbLogo);
                break;
            case 1:
                if (!WechatShareHelper.getInstance(context).isWxInstalled()) {
                    ToastUtils.showToastInContext(context, com.youdao.reciteword.R.string.share_no_wechat);
                    return;
                }
                WechatShareHelper.getInstance(context).shareWebpage(shareInfo.getTitle(),
                        shareInfo.getDescription(),
                        true,
                        shareInfo.getUrl(),
                        thumbLogo);
                break;
            case 3:
                // Weibo gets one text made by joining title, description and url with no
                // separator; the cast requires context to be an Activity.
                WeiboShareHelper.getInstance((Activity) context).shareText(shareInfo.getTitle() + shareInfo.getDescription() + shareInfo.getUrl());
                break;
            case 2:
                // QQ takes the logo URL rather than the bitmap thumbnail, plus the app name.
                QqShare.getInstance((Activity) context).share(shareInfo.getTitle(),
                        shareInfo.getDescription(),
                        shareInfo.getUrl(),
                        shareInfo.getLogoUrl(),
                        context.getString(R.string.app_name));
                break;
        }
    }

}

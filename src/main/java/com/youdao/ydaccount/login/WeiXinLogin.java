/*
 * Starts WeChat authorization: it checks that WeChat is installed, registers the app and sends a
 * SendAuth request carrying STATE. The class itself makes no second request for cookies.
 */
package com.youdao.ydaccount.login;

import android.app.Activity;

import app.config.AuthConfig;
import app.res.ids.StringIds;
import app.share.wechat.WechatShareHelper;

import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.youdao.ydaccount.utils.Toaster;

/**
 * 微信登录 (没有第二步操作)
 */
public class WeiXinLogin extends BaseLogin {
    public static SendAuth.Resp resp;
    /**
     * 微信授权请求 SendAuth.Req 携带的 state
     */
    public static final String STATE = "youdao_wechat_login";

    @Override
    public void login(Activity activity) {
        IWXAPI mWxapi = WechatShareHelper.getInstance(activity.getApplicationContext()).getApi();

        // When WeChat is not installed, a toast is shown and the login manager receives no
        // callback.
        if (!mWxapi.isWXAppInstalled()) {
            Toaster.show(activity, StringIds.wx_not_installed);
            return;
        }

        mWxapi.registerApp(AuthConfig.getInstance().getLanguage());

        // send oauth request
        SendAuth.Req req = new SendAuth.Req();
        req.scope = AuthConfig.getInstance().getScope();
        // The fixed STATE value travels with the request, so a reply can be matched to it.
        req.state = STATE;
        mWxapi.sendReq(req);
    }
}

// Stand-in for the WeChat SDK (libammsdk, com.tencent.mm.sdk) class of the same name; the SDK is not served by any registry.
package com.tencent.mm.sdk.openapi;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelbase.WXBundleKeys;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;

/**
 * Plain stand-in: sendReq hands a valid request, once its app id is registered (registerApp), to
 * the WeChat app (package com.tencent.mm) when it is installed; WeChat's reply comes back as an
 * Intent to the app's WXEntryActivity, and handleIntent turns its extras into a SendAuth.Resp or
 * SendMessageToWX.Resp for the handler.
 * No network.
 */
public class WXAPIFactory {
    static final String WECHAT_PACKAGE = "com.tencent.mm";

    private WXAPIFactory() {
    }

    public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
        return new WXApi(context.getApplicationContext(), appId);
    }

    private static final class WXApi implements IWXAPI {
        private final Context context;
        private String appId;
        private boolean registered;

        WXApi(Context context, String appId) {
            this.context = context;
            this.appId = appId;
        }

        @Override
        public boolean registerApp(String appId) {
            if (appId == null || appId.length() == 0) {
                return false;
            }
            this.appId = appId;
            registered = true;
            return true;
        }

        @Override
        public boolean isWXAppInstalled() {
            try {
                context.getPackageManager().getPackageInfo(WECHAT_PACKAGE, 0);
                return true;
            } catch (PackageManager.NameNotFoundException e) {
                return false;
            }
        }

        @Override
        public boolean sendReq(com.tencent.mm.sdk.modelbase.BaseReq req) {
            if (!registered || req == null || !req.checkArgs() || !isWXAppInstalled()) {
                return false;
            }
            Bundle bundle = new Bundle();
            req.toBundle(bundle);
            bundle.putString(WXBundleKeys.APP_ID, appId);
            Intent intent = context.getPackageManager().getLaunchIntentForPackage(WECHAT_PACKAGE);
            if (intent == null) {
                intent = new Intent(Intent.ACTION_MAIN).setPackage(WECHAT_PACKAGE);
            }
            intent.putExtras(bundle);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            try {
                context.startActivity(intent);
                return true;
            } catch (ActivityNotFoundException e) {
                return false;
            }
        }

        @Override
        public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
            if (intent == null || handler == null || intent.getExtras() == null
                    || !intent.hasExtra(WXBundleKeys.TYPE)) {
                return false;
            }
            Bundle bundle = intent.getExtras();
            BaseResp resp;
            switch (bundle.getInt(WXBundleKeys.TYPE)) {
                case SendAuth.TYPE:
                    resp = new SendAuth.Resp();
                    break;
                case SendMessageToWX.TYPE:
                    resp = new SendMessageToWX.Resp();
                    break;
                default:
                    return false;
            }
            resp.fromBundle(bundle);
            handler.onResp(resp);
            return true;
        }
    }
}

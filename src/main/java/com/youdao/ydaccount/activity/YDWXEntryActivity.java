/*
 * Handles callbacks from the WeChat SDK. onCreate creates an IWXAPI and passes the launching
 * intent to handleIntent with this activity as the handler, so the SDK calls onResp or onReq.
 * onResp shows a toast naming the outcome and finishes. A SendAuth response is treated as a login
 * authorization, and any other response as a share result.
 */
package com.youdao.ydaccount.activity;

import android.app.AlertDialog;
import android.os.Bundle;
import android.widget.Toast;

import app.config.AuthConfig;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.youdao.ydaccountshare.wxapi.BaseWXEntryActivity;

public class YDWXEntryActivity extends BaseWXEntryActivity {

    /**
     * Public and static so a successful authorization response stays readable after this activity
     * finishes. Only ERR_OK writes it; other outcomes leave the previous value in place.
     */
    public static SendAuth.Resp mResp;


    private IWXAPI iwxapi;
    private AlertDialog dialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The AuthConfig value is passed where the SDK takes the app id.
        iwxapi = WXAPIFactory.createWXAPI(getApplicationContext(), AuthConfig.getInstance().getLanguage(), false);
        iwxapi.handleIntent(getIntent(), this);
    }

    @Override
    public void onResp(BaseResp resp) {
        if (resp instanceof SendAuth.Resp) {
            switch (resp.errCode) {
                case BaseResp.ErrCode.ERR_OK:
                    Toast.makeText(YDWXEntryActivity.this, "微信登录授权成功", Toast.LENGTH_LONG).show();
                    mResp = (SendAuth.Resp) resp;
                    finish();
                    break;
                case BaseResp.ErrCode.ERR_USER_CANCEL:
                    Toast.makeText(YDWXEntryActivity.this, "微信登录授权取消", Toast.LENGTH_LONG).show();
                    finish();
                    break;
                case BaseResp.ErrCode.ERR_AUTH_DENIED:
                    Toast.makeText(YDWXEntryActivity.this, "微信登录授权失败", Toast.LENGTH_LONG).show();
                    finish();
                    break;
                default:
                    Toast.makeText(YDWXEntryActivity.this, "微信登录授权", Toast.LENGTH_LONG).show();
                    finish();
                    break;
            }
        } else {
            // Every share outcome finishes the activity once, after its toast.
            switch (resp.errCode) {
                case BaseResp.ErrCode.ERR_OK:
                    Toast.makeText(YDWXEntryActivity.this, "微信分享成功", Toast.LENGTH_LONG).show();
                    break;
                case BaseResp.ErrCode.ERR_USER_CANCEL:
                    Toast.makeText(YDWXEntryActivity.this, "微信分享取消", Toast.LENGTH_LONG).show();
                    break;
                case BaseResp.ErrCode.ERR_AUTH_DENIED:
                    Toast.makeText(YDWXEntryActivity.this, "微信分享失败", Toast.LENGTH_LONG).show();
                    break;
                default:
                    Toast.makeText(YDWXEntryActivity.this, "微信分享", Toast.LENGTH_LONG).show();
                    break;
            }
            finish();
        }
    }

    /**
     * Requests sent from WeChat are ignored.
     */
    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    protected void onPause() {
        super.onPause();
        dismissDialog();
    }

    private void dismissDialog() {
        if (null != dialog) {
            dialog.dismiss();
        }
    }
}

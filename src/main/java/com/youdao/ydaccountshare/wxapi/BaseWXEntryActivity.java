/*
 * Receives WeChat SDK callbacks for both login and non-login responses. A login reply carrying an
 * authorization code starts a chain: the code is exchanged over HTTP for an access token,
 * AccessTokenListener passes the token and openid back to getSSOLoginInfo, and SSOLoginListener
 * reports the final result to YDLoginManager. Failures on that path go through deliverError, which
 * reports to the manager and closes the activity.
 */
package com.youdao.ydaccountshare.wxapi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import app.config.AuthConfig;
import app.res.ids.StringIds;
import app.share.wechat.WechatShareHelper;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.youdao.ydaccount.internet.LoginException;
import com.youdao.ydaccount.internet.LoginLoader;
import com.youdao.ydaccount.internet.LoginVolley;
import com.youdao.ydaccount.login.YDLoginManager;
import com.youdao.ydaccount.utils.Toaster;

public class BaseWXEntryActivity extends Activity implements IWXAPIEventHandler{

	/**
	 * getAccessToken fills the three %s slots in order with two AuthConfig values and the
	 * authorization code.
	 */
	private static final String URL_ACCESS_TOKEN = "https://api.weixin.qq.com/sns/oauth2/access_token?" +
			"appid=%s&" +
			"secret=%s&" +
			"code=%s&" +
			"grant_type=authorization_code";
	/**
	 * Set in onCreate before the intent is handled, because the callbacks and both listeners read
	 * it.
	 */
	Context mContext;
	
	final void deliverError(LoginException e) {
		YDLoginManager.getInstance(mContext).deliverError(e);
		finish();
	}
	
	private void getAccessToken(String code) {
		// The manager is told the SSO step is over before the token exchange starts; the login
		// result still arrives later through deliverSuccess or deliverError.
		YDLoginManager.getInstance(mContext).deliverSSOComplete();
		String urlStr = String.format(URL_ACCESS_TOKEN, 
				AuthConfig.getInstance().getLanguage(),
				AuthConfig.getInstance().getPackageSign(),
				code);
		LoginVolley.doStringRequest(urlStr,null, new AccessTokenListener(this));
	}
	
	final void getSSOLoginInfo(String accessToken, String openId) {
		LoginLoader.getSSOLoginInfo(mContext, AuthConfig.getInstance().getAccessToken(), 
				accessToken, openId, 
				new SSOLoginListener(this));
	}

	private void toast(int resId) {
		Toaster.show(mContext, resId);
		finish();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        // 设置Context
        mContext = this;
		WechatShareHelper.getInstance(this).handleIntent(getIntent(), this);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		
		// Replaces the stored intent so that handleIntent below sees the newly delivered intent
		// rather than the one that launched the activity.
		setIntent(intent);
		WechatShareHelper.getInstance(this).handleIntent(getIntent(), this);
	}

	// 微信发送的请求将回调到onReq方法
	@Override
	public void onReq(BaseReq req) {
		finish();
	}


	@Override
	public void onResp(BaseResp resp) {
		// Only authorization replies go on to the login chain; any other response type just shows
		// a toast and closes.
		if (resp instanceof SendAuth.Resp) {
			switch (resp.errCode) {
			case BaseResp.ErrCode.ERR_AUTH_DENIED:
				deliverError(new LoginException(LoginException.ERROR_CODE.WX_AUTH_DENIED));
				break;
			case BaseResp.ErrCode.ERR_USER_CANCEL:
				deliverError(new LoginException(LoginException.ERROR_CODE.WX_USER_CANCEL));
				break;
			case BaseResp.ErrCode.ERR_OK:
				SendAuth.Resp sendResp = (SendAuth.Resp) resp;
				if (!TextUtils.isEmpty(sendResp.code)) {
					getAccessToken(sendResp.code);
				} else {
					deliverError(new LoginException(LoginException.ERROR_CODE.UNKNOWN));
				}
				break;
			default:
				deliverError(new LoginException(LoginException.ERROR_CODE.UNKNOWN));
				break;
			}
		} else {
			switch (resp.errCode) {
			case BaseResp.ErrCode.ERR_AUTH_DENIED:
				toast(StringIds.errcode_deny);
				break;
			case BaseResp.ErrCode.ERR_USER_CANCEL:
				toast(StringIds.errcode_cancel);
				break;
			case BaseResp.ErrCode.ERR_OK:
				toast(StringIds.errcode_success);
				break;
			default:
				toast(StringIds.errcode_unknown);
				break;
			}
		}
	}
}

/*
 * Turns the WeChat access-token reply into the next login step: a JSON body with no "errcode" key
 * passes its access_token and openid to the activity's SSO login request, and every other outcome
 * ends the login with an error.
 */
package com.youdao.ydaccountshare.wxapi;

import com.youdao.ydaccount.internet.LoginException;
import com.youdao.ydaccount.login.YDLoginManager;
import com.youdao.ydaccount.utils.StringUtil;

import org.json.JSONObject;

class AccessTokenListener implements YDLoginManager.NetworkListener<String> {
	final BaseWXEntryActivity activity;
	
	AccessTokenListener(BaseWXEntryActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onSuccess(String data) {
		try {
			JSONObject json = new JSONObject(data);
			if (!json.has("errcode")) {
				// optString gives an empty string for a missing key, so these values are never
				// null.
				String accessToken = json.optString("access_token");
				String openId = json.optString("openid");
				openId = StringUtil.URLEncodeUTF8(openId);
				activity.getSSOLoginInfo(accessToken, openId);
				return;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		activity.deliverError(new LoginException(LoginException.ERROR_CODE.WX_AUTH_FAILED));
	}

	@Override
	public void onError(LoginException error) {
		activity.deliverError(error);
	}
	
}

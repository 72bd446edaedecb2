/*
 * Ends the login chain: a successful SSO login response is handed to YDLoginManager as the result
 * and the activity closes, while an error goes through the activity's deliverError.
 */
package com.youdao.ydaccountshare.wxapi;

import com.youdao.ydaccount.internet.LoginException;
import com.youdao.ydaccount.login.YDLoginManager;

class SSOLoginListener implements YDLoginManager.NetworkListener<String> {
	final BaseWXEntryActivity activity;
	
	SSOLoginListener(BaseWXEntryActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onSuccess(String data) {
		YDLoginManager.getInstance(activity.mContext).deliverSuccess(data);
		activity.finish();
	}

	@Override
	public void onError(LoginException error) {
		activity.deliverError(error);
	}
	
}

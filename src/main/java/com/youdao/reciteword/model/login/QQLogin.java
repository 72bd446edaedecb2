/*
 * Drives a QQ sign-in through the Tencent SDK and turns its result into an account login. The
 * constructor creates the SDK instance and one UI listener. A caller registers its callback with
 * login, then forwards the activity result to onActivityResult, which hands the Intent to the SDK.
 * On success the listener reads the access token and openid, and getSSOLoginInfo exchanges them
 * through LoginLoader, reporting to YDLoginManager and then to the callback.
 */
package com.youdao.reciteword.model.login;

import android.content.Context;
import android.content.Intent;

import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.youdao.AccountConfig;
import com.youdao.ydaccount.internet.LoginException;
import com.youdao.ydaccount.internet.LoginLoader;
import com.youdao.ydaccount.login.YDLoginManager;
import com.youdao.ydaccount.utils.StringUtil;

import org.json.JSONObject;

public class QQLogin {
	private Tencent tencent;
	private Context context;
	String scope;
	IUiListener listener;
	YDLoginManager.LoginListener<String> loginListener;
	
	public QQLogin(Context context, String scope, String app_id){
		this.context = context;
		tencent = Tencent.createInstance(app_id, context);
		this.scope = scope;
		listener = new IUiListener() {
			@Override
			public void onComplete(Object arg0) {
				// optString yields an empty string for a missing key, so a response without a
				// token or openid still reaches the exchange; only the openid is URL-encoded.
				JSONObject response = (JSONObject) arg0;
				String access_token = response.optString("access_token");
				String openid = StringUtil.URLEncodeUTF8(response.optString("openid"));
				getSSOLoginInfo(access_token, openid);
			}

			@Override
			public void onError(UiError arg0) {
				if(loginListener != null)
					loginListener.onError(new LoginException(LoginException.ERROR_CODE.UNKNOWN, arg0.errorMessage));
			}
			// Cancelling reports nothing to loginListener.
			@Override
			public void onCancel() {
			}
		};
	}
	
	public static QQLogin getInstance(Context context, String scope, String app_id){
		return new QQLogin(context, scope, app_id);
	}
	
	/**
	 * Only records the callback that outcomes are sent to; it does not start the SDK flow.
	 */
	public void login(YDLoginManager.LoginListener<String> loginListener){
		this.loginListener = loginListener;
	}
	
	/**
	 * requestCode and resultCode are not checked, so every Intent passed here goes to the SDK.
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data){
		tencent.handleLoginData(data, listener);
	}
	
	private void getSSOLoginInfo(String access_token, String openid){
		// The manager hears that the SSO step finished before the network exchange starts; on
		// success it also gets the result before loginListener does.
		YDLoginManager.getInstance(context).deliverSSOComplete();
		LoginLoader.getSSOLoginInfo(context, AccountConfig.getInstance().getLoginParam(), access_token, openid, new YDLoginManager.NetworkListener<String>() {
			@Override
			public void onSuccess(String yknote) {
				YDLoginManager.getInstance(context).deliverSuccess(yknote);
				if (loginListener != null){
					loginListener.onSuccess(yknote);
				}
			}
			@Override
			public void onError(LoginException exception)
			{
				if(loginListener != null)
					loginListener.onError(exception);
			}
		});
	}

}

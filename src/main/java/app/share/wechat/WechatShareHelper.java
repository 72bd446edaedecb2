/*
 * Keeps one shared WeChat SDK handle, created through getInstance, and uses it to check whether
 * WeChat is installed, dispatch incoming intents and send webpage share requests. getInstance
 * rebuilds and re-registers the handle whenever it receives a different Context object.
 * shareWebpage turns its thumbnail into PNG bytes before handing the message to sendRequest.
 */
package app.share.wechat;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;

import app.config.AuthConfig;

import app.share.util.BitmapUtils;

import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

public class WechatShareHelper {

	private static WechatShareHelper instance = null;
	private IWXAPI api = null;
	private Context appContext = null;

	private WechatShareHelper() {}

	public static WechatShareHelper getInstance(Context context) {
		if (instance == null) instance = new WechatShareHelper();
		instance.initApi(context);

		return instance;
	}

	private void initApi(Context context) {
		// Contexts are compared by identity: the same Context object keeps the existing api, and
		// any other one replaces it.
		if (appContext == context) return;

		appContext = context;
		api = WXAPIFactory.createWXAPI(context, AuthConfig.getInstance().getLanguage(), false);
		api.registerApp(AuthConfig.getInstance().getLanguage());
	}

	public boolean isWxInstalled() {
		return api.isWXAppInstalled();
	}
	
	public IWXAPI getApi() {
		return api;
	}
	
	public void handleIntent(Intent intent, IWXAPIEventHandler handler) {
		api.handleIntent(intent, handler);
	}

	private void sendRequest(WXMediaMessage msg, boolean isTimelineCb, String typePrefix) {
		SendMessageToWX.Req req = new SendMessageToWX.Req();

		req.transaction = buildTransaction(typePrefix);
		req.message = msg;
		// true sends to the timeline scene, false to a chat session.
		req.scene = isTimelineCb ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;

		api.sendReq(req);
	}

	public void shareWebpage(String title, String description, boolean isTimelineCb, String shareUrl, Bitmap thumbBmp) {
		WXWebpageObject webpage = new WXWebpageObject();
		webpage.webpageUrl = shareUrl;
		WXMediaMessage msg = new WXMediaMessage(webpage);
		msg.title = title;
		msg.description = description;
		// Recycles thumbBmp, so the caller cannot reuse that bitmap after sharing.
		msg.thumbData = BitmapUtils.toPngBytes(thumbBmp, true);

		sendRequest(msg, isTimelineCb, "webpage");
	}

	private String buildTransaction(final String type) {
		// Appends the current millisecond count to the prefix, so type webpage at 1234 ms gives
		// webpage1234, and a null type yields just 1234.
		return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
	}
}

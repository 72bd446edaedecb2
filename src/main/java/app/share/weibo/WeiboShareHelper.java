/*
 * Wraps the Weibo share SDK behind one shared instance that each getInstance call rebinds to the
 * given Activity. getInstance first installs the SDK with an AuthInfo built from AuthConfig
 * values, then builds a new WbShareHandler bound to the activity, so the SDK is installed before
 * the handler is created. shareText wraps the text in a TextObject and passes it down to
 * sendMultiMessage, which copies only the non-null parts into a WeiboMultiMessage.
 */
package app.share.weibo;

import android.app.Activity;
import android.content.Context;

import app.config.AuthConfig;
import app.weibo.sdk.core.WeiboSdkInstaller;

import com.sina.weibo.sdk.api.BaseMediaObject;
import com.sina.weibo.sdk.api.ImageObject;
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.share.WbShareHandler;

import java.lang.ref.WeakReference;

public class WeiboShareHelper {
	private static WeiboShareHelper instance = null;
	/**
	 * Held weakly so this long-lived instance does not keep the Activity alive.
	 */
	private WeakReference<Activity> activityRef;
	private Context appContext;
	private WbShareHandler shareHandler;

	private WeiboShareHelper() {}

	public static WeiboShareHelper getInstance(Activity activity) {
		if (instance == null) instance = new WeiboShareHelper();
		instance.activityRef = new WeakReference<Activity>(activity);
		instance.appContext = activity.getApplicationContext();

		instance.registerApp();
		instance.initShareHandler();
		return instance;
	}

	/**
	 * 第三方应用发送请求消息到微博，唤起微博分享界面。
	 */
	private void sendMultiMessage(TextObject textObject, ImageObject imageObject, BaseMediaObject mediaObject) {
		WeiboMultiMessage weiboMessage = new WeiboMultiMessage();// 初始化微博的分享消息

		if(textObject != null) weiboMessage.textObject = textObject;
		if(imageObject != null) weiboMessage.imageObject = imageObject;
		if(mediaObject != null) weiboMessage.mediaObject = mediaObject;

		// Uses whichever handler the latest successful initShareHandler call created.
		shareHandler.shareMessage(weiboMessage, false);
	}

	private void registerApp() {
		// 1. 初始化微博的分享SDK
		AuthInfo authInfo = new AuthInfo(appContext, AuthConfig.getInstance().getState(), AuthConfig.getInstance().getRedirectUri(), AuthConfig.getInstance().getPermissions());

		WeiboSdkInstaller.install(appContext, authInfo);
	}

	public void initShareHandler() {
		// 2. 初始化从第三方到微博的消息请求
		if (activityRef.get() != null) {
			Activity activity = activityRef.get();

			shareHandler = new WbShareHandler(activity);
			shareHandler.registerApp();
		}
	}

	private TextObject createTextObject(String text) {
		// 创建文本消息对象。
		TextObject textObject = new TextObject();
		textObject.text = text;
		return textObject;
	}

	private void sendMessage(TextObject textObject, ImageObject imageObject, BaseMediaObject mediaObject) {
		// 3. 发送请求消息到微博，唤起微博分享界面
		sendMultiMessage(textObject, imageObject, mediaObject);

	}

	public void shareText(String text) {
		TextObject textObject = createTextObject(text);
		sendMessage(textObject, null, null);
	}

}

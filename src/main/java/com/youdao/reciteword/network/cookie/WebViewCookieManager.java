/*
 * A java.net CookieManager backed by the persistent cookie store that can also copy its cookies
 * into the WebView cookie manager. init creates the single instance once and installs it as the
 * process-wide default handler, so getInstance returns null until init has run. syncCookies writes
 * every stored cookie under its URI, then writes four account cookies for the dict domain, filled
 * from the login state or left empty when logged out, and finally flushes to storage.
 */
package com.youdao.reciteword.network.cookie;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.webkit.CookieSyncManager;
import android.webkit.WebView;

import com.youdao.ydaccount.login.YDLoginManager;
import com.youdao.ydaccount.login.YDUserManager;

import java.io.UnsupportedEncodingException;
import java.net.CookieManager;
import java.net.CookiePolicy;
import java.net.CookieStore;
import java.net.HttpCookie;
import java.net.URI;
import java.net.URLEncoder;

public class WebViewCookieManager extends CookieManager {

	private final boolean enabled = false;

    private static WebViewCookieManager instance;

	private WebViewCookieManager(CookieStore store) {
		// ACCEPT_ORIGINAL_SERVER keeps only cookies whose domain matches the host that sent them.
		super(store, CookiePolicy.ACCEPT_ORIGINAL_SERVER);
		// Makes this instance the default CookieHandler, so java.net URL connections in the
		// process share this store.
		CookieManager.setDefault(this);
	}

	public synchronized static void init(Context context) {
        if (instance == null) {
            instance = new WebViewCookieManager(PersistentCookieStore.getInstance(context));
        }
	}

    public static WebViewCookieManager getInstance() {
		return instance;
	}

	public void syncCookies(final WebView webView) {

		Context context = webView.getContext();
		// Created before any webkit calls so the pre-21 sync at the end has an instance to use.
		CookieSyncManager.createInstance(context);
		android.webkit.CookieManager webkitCookieManager = android.webkit.CookieManager.getInstance();
		// The store's get also drops expired cookies and appends the live login cookies when the
		// host is in the dict domain.
		for (URI uri : getCookieStore().getURIs()) {
			for (HttpCookie cookie : getCookieStore().get(uri)) {
				webkitCookieManager.setCookie(uri.toString(), toCookieString(cookie));
			}
		}

		// Empty defaults mean a logged-out sync overwrites whatever account values the WebView
		// held before.
		String dictSessCookie = String.format("%s=%s;Domain=.dict.example", "DICT_SESS", "");
		String dictLoginCookie = String.format("%s=%s;Domain=.dict.example", "DICT_LOGIN", "");
		String usernameCookie = String.format("%s=%s;Domain=.dict.example", "username", "");
		String useridCookie = String.format("%s=%s;Domain=.dict.example", "userid", "");

		YDLoginManager loginManager = YDLoginManager.getInstance(context);
		if (loginManager.isLogin()) {
			dictSessCookie = String.format("%s=%s;Domain=.dict.example", "DICT_SESS", YDUserManager.getInstance(context).getSessionCookie());
			dictLoginCookie = String.format("%s=%s;Domain=.dict.example", "DICT_LOGIN", YDUserManager.getInstance(context).getLoginCookie());
			try {
				// The name is URL-encoded so characters not allowed in a cookie value survive; if
				// encoding throws, the empty default is kept.
				usernameCookie = String.format("%s=%s;Domain=.dict.example", "username", URLEncoder.encode(YDUserManager.getInstance(context).getUserName(), "utf-8"));
			} catch (UnsupportedEncodingException e) {
			}
			useridCookie = String.format("%s=%s;Domain=.dict.example", "userid", YDUserManager.getInstance(context).getUserId());
		}
		webkitCookieManager.setCookie("http://www.dict.example", dictSessCookie);
		webkitCookieManager.setCookie("http://www.dict.example", dictLoginCookie);

		if (!TextUtils.isEmpty(usernameCookie)) {
			webkitCookieManager.setCookie("http://www.dict.example", usernameCookie);
		}

		webkitCookieManager.setCookie("http://www.dict.example", useridCookie);

		// API 21 and later persist through flush; older versions go through CookieSyncManager.
		if (Build.VERSION.SDK_INT >= 21) {
			webkitCookieManager.flush();
		} else {
			CookieSyncManager.getInstance().sync();
		}
	}

	private String toCookieString(HttpCookie cookie) {
		// Version 0 cookies are written by hand, skipping null parts: name a, value 1, path / and
		// no domain or port gives "a=1;Path=/;". Other versions use HttpCookie's own toString.
		if (cookie.getVersion() == 0) {
			StringBuilder sb = new StringBuilder();
			appendCookiePart(sb, cookie.getName(), cookie.getValue());
			appendCookiePart(sb, "Path", cookie.getPath());
			appendCookiePart(sb, "Domain", cookie.getDomain());
			appendCookiePart(sb, "Port", cookie.getPortlist());
			return sb.toString();
		}
		return cookie.toString();
	}

	private void appendCookiePart(StringBuilder sb, String label, String value) {
		if (value != null) {
			sb.append(label).append("=").append(value).append(";");
		}
	}
}

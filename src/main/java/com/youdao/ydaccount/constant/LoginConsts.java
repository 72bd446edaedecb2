/*
 * Holds the fixed keys, cookie names, scopes and URLs that the login code shares. Keys such as
 * userid, username and the two cookie names are read from login replies in LoginLoader, and the
 * URL templates carry %s slots that String.format fills there. Every server URL is built once,
 * when the class is first initialized, from the prefix returned by AuthConfig. CQ_URL and the two
 * mail-portal links also take values held by CommonInfo at that moment.
 */
package com.youdao.ydaccount.constant;

import app.config.AuthConfig;

import com.youdao.ydaccount.internet.CommonInfo;

public class LoginConsts {

	public static final String SESSION_COOKIE_KEY = "DICT_SESS";

	public static final String LOGIN_COOKIE_KEY = "DICT_LOGIN";

	public static final String LOGIN_KEY = "login";

	public static final String USER_IMAGE_URL_KEY = "imageurl";

	public static final String USER_BIG_IMAGE_URL_KEY = "imageurl_big";

	public static final String USER_ID_KEY = "userid";

	public static final String USER_NAME_KEY = "username";

	public static final String TENCENT_ACCESS_TOKEN_KEY = "access_token";

	public static final String TENCENT_OPEN_ID_KEY = "openid";

	public static final String TENCENT_PARAM_EXPIRES_IN = "expires_in";

	public static final String ENCRYPT_KEY = "rsa";

	public static final String PERSIST_COOKIE_KEY = "DICT-PC";

	public static final String ERROR_CODE_KEY = "tpcode";

	public static final String LOGIN_FROM_KEY = "from";

	public static final String LOGIN_TYPE_KEY = "type";

	public static final String PCI_KEY = "pci";

	public static final String PC_KEY = "pc";

	public static final String LO_KEY = "lo";

	public static final String WX_ERR_CODE_KEY = "errcode";

	public static final String QQ_SCOPE = "all";

	public static final String WEIBO_REDIRECT_URL = "http://www.dictionary.example/callback";

	public static final String WEIBO_SCOPE = "email,direct_messages_read,direct_messages_write,"
			+ "friendships_groups_read,friendships_groups_write,statuses_to_me_read,"
			+ "follow_app_official_microblog," + "invitation_write";

	public static final String FROM_DICT_QQ = "qq";

	public static final String FROM_DICT_WEIBO = "tsina";

	public static final String URS_TOKEN_TYPE = "urstoken";

	public static final String WX_SCOPE = "snsapi_userinfo";

	public static final String PRODUCT = "DICT";

	public static final String LOGIN_SUCCESS_URL = "http://cidian.dictionary.example/weibo2cidian-success.html";

	/**
	 * Not final, but the URL constants below copy its value during class initialization, so
	 * assigning it later changes none of them.
	 */
	public static String HTTP_LOGIN_URL_PREFIX = AuthConfig.getInstance()
			.getAppKey();

	// URS 帐号登录
	public static final String URS_HTTP_LOGIN_URL = HTTP_LOGIN_URL_PREFIX
			+ "/login?app=mobile&tp=" + URS_TOKEN_TYPE + "&cf=7&show=true&pci=%s&um=true"
			+ "&product=" + PRODUCT;

	// 新浪帐号，腾讯帐号登陆
	public static final String SSO_HTTP_LOGIN_URL = HTTP_LOGIN_URL_PREFIX
			+ "/login?app=mobile&product=" + PRODUCT + "&tp=tpac&cf=7&f=1&show=true"
			+ "&acc=%s&access_token=%s&opid=%s";

	// 微信帐号登陆
	public static final String SSO_WX_LOGIN_URL = HTTP_LOGIN_URL_PREFIX
			+ "/login?app=mobile&product=" + PRODUCT + "&tp=tpac&cf=7&f=1&show=true"
			+ "&acc=%s&code=%s&appid=%s";

	/**
	 * Filled as String.format(RP_URL, type, al) in LoginLoader.getPCAndPCI, which then appends the
	 * CommonInfo query suffix.
	 */
	public static final String RP_URL = HTTP_LOGIN_URL_PREFIX
			+ "/rp?app=mobile&product=" + PRODUCT + "&tp=%s&al=%s";

	public static final String LOGIN_URL = HTTP_LOGIN_URL_PREFIX
			+ "/login?app=mobile&product=" + PRODUCT + "&tp=%s&cf=7&pci=%s";

	public static final String POLL_URL = HTTP_LOGIN_URL_PREFIX
			+ "/poll?app=mobile&product=" + PRODUCT + "&tp=%s";

	/**
	 * Concatenation calls CommonInfo.toString() once here, so device fields set on CommonInfo
	 * after this class is first loaded never reach this URL. It is the URL both getAccessToken and
	 * refreshCookie call with the persist cookie header.
	 */
	public static final String CQ_URL = HTTP_LOGIN_URL_PREFIX
			+ "/co/cq?app=mobile&cf=3&um=true&product=" + PRODUCT + CommonInfo.getInstance();

	/**
	 * keyfrom is read once during class initialization and concatenated as is, without URL
	 * encoding.
	 */
	public static final String URL_REG_163 = "http://reg.mailportal.example/reg/regClient.jsp?from="
			+ CommonInfo.getInstance().getKeyfrom();

	public static final String URL_FORGET_163 = "http://reg.mailportal.example/getpasswd/RetakePassword.jsp?from="
			+ CommonInfo.getInstance().getKeyfrom();

}

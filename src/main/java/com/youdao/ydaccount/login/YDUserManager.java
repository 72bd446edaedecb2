/*
 * Holds the signed-in user's name, id, three cookies, login type and avatar URL, and saves them as
 * JSON under one preference key. getInstance loads the saved JSON once and accepts two key
 * layouts: the user_id/session_cookie one, which is rewritten in the current layout, and the one
 * toString writes. update() and logout() change the fields and save again, while isLogin() and
 * getCookieString() read them.
 */
package com.youdao.ydaccount.login;

import android.content.Context;
import android.text.TextUtils;

import com.youdao.ydaccount.utils.LoginPrefUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class YDUserManager {
	private static YDUserManager sManager;

	private String type;
	private String imageUrl;
	private String userId;
	private String userName;
	private String persistCookie;
	private String sessionCookie;
	private String loginCookie;

	public static synchronized YDUserManager getInstance (Context context) {
		if (sManager == null) {
			// The preferences are initialised before the first read; if nothing is stored, the
			// empty instance is kept.
			LoginPrefUtil.init(context.getApplicationContext());
			sManager = new YDUserManager();

			String sourceString = LoginPrefUtil.getString("com.youdao.account_info", null);
			if (TextUtils.isEmpty(sourceString)) {
				return sManager;
			}

			try {
				JSONObject jsonObject = new JSONObject(sourceString);

				// The user_id/session_cookie layout is loaded with type "urstoken" and no avatar,
				// then saved again in the current layout.
				if (jsonObject.has("user_id") && jsonObject.has("session_cookie")) {
					sManager = new YDUserManager(
							jsonObject.optString("user_name", null),
							jsonObject.optString("user_id", null),
							jsonObject.optString("persist_cookie", null),
							jsonObject.optString("session_cookie", null),
							jsonObject.optString("login_cookie", null),
							"urstoken", null);
					LoginPrefUtil.putString("com.youdao.account_info", sManager.toString());
				} else {
					// The current layout uses the same keys that toString writes. A parse error
					// falls into the empty catch and leaves the empty instance in place.
					sManager = new YDUserManager(
							jsonObject.optString("username", null),
							jsonObject.optString("userid", null),
							jsonObject.optString("DICT-PC", null),
							jsonObject.optString("DICT_SESS", null),
							jsonObject.optString("DICT_LOGIN", null),
							jsonObject.optString("type", null),
							jsonObject.optString("imageurl_big", null)
							);
				}

			} catch (Exception e) {
			}

		}

		return sManager;
	}

	private YDUserManager(String userName, String userId, String persistCookie,
						  String sessionCookie, String loginCookie, String type, String imageUrl) {
		this.userName = userName;
		this.userId = userId;
		this.persistCookie = persistCookie;
		this.sessionCookie = sessionCookie;
		this.loginCookie = loginCookie;
		this.type = type;
		this.imageUrl = imageUrl;
	}

	private YDUserManager() {
		this(null, null, null, null, null, null, null);
	}

	public String getUserId() {
		return userId;
	}


	public String getUserName() {
		return userName;
	}

	public String getPersistCookie() {
		return persistCookie;
	}

	public String getSessionCookie() {
		return sessionCookie;
	}

	public String getLoginCookie() {
		return loginCookie;
	}

	/**
	 * 获取昵称
	 * @return 昵称
	 */
	public String getNickname() {
		if ("urstoken".equals(type) && userName != null &&
				userName.contains("@")) {
			return userName.split("@")[0];
		}
		return userName;
	}

	/**
	 * 获取头像 url
	 * @return 头像 url
	 */
	public String getImageUrl() {
		return imageUrl;
	}

	public String getType() {
		return type;
	}

	/**
	 * Every field is overwritten, so a null argument clears that value, and the whole record is
	 * saved in one write.
	 */
	public void update(String userName, String userId, String persistCookie, String sessionCookie,
					   String loginCookie, String type, String imageUrl) {
		this.userName = userName;
		this.userId = userId;
		this.persistCookie = persistCookie;
		this.sessionCookie = sessionCookie;
		this.loginCookie = loginCookie;
		this.type = type;
		this.imageUrl = imageUrl;

		LoginPrefUtil.putString("com.youdao.account_info", toString());
	}

	/**
	 * All five values must be non-empty: the name, the id and the three cookies.
	 */
	protected Boolean isLogin() {
		return !TextUtils.isEmpty(userName) &&
				!TextUtils.isEmpty(userId) &&
				!TextUtils.isEmpty(persistCookie) &&
				!TextUtils.isEmpty(sessionCookie) &&
				!TextUtils.isEmpty(loginCookie);
	}

	public void clear() {
		logout();
	}

	/**
	 * Saves the cleared record, so the logout outlasts a restart. org.json drops keys whose value
	 * is null, so the stored text becomes "{}".
	 */
	protected void logout() {
		userName = null;
		userId = null;
		persistCookie = null;
		sessionCookie = null;
		loginCookie = null;
		type = null;
		imageUrl = null;

		LoginPrefUtil.putString("com.youdao.account_info", toString());
	}

	public Map<String, String> getCookieHeader() {
		Map<String, String> map = new HashMap<>();
		map.put("Cookie", getCookieString());
		return map;
	}

	/**
	 * Returns "" when not logged in. Otherwise a session "s1" and a login "l1" give
	 * "DICT_SESS=s1;DICT_LOGIN=l1", and the persistent cookie is not included.
	 */
	public String getCookieString() {
		if (isLogin()) {
			return "DICT_SESS=" + getSessionCookie() + ";" + "DICT_LOGIN=" + getLoginCookie();
		} else {
			return "";
		}
	}

	/**
	 * JSON form used for storage; its keys match the current layout that getInstance reads.
	 */
	@Override
	public String toString() {
		JSONObject jsonObject = new JSONObject();

		try {
			jsonObject.put("username", userName);
			jsonObject.put("userid", userId);
			jsonObject.put("DICT-PC", persistCookie);
			jsonObject.put("DICT_SESS", sessionCookie);
			jsonObject.put("DICT_LOGIN", loginCookie);
			jsonObject.put("type", type);
			jsonObject.put("imageurl_big", imageUrl);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonObject.toString();
	}
}

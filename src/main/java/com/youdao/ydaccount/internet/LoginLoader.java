/*
 * Runs the account requests that complete or renew a login and writes confirmed user data into
 * YDUserManager. Each request method builds a URL from LoginConsts templates and sends it through
 * LoginVolley. The three header-response methods decode the body with the charset from the
 * response headers (UTF-8 by default) and pull the session and login cookies from Set-Cookie
 * headers with parseSetCookie. Network failures arrive already mapped to a LoginException and are
 * passed on unchanged, while unusable replies become UNKNOWN. getAccessToken, getSSOLoginInfo and
 * refreshCookie hand the raw body text to the listener; getPCAndPCI hands over the parsed JSON
 * object.
 */
package com.youdao.ydaccount.internet;

import android.content.Context;
import android.text.TextUtils;

import app.volley.HeaderResponse;

import com.youdao.ydaccount.constant.LoginConsts;
import com.youdao.ydaccount.login.YDLoginManager;
import com.youdao.ydaccount.login.YDUserManager;
import com.android.volley.toolbox.HttpHeaderParser;

import java.util.HashMap;
import java.util.Map;

import org.apache.http.Header;
import org.apache.http.message.BasicHeader;
import org.json.JSONException;
import org.json.JSONObject;

public class LoginLoader {

    /**
     * Copies each map entry into a BasicHeader in the map's iteration order; an empty map yields
     * an empty array.
     */
    public static Header[] convertHeaders(Map<String, String> map) {
        Header[] headers = new Header[map.size()];
        int i = 0;
        for (Map.Entry<String, String> entry : map.entrySet()) {
            headers[i] = new BasicHeader(entry.getKey(), entry.getValue());
            i++;
        }
        return headers;
    }

    /**
     * 用pc获取accesstoken
     */
    public static void getAccessToken(final Context context, final String type,
            final String pc, final YDLoginManager.NetworkListener<String> listener) {
        // The persist cookie goes out as a request header named DICT-PC rather than as part of the
        // URL.
        Map<String, String> headerMap = new HashMap<String, String>();
        headerMap.put(LoginConsts.PERSIST_COOKIE_KEY, pc);
        LoginVolley.doNetworkResponseRequest(LoginConsts.CQ_URL, headerMap,
                new YDLoginManager.NetworkListener<HeaderResponse>() {

                    @Override
                    public void onSuccess(HeaderResponse response) {
                        String result = null;
                        // Set only after the user record is written, so the success callback runs
                        // exactly when all five values were present.
                        boolean stored = false;
                        try {
                            result = new String(response.data, HttpHeaderParser
                                    .parseCharset(response.headers, "UTF-8"));
                            JSONObject object = new JSONObject(result);
                            String username = object
                                    .optString(LoginConsts.USER_NAME_KEY);
                            String userId = object
                                    .optString(LoginConsts.USER_ID_KEY);
                            String sessionCookie = parseSetCookie(
                                    response.allHeaders,
                                    LoginConsts.SESSION_COOKIE_KEY);
                            String dictLoginCookie = parseSetCookie(
                                    response.allHeaders,
                                    LoginConsts.LOGIN_COOKIE_KEY);
                            String bigImageUrl = object.optString(
                                    LoginConsts.USER_BIG_IMAGE_URL_KEY, null);

                            // All five values must be non-empty, so a reply missing either cookie
                            // counts as a failure and nothing is stored. The login type is the
                            // caller's type argument, not a field of the reply, and the big image
                            // URL may be null.
                            if (!TextUtils.isEmpty(username)
                                    && !TextUtils.isEmpty(userId)
                                    && !TextUtils.isEmpty(pc)
                                    && !TextUtils.isEmpty(sessionCookie)
                                    && !TextUtils.isEmpty(dictLoginCookie)) {

                                YDUserManager.getInstance(context).update(
                                        username, userId, pc, sessionCookie,
                                        dictLoginCookie, type, bigImageUrl);

                                stored = true;
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // Calling the listener after the try block keeps an exception thrown
                        // inside the caller's onSuccess from being caught and turned into a
                        // second, error callback.
                        if (stored) {
                            listener.onSuccess(result);
                            return;
                        }
                        listener.onError(new LoginException(
                                LoginException.ERROR_CODE.UNKNOWN));
                    }

                    @Override
                    public void onError(LoginException e) {
                        listener.onError(e);
                    }
                });
    }

    public static void getPCAndPCI(String type, String al,
            final YDLoginManager.NetworkListener<JSONObject> l) {

        // type and al fill the tp and al slots, and the CommonInfo suffix then adds the app and
        // device parameters.
        String urlString = String.format(LoginConsts.RP_URL, type, al)
                + CommonInfo.getInstance().toString();
        LoginVolley.doStringRequest(urlString, null,
                new YDLoginManager.NetworkListener<String>() {

                    @Override
                    public void onError(LoginException e) {
                        l.onError(e);
                    }

                    @Override
                    public void onSuccess(String result) {
                        // Only the JSON parse is checked here; the object is handed on without
                        // checking which fields it holds.
                        try {
                            JSONObject pcInfo = new JSONObject(result);
                            l.onSuccess(pcInfo);
                        } catch (JSONException e) {
                            l.onError(new LoginException(
                                    LoginException.ERROR_CODE.UNKNOWN));
                        }
                    }
                });
    }

    /**
     * 用access token登录
     */
    public static void getSSOLoginInfo(final Context context, final String type,
            String token, String openId, final YDLoginManager.NetworkListener<String> listener) {
        // type, token and openId fill the acc, access_token and opid slots as given, without URL
        // encoding, so they must already be valid query text.
        String urlString = String.format(LoginConsts.SSO_HTTP_LOGIN_URL, type,
                token, openId) + CommonInfo.getInstance().toString();
        LoginVolley.doNetworkResponseRequest(urlString, null,
                new YDLoginManager.NetworkListener<HeaderResponse>() {

                    @Override
                    public void onSuccess(HeaderResponse response) {
                        String result = null;
                        try {
                            result = new String(response.data, HttpHeaderParser
                                    .parseCharset(response.headers, "UTF-8"));
                            JSONObject object = new JSONObject(result);

                            String username = object
                                    .optString(LoginConsts.USER_NAME_KEY);
                            String userId = object
                                    .optString(LoginConsts.USER_ID_KEY);
                            // Unlike in getAccessToken, the persist cookie comes from the reply
                            // body under the DICT-PC key, and it must be non-empty for the login
                            // to count.
                            String pc = object
                                    .optString(LoginConsts.PERSIST_COOKIE_KEY);
                            String sessionCookie = parseSetCookie(
                                    response.allHeaders,
                                    LoginConsts.SESSION_COOKIE_KEY);
                            String dictLoginCookie = parseSetCookie(
                                    response.allHeaders,
                                    LoginConsts.LOGIN_COOKIE_KEY);
                            String bigImageUrl = object.optString(
                                    LoginConsts.USER_BIG_IMAGE_URL_KEY, null);

                            if (!TextUtils.isEmpty(username)
                                    && !TextUtils.isEmpty(userId)
                                    && !TextUtils.isEmpty(pc)
                                    && !TextUtils.isEmpty(sessionCookie)
                                    && !TextUtils.isEmpty(dictLoginCookie)) {

                                YDUserManager.getInstance(context).update(
                                        username, userId, pc, sessionCookie,
                                        dictLoginCookie, type, bigImageUrl);

                                listener.onSuccess(result);
                                return;
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // Reached on a parse failure or when any of the five values is empty;
                        // nothing is written to YDUserManager in that case.
                        listener.onError(new LoginException(
                                LoginException.ERROR_CODE.UNKNOWN));

                    }

                    @Override
                    public void onError(LoginException e) {
                        listener.onError(e);
                    }
                });
    }

    /**
     * Scans every header named Set-Cookie (case-insensitive), splits its value on ';' and returns
     * the text after '=' for the first segment that starts with key. The '=' position is taken
     * from the whole header value, so the name=value pair is expected to lead the header. For
     * "DICT_SESS=abc; Path=/" the '=' sits at index 9 and the result is "abc". Returns null when
     * nothing matches; headers must not be null.
     */
    public static String parseSetCookie(Header[] headers, String key) {
        for (Header h : headers) {
            if ("Set-Cookie".equalsIgnoreCase(h.getName())) {
                String s = h.getValue();
                String[] keys = s.split(";");
                for (String ss : keys) {
                    if (ss.startsWith(key)) {
                        return ss.substring(h.getValue().indexOf("=") + 1);
                    }
                }
            }
        }
        return null;
    }

    // 用pc刷新cookie
    public static void refreshCookie(final Context context, final String pc,
            final YDLoginManager.NetworkListener<String> l) {
        // Sends the same CQ_URL request with the DICT-PC header as getAccessToken, but reads the
        // login state and type from the reply instead of taking the type from the caller.
        Map<String, String> headerMap = new HashMap<String, String>();
        headerMap.put(LoginConsts.PERSIST_COOKIE_KEY, pc);
        LoginVolley.doNetworkResponseRequest(LoginConsts.CQ_URL, headerMap,
                new YDLoginManager.NetworkListener<HeaderResponse>() {

                    @Override
                    public void onError(LoginException e) {
                        l.onError(e);
                    }

                    @Override
                    public void onSuccess(HeaderResponse response) {
                        try {
                            String result = new String(response.data, HttpHeaderParser
                                    .parseCharset(response.headers, "UTF-8"));
                            JSONObject resultInfo = new JSONObject(result);
                            // A plain substring test on the body. When the text contains no
                            // "login" at all, the stored user is left untouched and the call ends
                            // in an UNKNOWN error.
                            if (result.contains(LoginConsts.LOGIN_KEY)) {
                                // optBoolean yields false when the value is missing or not a
                                // boolean, and that takes the clearing branch.
                                boolean isLogin = resultInfo
                                        .optBoolean(LoginConsts.LOGIN_KEY);
                                // A false login flag clears the stored user. Because that branch
                                // does not return, the listener then still receives an UNKNOWN
                                // error.
                                if (!isLogin) {
                                    // 清空用户信息
                                    YDUserManager.getInstance(context).clear();
                                } else {
                                    String username = resultInfo
                                            .optString(LoginConsts.USER_NAME_KEY);
                                    String userId = resultInfo
                                            .optString(LoginConsts.USER_ID_KEY);
                                    String bigImageUrl = resultInfo
                                            .optString(LoginConsts.USER_BIG_IMAGE_URL_KEY,
                                                    null);
                                    // The login type comes from the reply's from field and is
                                    // stored as the user's type.
                                    String type = resultInfo
                                            .optString(LoginConsts.LOGIN_FROM_KEY);
                                    String sessCookie = parseSetCookie(
                                            response.allHeaders,
                                            LoginConsts.SESSION_COOKIE_KEY);
                                    String loginCookie = parseSetCookie(
                                            response.allHeaders,
                                            LoginConsts.LOGIN_COOKIE_KEY);

                                    // Only the login cookie is required here. The session cookie,
                                    // name and id may be empty or null and are stored as they are.
                                    if (!TextUtils.isEmpty(loginCookie)) {
                                        // 有一个有效，则认为成功
                                        YDUserManager.getInstance(context)
                                                .update(username, userId, pc,
                                                        sessCookie, loginCookie,
                                                        type, bigImageUrl);
                                        l.onSuccess(result);
                                        return;
                                    }
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        l.onError(new LoginException(
                                LoginException.ERROR_CODE.UNKNOWN));
                    }
                });
    }
}

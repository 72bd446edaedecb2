/*
 * Sends login HTTP requests through the shared VolleyManager and turns Volley failures into
 * LoginException values. Both request helpers wrap the URL in a RequestSpec whose headers merge
 * the app-wide extra headers from YDLoginManager params with the per-call map. They then forward
 * either the body string or the full header response to the caller's listener. init must run
 * first, because it stores the Context that getHeaders uses and sets up VolleyManager.
 */
package com.youdao.ydaccount.internet;

import android.content.Context;

import app.volley.HeaderResponse;
import app.volley.RequestSpec;
import app.volley.VolleyManager;

import com.youdao.ydaccount.constant.LoginConsts;
import com.youdao.ydaccount.login.Params;
import com.youdao.ydaccount.login.YDLoginManager;
import com.android.volley.NetworkError;
import com.android.volley.NetworkResponse;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class LoginVolley {

    /**
     * Shared by every request. It stays null until init is called and is replaced on each later
     * init.
     */
    private static Context sContext;

    public static void doNetworkResponseRequest(final String url,
            final Map<String, String> additionalHeaders,
            final YDLoginManager.NetworkListener<HeaderResponse> l) {
        VolleyManager.getInstance().requestHeaders(new RequestSpec() {

            @Override
            public String getURL() {
                return url;
            }

            @Override
            public Map<String, String> getHeaders() {
                // Built fresh on each call. The per-call headers are added last, so on a duplicate
                // name such as DICT-PC they replace the app-wide value.
                Map<String, String> headers = new HashMap<String, String>();
                Params params = YDLoginManager.getInstance(sContext)
                        .getParams();
                if (params != null && params.getAdditionalHeaders() != null) {
                    headers.putAll(params.getAdditionalHeaders());
                }
                if (additionalHeaders != null) {
                    headers.putAll(additionalHeaders);
                }
                return headers;
            }
        }, new VolleyManager.ResponseCallback<HeaderResponse>() {

            @Override
            public void onError(VolleyError error) {
                LoginException loginException = getLoginException(error);
                l.onError(loginException);
            }

            @Override
            public void onSuccess(HeaderResponse response) {
                l.onSuccess(response);
            }
        });
    }

    /**
     * Uses the same header merging as doNetworkResponseRequest, but the listener gets the body as
     * a string rather than the full response with headers.
     */
    public static void doStringRequest(final String url,
            final Map<String, String> additionalHeaders,
            final YDLoginManager.NetworkListener<String> l) {
        VolleyManager.getInstance().requestString(new RequestSpec() {

            @Override
            public String getURL() {
                return url;
            }

            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> headers = new HashMap<String, String>();
                Params params = YDLoginManager.getInstance(sContext)
                        .getParams();
                if (params != null && params.getAdditionalHeaders() != null) {
                    headers.putAll(params.getAdditionalHeaders());
                }
                if (additionalHeaders != null) {
                    headers.putAll(additionalHeaders);
                }
                return headers;
            }
        }, new VolleyManager.ResponseCallback<String>() {

            @Override
            public void onError(VolleyError error) {
                LoginException loginException = getLoginException(error);
                l.onError(loginException);
            }

            @Override
            public void onSuccess(String result) {
                l.onSuccess(result);
            }
        });
    }

    /**
     * Timeouts and network failures map straight to their local codes. Any other VolleyError
     * subtype maps to UNKNOWN carrying the Volley message, which getErrorMessage() then shows when
     * it is non-empty.
     */
    public static LoginException getLoginException(VolleyError error) {
        LoginException ex;
        if (error instanceof TimeoutError) {
            ex = new LoginException(LoginException.ERROR_CODE.TIMEOUT_ERROR);
        } else if (error instanceof NetworkError) {
            ex = new LoginException(LoginException.ERROR_CODE.NETWORK_ERROR);
        } else if (error instanceof ServerError) {
            // SERVER_ERROR_1 stays the result unless the body parses as JSON with a tpcode that
            // starts with "460" or "420". For example, tpcode "460" gives PASSWORD_ERROR, while
            // "412", a missing tpcode (read as "") or an unparseable body keeps SERVER_ERROR_1.
            ex = new LoginException(LoginException.ERROR_CODE.SERVER_ERROR_1);
            // 错误码要从这里面解析出来
            NetworkResponse response = error.networkResponse;
            if (response != null) {
                try {
                    String result = new String(response.data, HttpHeaderParser
                            .parseCharset(response.headers, "UTF-8"));
                    JSONObject object = new JSONObject(result);
                    String tpcode = object
                            .optString(LoginConsts.ERROR_CODE_KEY);
                    if (tpcode
                            .startsWith(LoginException.ERROR_CODE.PASSWORD_ERROR
                                    .toString())) {
                        ex = new LoginException(
                                LoginException.ERROR_CODE.PASSWORD_ERROR);
                    } else if (tpcode
                            .startsWith(LoginException.ERROR_CODE.USER_NOT_EXIST
                                    .toString())) {
                        ex = new LoginException(
                                LoginException.ERROR_CODE.USER_NOT_EXIST);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else {
            ex = new LoginException(LoginException.ERROR_CODE.UNKNOWN,
                    error.getMessage());
        }
        return ex;
    }

    /**
     * Stores the context on every call but initializes VolleyManager only when it is not yet set
     * up, so calling init again does not repeat that setup.
     */
    public static void init(Context context) {
        sContext = context;
        // 初始化volley manager
        if (!VolleyManager.isInitialized()) {
            VolleyManager.init(sContext);
        }

    }

}

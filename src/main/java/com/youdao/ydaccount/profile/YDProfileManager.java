/*
 * Keeps one process-wide account profile in memory, mirrored as Gson JSON in login preferences,
 * and refreshes it from the server for the logged-in user. update checks login, then updateProfile
 * posts a batch request for the option fields. On success the parsed result replaces the cached
 * profile, and updateNickname fetches the nickname into it, persists it and reports it. Both
 * requests send the user's cookie header and retry only on the database error code, and each path
 * ends in one listener call. clear drops the memory and stored copies together.
 */
package com.youdao.ydaccount.profile;

import android.content.Context;

import app.volley.RequestSpec;
import app.volley.VolleyManager;

import com.youdao.ydaccount.internet.LoginException;
import com.youdao.ydaccount.login.YDLoginManager;
import com.youdao.ydaccount.login.YDUserManager;
import com.youdao.ydaccount.utils.JsonUtil;
import com.youdao.ydaccount.utils.LoginPrefUtil;
import com.android.volley.VolleyError;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class YDProfileManager {
    /**
     * Base path for both endpoints: one reads the user's own nickname, the other fetches several
     * fields in one call.
     */
    public static final String URL_PROFILE_PREFIX = "http://dictionary.example/profile";
    public static final String URL_PROFILE_NICKNAME = URL_PROFILE_PREFIX + "/nickname/my";
    public static final String URL_PROFILE_BATCH = URL_PROFILE_PREFIX + "/batch/get";

    /**
     * Form parameter names of the batch request: the user id, and a JSON array of the field keys
     * to fetch.
     */
    public static final String BATCH_KEY_USERID = "userid";
    public static final String BATCH_KEY_CONTENT = "content";

    /**
     * Field keys sent in the batch request's content array.
     */
    public static final String GENDER = "option_gender";
    public static final String BIRTHYEAR = "option_birthyear";
    public static final String BIRTHMONTH = "option_birthmonth";
    public static final String BIRTHDAY = "option_birthday";
    public static final String EDUCATION = "option_education";
    public static final String SCHOOL = "option_school";
    public static final String OCCUPATION = "option_occupation";
    public static final String INTRODUCTION = "option_introduction";
    public static final String AVATAR_URL = "option_avatar";
    public static final String PROVINCE = "option_province";
    public static final String LV1_CITY = "option_lv1city";

    /**
     * NICKNAME is read from the nickname response and is not sent in the batch; FOCUS is sent in
     * the batch.
     */
    public static final String NICKNAME = "nickname";
    public static final String FOCUS = "option_focus";

    /**
     * Response JSON keys: the numeric status, and for the batch request the profile object under
     * values.
     */
    public static final String HTTP_KEY_ERROR = "error";
    public static final String HTTP_KEY_VALUE = "values";

    public static final int HTTP_SUCCESS = 0;
    /**
     * Treated as retryable, and also used as the status when a response has no error field, so
     * such a response is retried too.
     */
    public static final int HTTP_DATABASE_ERROR = 101;

    /**
     * Retries continue while the attempt number is at most this, so with numbering from 1 a
     * request is sent up to three times.
     */
    public static final int HTTP_RETRY_TIMES = 2;

    /**
     * Display labels for gender codes, keyed by code string.
     */
    public static final Map<String, String> GENDER_MAP = new HashMap<String, String>() {{
        put("1", "男");
        put("2", "女");
    }};
    /**
     * Display labels for education codes 1 to 8, from lowest to highest level.
     */
    public static final Map<String, String> EDUCATION_MAP = new HashMap<String, String>() {{
        put("1", "小学");
        put("2", "初中");
        put("3", "高中");
        put("4", "专科");
        put("5", "本科");
        put("6", "硕士");
        put("7", "博士");
        put("8", "博士后");
    }};

    // 创建一个静态实例
    private static volatile YDProfileManager manager = null;

    /**
     * Double-checked locking on the volatile field builds the instance once; only the first
     * caller's context is used, and later arguments are ignored.
     */
    public static YDProfileManager getInstance(Context context) {
        if (manager == null) {
            synchronized (YDProfileManager.class) {
                if (manager == null) {
                    manager = new YDProfileManager(context);
                }
            }
        }
        return manager;
    }

    private Context context;

    private BaseProfile profile = null;

    private YDProfileManager(Context context) {
        // Keeping the application context stops the singleton from holding an activity alive;
        // LoginPrefUtil is initialised here before the cached profile is read.
        this.context = context.getApplicationContext();
        LoginPrefUtil.init(this.context);

        String profileStr = LoginPrefUtil.getString("com.youdao.account_profile", null);
        // With no stored entry or unparsable JSON, profile stays null, since JsonUtil.getObj
        // returns null in both cases.
        profile = JsonUtil.getObj(profileStr, BaseProfile.class);
    }

    private void saveProfile() {
        // Nothing to store; any copy already stored is left as it is.
        if (this.profile == null) {
            return;
        }

        String profileStr = JsonUtil.getString(this.profile, BaseProfile.class);
        LoginPrefUtil.putString("com.youdao.account_profile", profileStr);
    }

    /**
     * 清除缓存资料
     */
    public void clear() {
        // Both copies are dropped, so the next getProfile returns a fresh empty profile.
        this.profile = null;
        LoginPrefUtil.remove("com.youdao.account_profile");
    }

    public BaseProfile getProfile() {
        // Never returns null: an empty profile is created on demand and kept in memory, but it is
        // not stored until a nickname refresh succeeds.
        if (profile == null) {
            profile  = new BaseProfile();
        }
        return profile;
    }

    /**
     * times is the 1-based attempt number for this request alone.
     */
    private void updateNickname(final int times, final YDLoginManager.NetworkListener<BaseProfile> listener) {
        VolleyManager.getInstance().requestString(new RequestSpec() {
            @Override
            public String getURL() {
                return URL_PROFILE_NICKNAME;
            }

            @Override
            public Map<String, String> getHeaders() {
                return YDUserManager.getInstance(context).getCookieHeader();
            }
        }, new VolleyManager.ResponseCallback<String>() {
            @Override
            public void onSuccess(String data) {
                try {
                    JSONObject obj = new JSONObject(data);
                    // A missing error field counts as the database error, so the request is
                    // retried.
                    int error = obj.optInt(HTTP_KEY_ERROR, HTTP_DATABASE_ERROR);
                    if (error == HTTP_SUCCESS) {
                        // With no profile, after a failed batch parse or a clear in between,
                        // control falls through to the error below.
                        if (profile != null) {
                            profile.setNickname(obj.optString(NICKNAME));
                            // The listener is notified before the profile is persisted.
                            listener.onSuccess(profile);
                            saveProfile();
                            return;
                        }
                    } else if (error == HTTP_DATABASE_ERROR) {
                        // Example: attempts 1 and 2 fail with 101 and retry as 2 and 3; attempt 3
                        // fails this check and reports an error.
                        if (times <= HTTP_RETRY_TIMES) {
                            updateNickname(times + 1, listener);
                            return;
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Reached on any other status code, on exhausted retries, on a missing profile or
                // on an unparsable body.
                listener.onError(new LoginException(LoginException.ERROR_CODE.PROFILE_ERROR));
            }

            @Override
            public void onError(VolleyError e) {
                // Transport errors are reported at once and are not retried.
                listener.onError(new LoginException(LoginException.ERROR_CODE.PROFILE_ERROR));
            }
        });
    }

    /**
     * times is the 1-based attempt number; retry works as in updateNickname.
     */
    private void updateProfile(final int times, final YDLoginManager.NetworkListener<BaseProfile> listener) {
        VolleyManager.getInstance().requestString(new RequestSpec() {
            @Override
            public String getURL() {
                return URL_PROFILE_BATCH;
            }

            @Override
            public Map<String, String> getHeaders() {
                return YDUserManager.getInstance(context).getCookieHeader();
            }

            @Override
            public Map<String, String> getParams() {
                // Twelve option keys; the nickname is not among them and comes from the second
                // request.
                JSONArray contents = new JSONArray();
                contents.put(GENDER);
                contents.put(BIRTHYEAR);
                contents.put(BIRTHMONTH);
                contents.put(BIRTHDAY);
                contents.put(EDUCATION);
                contents.put(SCHOOL);
                contents.put(OCCUPATION);
                contents.put(INTRODUCTION);
                contents.put(AVATAR_URL);
                contents.put(PROVINCE);
                contents.put(LV1_CITY);
                contents.put(FOCUS);

                Map<String, String> params = new HashMap<>();
                // The user id comes from the user manager at the moment the request builds its
                // parameters.
                params.put(BATCH_KEY_USERID, YDUserManager.getInstance(context).getUserId());
                params.put(BATCH_KEY_CONTENT, contents.toString());
                return params;
            }

            @Override
            public int getMethod() {
                // POST
                return 1;
            }
        }, new VolleyManager.ResponseCallback<String>() {
            @Override
            public void onSuccess(String data) {
                try {
                    JSONObject obj = new JSONObject(data);
                    int error = obj.optInt(HTTP_KEY_ERROR, HTTP_DATABASE_ERROR);
                    if (error == HTTP_SUCCESS) {
                        // The cached profile is replaced, not merged; if values is missing or
                        // unparsable it becomes null, and the nickname step then reports an error.
                        profile = JsonUtil.getObj(obj.optString(HTTP_KEY_VALUE), BaseProfile.class);
                        // The nickname request starts its own retry count at 1.
                        updateNickname(1, listener);
                        return;
                    } else if (error == HTTP_DATABASE_ERROR) {
                        if (times <= HTTP_RETRY_TIMES) {
                            updateProfile(times + 1, listener);
                            return;
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                listener.onError(new LoginException(LoginException.ERROR_CODE.PROFILE_ERROR));
            }

            @Override
            public void onError(VolleyError e) {
                // Network errors fail at once without retry.
                listener.onError(new LoginException(LoginException.ERROR_CODE.PROFILE_ERROR));
            }
        });
    }

    public void update(YDLoginManager.NetworkListener<BaseProfile> listener) {
        // When not logged in, it fails at once and sends no request.
        if (!YDLoginManager.getInstance(context).isLogin()) {    // 未登陆
            listener.onError(new LoginException(LoginException.ERROR_CODE.PROFILE_ERROR));
            return;
        }
        updateProfile(1, listener);
    }
}
